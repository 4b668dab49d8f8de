/*
 * Shows one menu level built from a JSON array string passed in the arguments. Entries with their
 * own "items" array become sub menu titles, and the others become PDF rows made from their title
 * and id. onAttach parses the argument into items; onCreateView then runs parseItems before both
 * setUp methods, which read the lists it fills. Tapping a title hands its children back to the
 * host. Tapping a PDF opens it from the app bundle, from the downloaded copy through a
 * FileProvider URI, or starts a download, and a long press asks to delete it.
 */
package com.milenia.calculator;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.milenia.R;
import com.milenia.adapters.CompendiumMenuAdapter;
import com.milenia.adapters.CompendiumPdfAdapter;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.CompendiumItem;
import com.milenia.ui.NutritionFragment;
import com.milenia.ui.RecyclerItemClickListener;

/**
 * This is the second menu in the compendium section
 */
public class CompendiumSecondMenuFragment extends NutritionFragment{

    /**
     * The JSON string is stored under STRING_ITEMS and parsed back into a JSONArray in onAttach.
     */
    public static CompendiumSecondMenuFragment newInstance(String items){
        CompendiumSecondMenuFragment fragment = new CompendiumSecondMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putString("STRING_ITEMS", items);
        fragment.setArguments(arguments);
        return fragment;
    }

    private Context context;
    /**
     * Stays null if there are no arguments or the string does not parse; parseItems then throws,
     * which onCreateView catches, so both lists stay empty.
     */
    private JSONArray items;
    private CompendiumMenuAdapter titleAdapter;
    private CompendiumHost host;
    private CompendiumPdfAdapter pdfAdapter;
    /**
     * itemRecycler lists sub menu titles and pdfRecycler lists PDF rows; pdfRecycler is only
     * looked up when there are PDF rows.
     */
    private RecyclerView itemRecycler, pdfRecycler;
    private List<String> titles = new ArrayList<>();
    private List<CompendiumItem> pdfItems = new ArrayList<>();

    /**
     * Both lists are cleared first so a recreated view rebuilds them. For example,
     * {"title":"A","items":[...]} adds "A" to titles, while {"title":"B","id":"12"} adds a
     * CompendiumItem with id "12". An entry missing "title", or a PDF entry missing "id", throws
     * and stops parsing at that entry.
     */
    private void parseItems() throws JSONException {
        if(titles.size() > 0){
            titles.clear();
        }

        if(pdfItems.size() > 0){
            pdfItems.clear();
        }

        for(int i = 0; i < items.length(); i++){
            JSONObject object = items.getJSONObject(i);

            if(object.has("items")){
                titles.add(object.getString("title"));
            }else{
                pdfItems.add(new CompendiumItem(object.getString("title"), object.getString("id")));
            }
        }
    }

    private void setUpItemList(View rootView){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        titleAdapter = new CompendiumMenuAdapter(context, titles);

        itemRecycler = (RecyclerView)rootView.findViewById(R.id.re_compendium_items);
        itemRecycler.setLayoutManager(layoutManager);
        itemRecycler.setAdapter(titleAdapter);
        itemRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, itemRecycler, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Looks up the tapped title through the adapter and opens its children; see
                // openItemsByTitle for how matches are found.
                openItemsByTitle(((CompendiumMenuAdapter)itemRecycler.getAdapter()).getItem(position));
                Log.v("XYZ_FUTURE::: ", "onItemClick in setUpRecyclerView for re_compendium_items in CompendiumSecondMenuFragment");
            }

