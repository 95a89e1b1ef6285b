package com.pdragon.common.utils;

public class TypeUtil {

    /**
     * A number, or a numeric string, as a float.
     *
     * @throws NumberFormatException for null or a value that is not a number
     */
    public static float ObjectToFloat(Object value) {
        if (value == null) {
            throw new NumberFormatException("null");
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return Float.parseFloat(value.toString().trim());
    }

    /**
     * Like ObjectToFloat, but def for null, empty or unparsable values.
     */
    public static float ObjectToFloatDef(Object value, float def) {
        try {
            return ObjectToFloat(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A number, or a numeric string, as an int (a fraction is cut off, so "2.0" gives 2);
     * def for null, empty or unparsable values.
     */
    public static int ObjectToIntDef(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
