/*
 * Checks the DRV calculator through the app's views. The input screen takes a gender button, an
 * age band from a spinner and a weight in kg or in stones and pounds, and proceeding shows
 * DrvCalcResultFragment with three header texts and three collapsible lists. The lists come from
 * JSON keyed by gender, then band, then "other", "vitamins" and "minerals": either the asset
 * json/drv_values.json or a string passed straight to MainActivity.showDrvResults. A list stays
 * hidden until its header is tapped, so the checks tap a header before reading its rows.
 */
package com.milenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.milenia.activities.MainActivity;
import com.milenia.calculator.DrvCalcResultFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 * The DRV calculator: gender, age band and weight in, the reference values of that band out.
 */
@RunWith(RobolectricTestRunner.class)
public class DrvCalculatorTest {

    @Test
    public void femaleAdultWithWeightSeesHerReferenceValues() {
        // Weight goes into field one in kg, the default unit.
        MainActivity main = openDrv();
        Ui.click(main, R.id.btn_female);
        pickAge(main, "19-50 years");
        ((EditText) main.findViewById(R.id.et_field_one_entry)).setText("65");
        Ui.click(main, R.id.btn_proceed);

        assertTrue(Ui.screen(main) instanceof DrvCalcResultFragment);
        List<String> shown = Ui.texts(main.findViewById(R.id.fl_fragment_container));
        // The headers come first among the container's texts: gender, age, then the weight with
        // "KG" appended.
        assertEquals("Gender: Female", shown.get(0));
        assertEquals("Age: 19-50 years", shown.get(1));
        assertEquals("Weight: 65KG", shown.get(2));

        // Each header tap expands its list.
        Ui.click(main, R.id.ll_rni_protein);
        Ui.click(main, R.id.ll_rni_vitamins);
        Ui.click(main, R.id.ll_rni_minerals);
        // Protein is one row of title and value, with the unit joined to the value.
        assertEquals("[Protein, 45g]", Ui.texts(main.findViewById(R.id.re_rni_protein)).toString());
        List<String> vitamins = Ui.texts(main.findViewById(R.id.re_rni_vitamins));
        // Vitamin rows have two texts each, so 18 texts are 9 rows, and texts 14 and 15 make the
        // eighth row.
        assertEquals(18, vitamins.size());
        assertEquals("[Vitamin A, 600µg]", vitamins.subList(0, 2).toString());
        assertEquals("[Vitamin C, 40mg]", vitamins.subList(14, 16).toString());
        List<String> minerals = Ui.texts(main.findViewById(R.id.re_rni_minerals));
        // Mineral rows add a third text for the second unit, so 33 texts are 11 rows, and texts 18
        // to 20 make the seventh row.
        assertEquals(33, minerals.size());
        assertEquals("[Iron, 15mg, 265µmol]", minerals.subList(18, 21).toString());

        // A second tap hides a list, a third shows it again.
        Ui.click(main, R.id.ll_rni_vitamins);
        // A hidden list contributes no texts.
        assertTrue(Ui.texts(main.findViewById(R.id.re_rni_vitamins)).isEmpty());
        assertFalse(main.findViewById(R.id.re_rni_vitamins).isShown());
        Ui.click(main, R.id.ll_rni_vitamins);
        assertEquals(18, Ui.texts(main.findViewById(R.id.re_rni_vitamins)).size());
    }

    @Test
    public void weightIsShownInTheUnitsEnteredOrAsNotAvailable() {
        MainActivity main = openDrv();
        // With nothing chosen the defaults show: Male, the first band, and an empty weight shown
        // as N/A.
        Ui.click(main, R.id.btn_proceed);
        List<String> shown = Ui.texts(main.findViewById(R.id.fl_fragment_container));
        assertEquals("[Gender: Male, Age: 0-3 months, Weight: N/A]", shown.subList(0, 3).toString());

        main.onBackPressed();
        Ui.idle(main);
        // Back on the input screen, the toggle switches the weight to stones and pounds, with the
        // pounds in field two.
        Ui.click(main, R.id.btn_toggle_one);
        ((EditText) main.findViewById(R.id.et_field_one_entry)).setText("10");
        ((EditText) main.findViewById(R.id.et_field_two_entry)).setText("5");
        Ui.click(main, R.id.btn_proceed);
        assertEquals("Weight: 10 st 5 lbs",
                Ui.texts(main.findViewById(R.id.fl_fragment_container)).get(2));
    }

