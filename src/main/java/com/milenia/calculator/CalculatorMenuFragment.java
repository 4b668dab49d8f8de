/*
 * Shows a menu of five calculator cards and hands each tap to the host through CompendiumHost.
 * onCreateView inflates the layout, binds the cards with this fragment as their click listener,
 * and casts the context to CompendiumHost. onClick then maps the tapped card's id to one host
 * method.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milenia.R;
import com.milenia.callback.CompendiumHost;

public class CalculatorMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView, so onClick works only after the view has been created.
     */
    private CompendiumHost callback;
    private LinearLayout bmiCard;
    private LinearLayout weightLossCard;
    private LinearLayout energyDefCard;
    private LinearLayout drvCard;
    private LinearLayout ketoCard;
    /**
     * Set by newInstance and set again by onAttach, and cast to CompendiumHost in onCreateView.
     */
    private Context context;

    /**
     * The context is kept, and set again by onAttach, and later cast to CompendiumHost. It must
     * implement that interface.
     */
    public static CalculatorMenuFragment newInstance(Context c) {
        CalculatorMenuFragment fragment = new CalculatorMenuFragment();
        Bundle args = new Bundle();
        fragment.context = c;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator_menu, container, false);
        // Inflate the layout for this fragment
        bindCards(view);
        // This cast throws ClassCastException if the host activity does not implement
        // CompendiumHost.
        callback = (CompendiumHost) context;
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id is compared with the five card ids; a view with any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_bmi_calc:
                callback.showBmiCalculator();
                break;
            case R.id.ll_weight_loss_calc:
                callback.showWeightLossCalculator();
                break;
            case R.id.ll_drv_calc:
                callback.showDrvCalculator();
                break;
            case R.id.ll_energy_def_calc:
                callback.showEnergyDeficitCalculator();
                break;
            case R.id.ll_keto_calc:
                callback.showKetoCalcMenu();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment restored after a rotation is attached to the new activity.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void bindCards(View view) {
        // Every card gets this fragment as its click listener, so all card taps go through
        // onClick.
        bmiCard = (LinearLayout) view.findViewById(R.id.ll_bmi_calc);
        weightLossCard = (LinearLayout) view.findViewById(R.id.ll_weight_loss_calc);
        drvCard = (LinearLayout) view.findViewById(R.id.ll_drv_calc);
        energyDefCard = (LinearLayout) view.findViewById(R.id.ll_energy_def_calc);
        ketoCard = (LinearLayout) view.findViewById(R.id.ll_keto_calc);

        //set listeners
        bmiCard.setOnClickListener(this);
        weightLossCard.setOnClickListener(this);
        energyDefCard.setOnClickListener(this);
        drvCard.setOnClickListener(this);
        ketoCard.setOnClickListener(this);
    }




}
