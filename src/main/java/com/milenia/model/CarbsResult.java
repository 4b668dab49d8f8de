/*
 * Pairs a key string with a value string set by the constructor, and is Serializable so Java
 * serialization can write it out.
 */
package com.milenia.model;

import java.io.Serializable;

public class CarbsResult implements Serializable {

    String key, value;

    public CarbsResult(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
