package com.sun.wildcat.fabric_management.wcfm;

/**
 *  Thrown when a configuration file is not to be overwritten but exists.
 */
public class FileExistsException extends Exception {

    /**
     * @param filename The file that exists
     */
    public FileExistsException(String filename) {
        super(filename);
    }
}
