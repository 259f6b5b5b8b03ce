/*
 * Declares URL-addressed file operations: stream access, filtered listing, existence checks, moves
 * and whole-buffer writes.
 */
package com.soltanex.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileAccessor {
    InputStream getInputStream(String url) throws IOException;

    /**
     * With append true, output goes after the existing content instead of replacing it.
     */
    OutputStream getOutputStream(String url, boolean append) throws IOException;

    Iterable<String> listPaths(String url, boolean recursive, FileObjectFilter filter) throws IOException;

    boolean exists(String url);

    void moveFile(String sourceUrl, String destinationUrl) throws IOException;

    void write(byte[] buffer, String url) throws IOException;
}
