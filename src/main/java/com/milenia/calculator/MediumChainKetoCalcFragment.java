/*
 * Splits a daily energy figure into MCT, protein, carbohydrate and LCT shares. Three sliders set
 * the first three percentages, and each one updates its own label and the LCT label, which shows
 * whatever the three leave of 100. Pressing proceed parses the energy input and the LCT label,
 * builds two result lists with inherited builders, and hands both lists to the host. A second
 * button opens a bundled PDF guide through the host. Both handlers call the host stored in
 * onAttach.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.ui.NutritionFragment;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.DietaryUnit;
import com.milenia.model.DailySummary;
import com.milenia.model.CarbsResult;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MediumChainKetoCalcFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MediumChainKetoCalcFragment extends NutritionFragment {


    private CompendiumHost callback;
    private Context context;

    public static MediumChainKetoCalcFragment newInstance() {
        MediumChainKetoCalcFragment fragment = new MediumChainKetoCalcFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound in onCreateView. Their listeners are the only code that writes the three percentage
     * fields.
     */
    public MultiSlider mctSlider, proteinSlider, carbsSlider;
    public TextView mctPercentageText, proteinPercentageText, carbsPercentageText, lctAnswerText, mctEnergyText, proteinEnergyText;
    public EditText energyAnswerInput;
    public Button proceedButton, guideButton;

    /**
     * Reset on each proceed press.
     */
    private List<DietaryUnit> firstResults = new ArrayList<>();
    private List<Object> scratchItems = new ArrayList<>();
    private List<DailySummary> mctResults = new ArrayList<>();
    private List<CarbsResult> servingResults = new ArrayList<>();

    /**
     * Starting shares. With these, the LCT label first reads 100 - 30 - 9 - 9 = 52%.
     */
    private int mctPercent =30, proteinPercent = 9, carbsPercent = 9;

    public MediumChainKetoCalcFragment() {
        // Required empty public constructor
    }

    /**
     * Each listener shows its value with "%", stores it, then recomputes LCT, so the LCT label
     * always reflects the latest slider values.
     */
    private void setupSliders() {

        mctSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                mctPercentageText.setText(Integer.toString(value) + "%");
                mctPercent = value;
                updateLctPercentage();
            }
        });

        proteinSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                proteinPercentageText.setText(Integer.toString(value) + "%");
                proteinPercent = value;
                updateLctPercentage();
            }
        });

        carbsSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                carbsPercentageText.setText(Integer.toString(value) + "%");
                carbsPercent = value;
                 updateLctPercentage();
            }
        });

    }

    // LCT takes whatever share of energy is left over
    private void updateLctPercentage(){
        // Example: MCT 40, protein 10 and carbs 5 give "45%".
        lctAnswerText.setText(Integer.toString(100 - mctPercent - carbsPercent - proteinPercent) + "%");

    }

    /**
     * Attaches the listeners as soon as the sliders are found. The listeners use text views that
     * bindResultViews binds, and onCreateView calls bindResultViews next.
     */
    private void bindSliders(View view) {

        mctSlider = (MultiSlider) view.findViewById(R.id.seek_mct);
        proteinSlider = (MultiSlider) view.findViewById(R.id.seek_protein);
        carbsSlider = (MultiSlider) view.findViewById(R.id.seek_carbs);

        setupSliders();
    }

    private void bindResultViews(View view) {
        mctEnergyText = (TextView)  view.findViewById(R.id.txt_mct_energy);
        proteinEnergyText = (TextView)  view.findViewById(R.id.txt_protein_energy);
        mctPercentageText = (TextView)  view.findViewById(R.id.txt_mct_percentage);
        proteinPercentageText = (TextView) view.findViewById(R.id.txt_protein_percentage);
        carbsPercentageText = (TextView) view.findViewById(R.id.txt_carbs_percentage);
        lctAnswerText = (TextView) view.findViewById(R.id.et_lct_answer);


    // Fills the LCT label before any slider moves, so the proceed check on that label passes from
    // the start.
    updateLctPercentage();
    }

    private void bindEnergyInput(View view) {
        energyAnswerInput = (EditText) view.findViewById(R.id.et_energy_answer);
    }

    private void bindButtons(View view) {
        proceedButton = (Button) view.findViewById(R.id.btn_proceed);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each press starts from empty lists, so nothing from an earlier press carries
                // over.
                if (firstResults.size() > 0) {
                    firstResults.clear();
                }

                if (scratchItems.size() > 0) {
                    scratchItems.clear();
                }

                if (mctResults.size() > 0) {
                    mctResults.clear();
                }

                if (servingResults.size() > 0) {
                    servingResults.clear();
                }

                // In practice this gates only on the energy entry, since bindResultViews has
                // already filled the LCT label.
                if (energyAnswerInput.getText().length() > 0 && lctAnswerText.getText().length() > 0) {

                    // The LCT text is parsed as float here and as int on the next line. Both work
                    // only because updateLctPercentage always writes a whole number followed by
                    // "%". An energy text that is no number, such as ".", shows no results, like
                    // an empty one.
                    try {
                        mctResults = buildRatioRows(Float.parseFloat(energyAnswerInput.getText().toString()),mctPercent, proteinPercent, carbsPercent, Float.parseFloat(lctAnswerText.getText().toString().replace("%","")));
                        servingResults = buildServingRows(Float.parseFloat(energyAnswerInput.getText().toString()), proteinPercent, Integer.parseInt(lctAnswerText.getText().toString().replace("%","")), carbsPercent);

                        // Reached only when every parse on the lines above succeeded.
                        callback.showMediumChainResults(mctResults,servingResults);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        guideButton = (Button) view.findViewById(R.id.btn_guide_mctkd);

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the asset file name; the host decides how to show it.
                callback.openLocalPdf("compendium_item_101.pdf");
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_medium_chain_keto_calc, container, false);
        Log.v("XYZ_FUTURE::: ", "MCKC");

        // Order: sliders first, then text views, then the energy input and the buttons.
        bindSliders(view);
        bindResultViews(view);
        bindEnergyInput(view);
        bindButtons(view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement CompendiumHost.
        callback = (CompendiumHost) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


}
