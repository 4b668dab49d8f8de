/*
 * Inflates a result row with a label and an answer text, adds it to the given parent during
 * construction and puts the title in the label, while callers fill in the answer through
 * getAnswerView.
 */
package com.milenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenia.R;

public class BmiResultView {
    private TextView titleView;
    private TextView answerView;
    private String title;
    private Context context;

    public BmiResultView(Context context,
                         ViewGroup parent,
                         String title) {
        this.context = context;
        this.title = title;
        // Context and title must be assigned before this call, because createView inflates with
        // the context and bindViews writes the title.
        parent.addView(createView(parent));
    }

    private void bindViews(View root) {
        titleView = (TextView) root.findViewById(R.id.txt_result_label);
        answerView = (TextView) root.findViewById(R.id.txt_result_answer);
        titleView.setText(title);
    }

    /**
     * Each call inflates a fresh row and rebinds both text fields to it, but only the
     * constructor's call adds a row to a parent.
     */
    public View createView(ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.module_simple_result, parent, false);
        bindViews(root);
        return root;
    }

    public TextView getAnswerView() {
        return answerView;
    }
}
