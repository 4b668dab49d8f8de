// Stand-in for the UIPicker wheel widget, which is not served: a panel holding a plain
// ListView of the current items, where clicking a row reports its position and text.
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker panel. Its first child is the ListView of items.
 */
public class PickerUI extends LinearLayout {

    /** Told of the picked row: which is always 0, then the row's position and text. */
    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    private final ListView listView;
    private PickerUISettings settings;
    private PickerUIItemClickListener listener;
    // Colour resource ids; only the panel colour is drawn.
    private int colorTextCenter;
    private int colorTextNoCenter;
    private int backgroundColorPanel;
    private int linesColor;

    public PickerUI(Context context) {
        this(context, null);
    }

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClickPickerUI(0, position,
                            String.valueOf(parent.getItemAtPosition(position)));
                }
            }
        });
        addView(listView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the settings' items and applies their background colour. */
    public void setSettings(PickerUISettings settings) {
        this.settings = settings;
        showItems(getContext(), settings.getItems());
        if (settings.getBackgroundColor() != 0) {
            setBackgroundColor(getContext().getColor(settings.getBackgroundColor()));
        }
    }

    public void setItems(Context context, List<String> items) {
        showItems(context, items);
    }

    public void setColorTextCenter(int colourRes) {
        colorTextCenter = colourRes;
    }

    public void setColorTextNoCenter(int colourRes) {
        colorTextNoCenter = colourRes;
    }

    /** Colours the list panel. */
    public void setBackgroundColorPanel(int colourRes) {
        backgroundColorPanel = colourRes;
        listView.setBackgroundColor(getContext().getColor(colourRes));
    }

    public void setLinesColor(int colourRes) {
        linesColor = colourRes;
    }

    /** Makes the panel visible. */
    public void slide() {
        setVisibility(VISIBLE);
    }

    /** Makes the panel visible and selects, scrolling to, that row. */
    public void slide(int position) {
        slide();
        if (position >= 0 && position < listView.getCount()) {
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        this.listener = listener;
    }

    private void showItems(Context context, List<String> items) {
        List<String> rows = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
    }
}
