package com.soltanex.util.csv;

/**
 * Read access to one parsed row. Positions start at 0.
 */
public interface Csv {
    /** @return string of data at this position of this row */
    String get(int position);
    /** @return parse double */
    double getDouble(int position);
    /** @return parse long */
    long getLong(int position);
    /** @return parse int */
    int getInt(int position);

    /**
     * In CsvLine these overloads return defaultValue instead of throwing when the value is empty
     * or unparseable.
     */
    double getDouble(int i, double defaultValue);

    long getLong(int i, long defaultValue);

    int getInt(int i, int defaultValue);

    public String getRawLine();
}
