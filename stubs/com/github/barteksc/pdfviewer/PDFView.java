// Stand-in for the barteksc PDF viewer, which is not served: a View that reads a whole
// document from the app's assets or a content Uri, checks that it is a PDF and counts its
// pages. It renders no page content; a loaded document is drawn as a plain white rectangle.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a PDF document. A failed load is logged and leaves the view empty; it never throws
 * into the caller.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    // "/Type /Page" (or "/Type/Page") not followed by more name characters, so "/Pages" is skipped.
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9_.#-])");

    private int pageCount;
    private boolean loaded;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A configurator for the document at that path in the app's assets. */
    public Configurator fromAsset(String assetPath) {
        return new Configurator(assetPath, null);
    }

    /** A configurator for the document behind that Uri, read through the content resolver. */
    public Configurator fromUri(Uri uri) {
        return new Configurator(null, uri);
    }

    /** The pages of the loaded document, 0 when none is loaded. */
    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loaded) {
            canvas.drawColor(Color.WHITE);
        }
    }

    private void show(byte[] document) throws IOException {
        String text = new String(document, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("File is not a PDF");
        }
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pages++;
        }
        pageCount = pages;
        loaded = true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("No input stream");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Names the document to show; {@link #load()} reads it.
     */
    public class Configurator {

        private final String assetPath;
        private final Uri uri;

        private Configurator(String assetPath, Uri uri) {
            this.assetPath = assetPath;
            this.uri = uri;
        }

        /**
         * Opens and reads the whole document. When it is missing or not a PDF, the error is
         * logged and nothing is shown (page count 0).
         */
        public void load() {
            pageCount = 0;
            loaded = false;
            try {
                InputStream in = assetPath != null
                        ? getContext().getAssets().open(assetPath)
                        : getContext().getContentResolver().openInputStream(uri);
                show(readAll(in));
            } catch (Exception e) {
                pageCount = 0;
                loaded = false;
                Log.e(TAG, "load pdf error", e);
            }
            invalidate();
        }
    }
}
