package com.teltario.supernote.data;

/**
 * One tagged record read by DataRecordReader: its id and its value (a boxed number, a boolean, a
 * String or an array; an empty byte array for a marker record).
 */
public class DataRecord implements RecordMarker {
    private final int mId;
    private final Object mValue;

    public DataRecord(int id, Object value) {
        mId = id;
        mValue = value;
    }

    /**
     * kind 8 and 9 tag the two extra int types; 22 is a record whose payload was not read, with
     * value the type word. Readers go by the id alone.
     */
    public DataRecord(int id, int value, int kind) {
        this(id, value);
    }

    public int getId() {
        return mId;
    }

    public Object getValue() {
        return mValue;
    }

    public int getIntValue() {
        return ((Number) mValue).intValue();
    }

    public long getLongValue() {
        return ((Number) mValue).longValue();
    }

    public float getFloatValue() {
        return ((Number) mValue).floatValue();
    }

    public boolean getBooleanValue() {
        return (Boolean) mValue;
    }

    public String getStringValue() {
        return (String) mValue;
    }
}
