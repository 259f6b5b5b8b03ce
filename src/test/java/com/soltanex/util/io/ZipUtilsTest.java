package com.soltanex.util.io;

import com.soltanex.util.collections.Pair;
import com.soltanex.util.predicates.StringPredicates;
import com.google.common.base.Charsets;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ZipUtilsTest {

    @Test
    public void readEntriesGivesNameAndContent() throws Exception {
        byte[] zip = ZipUtils.addEntryToZip(ZipUtils.zip("hello", "a.txt"), "world", "b.txt");
        List<Pair<String, String>> entries = ZipUtils.readEntries(zip, StringPredicates.endsWith(".txt"), Charsets.UTF_8);
        assertEquals(2, entries.size());
        assertEquals("a.txt=hello", entries.get(0).left() + "=" + entries.get(0).right());
        assertEquals("b.txt=world", entries.get(1).left() + "=" + entries.get(1).right());
    }
}
