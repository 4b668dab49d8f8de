/*
 * Shows keto diet results: a macronutrients section with Fat, Protein and Carbohydrate rows, plus
 * a panel of seven fat ratio choices from 1:1 to 4:1. Tapping the selected-ratio text opens the
 * panel. Choosing a ratio closes it, records the value, rebuilds the gram rows with buildGramRows
 * from the energy, weight and protein strings in the arguments, and swaps them into the
 * RecyclerView. onAttach must read the arguments before a ratio is applied, and onCreateView must
 * run setUpMacroSection before any showItems call, since that step obtains the RecyclerView. The
 * unit lists are static fields, so all instances share them.
 */
package com.milenia.calculator;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.milenia.R;
import com.milenia.adapters.ModuleListFallbackAdapter;
import com.milenia.model.DietaryUnit;
import com.milenia.ui.NutritionFragment;
import com.milenia.view.MacroSectionView;

public class KetoResultsFragment extends NutritionFragment implements View.OnClickListener{

	/**
	 * Both lists are cast to Serializable, so callers must pass list types that implement it, such
	 * as ArrayList, or the cast throws ClassCastException.
	 */
	public static KetoResultsFragment newInstance(List<DietaryUnit> dietaryUnits, List<DietaryUnit> percentUnits, String energyValue, String weightValue, String proteinValue){
		KetoResultsFragment fragment = new KetoResultsFragment();

		Bundle arguments = new Bundle();
		arguments.putSerializable("DIETARY_UNITS", (Serializable) dietaryUnits);
		arguments.putSerializable("PERCENT", (Serializable) percentUnits);
		arguments.putString("ENERGY_VALUE", energyValue);
		arguments.putString("WEIGHT_VALUE", weightValue);
		arguments.putString("PROTEIN_VALUE", proteinValue);
		fragment.setArguments(arguments);

		return fragment;
	}

    public RecyclerView unitRecycler;
    private Context context;
    /**
     * Set only in onClick, to one of 1 to 4 in steps of 0.5.
     */
    private float selectedRatio;
	/**
	 * Static, so a newer instance's onAttach replaces the lists seen by every instance.
	 */
	private static List<DietaryUnit> dietaryUnits;
	private static List<DietaryUnit> defaultUnits;
    private static List<DietaryUnit> percentUnits;
	private String energyValue;
	private String weightValue;
	private String proteinValue;
    private ModuleListFallbackAdapter adapter;
    private LinearLayout moduleContainer, requiredRatioLayout, ratioContainer;
    private MacroSectionView macroSection;
    private TextView oneToOneText, oneHalfToOneText, twoToOneText, twoHalfToOneText, threeToOneText, threeHalfToOneText, fourToOneText, selectedRatioText;

	/**
	 * Placeholder rows with empty values, shown until a ratio is chosen.
	 */
	private void initDefaultUnits(){
		defaultUnits = new ArrayList<>();

		defaultUnits.add(new DietaryUnit("Fat (g):", ""));
		defaultUnits.add(new DietaryUnit("Protein (g):", ""));
		defaultUnits.add(new DietaryUnit("Carbohydrate (g):", ""));
	}

    /**
     * The RecyclerView belongs to macroSection, so macroSection must exist first; showItems later
     * swaps adapters on this same view.
     */
    private void setUpRecycler(){
        unitRecycler = macroSection.getRecyclerView();
        adapter = new ModuleListFallbackAdapter(context, defaultUnits);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        unitRecycler.setLayoutManager(layoutManager);
        unitRecycler.setAdapter(adapter);
    }

	private void setUpMacroSection(){
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		// The section is built inside a fresh vertical layout, which is then added to
		// moduleContainer.
		macroSection = new MacroSectionView(context, layout, "Macronutrients per day");
		moduleContainer.addView(layout);

        setUpRecycler();
	}

    /**
     * Opening sets a fixed 250 dp height; the module container is only made transparent, so it
     * keeps its space in the layout.
     */
    private void expandRatioPanel(){
        ratioContainer.getLayoutParams().height = dpToPx(250);
        ratioContainer.requestLayout();

        moduleContainer.setAlpha(0f);
    }

    private void collapseRatioPanel(){
        ratioContainer.getLayoutParams().height = dpToPx(0);
        ratioContainer.requestLayout();

        moduleContainer.setAlpha(1f);
    }

    /**
     * Uses the system display density and truncates toward zero; at density 2.0, 250 dp gives 500
     * px, and at 1.5, 3 dp gives 4.
     */
    private int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		if(getArguments() != null){
			dietaryUnits = (List<DietaryUnit>)getArguments().getSerializable("DIETARY_UNITS");
            percentUnits = (List<DietaryUnit>) getArguments().getSerializable("PERCENT");
			energyValue = getArguments().getString("ENERGY_VALUE");
			weightValue = getArguments().getString("WEIGHT_VALUE");
			proteinValue = getArguments().getString("PROTEIN_VALUE");
		}

