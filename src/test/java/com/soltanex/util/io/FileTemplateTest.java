/*
 * Drives FileTemplate through its URL schemes: local files, zip archives, in-memory ram:,
 * temporary tmp:, classpath res:, unreachable ftp and sftp, multi-member gzip and a local HTTP
 * server. Each test gets a fresh temporary folder from the JUnit rule, so the paths built by url
 * never clash between tests.
 */
package com.soltanex.util.io;

import com.soltanex.util.predicates.StringPredicates;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.soltanex.util.dates.DateUtils.utc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FileTemplateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FileTemplate fileTemplate = new FileTemplate();

    /**
     * Builds a file: URL under the temporary folder. With an empty name it points at the folder
     * itself.
     */
    private String url(String name) {
        return "file://" + new File(folder.getRoot(), name).getAbsolutePath();
    }

    @Test
    public void writeReadCopyMoveAndDeleteLocalFiles() throws IOException {
        fileTemplate.write("hello", url("a.txt"));
        assertTrue(fileTemplate.exists(url("a.txt")));
        assertEquals("hello", fileTemplate.toString(url("a.txt")));
        assertEquals(5, fileTemplate.length(url("a.txt")));
        assertEquals("a.txt", fileTemplate.getName(url("a.txt")));
        // The parent of a file resolves to the same path as the URL of its folder.
        assertEquals(fileTemplate.resolvePath(url("")), fileTemplate.resolvePath(fileTemplate.getParent(url("a.txt"))));

        fileTemplate.setLastModified(url("a.txt"), utc(2010, 1, 2));
        // The modification time set above is read back unchanged.
        assertEquals(utc(2010, 1, 2), fileTemplate.lastModified(url("a.txt")));

        fileTemplate.copy(url("a.txt"), url("b.txt"));
        fileTemplate.moveFile(url("b.txt"), url("c.txt"));
        // moveFile leaves nothing at the source.
        assertFalse(fileTemplate.exists(url("b.txt")));
        assertArrayEquals("hello".getBytes(), fileTemplate.toByteArray(url("c.txt")));

        // The true flag appends, so " world" lands after "hello" on the same line.
        OutputStreamWriter writer = fileTemplate.getOutputStreamWriter(url("c.txt"), true);
        writer.write(" world");
        writer.close();
        assertEquals(Arrays.asList("hello world"), fileTemplate.readLines(url("c.txt")));
        // The mapped buffer covers the whole 11-byte file and starts at its first byte.
        ByteBuffer buffer = fileTemplate.mapToByteBuffer(url("c.txt"));
        assertEquals(11, buffer.remaining());
        assertEquals('h', buffer.get());

        fileTemplate.write(new byte[]{1, 2}, url("d.bin"));
        fileTemplate.touch(url("e.txt"));
        // touch creates a file that is empty.
        assertEquals(0, fileTemplate.length(url("e.txt")));
        assertTrue(fileTemplate.delete(url("a.txt")));
        assertFalse(fileTemplate.exists(url("a.txt")));
        // Deleting with a filter returns the number of files removed: only d.bin ends with .bin.
        assertEquals(1, fileTemplate.delete(url(""), FilenameFilters.endsWith(".bin")));
        // Only c.txt and e.txt are left, because a.txt was deleted, b.txt was moved and d.bin was
        // deleted by the filter.
        assertEquals(ImmutableSet.of("c.txt", "e.txt"), ImmutableSet.copyOf(folder.getRoot().list()));
        // The slash at the end of the first part and the one at the start of the second join as
        // one slash.
        assertEquals("a/b", FileTemplate.appendPath("a/", "/b"));
    }

    @Test
    public void listPathsAndMoveInFolders() throws IOException {
        // Both levels of folders are created in one call.
        fileTemplate.createFolder(url("in/sub"));
        fileTemplate.write("1", url("in/a.txt"));
        fileTemplate.write("2", url("in/b.csv"));
        fileTemplate.write("3", url("in/sub/c.txt"));
        // Listed paths come back in resolved form, so the expected values are built from the
        // resolved path, not from the file: URL.
        String in = fileTemplate.resolvePath(url("in"));

        // Without recursion, the subfolder itself is listed, but not its content.
        assertEquals(ImmutableSet.of(in + "/a.txt", in + "/b.csv", in + "/sub"), ImmutableSet.copyOf(fileTemplate.listPaths(url("in"))));
        // With recursion and a filter, matching files inside sub are listed, and the folder sub
        // itself is left out.
        assertEquals(ImmutableSet.of(in + "/a.txt", in + "/sub/c.txt"), ImmutableSet.copyOf(fileTemplate.listPaths(url("in"), true, FilenameFilters.endsWith(".txt"))));
        // A null filter lists all three entries directly under in.
        assertEquals(3, fileTemplate.listFiles(new File(folder.getRoot(), "in"), null).size());

        fileTemplate.createFolder(url("out"));
        // Only top-level matches move: a.txt goes to out, while sub/c.txt stays where it was.
        fileTemplate.move(url("in"), url("out"), FilenameFilters.endsWith(".txt"));
        assertEquals(Arrays.asList("1"), fileTemplate.readLines(url("out/a.txt")));
        assertFalse(fileTemplate.exists(url("in/a.txt")));
        assertTrue(fileTemplate.exists(url("in/sub/c.txt")));
    }

    @Test
    public void zipAFolderAndUnzipIt() throws IOException {
        fileTemplate.write("1", url("in/a.txt"));
        fileTemplate.write("2", url("in/sub/b.txt"));
        fileTemplate.zipFolder(url("in"), url("in.zip"));
        // Zipping without a target gives the archive as bytes, and an entry is found in it by a
        // predicate on its name.
        assertEquals("2", ZipUtils.readEntryToString(fileTemplate.zipFolder(url("in")), StringPredicates.endsWith("b.txt"), Charsets.UTF_8));
        // A zip: URL with "!" reaches one entry inside the archive.
        assertEquals("2", fileTemplate.toString("zip:" + url("in.zip") + "!/sub/b.txt"));

        fileTemplate.unzipFile(url("in.zip"), url("out"));
        assertEquals("2", fileTemplate.toString(url("out/sub/b.txt")));
        // Here the target is a plain file system path, not a URL.
        fileTemplate.unzip(fileTemplate.toByteArray(url("in.zip")), new File(folder.getRoot(), "out2").getPath());
        assertEquals("1", fileTemplate.toString(url("out2/a.txt")));
    }

    @Test
    public void ramTmpAndResourceUrls() throws IOException {
        fileTemplate.copy(new ByteArrayInputStream("in memory".getBytes()), "ram:///folder/a.txt");
        assertEquals("in memory", fileTemplate.toString("ram:///folder/a.txt"));
        // Listing a ram: folder returns full ram: URLs.
        assertEquals(Arrays.asList("ram:///folder/a.txt"), Lists.newArrayList(fileTemplate.listPaths("ram:///folder")));
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        fileTemplate.copy("ram:///folder/a.txt", copy);
        assertEquals("in memory", copy.toString());

        fileTemplate.write("temporary", "tmp://soltanex-test.txt");
        assertEquals("temporary", fileTemplate.toString("tmp://soltanex-test.txt"));
        // The file is deleted so it does not stay in the system's temporary area.
        fileTemplate.delete("tmp://soltanex-test.txt");

        // The compiled test class is read as a res: URL. ISO-8859-1 maps each byte to one
        // character, so its first bytes can be compared as text.
        assertTrue(fileTemplate.toString("res:com/soltanex/util/io/FileTemplateTest.class", "ISO-8859-1").startsWith("\u00ca\u00fe\u00ba\u00be"));
    }

    @Test
    public void ftpAndSftpUrlsReachTheirProviders() {
        // Port 1 on the loopback address is used so that each attempt fails at connecting.
        for (String url : new String[]{"ftp://127.0.0.1:1/a.txt", "sftp://user@127.0.0.1:1/a.txt"}) {
            try {
                fileTemplate.exists(url);
                fail(url);
            } catch (UncategorizedIOException e) {
                // The provider's failure comes wrapped in UncategorizedIOException. A connect
                // failure shows that the scheme reached its provider.
                assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("Could not connect"));
            }
        }
    }

    @Test
    public void readLinesReadsEveryMemberOfAGzipFile() throws IOException {
        File file = new File(folder.getRoot(), "lines.gz");
        FileOutputStream output = new FileOutputStream(file);
        for (String member : new String[]{"first\n", "second\n"}) {
            // Each member gets its own GZIPOutputStream on the same file stream. finish ends the
            // member without closing the file, so the next member follows it.
            GZIPOutputStream gzip = new GZIPOutputStream(output);
            IOUtils.write(member, gzip);
            gzip.finish();
        }
        output.close();
        // Both lines must be read, so reading has to go on past the end of the first member.
        assertEquals(Arrays.asList("first", "second"), fileTemplate.readLines(url("lines.gz")));
        assertEquals("first\nsecond\n", fileTemplate.toString(url("lines.gz")));
    }

    @Test
    public void readsAnHttpUrl() throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The handler answers with the request path, which proves the URL's path reached
                // the server.
                byte[] body = ("served " + exchange.getRequestURI().getPath()).getBytes();
                // The exact body length is given as the content length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data/a.txt";
            assertEquals("served /data/a.txt", fileTemplate.toString(url));
            assertTrue(fileTemplate.exists(url));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
