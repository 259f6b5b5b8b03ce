/*
 * Performs file operations on URLs of many schemes through one Commons VFS manager that each
 * instance builds when it is created. Every URL-taking method goes through the synchronized
 * resolveFile and then works on the returned FileObject or its content streams. Helpers that open
 * a stream internally close it in a finally block, while caller-supplied streams stay open.
 * listPaths returns a lazy, stack-based walk that move and zipFolder reuse, and the zip, gzip and
 * memory-mapping helpers build on the same copy and stream methods. Failures surface either as
 * FileSystemException or wrapped in the unchecked UncategorizedIOException, depending on the
 * method.
 */
package com.soltanex.util.io;

import com.soltanex.util.dates.DateUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.vfs.AllFileSelector;
import org.apache.commons.vfs.CacheStrategy;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.impl.DefaultFileReplicator;
import org.apache.commons.vfs.impl.DefaultFileSystemManager;
import org.apache.commons.vfs.provider.FileReplicator;
import org.apache.commons.vfs.provider.TemporaryFileStore;
import org.apache.commons.vfs.provider.ftp.FtpFileProvider;
import org.apache.commons.vfs.provider.http.HttpFileProvider;
import org.apache.commons.vfs.provider.local.DefaultLocalFileProvider;
import org.apache.commons.vfs.provider.local.LocalFileSystem;
import org.apache.commons.vfs.provider.ram.RamFileProvider;
import org.apache.commons.vfs.provider.res.ResourceFileProvider;
import org.apache.commons.vfs.provider.sftp.SftpFileProvider;
import org.apache.commons.vfs.provider.temp.TemporaryFileProvider;
import org.apache.commons.vfs.provider.url.UrlFileProvider;
import org.apache.commons.vfs.provider.zip.ZipFileProvider;
import org.joda.time.DateTime;

/**
 * A template for simplifying file operations such as copying, deleting etc along the lines of {@link org.springframework.jdbc.core.JdbcTemplate}.
 * <p>
 * Support VFS.
 * <p>
 * This class needs to be threadsafe.
 */
public class FileTemplate {
    /**
     * Built during construction; if VFS initialization fails, the RuntimeException from
     * createFileSystemManager makes construction fail.
     */
    private final FileSystemManager fileSystemManager = createFileSystemManager();

    public List<File> listFiles(File dirFile, FileFilter filter) {
        File[] files = dirFile.listFiles(filter);
        // File.listFiles returns null when dirFile isn't a directory or can't be read, and that
        // becomes an empty list.
        return null == files ? ImmutableList.<File>of() : ImmutableList.copyOf(files);
    }

    /**
     * Convenience method.
     */
    public Iterable<String> listPaths(String sourceUrl) throws FileSystemException {
        // Non-recursive, accepting every child.
        return listPaths(sourceUrl, false, FilenameFilters.any());
    }

    /**
     * Lists the URIs of the children of the given url that pass the filter, descending into folders when recursive is true.
     * URIs in return values are not further resolved (eg ftp URL's left as ftp).
     */
    public Iterable<String> listPaths(String sourceUrl, final boolean recursive, final FileObjectFilter filter) throws FileSystemException {
        Preconditions.checkNotNull(sourceUrl, "sourceUrl should not be null");
        // The root is resolved now, so a bad URL fails at this call. Children are listed only when
        // iterator() is called, and afresh for each iterator.
        final FileObject root = resolveFile(sourceUrl);

        return new Iterable<String>() {
            @Override public Iterator<String> iterator() {
                return new AbstractIterator<String>() {
                    // Used as a stack: folders found while scanning the current array are pushed,
                    // and the last one pushed is explored next. For a root holding A/, B/ and f, f
                    // is returned first, then B's contents, then A's.
                    final LinkedList<FileObject> filesToExplore = Lists.newLinkedList();
                    // Listing failures therefore surface when the iterator is created or advanced.
                    FileObject[] children = children(root);
                    int childIndex = 0;

                    @Override protected String computeNext() {
                        while (true) {
                            if (childIndex >= children.length) {
                                if (filesToExplore.isEmpty()) {
                                    return endOfData();
                                } else {
                                    // An exhausted array pops the next folder; the loop continues,
                                    // so empty folders are skipped without returning anything.
                                    children = children(filesToExplore.removeLast());
                                    childIndex = 0;
                                    continue;
                                }
                            }
                            FileObject child = children[childIndex++];
                            // In recursive mode folders are only descended into, never filtered or
                            // returned; in non-recursive mode a folder is offered to the filter
                            // like a file.
                            if (recursive && type(child) == FileType.FOLDER) {
                                filesToExplore.add(child);
                            } else if (filter.accept(child)) {
                                return child.getName().getURI();
                            }
                        }
                    }
                };
            }
        };
    }

