/*
 * Checks Apache HttpClient's cache FileResource on a temporary five-byte file. Its stream can be
 * opened and read in full more than once, its length matches the file, and dispose deletes the
 * file.
 */
package org.apache.http.impl.client.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class FileResourceTest {

    @Test
    public void readsTheFileAndDisposesItOnce() throws Exception {
        File plik = File.createTempFile("zasob", ".bin");
        byte[] dane = {1, 2, 3, 4, 5};
        Files.write(plik.toPath(), dane);
        FileResource zasob = new FileResource(plik);

        // Two rounds show that reading the stream does not use the content up.
        for (int i = 0; i < 2; i++) {
            try (InputStream in = zasob.getInputStream()) {
                assertArrayEquals(dane, IOUtils.toByteArray(in));
            }
        }
        assertEquals(dane.length, zasob.length());

        zasob.dispose();
        assertFalse(plik.exists());
        // a file made again under the name is not the disposed resource's to delete
        Files.write(plik.toPath(), dane);
        // A second dispose must leave the recreated file alone; delete() returning true proves the
        // file was still there.
        zasob.dispose();
        assertTrue(plik.delete());
    }
}
