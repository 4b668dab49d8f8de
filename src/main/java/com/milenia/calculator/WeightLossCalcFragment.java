/*
 * Shows how far a current body weight is above or below a usual weight, as a signed whole
 * percentage. Two measurement rows each offer a KG mode or a two-part entry. Four text watchers
 * turn the entries into kilograms in the shared fields currentWeight and usualWeight, and each
 * watcher calls updateResult, which fills the result view only when both weights are positive.
 * onCreateView must bind the container before addInputRows, and the result view before any watcher
 * can fire. It then clicks each row's second toggle so the rows start in that state.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.ui.NutritionFragment;
import com.milenia.view.MeasurementField;

public class WeightLossCalcFragment extends NutritionFragment {

    /**
     * Set in newInstance and again in onAttach, before onCreateView, because addInputRows builds
     * its views with it.
     */
    private Context context;
    /**
     * Held in kilograms; 0 until the usual row is first filled. Clearing a field blanks the result
     * but leaves the last value here.
     */
    private double usualWeight = 0;
    /**
     * Held in kilograms under the same rules as usualWeight.
     */
    private double currentWeight = 0;

    private LinearLayout container;
    private MeasurementField usualWeightRow;
    private MeasurementField currentWeightRow;

    private EditText currentWeightInput;
    private EditText usualWeightInput;
    private EditText currentPoundsInput;
    private EditText usualPoundsInput;

    private TextView resultView;

    /**
     * Uses the context field, so onAttach must have run; the container must already be bound by
     * bindContainer.
     */
    private void addInputRows() {
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);

        // Argument order is the parent frame, then the context, then the label strings.
        usualWeightRow = new MeasurementField(
                frame,
                context,
                context.getResources().getString(R.string.usual_weight),
                context.getResources().getString(R.string.lbs_st),
                context.getResources().getString(R.string.kilos_short),
                context.getResources().getString(R.string.st_label),
                context.getResources().getString(R.string.lbs_label)
        );
        currentWeightRow = new MeasurementField(
                frame,
                context,
                context.getResources().getString(R.string.current_weight),
                context.getResources().getString(R.string.lbs_st),
                context.getResources().getString(R.string.kilos_short),
                context.getResources().getString(R.string.st_label),
                context.getResources().getString(R.string.lbs_label)
        );

        container.addView(frame);

        initInputFields();
    }

    /**
     * Entry one of each row holds kilograms or the first part of a two-part weight, and entry two
     * holds the second part. The watchers are attached only after all four fields are known,
     * because each one reads a sibling field.
     */
    private void initInputFields() {
        currentWeightInput = currentWeightRow.getEntryOne();
        currentPoundsInput = currentWeightRow.getEntryTwo();
        usualWeightInput = usualWeightRow.getEntryOne();
        usualPoundsInput = usualWeightRow.getEntryTwo();
        attachWatchers();
    }

    private void attachWatchers() {
        currentWeightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears the result. In KG the text is parsed as a double, so
                // decimals are accepted. Any other unit goes through stonesAndPoundsToKilos with
                // integer parts, and in single-input mode the second part is 0.
                if (!s.toString().equals("")) {
                    // The unit is compared with "KG" ignoring case; any other selection is treated
                    // as a two-part entry.
                    if (!currentWeightRow.getSelected().equalsIgnoreCase("KG")) {
                        if (currentWeightRow.isEntryTwoEmpty()) {
                            currentWeight = stonesAndPoundsToKilos(
                                    Integer.parseInt(s.toString()),
                                    0
                            );
                        } else {
                            currentWeight = stonesAndPoundsToKilos(
                                    Integer.parseInt(s.toString()),
                                    Integer.parseInt(currentPoundsInput.getText().toString())
                            );
                        }
                        updateResult();
                    } else {
                        currentWeight = Double.parseDouble(s.toString());
                        updateResult();
                    }
                } else {
                    resultView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        currentPoundsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pounds watcher recalculates only when both fields of the row have text.
                // Emptying it leaves the last result shown.
                if (!s.toString().equals("") && !currentWeightInput.getText().toString().equals("")) {
                    currentWeight = stonesAndPoundsToKilos(
                            Integer.parseInt(currentWeightInput.getText().toString()),
                            Integer.parseInt(s.toString())
                    );
                    updateResult();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        usualWeightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the current-weight watcher, but writes usualWeight from the usual row.
                if (!s.toString().equals("")) {
                    if (!usualWeightRow.getSelected().equalsIgnoreCase("KG")) {
                        if (usualWeightRow.isEntryTwoEmpty()) {
                            usualWeight = stonesAndPoundsToKilos(
                                    Integer.parseInt(s.toString()),
                                    0
                            );
                        } else {
                            usualWeight = stonesAndPoundsToKilos(
                                    Integer.parseInt(s.toString()),
                                    Integer.parseInt(usualPoundsInput.getText().toString())
                            );
                        }
                        updateResult();
                    } else {
                        usualWeight = Double.parseDouble(s.toString());
                        updateResult();
                    }
                } else {
                    // Only the text is cleared; usualWeight keeps its last value for the next
                    // recalculation.
                    resultView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        usualPoundsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the current pounds watcher for the usual row: both fields need text
                // before recalculating.
                if (!s.toString().equals("") && !usualWeightInput.getText().toString().equals("")) {
                    usualWeight = stonesAndPoundsToKilos(
                            Integer.parseInt(usualWeightInput.getText().toString()),
                            Integer.parseInt(s.toString())
                    );
                    updateResult();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Requiring both weights above zero also keeps the division in showResult from dividing by
     * zero.
     */
    private void updateResult() {
        // The result is shown once both weights are above zero.
        if (currentWeight > 0 && usualWeight > 0) {
            showResult(usualWeight, currentWeight);
        }
    }

    private void bindContainer(View view) {
        container = (LinearLayout) view.findViewById(R.id.ll_module_container);
    }

    /**
     * The bundle is empty; the context is kept in the field until onAttach replaces it.
     */
    public static WeightLossCalcFragment newInstance(Context contxt) {
        WeightLossCalcFragment fragment = new WeightLossCalcFragment();
        Bundle args = new Bundle();
        fragment.context = contxt;
        fragment.setArguments(args);
        return fragment;
    }

    // Shows the current weight as a percentage change relative to the usual weight
    private void showResult(double usualWeight, double yourWeight) {
        // For usual 80 and current 72: 7200 / 80 = 90, shown as "-10%". For current 88: 110, shown
        // as "+10%". Equal weights give 100, shown as "+0%".
        double result = yourWeight * 100;
        result = result / usualWeight;
        resultView.setText("");
        // Below 100 the loss is shown with a minus sign. Otherwise the gain is shown with a plus
        // sign, rounded to whole percent by "%.0f".
        if (result < 100) {
            resultView.setText("-" + String.format("%.0f", 100-result) + "%");
        } else if (result >= 100) {
            resultView.setText("+" + String.format("%.0f", result-100) + "%");
        }
    }

    private void bindResultView(View root) {
        resultView = (TextView) root.findViewById(R.id.txt_answer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weight_lost_calc, container, false); // initializing XML layout of this fragment view
        bindContainer(rootView); // binding module container
        // Needs the container bound just above; it also attaches the watchers.
        addInputRows();
        bindResultView(rootView);
        // Clicks run after addInputRows and bindResultView, so the rows exist and any watcher they
        // trigger finds resultView set.
        currentWeightRow.getToggleTwoButton().performClick();
        usualWeightRow.getToggleTwoButton().performClick();
        return rootView;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Replaces the context given to newInstance with the attached one before onCreateView
        // builds the rows.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
