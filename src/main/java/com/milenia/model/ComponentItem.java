package com.milenia.model;

import java.io.Serializable;

public class ComponentItem implements Serializable {

    /**
     * One component of a product, Serializable so it travels inside its MacroEntry. The category
     * is the component id, which picks the component's PDF.
     */
    String name, quantity, calories, portion, description, category;

    public ComponentItem(String name, String quantity, String calories, String portion, String description, String category) {
        this.name = name;
        this.quantity = quantity;
        this.calories = calories;
        this.portion = portion;
        this.description = description;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCalories() {
        return calories;
    }

    public String getPortion() {
        return portion;
    }

    public String getDescription() {
        return description;
    }

    public int getCategory() {
        return Integer.parseInt(category);
    }
}
