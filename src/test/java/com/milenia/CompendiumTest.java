/*
 * Tests the compendium tab end to end under Robolectric, with a local HttpServer that the app
 * downloads from. setUp clears FileProvider's static root cache, starts the server on a free port,
 * points the app at it through the pdf.server system property and makes AsyncTask work run inline.
 * The server records each requested path and answers with the placeholder PDF, or with 404 for id
 * 74, so every download finishes within the tap that starts it. Tests walk the menus by tapping
 * rows, then check the fragment shown, each PDF row's icon, the files in files/pdfs and the paths
 * that reached the server. tearDown clears the property and stops the server.
 */
package com.milenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.milenia.activities.MainActivity;
import com.milenia.calculator.CompendiumSecondMenuFragment;
import com.milenia.calculator.CompendiumThirdMenuFragment;
import com.milenia.calculator.LocalPdfFragment;
import com.milenia.calculator.PdfDisplayFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The compendium tab: its menus, the bundled leaflets, and the ones downloaded from the PDF
 * server (here a server on 127.0.0.1 started by each test), reopened and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CompendiumTest {

    /**
     * A relative path, so the tests must run from the project directory; the same file is what the
     * server sends and what pre-seeded downloads copy.
     */
    private static final String PLACEHOLDER = "stubs/pdf-server/app/public/pdfs/compendium_item_82.pdf";

    private HttpServer server;
    /**
     * The server's handler thread writes to it while the test thread reads, hence a copy-on-write
     * list; an empty list shows that no download was attempted.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has a new files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it, and get(null) reads it as a static field.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        // The PDF server: serves the placeholder for every path except id 74, which is missing.
        final byte[] pdf = Files.readAllBytes(Paths.get(PLACEHOLDER));
        // Port 0 lets the system choose a free port, which is read back below for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getPath().endsWith("_74.pdf")) {
                // A length of -1 sends the headers with no body, so the app gets a 404 and nothing
                // to save.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The exact byte count is sent so that the saved file can be compared byte for
                // byte.
                exchange.sendResponseHeaders(200, pdf.length);
                exchange.getResponseBody().write(pdf);
            }
            // Closing the exchange ends the response.
            exchange.close();
        });
        server.start();
        // The app reads this property for the base URL of its downloads.
        System.setProperty("pdf.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // The download's AsyncTask runs its background part at once, on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        main = Ui.startMain();
        // Each test starts at the compendium's top menu.
        Ui.click(main, R.id.ll_compendium);
    }

    @After
    public void tearDown() {
        // Cleared so that later tests don't download from a stopped server.
        System.clearProperty("pdf.server");
        server.stop(0);
    }

    @Test
    public void browsesMenusIntoSubMenusAndPdfLists() {
        assertEquals("Compendium", ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(Arrays.asList("Ketogenic diet", "Paediatric Kidney Disease", "Fat metabolism",
                "Carbohydrate metabolism (GSD)", "Nutrition support", "Allergy",
                "Inherited metabolic disorders", "Product PIP & GMS Codes"), shown());

        // Row 0, the ketogenic diet, has sub menus, so it opens the second menu fragment, whose
        // sub menu names come before its leaflets.
        Ui.tapRow(main, list(R.id.re_compendium), 0);
        assertTrue(Ui.screen(main) instanceof CompendiumSecondMenuFragment);
        assertEquals(Arrays.asList("Starting the diet", "Monitoring",
                "Ketogenic diet: frequently asked questions", "Ketogenic diet for adults"), shown());
        // A bundled leaflet's row offers no download; the others show the download icon.
        assertEquals(View.GONE, icon(R.id.re_compendium_pdf, 0).getVisibility());
        assertEquals(R.drawable.ic_cloud_download, drawableOf(icon(R.id.re_compendium_pdf, 1)));

        // A sub menu can hold further sub menus; here they go two levels deep.
        Ui.tapRow(main, list(R.id.re_compendium_items), 0);
        assertEquals(Arrays.asList("Recipes and meal ideas", "Ketogenic diet: a parent's guide",
                "Ketogenic diet: preparing for the first week"), shown());
        Ui.tapRow(main, list(R.id.re_compendium_items), 0);
        assertEquals(Arrays.asList("Ketogenic recipes: breakfasts and snacks",
                "Ketogenic recipes: main meals"), shown());

        // Three backs undo the three taps and return to the top menu.
        back(3);
        // Row 5, Allergy, has only leaflets, so it opens the third menu fragment.
        Ui.tapRow(main, list(R.id.re_compendium), 5);
        assertTrue(Ui.screen(main) instanceof CompendiumThirdMenuFragment);
        assertEquals(Arrays.asList("Cow's milk allergy: a guide for parents",
                "Reading food labels for allergens"), shown());
        // Browsing alone never contacts the server.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void opensBundledPdfsFromEachMenu() {
        // Row 7 is itself a bundled document and opens the local viewer straight from the top
        // menu.
        Ui.tapRow(main, list(R.id.re_compendium), 7);
        assertLocalPdf("compendium_item_103.pdf");

        back(1);
        Ui.tapRow(main, list(R.id.re_compendium), 0);
        Ui.tapRow(main, list(R.id.re_compendium_pdf), 0);
        assertLocalPdf("compendium_item_5.pdf");

        // Two backs: out of the viewer, then out of the menu.
        back(2);
        Ui.tapRow(main, list(R.id.re_compendium), 5);
        Ui.tapRow(main, list(R.id.re_compendium_pdf), 0);
        assertLocalPdf("compendium_item_29.pdf");
        assertTrue(requests.isEmpty());

        // A bundled name with no document in the assets: the viewer logs the error, shows nothing.
        main.openLocalPdf("compendium_item_99.pdf");
        // Idling lets the viewer try the load, which leaves the page count at 0.
        Ui.idle(main);
        assertEquals(0, ((PDFView) main.findViewById(R.id.pdf_viewer_local)).getPageCount());
        assertTrue(ShadowLog.getLogsForTag("PDFView").stream().anyMatch(log -> log.msg.equals("load pdf error")));
    }

    @Test
    public void downloadsPdfOpensItAndReopensItWithoutDownloading() throws Exception {
        // Row 5 again; its second leaflet is not yet in the files dir.
        Ui.tapRow(main, list(R.id.re_compendium), 5);
        assertEquals(R.drawable.ic_cloud_download, drawableOf(icon(R.id.re_compendium_pdf, 1)));
        // With the inline executor, the whole download, opening and closing the dialog, happens
        // during this tap.
        Ui.tapRow(main, list(R.id.re_compendium_pdf), 1);

        // The loading dialog was shown, and closed once the download ended.
        Dialog loading = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // The text is found through the dialog's decor view, so the dialog did show "Downloading…"
        // before it was dismissed.
        loading.getWindow().getDecorView().findViewsWithText(found, "Downloading…", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(shadowOf(loading).hasBeenDismissed());
        // The top menu's leaflets are fetched from /app/public/pdfs.
        assertEquals(Arrays.asList("/app/public/pdfs/compendium_item_82.pdf"), requests);
        File saved = new File(main.getFilesDir(), "pdfs/compendium_item_82.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get(PLACEHOLDER)), Files.readAllBytes(saved.toPath()));
        // The downloaded file opens through the provider, not through the asset viewer.
        assertDisplayedPdf("compendium_item_82.pdf");

        back(1);
        // Back in the list, the row now offers delete because the file exists.
        assertEquals(R.drawable.ic_delete_black, drawableOf(icon(R.id.re_compendium_pdf, 1)));
        Ui.tapRow(main, list(R.id.re_compendium_pdf), 1);
        assertDisplayedPdf("compendium_item_82.pdf");
        // Reopening reads the saved file, so there is still just one request.
        assertEquals(1, requests.size());

        // A sub menu's leaflets come from the server's other folder.
        back(2);
        // Row 2, fat metabolism.
        Ui.tapRow(main, list(R.id.re_compendium), 2);
        Ui.tapRow(main, list(R.id.re_compendium_pdf), 1);
        // The second request goes to /public/pdfs, without the /app prefix.
        assertEquals("/public/pdfs/compendium_item_72.pdf", requests.get(1));
        assertDisplayedPdf("compendium_item_72.pdf");
    }

    @Test
    public void failedDownloadDeletesPartialFileAndShowsError() {
        // Row 6's second leaflet is id 74, which the server answers with 404.
        Ui.tapRow(main, list(R.id.re_compendium), 6);
        Ui.tapRow(main, list(R.id.re_compendium_pdf), 1);

        assertEquals(Arrays.asList("/app/public/pdfs/compendium_item_74.pdf"), requests);
        // Whatever was written before the failure is removed, so the row doesn't count as
        // downloaded.
        assertFalse(new File(main.getFilesDir(), "pdfs/compendium_item_74.pdf").exists());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The PDF could not be downloaded. Please check your connection and try again.",
                Ui.texts(error.getWindow().getDecorView()).get(0));
        // The dialog's one button closes it and leaves the user on the same list.
        error.findViewById(R.id.dialog_btn).performClick();
        assertFalse(error.isShowing());
        assertTrue(Ui.screen(main) instanceof CompendiumThirdMenuFragment);
        // The row still offers a download.
        assertEquals(R.drawable.ic_cloud_download, drawableOf(icon(R.id.re_compendium_pdf, 1)));
    }

    @Test
    public void deletesDownloadedPdfOnlyWhenConfirmed() throws Exception {
        // Seeding the files directly makes both rows count as downloaded without the server.
        File dir = new File(main.getFilesDir(), "pdfs");
        dir.mkdir();
        File allergens = new File(dir, "compendium_item_82.pdf");
        File mctOil = new File(dir, "compendium_item_72.pdf");
        Files.copy(Paths.get(PLACEHOLDER), allergens.toPath());
        Files.copy(Paths.get(PLACEHOLDER), mctOil.toPath());

        // A PDF list: a long press asks, and cancel keeps the file; the row button asks too.
        Ui.tapRow(main, list(R.id.re_compendium), 5);
        // Kept so that the same view can be checked after the dialog, without a new lookup.
        ImageView allergensIcon = icon(R.id.re_compendium_pdf, 1);
        assertEquals(R.drawable.ic_delete_black, drawableOf(allergensIcon));
        Ui.longPressRow(main, list(R.id.re_compendium_pdf), 1);
        answerDeleteDialog(R.id.btn_cancel);
        assertTrue(allergens.exists());
        assertEquals(R.drawable.ic_delete_black, drawableOf(allergensIcon));

        // Tapping the tab again resets to the top menu, so the list is rebuilt from the files on
        // disk.
        Ui.click(main, R.id.ll_compendium);
        Ui.tapRow(main, list(R.id.re_compendium), 5);
        // The row's own button opens the same dialog as the long press.
        Ui.row(main, list(R.id.re_compendium_pdf), 1).findViewById(R.id.btn_pdf_download).performClick();
        answerDeleteDialog(R.id.btn_confirm);
        assertFalse(allergens.exists());
        assertEquals(R.drawable.ic_cloud_download, drawableOf(icon(R.id.re_compendium_pdf, 1)));

        // A sub menu with no sub menus of its own: the long press finds the row in the PDF list.
        Ui.click(main, R.id.ll_compendium);
        Ui.tapRow(main, list(R.id.re_compendium), 2);
        ImageView mctOilIcon = icon(R.id.re_compendium_pdf, 1);
        Ui.longPressRow(main, list(R.id.re_compendium_pdf), 1);
        answerDeleteDialog(R.id.btn_confirm);
        assertFalse(mctOil.exists());
        // The icon changed in place, on the view captured before the dialog.
        assertEquals(R.drawable.ic_cloud_download, drawableOf(mctOilIcon));
    }

    @Test
    public void recycledRowShowsTheControlOfItsNewPdf() throws Exception {
        // A bundled leaflet's row, bound again to one that is downloaded on a tap
        Ui.tapRow(main, list(R.id.re_compendium), 0);
        RecyclerView pdfs = list(R.id.re_compendium_pdf);
        View row = Ui.row(main, pdfs, 0);
        // Row 0 holds a bundled leaflet, with no separator or icon; rebinding its holder to
        // position 1 must show both again rather than keep them from the last bind.
        pdfs.getAdapter().bindViewHolder(pdfs.getChildViewHolder(row), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_sep).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_pdf_download).getVisibility());

        // A downloaded leaflet's row, bound again to one not downloaded
        File dir = new File(main.getFilesDir(), "pdfs");
        dir.mkdir();
        // The seeded copy makes position 1 of the Allergy list show delete.
        Files.copy(Paths.get(PLACEHOLDER), new File(dir, "compendium_item_82.pdf").toPath());
        Ui.click(main, R.id.ll_compendium);
        Ui.tapRow(main, list(R.id.re_compendium), 5);
        pdfs = list(R.id.re_compendium_pdf);
        row = Ui.row(main, pdfs, 1);
        assertEquals(R.drawable.ic_delete_black, drawableOf(row.findViewById(R.id.img_pdf_download)));
        // Position 0 has no downloaded file, so its drawable must not keep the delete icon from
        // the earlier bind.
        pdfs.getAdapter().bindViewHolder(pdfs.getChildViewHolder(row), 0);
        assertEquals(R.drawable.ic_cloud_download, drawableOf(row.findViewById(R.id.img_pdf_download)));
    }

    private void answerDeleteDialog(int button) {
        // Checks the dialog's texts in order, the question then Cancel and Delete, and presses the
        // given button, which must close the dialog either way.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Delete this downloaded PDF?", "Cancel", "Delete"),
                Ui.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(button).performClick();
        Ui.idle(main);
        assertFalse(dialog.isShowing());
    }

    private void assertLocalPdf(String fileName) {
        Fragment screen = Ui.screen(main);
        assertTrue(screen instanceof LocalPdfFragment);
        // The asset name reaches the fragment through its "file_name" argument, and a single page
        // means the viewer loaded the document.
        assertEquals(fileName, screen.getArguments().getString("file_name"));
        assertEquals(1, ((PDFView) main.findViewById(R.id.pdf_viewer_local)).getPageCount());
    }

    private void assertDisplayedPdf(String fileName) {
        Fragment screen = Ui.screen(main);
        assertTrue(screen instanceof PdfDisplayFragment);
        // Downloaded files are passed as a content URI from the app's FileProvider, authority
        // com.milenia.provider, under its pdfs path.
        assertEquals("content://com.milenia.provider/pdfs/" + fileName, screen.getArguments().getString("URI_STRING"));
        assertEquals(1, ((PDFView) main.findViewById(R.id.pdf_compendium_view)).getPageCount());
    }

    private List<String> shown() {
        // Only the texts of the current fragment's view, not of the whole activity.
        return Ui.texts(Ui.screen(main).getView());
    }

    private RecyclerView list(int id) {
        // Idles first so pending fragment transactions and layouts finish before the lookup.
        Ui.idle(main);
        return main.findViewById(id);
    }

    private ImageView icon(int listId, int position) {
        // The icon is found through the row at that adapter position.
        return Ui.row(main, list(listId), position).findViewById(R.id.img_pdf_download);
    }

    private static int drawableOf(ImageView icon) {
        // Robolectric's shadow records the resource id a drawable was created from, so icons are
        // compared by drawable id.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void back(int times) {
        for (int i = 0; i < times; i++) {
            // Idling after each press lets that fragment pop finish before the next.
            main.onBackPressed();
            Ui.idle(main);
        }
    }
}
