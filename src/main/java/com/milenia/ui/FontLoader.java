package com.milenia.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Loads typefaces from the app's assets and applies them to text views. The app ships one font
 * asset, used for the splash screen's welcome text.
 */
public class FontLoader {

    private static final String WELCOME_FONT = "fonts/fontawesome-webfont.ttf";

    private FontLoader() {
    }

    /**
     * The typeface of the splash screen's welcome text.
     */
    public static Typeface loadTypeface(Context context) {
        return getTypeface(context, WELCOME_FONT);
    }

    /**
     * For example, "fonts/fontawesome-webfont.ttf" loads that file from the assets folder. A
     * missing file makes Typeface.createFromAsset throw.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

    public static void applyTypeface(TextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