    /** Every band of the spinner, for both genders, fills all three lists from the data file. */
    @Test
    public void everyAgeBandOfBothGendersHasItsValues() throws Exception {
        MainActivity main = openDrv();
        // The expected counts come from the same asset the app reads, so the test follows changes
        // to the data.
        JSONObject drv = new JSONObject(asset(main, "json/drv_values.json"));
        List<Object> bands = ((MaterialSpinner) main.findViewById(R.id.spin_drv_age)).getItems();
        // 11 bands for each of two genders: 22 result screens in all.
        assertEquals(11, bands.size());
        for (String gender : new String[]{"Male", "Female"}) {
            for (Object band : bands) {
                // Gender and band are set again on each round, before every proceed.
                Ui.click(main, gender.equals("Male") ? R.id.btn_male : R.id.btn_female);
                pickAge(main, band.toString());
                Ui.click(main, R.id.btn_proceed);
                JSONObject values = drv.getJSONObject(gender.toLowerCase()).getJSONObject(band.toString());
                String where = gender + " " + band;
                // Protein is always a single row.
                assertEquals(where, 1, rows(main, R.id.ll_rni_protein, R.id.re_rni_protein));
                assertEquals(where, values.getJSONArray("vitamins").length(),
                        rows(main, R.id.ll_rni_vitamins, R.id.re_rni_vitamins));
                assertEquals(where, values.getJSONArray("minerals").length(),
                        rows(main, R.id.ll_rni_minerals, R.id.re_rni_minerals));
                // Every band must have at least 9 vitamins and 11 minerals, the counts seen above
                // for adult women.
                assertTrue(where, values.getJSONArray("vitamins").length() >= 9);
                assertTrue(where, values.getJSONArray("minerals").length() >= 11);
                // Back returns to the input screen for the next round.
                main.onBackPressed();
                Ui.idle(main);
            }
        }
    }

    /** Data that does not hold the chosen band, or is no JSON at all: labels, but no lists. */
    @Test
    public void headersShowNothingWhenTheDataLacksTheBand() {
        // The first string is valid JSON whose male object has no bands, so the band lookup fails;
        // the second can't be parsed at all.
        for (String json : new String[]{"{\"male\": {}}", "not json"}) {
            MainActivity main = Ui.startMain();
            // Called directly, skipping the input screen, with "N/A" as the weight.
            main.showDrvResults("Male", "19-50 years", "N/A", json);
            Ui.idle(main);
            assertEquals("Age: 19-50 years",
                    Ui.texts(main.findViewById(R.id.fl_fragment_container)).get(1));
            Ui.click(main, R.id.ll_rni_protein);
            Ui.click(main, R.id.ll_rni_minerals);
            RecyclerView protein = main.findViewById(R.id.re_rni_protein);
            // The protein list never gets an adapter, and tapping its header doesn't show it.
            assertNull(protein.getAdapter());
            assertFalse(protein.isShown());
            assertFalse(main.findViewById(R.id.re_rni_minerals).isShown());
        }
    }

    @Test
    public void fractionalValuesAreShownAsTheDataGivesThem() {
        MainActivity main = Ui.startMain();
        // The JSON values are decimals: 14.5, 0.5, 6.9 and 0.1.
        main.showDrvResults("Male", "1-3 years", "N/A", "{\"male\": {\"1-3 years\": {"
                + "\"other\": [{\"title\": \"Protein\", \"value\": 14.5, \"unit\": \"g\"}],"
                + " \"vitamins\": [{\"title\": \"Thiamin\", \"value\": 0.5, \"unit\": \"mg\"}],"
                + " \"minerals\": [{\"title\": \"Iron\", \"value\": 6.9, \"unit\": \"mg\","
                + " \"second_value\": 0.1, \"second_unit\": \"mmol\"}]}}}");
        Ui.idle(main);
        Ui.click(main, R.id.ll_rni_protein);
        Ui.click(main, R.id.ll_rni_vitamins);
        Ui.click(main, R.id.ll_rni_minerals);
        // Values appear as the data gives them, not rounded, with the unit appended and no space.
        assertEquals("[Protein, 14.5g]", Ui.texts(main.findViewById(R.id.re_rni_protein)).toString());
        assertEquals("[Thiamin, 0.5mg]", Ui.texts(main.findViewById(R.id.re_rni_vitamins)).toString());
        assertEquals("[Iron, 6.9mg, 0.1mmol]", Ui.texts(main.findViewById(R.id.re_rni_minerals)).toString());
    }

    /**
     * Starts the app and opens the DRV calculator.
     */
    private static MainActivity openDrv() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_drv_calc);
        return main;
    }

    /** Opens the spinner and taps the band in its popup, as a user does. */
    private static void pickAge(MainActivity main, String band) {
        MaterialSpinner spinner = main.findViewById(R.id.spin_drv_age);
        // Returns early when the spinner already shows the band, such as the first band on a fresh
        // screen.
        if (spinner.getText().toString().equals(band)) {
            return;
        }
        spinner.expand();
        Ui.idle(main);
        ListView popup = spinner.getListView();
        ListAdapter items = popup.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(band)) {
                // The click goes through the popup's item listener at position i, which sets the
                // spinner's text, checked below.
                popup.performItemClick(null, i, items.getItemId(i));
                Ui.idle(main);
                assertEquals(band, spinner.getText().toString());
                return;
            }
        }
        // A band missing from the popup fails the test with the band's name.
        throw new AssertionError("no band " + band);
    }

    private static int rows(MainActivity main, int header, int list) {
        // The tap expands the list; a second tap on the same screen would collapse it, so each
        // list is counted once per result screen.
        Ui.click(main, header);
        RecyclerView view = main.findViewById(list);
        assertTrue(view.isShown());
        // Counts adapter items, that is rows, not texts.
        return view.getAdapter().getItemCount();
    }

    private static String asset(MainActivity main, String path) throws Exception {
        try (InputStream in = main.getAssets().open(path)) {
            // "\\A" matches only at the start of input, so next() returns the whole stream as one
            // token; the try block closes the stream.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