            @Override
            public void onItemLongClicked(View view, int position) {

            }
        }));
    }

    /**
     * The PDF list is set up and made visible only when parseItems produced PDF rows; otherwise
     * the layout's own visibility for re_compendium_pdf is left unchanged.
     */
    private void setUpPdfList(final View view){
        for(int i = 0; i < pdfItems.size(); i++){
            Log.v("XYZ_FUTURE::: ", "setUpAleternativeRecycler pdfList.get(" + i + ").getId()" + pdfItems.get(i).getId());
        }

        if(pdfItems.size() > 0){
            pdfRecycler = (RecyclerView)view.findViewById(R.id.re_compendium_pdf);
            pdfRecycler.setVisibility(View.VISIBLE);

            final LinearLayoutManager pdfLayoutManager = new LinearLayoutManager(context);
            pdfLayoutManager.setOrientation(OrientationHelper.VERTICAL);

            pdfRecycler.setLayoutManager(pdfLayoutManager);
            pdfAdapter = new CompendiumPdfAdapter(context, pdfItems);
            pdfRecycler.setAdapter(pdfAdapter);
            final RecyclerItemClickListener.ItemClickListener pdfClickListener = new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClicked(View itemView, int position) {
                    // The file name comes from the row id, so id 12 gives compendium_item_12.pdf;
                    // the download link uses the same name under /public/pdfs on the base from the
                    // "pdf.server" system property, or the given default when it is unset.
                    final String fileName = "compendium_item_" + ((CompendiumPdfAdapter)pdfRecycler.getAdapter()).getItem(position).getId() + ".pdf";
                    final String link = System.getProperty("pdf.server", "https://files.example") + "/public/pdfs/compendium_item_" + ((CompendiumPdfAdapter)pdfRecycler.getAdapter()).getItem(position).getId() + ".pdf";

                    // A bundled copy is checked first, then a copy in the app's files/pdfs folder,
                    // and only when neither exists is a download started; isPdfDownloaded and
                    // startDownload are inherited from NutritionFragment.
                    if(isPdfBundled(fileName)){
                        host.openLocalPdf(fileName);
                    }else{
                        if(isPdfDownloaded(fileName, context)){
                            File folder = new File(context.getFilesDir(), "pdfs");
                            File pdf = new File(folder, fileName);
                            // The authority is the package name plus ".provider", so it must match
                            // the FileProvider declared for the app, or getUriForFile throws.
                            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdf);

                            host.openPdfDisplay(uri);
                        }else{
                            startDownload(link, fileName);
                        }

                    }
                }

                @Override
                public void onItemLongClicked(View itemView, int position) {
                    // Asks to delete the row's downloaded file and passes that row's download
                    // icon, found through the layout manager; findViewByPosition returns null for
                    // a row that is not laid out.
                    showDeleteDialog(
                            context,
                            "compendium_item_" + ((CompendiumPdfAdapter)pdfRecycler.getAdapter()).getItem(position).getId() + ".pdf",
                            (ImageView)pdfLayoutManager.findViewByPosition(position).findViewById(R.id.img_pdf_download));
                }
            };
            pdfRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, pdfRecycler, pdfClickListener));
            // The adapter calls its listener without a null check: a row's name opens the PDF
            // like a tap, and its button asks to delete it like a long press.
            pdfAdapter.setListener(new CompendiumPdfAdapter.PdfActionListener() {
                @Override
                public void onDeleteClick(int position) {
                    pdfClickListener.onItemLongClicked(null, position);
                }

                @Override
                public void onDownloadClick(int position) {
                    pdfClickListener.onItemClicked(null, position);
                }
            });
        }
    }

    /**
     * Whether the pdf ships with the app instead of being downloaded
     */
    private Boolean isPdfBundled(String fileName){
        // Cases fall through to a single assignment, so true only for these exact file names; any
        // other name, including an id with a leading zero, returns false.
        Boolean pdfOnBundle = false;

        switch (fileName) {
            case "compendium_item_1.pdf":
            case "compendium_item_2.pdf":
            case "compendium_item_3.pdf":
            case "compendium_item_4.pdf":
            case "compendium_item_5.pdf":
            case "compendium_item_30.pdf":
            case "compendium_item_31.pdf":
            case "compendium_item_32.pdf":
            case "compendium_item_33.pdf":
            case "compendium_item_35.pdf":
            case "compendium_item_36.pdf":
            case "compendium_item_37.pdf":
            case "compendium_item_58.pdf":
            case "compendium_item_61.pdf":
            case "compendium_item_62.pdf":
                pdfOnBundle = true;
        }

        return pdfOnBundle;
    }

    /**
     * Opens the sub menu of the item with the given title
     * @param title title of the selected item
     */
    private void openItemsByTitle(String title){
        // Scans every entry and matches titles exactly, case included; each matching entry opens a
        // sub menu, and an entry that throws is only printed while the scan continues.
        for(int i = 0; i < items.length(); i++){
            try{
                JSONObject secondMenuItems = items.getJSONObject(i);

                if(secondMenuItems.getString("title").equals(title)) {
                    host.openCompendiumItems(secondMenuItems.getJSONArray("items").toString());
                }
            }catch(Exception error){
                error.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Log.v("XYZ_FUTURE::: ", "onCreateView in CompendiumSecondMenuFragment");

        View rootView = inflater.inflate(R.layout.fragment_compendium_second_menu, container, false);

        try{
            // A failure part way leaves the entries parsed so far in the lists, and the view is
            // still built.
            parseItems();
        }catch (Exception error){
            error.printStackTrace();
        }

        setUpItemList(rootView);
        // Runs after the title list, from the same parsed pdfItems.
        setUpPdfList(rootView);

        return rootView;
    }

    @Override
    public void onAttach(Context context){
        Log.v("XYZ_FUTURE::: ", "onAttach in CompendiumSecondMenuFragment");

        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the activity does not implement CompendiumHost.
        host = (CompendiumHost)this.context;
        if(getArguments() != null){
            try{
                items = new JSONArray(getArguments().getString("STRING_ITEMS"));
            }catch (Exception error){
                error.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("XYZ_FUTURE::: ", "onDetach in CompendiumSecondMenuFragment");
    }
}
