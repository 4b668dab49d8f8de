/*
 * Computes body mass index from a height and a weight that the user picks on a scrolling wheel
 * instead of typing. onCreateView measures the screen, inflates the layout, builds two
 * MeasurementField rows and a BmiResultView in code, gives each of the four entry fields a focus
 * listener and a text watcher, and then sets up the PickerUI. When a field gains focus, its slot
 * is stored in activeField, the matching item list is loaded and the picker is shown. A picked
 * item is written into that field, and its watcher converts the text into heightMeters or weightKg
 * and calls calculateBmi, which writes the value and its weight band to the result view.
 */
package com.milenia.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.milenia.R;
import com.milenia.ScreenMetrics;
import com.milenia.ui.NutritionFragment;
import com.milenia.view.BmiResultView;
import com.milenia.view.MeasurementField;

import java.util.Arrays;
import java.util.List;

public class BmiCalculatorFragment extends NutritionFragment {

    private Context context;
    public ScreenMetrics screen;
    /**
     * Set by measureScreen: the screen height less 20 dp converted to pixels, and the full screen
     * width.
     */
    int screenHeight;
    int screenWidth;

    private PickerUI picker;
    private LinearLayout toggleContainer;
    private RelativeLayout wheelContainer;
    private Button doneButton;
    private TextView bmiResult;
    private View overlay;
    /**
     * All four text watchers share these. Height in meters and weight in kilograms start at 0, and
     * calculateBmi writes nothing while either one is 0, so a result only appears once both sides
     * have a value.
     */
    private double heightMeters = 0;
    private double weightKg = 0;
    private double bmiValue = 0;

    private MeasurementField heightInput;
    private MeasurementField weightInput;
    private BmiResultView bmiView;

    private EditText heightFeetField;
    private EditText heightInchesField;
    private EditText weightStoneField;
    private EditText weightPoundsField;
    /**
     * Index of the field the picker writes into: 0 is the first height entry (feet or cm), 1 the
     * first weight entry (stone or kg), 2 inches and 3 pounds. It is set when a field gains focus
     * and read by the picker's item click listener.
     */
    private int activeField;

    /**
     * Builds the height, weight and BMI rows in one vertical column inside toggleContainer. It
     * needs the context to be set already (see onAttach), and toggleContainer to be bound first.
     */
    private void buildInputViews() {
        // Both MeasurementFields and the result view receive this one column as their parent, in
        // the order they are built here, before the column itself is added to toggleContainer.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        heightInput = new MeasurementField(
                column, context,
                context.getResources().getString(R.string.height),
                context.getResources().getString(R.string.ft_in),
                context.getResources().getString(R.string.short_centimeters),
                context.getResources().getString(R.string.ft),
                context.getResources().getString(R.string.in)
        );

        weightInput = new MeasurementField(
                column, context,
                context.getResources().getString(R.string.weight),
                context.getResources().getString(R.string.lbs_st),
                context.getResources().getString(R.string.kilos_short),
                context.getResources().getString(R.string.st_label),
                context.getResources().getString(R.string.lbs_label)
        );

        bmiView = new BmiResultView(context, column, context.getResources().getString(R.string.bmi));

