package com.milenia.model;

import java.io.Serializable;

public class DailySummary implements Serializable {

    /**
     * One summary row: a title and three values (share, grams and kcal), Serializable so it can go
     * into a Bundle.
     */
    String title, valueOne, valueTwo, valueThree;

    public DailySummary(String title, String valueOne, String valueTwo, String valueThree) {
        this.title = title;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
    }

    public String getTitle() {
        return title;
    }

    public String getValueOne() {
        return valueOne;
    }

    public String getValueTwo() {
        return valueTwo;
    }

    public String getValueThree() {
        return valueThree;
    }
}
