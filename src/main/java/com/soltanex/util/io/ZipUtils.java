/*
 * Reads, extracts, builds and rewrites zip archives held in byte arrays, streams or Spring
 * resources. Every read goes through doOnEveryZipEntry, which walks the entries in archive order
 * and tests each name against a predicate. On each match it runs a ZipEntryAction while the stream
 * is positioned at that entry's data, and returns the results in order. Single-result methods keep
 * the first match and throw NoSuchElementException when none match. patchZip rewrites an archive
 * entry by entry, and addEntryToZip uses it to insert a new entry.
 */
package com.soltanex.util.io;

import com.soltanex.util.collections.Pair;
import com.soltanex.util.predicates.StringPredicates;
import com.google.common.base.Charsets;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.Resource;

/**
 * Util class to treat zip files.
 */
public class ZipUtils {

    private ZipUtils() {
    }

    public static List<String> readEntriesToString(InputStream zip, Predicate<String> searchCriteria, Charset charset) throws IOException {
        return doOnEveryZipEntry(zip, searchCriteria, TO_STRING(charset));
    }

    public static List<String> readEntriesToString(byte[] zip, Predicate<String> searchCriteria, Charset charset) throws IOException {
        return doOnEveryZipEntry(zip, searchCriteria, TO_STRING(charset));
    }

    public static List<Pair<String, String>> readEntries(InputStream zip, Predicate<String> searchCriteria, Charset charset) throws IOException {
        return doOnEveryZipEntry(zip, searchCriteria, TO_NAME_AND_CONTENT(charset));
    }

    public static List<Pair<String, String>> readEntries(byte[] zip, Predicate<String> searchCriteria, Charset charset) throws IOException {
        return doOnEveryZipEntry(zip, searchCriteria, TO_NAME_AND_CONTENT(charset));
    }

    public static Map<String, String> readEntriesAsMap(byte[] zip, Predicate<String> searchCriteria, Charset charset) throws IOException {
        // When two entries share a name, the later entry's content overwrites the earlier one in
        // the map.
        List<Pair<String, String>> entries = readEntries(zip, searchCriteria, charset);
        Map<String, String> result = Maps.newHashMap();
        for (Pair<String, String> entry : entries) {
            result.put(entry.left(), entry.right());
        }
        return result;
    }

    public static String readEntryToString(byte[] zip, Predicate<String> searchCriteria, Charset charset) throws IOException {
        return first(readEntriesToString(zip, searchCriteria, charset));
    }

    public static String readEntryToString(InputStream zip, Predicate<String> searchCriteria, Charset charset) throws IOException {
        return first(readEntriesToString(zip, searchCriteria, charset));
    }

    public static String readJavaSource(byte[] zippedSourceFile) throws IOException {
        // Returns the first entry whose name ends in ".java", decoded as UTF-8.
        return ZipUtils.readEntryToString(zippedSourceFile, StringPredicates.endsWith(".java"), Charsets.UTF_8);
    }

    public static byte[] readEntry(byte[] zip, Predicate<String> searchCriteria) throws IOException {
        return first(doOnEveryZipEntry(zip, searchCriteria, TO_BYTE_ARRAY()));
    }

    public static String getEntryName(byte[] zip, Predicate<String> searchCriteria) throws IOException {
        return first(doOnEveryZipEntry(zip, searchCriteria, TO_ZIP_ENTRY_NAME));
    }

    public static void unzip(byte[] zip, File destinationFile) throws IOException {
        // Names ending in "/" are directory entries and are skipped; folders come from each file's
        // parent path instead.
        doOnEveryZipEntry(zip, Predicates.not(StringPredicates.endsWith("/")), WRITE_TO_FILE(destinationFile));
    }

