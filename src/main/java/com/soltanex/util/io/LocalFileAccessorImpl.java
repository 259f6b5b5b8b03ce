package com.soltanex.util.io;

import com.soltanex.util.collections.ListMaker;
import com.soltanex.util.primitives.ToString;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

public class LocalFileAccessorImpl implements FileAccessor {

    private final FileTemplate fileTemplate;

    @Inject
    public LocalFileAccessorImpl(FileTemplate fileTemplate) {
        this.fileTemplate = fileTemplate;
    }

    @Override
    public InputStream getInputStream(String path) throws IOException {
        return fileTemplate.getInputStream(getAbsolutePath(path));
    }

    @Override
    public OutputStream getOutputStream(String path, boolean append) throws IOException {
        return fileTemplate.getOutputStream(getAbsolutePath(path), append);
    }

    @Override
    public Iterable<String> listPaths(String sourcePath, boolean recursive, FileObjectFilter filter) throws IOException {
        Iterable<String> resolvedPaths = fileTemplate.listPaths(getAbsolutePath(sourcePath), recursive, filter);
        ToString<String> unresolver = new ToString<String>() {
            @Override
            public String apply(String object) {
                return object.replace("file://", "");
            }
        };
        return ListMaker.with(resolvedPaths).to(unresolver).list();
    }

    @Override
    public boolean exists(String path) {
        try {
            return fileTemplate.exists(getAbsolutePath(path));
        } catch (IOException e) {
            // exists declares no IOException, so the failure is rethrown unchecked with the path
            // in the message.
            throw new UncategorizedIOException("Error while checking path : " + path, e);
        }
    }

    @Override
    public void moveFile(String path, String newPath) throws IOException {
        fileTemplate.moveFile(getAbsolutePath(path), getAbsolutePath(newPath));
    }

    @Override
    public void write(byte[] content, String path) throws IOException {
        fileTemplate.write(content, getAbsolutePath(path));
    }

    private String getAbsolutePath(String path) throws IOException {
        // Relative paths resolve against the working directory and "." or ".." segments are
        // removed: "data/../in" run from /app gives "/app/in". Symbolic links may also be
        // resolved, and the call can throw IOException.
        return new File(path).getCanonicalPath();
    }

    public void createFolder(String path) throws IOException {
        fileTemplate.createFolder(getAbsolutePath(path));
    }

    public Iterable<String> listPaths(String path) throws IOException {
        // Lists one level only and keeps every entry.
        return listPaths(path, false, FilenameFilters.any());
    }
}
