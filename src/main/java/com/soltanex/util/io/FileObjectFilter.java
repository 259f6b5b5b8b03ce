/*
 * Serializable predicate choosing which VFS file objects an operation includes.
 */
package com.soltanex.util.io;

import java.io.Serializable;

import org.apache.commons.vfs.FileObject;

public interface FileObjectFilter extends Serializable {
    public boolean accept(FileObject file);
}