		this.context = context;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both lists are cleared in place, and these are the lists received from the arguments;
     * dietaryUnits then points to the new rows, while percentUnits stays empty.
     */
    private void applyFatRatio(float ratio){
        dietaryUnits.clear();
        percentUnits.clear();

        dietaryUnits = buildGramRows(
                energyValue,
                weightValue,
                proteinValue,
                ratio,
                1F);

        showItems(dietaryUnits);
    }

    private void bindViews(View rootView){
        moduleContainer = (LinearLayout)rootView.findViewById(R.id.ll_module_container);
        requiredRatioLayout = (LinearLayout)rootView.findViewById(R.id.ll_required_keto_ratio);
        ratioContainer = (LinearLayout)rootView.findViewById(R.id.ll_ratio_container);

		setUpMacroSection();
    }

	/**
	 * A new adapter is built for each list; swapAdapter with true drops the views held by the old
	 * adapter instead of reusing them.
	 */
	private void showItems(List<DietaryUnit> items){
        ModuleListFallbackAdapter adapter = new ModuleListFallbackAdapter(context, items);
        unitRecycler.swapAdapter(adapter, true);
    }

    private void bindRatioButtons(View rootView){
        oneToOneText = (TextView)rootView.findViewById(R.id.txt_one_to_one);
        oneHalfToOneText = (TextView)rootView.findViewById(R.id.txt_one_half_to_one);
        twoToOneText = (TextView)rootView.findViewById(R.id.txt_two_to_one);
        twoHalfToOneText = (TextView)rootView.findViewById(R.id.txt_two_half_to_one);
        threeToOneText = (TextView)rootView.findViewById(R.id.txt_three_to_one);
        threeHalfToOneText = (TextView)rootView.findViewById(R.id.txt_three_half_to_one);
        fourToOneText = (TextView)rootView.findViewById(R.id.txt_four_to_one);

        selectedRatioText = (TextView)rootView.findViewById(R.id.txt_selected_ratio);

        // All seven choices share the fragment's onClick, which tells them apart by view id.
        oneToOneText.setOnClickListener(this);
        oneHalfToOneText.setOnClickListener(this);
        twoToOneText.setOnClickListener(this);
        twoHalfToOneText.setOnClickListener(this);
        threeToOneText.setOnClickListener(this);
        threeHalfToOneText.setOnClickListener(this);
        fourToOneText.setOnClickListener(this);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.fragment_classic_keto_results, container, false);
		initDefaultUnits();
        bindViews(rootView);
        bindRatioButtons(rootView);

        // The selected-ratio text gets its own listener, so it opens the panel rather than going
        // through onClick.
        selectedRatioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("XYZ_FUTURE::: ", "on click txt selected");
                expandRatioPanel();
            }
        });

		return rootView;
	}

	@Override
	public void onDetach(){
		super.onDetach();
	}

    @Override
    public void onClick(View view) {
        // The panel closes on any click, before the id is checked; an id not listed changes
        // nothing else.
        collapseRatioPanel();
        switch(view.getId()){
            case R.id.txt_one_to_one:
                selectedRatio = 1F;
                // The shown label is copied from the tapped choice's text, while the numeric ratio
                // is set separately in each case.
                selectedRatioText.setText(oneToOneText.getText().toString());
                applyFatRatio(selectedRatio);
                break;
            case R.id.txt_one_half_to_one:
                selectedRatio = 1.5F;
                selectedRatioText.setText(oneHalfToOneText.getText().toString());
                applyFatRatio(selectedRatio);
                break;
            case R.id.txt_two_to_one:
                selectedRatio = 2F;
                selectedRatioText.setText(twoToOneText.getText().toString());
                applyFatRatio(selectedRatio);
                break;
            case R.id.txt_two_half_to_one:
                selectedRatio = 2.5F;
                selectedRatioText.setText(twoHalfToOneText.getText().toString());
                applyFatRatio(selectedRatio);
                break;
            case R.id.txt_three_to_one:
                selectedRatio = 3F;
                selectedRatioText.setText(threeToOneText.getText().toString());
                applyFatRatio(selectedRatio);
                break;
            case R.id.txt_three_half_to_one:
                selectedRatio = 3.5F;
                selectedRatioText.setText(threeHalfToOneText.getText().toString());
                applyFatRatio(selectedRatio);
                break;
            case R.id.txt_four_to_one:
                selectedRatio = 4F;
                selectedRatioText.setText(fourToOneText.getText().toString());
                applyFatRatio(selectedRatio);
                break;
        }
    }
}
