package com.soltanex.util.csv;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CsvTest {
    private static final String CSV = "name,price\nA,1.5\n,\nB, \"2\" \n";

    private static final CsvFileTemplate.CsvRowMapper<String> NAME_AND_PRICE = new CsvFileTemplate.AbstractCsvRowMapper<String>() {
        @Override
        public String mapRow(int row, Csv csv) {
            return csv.get(0).isEmpty() ? null : row + ":" + csv.get(0) + "=" + csv.getDouble(1);
        }
    };

    @Test
    public void readListDropsTheRowsMappedToNull() {
        assertEquals(Arrays.asList("1:A=1.5", "3:B=2.0"),
                new CsvFileTemplate(',').readList(new ByteArrayInputStream(CSV.getBytes()), NAME_AND_PRICE));
    }
}
