package com.milenia.model;

import java.io.Serializable;
import java.util.List;

public class MacroEntry implements Serializable {

    /**
     * One product: its drawable name, a short caption, an HTML description and its components.
     * Serializable so it can go into a Bundle.
     */
    String iconName, caption, description;
    List<ComponentItem> components;

    public MacroEntry(String iconName, String caption, String description, List<ComponentItem> components) {
        this.iconName = iconName;
        this.caption = caption;
        this.description = description;
        this.components = components;
    }

    public String getIconName() {
        return iconName;
    }

    public String getDescription() {
        return description;
    }

    public List<ComponentItem> getComponents() {
        return components;
    }
}
