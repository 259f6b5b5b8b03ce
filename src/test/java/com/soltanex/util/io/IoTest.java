package com.soltanex.util.io;

import java.io.File;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class IoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void localFileAccessorAppendsWhenAsked() throws Exception {
        FileAccessor accessor = new LocalFileAccessorImpl(new FileTemplate());
        String path = new File(folder.getRoot(), "a.txt").getPath();
        write(accessor.getOutputStream(path, false), "a");
        write(accessor.getOutputStream(path, true), "b");
        assertEquals("ab", FileUtils.readFileToString(new File(path), "UTF-8"));
        write(accessor.getOutputStream(path, false), "c");
        assertEquals("c", FileUtils.readFileToString(new File(path), "UTF-8"));
    }

    private static void write(OutputStream output, String text) throws Exception {
        IOUtils.write(text, output, "UTF-8");
        output.close();
    }
}
