package com.milenia.calculator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.milenia.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LocalPdfFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class LocalPdfFragment extends Fragment {


    private PDFView pdfView;
    private String fileName;
    private Context context;


    public LocalPdfFragment() {
        // Required empty public constructor
    }

    private void loadPdf(View v) {


        pdfView = (PDFView) v.findViewById(R.id.pdf_viewer_local);

        // fileName is set in onAttach, which runs before onCreateView. For example,
        // "compendium_item_101.pdf" loads "pdfs/compendium_item_101.pdf". Without arguments,
        // fileName is null and the path becomes "pdfs/null".
        pdfView.fromAsset("pdfs/"+fileName).load();

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LocalPdfFragment.
     */

    public static LocalPdfFragment newInstance(String file) {
        LocalPdfFragment fragment = new LocalPdfFragment();
        Bundle args = new Bundle();
        // onAttach reads this same key.
        args.putString("file_name",file);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_local_pdf_fragment_viewer, container, false);
        loadPdf(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        if (getArguments() != null) {
            fileName = getArguments().getString("file_name");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


}
