/*
 * Shows one MacroEntry's components with their calorie total, and opens a compendium PDF when a
 * component is tapped. newInstance puts the entry in the arguments as a Serializable. onAttach
 * reads it back and keeps the context as the CompendiumHost. onCreateView computes the total first
 * and then builds the list. A tap maps the component's category to a PDF number and follows the
 * same bundled, downloaded or download order as CompendiumThirdMenuFragment.
 */
package com.milenia.calculator;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.milenia.R;
import com.milenia.adapters.DeficitAdapter;
import com.milenia.callback.CompendiumHost;
import com.milenia.model.ComponentItem;
import com.milenia.model.MacroEntry;
import com.milenia.ui.NutritionFragment;
import com.milenia.ui.RecyclerItemClickListener;

public class EnergyDefProductDetailsFragment extends NutritionFragment {
    public RecyclerView itemList;
    private MacroEntry product;
    private Context context;
    private DeficitAdapter adapter;
    private TextView totalCaloriesText;
    private TextView productsLabel;
    private CompendiumHost host;

    /**
     * Needs product and itemList to be set. onAttach reads product, and onCreateView calls
     * bindList before this.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new DeficitAdapter(context, product.getComponents());
        itemList.setLayoutManager(layoutManager);
        itemList.setAdapter(adapter);

        itemList.addOnItemTouchListener(new RecyclerItemClickListener(context, itemList, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Categories 0 and 3, and any other value not listed, map to 35; 1 maps to 36 and
                // 2 to 37. Category 2 gives compendium_item_37.pdf and a URL ending in
                // /app/public/pdfs/compendium_item_37.pdf.
                int energyDef_id = ((DeficitAdapter) itemList.getAdapter()).getItem(position).getCategory();
                int pdf_id;
                switch(energyDef_id) {
                    case 0:
                        pdf_id = 35;
                        break;
                    case 1:
                        pdf_id = 36;
                        break;
                    case 2:
                        pdf_id = 37;
                        break;
                    case 3:
                        pdf_id = 35;
                        break;
                    default:
                        pdf_id = 35;
                        break;
                }

                final String pdf_title = "compendium_item_" + pdf_id + ".pdf";
                final String pdf_link = System.getProperty("pdf.server", "https://files.example") + "/app/public/pdfs/compendium_item_" + pdf_id + ".pdf";

                // 35, 36 and 37 are all listed in isPdfBundled, so with this mapping every tap
                // goes to host.openLocalPdf.
                if (isPdfBundled(pdf_title)) {
                    host.openLocalPdf(pdf_title);
                } else {
                    // check whether the requested PDF is already stored locally on the phone:
                    if (isPdfDownloaded(pdf_title, context)) {
                        File pdfDirectory = new File(context.getFilesDir(), "pdfs");
                        File mappedFile = new File(pdfDirectory, pdf_title);
                        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mappedFile);
                        host.openPdfDisplay(fileUri);
                    } else {
                        // not stored locally yet, so download it:
                        startDownload(pdf_link, pdf_title);
                    }
                }
            }

            // Long presses do nothing on this list, so it has no delete action.
            @Override
            public void onItemLongClicked(View view, int position) {

            }
        }));
    }

    public static EnergyDefProductDetailsFragment newInstance(MacroEntry model) {
        Bundle args = new Bundle();

        EnergyDefProductDetailsFragment fragment = new EnergyDefProductDetailsFragment();

        // onAttach casts this value back to MacroEntry. onCreateView requires product, so this
        // argument must be present.
        args.putSerializable("product_model", model);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindList(View view) {
        itemList = (RecyclerView) view.findViewById(R.id.re_deficit_items);
    }

    private void bindTotals(View view) {
        totalCaloriesText = (TextView) view.findViewById(R.id.text_total_calories);
        productsLabel = (TextView) view.findViewById(R.id.txt_products);
        productsLabel.setVisibility(View.GONE);

        // Sums each component's calories, parsed as a whole number, so components of 250 and 300
        // give 550. A value such as "12.5" throws NumberFormatException, which nothing here
        // catches.
        int powderPacketTotal = 0;

        for (int i = 0; i < product.getComponents().size(); i++) {
            ComponentItem component = product.getComponents().get(i);

            // The products label starts hidden and is shown if any component has exactly this
            // name. equals is case sensitive.
            if (component.getName().equals("Vitasavoury"))
                productsLabel.setVisibility(View.VISIBLE);

            powderPacketTotal += Integer.parseInt(component.getCalories());
        }

        totalCaloriesText.setText(Integer.toString(powderPacketTotal));

        ImageView flame = (ImageView) view.findViewById(R.id.img_white_flame);
        flame.setBackgroundResource(R.drawable.ic_kcal_white);
    }

    // Whether the PDF is handed to the host instead of being opened from local storage or downloaded
    private Boolean isPdfBundled(String fileName) {
        Boolean pdfOnBundle = true;

        // Same set as CompendiumThirdMenuFragment.isPdfBundled, minus compendium_item_29.pdf. Any
        // name not listed returns false.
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
        View view = inflater.inflate(R.layout.fragment_energy_def_product_details, container, false);

        // bindTotals needs only product, which onAttach has read. setupList then builds the
        // adapter that the list actually uses.
        bindTotals(view);
        bindList(view);
        adapter = new DeficitAdapter(context,product.getComponents());
        setupList();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // The host must implement CompendiumHost, or this cast throws ClassCastException.
        host = (CompendiumHost) this.context;

        if (getArguments() != null) {
            product = (MacroEntry) getArguments().getSerializable("product_model");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this title takes effect after whatever the base class does there.
        getActivity().setTitle("Calorie Breakdown");
    }
}
