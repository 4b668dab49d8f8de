/*
 * Collects a daily energy requirement, a current weight and a protein amount in grams per
 * kilogram, and passes them as text to the host. onCreateView binds the two layout fields, builds
 * the protein row in code and wires the proceed and guide buttons, and onAttach stores the context
 * as CompendiumHost. On proceed, onClick checks that all three fields hold text and that energy
 * and weight parse as numbers. When the protein row has an answer, it also checks that protein
 * lies between 0.8 and 1.5. Then it calls showKetoResults with the cleared food list, the
 * supplement list and three strings.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.milenia.R;
import com.milenia.ui.NutritionFragment;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.DietaryUnit;
import com.milenia.view.LabeledEditRow;

import java.util.ArrayList;
import java.util.List;

public class ClassicKetoCalcFragment extends NutritionFragment implements View.OnClickListener {
    public Button proceedButton;
    private Context context;
    public Button guideButton;
    private LabeledEditRow proteinInput;
    public EditText et_energy_req;
    public EditText et_current_weight;
    public EditText et_protein;

    private LinearLayout moduleContainer;

    /**
     * Assigned in onAttach, which throws ClassCastException if the context does not implement
     * CompendiumHost.
     */
    private CompendiumHost callback;
    private String pendingText = "";
    /**
     * These hold the last text read from each field and keep their old values when a field is
     * empty. These strings, not the EditTexts, are what showKetoResults receives.
     */
    private String et_energy_req_text = "";
    private String current_weight_req_text = "";
    private String protein_text = "";

    /**
     * Both lists are passed to showKetoResults on proceed, and food_items is cleared just before
     * that call.
     */
    private List<DietaryUnit> food_items = new ArrayList<>();
    private List<DietaryUnit> supplement_items = new ArrayList<>();

    /**
     * The protein row is built in code, not in the layout. It needs moduleContainer bound and
     * context set from onAttach(Context).
     */
    private void buildProteinInput() {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        proteinInput = new LabeledEditRow(context, column, "Protein, g per kg:");
        proteinInput.applyInputType("decimal");
        proteinInput.showInputType("g/kg");
        moduleContainer.addView(column);
        bindProteinField();
    }

    private void bindProteinField() {
        et_protein = proteinInput.getAnswerField();
    }

    public static ClassicKetoCalcFragment newInstance() {
        ClassicKetoCalcFragment fragment = new ClassicKetoCalcFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ClassicKetoCalcFragment() {

    }

    private void readEnergyReq(){
        // Copies the text only when it is not empty, so an empty field keeps the previous string.
        // onClick calls this only after checking that the field has text.
        if(et_energy_req.getText().length() > 0) {
            et_energy_req_text = et_energy_req.getText().toString();
        }
    }

    private void readCurrentWeight(){
        if(et_current_weight.getText().length() > 0) {
            current_weight_req_text = et_current_weight.getText().toString();
        }
    }


    private void bindModuleContainer(View view) {
        moduleContainer = (LinearLayout) view.findViewById(R.id.ll_module_container);
        buildProteinInput();
    }

    private void bindButtons(View view) {
        proceedButton = (Button) view.findViewById(R.id.btn_proceed);
        proceedButton.setOnClickListener(this);
        guideButton = (Button) view.findViewById(R.id.btn_guide_ckd);
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide PDF is opened by file name through the host.
                callback.openLocalPdf("compendium_item_100.pdf");
            }
        });
    }

    private void bindInputFields(View view) {
        et_energy_req = (EditText) view.findViewById(R.id.et_energy_req);
        et_current_weight = (EditText) view.findViewById(R.id.et_current_weight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_classic_keto_calc, container, false);
        // et_protein is set while bindModuleContainer builds the protein row, so onClick depends
        // on that step having run.
        bindInputFields(view);
        bindModuleContainer(view);
        bindButtons(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_proceed:

                Log.v("XYZ", "et_energy_req: " + et_energy_req.getText() + " et_current_weight: " + et_current_weight.getText());
                // If any of the three fields is empty, a toast is shown and nothing is read or
                // sent.
                if (et_energy_req.getText().length() == 0 ||
                        et_current_weight.getText().length() == 0 ||
                            et_protein.getText().length() == 0) {
                    Toast.makeText(getContext(), "Please enter a value in all fields", Toast.LENGTH_SHORT).show();
                } else {
                    Log.v("XYZ","proceed touched");
                    // Energy and weight are read as numbers on the results screen, so a text that
                    // is no number, such as ".", counts as missing.
                    try {
                        Float.valueOf(et_energy_req.getText().toString());
                        Float.valueOf(et_current_weight.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(), "Please enter a value in all fields", Toast.LENGTH_SHORT).show();
                        // A break inside the catch leaves the whole switch, so no values are saved
                        // and no results are shown.
                        break;
                    }
                    readEnergyReq();
                    readCurrentWeight();
                    // Protein is checked only when the row reports an answer. Otherwise
                    // protein_text keeps its previous value, "" at first.
                    if (proteinInput.isAnswerEmpty() == false) {
                        protein_text = proteinInput.getAnswer();
                        float proteinGramsPerKG;
                        // Both bounds are inclusive: 0.8 and 1.5 pass, while 0.5 or 1.6 show the
                        // toast and break out of the switch. NaN fails both comparisons, so it
                        // always takes the else branch.
                        try {
                            proteinGramsPerKG = Float.valueOf(protein_text);
                        } catch (NumberFormatException e) {
                            // No number, such as ".": out of range, like any value below 0.8
                            proteinGramsPerKG = Float.NaN;
                        }
                        //make sure correct range of protein is picked 0.8 - 1.5
                        if (proteinGramsPerKG <= 1.5 && proteinGramsPerKG >= 0.8) {
                            Log.v("XYZ_FUTURE::: ", "proteinGramsPerKG: " + proteinGramsPerKG);
                        } else {
                            Toast.makeText(getActivity(), "Please enter a protein requirement between 0.8g and 1.5g.", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    // The food list is emptied before every results call, so each call starts with
                    // an empty list.
                    if (food_items.size() > 0) {
                        food_items.clear();
                    }


                    if (et_current_weight.getText().length() > 0 && et_energy_req.getText().length() > 0 && et_protein.getText().length() > 0) {
                        // The text check on all three fields repeats the one at the top, so this
                        // call is reached whenever validation passes.
                        callback.showKetoResults(food_items, supplement_items, et_energy_req_text, current_weight_req_text, protein_text);
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
        // The host context must implement CompendiumHost, or this cast throws ClassCastException.
        callback = (CompendiumHost)context;//host activity acts as callback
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
