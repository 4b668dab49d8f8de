/*
 * Tests the weight loss calculator by opening it from the home menu, typing into the rows' entry
 * fields and reading the shown answer. The answer is the change from the usual weight as a whole
 * percent of it. It stays blank until both weights are given and is signed "+" for zero or a gain.
 * Toggling a row to stone and pounds adds a second field, where 1 st is 14 lb. The stone case pins
 * 0.45 kg per pound.
 */
package com.milenia;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milenia.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The weight loss calculator as a user runs it: type the usual and current weight, read the
 * signed change.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightLossCalcTest {

    /**
     * Child indexes inside the module container's first child.
     */
    private static final int USUAL = 0;
    private static final int CURRENT = 1;

    @Test
    public void showsChangeFromUsualWeightInKilos() {
        MainActivity main = openWeightLoss();
        // Only the label and the two unit texts show, since the empty entry field adds no text.
        assertEquals(Arrays.asList("Usual weight", "st + lbs", "kg"), Ui.texts(row(main, USUAL)));
        assertEquals(Arrays.asList("Current weight", "st + lbs", "kg"), Ui.texts(row(main, CURRENT)));

        type(main, USUAL, R.id.et_field_one_entry, "80");
        assertEquals("", answer(main));
        type(main, CURRENT, R.id.et_field_one_entry, "72");
        // (72 − 80) / 80 = −10%.
        assertEquals("-10%", answer(main));
        type(main, CURRENT, R.id.et_field_one_entry, "88");
        // (88 − 80) / 80 = +10%.
        assertEquals("+10%", answer(main));
    }

    @Test
    public void signKeepsEqualWeightsPositiveRoundsToWholePercentAndClears() {
        MainActivity main = openWeightLoss();
        type(main, CURRENT, R.id.et_field_one_entry, "75");
        assertEquals("", answer(main));
        type(main, USUAL, R.id.et_field_one_entry, "75");
        // A zero change still carries the "+" sign.
        assertEquals("+0%", answer(main));
        type(main, CURRENT, R.id.et_field_one_entry, "70");
        // (70 − 75) / 75 ≈ −6.67%, which rounds to −7.
        assertEquals("-7%", answer(main));
        type(main, CURRENT, R.id.et_field_one_entry, "82.6");
        // (82.6 − 75) / 75 ≈ 10.13%, which rounds to +10.
        assertEquals("+10%", answer(main));
        type(main, USUAL, R.id.et_field_one_entry, "");
        assertEquals("", answer(main));
    }

    @Test
    public void stoneAndPoundsCountFourteenPoundsToTheStone() {
        MainActivity main = openWeightLoss();
        click(main, USUAL, R.id.btn_toggle_one);
        click(main, CURRENT, R.id.btn_toggle_one);
        // Stone mode shows two more texts, "st" and "lbs", for the stone and pound fields.
        assertEquals(Arrays.asList("Usual weight", "st + lbs", "kg", "st", "lbs"), Ui.texts(row(main, USUAL)));
        assertEquals(Arrays.asList("Current weight", "st + lbs", "kg", "st", "lbs"), Ui.texts(row(main, CURRENT)));

        type(main, USUAL, R.id.et_field_one_entry, "10");
        type(main, CURRENT, R.id.et_field_one_entry, "11");
        // 140 lb against 154 lb; an empty pounds field counts as 0
        assertEquals("+10%", answer(main));
        // With 161 lb against 140 lb, (161 − 140) / 140 = +15%.
        type(main, CURRENT, R.id.et_field_two_entry, "7");
        // 161 lb
        assertEquals("+15%", answer(main));
        // With 161 lb against 153 lb, (161 − 153) / 153 ≈ 5.2%, shown as +5%.
        type(main, USUAL, R.id.et_field_two_entry, "13");
        // 153 lb
        assertEquals("+5%", answer(main));

        // Switches the current row back to kilos, and the answer is blank until a kilo weight is
        // typed.
        click(main, CURRENT, R.id.btn_toggle_two);
        assertEquals("", answer(main));
        // (62 − 68.85) / 68.85 ≈ −9.95%, giving −10; at 0.4536 kg per pound it would be 69.40 kg
        // and −11%, so this pins 0.45.
        type(main, CURRENT, R.id.et_field_one_entry, "62");
        // 153 lb x 0.45 = 68.85 kg
        assertEquals("-10%", answer(main));
    }

    private static MainActivity openWeightLoss() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_weight_loss_calc);
        return main;
    }

    /** The rows of the screen: usual weight, then current weight. */
    private static View row(MainActivity main, int n) {
        // The container's first child holds the rows in screen order, usual weight first.
        ViewGroup frame = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_module_container)).getChildAt(0);
        return frame.getChildAt(n);
    }

    private static void type(MainActivity main, int row, int id, String text) {
        EditText field = row(main, row).findViewById(id);
        // The field takes focus before its text changes, as it would when a user types.
        field.requestFocus();
        field.setText(text);
        // Lets any update the text change posted run before the answer is read.
        Ui.idle(main);
    }

    private static void click(MainActivity main, int row, int id) {
        row(main, row).findViewById(id).performClick();
        Ui.idle(main);
    }

    private static String answer(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txt_answer)).getText().toString();
    }
}
