/*
 * Pairs a type label with a value, optionally with a stored long, and bases equality on the value
 * alone.
 */
package com.evlevo.model;

import com.evlevo.utils.Utils;

public class TypeValueModel {

    private String type;
    private String value;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private long crc64Val;

    public TypeValueModel(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public  TypeValueModel(String type, String value, long crc64Val) {
        this.type = type;
        this.value = value;
        this.crc64Val = crc64Val;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public long getCrc64Val(){
        return crc64Val;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when Utils.convertCRC64 returns the same long for both values; type and crc64Val
        // are ignored.
        return (obj instanceof TypeValueModel) && (Utils.convertCRC64(((TypeValueModel) obj).getValue()) == Utils.convertCRC64(this.getValue()));
    }

    @Override
    public int hashCode() {
        // Built from the same convertCRC64 result as equals, so equal models hash alike.
        return Long.valueOf(Utils.convertCRC64(getValue())).hashCode();
    }
}
