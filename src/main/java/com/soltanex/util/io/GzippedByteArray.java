/*
 * Decompresses a whole gzip stream into memory. It consumes the gzip header by hand, then feeds
 * the raw deflate data through an Inflater, filling fixed-size chunks kept in a list, and finally
 * joins the chunks into one array of the exact inflated length.
 */
package com.soltanex.util.io;

import com.google.common.collect.Lists;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * Util class to unzip a gzipped stream as a byte array.
 **/
public final class GzippedByteArray {

    private GzippedByteArray() {
    }

    private static final int BUFFER_SIZE = 10 * 4096;
    private static final byte[] EMPTY = new byte[]{};

    public static byte[] toByteArray(InputStream in) throws IOException {
        // Consumes the first header byte; a stream that is already at its end gives the shared
        // empty array.
        if (-1 == in.read()) {
            return EMPTY;
        }

        List<byte[]> buffers = Lists.newArrayList();
        byte[] readBuffer = new byte[BUFFER_SIZE];

        // nowrap mode expects raw deflate data with no zlib header, which is the form that follows
        // the gzip header.
        Inflater inf = new Inflater(true);
        // Starting at BUFFER_SIZE makes the first loop pass allocate the first chunk.
        int currentBufferIndex = BUFFER_SIZE;
        byte[] currentBuffer = null;

        in.skip(9);// skip the rest of the gzip header, just consider constant size.

        try {
            // Each pass adds the bytes inflated on the previous pass and starts a new chunk once
            // the current one is full; the loop ends when read returns -1.
            for (int len = 0; len >= 0; ) {
                currentBufferIndex += len;
                if (currentBufferIndex >= BUFFER_SIZE) {
                    // need new one
                    currentBuffer = new byte[BUFFER_SIZE];
                    buffers.add(currentBuffer);
                    currentBufferIndex = 0;
                }
                len = read(inf, in, readBuffer, currentBuffer, currentBufferIndex);
            }
        } finally {
            inf.end();
        }

        return toByteArray(buffers, currentBufferIndex);
    }

    private static byte[] toByteArray(List<byte[]> buffers, int currentBufferIndex) {
        // Every chunk but the last is full. Example: 100000 inflated bytes give three chunks with
        // 18080 bytes in the last, so 40960 * 2 + 18080 = 100000.
        byte[] result = new byte[BUFFER_SIZE * (buffers.size() - 1) + currentBufferIndex];
        int position = 0;
        for (int i = 0; i < buffers.size() - 1; i++) {
            System.arraycopy(buffers.get(i), 0, result, position, BUFFER_SIZE);
            position += BUFFER_SIZE;
        }
        System.arraycopy(buffers.get(buffers.size() - 1), 0, result, position, currentBufferIndex);
        return result;
    }

    private static int read(Inflater inf, InputStream in, byte[] readBuffer, byte[] buffer, int offset) throws IOException {
        try {
            int n;
            // Repeats while inflate produces nothing: it returns -1 once the stream is finished or
            // needs a preset dictionary, and reads more input only when the Inflater asks for it.
            while ((n = inf.inflate(buffer, offset, buffer.length - offset)) == 0) {
                if (inf.finished() || inf.needsDictionary()) {
                    return -1;
                }
                if (inf.needsInput()) {
                    int len = in.read(readBuffer, 0, readBuffer.length);
                    if (len == -1) {
                        throw new EOFException("Unexpected end of ZLIB input stream");
                    }
                    inf.setInput(readBuffer, 0, len);
                }
            }
            return n;
        } catch (DataFormatException e) {
            String s = e.getMessage();
            throw new ZipException(s != null ? s : "Invalid ZLIB data format");
        }
    }

}
