/*
 * Exercises the zip helpers by building small archives in memory with zip and addEntryToZip, then
 * reading them back through each reader, patching them and unpacking them to disk. Every archive
 * starts as a byte array, and only the JUnit temporary folder is written to. The readers are
 * checked with name predicates from StringPredicates and UTF-8 decoding. The unzip test also
 * checks that an entry whose name climbs out of the destination folder is refused with an
 * IOException and leaves no file behind.
 */
package com.soltanex.util.io;

import com.soltanex.util.collections.Pair;
import com.soltanex.util.predicates.StringPredicates;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ByteArrayResource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class ZipUtilsTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so unzip output
     * never carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readEntriesGivesNameAndContent() throws Exception {
        // zip builds a one-entry archive and addEntryToZip appends a second, so a.txt comes before
        // b.txt.
        byte[] zip = ZipUtils.addEntryToZip(ZipUtils.zip("hello", "a.txt"), "world", "b.txt");
        List<Pair<String, String>> entries = ZipUtils.readEntries(zip, StringPredicates.endsWith(".txt"), Charsets.UTF_8);
        // Both names end in .txt, so both pass the filter, and the assertions below expect them
        // back in archive order.
        assertEquals(2, entries.size());
        assertEquals("a.txt=hello", entries.get(0).left() + "=" + entries.get(0).right());
        assertEquals("b.txt=world", entries.get(1).left() + "=" + entries.get(1).right());
    }

    @Test
    public void readEntriesAsTextMapBytesNameAndJavaSource() throws Exception {
        // Mixes a .java entry inside a folder with a plain .txt entry, so each reader can be given
        // a filter that picks one entry, the other, or both.
        byte[] zip = ZipUtils.addEntryToZip(ZipUtils.zip("class A {}", "src/A.java"), "notes", "notes.txt");
        assertEquals(ImmutableMap.of("src/A.java", "class A {}", "notes.txt", "notes"), ZipUtils.readEntriesAsMap(zip, StringPredicates.any(), Charsets.UTF_8));
        assertEquals(Arrays.asList("notes"), ZipUtils.readEntriesToString(new ByteArrayInputStream(zip), StringPredicates.endsWith(".txt"), Charsets.UTF_8));
        assertEquals("notes", ZipUtils.readEntryToString(new ByteArrayInputStream(zip), StringPredicates.endsWith(".txt"), Charsets.UTF_8));
        // readJavaSource takes no filter and is expected to pick the src/A.java entry rather than
        // notes.txt.
        assertEquals("class A {}", ZipUtils.readJavaSource(zip));
        assertArrayEquals("notes".getBytes(), ZipUtils.readEntry(zip, StringPredicates.contains("notes")));
        // Only notes.txt starts with "no", so its name is returned.
        assertEquals("notes.txt", ZipUtils.getEntryName(zip, StringPredicates.startsWith("no")));
        // Only src/A.java starts with "src", which gives a count of 1.
        assertEquals(1, ZipUtils.readEntries(new ByteArrayInputStream(zip), StringPredicates.startsWith("src"), Charsets.UTF_8).size());
        try {
            // none() matches no entry, and getEntryName is expected to throw
            // NoSuchElementException rather than return null.
            ZipUtils.getEntryName(zip, StringPredicates.none());
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void patchZipRewritesTheMatchingEntries() throws Exception {
        byte[] zip = ZipUtils.addEntryToZip(ZipUtils.zip("a", "a.txt"), "b", "b.txt");
        // Only b.txt ends with "b.txt", so a.txt must come through unchanged.
        byte[] patched = ZipUtils.patchZip(zip, StringPredicates.endsWith("b.txt"), new ZipUtils.ZipEntryPatcher() {
            @Override
            public void patch(ZipEntry zipEntry, ZipInputStream zipInputStream, ZipOutputStream zipOutputStream) throws IOException {
                // The patcher reads the current entry's content from the input stream and writes
                // its replacement to the output stream; here "b" becomes "B".
                IOUtils.write(IOUtils.toString(zipInputStream).toUpperCase(), zipOutputStream);
            }
        });
        assertEquals(ImmutableMap.of("a.txt", "a", "b.txt", "B"), ZipUtils.readEntriesAsMap(patched, StringPredicates.any(), Charsets.UTF_8));
    }

    @Test
    public void unzipWritesEntriesInTheFolderAndRefusesThoseOutsideIt() throws Exception {
        File destination = folder.newFolder("out");
        // The sub/b.txt entry checks that unzip creates the intermediate folder.
        ZipUtils.unzip(ZipUtils.addEntryToZip(ZipUtils.zip("a", "a.txt"), "b", "sub/b.txt"), destination);
        assertEquals("b", FileUtils.readFileToString(new File(destination, "sub/b.txt"), "UTF-8"));
        // The same unpack is done from a Spring Resource instead of a byte array, into the same
        // folder.
        ZipUtils.unzip(new ByteArrayResource(ZipUtils.zip("c", "c.txt")), destination);
        assertEquals("c", FileUtils.readFileToString(new File(destination, "c.txt"), "UTF-8"));

        // The archive is built by hand because the entry name "../evil.txt" resolves to the parent
        // of out, which is the temporary root.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(buffer);
        out.putNextEntry(new ZipEntry("../evil.txt"));
        IOUtils.write("evil", out);
        out.close();
        try {
            ZipUtils.unzip(buffer.toByteArray(), destination);
            fail();
        } catch (IOException expected) {
        }
        // The refused entry must not have been written into the parent folder, not even in part.
        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
    }
}
