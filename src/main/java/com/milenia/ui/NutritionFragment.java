/*
 * Computes nutrition display rows from energy, percentage and per-kilogram inputs, converts
 * imperial body measures to metric, and downloads PDFs into the app's files/pdfs directory for
 * viewing. Each build method appends rows to a list field and returns that same list, so repeated
 * calls on one instance accumulate rows. The gram rows depend on fatRatio and carbRatio, which
 * applyFatRatio sets before they are read. A download runs in PdfDownloadTask: the loading dialog
 * shows on the UI thread, downloadPdf writes the file on a worker thread and posts openPdf or
 * onDownloadFailed back to the UI thread, and the dialog is dismissed when the task finishes.
 */
package com.milenia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.milenia.R;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.CarbsResult;
import com.milenia.model.DailySummary;
import com.milenia.model.DietaryUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NutritionFragment extends Fragment {

    private List<DietaryUnit> gramRows = new ArrayList<DietaryUnit>();
    private List<DietaryUnit> reportRows = new ArrayList<DietaryUnit>();
    private List<DietaryUnit> summaryRows = new ArrayList<DietaryUnit>();
    private List<Object> itemsBuffer = new ArrayList<Object>();
    private List<DailySummary> ratioRows = new ArrayList<DailySummary>();
    private List<CarbsResult> servingRows = new ArrayList<CarbsResult>();

    /**
     * These are the fat and carbohydrate shares of energy chosen by applyFatRatio. Both stay 0
     * until a listed ratio has been applied, and they keep the last applied values if a later
     * ratio matches no case.
     */
    private float fatRatio;
    private float carbRatio;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NutritionFragment() {

    }

    /**
     * Dividing by 4 and 9 converts energy into grams at 4 and 9 kcal per gram. For example, with
     * energy 50, proteinPercent 96, lctPercent 180 and carbsPercent 80, the rows are "2 x 6g", "10
     * x 1g or 2 x 5g or 1 x 10g" and "1 x 5g".
     */
    public List<CarbsResult> buildServingRows(float energy, int proteinPercent, int lctPercent, int carbsPercent){
        // Protein and LCT both take the protein grams, because lctServing subtracts 3 g of fat for
        // every 6 g protein serving. Each call adds three more rows to the same servingRows list.
        servingRows.add(proteinServing(energy / 100f * proteinPercent / 4));
        servingRows.add(carbServing(energy / 100f * carbsPercent / 4));
        servingRows.add(lctServing(energy / 100f * proteinPercent / 4, energy / 100f * lctPercent / 9));

        return servingRows;
    }

    private CarbsResult carbServing(float v) {
        // The %.0f format rounds to the nearest whole number, so 12 g gives "12 x 1g or 2 x 5g or
        // 1 x 10g", with 2.4 and 1.2 rounded down.
        return new CarbsResult("Carbohydrate", String.format("%.0f", v) + " x 1g " + "or " + String.format("%.0f", v/5) + " x 5g " + "or " + String.format("%.0f", v/10) + " x 10g");
    }

    private CarbsResult proteinServing(float v) {
        // Here v/6 is the count of 6 g servings; 15 g gives 2.5, which %.0f rounds half up to "3".
        return new CarbsResult("Protein", String.format("%.0f", v/6) + " x 6g");
    }

    private CarbsResult lctServing(float p, float f) {
        // Takes 3 g off the fat grams for each 6 g protein serving and splits the rest into 5 g
        // servings: p 18 and f 25 give (25 - 9) / 5 = 3.2, shown as "3". A small f makes the count
        // negative.
        return new CarbsResult("LCT", String.format("%.0f", (f - ((p/6)*3))/5) + " x 5g");
    }

    /**
     * Float.parseFloat throws NumberFormatException on text that isn't a number. That exception
     * leaves this method after applyFatRatio has run, and possibly after earlier rows were already
     * added to gramRows.
     */
    public List<DietaryUnit> buildGramRows(String energy, String weightInKg, String proteinPerKg, float ketoRatio, float carbRatio) {
        // This must run before fatRow and carbRow, which read the fatRatio and carbRatio fields it
        // sets.
        applyFatRatio(ketoRatio);
        gramRows.add(fatRow(Float.parseFloat(energy)));
        gramRows.add(proteinRow(Float.parseFloat(proteinPerKg),Float.parseFloat(weightInKg)));
        gramRows.add(carbRow(Float.parseFloat(energy),Float.parseFloat(proteinPerKg),Float.parseFloat(weightInKg)));

        return gramRows;
    }


    /**
     * Each row holds the percentage, the grams and the kcal share. Grams are the energy share
     * divided by 9 kcal/g for MCT and LCT, or by 4 kcal/g for protein and carbohydrate. For
     * example, energy 1000 with mct 20 gives "20%", "22g" (200 / 9 = 22.2) and "200kcal". Rows go
     * in MCT, protein, carbohydrate, LCT order and accumulate in ratioRows across calls.
     */
    public List<DailySummary> buildRatioRows(float energy, float mct, float protein, float carbs, float lct) {
        ratioRows.add(mctRow(String.format("%.0f", mct), String.format("%.0f", energy / 100 * mct / 9), String.format("%.0f", (mct/100) * energy)));
        ratioRows.add(proteinAdjustedRow(String.format("%.0f", protein), String.format("%.0f", energy / 100 * protein / 4), String.format("%.0f", (protein/100) * energy)));
        ratioRows.add(carbohydrateRow(String.format("%.0f", carbs), String.format("%.0f", energy / 100 * carbs / 4), String.format("%.0f", (carbs/100) * energy)));
        ratioRows.add(lctRow(String.format("%.0f", lct), String.format("%.0f", energy / 100 * lct / 9), String.format("%.0f", (lct/100) * energy)));

        return ratioRows;
    }

    private DailySummary lctRow(String ratio, String grams, String kCal) {
        return new DailySummary("LCT:", ratio + "%", grams +"g", kCal + "kcal");
    }

    private DailySummary carbohydrateRow(String ratio, String grams, String kCal) {
        return new DailySummary("Carbohydrate:", ratio + "%", grams +"g", kCal + "kcal");
    }

    private DailySummary proteinAdjustedRow(String ratio, String grams, String kCal) {
        return new DailySummary("Protein (Fat adjusted):", ratio + "%", grams +"g", kCal + "kcal");
    }

    private DailySummary mctRow(String ratio, String grams, String kCal) {
        return new DailySummary("MCT:", ratio + "%", grams +"g", kCal + "kcal");
    }

    private DietaryUnit fatRow(float energy){
        // The fat share of energy at 9 kcal/g is always rounded up: energy 1000 at ratio 2.0 gives
        // 0.82 * 1000 / 9 = 91.1, shown as "92".
        return new DietaryUnit("Fat (g):", String.format("%.0f", Math.ceil(fatRatio * energy / 9)));
    }

    private DietaryUnit proteinRow(float proteinPerKg, float weightInKg){
       // Protein grams are the per-kilogram amount times the weight, rounded to a whole number but
       // formatted with one decimal: 1.5 and 20.3 give 30.45, shown as "30.0". The separator
       // follows the default locale.
       return new DietaryUnit("Protein (g):", String.format("%.1f", roundToWhole(proteinPerKg * weightInKg)));
    }

    private DietaryUnit carbRow(float energy, float proteinPerKg, float weightInKg){
        // The carbohydrate share at 4 kcal/g, minus the unrounded protein grams, is rounded down
        // to a half gram: energy 1000, ratio 2.0, 1.5 g/kg and 20 kg give 45 - 30 = "15.0".
        return new DietaryUnit("Carbohydrate (g):", String.format("%.1f", roundToHalf(carbRatio * energy / 4 - proteinPerKg * weightInKg)));
    }

    // Rounds the fractional part down to 0 or up to 1
    private float roundToWhole(float f) {
        // The int cast truncates toward zero, so 12.5 gives 13.0 and 12.4 gives 12.0. A negative
        // input has a negative remainder and is only truncated, so -2.7 gives -2.0.
        int num = (int) f;
        float remainder = f - num;
        if (remainder < 0.5){
            remainder = 0;
        } else if(remainder >= 0.5){
            remainder = 1;
        }

        return num + remainder;
    }

    // Rounds the fractional part down to 0 or 0.5
    private float roundToHalf(float f) {
        // For example, 15.7 gives 15.5 and 15.3 gives 15.0. A negative value such as -2.7 is
        // truncated to -2.0; carbRow reaches this when the protein grams exceed the carbohydrate
        // share.
        int num = (int) f;
        float remainder = f - num;
        Log.d("test", Float.toString(remainder));
        if (remainder < 0.5){
            remainder = 0;
        } else if(remainder >= 0.5){
            remainder = 0.5f;
        }

        return num + remainder;
    }

    // Sets the fat and carbohydrate shares used for the given ratio
    private void applyFatRatio(float ratio) {
        // Matches on the float's text form, so only values whose Float.toString equals one of
        // these strings hit a case; for example, 2f becomes "2.0". Anything else, such as 2.25,
        // leaves both fields unchanged. Each pair sums to 1.
        switch (Float.toString(ratio)) {
            case "1.0":
                fatRatio = 0.69f;
                carbRatio = 0.31f;
                break;
            case "1.5":
                fatRatio = 0.77f;
                carbRatio = 0.23f;
                break;
            case "2.0":
                fatRatio = 0.82f;
                carbRatio = 0.18f;
                break;
            case "2.5":
                fatRatio = 0.85f;
                carbRatio = 0.15f;
                break;
            case "3.0":
                fatRatio = 0.87f;
                carbRatio = 0.13f;
                break;
            case "3.5":
                fatRatio = 0.89f;
                carbRatio = 0.11f;
                break;
            case "4.0":
                fatRatio = 0.90f;
                carbRatio = 0.10f;
                break;
        }
    }

    public int stonesToPounds(int stones){
        return stones * 14;
    }

    public double percentToFraction(double percent) {
        return (percent/100);
    }

    public double feetAndInchesToMeters(double feet, double inches) {
        // For example, 5 ft 6 in gives about 1.524 + 0.1524 = 1.6764 m.
        return feetToMeters(feet) + inchesToMeters(inches);
    }

    public double stonesAndPoundsToKilos(int stones, int pounds) {
        // For example, 2 st and 3 lb give 31 lb, and 31 * 0.45 = 13.95 kg.
        int totalPounds = stonesToPounds(stones) + pounds;

        return totalPounds * 0.45;
    }

    public double feetToMeters(double feet) {
        return feet * 0.3048f;
    }

    public double inchesToMeters(double inches) {
        return inches * 0.0254;
    }

    /**
     * The url and fileName are passed in this order because doInBackground reads them as params[0]
     * and params[1]. AsyncTask.execute must be called on the UI thread, and each task instance can
     * run only once.
     */
    public void startDownload(String url, String fileName) {
        new PdfDownloadTask().execute(url, fileName);
    }

    private class PdfDownloadTask extends AsyncTask<String, Void, Void> {

        /**
         * The dialog is created when the task is constructed, so startDownload needs the fragment
         * attached for getContext to return a context.
         */
        Dialog loadingDialog = new Dialog(getContext());

        @Override
        protected void onPreExecute() {
            showLoading();
        }


        @Override
        protected Void doInBackground(String... params) {
            // This runs on a worker thread. The result of mkdir is ignored, so an existing
            // directory is fine. If createNewFile fails, the error is only logged, and downloadPdf
            // still tries to write the file.
            String url = params[0];
            String fileName = params[1];
            File dir = new File(getContext().getFilesDir(), "pdfs");
            dir.mkdir();
            File outputFile = new File(dir, fileName);
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            downloadPdf(url, outputFile, fileName);


            return null;
        }

        @Override
        protected void onPostExecute(Void _void) {
            onDownloadDone(_void);
        }

        protected void onDownloadDone(Void _void) {
            hideLoading();
        }

        private void showLoading(){
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.show();
        }

        private void hideLoading(){
            loadingDialog.dismiss();
        }
    }

    /**
     * Called on the task's worker thread, so it does network and file I/O directly and hands UI
     * work to the UI thread through openPdf or onDownloadFailed. Any exception, including an HTTP
     * error status that makes getInputStream throw, deletes the file and shows the error dialog.
     */
    public void downloadPdf(String url, File outputFile, String fileName) {
        URL u = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        FileOutputStream fos = null;

        try {
            u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            is = connection.getInputStream();

            fos = new FileOutputStream(outputFile);
            // Uses a 4 MiB buffer. The loop ends when read returns -1 at the end of the stream.
            byte[] buffer = new byte[4194304];
            int len1 = 0;
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.close();

            // Reached only after the whole body has been written and the file stream closed.
            openPdf(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            onDownloadFailed(fileName);
        } finally {
            // Whatever happened, the file, the response stream and the connection are let go.
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) connection.disconnect();
        }
    }


    private void onDownloadFailed(final String fileName) {
        // The work is posted to the UI thread because it shows a dialog, and getActivity must
        // still return an activity when the download fails.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deletePdf(fileName);
                showErrorDialog(getContext());
            }
        });
    }


    /**
     * Rebuilds the same files/pdfs path that doInBackground wrote to, and can be called from any
     * thread because the work is posted to the UI thread. getUriForFile needs a FileProvider with
     * the authority com.milenia.provider that covers this directory. The context must implement
     * CompendiumHost, or the cast throws ClassCastException.
     */
    public void openPdf(final String fileName) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(getContext().getFilesDir(), "pdfs");
                File outputFile = new File(dir, fileName);
                Uri uri = FileProvider.getUriForFile(getContext(), "com.milenia.provider", outputFile);
                ((CompendiumHost)getContext()).openPdfDisplay(uri);
            }
        });
    }

    /**
     * Back presses and outside touches are disabled, so only the OK button closes the dialog. The
     * button is looked up after setContentView, so it exists by then.
     */
    private void showErrorDialog(Context context){
        final Dialog errorDialog = new Dialog(context);
        errorDialog.setContentView(R.layout.dialog_error);
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
        Button okBtn = (Button) errorDialog.findViewById(R.id.dialog_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
    }

    /**
     * Checks only that files/pdfs/fileName exists. Because doInBackground creates the empty file
     * before downloading, this returns true while a download is running; a failed download deletes
     * the file again.
     */
    public Boolean isPdfDownloaded(String fileName, Context context){
        Boolean isDownloaded = false;
        File dir = new File(getContext().getFilesDir(), "pdfs");
        File pdfFile = new File(dir, fileName);

        if(pdfFile.exists()){
            isDownloaded = true;
        }

        return isDownloaded;
    }

    private void deletePdf(String fileName){
        File dir = new File(getContext().getFilesDir(), "pdfs");
        File file = new File(dir, fileName);

        // File.delete returns false when the file is missing, and the result is ignored, so
        // deleting an absent file does nothing.
        file.delete();
    }

    /**
     * Asks for confirmation before deleting. Back presses and outside touches are disabled, so
     * only the two buttons close the dialog. Confirm removes the file and then swaps onlineIcon to
     * the cloud-download drawable, so the caller's row shows the file as not downloaded.
     */
    public void showDeleteDialog(final Context context, final String fileName, final ImageView onlineIcon){
        final Dialog deleteDialog = new Dialog(context);
        deleteDialog.setContentView(R.layout.dialog_delete);
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        Button cancelBtn = (Button) deleteDialog.findViewById(R.id.btn_cancel);
        Button confirmBtn = (Button) deleteDialog.findViewById(R.id.btn_confirm);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePdf(fileName);
                deleteDialog.dismiss();
                Drawable downloadDrawable = context.getResources().getDrawable(R.drawable.ic_cloud_download);
                onlineIcon.setImageDrawable(downloadDrawable);
            }
        });
        deleteDialog.show();
    }
}
