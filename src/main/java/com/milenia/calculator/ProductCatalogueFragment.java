/*
 * Lists the products of one type at a time, drawn from four lists passed in through the arguments
 * Bundle. newInstance stores the lists as Serializable entries, and onAttach reads them back and
 * stores the host. onCreateView wraps each list in its own EnergyDeficitAdapter, then shows the
 * type held in selectedType. The four type buttons swap the RecyclerView's adapter, tick the
 * chosen button and reset the other three. A tap on a row passes that row's entry to the host for
 * details.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.milenia.R;
import com.milenia.adapters.EnergyDeficitAdapter;
import com.milenia.ui.NutritionFragment;
import com.milenia.ui.RecyclerItemClickListener;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.MacroEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProductCatalogueFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProductCatalogueFragment extends NutritionFragment implements View.OnClickListener {

    /**
     * Its adapter changes with the selected type.
     */
    public RecyclerView productList;
    public Button comboButton, savouryButton, neutralButton, sweetButton;
    private Context context;
    private CompendiumHost callback;
    /**
     * One adapter per list, built once per view in setupAdapters. Switching types only changes
     * which adapter is attached.
     */
    private EnergyDeficitAdapter sweetAdapter, savouryAdapter, neutralAdapter,comboAdapter;
    private List<MacroEntry> comboItems = new ArrayList<>();
    private List<MacroEntry> savouryItems = new ArrayList<>();
    private List<MacroEntry> neutralItems = new ArrayList<>();
    private List<MacroEntry> sweetItems = new ArrayList<>();
    /**
     * "" selects the combination list, because showProductType sends any unmatched value to its
     * default case. onClick updates it, so a rebuilt view on the same instance reopens the last
     * chosen type.
     */
    private String selectedType="";

    public ProductCatalogueFragment() {
        // Required empty public constructor
    }

    /**
     * Uses the list fields as onAttach left them: either the Bundle's lists, or the empty starting
     * lists when there are no arguments.
     */
    private void setupAdapters(){
        comboAdapter = new EnergyDeficitAdapter(context, comboItems,"combo");
        savouryAdapter = new EnergyDeficitAdapter(context, savouryItems,"savoury");
        neutralAdapter = new EnergyDeficitAdapter(context, neutralItems,"neutral");
        sweetAdapter = new EnergyDeficitAdapter(context, sweetItems,"sweet");

    }

    /**
     * Looks the item up through whichever adapter is attached at tap time, so the position always
     * refers to the type on screen. A long press does nothing.
     */
    private void setupItemClicks() {

        productList.addOnItemTouchListener(new RecyclerItemClickListener(context, productList, new RecyclerItemClickListener.ItemClickListener() {

            @Override
            public void onItemClicked(View view, int position) {

                MacroEntry item = ((EnergyDeficitAdapter) productList.getAdapter()).getItem(position);

                callback.openProductDetails(item);
            }

            @Override
            public void onItemLongClicked(View view, int position) {

            }
        }));

    }

    /**
     * Each list is cast to Serializable, which throws ClassCastException for a List implementation
     * that is not Serializable. The keys must match the ones onAttach reads, with "neurtal_list"
     * spelled exactly as here.
     */
    public static ProductCatalogueFragment newInstance(List<MacroEntry> sweet, List<MacroEntry> savoury, List<MacroEntry> neutral,List<MacroEntry> combo) {

        ProductCatalogueFragment fragment = new ProductCatalogueFragment();
        Bundle args = new Bundle();


        args.putSerializable("sweet_list", (Serializable) sweet );
        args.putSerializable("savoury_list",(Serializable) savoury);
        args.putSerializable("neurtal_list", (Serializable) neutral);
        args.putSerializable("combo_list",(Serializable) combo);

        fragment.setArguments(args);

        return fragment;
    }

    private void bindViews(View view){
        comboButton = (Button) view.findViewById(R.id.btn_combo);
        savouryButton = (Button) view.findViewById(R.id.btn_savoury);
        neutralButton = (Button) view.findViewById(R.id.btn_neutral);
        sweetButton = (Button) view.findViewById(R.id.btn_sweet);

        comboButton.setOnClickListener(this);
        savouryButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
        sweetButton.setOnClickListener(this);

    }

    /**
     * Sets an initial layout manager; showProductType later replaces it with a new vertical one.
     */
    private void setupRecyclerView(View view) {
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        productList = (RecyclerView) view.findViewById(R.id.re_energy_products);
        productList.setLayoutManager(llm);
    }


    /**
     * Marks the buttons the same way onClick does, but attaches the adapter with setAdapter, since
     * it is used for the first display of a new view.
     */
    private void showProductType(String selectedType) {
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        // Only "sweet", "savoury" and "neutral" are matched; "combo", "" and any other value show
        // the combination list.
        switch (selectedType){
            case "sweet":
                productList.setLayoutManager(llm);
                productList.setAdapter(sweetAdapter);

                sweetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tick));
                comboButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                neutralButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                savouryButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));

                break;
            case "savoury":
                productList.setLayoutManager(llm);
                productList.setAdapter(savouryAdapter);

                savouryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tick));
                comboButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                neutralButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                sweetButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));

                break;
            case "neutral":
                productList.setLayoutManager(llm);
                productList.setAdapter(neutralAdapter);

                neutralButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tick));
                comboButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                savouryButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                sweetButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));

                break;
            default:
                productList.setLayoutManager(llm);
                productList.setAdapter(comboAdapter);

                comboButton.setBackground(getResources().getDrawable(R.drawable.ic_tick));
                savouryButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                neutralButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                sweetButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));

                break;

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_energy_deficit_products, container, false);

        // Buttons and the RecyclerView are bound before the adapters and the item listener are set
        // up. showProductType runs last because it needs all of them.
        bindViews(view);
        setupRecyclerView(view);
        setupAdapters();
        setupItemClicks();
        showProductType(selectedType);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        callback =(CompendiumHost) this.context;

        // These list fields are read later by setupAdapters in onCreateView, which the framework
        // calls after onAttach.
        if (getArguments() != null) {
            comboItems =(List<MacroEntry>) getArguments().getSerializable("combo_list");
            savouryItems = (List<MacroEntry>) getArguments().getSerializable("savoury_list");
            neutralItems = (List<MacroEntry>) getArguments().getSerializable("neurtal_list");
            sweetItems = (List<MacroEntry>) getArguments().getSerializable("sweet_list");
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the activity title each time the fragment is created.
        getActivity().setTitle("Product Catalogue");
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onClick(View v) {


        // Each case ticks its own button, resets the other three, swaps in that type's adapter,
        // and records the type for showProductType. swapAdapter with true removes and recycles the
        // previous adapter's views. Unknown ids change nothing.
        switch (v.getId()){

            case R.id.btn_combo:
                comboButton.setBackground(getResources().getDrawable(R.drawable.ic_tick));
                savouryButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                neutralButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                sweetButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                productList.swapAdapter(comboAdapter,true);
                selectedType="combo";

                break;

            case R.id.btn_savoury:
                savouryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tick));
                comboButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                neutralButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                sweetButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                productList.swapAdapter(savouryAdapter,true);
                selectedType="savoury";

                break;

            case R.id.btn_neutral:
                neutralButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tick));
                comboButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                savouryButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                sweetButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                productList.swapAdapter(neutralAdapter,true);
                selectedType="neutral";

                break;

            case R.id.btn_sweet:
                sweetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tick));
                comboButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                neutralButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                savouryButton.setBackground(getResources().getDrawable(R.drawable.unselected_circle));
                productList.swapAdapter(sweetAdapter,true);
                selectedType="sweet";

                break;
        }

    }
}