    public static void unzip(Resource zip, File destinationFile) throws IOException {
        final InputStream inputStream = zip.getInputStream();
        try {
            doOnEveryZipEntry(inputStream, Predicates.not(StringPredicates.endsWith("/")), WRITE_TO_FILE(destinationFile));
        } finally {
            // The resource stream is opened in this method, so it is closed here whether or not
            // extraction fails.
            IOUtils.closeQuietly(inputStream);
        }
    }


    public static byte[] patchZip(byte[] zip, final Predicate<String> searchCriteria, final ZipEntryPatcher zipEntryPatcher) throws IOException {
        ByteArrayOutputStream patchedZip = new ByteArrayOutputStream();
        // ZipOutputStream rejects a second entry with the same name, so only the first entry with
        // a given name is copied and later ones are dropped.
        final Set<String> entriesAlreadyAdded = Sets.newTreeSet();
        ZipOutputStream out = new ZipOutputStream(patchedZip);
        try {
            // Every entry is visited, so entries that do not match searchCriteria are copied
            // unchanged.
            doOnEveryZipEntry(zip, StringPredicates.any(), new ZipEntryAction<Void>() {
                @Override
                public Void apply(ZipEntry zipEntry, ZipInputStream zipInputStream) throws IOException {
                    if (entriesAlreadyAdded.add(zipEntry.getName())) {
                        // Only the name is taken from the source entry; its other attributes, such
                        // as time and comment, are not carried over.
                        out.putNextEntry(new ZipEntry(zipEntry.getName()));
                        if (searchCriteria.apply(zipEntry.getName())) {
                            // The entry is already open on out before the patcher runs, so the
                            // patcher writes that entry's new content directly and may add more
                            // entries after it.
                            zipEntryPatcher.patch(zipEntry, zipInputStream, out);
                        } else {
                            IOUtils.copyLarge(zipInputStream, out);
                        }

                    }
                    return null;
                }
            });
        } finally {
            out.flush();
            // Closing finishes the archive by writing the central directory, without which the
            // output bytes are not a readable zip.
            out.close();
        }
        return patchedZip.toByteArray();
    }

    private static <T> List<T> doOnEveryZipEntry(byte[] zip, Predicate<String> searchCriteria, ZipEntryAction<T> action) throws IOException {
        return doOnEveryZipEntry(new ByteArrayInputStream(zip), searchCriteria, action);

    }

    private static <T> List<T> doOnEveryZipEntry(InputStream zip, Predicate<String> searchCriteria, ZipEntryAction<T> action) throws IOException {
        ZipEntry entry;
        List<T> results = Lists.newArrayList();
        ZipInputStream zis = new ZipInputStream(zip);
        try {
            while (null != (entry = zis.getNextEntry())) {
                // The predicate sees the full entry path, for example "src/Main.java", not just
                // the last segment.
                if (searchCriteria.apply(entry.getName())) {
                    results.add(action.apply(entry, zis));
                }
                // Skips anything the action left unread, so the next getNextEntry starts at the
                // following entry.
                zis.closeEntry();
            }
        } finally {
            // Closing the ZipInputStream also closes the stream that the caller passed in.
            zis.close();
        }
        return results;
    }

    /**
     * Every matching entry has already been read when this runs; only the first result is kept.
     */
    private static <T> T first(List<T> list) {
        if (!list.isEmpty()) {
            return list.get(0);
        }
        throw new NoSuchElementException();
    }

    private static interface ZipEntryAction<T> {
        T apply(ZipEntry zipEntry, ZipInputStream zipInputStream) throws IOException;
    }

    /**
     * Gets the source entry with the input positioned at its data, and the output with a
     * same-named entry already open.
     */
    public static interface ZipEntryPatcher {
        void patch(ZipEntry zipEntry, ZipInputStream zipInputStream, ZipOutputStream zipOutputStream) throws IOException;
    }

    private static final ZipEntryAction<String> TO_ZIP_ENTRY_NAME = new ZipEntryAction<String>() {
        @Override
        public String apply(ZipEntry zipEntry, ZipInputStream zipInputStream) throws IOException {
            return zipEntry.getName();
        }
    };

