package com.milenia.model;

public class CompendiumItem {

    private String id;
    private String name;

    /**
     * Arguments arrive as name, then id, whatever the assignment order.
     */
    public CompendiumItem(String name, String id) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
