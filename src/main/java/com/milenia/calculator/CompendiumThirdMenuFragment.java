/*
 * Lists compendium entries parsed from a JSON array string and opens the PDF for a tapped row.
 * newInstance stores the string in the arguments. onAttach parses it into dataArray and keeps the
 * context as the CompendiumHost. onCreateView turns it into CompendiumItem rows and wires the
 * RecyclerView. A tap on a row or the adapter's download action builds a file name from the item
 * id, then either hands a bundled name to the host, opens a file already saved under the app's
 * pdfs folder through a FileProvider URI, or starts a download, while a long press or the
 * adapter's delete action calls showDeleteDialog with the same file name and the row's download
 * icon.
 */
package com.milenia.calculator;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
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
import com.milenia.adapters.CompendiumPdfAdapter;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.CompendiumItem;
import com.milenia.ui.NutritionFragment;
import com.milenia.ui.RecyclerItemClickListener;

public class CompendiumThirdMenuFragment extends NutritionFragment implements CompendiumPdfAdapter.PdfActionListener {
    /**
     * The adapter is built on this same list object, so the rows show whatever loadItems put in
     * it.
     */
    private List<CompendiumItem> items = new ArrayList<>();
    private Context context;
    private CompendiumHost host;
    private RecyclerView recyclerView;
    /**
     * Parsed in onAttach. It stays null when there are no arguments or when the string is not a
     * valid JSON array.
     */
    private JSONArray dataArray;
    private CompendiumPdfAdapter adapter;

