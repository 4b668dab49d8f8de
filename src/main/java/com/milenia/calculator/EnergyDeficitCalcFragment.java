/*
 * Works out an energy deficit as energy requirement minus current intake, and uses it to pick
 * products from a bundled JSON asset. onCreateView binds the requirement field from the layout,
 * parses the asset into productData, and builds an intake row and a deficit row in code. Text
 * watchers on both inputs keep the two doubles current and redraw the deficit text. Pressing
 * proceed reads that text back, maps it to a band key, fills the four type lists from productData
 * and hands them to the host's catalogue. The host must implement CompendiumHost, because onAttach
 * casts the context to it.
 */
package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.ui.NutritionFragment;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.MacroEntry;
import com.milenia.model.ComponentItem;
import com.milenia.view.LabeledEditRow;
import com.milenia.view.BmiResultView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EnergyDeficitCalcFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EnergyDeficitCalcFragment extends NutritionFragment {

    /**
     * Built in setupViews; its answer field becomes currentIntakeInput.
     */
    private LabeledEditRow intakeField;
    /**
     * Built in setupViews; its answer view becomes resultText, the text that the proceed handler
     * later parses.
     */
    private BmiResultView deficitField;
    public EditText energyRequirementInput;
    public EditText currentIntakeInput;
    public TextView resultText;
    private LinearLayout moduleContainer;
    public Button proceedButton;
    private CompendiumHost callback;
    /**
     * Set by newInstance and again by onAttach. loadProductData and setupViews read it in
     * onCreateView.
     */
    private Context appContext;
    /**
     * Last successfully parsed values from the two inputs. 0 means no value yet, and
     * updateDeficitText shows nothing while either one is 0.
     */
    private double energyRequirement = 0.0d;
    private double currentIntake = 0.0d;
    /**
     * One list per product type. loadProducts refills each list in place, and these same instances
     * are passed to the host.
     */
    private List<MacroEntry> sweetItems = new ArrayList();
    private List<MacroEntry> savouryItems = new ArrayList();
    private List<MacroEntry> neutralItems = new ArrayList();
    private List<MacroEntry> comboItems = new ArrayList();
    /**
     * Null until loadProductData succeeds.
     */
    private JSONObject productData;


    public EnergyDeficitCalcFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the whole asset into one buffer and parses it as a single JSON object. If it throws,
     * onCreateView only logs the error and productData stays null, so later lookups in
     * loadProducts fail inside its catch and leave the lists empty.
     */
    private void loadProductData() throws IOException, JSONException {
// Load the offline file in assets folder to JSON Object
        InputStream is = appContext.getAssets().open("json/product_details.json");
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();

        productData = new JSONObject(new String(buffer));
    }

    /**
     * Builds both rows inside a new vertical layout and adds that layout to moduleContainer, so
     * bindModuleContainer must run first. The watchers attached at the end also need
     * energyRequirementInput to be bound already.
     */
    private void setupViews() {
        LinearLayout parentView = new LinearLayout(appContext);
        parentView.setOrientation(LinearLayout.VERTICAL);
        intakeField = new LabeledEditRow(appContext, parentView, appContext.getResources().getString(R.string.current_intake));
        intakeField.showInputType("kcal");

        deficitField= new BmiResultView(appContext, parentView, appContext.getResources().getString(R.string.deficit));

        moduleContainer.addView(parentView);

        setupIntakeField();
        setupDeficitField();
    }



    private void setupIntakeField(){
        intakeField.applyInputType("decimal");
        currentIntakeInput = intakeField.getAnswerField();
        // The watchers are attached only after currentIntakeInput has been assigned on the line
        // above.
        attachTextWatchers();
    }

    private void setupDeficitField(){
        resultText = deficitField.getAnswerView();
    }

    /**
     * Both watchers follow the same steps: store the parsed value in their own field, then
     * recalculate using the other field's stored value. All the work happens in onTextChanged; the
     * before and after hooks are empty.
     */
    private void attachTextWatchers(){
        currentIntakeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field, or a text that is no number yet such as ".", blanks the
                // result but keeps the last parsed intake. Typing again recalculates with the
                // other field's stored value.
                if (!s.toString().equals("")) {
                    try {
                        EnergyDeficitCalcFragment.this.currentIntake =  Double.parseDouble(s.toString());
                        updateDeficitText(energyRequirement, currentIntake);
                    } catch (NumberFormatException e) {
                        resultText.setText("");
                    }
                } else {
                    resultText.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same handling as the intake watcher, except that it writes energyRequirement.
        energyRequirementInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    try {
                        EnergyDeficitCalcFragment.this.energyRequirement =  Double.parseDouble(s.toString());
                        updateDeficitText(energyRequirement, currentIntake);
                    } catch (NumberFormatException e) {
                        resultText.setText("");
                    }
                } else {
                    resultText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds one line per component entry in the form "quantity x amount name" followed by "<br>".
     * The amount and name come from the shared "components" object, keyed by the entry's
     * component_id. A component_id that is absent from that object throws JSONException, which the
     * caller catches.
     */
    private String buildProductDescription(JSONArray components) throws JSONException {
        String productDesc = "";
        for(int i=0; i< components.length(); i++){

            productDesc+= components.getJSONObject(i).get("quantity").toString()
                         +" x "
                         +productData
                        .getJSONObject("components")
                         .getJSONObject(components.getJSONObject(i).get("component_id").toString())
                         .getString("amount")
                         +" "
                         +productData
                        .getJSONObject("components")
                        .getJSONObject(components.getJSONObject(i).get("component_id").toString())
                        .getString("name")
                        +"<br>";
        }

        Log.d("product desc", productDesc);
        return productDesc;
    }

    /**
     * Clears the list, then appends one MacroEntry per product found under calorieDeficit, then
     * key, then type. Any exception stops the loop and is only printed. The list then keeps the
     * products added before the failure, or stays empty when productData is null or the key is
     * absent. Returns the same list instance it was given.
     */
    private List<MacroEntry> loadProducts(String key, String type, List<MacroEntry> list){

        if(list.size()>0)
            list.clear();

        try {
            JSONArray products = productData.getJSONObject("calorieDeficit").getJSONObject(key).getJSONArray(type);

            for (int i = 0; i < products.length(); i++) {

                JSONObject product = products.getJSONObject(i);

                JSONArray components =  product.getJSONArray("components");

                MacroEntry item = new MacroEntry(
                        product.getString("image"),
                        components.getJSONObject(0).getString("desc"),
                        buildProductDescription(components),
                        buildComponents(components)
                );

                list.add(item);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }


    private void bindEnergyRequirementInput(View view){
        energyRequirementInput = (EditText) view.findViewById(R.id.et_energy_req);

    }

    /**
     * Stores the context directly on the instance; the Bundle stays empty and carries no
     * arguments.
     */
    public static EnergyDeficitCalcFragment newInstance(Context context) {

        EnergyDeficitCalcFragment fragment = new EnergyDeficitCalcFragment();
        Bundle args = new Bundle();

        fragment.appContext = context;

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Makes one ComponentItem per entry. quantity, calories and desc come from the entry; name
     * and amount come from the shared component looked up by component_id. A missing "desc"
     * becomes "", but a missing quantity or calories throws.
     */
    private List<ComponentItem> buildComponents(JSONArray components) throws JSONException {
        List<ComponentItem> list = new ArrayList();

        for (int i = 0; i < components.length(); i++) {

            JSONObject component = productData
                    .getJSONObject("components")
                    .getJSONObject(components.getJSONObject(i).get("component_id").toString());


            String description = "";

            if(components.getJSONObject(i).has("desc")){
                description = components.getJSONObject(i).get("desc").toString();
            }

            ComponentItem item = new ComponentItem(
                    component.getString("name"),
                    components.getJSONObject(i).get("quantity").toString(),
                    components.getJSONObject(i).get("calories").toString(),
                    component.getString("amount"),
                    description,
                    components.getJSONObject(i).get("component_id").toString()
            );

            list.add(item);

        }

        return list;
    }

    /**
     * Example: a requirement of 1800 and an intake of 1420 give "380 kcal". "%.0f" rounds, so 1800
     * and 1420.6 give "379 kcal". A 0 in either input blanks the text.
     */
    private void updateDeficitText(double energyRequirement, double currentIntake){
        if(currentIntake==0 || energyRequirement ==0)
            resultText.setText("");
        else
            resultText.setText(String.format("%.0f", energyRequirement-currentIntake)+" kcal");
    }

    private void bindModuleContainer(View view){
        moduleContainer = (LinearLayout) view.findViewById(R.id.ll_module_container);
    }

    private void bindProceedButton(View view){
        proceedButton = (Button) view.findViewById(R.id.btn_proceed);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String category="";

                // An empty result means an input is missing, zero or not a number; in that case a
                // press does nothing.
                if(resultText.getText().length()>0){

                    // Map the deficit to the category key used in the product data
                    int answer = Integer.parseInt(resultText.getText().toString().replace(" kcal",""));
                    // Bands are 100 wide and keyed by their rounded value: 380 → "400", 949 →
                    // "900", and 349 or less, an intake above the requirement included, → "300".
                    // 950 and above maps to "1000".
                    if(answer<=349){
                        category = "300";
                    }else if(answer >=350 && answer<=449){
                        category = "400";
                    }else if(answer >=450 && answer<=549){
                        category = "500";
                    }else if(answer >=550 && answer<=649){
                        category = "600";
                    }else if(answer >=650 && answer<=749){
                        category = "700";
                    }else if(answer >=750 && answer<=849){
                        category = "800";
                    }else if(answer >=850 && answer<=949){
                        category = "900";
                    }else{
                        category = "1000";
                    }

                    showProductsForCategory(category);
                }
            }
        });
    }

    /**
     * Refills the four lists for the chosen band, then passes them to the host in the order sweet,
     * savoury, neutral, combination. These strings are also the JSON type keys.
     */
    private void showProductsForCategory(String category) {

        sweetItems = loadProducts(category,"sweet",sweetItems);
        savouryItems = loadProducts(category,"savoury",savouryItems);
        neutralItems = loadProducts(category,"neutral",neutralItems);
        comboItems =   loadProducts(category,"combination",comboItems);

        callback.showProductCatalogue(sweetItems,savouryItems,neutralItems, comboItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_energy_deficit_calc, container, false);
        // Must come before setupViews, which attaches a watcher to this field.
        bindEnergyRequirementInput(view);

        try {
            // A failure here is only logged, and the view is still built.
            loadProductData();
        }catch (Exception e){
            e.printStackTrace();
        }

        bindModuleContainer(view);
        bindProceedButton(view);
        setupViews();
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement CompendiumHost.
        callback = (CompendiumHost) context;
        appContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


}
