/*
 * Splits one line at a time into fields on a fixed separator and serves them by position as
 * trimmed strings or parsed numbers. One instance is meant to be reused: parse clears the previous
 * fields and returns the same object.
 */
package com.soltanex.util.csv;

import com.google.common.collect.Lists;

import java.util.List;

import javolution.text.TypeFormat;

public class CsvLine implements Csv {
    private final List<String> currentLine;
    private final char separator;
    private String rawLine;

    /** @param separator of values in this csv row */
    public CsvLine(char separator) {
        this.separator = separator;
        currentLine = Lists.newArrayList();
    }

    /** Parse line */
    public Csv parse(String line) {
        currentLine.clear();
        rawLine = line;
        String token;

        // allow for blank values
        if (rawLine.length() > 0) {
            int index1 = 0;
            // Splitting ignores quotes, so a separator inside a quoted value still splits it. With
            // ',' the line "a,,b," gives "a", "", "b": the empty middle field is kept and the
            // trailing empty field is dropped. An empty line gives no fields.
            int index2 = rawLine.indexOf(separator);
            while (index2 >= 0) {
                token = rawLine.substring(index1, index2);
                currentLine.add(token);
                index1 = index2 + 1;
                index2 = rawLine.indexOf(separator, index1);
            }
            if (index1 < rawLine.length()) { // no trailing value when the line ends with the separator
                currentLine.add(rawLine.substring(index1));
            }
        }
        return this;
    }

    @Override
    public String getRawLine(){
        return rawLine;
    }
    /**
     * Positions past the last field return "" instead of throwing. A field is trimmed and then one
     * pair of surrounding double quotes is removed, so ' "x" ' gives x, while a lone '"' is
     * returned unchanged.
     */
    public String get(int position) {
        if (position >= currentLine.size()) {
            return "";
        } else {
            String value = currentLine.get(position).trim(); // trim is
            // important
            if(value.length() >= 2 && value.charAt(0) == '"' && value.charAt(value.length()-1) == '"'){
                return value.substring(1, value.length()-1);
            }else{
                return value;
            }
        }
    }

    public double getDouble(int position) {
        try {
            return TypeFormat.parseDouble(get(position));
        } catch (NumberFormatException e) {
            // Rethrown with the field value and the whole line so the bad input can be located.
            throw new NumberFormatException("Unable to parse double: " + get(position) + " in line " + rawLine);
        }
    }

    public long getLong(int position) {
        return TypeFormat.parseLong(get(position));
    }

    public int getInt(int position) {
        return TypeFormat.parseInt(get(position));
    }

    /**
     * Empty and unparsable fields both return the default value.
     */
    public double getDouble(int position, double defaultValue) {
        String value = get(position);
        try {
            return value.isEmpty() ? defaultValue : TypeFormat.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(int position, long defaultValue) {
        String value = get(position);
        try {
            return value.isEmpty() ? defaultValue : TypeFormat.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getInt(int position, int defaultValue) {
        String value = get(position);
        try {
            return value.isEmpty() ? defaultValue : TypeFormat.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