        toggleContainer.addView(column);
        // bindInputFields reads the entry fields from heightInput and weightInput, so it must run
        // after both are constructed above.
        bindInputFields();
    }

    private void bindResultView() {
        // bmiView exists only after buildInputViews has run inside bindViews, so this must follow
        // bindViews. Every watcher and calculateBmi write through bmiResult.
        bmiResult = bmiView.getAnswerView();
    }

    private void bindInputFields() {
        // Entry one holds feet or centimeters for height and stone or kilograms for weight; entry
        // two holds inches or pounds, as the watchers below read them.
        heightFeetField = heightInput.getEntryOne();
        heightInchesField = heightInput.getEntryTwo();
        weightStoneField = weightInput.getEntryOne();
        weightPoundsField = weightInput.getEntryTwo();
        attachListeners();
    }

    private int dpToPx(int dp) {
        // Uses the system display density and truncates the product to an int; at density 2.0, 20
        // dp gives 40 px.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void measureScreen(){
        // The stored context is cast to Activity, so the context must be an Activity when this
        // runs.
        screen = new ScreenMetrics((Activity) context);
        //extract 20 from height
        screenHeight = (int) screen.getHeight() - dpToPx(20);
        screenWidth = (int) screen.getWidth();
        Log.v("XYZ_FUTURE::: ", "h and w is: " + screenHeight + " ::: " + screenWidth);
    }

    private void bindViews(View view){
        toggleContainer = (LinearLayout) view.findViewById(R.id.ll_toggle_container);
        wheelContainer = (RelativeLayout) view.findViewById(R.id.rl_wheel_container);
        doneButton = (Button) view.findViewById(R.id.bt_done_on_wheel);
        overlay = view.findViewById(R.id.view_overlay);
        buildInputViews();
    }

    private void showPicker(){
        // The picker stays in the layout the whole time; only its alpha and clickability change,
        // so when hidden it still occupies its space but shows nothing.
        picker.setAlpha(1.0f);
        picker.setClickable(true);
        overlay.setClickable(false);//allows it to receive click on picker
    }

    public void hidePicker(){
        picker.setAlpha(0.0f);
        picker.setClickable(false);
        overlay.setClickable(true);//stops it from receiving click until picker is in view
    }

    private double feetInchesToMeters(double feet, double inches){
        // Example: 5 ft 10 in is 5 * 12 + 10 = 70 inches, and 70 * 0.0254 gives 1.778 m.
        double heightInInches = feet * 12 + inches;
        double metersPerInch = 0.0254;

        return heightInInches * metersPerInch;
    }

    private double centimetersToMeters(double cm) {
        // Example: 178 cm gives 1.78 m.
        return cm/100;
    }

    private double stonePoundsToKilos(int stone, int pounds){
        double stoneToKilo = 6.3503;
        double poundsToKG = .453592;

        double stonePortionKg = stone * stoneToKilo;
        double poundsPortionKg = (pounds * poundsToKG);

        double totalKgs = stonePortionKg + poundsPortionKg;

        // The result is rounded to two decimals. For 11 st 4 lb: 69.8533 + 1.814368 = 71.667668
        // kg, and Math.round(7166.7668) / 100.0 gives 71.67.
        return Math.round(totalKgs * 100.0)/100.0;
    }

    private void attachListeners() {
        heightFeetField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty first entry clears the result text instead of computing, and
                // heightMeters keeps its last value.
                if(s.toString().equals("") == false) {
                    // The unit comes from the row's selected toggle, and "cm" is matched in any
                    // case. Otherwise feet are combined with inches only when the inches entry is
                    // shown; if it is hidden as well, heightMeters is left unchanged but the BMI
                    // is still recomputed with it.
                    if (heightInput.getSelected().equalsIgnoreCase("cm")) {
                        heightMeters = centimetersToMeters(Double.parseDouble(s.toString()));
                    } else if(heightInput.isEntryTwoShown()){
                        if(heightInput.isEntryTwoEmpty()){
                            // An empty inches field counts as 0 inches, so picking 5 feet alone
                            // gives 60 * 0.0254 = 1.524 m.
                            heightMeters = feetInchesToMeters(Double.parseDouble(s.toString()), 0);
                        } else {
                            heightMeters = feetInchesToMeters(Double.parseDouble(s.toString()), Double.parseDouble(heightInchesField.getText().toString()));
                        }
                    }

                    calculateBmi(heightMeters, weightKg);
                } else {
                    bmiResult.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        heightFeetField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.v("XYZ_FUTURE::: ", "et_height_one hasFocus is: " + b);
                if(b){
                    activeField = 0;
                    if(heightInput.isEntryTwoShown()){
                        // The feet list is loaded when the inches entry is shown, and the
                        // centimeter list otherwise, which matches the unit the height watcher
                        // applies.
                        loadPickerItems(R.array.feet);
                    } else {
                        loadPickerItems(R.array.cm);
                    }
                    // Input type TYPE_NULL stops the soft keyboard from opening, so values come
                    // only from the picker.
                    heightFeetField.setInputType(InputType.TYPE_NULL);
                    showPicker();
                } else {
                    // Each field hides the picker when it loses focus, and the next focused field
                    // shows it again with its own list.
                    hidePicker();
                }
            }
        });

        heightInchesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the first entry, an empty value here leaves the last result on screen.
                // Height is recomputed only when both the feet and inches fields hold text.
                if (s.toString().equals("") == false && heightFeetField.getText().toString().equals("") == false) {
                    heightMeters = feetInchesToMeters(Double.parseDouble(heightFeetField.getText().toString()), Double.parseDouble(s.toString()));//this needs to be numeric values
                    calculateBmi(heightMeters, weightKg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        heightInchesField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    activeField = 2;
                    loadPickerItems(R.array.inches);
                    heightInchesField.setInputType(InputType.TYPE_NULL);
                    showPicker();
                } else {
                    hidePicker();
                }
            }
        });



        weightStoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().equals("") == false) {
                    // Unlike the height check, "kg" must match in exact case. In stone mode both
                    // entries are parsed with Integer.parseInt, so only whole stone and pounds are
                    // accepted.
                    if (weightInput.getSelected().equals("kg")) {
                        weightKg = Double.parseDouble(s.toString());
                    } else {
                        if(weightInput.isEntryTwoShown()){
                            if(weightInput.isEntryTwoEmpty()){
                                weightKg = stonePoundsToKilos(Integer.parseInt(s.toString()), 0);
                            } else {
                                weightKg = stonePoundsToKilos(Integer.parseInt(s.toString()), Integer.parseInt(weightPoundsField.getText().toString()));
                            }

                        }
                    }
                    calculateBmi(heightMeters, weightKg);
                } else {
                    bmiResult.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        weightStoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.v("XYZ_FUTURE::: ", "et_weight_one hasFocus is: " + b);
                if(b){
                    activeField = 1;
                    if(weightInput.isEntryTwoShown()) {
                        // The stone list is loaded when the pounds entry is shown, and the
                        // kilogram list otherwise.
                        loadPickerItems(R.array.stone);
                    } else {
                        loadPickerItems(R.array.kilos);
                    }
                    weightStoneField.setInputType(InputType.TYPE_NULL);
                    showPicker();
                } else {
                    hidePicker();
                }
            }
        });


        weightPoundsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This needs text in both the stone field and this one; an empty value keeps the
                // previous weightKg and the result already shown.
                if (s.toString().equals("") == false && weightStoneField.getText().toString().equals("") == false) {

                    weightKg = stonePoundsToKilos(Integer.parseInt(weightStoneField.getText().toString()), Integer.parseInt(s.toString()));
                    calculateBmi(heightMeters, weightKg);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        weightPoundsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    activeField = 3;
                    loadPickerItems(R.array.pounds);
                    weightPoundsField.setInputType(InputType.TYPE_NULL);
                    showPicker();
                } else {
                    hidePicker();
                }
            }
        });



    }

    public BmiCalculatorFragment() {

    }

    private void calculateBmi(double meters, double kilos){
        // The zero test reads the weightKg field while the division uses kilos. Every caller
        // passes weightKg as kilos, so both are the same value. While either side is 0 nothing is
        // written, and the old text stays.
        if(meters != 0 && weightKg != 0) {
            // Example: 71.67 kg at 1.778 m is 71.67 / 3.161284, about 22.67, which is shown as
            // "22.7 (normal weight)".
            bmiValue = kilos / (meters * meters);
            // The band is chosen on the unrounded value, so 24.96 falls in normal weight yet
            // displays as 25.0. String.format uses the default locale, so the decimal separator
            // can be a comma.
            if (bmiValue < 18.5) {
                //show underweight
                bmiResult.setText(String.format("%.1f", bmiValue) + " (underweight)");
            } else if (bmiValue >= 18.5 && bmiValue < 25) {
                bmiResult.setText(String.format("%.1f", bmiValue) + " (normal weight)");
                //show normal
            } else if (bmiValue >= 25 && bmiValue < 30) {
                bmiResult.setText(String.format("%.1f", bmiValue) + " (overweight)");
                //show overweight
            } else if (bmiValue >= 30 && bmiValue < 40) {
                bmiResult.setText(String.format("%.1f", bmiValue) + " (obese)");
                //show obese
            } else if (bmiValue >= 40) {
                bmiResult.setText(String.format("%.1f", bmiValue) + " (extremely obese)");
                //show extremely obese
            }
        }

    }

    //load the picker items
    private void loadPickerItems(int list) {
        // Each focus change swaps the whole item list by building new settings, with the same
        // options as the first setup: auto dismiss off, items not clickable, no blur and a white
        // background.
        picker.clearFocus();
        List<String> mData = Arrays.asList( getResources().getStringArray(list));
        PickerUISettings settings = new PickerUISettings.Builder()
                .withItems(mData)
                .withBackgroundColor(R.color.colorWhite)
                .withAutoDismiss(false)
                .withItemsClickables(false)
                .withUseBlur(false)
                .build();

        picker.setSettings(settings);
    }


    //set up the picker
    private void setupPicker(View view) {
        picker = (PickerUI) view.findViewById(R.id.picker_ui_view);

        // The picker starts with the centimeter list, the same list the height field loads in cm
        // mode.
        List<String> mData = Arrays.asList( getResources().getStringArray(R.array.cm));
        PickerUISettings settings = new PickerUISettings.Builder()
                .withItems(mData)
                .withBackgroundColor(R.color.colorWhite)
                .withAutoDismiss(false)
                .withItemsClickables(false)
                .withUseBlur(false)
                .build();

        picker.setSettings(settings);

        picker.setItems(context, mData);
        picker.setColorTextCenter(R.color.colorBlack);
        picker.setColorTextNoCenter(R.color.btn_not_selected);
        picker.setBackgroundColorPanel(R.color.colorWhite);
        picker.setLinesColor(R.color.colorBlack);
        picker.slide();
        picker.slide(40);

        picker.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                Log.v("XYZ_FUTURE::: ", "onItemClickPickerUI which: " + which);
                // The picked text goes into the field named by activeField, and setText fires that
                // field's TextWatcher, which recomputes the BMI. activeField starts at 0, and any
                // value outside 0 to 3 also targets heightFeetField.
                switch (activeField) {
                    case 0://feet and cm
                        heightFeetField.setText(valueResult);
                        break;
                    case 1://weight and kg
                        weightStoneField.setText(valueResult);
                        break;
                    case 2://inches
                        heightInchesField.setText(valueResult);
                        break;
                    case 3://pounds
                        weightPoundsField.setText(valueResult);
                        break;
                    default:
                        heightFeetField.setText(valueResult);
                        break;
                }

            }
        });

        //click the unit toggles once
        heightInput.getToggleTwoButton().performClick();
        // Both input rows already exist here, because bindViews runs before setupPicker in
        // onCreateView.
        weightInput.getToggleTwoButton().performClick();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only hides the picker and writes no value; values reach the fields only
                // through the item click listener.
                hidePicker();
            }
        });
    }

    /**
     * The context is stored for the view building, and onAttach sets it again to the activity the
     * fragment is attached to.
     */
    public static BmiCalculatorFragment newInstance(Context c){
        BmiCalculatorFragment calc = new BmiCalculatorFragment();
        calc.context = c;

        // The arguments bundle stays empty; the context is kept in a field, not in the bundle.
        Bundle bundle = new Bundle();
        calc.setArguments(bundle);
        return calc;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any context given to newInstance with the context the fragment is attached to,
        // which measureScreen later casts to Activity.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //preliminary - measure the screen
        measureScreen();

        // Order matters. bindViews builds the inputs and attaches their listeners, bindResultView
        // needs the bmiView from that step, and setupPicker uses heightInput, weightInput and
        // doneButton.
        final View view = inflater.inflate(R.layout.fragment_bmi_calculator, container, false);

        bindViews(view);
        bindResultView();
        setupPicker(view);

        return view;
    }
}
