/*
 * Holds test helpers that act on the UI through the real view and touch paths, not by calling app
 * code. Every action ends with idle, which runs due main-thread work and lays the window out at a
 * fixed size, so the next step sees settled views. Row taps are synthetic down and up events at
 * the row's centre, sent through the list. A long press holds the down event for two seconds of
 * looper time.
 */
package com.milenia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenia.activities.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the tests do as a user: start the home screen, let the main thread run, tap and long
 * press list rows, and read the texts a screen shows.
 */
final class Ui {

    private Ui() {
    }

    /**
     * Builds MainActivity with no intent and takes it through create, start and resume.
     */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs what is due on the main thread and lays the screen out. */
    static void idle(MainActivity activity) {
        // Runs posted work, such as committed fragment transactions, first, so the layout below
        // includes the views they add.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The height is a fixed 4000 pixels because RecyclerView only creates views for rows
        // inside its bounds, so a tall window lays out the rows a test reaches.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        // Runs anything the layout pass posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment screen(MainActivity activity) {
        idle(activity);
        // Null when no fragment is in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(activity);
    }

    static void tapRow(MainActivity activity, RecyclerView list, int position) {
        // Null when that row is not laid out; touch would then fail on it.
        View row = row(activity, list, position);
        touch(list, row, MotionEvent.ACTION_DOWN);
        touch(list, row, MotionEvent.ACTION_UP);
        idle(activity);
    }

    static void longPressRow(MainActivity activity, RecyclerView list, int position) {
        View row = row(activity, list, position);
        touch(list, row, MotionEvent.ACTION_DOWN);
        // Two seconds of looper time is well past the platform's long-press timeout, so the
        // long-press callback fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        touch(list, row, MotionEvent.ACTION_UP);
        idle(activity);
    }

    static View row(MainActivity activity, RecyclerView list, int position) {
        idle(activity);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void touch(RecyclerView list, View row, int action) {
        long now = SystemClock.uptimeMillis();
        // Row edges are in list coordinates, so a row at left 0, width 1080, top 200, height 100
        // is touched at (540, 250).
        MotionEvent event = MotionEvent.obtain(now, now, action,
                row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        // Returns the event to the platform's pool once the dispatch is done.
        event.recycle();
    }

    /** The texts of the shown text views under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // The TextView check comes first, so buttons and edit texts, which are TextViews, add
        // their own text and are not walked into.
        if (view instanceof TextView) {
            if (view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