    /**
     * Rebuilds items from dataArray. items lives as long as the fragment, but onCreateView can run
     * again for a new view, so the clear keeps rows from doubling. Each element must be an object
     * with title and id. A missing key throws JSONException after the earlier elements were added,
     * and a null dataArray throws on length(). onCreateView catches both.
     */
    private void loadItems() throws JSONException {
        if (items.size() > 0)
            items.clear();

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.getJSONObject(i);
            items.add(new CompendiumItem(obj.getString("title"), obj.getString("id")));
        }
    }

    private void setupRecyclerView(View view) {
        // Set up menu items
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView = (RecyclerView) view.findViewById(R.id.re_compendium_pdf);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CompendiumPdfAdapter(context, items);
        recyclerView.setAdapter(adapter);
        // Lets the adapter call back into onDownloadClick and onDeleteClick.
        adapter.setListener(this);
        // Item click handler
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {

            @Override public void onItemClicked(View view, int position) {
                Log.v("XYZ_FUTURE::: ","onItemClick for re_compendium_pdf in CompendiumThirdMenuFragment :: position is: " + position);
                // The file name and the download URL both come from the item id. An id of 12 gives
                // compendium_item_12.pdf, and the URL is the pdf.server system property (or its
                // built-in default when unset) followed by
                // /app/public/pdfs/compendium_item_12.pdf.
                final String pdf_title = "compendium_item_" + ((CompendiumPdfAdapter) recyclerView.getAdapter()).getItem(position).getId() + ".pdf";
                final String pdf_link = System.getProperty("pdf.server", "https://files.example") + "/app/public/pdfs/compendium_item_" + ((CompendiumPdfAdapter) recyclerView.getAdapter()).getItem(position).getId() + ".pdf";

                // Bundled names go to the host and skip the local lookup and the download.
                if (isPdfBundled(pdf_title)) {
                    Log.v("XYZ_FUTURE::: ","CHECK!1 fileName is: " + pdf_title);
                    host.openLocalPdf(pdf_title);
                } else {
                    // check whether the requested PDF is already stored locally on the phone:
                    if (isPdfDownloaded(pdf_title, context)) {
                        Log.v("XYZ_FUTURE::: ","CHECK!2 fileName is: " + pdf_title);
                        // Downloaded files live in the pdfs folder under the app's internal files
                        // directory. getUriForFile maps the file only if the provider registered
                        // as packageName + ".provider" covers that folder, and throws
                        // IllegalArgumentException otherwise.
                        File pdfDirectory = new File(context.getFilesDir(), "pdfs");
                        File mappedFile = new File(pdfDirectory, pdf_title);
                        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mappedFile);
                        host.openPdfDisplay(fileUri);
                    } else {
                        // not stored locally yet, so download it:
                        Log.v("XYZ_FUTURE::: ","CHECK! else URL and fileName" + pdf_link + ":::" + pdf_title);
                        startDownload(pdf_link, pdf_title);
                    }
                }
            }

            @Override public void onItemLongClicked(View view, int position) {
                Log.v("XYZ_FUTURE::: ","onLongItemClick for re_compendium_pdf in CompendiumThirdMenuFragment ::: position is: " + position);
                // findViewByPosition returns a view only for a row that is currently laid out,
                // which holds for the row just pressed. Its download icon is passed to
                // showDeleteDialog together with the file name.
                View llmView = layoutManager.findViewByPosition(position);
                ImageView img_downloaded = (ImageView) llmView.findViewById(R.id.img_pdf_download);
                showDeleteDialog(context, "compendium_item_" + ((CompendiumPdfAdapter) recyclerView.getAdapter()).getItem(position).getId() + ".pdf", img_downloaded);
            }
        }));
    }

    /**
     * The JSON string is kept in the arguments under JSON_STRING_DATA and parsed in onAttach. An
     * empty array yields an empty list.
     */
    public static CompendiumThirdMenuFragment newInstance(String dataArray) {
        CompendiumThirdMenuFragment fragment = new CompendiumThirdMenuFragment();
        Bundle args = new Bundle();
        args.putString("JSON_STRING_DATA", dataArray);
        fragment.setArguments(args);

        return fragment;
    }

    // Whether the PDF is handed to the host instead of being opened from local storage or downloaded
    private Boolean isPdfBundled(String fileName) {
        Boolean pdfOnBundle = true;

        // Matches whole file names only. This is the same set as
        // EnergyDefProductDetailsFragment.isPdfBundled, except that one lacks
        // compendium_item_29.pdf.
        switch(fileName) {
            case "compendium_item_1.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_2.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_3.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_4.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_5.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_29.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_30.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_31.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_32.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_33.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_35.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_36.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_37.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_58.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_61.pdf":
                pdfOnBundle = true;
                break;
            case "compendium_item_62.pdf":
                pdfOnBundle = true;
                break;
            default:
                pdfOnBundle = false;
                break;
        }

        return pdfOnBundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("XYZ_FUTURE::: ","onCreateView in CompendiumThirdMenuFragment");
        // loadItems must run before setupRecyclerView so that the adapter starts with the rows. A
        // parse failure is only printed, and the list then shows whatever rows were added before
        // it.
        View view = inflater.inflate(R.layout.fragment_compendium_third_menu, container, false);

        try {
            loadItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupRecyclerView(view);

        return view;
    }

    /**
     * Called by the adapter through the listener set in setupRecyclerView. It repeats the row-tap
     * logic, so the order of bundled check, local lookup and download has to be kept the same in
     * both places.
     */
    @Override
    public void onDownloadClick(int position) {
        Log.v("XYZ_FUTURE::: ","onItemClick for re_compendium_pdf in CompendiumThirdMenuFragment :: position is: " + position);
        final String pdf_title = "compendium_item_" + ((CompendiumPdfAdapter) recyclerView.getAdapter()).getItem(position).getId() + ".pdf";
        final String pdf_link = System.getProperty("pdf.server", "https://files.example") + "/app/public/pdfs/compendium_item_" + ((CompendiumPdfAdapter) recyclerView.getAdapter()).getItem(position).getId() + ".pdf";

        if (isPdfBundled(pdf_title)) {
            Log.v("XYZ_FUTURE::: ","CHECK!1 fileName is: " + pdf_title);
            host.openLocalPdf(pdf_title);
        } else {
            // check whether the requested PDF is already stored locally on the phone:
            if (isPdfDownloaded(pdf_title, context)) {
                Log.v("XYZ_FUTURE::: ", "CHECK!2 fileName is: " + pdf_title);
                File pdfDirectory = new File(context.getFilesDir(), "pdfs");
                File mappedFile = new File(pdfDirectory, pdf_title);
                Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mappedFile);
                host.openPdfDisplay(fileUri);
            } else {
                // not stored locally yet, so download it:
                Log.v("XYZ_FUTURE::: ", "CHECK! else URL and fileName" + pdf_link + ":::" + pdf_title);
                startDownload(pdf_link, pdf_title);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.v("XYZ_FUTURE::: ","onAttach in CompendiumThirdMenuFragment");

        this.context = context;
        // The host must implement CompendiumHost, or this cast throws ClassCastException. onAttach
        // runs before onCreateView, so context, host and dataArray are ready when the view is
        // built.
        host = (CompendiumHost) this.context;

        if (getArguments() != null) {
            try {
                // A malformed string is only printed, which leaves dataArray null.
                dataArray = new JSONArray(getArguments().getString("JSON_STRING_DATA"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.v("XYZ_FUTURE::: ","onDetach in CompendiumThirdMenuFragment");
    }

    @Override
    public void onDeleteClick(int position) {
        Log.v("XYZ_FUTURE::: ","onDLClick from third menu frag");
        // Reads the row view through the RecyclerView's own layout manager, which is the
        // LinearLayoutManager set in setupRecyclerView. The file name is built the same way as for
        // a tap.
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        View llmView = llm.findViewByPosition(position);
        ImageView img_downloaded = (ImageView) llmView.findViewById(R.id.img_pdf_download);
        showDeleteDialog(this.getContext(), "compendium_item_" + ((CompendiumPdfAdapter) recyclerView.getAdapter()).getItem(position).getId() + ".pdf", img_downloaded);
    }
}
