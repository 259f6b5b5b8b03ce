/*
 * Tests parsing of a single CSV line and the three ways CsvFileTemplate reads input: into a list,
 * through callbacks and as an iterator. The shared sample has a header, a row with values, a row
 * of empty fields and a row whose price is quoted and padded with spaces, so the readers can be
 * compared on how they treat the empty row.
 */
package com.soltanex.util.csv;

import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CsvTest {
    private static final String CSV = "name,price\nA,1.5\n,\nB, \"2\" \n";

    private static final CsvFileTemplate.CsvRowMapper<String> NAME_AND_PRICE = new CsvFileTemplate.AbstractCsvRowMapper<String>() {
        @Override
        public String mapRow(int row, Csv csv) {
            // Rows are numbered from 1 after the header. A row with an empty name maps to null,
            // which is how row 2 drops out.
            return csv.get(0).isEmpty() ? null : row + ":" + csv.get(0) + "=" + csv.getDouble(1);
        }
    };

    @Test
    public void csvLineReadsTrimmedUnquotedFieldsAndNumbers() {
        // Fields come back trimmed and unquoted, while getRawLine keeps the line exactly as given.
        Csv csv = new CsvLine(';').parse(" a ;\"b\";;3.5;1.5x;12;7");
        assertEquals(" a ;\"b\";;3.5;1.5x;12;7", csv.getRawLine());
        assertEquals("a", csv.get(0));
        assertEquals("b", csv.get(1));
        assertEquals("", csv.get(2));
        // An index past the last field reads as an empty string, not an error.
        assertEquals("", csv.get(10));
        assertEquals(3.5, csv.getDouble(3), 0d);
        assertEquals(12L, csv.getLong(5));
        assertEquals(7, csv.getInt(6));
        // Field 2 is empty, so the default is returned.
        assertEquals(1.5, csv.getDouble(2, 1.5), 0d);
        // Field 4 holds "1.5x", which is not a number, so the default 9 is returned instead of an
        // exception.
        assertEquals(9L, csv.getLong(4, 9L));
        // Field 5 parses, so the default is ignored.
        assertEquals(12, csv.getInt(5, 9));
        try {
            csv.getDouble(4);
            fail();
        } catch (NumberFormatException e) {
            // The parse failure message names the line it came from.
            assertTrue(e.getMessage().contains("in line"));
        }
    }

    @Test
    public void readListDropsTheRowsMappedToNull() {
        // A stream and a Spring Resource with the same bytes must give the same list.
        assertEquals(Arrays.asList("1:A=1.5", "3:B=2.0"),
                new CsvFileTemplate(',').readList(new ByteArrayInputStream(CSV.getBytes()), NAME_AND_PRICE));
        assertEquals(Arrays.asList("1:A=1.5", "3:B=2.0"),
                new CsvFileTemplate(',').readList(new ByteArrayResource(CSV.getBytes()), NAME_AND_PRICE));
    }

    @Test
    public void readCallsBackForTheHeaderEachRowAndTheEnd() {
        final List<String> calls = Lists.newArrayList();
        new CsvFileTemplate(',').read(new StringReader(CSV), new CsvFileTemplate.CsvRowCallback() {
            @Override
            public void onHeader(String header) {
                calls.add(header);
            }

            @Override
            public void onRow(int row, Csv csv) {
                calls.add(row + ":" + csv.get(0));
            }

            @Override
            public void end() {
                calls.add("end");
            }
        });
        // onHeader gets the header line as it is. The empty row 2 is still passed to onRow, with
        // an empty name.
        assertEquals(Arrays.asList("name,price", "1:A", "2:", "3:B", "end"), calls);
    }

    @Test
    public void readIteratorSkipsTheHeaderAndTheRowsMappedToNull() {
        CsvFileTemplate template = new CsvFileTemplate(',');
        assertEquals(Arrays.asList("1:A=1.5", "3:B=2.0"),
                Lists.newArrayList(template.readIterator(new ByteArrayInputStream(CSV.getBytes()), NAME_AND_PRICE)));
        // substring(11) cuts off the 11 characters of "name,price\n". Passing false reads the rest
        // without a header, and rows keep the same numbers.
        assertEquals(Arrays.asList("1:A=1.5", "3:B=2.0"),
                Lists.newArrayList(template.readIterator(new ByteArrayInputStream(CSV.substring(11).getBytes()), NAME_AND_PRICE, false)));
    }
}
