/*
 * Reads separator-delimited text, decoding byte streams as ISO-8859-1, and hands each line to
 * caller code in one of three ways: a callback per row, a list built by a row mapper, or a lazy
 * iterator over mapped rows. The callback and list paths read the whole input in one call. They
 * pass the first line to onHeader, each later line to onRow or mapRow with a row number starting
 * at 1, then call end, and they close the reader on success or failure. The iterator path reads
 * one line per next() and closes the reader once input runs out.
 */
package com.soltanex.util.csv;

import com.soltanex.util.collections.ListMaker;
import com.soltanex.util.io.UncategorizedIOException;
import com.google.common.base.Charsets;
import com.google.common.collect.AbstractIterator;
import com.google.common.io.LineReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.core.io.Resource;

public class CsvFileTemplate {
    private final char separator;

    public CsvFileTemplate(char separator) {
        this.separator = separator;
    }

    public void read(Reader reader, CsvRowCallback rowCallback) {
        read(reader, rowCallback, null);
    }

    public <T> List<T> readList(final InputStream inputStream
            , final CsvRowMapper<T> rowMapper) {
        return readList(toReader(inputStream), rowMapper, null);
    }

    public <T> List<T> readList(Resource resource, CsvRowMapper<T> rowMapper) {
        return readList(toReader(resource), rowMapper, null);
    }

    /**
     * When ignoreHeaders is false the header line is mapped like any data line and gets row number
     * 1.
     */
    public <T> Iterator<T> readIterator(InputStream inputStream, CsvRowMapper<T> rowMapper, boolean ignoreHeaders) {
        return readIterator(toReader(inputStream), rowMapper, ignoreHeaders);
    }

    public <T> Iterator<T> readIterator(InputStream inputStream, CsvRowMapper<T> rowMapper) {
        return readIterator(toReader(inputStream), rowMapper, true);
    }

    public void read(InputStream inputStream, CsvRowCallback rowCallback){
        read(toReader(inputStream), rowCallback);
    }

    /**
     * One CsvLine is reused for every row, since parse clears and refills it. A callback that
     * keeps the Csv it was given sees later rows, so values must be copied inside onRow to outlive
     * the call.
     */
    private void read(Reader reader, CsvRowCallback rowCallback, String expectedHeaders) {
        LineReader lineReader = new LineReader(reader);
        CsvLine csv = new CsvLine(separator);
        try {
            String actualHeaders = lineReader.readLine();
            // Every public overload passes null here, so this check runs only when headers are
            // supplied; an empty input gives null actual headers, which never equals a non-null
            // expectation.
            if(null != expectedHeaders
                    && !StringUtils.equals(actualHeaders, expectedHeaders)){
                throw new IllegalStateException(String.format("Invalid headers. Expected %s but was %s", expectedHeaders, actualHeaders));
            }
            // Called even for an empty input, in which case the header is null.
            rowCallback.onHeader(actualHeaders);
            String line;
            int row = 1;
            while (null != (line = lineReader.readLine())) {
                rowCallback.onRow(row, csv.parse(line));
                row++;
            }
            rowCallback.end();
        } catch (IOException e) {
            throw new UncategorizedIOException("Unable to read csv file", e);
        }finally{
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * Adapts a row mapper to the callback path: mapped values are appended in row order, and
     * onHeader and end are forwarded unchanged.
     */
    private <T> List<T> readList(Reader reader, final CsvRowMapper<T> rowMapper, String expectedHeaders) {
        final List<T> rows = ListMaker.newListIgnoreNulls();
        read(reader, new CsvRowCallback() {
            @Override
            public void onHeader(String header) {
                rowMapper.onHeader(header);
            }

            @Override
            public void onRow(int row, Csv csv) {
                rows.add(rowMapper.mapRow(row, csv));
            }

            @Override
            public void end() {
                rowMapper.end();
            }
        }, expectedHeaders);
        return rows;
    }

    /**
     * Only the header line is consumed here; data rows are read later as the iterator advances. If
     * skipping it fails, the reader is closed before rethrowing.
     */
    private <T> Iterator<T> readIterator(BufferedReader reader, CsvRowMapper<T> rowMapper, boolean ignoreHeaders) {
        final CsvLine csv = new CsvLine(separator);
        try {
            if(ignoreHeaders){//skip headers
                reader.readLine();
            }
            return new CsvIterator<T>(csv, reader, rowMapper);
        } catch (IOException e) {
            IOUtils.closeQuietly(reader);
            throw new UncategorizedIOException("Unable to read csv file", e);
        }
    }

    /**
     * Lazy iterator over mapped rows; the mapper's onHeader and end are never called on this path.
     */
    static class CsvIterator<T> extends AbstractIterator<T> {
        private final CsvLine csv;
        private final BufferedReader reader;
        private final CsvRowMapper<T> csvRowMapper;
        private int row;

        CsvIterator(CsvLine csv, BufferedReader reader, CsvRowMapper<T> csvRowMapper) {
            this.csv = csv;
            this.reader = reader;
            this.csvRowMapper = csvRowMapper;
            this.row = 1;
        }

        @Override
        protected T computeNext() {
            T line;
            try {
                // A mapper returning null makes the loop read the next line, so null rows are
                // skipped and never returned by next().
                while((line = extractRow()) == null){
                    //read new line while lines are null
                }
                return line;
            } catch (UncategorizedIOException e) {
                IOUtils.closeQuietly(reader);
                return endOfData();
            } catch (IOException e) {
                IOUtils.closeQuietly(reader);
                throw new UncategorizedIOException("Unable to read csv file", e);
            }
        }

        /**
         * End of input is reported by exception rather than a return value, because null is
         * already used here to mean a skipped row.
         */
        private T extractRow() throws IOException {
            String line = reader.readLine();
            if (line != null) {
                Csv csvLine = csv.parse(line);
                return csvRowMapper.mapRow(row++, csvLine);
            }else{
                throw new UncategorizedIOException("Line is null");
            }
        }
    }

    private static BufferedReader toReader(InputStream inpuStream) {
        // ISO-8859-1 maps every byte to one character, so decoding cannot fail on any input.
        return new BufferedReader(new InputStreamReader(inpuStream, Charsets.ISO_8859_1));
    }

    private static Reader toReader(Resource resource) {
        try {
            return toReader(resource.getInputStream());
        } catch (IOException e) {
            throw new UncategorizedIOException("Unable to read csv file: "+resource, e);
        }
    }

    public interface CsvRowMapper<K>{
        void onHeader(String header);
        K mapRow(int row, Csv csv);
        void end();
    }

    public interface CsvRowCallback{
        void onHeader(String header);
        void onRow(int row, Csv csv);
        void end();
    }

    public abstract static class AbstractCsvRowCallback implements CsvRowCallback{
        @Override
        public void onHeader(String header) {
        }
        @Override
        public void end() {
        }
    }
    public abstract static class AbstractCsvRowMapper<K> implements CsvRowMapper<K>{
        @Override
        public void onHeader(String header) {
        }
        @Override
        public void end() {
        }
    }

    @Override
    public boolean equals(Object object) {
        return EqualsBuilder.reflectionEquals(this, object);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }



}
