/*
 * Covers the other io helpers: filename filters over an in-memory folder, the local file accessor,
 * gzip reading from streams with and without available bytes, a socket-level check of what
 * HttpReader sends for http and https URLs, resource helpers and console detection. The HTTP tests
 * start a server thread that accepts once on a loopback socket and passes its result back through
 * an AtomicReference. The main thread asserts on that result only after the exchange is over.
 */
package com.soltanex.util.io;

import com.soltanex.util.predicates.StringPredicates;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Channels;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.Resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FileTemplate fileTemplate = new FileTemplate();

    /**
     * Lists the ram: folder without recursion and keeps only the file names, sorted in a tree set,
     * so results compare as plain sets.
     */
    private Set<String> names(FileObjectFilter filter) throws Exception {
        Set<String> names = Sets.newTreeSet();
        for (String path : fileTemplate.listPaths("ram:///filters", false, filter)) {
            names.add(fileTemplate.getName(path));
        }
        return names;
    }

    @Test
    public void filenameFiltersMatchTheUri() throws Exception {
        for (String name : new String[]{"a.txt", "b.csv", "ab.txt"}) {
            fileTemplate.write(name, "ram:///filters/" + name);
        }
        assertEquals(ImmutableSet.of("a.txt", "ab.txt", "b.csv"), names(FilenameFilters.any()));
        assertEquals(ImmutableSet.of("b.csv"), names(FilenameFilters.not(FilenameFilters.endsWith(".txt"))));
        // contains matches anywhere in the URI, so "/ab" selects ab.txt but neither a.txt nor
        // b.csv.
        assertEquals(ImmutableSet.of("ab.txt"), names(FilenameFilters.contains("/ab")));
        assertEquals(ImmutableSet.of("ab.txt"), names(FilenameFilters.all(FilenameFilters.endsWith(".txt"), FilenameFilters.contains("/ab"))));
        assertEquals(ImmutableSet.of("ab.txt", "b.csv"), names(FilenameFilters.or(FilenameFilters.endsWith(".csv"), FilenameFilters.contains("/ab"))));
        // The predicate is given the full URI, which is why the prefix includes the folder.
        assertEquals(ImmutableSet.of("a.txt", "ab.txt"), names(FilenameFilters.fromPredicate(StringPredicates.startsWith("ram:///filters/a"))));
        // Of the three names, only ab.txt ends with "b.txt".
        assertEquals(ImmutableSet.of("ab.txt"), names(new NameFilter() {
            @Override
            protected boolean accept(String fileName) {
                return fileName.endsWith("b.txt");
            }
        }));
    }

    @Test
    public void localFileAccessorWorksOnLocalPaths() throws Exception {
        LocalFileAccessorImpl accessor = new LocalFileAccessorImpl(new FileTemplate());
        // The canonical path is used so the paths the accessor lists compare equal to the ones
        // built here.
        String root = folder.getRoot().getCanonicalPath();
        accessor.createFolder(root + "/in");
        accessor.write("a".getBytes(), root + "/in/a.txt");
        assertTrue(accessor.exists(root + "/in/a.txt"));
        assertEquals("a", IOUtils.toString(accessor.getInputStream(root + "/in/a.txt"), "UTF-8"));
        accessor.moveFile(root + "/in/a.txt", root + "/in/b.txt");
        assertFalse(accessor.exists(root + "/in/a.txt"));
        // After the move, b.txt is the only file left in the folder.
        assertEquals(Arrays.asList(root + "/in/b.txt"), accessor.listPaths(root + "/in"));
        // A non-recursive listing of the root gives only the folder in.
        assertEquals(Arrays.asList(root + "/in"), accessor.listPaths(root, false, FilenameFilters.any()));
    }

    @Test
    public void localFileAccessorAppendsWhenAsked() throws Exception {
        FileAccessor accessor = new LocalFileAccessorImpl(new FileTemplate());
        String path = new File(folder.getRoot(), "a.txt").getPath();
        write(accessor.getOutputStream(path, false), "a");
        write(accessor.getOutputStream(path, true), "b");
        assertEquals("ab", FileUtils.readFileToString(new File(path), "UTF-8"));
        // false truncates, so the earlier "ab" is replaced by "c".
        write(accessor.getOutputStream(path, false), "c");
        assertEquals("c", FileUtils.readFileToString(new File(path), "UTF-8"));
    }

    private static void write(OutputStream output, String text) throws Exception {
        // The stream is closed after writing, so the content is complete before the file is read
        // back.
        IOUtils.write(text, output, "UTF-8");
        output.close();
    }

    @Test
    public void gzippedByteArrayGunzipsAStream() throws Exception {
        // 100000 bytes of computed, varied content, so the compressed stream is not trivially
        // short.
        byte[] data = new byte[100000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * i % 251);
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(data);
        gzip.close();
        assertArrayEquals(data, GzippedByteArray.toByteArray(new ByteArrayInputStream(zipped.toByteArray())));
        // Empty input gives an empty array, not an exception.
        assertEquals(0, GzippedByteArray.toByteArray(new ByteArrayInputStream(new byte[0])).length);
        // a channel's stream, like a socket's, tells no bytes available before they are read
        assertArrayEquals(data, GzippedByteArray.toByteArray(Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(zipped.toByteArray())))));
    }

    @Test
    public void httpReaderSendsAPlainGetAndReadsTheAnswer() throws Exception {
        // The server listens on a free loopback port and queues at most one connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final AtomicReference<String> request = new AtomicReference<String>();
        Thread answer = new Thread() {
            @Override
            public void run() {
                try {
                    Socket socket = server.accept();
                    // Only the request line is read. The reply below has no status line or
                    // headers, yet the reader must return it as the body.
                    request.set(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
                    socket.getOutputStream().write("caf\u00e9 au lait".getBytes(Charsets.UTF_8));
                    socket.close();
                } catch (Exception e) {
                    // The failure is stored in place of the request line, so the assertion shows
                    // it.
                    request.set(e.toString());
                }
            }
        };
        answer.start();
        try {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/menu?day=1";
            assertEquals("caf\u00e9 au lait", IOUtils.toString(new HttpReader().readWithoutTimeOutProblem(url)));
            // The whole first line is the method, path and query, with nothing after them.
            assertEquals("GET /menu?day=1", request.get());
        } finally {
            // The wait is bounded, so a server thread that gets stuck cannot hang the test.
            answer.join(5000);
            server.close();
        }
    }

    @Test
    public void httpReaderSpeaksTlsToAnHttpsUrl() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final AtomicReference<Integer> firstByte = new AtomicReference<Integer>();
        Thread answer = new Thread() {
            @Override
            public void run() {
                try {
                    Socket socket = server.accept();
                    // Only the first byte the client sends is read, and then the socket is closed.
                    firstByte.set(socket.getInputStream().read());
                    socket.close();
                } catch (Exception e) {
                    // -1 marks a server-side failure, and the assertion then fails with it.
                    firstByte.set(-1);
                }
            }
        };
        answer.start();
        try {
            try {
                // The server closes after one byte, so the handshake cannot complete. The
                // IOException that follows is expected and ignored.
                new HttpReader().streamWithoutTimeOutProblem("https://127.0.0.1:" + server.getLocalPort() + "/menu").close();
            } catch (IOException handshakeEndedByTheServer) {
            }
            // Waits for the server thread, so firstByte is set before it is checked.
            answer.join(5000);
            assertEquals(0x16, (int) firstByte.get()); // a TLS handshake record, not "GET"
        } finally {
            server.close();
        }
    }

    @Test
    public void resourceUtilsReadCopyAndZipResources() throws Exception {
        Resource resource = ResourceUtils.forString("a\nb");
        assertEquals("a\nb", ResourceUtils.toString(resource));
        assertEquals(Arrays.asList("a", "b"), ResourceUtils.readLines(resource));
        assertArrayEquals(new byte[]{1, 2}, ResourceUtils.toByteArray(ResourceUtils.forBytes(new byte[]{1, 2})));

        File copy = new File(folder.getRoot(), "copy.txt");
        ResourceUtils.copy(resource, copy);
        assertEquals("a\nb", FileUtils.readFileToString(copy, "UTF-8"));
        File zip = new File(folder.getRoot(), "copy.zip");
        // Writes the resource as the single entry named entry.txt in a new zip file.
        ResourceUtils.zip(resource, zip, "entry.txt");
        // The predicate that accepts any name picks the only entry.
        assertEquals("a\nb", ZipUtils.readEntryToString(FileUtils.readFileToByteArray(zip), StringPredicates.any(), Charsets.UTF_8));
    }

    @Test
    public void noConsoleUnderTheTestRunner() {
        // Under the test runner there is no interactive console, so it reports that none is
        // available.
        assertFalse(new SystemConsole().isAvailable());
    }
}
