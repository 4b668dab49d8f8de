/*
 * Displays one PDF in a PDFView from a URI passed as a string argument. onAttach parses the string
 * back into a Uri, and onCreateView passes it to the viewer, so onAttach must run first. The
 * activity must implement CompendiumHost, or the cast in onAttach throws.
 */
package com.milenia.calculator;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.milenia.R;
import com.milenia.callback.CompendiumHost;
import com.milenia.ui.NutritionFragment;

public class PdfDisplayFragment extends NutritionFragment{

	/**
	 * The Uri is stored through toString and rebuilt with Uri.parse in onAttach; a null uri throws
	 * here.
	 */
	public static PdfDisplayFragment newInstance(Uri uri){
		PdfDisplayFragment fragment = new PdfDisplayFragment();
		Bundle arguments = new Bundle();
		arguments.putString("URI_STRING", uri.toString());
		fragment.setArguments(arguments);
		return fragment;
	}

    private CompendiumHost host;
    private Uri pdfUri;
    private Context context;
    private PDFView pdfView;

    private void bindViews(View rootView){
        pdfView = (PDFView)rootView.findViewById(R.id.pdf_compendium_view);
        // Loading starts as soon as the view is bound, using pdfUri, which stays null when there
        // were no arguments.
        pdfView.fromUri(pdfUri).load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_compendium_display_pdf, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the activity does not implement CompendiumHost.
        host = (CompendiumHost)context;
        if(getArguments() != null){
            pdfUri = Uri.parse(getArguments().getString("URI_STRING"));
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
