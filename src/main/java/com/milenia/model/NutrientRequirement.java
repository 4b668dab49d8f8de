/*
 * Holds a mineral and two reference-value strings, set once in the constructor and read through
 * getters; unlike the other model types shown, it is not Serializable.
 */
package com.milenia.model;

public class NutrientRequirement {

    /**
     * A mineral with its reference value in two units.
     */
    String mineral, valueOne, valueTwo;

    public NutrientRequirement(String mineral, String valueOne, String valueTwo) {
        this.mineral = mineral;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
    }

    public String getMineral() {
        return mineral;
    }

    public String getValueOne() {
        return valueOne;
    }

    public String getValueTwo() {
        return valueTwo;
    }
}
