/*
 * Builds a measurement input with two toggle buttons, a main entry, and a second entry plus two
 * labels that the toggles show or hide. The instance is its own click listener: pressing toggle
 * one stores its text as the selection, shows the extras and clears both entries, while toggle two
 * stores its text, hides them and clears. Callers read getSelected to learn which toggle applies,
 * then read one or both entries.
 */
package com.milenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milenia.R;

public class MeasurementField implements View.OnClickListener {
    private TextView labelView;
    private Button toggleOneButton;
    private Button toggleTwoButton;
    private EditText entryOne;
    private EditText entryTwo;
    private TextView labelOneView;
    private TextView labelTwoView;
    private String toggleOneText;
    private String toggleTwoText;
    /**
     * Holds the displayed text of the last toggle pressed, and callers compare it with the toggle
     * texts to decide which entries to read.
     */
    private String selected;
    private String title;
    private String labelOneText;
    private String labelTwoText;
    private Context context;

    public MeasurementField(ViewGroup parent,
                            Context context,
                            String title,
                            String toggleOneText,
                            String toggleTwoText,
                            String labelOneText,
                            String labelTwoText) {
        this.context = context;
        this.title = title;
        this.toggleTwoText = toggleTwoText;
        this.toggleOneText = toggleOneText;
        this.labelOneText = labelOneText;
        this.labelTwoText = labelTwoText;
        // With no click yet, the selection defaults to the second toggle's text.
        this.selected = toggleTwoText;
        parent.addView(createView(parent));
    }

    private void bindLabels(View root) {
        labelView = (TextView) root.findViewById(R.id.txt_label);
        labelOneView = (TextView) root.findViewById(R.id.txt_label_one);
        labelTwoView = (TextView) root.findViewById(R.id.txt_label_two);
    }

    private void bindToggles(View root) {
        toggleOneButton = (Button) root.findViewById(R.id.btn_toggle_one);
        toggleTwoButton = (Button) root.findViewById(R.id.btn_toggle_two);
        toggleOneButton.setOnClickListener(this);
        toggleTwoButton.setOnClickListener(this);
    }

    private void bindEntries(View root) {
        entryOne = (EditText) root.findViewById(R.id.et_field_one_entry);
        entryTwo = (EditText) root.findViewById(R.id.et_field_two_entry);
    }

    private void applyTexts() {
        labelView.setText(title);
        labelOneView.setText(labelOneText);
        labelTwoView.setText(labelTwoText);
        toggleOneButton.setText(toggleOneText);
        toggleTwoButton.setText(toggleTwoText);
    }

    /**
     * The views must be bound before applyTexts, which dereferences the label and button fields.
     */
    public View createView(ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.module_info_toggle, parent, false);
        bindToggles(root);
        bindLabels(root);
        bindEntries(root);
        applyTexts();
        return root;
    }

    /**
     * EditText.length counts the characters in its text, so whitespace counts as content.
     */
    public Boolean isEntryOneEmpty() {
        return entryOne.length() == 0;
    }

    public Boolean isEntryTwoEmpty() {
        return entryTwo.length() == 0;
    }

    public String getSelected() {
        return selected;
    }

    public EditText getEntryOne() {
        return entryOne;
    }

    public EditText getEntryTwo() {
        return entryTwo;

    }

    public void showExtras() {
        entryTwo.setVisibility(View.VISIBLE);
        labelOneView.setVisibility(View.VISIBLE);
        labelTwoView.setVisibility(View.VISIBLE);
    }

    public void hideExtras() {
        entryTwo.setVisibility(View.GONE);
        labelOneView.setVisibility(View.GONE);
        labelTwoView.setVisibility(View.GONE);
    }

    /**
     * isShown also needs every ancestor visible and the view attached, so this can be false after
     * showExtras while a parent is hidden.
     */
    public Boolean isEntryTwoShown() {
        return entryTwo.isShown();
    }

    public void clearEntries() {
        entryOne.setText("");
        entryTwo.setText("");
    }

    public Button getToggleTwoButton() {
        return toggleTwoButton;
    }

    @Override
    public void onClick(View view) {
        // Only the two toggles have this listener, and the id match sends each one to its branch.
        switch (view.getId()) {
            case R.id.btn_toggle_one: {
                selected = toggleOneButton.getText().toString();
                showExtras();
                // Entries are cleared on every press, even of the toggle already selected, so
                // values typed under one toggle never carry over to the other.
                clearEntries();
                break;
            }
            case R.id.btn_toggle_two: {
                selected = toggleTwoButton.getText().toString();
                hideExtras();
                clearEntries();
                break;
            }
        }
    }

}
