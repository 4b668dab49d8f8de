/*
 * Lists compendium PDFs in a RecyclerView and decides, per row, whether to show a download icon, a
 * delete icon or neither. Each item's id becomes the file name compendium_item_<id>.pdf. That name
 * is checked first against a fixed set of bundled names, then for a file in the app's private pdfs
 * directory. Taps on a row's name and button go, with a row position, to a PdfActionListener. The
 * listener field starts null, so setListener must be called before any row can be tapped.
 */
package com.milenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenia.R;
import com.milenia.model.CompendiumItem;

import java.io.File;
import java.util.List;

public class CompendiumPdfAdapter  extends RecyclerView.Adapter {

    private Context context;
    private List<CompendiumItem> items;
    private PdfActionListener listener;

    public CompendiumPdfAdapter(Context context, List<CompendiumItem> items){

        this.context = context;
        this.items = items;
    }

    // Items in this list are shown without the download or delete control.
    private Boolean isBundledPdf(String pdfName) {

        // Switching on a String compares with equals, so a null pdfName throws
        // NullPointerException. Each listed name yields true and any other name yields false.
        Boolean isBundledPdf = false;

        switch (pdfName) {
            case "compendium_item_1.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_2.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_3.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_4.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_5.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_30.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_31.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_32.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_33.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_35.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_36.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_37.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_58.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_61.pdf" :
                isBundledPdf = true;
                break;

            case "compendium_item_62.pdf" :
                isBundledPdf = true;
                break;

            default :
                isBundledPdf = false;
                break;
        }
        return isBundledPdf;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        PdfViewHolder pdfViewHolder = createHolder(viewGroup, viewType);

        return pdfViewHolder;
    }


    /**
     * Looks only in the pdfs folder under getFilesDir, the app's private storage. For example, id
     * 7 counts as downloaded when files/pdfs/compendium_item_7.pdf exists. The context argument is
     * used here, not the field.
     */
    public Boolean isPdfDownloaded(String pdfFileName, Context context) {

        Boolean isPdfDownloaded = false;

        File directory = new File(context.getFilesDir(), "pdfs");
        File file = new File(directory, pdfFileName);

        if (file.exists()) {
            isPdfDownloaded = true;
        }

        return isPdfDownloaded;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        bindHolder((PdfViewHolder) viewHolder, position);
    }

    public void bindHolder(PdfViewHolder holder, final int position) {

        // Id 3 gives compendium_item_3.pdf, a bundled name, so the icon and its separator are
        // hidden. Id 6 is not in the list and takes the else branch.
        if (isBundledPdf("compendium_item_" + items.get(position).getId() + ".pdf")){
            Log.v("XYZ_FUTURE::: ", "checkFileLocal(Utils.PDF_FILE_NAME_WITHOUT_ID + menuList.get(position).getId() + .pdf" + isBundledPdf("compendium_item_" + items.get(position).getId() + ".pdf"));
            holder.downloadIcon.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);

        } else {
            // A recycled holder may come from a bundled or a downloaded row, so both are set back.
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.separator.setVisibility(View.VISIBLE);
            // A non-bundled PDF already under "pdfs" shows the delete icon, any other the download
            // icon.
            if (isPdfDownloaded("compendium_item_" + items.get(position).getId() + ".pdf", context)) {
                holder.downloadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_black));
            } else {
                holder.downloadIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cloud_download));
            }
        }

        holder.nameText.setText(items.get(position).getName());

        // A new listener is set on every bind, replacing the one the holder's constructor
        // attached. It reports the position this row had when it was last bound.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadClick(position);
            }
        });

        // A tap on the button calls onDeleteClick with the position captured at bind time.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(position);
            }
        });
    }


    public void setListener(PdfActionListener listener){
        this.listener = listener;
    }

    public PdfViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.compendium_pdf_menu_item, parent, false);
        CompendiumPdfAdapter.PdfViewHolder dataObjectHolder = new CompendiumPdfAdapter.PdfViewHolder(view);

        return dataObjectHolder;
    }

    public CompendiumItem getItem(int position){
        return items.get(position);
    }


    /**
     * Looks up the row's four views once per inflated row. Its onClick picks a callback by the
     * clicked view's id and reads the current position from getAdapterPosition.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        TextView nameText;
        View separator;
        ImageView downloadIcon;
        Button downloadButton;

        public PdfViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.txt_compendium_pdf_name);
            downloadIcon = (ImageView) view.findViewById(R.id.img_pdf_download);
            downloadButton = (Button) view.findViewById(R.id.btn_pdf_download);
            separator = view.findViewById(R.id.view_sep);

            nameText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A click on btn_pdf_download calls onDownloadClick, and any other view calls
            // onDeleteClick. getAdapterPosition returns NO_POSITION (-1) while a row is being
            // removed or is waiting for layout.
            if (v.getId() == R.id.btn_pdf_download) {

                Log.v("XYZ_FUTURE:::", "on dl button touched");

                listener.onDownloadClick(this.getAdapterPosition());

            } else {
                listener.onDeleteClick(this.getAdapterPosition());

                Log.v("XYZ_FUTURE::: ", "NOT recyc");
            }
        }
    }

    /**
     * Both callbacks receive a row position, and getItem turns that position back into its
     * CompendiumItem.
     */
    public interface PdfActionListener {

        public void onDeleteClick(int position);
        public void onDownloadClick(int position);
    }
}
