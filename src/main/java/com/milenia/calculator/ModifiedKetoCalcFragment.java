/*
 * Calculates minimum daily fat in grams from a calorie entry and a fat-percentage slider, and
 * shows protein as the fixed text "Moderate Intake". onAttach stores the host and context.
 * onCreateView then builds two read-only output rows into the layout's container and wires the
 * calorie watcher, the slider labels and listeners, and a guide button that asks the host to open
 * a PDF. The fat percentage and carbs grams are fields shared by the slider listeners and the
 * calorie watcher. Each listener updates its field before recalculating, so later calorie edits
 * use the latest slider values.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.apptik.widget.MultiSlider;

import com.milenia.R;
import com.milenia.callback.CompendiumHost;
import com.milenia.ui.NutritionFragment;
import com.milenia.view.LabeledEditRow;

public class ModifiedKetoCalcFragment extends NutritionFragment {

    /**
     * Set by newInstance and replaced in onAttach, and addInputRows builds its views with it.
     */
    private Context context;
    public Button guideButton;
    /**
     * Starting value used until the fat slider first reports a change.
     */
    private int fatPercent = 60;
    /**
     * Starting value used until the carbs slider first reports a change.
     */
    private int carbsGrams = 10;
    private LabeledEditRow fatRow;
    private LabeledEditRow proteinRow;
    private EditText proteinInput;
    private EditText fatInput;
    private MultiSlider fatSlider;
    private MultiSlider carbsSlider;
    private TextView fatPercentView;
    private TextView carbsGramsView;
    private EditText calorieEntry;
    private LinearLayout container;

    private CompendiumHost host;

    /**
     * Needs the context from onAttach and the container from bindContainer. Both rows are placed
     * in one vertical frame, which is then added to the container.
     */
    private void addInputRows() {
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);

        proteinRow = new LabeledEditRow(
                context,
                frame,
                "Protein per day (g):"
        );
        fatRow = new LabeledEditRow(
                context,
                frame,
                "Minimum fat per day (g):"
        );

        container.addView(frame);

        // Runs only after both rows exist, because it reads their answer fields.
        initInputFields();
    }

    private void initInputFields() {
        fatInput = fatRow.getAnswerField();
        proteinInput = proteinRow.getAnswerField();

        // Both answer fields are disabled and made transparent so they act as outputs that only
        // the watchers and listeners write.
        fatInput.setEnabled(false);
        fatInput.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        proteinInput.setEnabled(false);
        proteinInput.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Shown from the start, before any calories are entered; the calorie watcher clears it and
        // sets it again.
        proteinInput.setText("Moderate Intake");
    }

    // Share of the total calories (in percent) covered by the given grams at 4 kcal per gram
    private float caloriePercent(float grams, float calories) {
        // For 10 g and 2000 kcal: 40 / 2000 = 0.02, giving 2. Zero calories gives a float Infinity
        // or NaN, not an exception.
        float gramsProteinCalories = 4 * grams;
        float result = gramsProteinCalories / calories;
        return result * 100;

    }

    /**
     * Called after bindContainer, because the watcher writes to proteinInput and fatInput.
     */
    private void bindCalorieEntry(View view) {
        calorieEntry = (EditText) view.findViewById(R.id.et_cal_entry);

        calorieEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the calorie entry also clears both output fields instead of parsing an
                // empty string; entering calories again shows the protein text again. A text that
                // is no number yet, such as ".", shows no fat.
                if (s.length() > 0) {
                    proteinInput.setText("Moderate Intake");
                    try {
                        updateFatInput(
                                Float.parseFloat(s.toString()),
                                fatPercent
                        );
                        updateCarbs(Float.parseFloat(s.toString()), fatPercent);
                    } catch (NumberFormatException e) {
                        fatInput.setText("");
                    }
                } else{
                    proteinInput.setText("");
                    fatInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateCarbs(Float calories, float fatPercent) {
        float proteinPercent = caloriePercent(carbsGrams, calories);
        float carbsResidual = 100 - (fatPercent + proteinPercent);
        float unformattedCarbs = (carbsResidual/100)*calories;
        float carbsPerDay = unformattedCarbs/4;
    }

    // Fat grams for the given share of calories at 9 kcal per gram, rounded up
    private void updateFatInput(Float calories, int fatPercent) {
        // For 2000 kcal at 60%: 2000 / 100 = 20, × 60 = 1200 kcal, / 9 = 133.33 g, ceil gives
        // "134". The ceiling makes the figure a minimum that is never below the exact value.
        float fatCalProportion = calories / 100;
        float fatCal = fatCalProportion * fatPercent;
        float fatGrams = fatCal/9;
        double result = Math.ceil(fatGrams);
        fatInput.setText(String.format("%.0f", result));
    }

    /**
     * The bundle is empty; the context is assigned directly to the field.
     */
    public static ModifiedKetoCalcFragment newInstance(Context contxt) {
        ModifiedKetoCalcFragment fragment = new ModifiedKetoCalcFragment();
        Bundle args = new Bundle();
        fragment.context = contxt;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before bindSliders so the label views exist when a slider reports a value.
     */
    private void bindLabels(View root) {
        fatPercentView = (TextView) root.findViewById(R.id.txt_fat_percentage);
        carbsGramsView = (TextView) root.findViewById(R.id.txt_carbs_grams);
    }

    private void bindSliders(View root) {
        fatSlider = (MultiSlider) root.findViewById(R.id.seek_fat);
        carbsSlider = (MultiSlider) root.findViewById(R.id.seek_carbs);

        fatSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Updates the label first, then the shared field, so a later calorie edit uses
                // this percentage.
                fatPercentView.setText(Integer.toString(value) + "%");
                fatPercent = value;
                if (calorieEntry.getText().toString().length() > 0) {
                    try {
                        // The new value is passed directly; it equals fatPercent, which was just
                        // set.
                        updateFatInput(
                                Float.parseFloat(calorieEntry.getText().toString().replace("%", "")),
                                value
                        );
                        updateCarbs(Float.parseFloat(calorieEntry.getText().toString().replace("%", "")), value);
                    } catch (NumberFormatException e) {
                        // No number yet: the calorie watcher has already blanked the fat.
                    }
                }
            }
        });

        carbsSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Only carbsGrams changes here; the fat output is not recomputed, since it does
                // not depend on carbs.
                carbsGramsView.setText(Integer.toString(value) + "g");
                carbsGrams = value;
                if (calorieEntry.getText().toString().length() > 0) {
                    try {
                        updateCarbs(Float.parseFloat(calorieEntry.getText().toString()), fatPercent);
                    } catch (NumberFormatException e) {
                        // No number yet: nothing to recalculate.
                    }
                }
            }
        });
    }

    /**
     * Rows are added straight after the container is found, so later binders can rely on fatInput
     * and proteinInput.
     */
    private void bindContainer(View view) {
        container = (LinearLayout) view.findViewById(R.id.ll_module_container);
        addInputRows();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_modified_keto_calc, container, false); // initializing XML layout of this fragment view
        bindContainer(rootView); // binding module container
        bindCalorieEntry(rootView);
        bindLabels(rootView);
        bindSliders(rootView);
        guideButton = (Button) rootView.findViewById(R.id.btn_guide_mkc);
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // host is set in onAttach; a click can only happen after the view exists, so host
                // is already set.
                host.openLocalPdf("compendium_item_102.pdf");
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement CompendiumHost.
        host = (CompendiumHost) context;
        // Overwrites the context given to newInstance with the one actually attached.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