    private static ZipEntryAction<String> TO_STRING(final Charset charset) {
        return new ZipEntryAction<String>() {
            @Override
            public String apply(ZipEntry zipEntry, ZipInputStream zipInputStream) throws IOException {
                return IOUtils.toString(zipInputStream, charset.name());
            }
        };
    }

    private static ZipEntryAction<Pair<String, String>> TO_NAME_AND_CONTENT(final Charset charset) {
        return new ZipEntryAction<Pair<String, String>>() {
            @Override
            public Pair<String, String> apply(ZipEntry zipEntry, ZipInputStream zipInputStream) throws IOException {
                return Pair.of(zipEntry.getName(), IOUtils.toString(zipInputStream, charset.name()));
            }
        };
    }

    private static ZipEntryAction<byte[]> TO_BYTE_ARRAY() {
        return new ZipEntryAction<byte[]>() {
            @Override
            public byte[] apply(ZipEntry zipEntry, ZipInputStream zipInputStream) throws IOException {
                return IOUtils.toByteArray(zipInputStream);
            }
        };
    }

    private static ZipEntryAction<Void> WRITE_TO_FILE(final File destinationFile) {
        return new ZipEntryAction<Void>() {
            @Override
            public Void apply(ZipEntry zipEntry, ZipInputStream zipInputStream) throws IOException {
                // Backslashes become slashes, so entries stored with Windows separators still land
                // in subfolders.
                File file = new File(destinationFile.getAbsolutePath() + "/" + zipEntry.getName().replace('\\', '/'));
                // refuse entries that would be written outside the destination directory
                String destinationPath = destinationFile.getCanonicalPath() + File.separator;
                // The trailing separator stops a sibling such as /out-other from passing the
                // prefix test for /out; an entry such as ../x.txt resolves above the destination
                // and is rejected.
                if (!file.getCanonicalPath().startsWith(destinationPath)) {
                    throw new IOException("Zip entry is outside of the destination directory: " + zipEntry.getName());
                }
                // Creates the parent folders here, since unzip skips directory entries.
                file.getParentFile().mkdirs();
                FileOutputStream output = new FileOutputStream(file);
                try {
                    IOUtils.copy(zipInputStream, output);
                } finally {
                    output.close();
                }
                return null;
            }
        };
    }

    public static byte[] zip(String data, String filename) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(buffer);
        try {
            out.putNextEntry(new ZipEntry(filename));
            // The text is encoded with the platform default charset.
            IOUtils.write(data, out);
            out.closeEntry();
            out.finish();
            out.flush();
        } finally {
            out.close();
        }

        return buffer.toByteArray();
    }

    public static byte[] addEntryToZip(byte[] zippedContent, final String contentToAdd, final String newEntryName) throws IOException {
        ZipEntryPatcher patcher = new ZipEntryPatcher() {
            @Override
            public void patch(ZipEntry zipEntry, ZipInputStream zipInputStream, ZipOutputStream zipOutputStream) throws IOException {
                IOUtils.copyLarge(zipInputStream, zipOutputStream);
                // putNextEntry first closes the matched entry, so the new entry comes directly
                // after it in the output.
                zipOutputStream.putNextEntry(new ZipEntry(newEntryName));
                IOUtils.write(contentToAdd, zipOutputStream);
                zipOutputStream.closeEntry();
            }
        };
        // Matches the archive's first entry, so the new entry becomes the second. An empty archive
        // makes getEntryName throw NoSuchElementException. A newEntryName already in the archive
        // makes the output throw ZipException for a duplicate entry.
        Predicate<String> firstEntryPredicate = Predicates.equalTo(getEntryName(zippedContent, StringPredicates.any()));
        return patchZip(zippedContent, firstEntryPredicate, patcher);
    }
}
