package com.sun.wildcat.fabric_management.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the fabric manager's state files.
 */
public final class FileUtility {

    private static final int BUF_SIZE = 4096;

    private FileUtility() {
    }

    /**
     * Copy the source file to the destination file, replacing it.
     */
    public static void copy(String source, String destination) throws IOException {
	FileInputStream in = new FileInputStream(source);
	try {
	    FileOutputStream out = new FileOutputStream(destination);
	    try {
		byte[] buf = new byte[BUF_SIZE];
		int n;
		while ((n = in.read(buf)) != -1) {
		    out.write(buf, 0, n);
		}
	    } finally {
		out.close();
	    }
	} finally {
	    in.close();
	}
    }

    /**
     * Create the file, and its directory if needed.
     *
     * @exception IOException  If the file exists already or can not be created
     */
    public static void createFile(String filename) throws IOException {
	File file = new File(filename);
	File dir = file.getAbsoluteFile().getParentFile();
	if (dir != null) {
	    dir.mkdirs();
	}
	if (!file.createNewFile()) {
	    throw new IOException(new StringBuffer("File exists ")
				  .append(filename).toString());
	}
    }

    /**
     * Delete the file; returns false if it could not be deleted.
     */
    public static boolean deleteFile(String filename) {
	return new File(filename).delete();
    }

    public static boolean fileExists(String filename) {
	return (filename != null) && new File(filename).exists();
    }
}