    /**
     * Package-visible helpers that turn FileSystemException into UncategorizedIOException, because
     * computeNext cannot throw checked exceptions.
     */
    @VisibleForTesting FileObject[] children(FileObject file) {
        try {
            return file.getChildren();
        } catch (FileSystemException e) {
            throw new UncategorizedIOException("Unable to find children: " + file, e);
        }
    }

    @VisibleForTesting FileType type(FileObject file) {
        try {
            return file.getType();
        } catch (FileSystemException e) {
            throw new UncategorizedIOException("Unable to find type: " + file, e);
        }
    }

    /**
     * Copies from the source url to the destinationUrl.
     */
    public void copy(String sourceUrl, String destinationUrl) throws IOException {
        // The AllFileSelector copies the source together with all of its descendants into the
        // destination.
        resolveFile(destinationUrl).copyFrom(resolveFile(sourceUrl), new AllFileSelector());
    }

    public void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        // copyLarge counts bytes as a long, so sources over 2 GB copy correctly; neither stream is
        // closed, because the caller owns both.
        IOUtils.copyLarge(inputStream, outputStream);
        outputStream.flush();
    }

    public void copy(String sourceUrl, OutputStream outputStream) throws IOException {
        // Closes only the input it opened; the output stays open, which lets zipFolder write
        // several entries to one ZipOutputStream.
        InputStream inputStream = getInputStream(sourceUrl);
        try {
            copy(inputStream, outputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }


    public void copy(InputStream inputStream, String destinationUrl) throws IOException {
        // Closes the output it opened but leaves the caller's input open.
        OutputStream outputStream = getOutputStream(destinationUrl);
        try {
            copy(inputStream, outputStream);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    public void write(byte[] buffer, String destinationUrl) throws IOException {
        // Overwrites any existing content, since getOutputStream defaults to append false.
        OutputStream outputStream = getOutputStream(destinationUrl);
        try {
            IOUtils.write(buffer, outputStream);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    public void write(String text, String destinationUrl) throws IOException {
        OutputStream outputStream = getOutputStream(destinationUrl);
        try {
            // IOUtils.write(String, OutputStream) encodes with the platform default charset.
            IOUtils.write(text, outputStream);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    public void touch(String url) throws IOException {
        // Opening in non-append mode and closing at once creates a missing file or empties an
        // existing one.
        getOutputStream(url).close();
    }

    public boolean delete(String url) throws FileSystemException {
        // VFS returns false when nothing was deleted, as for a missing file.
        return resolveFile(url).delete();
    }

    public int delete(String url, final FileObjectFilter filter) throws FileSystemException {
        // Visits the whole tree below url, deletes each file the filter accepts and returns how
        // many were deleted.
        return resolveFile(url).delete(new FileSelector() {
                public boolean traverseDescendents(FileSelectInfo fileInfo) throws Exception {
                        return true;
                        }

                public boolean includeFile(FileSelectInfo fileInfo) throws Exception {
                        return filter.accept(fileInfo.getFile());
                        }
        });
    }

    public void move(String fromUrl, String toUrl, FileObjectFilter filter) throws FileSystemException {
        // Each matching file is moved on its own into the destination folder.
        for (String fileUrl : listPaths(fromUrl, false, filter)) {
            FileObject fromFile = resolveFile(fileUrl);
            String toPath = toUrl + "/" + fromFile.getName().getBaseName();
            moveFile(fileUrl, toPath);
        }
    }

    public void createFolder(String folderUrl) throws FileSystemException {
        // VFS also creates any missing ancestor folders, and does nothing if the folder already
        // exists.
        resolveFile(folderUrl).createFolder();
    }

    public void moveFile(String sourceUrl, String destinationUrl) throws FileSystemException {
        resolveFile(sourceUrl).moveTo(resolveFile(destinationUrl));
    }

    public OutputStream getOutputStream(String destinationUrl) throws FileSystemException {
        return getOutputStream(destinationUrl, false);
    }

    public OutputStream getOutputStream(String destinationUrl, boolean append) throws FileSystemException {
        // The returned stream is the caller's to close.
        return resolveFile(destinationUrl).getContent().getOutputStream(append);
    }

    public OutputStreamWriter getOutputStreamWriter(String destinationUrl, boolean append) throws FileSystemException {
        // Encodes with the platform default charset; the caller must close the writer, which also
        // closes the stream.
        return new OutputStreamWriter(getOutputStream(destinationUrl, append));
    }

    public OutputStreamWriter getOutputStreamWriter(String destinationUrl) throws FileSystemException {
        return new OutputStreamWriter(getOutputStream(destinationUrl, false));
    }

    public InputStream getInputStream(String sourceUrl) {
        try {
            // Unlike the output methods, failures here are rethrown unchecked; the caller closes
            // the returned stream.
            return resolveFile(sourceUrl).getContent().getInputStream();
        } catch (IOException e) {
            throw new UncategorizedIOException("Unable to get input stream for: " + sourceUrl, e);
        }
    }

    public boolean exists(String sourceUrl) {
        try {
            // Resolution failures are rethrown unchecked.
            return resolveFile(sourceUrl).exists();
        } catch (FileSystemException e) {
            throw new UncategorizedIOException("Unable to resolve file: " + sourceUrl, e);
        }
    }

    /**
     * Unzips a file to the destination url
     */
    public void unzipFile(String sourceUrl, String destinationUrl) throws IOException {
        // The zip: prefix exposes the archive's content as a file system
        copy("zip:" + resolveFile(sourceUrl).getName().getURI(), destinationUrl);
    }

    public void zipFolder(String sourceUrl, String destinationUrl) throws IOException {
        // The private overload closes the ZipOutputStream, which closes this destination stream as
        // well.
        zipFolder(sourceUrl, getOutputStream(destinationUrl));
    }

    public byte[] zipFolder(String sourceUrl) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Builds the whole archive in memory; a ByteArrayOutputStream needs no closing.
        zipFolder(sourceUrl, buffer);
        return buffer.toByteArray();
    }

    private void zipFolder(String sourceUrl, OutputStream outputStream) throws IOException {
        ZipOutputStream out = new ZipOutputStream(outputStream);
        try {
            String sourceFullPath = resolveFile(sourceUrl).getName().getURI();
            for (String path : listPaths(sourceUrl, true, FilenameFilters.any())) {
                String shortFilename = StringUtils.removeStart(path, sourceFullPath);
                out.putNextEntry(new ZipEntry(shortFilename));
                copy(path, out);
                out.closeEntry();
            }
            // finish writes the zip's central directory before flushing, and close in finally also
            // closes the wrapped stream.
            out.finish();
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Resolves the path to its full URI.
     */
    public String resolvePath(String path) throws FileSystemException {
        return resolveFile(path).getName().getURI();
    }

    /**
     * Unzips the given zip data into the destination file
     */
    public void unzip(byte[] zip, String destinationFile) {
        try {
            // Delegates to ZipUtils with destinationFile as a local path, rethrowing IOException
            // unchecked.
            ZipUtils.unzip(zip, new File(destinationFile));
        } catch (IOException e) {
            throw new UncategorizedIOException("Unable to unzip: " + destinationFile, e);
        }
    }

    public byte[] toByteArray(String sourceUrl) throws IOException {
        InputStream input = getInputStream(sourceUrl);
        try {
            // Reads the entire content into memory.
            return IOUtils.toByteArray(input);
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    public ByteBuffer mapToByteBuffer(String sourceUrl) {
        try {
            FileObject fileObject = resolveFile(sourceUrl);
            // Only files on the local VFS file system are memory-mapped; any other scheme is read
            // fully into a heap buffer instead.
            if (fileObject.getFileSystem() instanceof LocalFileSystem) {
                File file = new File(fileObject.getName().getPath());
                FileChannel channel = new FileInputStream(file).getChannel();
                try {
                    // A mapped buffer stays valid after its channel is closed, so the channel can
                    // be closed before the buffer is used.
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
                } finally {
                    channel.close();
                }
            }
            return ByteBuffer.wrap(toByteArray(sourceUrl));
        } catch (IOException e) {
            throw new UncategorizedIOException("Unable to map file: " + sourceUrl, e);
        }
    }

    public String toString(String sourceUrl) throws IOException {
        // "UTF8" is a Java alias for the UTF-8 charset.
        return toString(sourceUrl, "UTF8");
    }

    public String toString(String sourceUrl, String encoding) throws IOException {
        InputStream input = getInputStream(sourceUrl);
        try {
            // A case-sensitive ".gz" suffix triggers decompression; reassigning input makes the
            // finally block close the decompressing wrapper.
            if (sourceUrl.endsWith(".gz")) {
                input = new MultiMemberGZIPInputStream(input);
            }
            return IOUtils.toString(input, encoding);
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    public List<String> readLines(String sourceUrl) throws IOException {
        InputStream input = getInputStream(sourceUrl);
        try {
            if (sourceUrl.endsWith(".gz")) {
                input = new MultiMemberGZIPInputStream(input);
            }
            // IOUtils.readLines(InputStream) decodes with the platform default charset, unlike
            // toString's UTF-8 default.
            return IOUtils.readLines(input);
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    public DateTime lastModified(String sourceUrl) {
        try {
            // The last-modified milliseconds are passed to DateUtils.utc to build the DateTime.
            return DateUtils.utc(resolveFile(sourceUrl).getContent().getLastModifiedTime());
        } catch (IOException e) {
            throw new UncategorizedIOException("Unable to get last modified: " + sourceUrl, e);
        }
    }

    public long length(String sourceUrl) {
        try {
            // Size in bytes, as reported by the file content.
            return resolveFile(sourceUrl).getContent().getSize();
        } catch (IOException e) {
            throw new UncategorizedIOException("Unable to get file size: " + sourceUrl, e);
        }
    }

    public void setLastModified(String sourceUrl, DateTime dateTime) throws FileSystemException {
        // Stores the DateTime's instant in milliseconds.
        resolveFile(sourceUrl).getContent().setLastModifiedTime(dateTime.getMillis());
    }

    /**
     * Synchronized, so resolutions on the shared manager run one at a time; calls on the returned
     * FileObject are not guarded by this lock.
     */
    private synchronized FileObject resolveFile(String sourceUrl) throws FileSystemException {
        return getFileSystemManager().resolveFile(sourceUrl);
    }

    private FileSystemManager createFileSystemManager() {
        try {
            DefaultFileSystemManager fsManager = new DefaultFileSystemManager();

            // Registers one provider per URL scheme, e.g. a zip: URL is served by ZipFileProvider.
            fsManager.addProvider("ftp", new FtpFileProvider());
            fsManager.addProvider("http", new HttpFileProvider());
            fsManager.addProvider("https", new HttpFileProvider());
            fsManager.addProvider("sftp", new SftpFileProvider());
            fsManager.addProvider("file", new DefaultLocalFileProvider());
            fsManager.addProvider("ram", new RamFileProvider());
            fsManager.addProvider("tmp", new TemporaryFileProvider());
            fsManager.addProvider("res", new ResourceFileProvider());
            fsManager.addProvider("zip", new ZipFileProvider());

            // default is url file provider
            fsManager.setDefaultProvider(new UrlFileProvider());

            // DefaultFileReplicator is also a TemporaryFileStore, so one instance fills both
            // roles; its directory comes from temporaryFileStoreLocationFile.
            FileReplicator replicator = new DefaultFileReplicator(temporaryFileStoreLocationFile());
            fsManager.setReplicator(replicator);
            fsManager.setTemporaryFileStore((TemporaryFileStore) replicator);

            // ON_RESOLVE refreshes a file's cached state each time it is resolved.
            fsManager.setCacheStrategy(CacheStrategy.ON_RESOLVE);

            fsManager.init();
            return fsManager;
        } catch (IOException e) {
            // Converts the checked IOException so that field initialization can call this method.
            throw new RuntimeException("Unable to initialize FileManager", e);
        }
    }

    private File temporaryFileStoreLocationFile() {
        // E.g. java.io.tmpdir set to /tmp and user.name set to svc give the absolute directory
        // /tmp/vfs_cache_svc.
        File parentDirectory = new File(System.getProperty("java.io.tmpdir"));

        // The cache directory name includes the user name, so each user gets its own.
        return new File(parentDirectory, "vfs_cache_" + System.getProperty("user.name")).getAbsoluteFile();
    }

    private FileSystemManager getFileSystemManager() {
        return fileSystemManager;
    }

    public String getName(String url) {
        try {
            return resolveFile(url).getName().getBaseName();
        } catch (FileSystemException e) {
            throw new UncategorizedIOException("Could not read name of " + url, e);
        }
    }

    public String getParent(String url) {
        try {
            FileObject parent = resolveFile(url).getParent();
            // Builds the result from the file system's root name followed by the parent URL's path
            // with one leading "///" removed.
            return parent.getFileSystem().getRootName() + StringUtils.removeStart(parent.getURL().getPath(), "///");    
        } catch (FileSystemException e) {
            throw new UncategorizedIOException("Could not read name of " + url, e);
        }
    }

    /**
     * E.g. appendPath("a/", "/b") gives "a/b"; only one slash is stripped from each side, so "a//"
     * joined with "b" gives "a//b".
     */
    public static String appendPath(String parentPath, String subPath) {
        // ensure only one forward slash appears after parent
        return StringUtils.removeEnd(parentPath, "/") + "/" + StringUtils.removeStart(subPath, "/");
    }
}
