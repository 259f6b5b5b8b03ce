package com.soltanex.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class FileTemplateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FileTemplate fileTemplate = new FileTemplate();

    private String url(String name) {
        return "file://" + new File(folder.getRoot(), name).getAbsolutePath();
    }

    @Test
    public void readLinesReadsEveryMemberOfAGzipFile() throws IOException {
        File file = new File(folder.getRoot(), "lines.gz");
        FileOutputStream output = new FileOutputStream(file);
        for (String member : new String[]{"first\n", "second\n"}) {
            GZIPOutputStream gzip = new GZIPOutputStream(output);
            IOUtils.write(member, gzip);
            gzip.finish();
        }
        output.close();
        assertEquals(Arrays.asList("first", "second"), fileTemplate.readLines(url("lines.gz")));
    }
}
