/*
 * Measures the activity's default display once, at construction, and keeps its size both in pixels
 * and in density-independent units.
 */
package com.milenia;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenMetrics {

    float width;
    float height;
    float dpWidth;
    float dpHeight;

    public ScreenMetrics(Activity activity){

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = activity.getResources().getDisplayMetrics().density;
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        // Dividing by the density gives dp. For example, 1080 pixels at density 3.0 gives 360 dp.
        dpWidth  = outMetrics.widthPixels / density;
        dpHeight = outMetrics.heightPixels / density;

    }

    public float getWidth(){
        return width;
    }

    public float getHeight(){
        return height;
    }

}
