/*
 * Exercises the three ketogenic calculators under Robolectric, each reached through ketoMenu(),
 * which starts MainActivity on the ketogenic menu. For the classic calculator, proceed() fills
 * energy, weight and protein per kg and taps Proceed. That either keeps ClassicKetoCalcFragment
 * with a toast or opens KetoResultsFragment, whose ratio panel recomputes the gram rows. The
 * modified and MCT calculators recompute as calories are typed or MultiSlider thumbs are moved,
 * and outputs are compared as the flattened texts of their containers. Rejected input is detected
 * through ShadowToast's latest text and its shown count.
 */
package com.milenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.milenia.activities.MainActivity;
import com.milenia.calculator.ClassicKetoCalcFragment;
import com.milenia.calculator.KetoResultsFragment;
import com.milenia.calculator.LocalPdfFragment;
import com.milenia.calculator.MediumChainKetoCalcFragment;
import com.milenia.calculator.MediumChainKetoResultFragment;

import io.apptik.widget.MultiSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The three ketogenic calculators (classic, modified, MCT) and their guides, reached from the
 * ketogenic menu of the calculator menu.
 */
@RunWith(RobolectricTestRunner.class)
public class KetoCalculatorsTest {

    @Test
    public void classicCalculatorShowsGramRowsForChosenRatio() {
        MainActivity main = ketoMenu();
        Ui.click(main, R.id.ll_classic_keto);
        assertEquals(main.getString(R.string.classcic_keto), title(main));
        List<String> form = Ui.texts(main.findViewById(R.id.ll_module_container));
        // Before any result, the module container holds only the protein field's label and unit.
        assertEquals(Arrays.asList("Protein, g per kg:", "g/kg"), form);

        // 20 kg at 1.0 g per kg gives 20 g of protein, which appears below as "20.0".
        proceed(main, "1000", "20", "1.0");
        assertTrue(Ui.screen(main) instanceof KetoResultsFragment);
        // Until a ratio is chosen the results screen shows only labels, with no values.
        assertEquals(Arrays.asList("Macronutrients per day", "Fat (g):", "Protein (g):",
                "Carbohydrate (g):"), Ui.texts(main.findViewById(R.id.ll_module_container)));

        View panel = main.findViewById(R.id.ll_ratio_container);
        Ui.click(main, R.id.txt_selected_ratio);
        // Tapping the selected ratio expands the panel; choosing a ratio collapses it back to a
        // height of 0 and recomputes the rows.
        assertTrue(panel.getHeight() > 0);
        Ui.click(main, R.id.txt_three_to_one);
        assertEquals(0, panel.getHeight());
        assertEquals("3:1", ((TextView) main.findViewById(R.id.txt_selected_ratio)).getText());
        // At 3:1 with 1000 kcal and 20 g of protein the rows read fat 97, protein 20.0 and
        // carbohydrate 12.5.
        assertEquals(Arrays.asList("Macronutrients per day", "Fat (g):", "97", "Protein (g):", "20.0",
                "Carbohydrate (g):", "12.5"), Ui.texts(main.findViewById(R.id.ll_module_container)));
    }

