// Stand-in for the UIPicker library's settings, which are not served: holds the items and
// options that PickerUI.setSettings applies.
package com.dpizarro.uipicker.library.picker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Items and options for a {@link PickerUI}, made with {@link Builder}.
 */
public class PickerUISettings {

    private final List<String> items;
    private final int backgroundColor;
    /**
     * Stored only: this stub's PickerUI never reads it, so the panel stays open after a pick,
     * unlike UIPicker, where auto-dismiss hides it.
     */
    private final boolean autoDismiss;
    private final boolean itemsClickables;
    /**
     * Also stored only; this stub blurs nothing, unlike UIPicker's blur option.
     */
    private final boolean useBlur;

    private PickerUISettings(Builder builder) {
        items = Collections.unmodifiableList(new ArrayList<String>(builder.items));
        backgroundColor = builder.backgroundColor;
        autoDismiss = builder.autoDismiss;
        itemsClickables = builder.itemsClickables;
        useBlur = builder.useBlur;
    }

    List<String> getItems() {
        return items;
    }

    /** A colour resource id, 0 when none was given. */
    int getBackgroundColor() {
        return backgroundColor;
    }

    boolean isAutoDismiss() {
        return autoDismiss;
    }

    boolean isItemsClickables() {
        return itemsClickables;
    }

    boolean isUseBlur() {
        return useBlur;
    }

    public static class Builder {

        private List<String> items = new ArrayList<String>();
        private int backgroundColor;
        private boolean autoDismiss;
        private boolean itemsClickables;
        private boolean useBlur;

        public Builder withItems(List<String> items) {
            this.items = items == null ? new ArrayList<String>() : items;
            return this;
        }

        /** A colour resource id. */
        public Builder withBackgroundColor(int colourRes) {
            this.backgroundColor = colourRes;
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withItemsClickables(boolean itemsClickables) {
            this.itemsClickables = itemsClickables;
            return this;
        }

        public Builder withUseBlur(boolean useBlur) {
            this.useBlur = useBlur;
            return this;
        }

        public PickerUISettings build() {
            return new PickerUISettings(this);
        }
    }
}
