/*
 * Makes a span apply a given Typeface when text is measured and drawn. It keeps any bold or italic
 * the surrounding paint already asked for by faking whichever of those styles the new typeface
 * lacks.
 */
package com.milenia.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyTypeface(drawState, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    // Fakes bold and italic styles the new typeface does not provide
    private static void applyTypeface(Paint p, Typeface tf) {
        Typeface old = p.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();

        // These are the style bits set on the old paint but absent from the new typeface; for
        // example, BOLD_ITALIC text over a plain typeface fakes both bold and italic.
        int fakeStyle = oldStyle & ~tf.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            p.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            p.setTextSkewX(-0.25f);
        }

        p.setTypeface(tf);
    }
}
