/*
 * Drives the BMI screen through its real views under Robolectric, as a user would. Focusing a
 * height or weight field must raise the picker wheel, a value is then scrolled to and tapped on
 * the wheel, and the result row is read. The answer updates with no button, so it is read straight
 * after each pick. Views are found by position, because the screen's column holds the height row,
 * the weight row and the result row in that order.
 */
package com.milenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.milenia.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The BMI calculator as a user runs it: focus a field, pick its value from the wheel, read the
 * BMI row.
 */
@RunWith(RobolectricTestRunner.class)
public class BmiCalculatorTest {

    /**
     * Indexes of the rows inside the BMI column; the result row is index 2, which only answer
     * uses.
     */
    private static final int HEIGHT = 0;
    private static final int WEIGHT = 1;

    @Test
    public void picksHeightAndWeightInBothUnits() {
        MainActivity main = openBmi();
        assertTrue(Ui.texts(main.findViewById(R.id.fl_fragment_container))
                .containsAll(Arrays.asList("Height", "ft + in", "cm", "Weight", "st + lbs", "kg", "BMI")));

        // Metric is the default, so the first field of the height row offers centimetres.
        focus(main, HEIGHT, R.id.et_field_one_entry);
        assertPicker(main, R.array.cm);
        pick(main, "175");
        assertEquals("175", entry(main, HEIGHT, R.id.et_field_one_entry).getText().toString());
        // With only the height set, the answer stays empty.
        assertEquals("", answer(main));
        focus(main, WEIGHT, R.id.et_field_one_entry);
        assertPicker(main, R.array.kilos);
        pick(main, "70");
        assertEquals("70", entry(main, WEIGHT, R.id.et_field_one_entry).getText().toString());
        // 70 / 1.75² = 22.86, shown to one decimal and followed by its band.
        assertEquals("22.9 (normal weight)", answer(main));
        // Done hides the picker by fading it to alpha 0, not by removing it.
        Ui.click(main, R.id.bt_done_on_wheel);
        assertEquals(0f, main.findViewById(R.id.picker_ui_view).getAlpha(), 0f);

        // The first toggle of each row switches it to imperial, which adds a second field: feet
        // and inches, stone and pounds.
        toggle(main, HEIGHT, R.id.btn_toggle_one);
        toggle(main, WEIGHT, R.id.btn_toggle_one);
        assertEquals(Arrays.asList("Height", "ft + in", "cm", "ft", "in"), Ui.texts(row(main, HEIGHT)));
        assertEquals(Arrays.asList("Weight", "st + lbs", "kg", "st", "lbs"), Ui.texts(row(main, WEIGHT)));
        focus(main, HEIGHT, R.id.et_field_one_entry);
        assertPicker(main, R.array.feet);
        pick(main, "5");
        focus(main, HEIGHT, R.id.et_field_two_entry);
        assertPicker(main, R.array.inches);
        pick(main, "10");
        focus(main, WEIGHT, R.id.et_field_one_entry);
        assertPicker(main, R.array.stone);
        pick(main, "10");
        focus(main, WEIGHT, R.id.et_field_two_entry);
        assertPicker(main, R.array.pounds);
        pick(main, "7");
        // 70 in = 1.778 m; 10 st 7 lb = 66.68 kg
        assertEquals("21.1 (normal weight)", answer(main));

        // Clearing one input empties the answer again.
        entry(main, HEIGHT, R.id.et_field_one_entry).setText("");
        assertEquals("", answer(main));
    }

    @Test
    public void showsEachBandFromItsLowerBound() {
        MainActivity main = openBmi();
        // Height is fixed at 200 cm once, and the weight field keeps focus, so each pick below
        // changes only the weight.
        focus(main, HEIGHT, R.id.et_field_one_entry);
        pick(main, "200");
        focus(main, WEIGHT, R.id.et_field_one_entry);
        // at 2 m the BMI is a quarter of the weight
        String[][] cases = {
                {"73", "18.3 (underweight)"}, {"74", "18.5 (normal weight)"},
                {"99", "24.8 (normal weight)"}, {"100", "25.0 (overweight)"},
                {"119", "29.8 (overweight)"}, {"120", "30.0 (obese)"},
                {"159", "39.8 (obese)"}, {"160", "40.0 (extremely obese)"}};
        // The cases come in pairs, a weight just under a band's lower bound and one exactly at it:
        // 74 / 4 = 18.5 is the first normal value, 100 / 4 = 25.0 the first overweight one, 120 /
        // 4 = 30.0 obese and 160 / 4 = 40.0 extremely obese.
        for (String[] c : cases) {
            pick(main, c[0]);
            // The weight is the assertion message, so a failure names its case.
            assertEquals(c[0] + " kg", c[1], answer(main));
        }
    }

