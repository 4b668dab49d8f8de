/*
 * Builds a titled text-entry row: the constructor inflates it, adds it to the parent and caches
 * the edit field and an input-type label, after which callers read the text, test it for
 * emptiness, switch it to decimal input or show a hint in the label.
 */
package com.milenia.view;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milenia.R;

public class LabeledEditRow {
    private TextView titleView;
    private String title;
    private Context context;
    private EditText answerField;
    private TextView inputTypeView;

    public LabeledEditRow(Context context,
                          ViewGroup parent,
                          String title) {
        this.context = context;
        this.title = title;
        // Context and title are set before this call because createView uses the context and
        // bindTitle writes the title.
        parent.addView(createView(parent));
    }

    private void bindAnswer(View root) {
        answerField = (EditText) root.findViewById(R.id.et_answer);
    }

    private void bindTitle(View root) {
        titleView = (TextView) root.findViewById(R.id.txt_title);
        inputTypeView = (TextView) root.findViewById(R.id.txt_input_type);
        titleView.setText(title);
    }

    public View createView(ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.module_simple_edit_text, parent, false);
        bindAnswer(root);
        bindTitle(root);
        return root;
    }

    public EditText getAnswerField() {
        return answerField;
    }

    /**
     * Only "decimal", in any letter case, changes the keyboard, to numbers with a decimal point;
     * any other value leaves the input type as it was, and a null type throws.
     */
    public void applyInputType(String type) {
        if (type.equalsIgnoreCase("decimal"))
            answerField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Empty means zero characters, so a field holding only spaces counts as filled.
     */
    public Boolean isAnswerEmpty() {
        return answerField.getText().toString().length() == 0;
    }

    /**
     * Puts the text in the label and makes it visible; no method here hides it again.
     */
    public void showInputType(String value) {
        inputTypeView.setText(value);
        inputTypeView.setVisibility(View.VISIBLE);
    }

    public String getAnswer() {
        return answerField.getText().toString();
    }
}
