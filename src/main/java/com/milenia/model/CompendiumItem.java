package com.milenia.model;

public class CompendiumItem {

    private String second;
    private String first;

    /**
     * Arguments arrive as first, then second, whatever the assignment order.
     */
    public CompendiumItem(String first, String second) {
        this.second = second;
        this.first = first;
    }

    public String getName() {
        return first;
    }

    public String getId() {
        return second;
    }
}