    @Test
    public void imperialPartsCountAsZeroUntilPickedAndTogglingBackClears() {
        MainActivity main = openBmi();
        toggle(main, HEIGHT, R.id.btn_toggle_one);
        toggle(main, WEIGHT, R.id.btn_toggle_one);
        // Stone is picked before any height, and for height only the feet, so the unpicked inches
        // and pounds must count as 0 for an answer to appear.
        focus(main, WEIGHT, R.id.et_field_one_entry);
        pick(main, "11");
        focus(main, HEIGHT, R.id.et_field_one_entry);
        pick(main, "6");
        // 6 ft 0 in = 1.8288 m; 11 st 0 lb = 69.85 kg
        assertEquals("20.9 (normal weight)", answer(main));
        focus(main, HEIGHT, R.id.et_field_two_entry);
        pick(main, "6");
        // 6 ft 6 in = 1.9812 m
        assertEquals("17.8 (underweight)", answer(main));
        focus(main, WEIGHT, R.id.et_field_two_entry);
        pick(main, "13");
        // 11 st 13 lb = 75.75 kg
        assertEquals("19.3 (normal weight)", answer(main));

        // The second toggle switches height back to metric, which drops the imperial fields and
        // empties the answer.
        toggle(main, HEIGHT, R.id.btn_toggle_two);
        assertEquals("", answer(main));
        assertEquals(Arrays.asList("Height", "ft + in", "cm"), Ui.texts(row(main, HEIGHT)));
        focus(main, HEIGHT, R.id.et_field_one_entry);
        assertPicker(main, R.array.cm);
    }

    /**
     * Starts the app and opens the BMI calculator from its menu entry.
     */
    private static MainActivity openBmi() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_bmi_calc);
        return main;
    }

    /** The rows of the BMI screen: height, weight, then the result. */
    private static View row(MainActivity main, int n) {
        // The column is the first child of the toggle container, and its children are the rows
        // that HEIGHT, WEIGHT and 2 count.
        ViewGroup column = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_toggle_container)).getChildAt(0);
        return column.getChildAt(n);
    }

    private static EditText entry(MainActivity main, int row, int id) {
        return row(main, row).findViewById(id);
    }

    /**
     * Returns "" while either input is incomplete, as the tests expect.
     */
    private static String answer(MainActivity main) {
        return ((TextView) row(main, 2).findViewById(R.id.txt_result_answer)).getText().toString();
    }

    private static void toggle(MainActivity main, int row, int id) {
        row(main, row).findViewById(id).performClick();
        // Idling lets the click's layout changes finish before the next lookup.
        Ui.idle(main);
    }

    private static void focus(MainActivity main, int row, int id) {
        // requestFocus must succeed, and focus alone, with no tap, must make the picker visible at
        // alpha 1.
        assertTrue(entry(main, row, id).requestFocus());
        Ui.idle(main);
        assertEquals(1f, main.findViewById(R.id.picker_ui_view).getAlpha(), 0f);
    }

    private static ListView wheel(MainActivity main) {
        // The wheel's ListView is the picker's first child.
        return (ListView) ((PickerUI) main.findViewById(R.id.picker_ui_view)).getChildAt(0);
    }

    private static void assertPicker(MainActivity main, int array) {
        // Compares item by item, in order, with the string array resource that the focused field
        // should offer.
        ListView list = wheel(main);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(String.valueOf(list.getItemAtPosition(i)));
        }
        assertEquals(Arrays.asList(main.getResources().getStringArray(array)), items);
    }

    /** Scrolls the wheel to the value's row and taps it. */
    private static void pick(MainActivity main, String value) {
        ListView list = wheel(main);
        // Linear search for the value's adapter position, so the value must be on the wheel.
        int position = 0;
        while (!value.equals(list.getItemAtPosition(position))) {
            position++;
        }
        // setSelection scrolls the row into view, and idling lays it out; a ListView has child
        // views only for visible rows, so the child index is the position minus the first visible
        // position.
        list.setSelection(position);
        Ui.idle(main);
        View rowView = list.getChildAt(position - list.getFirstVisiblePosition());
        // Checks that the view about to be tapped really shows the value.
        assertEquals(value, ((TextView) rowView).getText().toString());
        // The click goes through the wheel's item listener, which fills the focused field.
        list.performItemClick(rowView, position, list.getItemIdAtPosition(position));
        Ui.idle(main);
    }
}
