package com.milenia.model;

import java.io.Serializable;

public class DietaryUnit implements Serializable {

    /**
     * Category and answer pair, Serializable so it can go into a Bundle.
     */
    String category, answer;

    public DietaryUnit(String category, String answer) {
        this.category = category;
        this.answer = answer;
    }

    public String getCategory() {
        return category;
    }

    public String getAnswer() {
        return answer;
    }
}
