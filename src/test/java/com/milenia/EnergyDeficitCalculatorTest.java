/*
 * Drives the energy deficit screen of MainActivity under Robolectric, from the typed values to the
 * opened leaflet. Each test starts the activity, opens the calculator from its menu row and types
 * requirement and intake through enter(). It then reads back the result text, the catalogue rows
 * through products(), the type buttons' drawables through ticked(), and the leaflet screen's file
 * name through openedPdf(). Navigation runs from calculator to catalogue, details and leaflet, and
 * the tests step back with onBackPressed followed by Ui.idle before the next lookup. The helpers
 * turn views into strings and lists so one assertion compares a whole screen.
 */
package com.milenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.milenia.activities.MainActivity;
import com.milenia.calculator.EnergyDefProductDetailsFragment;
import com.milenia.calculator.EnergyDeficitCalcFragment;
import com.milenia.calculator.LocalPdfFragment;
import com.milenia.calculator.ProductCatalogueFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The energy deficit calculator: requirement and intake give a deficit, the deficit's band gives
 * a catalogue of products, a product its components, a component its leaflet.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyDeficitCalculatorTest {

    /**
     * The four type buttons in the order ticked() reports them; the band test clicks each one to
     * check that no type leaves the catalogue empty.
     */
    private static final int[] TYPES = {R.id.btn_sweet, R.id.btn_savoury, R.id.btn_neutral, R.id.btn_combo};

    @Test
    public void deficitLeadsToProductsTheirComponentsAndLeaflets() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_energy_def_calc);
        // 1800 less 1420 gives a deficit of 380, which lies at or above 350 and so falls in the
        // 400 band, as the band test's boundaries show; the details screen later totals 400.
        enter(main, "1800", "1420");
        assertEquals("380 kcal", text(main, R.id.txt_result_answer));

        Ui.click(main, R.id.btn_proceed);
        assertTrue(Ui.screen(main) instanceof ProductCatalogueFragment);
        // Before any type is clicked the catalogue opens on Combination, and ticked() also checks
        // that the other three buttons show the empty circle.
        assertEquals("[Combination]", ticked(main).toString());
        assertEquals("[1 x 50g Vitasavoury\n2 x 30ml Energy shot]", products(main).toString());

        Ui.click(main, R.id.btn_sweet);
        assertEquals("[Sweet]", ticked(main).toString());
        // For the 400 band the first Sweet row is 4 x 30ml Energy shot (400 / 100 shots); a
        // product with two components lists them on separate lines, which products() keeps because
        // it trims only the ends.
        assertEquals("[4 x 30ml Energy shot, 2 x 1 sachet Protein powder\n2 x 30ml Energy shot]",
                products(main).toString());
        Ui.tapRow(main, (RecyclerView) main.findViewById(R.id.re_energy_products), 0);
        assertTrue(Ui.screen(main) instanceof EnergyDefProductDetailsFragment);
        assertEquals("400", text(main, R.id.text_total_calories));
        // A single-component product hides the products label; the Combination product opened
        // below shows it.
        assertFalse(main.findViewById(R.id.txt_products).isShown());

        // Back returns to the catalogue, and Ui.idle lets that pop finish before the Combination
        // button is looked up.
        main.onBackPressed();
        Ui.idle(main);
        Ui.click(main, R.id.btn_combo);
        assertEquals("[Combination]", ticked(main).toString());
        Ui.tapRow(main, (RecyclerView) main.findViewById(R.id.re_energy_products), 0);
        assertEquals("400", text(main, R.id.text_total_calories));
        assertTrue(main.findViewById(R.id.txt_products).isShown());
        // Ui.texts flattens each component row into name, instructions, symbol, serving and
        // calories; the two rows' 200 and 200 make up the 400 total.
        assertEquals("[Vitasavoury, Make up 1 serving of Vitasavoury with hot water, as a soup or a"
                        + " sauce., ⚖, 1 x 50g, 200, Energy shot, Take 2 energy shots a day, spread"
                        + " between meals., ⚖, 2 x 30ml, 200]",
                Ui.texts(main.findViewById(R.id.re_deficit_items)).toString());

        // Row 1 is the Energy shot, which opens leaflet 35 as in componentsOpenTheirLeaflets.
        Ui.tapRow(main, (RecyclerView) main.findViewById(R.id.re_deficit_items), 1);
        assertEquals("compendium_item_35.pdf", openedPdf(main));
    }

    /** The deficit maps to its band; every band has products of every type, each drawable. */
    @Test
    public void deficitBandsFollowTheirBoundaries() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_energy_def_calc);
        // Each case is an intake against a fixed requirement of 2000, the shown deficit and the
        // expected band. 1651 gives 349 and band 300, while 1650 gives 350 and band 400, so each
        // band starts 50 below its value. 1500 kcal still maps to 1000, so the top band has no
        // upper end, and the negative deficit of -100 falls into the lowest band, 300.
        String[][] cases = {{"1651", "349 kcal", "300"}, {"1650", "350 kcal", "400"},
                {"1500", "500 kcal", "500"}, {"1400", "600 kcal", "600"}, {"1300", "700 kcal", "700"},
                {"1200", "800 kcal", "800"}, {"1051", "949 kcal", "900"}, {"1050", "950 kcal", "1000"},
                {"500", "1500 kcal", "1000"}, {"2100", "-100 kcal", "300"}};
        // One activity serves all cases; each pass ends with back and idle so the next values are
        // typed into the calculator again.
        for (String[] c : cases) {
            enter(main, "2000", c[0]);
            assertEquals(c[1], text(main, R.id.txt_result_answer));
            Ui.click(main, R.id.btn_proceed);
            for (int type : TYPES) {
                Ui.click(main, type);
                // The message carries the deficit text and the button id so a failure names the
                // band and type that came up empty.
                assertFalse(c[1] + " " + type, products(main).isEmpty());
            }
            Ui.click(main, R.id.btn_sweet);
            // The first Sweet row carries band / 100 shots, so band 700 expects "7 x 30ml Energy
            // shot".
            int shots = Integer.parseInt(c[2]) / 100;
            assertEquals(c[1], shots + " x 30ml Energy shot", products(main).get(0));
            main.onBackPressed();
            Ui.idle(main);
        }
    }

    @Test
    public void deficitShowsOnlyOnceBothValuesAreEntered() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_energy_def_calc);
        ((EditText) main.findViewById(R.id.et_energy_req)).setText("1800");
        // With only the requirement typed the result stays empty, and Proceed does not leave the
        // calculator.
        assertEquals("", text(main, R.id.txt_result_answer));
        Ui.click(main, R.id.btn_proceed);
        assertTrue(Ui.screen(main) instanceof EnergyDeficitCalcFragment);

        enter(main, "1800", "1420.6");
        // 1800 less 1420.6 is 379.4, which shows as 379 kcal.
        assertEquals("379 kcal", text(main, R.id.txt_result_answer));
        ((EditText) main.findViewById(R.id.et_answer)).setText("");
        assertEquals("", text(main, R.id.txt_result_answer));
        ((EditText) main.findViewById(R.id.et_answer)).setText("0");
        // An intake of 0 counts as no value here, so the result is cleared as for an empty field.
        assertEquals("", text(main, R.id.txt_result_answer));
        // A lone decimal point in either field is no value yet.
        enter(main, "1800", "1420");
        ((EditText) main.findViewById(R.id.et_energy_req)).setText(".");
        assertEquals("", text(main, R.id.txt_result_answer));
        enter(main, "1800", ".");
        assertEquals("", text(main, R.id.txt_result_answer));
        // With "." in the intake, Proceed still keeps the calculator screen.
        Ui.click(main, R.id.btn_proceed);
        assertTrue(Ui.screen(main) instanceof EnergyDeficitCalcFragment);
    }

    /** Each component opens its own bundled leaflet: ids 0 and 3 → 35, 1 → 36, 2 → 37. */
    @Test
    public void componentsOpenTheirLeaflets() {
        MainActivity main = Ui.startMain();
        Ui.click(main, R.id.ll_energy_def_calc);
        enter(main, "2000", "1300");
        Ui.click(main, R.id.btn_proceed);
        // 2000 less 1300 is a deficit of 700; no type has been clicked, so row 1 of the
        // Combination catalogue is opened.
        Ui.tapRow(main, (RecyclerView) main.findViewById(R.id.re_energy_products), 1);
        assertEquals("700", text(main, R.id.text_total_calories));
        String[][] expected = {{"Neutral supplement", "37"}, {"Protein powder", "36"},
                {"Vitasavoury", "35"}, {"Energy shot", "35"}};
        for (int i = 0; i < expected.length; i++) {
            // The list is looked up again on each pass, after the previous leaflet screen has been
            // popped.
            RecyclerView items = main.findViewById(R.id.re_deficit_items);
            // Only the row's first text, the component name, is compared, so the rows' order is
            // checked along with their leaflets.
            assertEquals(expected[i][0], Ui.texts(Ui.row(main, items, i)).get(0));
            Ui.tapRow(main, items, i);
            assertEquals("compendium_item_" + expected[i][1] + ".pdf", openedPdf(main));
            main.onBackPressed();
            Ui.idle(main);
        }
    }

    /**
     * Sets the requirement first and the intake second, then runs Ui.idle so callers read the
     * result after both changes have been handled.
     */
    private static void enter(MainActivity main, String requirement, String intake) {
        ((EditText) main.findViewById(R.id.et_energy_req)).setText(requirement);
        ((EditText) main.findViewById(R.id.et_answer)).setText(intake);
        Ui.idle(main);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The descriptions the catalogue's rows show. */
    private static List<String> products(MainActivity main) {
        List<String> shown = new ArrayList<>();
        for (String row : Ui.texts(main.findViewById(R.id.re_energy_products))) {
            // Trimming drops padding around a row's text but keeps the newline between two
            // components.
            shown.add(row.trim());
        }
        return shown;
    }

    /** The type buttons showing the tick; the others must show the empty circle. */
    private static List<String> ticked(MainActivity main) {
        List<String> ticked = new ArrayList<>();
        for (int id : TYPES) {
            Button button = main.findViewById(id);
            // The shadow of the background drawable reports the resource it was created from,
            // which tells the tick apart from the empty circle.
            int drawable = shadowOf(button.getBackground()).getCreatedFromResId();
            if (drawable == R.drawable.ic_tick) {
                ticked.add(button.getText().toString());
            } else {
                // A button showing neither the tick nor the empty circle fails the test here.
                assertEquals(R.drawable.unselected_circle, drawable);
            }
        }
        return ticked;
    }

    /** The leaflet the PDF screen shows, once it has loaded with pages. */
    private static String openedPdf(MainActivity main) {
        Fragment screen = Ui.screen(main);
        assertTrue(screen instanceof LocalPdfFragment);
        // A page count above zero shows that the bundled PDF loaded, not only that the fragment
        // appeared.
        assertTrue(((PDFView) main.findViewById(R.id.pdf_viewer_local)).getPageCount() > 0);
        // The leaflet's name is read from the fragment's arguments under "file_name".
        return screen.getArguments().getString("file_name");
    }
}
