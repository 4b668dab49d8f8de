/*
 * Collects gender, an age band and a weight, and hands them together with the table read from
 * json/drv_values.json to the host. onAttach keeps the context as the CompendiumHost. onCreateView
 * binds the buttons, builds the weight field, fills the age spinner and loads the table into
 * drvValues. The proceed button then formats the weight and calls host.showDrvResults with gender,
 * the age label, that weight string and the whole JSON text.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.milenia.R;
import com.milenia.callback.CompendiumHost;
import com.milenia.view.MeasurementField;
import com.milenia.ui.NutritionFragment;

public class DrvCalcFragment extends NutritionFragment implements View.OnClickListener {
    /**
     * Set by newInstance and again by onAttach. The views built in onCreateView need it set
     * beforehand.
     */
    private Context appContext;
    private CompendiumHost host;
    private MaterialSpinner ageSpinner;
    private MeasurementField weightInputs;
    private Button maleButton;
    private Button femaleButton;
    private Button proceedButton;
    private LinearLayout moduleContainer;
    /**
     * Stays Male until the female button is tapped. DrvCalcResultFragment lowercases its gender
     * argument to pick a top-level key, so if the value is passed on unchanged it selects male or
     * female there.
     */
    private String gender = "Male";
    private EditText weightKgField;
    private EditText weightPoundsField;
    private JSONObject drvValues;

    /**
     * Reads the asset into a buffer sized by available() and parses it as one JSON object. IO or
     * parse errors reach onCreateView, which prints them and leaves drvValues null.
     */
    private void loadDrvValues() throws IOException, JSONException {
        InputStream is = appContext.getAssets().open("json/drv_values.json");
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        drvValues = new JSONObject( new String(buffer));
    }

    /**
     * Adds the pane to moduleContainer, so setupModuleContainer must bind moduleContainer first.
     * bindWeightInputs then needs weightInputs to be built already.
     */
    private void addWeightInputs() {
        LinearLayout pane = new LinearLayout(appContext);
        pane.setOrientation(LinearLayout.VERTICAL);

        weightInputs = new MeasurementField(pane,
                appContext,
                appContext.getResources().getString(R.string.weight),
                appContext.getResources().getString(R.string.lbs_st),
                appContext.getResources().getString(R.string.kilos_short),
                appContext.getResources().getString(R.string.st_label),
                appContext.getResources().getString(R.string.lbs_label));

        moduleContainer.addView(pane);

        bindWeightInputs();
    }

    private void bindWeightInputs() {
        weightKgField = weightInputs.getEntryOne();
        weightPoundsField = weightInputs.getEntryTwo();
    }

    private void setupModuleContainer(View view) {
        moduleContainer = (LinearLayout) view.findViewById(R.id.ll_module_container);
        addWeightInputs();
    }

    public static DrvCalcFragment newInstance(Context context) {
        DrvCalcFragment drvCalcFragment = new DrvCalcFragment();
        drvCalcFragment.appContext = context;

        Bundle args = new Bundle();
        drvCalcFragment.setArguments(args);

        return drvCalcFragment;
    }

    private void bindButtons(View view) {
        proceedButton = view.findViewById(R.id.btn_proceed);
        maleButton = view.findViewById(R.id.btn_male);
        femaleButton = view.findViewById(R.id.btn_female);

        proceedButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
    }

    private void setupAgeSpinner(View view) {
        ageSpinner = (MaterialSpinner) view.findViewById(R.id.spin_drv_age);
        // The selected label is passed as the age to host.showDrvResults. DrvCalcResultFragment
        // uses its age argument as a key under the gender object, so each label must match a key
        // in drv_values.json if the host passes it through.
        ageSpinner.setItems("0-3 months",
                "4-6 months",
                "7-9 months",
                "10-12 months",
                "1-3 years",
                "4-6 years",
                "7-10 years",
                "11-14 years",
                "15-18 years",
                "19-50 years",
                "50+ years");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drv_calc, container, false);

        // bindButtons and setupModuleContainer depend on appContext, which onAttach sets.
        bindButtons(view);
        setupModuleContainer(view);
        setupAgeSpinner(view);
        try {
            loadDrvValues();
        } catch (Exception err) {
            err.printStackTrace();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (CompendiumHost) context;
        appContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_proceed:
                // An empty first entry sends N/A as the weight. Otherwise, when the second entry
                // is shown, the two entries are read as stones and pounds, so 10 and 4 give "10 st
                // 4 lbs". When it is hidden, 70 gives "70KG". In every case the whole table goes
                // along as text via drvValues.toString().
                if (weightInputs.isEntryOneEmpty())
                    host.showDrvResults(gender, ageSpinner.getText().toString(), "N/A", drvValues.toString());
                else
                    if (weightInputs.isEntryTwoShown())
                        host.showDrvResults(gender, ageSpinner.getText().toString(), weightKgField.getText().toString() + " st " + weightPoundsField.getText().toString() + " lbs", drvValues.toString());
                    else
                        host.showDrvResults(gender, ageSpinner.getText().toString(), weightKgField.getText().toString() + "KG", drvValues.toString());
            break;
            case R.id.btn_male:
                // The chosen button takes the calc_text colour and the other takes
                // btn_not_selected, so only one gender looks selected.
                maleButton.setTextColor(appContext.getResources().getColor(R.color.calc_text));
                femaleButton.setTextColor(appContext.getResources().getColor(R.color.btn_not_selected));
                gender = "Male";
            break;
            case R.id.btn_female:
                femaleButton.setTextColor(appContext.getResources().getColor(R.color.calc_text));
                maleButton.setTextColor(appContext.getResources().getColor(R.color.btn_not_selected));
                gender = "Female";
            break;
        }
    }
}
