/*
 * Cache entry whose body lives in a file. Each getInputStream call opens a fresh stream on that
 * file, and dispose deletes the file at most once. Every method locks the instance, and the
 * volatile flag records disposal.
 */
package org.apache.http.impl.client.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.annotation.ThreadSafe;
import org.apache.http.client.cache.Resource;

/**
 * Cache resource implementation that is stored on the filesystem
 */
@ThreadSafe
public class FileResource implements Resource {

    private static final long serialVersionUID = 4132244415919043397L;

    private final File file;
    private volatile boolean disposed;

    public FileResource(final File file) {
        this.file = file;
        this.disposed = false;
    }

    synchronized File getFile() {
        return this.file;
    }

    @Override
    public synchronized InputStream getInputStream() throws IOException {
        return new FileInputStream(this.file);

    }

    @Override
    public synchronized long length() {
        return this.file.length();
    }

    @Override
    public synchronized void dispose() {
        // A second dispose returns early, so the file is deleted at most once.
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        this.file.delete();
    }

}
