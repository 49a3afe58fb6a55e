/*
 * Maps a name to a file in one directory by its MD5 hash plus an optional suffix.
 */
package com.valreren.app.manager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PhotoManager {

    private final File directory;

    public PhotoManager(File directory) {
        // Creates the directory and any missing parents.
        directory.mkdirs();
        this.directory = directory;
    }

    protected File getFile(String name, String suffix) throws NoSuchAlgorithmException {
        // %032x restores the leading zeros BigInteger drops, so the hash is always 32 hex digits.
        // Suffix "bin" gives "<hash>.bin", and null gives the bare hash.
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(name.getBytes())));
        return new File(directory, suffix != null ? hash + "." + suffix : hash);
    }

    public File getFileHashed(String name, String suffix) {
        try {
            return getFile(name, suffix);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
