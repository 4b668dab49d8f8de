/*
 * Shows the result for the gender, age and weight chosen earlier, with protein, vitamin and
 * mineral sections that fill in on demand. newInstance packs the inputs and the JSON table into
 * the arguments, and onAttach reads them back. onCreateView binds the labels, lists and headers
 * and parses the table into rniJson. The first tap on a section header looks up the gender, then
 * the age, then that section's array, and fills its RecyclerView; later taps hide or show the
 * list.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.milenia.R;
import com.milenia.adapters.DrvInfoAdapter;
import com.milenia.adapters.ModuleListAdapter;
import com.milenia.model.NutrientRequirement;
import com.milenia.model.DietaryUnit;
import com.milenia.ui.NutritionFragment;

public class DrvCalcResultFragment extends NutritionFragment implements View.OnClickListener {
    private Context context;
    private TextView genderLabel;
    private TextView weightLabel;
    private TextView ageLabel;
    private RecyclerView earEnergyList;
    private RecyclerView proteinList;
    private RecyclerView vitaminsList;
    private RecyclerView mineralsList;
    /**
     * Mineral rows carry two values each and use DrvInfoAdapter. Protein and vitamin rows carry
     * one value and use ModuleListAdapter.
     */
    private List<NutrientRequirement> mineralItems = new ArrayList<>();
    private List<DietaryUnit> vitaminItems = new ArrayList<>();
    private List<DietaryUnit> proteinItems = new ArrayList<>();

    private String gender;
    private String age;
    private String weight;

    /**
     * Parsed from json in onCreateView. If parsing fails it stays null, and the header taps then
     * throw inside their try blocks and only print.
     */
    private JSONObject rniJson;
    private String json;

    private DrvInfoAdapter mineralAdapter;
    private ModuleListAdapter vitaminAdapter;
    private ModuleListAdapter proteinAdapter;
    private LinearLayout earEnergyHeader;
    private LinearLayout proteinHeader;
    private LinearLayout vitaminsHeader;
    private LinearLayout mineralsHeader;

    private void parseRniJson() throws JSONException {
        rniJson = new JSONObject(json);
    }

    /**
     * These argument keys must match the ones read in onAttach. json is the whole table, not just
     * the part for this gender and age.
     */
    public static DrvCalcResultFragment newInstance(String gender, String age, String weight, String json) {
        DrvCalcResultFragment drvCalcResultFragment = new DrvCalcResultFragment();

        Bundle args = new Bundle();
        args.putString("GENDER_PARAM", gender);
        args.putString("WEIGHT_PARAM", weight);
        args.putString("AGE_PARAM", age);
        args.putString("JSON_PARAM", json);
        drvCalcResultFragment.setArguments(args);

        return drvCalcResultFragment;
    }

    private void bindLabels(View view) {
        genderLabel = (TextView) view.findViewById(R.id.txt_gender_label);
        weightLabel = (TextView) view.findViewById(R.id.txt_weight_label);
        ageLabel = (TextView) view.findViewById(R.id.txt_age_label);

        // onAttach runs before onCreateView, so these labels show the passed values. A missing
        // argument prints as "null".
        genderLabel.setText("Gender: " + gender);
        ageLabel.setText("Age: " + age);
        weightLabel.setText("Weight: " + weight);
    }

    private void populateVitamins(JSONArray vitaminsData) throws JSONException {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // Rows are appended, not replaced. onClick calls this only while the list has no adapter.
        for (int i = 0; i < vitaminsData.length(); i++) {
            JSONObject obj = vitaminsData.getJSONObject(i);
            // The value is shown as the data gives it. For example, {"value":15,"unit":"mg"} gives
            // "15mg", and {"value":0.5,"unit":"mg"} gives "0.5mg".
            vitaminItems.add(new DietaryUnit(obj.getString("title"), obj.getString("value") + obj.getString("unit")));
        }

        vitaminAdapter = new ModuleListAdapter(context, vitaminItems);
        vitaminsList.setLayoutManager(layoutManager);
        vitaminsList.setAdapter(vitaminAdapter);

        vitaminsList.setVisibility(View.VISIBLE);
    }

    private void bindLists(View view) {
        earEnergyList = (RecyclerView) view.findViewById(R.id.re_ear_energy);
        proteinList = (RecyclerView) view.findViewById(R.id.re_rni_protein);
        vitaminsList = (RecyclerView) view.findViewById(R.id.re_rni_vitamins);
        mineralsList = (RecyclerView) view.findViewById(R.id.re_rni_minerals);
    }

    private void populateProtein(JSONArray proteinData) throws JSONException{
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        for (int i = 0; i < proteinData.length(); i++) {
            JSONObject obj = proteinData.getJSONObject(i);
            // The protein section reads the "other" array. Each row joins value and unit in the
            // same way, so {"value":45,"unit":"g"} shows as 45g.
            proteinItems.add(new DietaryUnit(obj.getString("title"), obj.getString("value") + obj.getString("unit")));
        }

        proteinAdapter = new ModuleListAdapter(context, proteinItems);
        proteinList.setLayoutManager(layoutManager);
        proteinList.setAdapter(proteinAdapter);

        proteinList.setVisibility(View.VISIBLE);
    }

    private void bindHeaders(View view) {
        earEnergyHeader = (LinearLayout) view.findViewById(R.id.ll_ear_energy);
        proteinHeader = (LinearLayout) view.findViewById(R.id.ll_rni_protein);
        vitaminsHeader = (LinearLayout) view.findViewById(R.id.ll_rni_vitamins);
        mineralsHeader = (LinearLayout) view.findViewById(R.id.ll_rni_minerals);

        // The energy list is not filled anywhere here, so its header is hidden and gets no click
        // listener.
        earEnergyHeader.setVisibility(View.GONE);

        proteinHeader.setOnClickListener(this);
        vitaminsHeader.setOnClickListener(this);
        mineralsHeader.setOnClickListener(this);
    }

    private void populateMinerals(JSONArray mineralsData) throws JSONException {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        for (int i = 0; i < mineralsData.length(); i++) {
            JSONObject obj = mineralsData.getJSONObject(i);
            // Each mineral row gets two strings: value plus unit, and second_value plus
            // second_unit. So 8.7 mg and 14.8 mg give 8.7mg and 14.8mg. A missing key throws out
            // of the loop, and onClick catches it.
            mineralItems.add(new NutrientRequirement(obj.getString("title"), obj.getString("value") + obj.getString("unit"), obj.getString("second_value") + obj.getString("second_unit")));
        }

        mineralAdapter = new DrvInfoAdapter(context, mineralItems);
        mineralsList.setLayoutManager(layoutManager);
        mineralsList.setAdapter(mineralAdapter);

        mineralsList.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drv_calc_result, container, false);

        bindLists(view);
        bindLabels(view);
        bindHeaders(view);

        try {
            // Parsed after the views are bound. A failure leaves rniJson null, but the labels
            // still show.
            parseRniJson();
        } catch (Exception err) {
            err.printStackTrace();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // onAttach comes before onCreateView, where bindLabels and parseRniJson use these values.
        if (getArguments() != null) {
            gender = getArguments().getString("GENDER_PARAM");
            weight = getArguments().getString("WEIGHT_PARAM");
            age = getArguments().getString("AGE_PARAM");
            json = getArguments().getString("JSON_PARAM");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ll_rni_protein:
                // No adapter means the list has never been filled, so the first tap builds it from
                // rniJson[gender lowercased][age]["other"]. For Male and "19-50 years" that is the
                // "other" array under male, then "19-50 years". After that, taps switch between
                // GONE and VISIBLE. A failed lookup sets no adapter, so the next tap tries again.
                if (proteinList.getAdapter() == null) {
                    try {
                        populateProtein(rniJson.getJSONObject(gender.toLowerCase()).getJSONObject(age).getJSONArray("other"));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else if (proteinList.isShown()) {
                    proteinList.setVisibility(View.GONE);
                } else {
                    proteinList.setVisibility(View.VISIBLE);
                }
            break;
            case R.id.ll_rni_vitamins:
                // Same lazy build-then-toggle pattern as protein, reading the "vitamins" array.
                if (vitaminsList.getAdapter() == null) {
                    try {
                        populateVitamins(rniJson.getJSONObject(gender.toLowerCase()).getJSONObject(age).getJSONArray("vitamins"));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else if (vitaminsList.isShown()) {
                    vitaminsList.setVisibility(View.GONE);
                } else {
                    vitaminsList.setVisibility(View.VISIBLE);
                }
            break;
            case R.id.ll_rni_minerals:
                // Same lazy build-then-toggle pattern as protein, reading the "minerals" array
                // into two-value rows.
                if (mineralsList.getAdapter() == null) {
                    try {
                        populateMinerals(rniJson.getJSONObject(gender.toLowerCase()).getJSONObject(age).getJSONArray("minerals"));
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else if (mineralsList.isShown()) {
                    mineralsList.setVisibility(View.GONE);
                } else {
                    mineralsList.setVisibility(View.VISIBLE);
                }
            break;
        }
    }
}
