/*
 * Inflates a titled list section, adds it to the parent during construction and exposes its
 * RecyclerView so the caller can attach a layout manager and adapter, neither of which is set
 * here.
 */
package com.milenia.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenia.R;

public class MacroSectionView {
    private TextView titleView;
    private String title;
    private RecyclerView recyclerView;
    private Context context;

    public MacroSectionView(Context context,
                            ViewGroup parent,
                            String title) {
        this.context = context;
        this.title = title;
        // Context and title must be set before this call, since inflation uses the context and
        // bindTitle writes the title.
        parent.addView(createView(parent));
    }

    /**
     * Kept private, so inflation runs once, from the constructor, and the cached RecyclerView
     * always belongs to the attached view.
     */
    private View createView(ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.module_list_view, parent, false);
        bindTitle(root);
        bindRecycler(root);
        return root;
    }

    private void bindTitle(View root) {
        titleView = (TextView) root.findViewById(R.id.txt_label);
        titleView.setText(title);
    }

    private void bindRecycler(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.module_recycler);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
