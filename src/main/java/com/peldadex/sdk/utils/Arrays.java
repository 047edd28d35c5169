package com.peldadex.sdk.utils;

public class Arrays {

    /**
     * True when the array holds a string equal to value.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
