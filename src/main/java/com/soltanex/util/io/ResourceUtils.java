/*
 * Helpers around Spring Resource objects: copying one to a file, reading it as text, lines or
 * bytes, zipping it into a one-entry archive, and wrapping strings or bytes as in-memory
 * resources. The copy and read helpers turn IOException into the unchecked
 * UncategorizedIOException with a message naming the resource; zip passes IOException through.
 */
package com.soltanex.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.AutoCloseInputStream;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

public class ResourceUtils {
    private ResourceUtils() {
    }

    public static void copy(Resource inputResource, File outputFile) throws UncategorizedIOException {

        try {
            // The output file is opened before the resource, so it is created or truncated even
            // when the resource then fails to open; the inner finally still closes it.
            final OutputStream out = new FileOutputStream(outputFile);
            InputStream in = null;
            try {
                in = new AutoCloseInputStream(inputResource.getInputStream());
                IOUtils.copyLarge(in, out);
            } finally {
                // closeQuietly ignores a null stream, which covers a failure inside
                // getInputStream.
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
        } catch (IOException e) {
            throw new UncategorizedIOException("Couldn't copy resource " + inputResource + " to file " + outputFile, e);
        }

    }

    public static String toString(Resource inputResource) throws UncategorizedIOException {

        try {
            // No encoding is given, so the text is decoded with the platform default charset.
            return IOUtils.toString(new AutoCloseInputStream(inputResource.getInputStream()));
        } catch (IOException e) {
            throw new UncategorizedIOException("Couldn't read resource " + inputResource, e);
        }

    }

    public static List<String> readLines(Resource inputResource) throws UncategorizedIOException {

        try {
            return IOUtils.readLines(new AutoCloseInputStream(inputResource.getInputStream()));
        } catch (IOException e) {
            throw new UncategorizedIOException("Couldn't read resource " + inputResource, e);
        }

    }

    public static byte[] toByteArray(Resource inputResource) throws UncategorizedIOException {

        try {
            return IOUtils.toByteArray(new AutoCloseInputStream(inputResource.getInputStream()));
        } catch (IOException e) {
            throw new UncategorizedIOException("Couldn't read resource " + inputResource, e);
        }

    }

    public static void zip(Resource input, File destination, String name) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destination));
        InputStream in = null;
        try {
            in = input.getInputStream();
            // The archive holds exactly one entry, named by name, with the whole resource content.
            out.putNextEntry(new ZipEntry(name));
            IOUtils.copy(in, out);
            out.closeEntry();
            out.finish();
            out.flush();
        } finally {
            IOUtils.closeQuietly(in);
            // Unlike the input, an error while closing the archive reaches the caller.
            out.close();
        }
    }

    public static Resource forString(String content){
        // Encodes with the platform default charset.
        return new ByteArrayResource(content.getBytes());
    }

    public static Resource forBytes(byte[] content){
        return new ByteArrayResource(content);
    }
}
