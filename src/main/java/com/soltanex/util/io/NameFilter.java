package com.soltanex.util.io;

import org.apache.commons.vfs.FileObject;

public abstract class NameFilter implements FileObjectFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Decides whether the file with given name should be used.
     */
    protected abstract boolean accept(String fileName);

    @Override
    public final boolean accept(FileObject file) {
        // Subclasses receive the full URI, not only the base name.
        return accept(file.getName().getURI());
    }

}
