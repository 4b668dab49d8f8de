/*
 * Shows a menu of three keto variants and forwards each tap to the host. One shared onClick maps
 * the tapped layout's id to the matching CompendiumHost call. onAttach stores the host before
 * onCreateView runs, and onCreateView also asks the host to show the keto title.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milenia.R;
import com.milenia.ui.NutritionFragment;
import com.milenia.callback.CompendiumHost;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link KetoCalcMenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KetoCalcMenuFragment extends NutritionFragment implements View.OnClickListener {


    private LinearLayout classicKetoLayout;
    private LinearLayout modifiedKetoLayout;
    private LinearLayout mediumChainKetoLayout;

    private CompendiumHost callback;

    public KetoCalcMenuFragment() {
        // Required empty public constructor
    }

    public static KetoCalcMenuFragment newInstance() {

        KetoCalcMenuFragment fragment = new KetoCalcMenuFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }


    /**
     * The fragment itself is the click listener for all three layouts.
     */
    private void bindViews(View view){
        classicKetoLayout     =    (LinearLayout)   view.findViewById(R.id.ll_classic_keto);
        mediumChainKetoLayout =    (LinearLayout)   view.findViewById(R.id.ll_medium_chain_keto);
        modifiedKetoLayout    =    (LinearLayout)   view.findViewById(R.id.ll_modified_keto);

        classicKetoLayout.setOnClickListener(this);
        mediumChainKetoLayout.setOnClickListener(this);
        modifiedKetoLayout.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_keto_calc_menu, container, false);

        bindViews(view);

        // Relies on onAttach having set callback already; the framework attaches a fragment before
        // it creates the fragment's view.
        callback.showKetogenicTitle();

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement CompendiumHost.
        callback = (CompendiumHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onClick(View v) {

        // Ids not listed fall to the default case and do nothing.
        switch (v.getId()){
            case R.id.ll_classic_keto:
                callback.showClassicKeto();
                break;
            case R.id.ll_medium_chain_keto:
                callback.showMediumChainKeto();
                break;
            case R.id.ll_modified_keto:
                callback.showModifiedKeto();
                break;
            default:
                break;
        }

    }
}
