package com.soltanex.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads the whole content of a gzip file made of several members, one after the other.
 * The JDK's {@link GZIPInputStream} already goes on to the members that follow the first one.
 */
public class MultiMemberGZIPInputStream extends GZIPInputStream {

    public MultiMemberGZIPInputStream(InputStream in) throws IOException {
        super(in);
    }
}
