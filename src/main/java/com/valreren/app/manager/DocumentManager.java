/*
 * Stores downloaded documents under hashed file names, reusing the photo store's naming in its own
 * directory.
 */
package com.valreren.app.manager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

public class DocumentManager extends PhotoManager {

    public DocumentManager(File directory) {
        super(directory);
    }

    public boolean documentExists(String url, String suffix) {
        return getFileHashed(url, suffix).exists();
    }

    public OutputStream getOutputStream(String url, String suffix) throws FileNotFoundException, NoSuchAlgorithmException {
        // Opens the hashed target for writing, replacing any existing content; the caller must
        // close it.
        return new FileOutputStream(getFile(url, suffix));
    }
}
