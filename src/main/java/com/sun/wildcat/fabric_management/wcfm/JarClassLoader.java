/*
 * Loads classes from one jar, opened once at construction, by reading the matching .class entry
 * and defining a class from its bytes. findClass is the hook ClassLoader's parent delegation calls
 * when the parent loaders cannot find a name. It asks loadClassData for the bytes. loadClassData
 * scans the jar's entries for the slash-separated path and returns null when the entry is absent
 * or unreadable. findClass turns that null into ClassNotFoundException. Progress and failures are
 * written to the shared MessageLog.
 */
package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.MessageLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * JarClassLoader.java
 *
 *  This class is used to load classes when the classfiles are contained in
 * a jar file. This class loads byte code for a class from a jar file and returns the class associated
 * with it to the caller.
 *
 */
public class JarClassLoader extends ClassLoader{
private static final String CLASS_READ_ERR = "Error reading class data";
private static final String JAR_LOAD_ERR = "Error loading jar file";
private static final String CLASS_NOT_FOUND_ERR = "class not found in jar file";
private static final String INIT_MSG = "JarClassLoader created with jar file";


    /**
     * Opened in the constructor and used by every later lookup.
     */
    private JarFile jarFile;

    public JarClassLoader(String jarFileName) throws IOException {
        String logPrefix = this.getClass().getName() + ".JarClassLoader(String)\n";

        try {
            jarFile = new JarFile(jarFileName);
        } catch(IOException e) {
            MessageLog.getInstance().logMessage(logPrefix + JAR_LOAD_ERR +
                                                " " +  jarFileName, MessageLog.ERROR);
            // Logs, then rethrows, so no loader exists without an open jar.
            throw e;
        }

        MessageLog.getInstance().logMessage(logPrefix + INIT_MSG +
                                            " " + jarFileName, MessageLog.HIGH);
    }

    /** a method to find and load the class with the given name from a jar file */
    protected Class findClass(String className) throws ClassNotFoundException {
        String logPrefix = this.getClass().getName() + ".findClass(String)\n";

        // A null result covers both a missing entry and a read error, and both reach the caller as
        // ClassNotFoundException.
        byte classData[] = loadClassData(className);
        if(classData == null) {
            String error = className + " " + CLASS_NOT_FOUND_ERR + " " + jarFile.getName();
            MessageLog.getInstance().logMessage(logPrefix + error, MessageLog.ERROR);
            throw new ClassNotFoundException(error);
        }
        return defineClass(className, classData, 0, classData.length);
    }

    /** loads the actual class data of a class */
    private byte[] loadClassData(String className) {
        String logPrefix = this.getClass().getName() + ".loadClassData(String)\n";
        byte[] classBytes = null;
        // For example, com.x.Foo becomes the entry name com/x/Foo.class; only dots change, so a
        // nested class's $ stays in the name.
        String classNameAsDirectory = className.replace('.', '/');
        String fullClassNameAsDirectory = classNameAsDirectory + ".class";
        // The lookup is a linear scan over all entries on every call.
        Enumeration jarEntryEnum = jarFile.entries();

        MessageLog.getInstance().logMessage(logPrefix + "Looking for class " +
                                            fullClassNameAsDirectory + " in jar file " +
                                            jarFile.getName(), MessageLog.HIGH);
        try {
            // look through the enumeration to find our file name
            while(jarEntryEnum.hasMoreElements()) {
                JarEntry jarEntry = (JarEntry)jarEntryEnum.nextElement();
                if(jarEntry.getName().equals(fullClassNameAsDirectory)) {
                    long fileSize = jarEntry.getSize();
                    InputStream inputStr = jarFile.getInputStream(jarEntry);
                    try {
                    int n;
                    // Sized from the uncompressed size recorded in the jar entry.
                    classBytes = new byte[(int)fileSize];

                    // A single read may return fewer bytes than asked for, so the loop reads into
                    // the remaining slice and advances n by each count until fileSize bytes are
                    // in. For example, a 3000-byte class might arrive as 2048 bytes and then 952.
                    for(n=0; n < fileSize; n += inputStr.read(classBytes, n,
                                                          ((int)fileSize)-n)) { /* NOOP */ }
                    MessageLog.getInstance().logMessage(logPrefix + "Class size is " +
                                                        fileSize + ", bytes read is " + n,
                                                        MessageLog.HIGH);
                    } finally {
                        // Closes the entry stream even when a read throws.
                        inputStr.close();
                    }
                    // Stops at the first entry whose name matches.
                    break;
                }
            }
        } catch(IOException e) {
            MessageLog.getInstance().logMessage(logPrefix + CLASS_READ_ERR +
                                                " " + fullClassNameAsDirectory, MessageLog.ERROR);
            // Drops any partly filled array, so callers see only null after a read failure.
            classBytes = null;
        }
        return classBytes;
    }
}