    @Test
    public void classicCalculatorNeedsAllFieldsAndProteinFrom0_8To1_5() {
        MainActivity main = ketoMenu();
        Ui.click(main, R.id.ll_classic_keto);

        proceed(main, "1000", "", "1.0");
        assertEquals("Please enter a value in all fields", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.screen(main) instanceof ClassicKetoCalcFragment);
        // A lone decimal point is no value either.
        proceed(main, ".", "20", "1.0");
        assertEquals("Please enter a value in all fields", ShadowToast.getTextOfLatestToast());
        // The previous toast had the same text, so clearing the record first ensures the next
        // assertion sees a toast raised by this attempt.
        ShadowToast.reset();
        proceed(main, "1000", ".", "1.0");
        assertEquals("Please enter a value in all fields", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.screen(main) instanceof ClassicKetoCalcFragment);

        // Outside values and a lone "." in the protein field pass the all-fields check and get the
        // range message instead.
        for (String outside : new String[]{"0.79", "1.51", "."}) {
            proceed(main, "1000", "20", outside);
            assertEquals("Please enter a protein requirement between 0.8g and 1.5g.",
                    ShadowToast.getTextOfLatestToast());
            assertTrue(Ui.screen(main) instanceof ClassicKetoCalcFragment);
        }

        // The toast count is taken before the boundary values; an unchanged count afterwards shows
        // that 0.8 and 1.5 are accepted without a toast, so both bounds are inclusive.
        int toasts = ShadowToast.shownToastCount();
        for (String edge : new String[]{"0.8", "1.5"}) {
            proceed(main, "1000", "20", edge);
            assertTrue(edge, Ui.screen(main) instanceof KetoResultsFragment);
            // Back returns to the calculator with the energy and weight still filled in, so the
            // loop only retypes them.
            main.onBackPressed();
            assertTrue(Ui.screen(main) instanceof ClassicKetoCalcFragment);
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Every ratio of the panel for 1000 kcal, 17.7 kg and 1.5 g/kg (26.55 g of protein). */
    @Test
    public void ratioTableGivesFatProteinAndCarbohydrateForEachRatio() {
        MainActivity main = ketoMenu();
        Ui.click(main, R.id.ll_classic_keto);
        // 17.7 kg at 1.5 g per kg is 26.55 g of protein, shown in every row as 27.0.
        proceed(main, "1000", "17.7", "1.5");

        int[] ratios = {R.id.txt_one_to_one, R.id.txt_one_half_to_one, R.id.txt_two_to_one,
                R.id.txt_two_half_to_one, R.id.txt_three_to_one, R.id.txt_three_half_to_one,
                R.id.txt_four_to_one};
        String[][] rows = {
                {"1:1", "77", "50.5"}, {"1.5:1", "86", "30.5"}, {"2:1", "92", "18.0"},
                {"2.5:1", "95", "10.5"}, {"3:1", "97", "5.5"}, {"3.5:1", "99", "0.5"},
                // 25 g of carbohydrate energy less 26.55 g of protein: -1.55 shows as -1.0.
                {"4:1", "100", "-1.0"}};
        for (int i = 0; i < ratios.length; i++) {
            // The panel is reopened before each choice because selecting a ratio collapses it.
            Ui.click(main, R.id.txt_selected_ratio);
            Ui.click(main, ratios[i]);
            assertEquals(rows[i][0], ((TextView) main.findViewById(R.id.txt_selected_ratio)).getText());
            assertEquals(rows[i][0], Arrays.asList("Macronutrients per day", "Fat (g):", rows[i][1],
                    "Protein (g):", "27.0", "Carbohydrate (g):", rows[i][2]),
                    Ui.texts(main.findViewById(R.id.ll_module_container)));
        }
    }

    /** Protein rounds to a whole gram, carbohydrate down to a half gram; a half stays. */
    @Test
    public void proteinRoundsToWholeAndCarbohydrateToHalfGrams() {
        String[][] cases = {
                // energy, weight, protein/kg, protein row, carbohydrate row (at 3:1)
                {"1000", "20.2", "1.2", "24.0", "8.0"},   // 24.24 and 8.26
                {"1200", "17", "1.5", "26.0", "13.5"},    // 25.5 and 39 - 25.5
        };
        for (String[] c : cases) {
            // A fresh activity is started for each case so no values carry over from the previous
            // one.
            MainActivity main = ketoMenu();
            Ui.click(main, R.id.ll_classic_keto);
            // In the second case 17 kg at 1.5 g per kg gives 25.5 g, which shows as 26.0, so a
            // half gram of protein rounds up.
            proceed(main, c[0], c[1], c[2]);
            Ui.click(main, R.id.txt_selected_ratio);
            Ui.click(main, R.id.txt_three_to_one);
            List<String> shown = Ui.texts(main.findViewById(R.id.ll_module_container));
            // Indexes 4 and 6 of the flattened list are the protein and carbohydrate values, after
            // the heading, the fat label and value, and the protein label.
            assertEquals(c[1], Arrays.asList(c[3], c[4]), Arrays.asList(shown.get(4), shown.get(6)));
        }
    }

    @Test
    public void modifiedCalculatorGivesMinimumFatFromCaloriesAndSlider() {
        MainActivity main = ketoMenu();
        Ui.click(main, R.id.ll_modified_keto);
        assertEquals(main.getString(R.string.modified_keto), title(main));
        View outputs = main.findViewById(R.id.ll_module_container);
        EditText calories = main.findViewById(R.id.et_cal_entry);

        calories.setText("2000");
        Ui.idle(main);
        // At 2000 kcal and the initial 60% share the minimum fat is 134 g; at 50% it is 112 g.
        // Both match kcal × share / 9 rounded up (133.3 and 111.1).
        assertEquals("60%", text(main, R.id.txt_fat_percentage));
        assertEquals(Arrays.asList("Protein per day (g):", "Moderate Intake",
                "Minimum fat per day (g):", "134"), Ui.texts(outputs));

        ((MultiSlider) main.findViewById(R.id.seek_fat)).getThumb(0).setValue(50);
        Ui.idle(main);
        assertEquals("50%", text(main, R.id.txt_fat_percentage));
        assertEquals("112", Ui.texts(outputs).get(3));
        ((MultiSlider) main.findViewById(R.id.seek_carbs)).getThumb(0).setValue(20);
        Ui.idle(main);
        // The carbohydrate slider's value is shown in grams, not as a percentage.
        assertEquals("20g", text(main, R.id.txt_carbs_grams));

        calories.setText("");
        Ui.idle(main);
        // Emptying the calories removes both values, including the "Moderate Intake" protein text.
        assertEquals(Arrays.asList("Protein per day (g):", "Minimum fat per day (g):"),
                Ui.texts(outputs));

        // A lone decimal point, as a typed ".5" starts, gives no fat yet, nor does the slider.
        calories.setText(".");
        ((MultiSlider) main.findViewById(R.id.seek_fat)).getThumb(0).setValue(60);
        ((MultiSlider) main.findViewById(R.id.seek_carbs)).getThumb(0).setValue(10);
        Ui.idle(main);
        // The fat label still follows the slider to 60%; only the gram row stays empty.
        assertEquals("60%", text(main, R.id.txt_fat_percentage));
        assertEquals(Arrays.asList("Protein per day (g):", "Moderate Intake",
                "Minimum fat per day (g):"), Ui.texts(outputs));
    }

    @Test
    public void mctCalculatorShowsSharesServingsAndTotal() {
        MainActivity main = ketoMenu();
        Ui.click(main, R.id.ll_medium_chain_keto);
        assertEquals(main.getString(R.string.medium_keto), title(main));
        // LCT starts at 52% before any slider moves; an energy of "." then keeps Proceed on the
        // calculator.
        assertEquals("52%", text(main, R.id.et_lct_answer));
        ((EditText) main.findViewById(R.id.et_energy_answer)).setText(".");
        Ui.click(main, R.id.btn_proceed);
        assertTrue(Ui.screen(main) instanceof MediumChainKetoCalcFragment);

        ((MultiSlider) main.findViewById(R.id.seek_mct)).getThumb(0).setValue(40);
        ((MultiSlider) main.findViewById(R.id.seek_protein)).getThumb(0).setValue(10);
        ((MultiSlider) main.findViewById(R.id.seek_carbs)).getThumb(0).setValue(15);
        Ui.idle(main);
        // LCT is the remainder of the other three shares: 100 − 40 − 10 − 15 = 35%.
        assertEquals(Arrays.asList("40%", "10%", "15%", "35%"), Arrays.asList(
                text(main, R.id.txt_mct_percentage), text(main, R.id.txt_protein_percentage),
                text(main, R.id.txt_carbs_percentage), text(main, R.id.et_lct_answer)));

        ((EditText) main.findViewById(R.id.et_energy_answer)).setText("1000");
        Ui.click(main, R.id.btn_proceed);
        assertTrue(Ui.screen(main) instanceof MediumChainKetoResultFragment);
        // Each row shows a share of the 1000 kcal and its grams: 400 kcal is 44 g (400 / 9 =
        // 44.4), 100 kcal is 25 g (100 / 4), 150 kcal is 38 g (37.5) and 350 kcal is 39 g (38.9).
        assertEquals(Arrays.asList(
                "MCT:", "40%", "44g", "400kcal",
                "Protein (Fat adjusted):", "10%", "25g", "100kcal",
                "Carbohydrate:", "15%", "38g", "150kcal",
                "LCT:", "35%", "39g", "350kcal"), Ui.texts(main.findViewById(R.id.re_summary)));
        // The total is the entered energy shown as a decimal number.
        assertEquals("1000.0kcal", text(main, R.id.txt_total_value));
        // Carbohydrate choices split its 38 g into servings, rounded to the nearest whole count:
        // 38 / 5 = 7.6 gives 8 and 38 / 10 = 3.8 gives 4.
        assertEquals(Arrays.asList(
                "Protein", "4 x 6g",
                "Carbohydrate", "38 x 1g or 8 x 5g or 4 x 10g",
                "LCT", "5 x 5g"), Ui.texts(main.findViewById(R.id.re_choices)));
    }

    @Test
    public void guideButtonsOpenTheirBundledPdfs() {
        // Each entry holds the calculator's menu row, its guide button and the number in the
        // expected PDF file name.
        int[][] guides = {
                {R.id.ll_classic_keto, R.id.btn_guide_ckd, 100},
                {R.id.ll_modified_keto, R.id.btn_guide_mkc, 102},
                {R.id.ll_medium_chain_keto, R.id.btn_guide_mctkd, 101}};
        for (int[] guide : guides) {
            MainActivity main = ketoMenu();
            Ui.click(main, guide[0]);
            Ui.click(main, guide[1]);
            Fragment shown = Ui.screen(main);
            assertTrue(shown instanceof LocalPdfFragment);
            assertEquals("compendium_item_" + guide[2] + ".pdf",
                    shown.getArguments().getString("file_name"));
            // Opening a guide retitles the screen with the compendium title, and a page count
            // above zero shows that the bundled PDF loaded.
            assertEquals(main.getString(R.string.compendium), title(main));
            assertTrue(((PDFView) main.findViewById(R.id.pdf_viewer_local)).getPageCount() > 0);
        }
    }

    /**
     * Starts a fresh activity and asserts the ketogenic title, so every test begins at the same
     * menu.
     */
    private static MainActivity ketoMenu() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_keto_calc);
        assertEquals(main.getString(R.string.ketogenic_calculator), title(main));
        return main;
    }

    /** Types the classic calculator's three fields and taps Proceed. */
    private static void proceed(MainActivity main, String energy, String weight, String protein) {
        ((EditText) main.findViewById(R.id.et_energy_req)).setText(energy);
        ((EditText) main.findViewById(R.id.et_current_weight)).setText(weight);
        // The protein field is looked up inside the module container, so only an et_answer within
        // the module's rows is matched.
        LinearLayout module = main.findViewById(R.id.ll_module_container);
        ((EditText) module.findViewById(R.id.et_answer)).setText(protein);
        Ui.click(main, R.id.btn_proceed);
    }

    private static String title(MainActivity main) {
        return text(main, R.id.txt_title);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
