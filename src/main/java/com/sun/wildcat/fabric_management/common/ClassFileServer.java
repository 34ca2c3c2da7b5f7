package com.sun.wildcat.fabric_management.common;

import com.sun.wildcat.common.ClassServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class extends ClassServer and provides access to the bytecode of the classes from disk,
 * memory or jar files.
 * 
 */
public class ClassFileServer extends ClassServer implements FileFilter {

    /**
     * Error message to use for zero-length class file.
     */
    private static final String ZERO_LENGTH_FILE_ERR =
        "File length is zero";

    //
    // Messages and settings used by this class.
    //
    private static final String MEM_CLASS_SERVED_MSG = "Class served from memory";
    private static final String DISK_CLASS_SERVED_MSG = "Class served from disk";
    private static final String PORT_ERR = "Error, must specify a port number";
    private static final String USAGE_MSG =
        "usage: ClassFileServer -port port_number";
    private static final String portFlag = "-port";
    private static final int BUF_SIZE = 4096;
    /**
     * This is the value InputStream.read returns at end of stream.
     */
    private static final int END_OF_STREAM = -1;

    /**
     * Default port used when none is given.
     */
    public static int defaultServerPort = 8080;

    /**
     * Directory to load class files from; if null, classes are served from memory or jars.
     */
    private String classpath;
    /**
     * Once set through setJarDirectory this always ends with File.separator. getBytesFromJar and
     * getJarFiles read it.
     */
    private String jarDirectory;

    //****************************************************************************************
    //***************************** PUBLIC METHODS #1 ****************************************
    //****************************************************************************************

    public ClassFileServer() throws IOException {
        // Reads the static defaultServerPort at construction time, so changing it affects only
        // servers created afterwards. classpath stays null, so classes come from memory or jars.
        super(defaultServerPort);
    }

    public ClassFileServer(int port) throws IOException {
        super(port);
    }

    /**
     * A non-null classpath makes getBytes read only from files under that directory, with no
     * memory or jar fallback.
     */
    public ClassFileServer(int port, String classpath) throws IOException {
        super(port);
        this.classpath = classpath;
    }

    //****************************************************************************************
    //*************************** FILENAME FILTERING METHODS *********************************
    //****************************************************************************************

    /**
     * Returns whether or not the given file is a jar file.
     * 
     * @param file
     *            File to be tested for "jar"ness.
     * @return True if given file is a jar file, false if not.
     */
    public boolean accept(File file) {
        // Used as the FileFilter in getJarFiles. The match is a case-sensitive name suffix, so a
        // name ending in upper-case JAR is rejected, while a directory with a matching name
        // passes.
        return (file.getName().endsWith(FMConstants.JAR_FILE_EXT));
    }

    //****************************************************************************************
    //***************************** PRIVATE METHODS ******************************************
    //****************************************************************************************

    /**
     * Private method for debugging only. Writes the given byte array to a fixed dump file.
     * 
     * @param bytes
     *            Bytes of class file.
     */
    private void dumpBytesToFile(byte[] bytes) {
        String file;

        // FileOutputStream without append truncates this file, so each call replaces the previous
        // dump. Write failures are printed to stderr and never rethrown.
        file = "/wcfm/SUNWwrsmp/RP_Stub.dump";
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
        } catch (Exception e) {
            System.err
                    .println("Could not write file " + file);
            System.err.println(e);
        }
    }

    /**
     * Returns an array of bytes containing the bytecodes for the class represented by the argument
     * <b>path</b> The <b>path</b> is a dot separated class name with the ".class" extension removed.
     * 
     * @return the bytecodes for the class
     * @exception ClassNotFoundException
     *                if the class corresponding to <b>path</b> could not be loaded.
     * @exception IOException
     *                if error occurs reading the class
     */
    public byte[] getBytes(String path) throws IOException, ClassNotFoundException {

        byte[] result = null;
        
        // If the classpath is not set, get it from memory
        if (classpath == null) {
            // Any failure from memory, including ClassNotFoundException or a missing resource,
            // falls back to the jars. That path returns null when no jar holds the class, so
            // callers must handle a null result.
            try {
                result = getBytesFromMemory(path);
            } catch (Exception e) {
                MessageLog.getInstance().logMessage("Could not get bytecode from memory trying jars [" + path + "]",
                                                   MessageLog.HIGH);
                result = getBytesFromJar(path);
            }
            
        // Otherwise get the bytes from the file
        } else {
            // With a classpath set there is no fallback, so IO errors and a missing file reach the
            // caller.
            result = getBytesFromFile(path);
        }
        
        return result;
    }

    /**
     * Get the class bytes from the class file below the classpath directory.
     * 
     * @param path
     *            Dot separated class name.
     * @return Bytes of the class file.
     * @exception ClassNotFoundException
     *                declared for the class lookup.
     * @throws IOException
     *                 if IO error occurs getting classfile or the file is empty.
     */
    public byte[] getBytesFromFile(String path) throws IOException, ClassNotFoundException {

        // Example: classpath /cls and path a.b.C give /cls/a/b/C.class on a system using '/'.
        File f = new File(classpath + File.separator + path.replace('.', File.separatorChar)
                + FMConstants.CLASS_FILE_EXT);
        // File.length() also returns 0 for a missing or unreadable file, so a missing class shows
        // up as the zero-length IOException rather than FileNotFoundException.
        int length = (int) f.length();
        if (length == 0) {
            throw new IOException(ZERO_LENGTH_FILE_ERR + " " + path);
        }
        FileInputStream fin = new FileInputStream(f);
        DataInputStream in = new DataInputStream(fin);
        // readFully fills the whole array or throws EOFException if the file shrank after its
        // length was taken.
        byte[] bytecodes = new byte[length];
        // read in bytes of file
        try {
            in.readFully(bytecodes);
        } finally {
            in.close();
        }
        return bytecodes;
    }

    /**
     * Tries to locate the class among the jar files and read out a byte array of class bytes from the class file.
     * 
     * @param path -
     *            Dot separated class name.
     * @return byte[] - Byte array of data from the class file, or null if no jar contains it.
     * @throws IOException -
     *             on IO Exception reading the class file.
     * @throws ClassNotFoundException -
     *             declared for the class lookup.
     */
    public byte[] getBytesFromJar(String path) throws IOException, ClassNotFoundException {
        // Array of bytes to be returned, stays null if the class is not found.
        byte[] bytecodes = null;

        // Get the name of the class file, including the path.
        String resource = "/" + path.replace('.', '/') + FMConstants.CLASS_FILE_EXT;
        // The leading '/' makes the entry path absolute inside the jar URL, e.g. a.b.C becomes
        // /a/b/C.class.
        MessageLog.getInstance().logMessage("Looking for class \"" + path + "\"", MessageLog.HIGH);

        // Get list of available jar files and iterate through them looking for needed class file.
        File[] jarFiles = getJarFiles();
        for (int i=0; i < jarFiles.length; i++) {
            File jar = jarFiles[i];
            
            // Jar url to exploratory call.
            String jarurl;
            
            // Generate jar url which will be used to get the class, including the path.
            jarurl = "jar:file:" + jarDirectory + jar.getName() + "!" + resource;
            // setJarDirectory guarantees a trailing separator, so appending the jar name gives a
            // full path, e.g. jar:file:/opt/jars/x.jar!/a/b/C.class.
            MessageLog.getInstance().logMessage("Searching Jar URL = " + jarurl + "  for " + resource,
                                               MessageLog.HIGH);
            // A failure for one jar is logged and the loop moves on. The first jar that yields the
            // entry wins, and listFiles gives no guaranteed order, so the order among duplicate
            // classes is not fixed.
            try {
                // Use the jar url and the resource name to locate the class.
                URL jurl = new URL(jarurl);
                JarURLConnection jarURL = (JarURLConnection) jurl.openConnection();
                
                // Get the jar entry. Exception thrown if the entry not in the jar file.
                JarEntry entry = jarURL.getJarEntry();
                JarFile file = jarURL.getJarFile();
    
                // Get the length of the input, needed to create sufficiently sized array.
                long classSize = entry.getSize();
    
                // Create array of bytes of the class file.
                bytecodes = readJar(file, entry, classSize);
                
                // Return the first match found.
                return bytecodes;
                
            } catch (IOException e) {
                MessageLog.getInstance().logMessage("Could not find class \"" + path + "\" in \"" + jarurl + "\"",
                                                   MessageLog.HIGH);
                MessageLog.getInstance().logMessage("Will continue searching jars", MessageLog.HIGH);
            } catch (Exception e) {
                MessageLog.getInstance().logMessage("Could not find class \"" + path + "\" in \"" + jarurl + "\"",
                                                   MessageLog.HIGH);
            }
        }
        // Reached only when no jar produced the class, so the value is still null.
        return bytecodes;
    }

    /**
     * Class.forName loads and initializes the class, so its static initializers run before the
     * bytes are read.
     */
    public byte[] getBytesFromMemory(String path) throws IOException, ClassNotFoundException {
        
        // Load the class.
        Class cl = Class.forName(path);
        
        // Generate the url of the class resource.
        String resource = "/" + path.replace('.', '/') + FMConstants.CLASS_FILE_EXT;
        // With a leading '/' getResource treats the name as absolute rather than relative to the
        // class's package. A null URL makes openStream throw NullPointerException, which getBytes
        // handles like any other memory failure.
        URL url = cl.getResource(resource);
        
        // Read the class stream and store the bytes in an array.
        InputStream in = url.openStream();
        byte[] bytecodes = readEntireByteStream(in);
        in.close();  
        
        return bytecodes;
    }
    
    private File[] getJarFiles() {
        
        File jarDir = new File(jarDirectory);
        
        // Passing this as the filter keeps only entries whose names end with the jar extension.
        // listFiles returns null when the directory cannot be listed.
        File[] jars = jarDir.listFiles(this);
        
        return jars;
    }
        

    //****************************************************************************************
    //***************************** MAIN METHOD **********************************************
    //****************************************************************************************

    //
    // ClassFileServer main method.
    // usage: ClassFileServer -port port_number
    //
    public static void main(String[] args) {

        String tempPort = null;

        // A port must be given on the command line; defaultServerPort is not used here.
        try {
            // Process passed-in arguments
            CommandLineArgProc clap = new CommandLineArgProc(new String[] { portFlag }, args);
            // Parse any args
            clap.processArgs();
            // Check for args errors
            if (clap.hasErrors()) {
                // showUsageExit ends the JVM, so control never continues past these calls.
                showUsageExit();
            }
            // Get port if specified on command line
            if (clap.flagPresent(portFlag)) {
                tempPort = clap.getFlagValue(portFlag);
                if (tempPort == null) {
                    showUsageExit();
                }
            } else {
                // Else, the port is missing
                showUsageExit();
            }
            // Start the server
            new ClassFileServer(Integer.parseInt(tempPort));
            // the server listens on daemon threads: keep the JVM serving
            Thread.currentThread().join();
        } catch (Exception e) {
            // This also catches NumberFormatException from a non-numeric port and any exception
            // from constructing the server.
            showUsageExit();
        }
    }

    private void printJars(File[] jarFiles) {
        // Accepts the null that listFiles returns for a directory it cannot list.
        if (jarFiles == null) {
            System.out.println("**** NO JAR FILE");
            return;
        }
        for (int i=0; i < jarFiles.length; i++) {
            System.out.println("**** JAR FILE NAMES ARE " + jarFiles[i].getName());
        }
    }
    
    // Read a complete byte stream, and return the data as a byte array.
    private byte[] readEntireByteStream(InputStream is) throws IOException {
        int numBytesRead = 0;
        int totalBytesRead = 0;
        byte[] result = null;
        byte[] tempBytes = null;
        byte[] tempBytesNew = new byte[BUF_SIZE];
        int prevBytes;

        // Loop till readBytes == -1 {i.e. end of stream}
        while ((numBytesRead = is.read(tempBytesNew, 0, BUF_SIZE)) != END_OF_STREAM) {
            // Each chunk grows the result by copying the old bytes and the new chunk into a fresh
            // array. Example: reads of 4096 then 100 bytes give a total of 4196, with the old 4096
            // copied to offset 0 and the new 100 to offset 4096.
            totalBytesRead += numBytesRead;
            tempBytes = new byte[totalBytesRead];
            // Equal totals mean this is the first chunk, so there is no earlier result to copy.
            if (totalBytesRead != numBytesRead) {
                prevBytes = totalBytesRead - numBytesRead;
                System.arraycopy(tempBytesNew, 0, tempBytes, prevBytes, numBytesRead);
                System.arraycopy(result, 0, tempBytes, 0, prevBytes);
            } else {
                System.arraycopy(tempBytesNew, 0, tempBytes, 0, numBytesRead);
            }
            // Now copy the tempBytes into the result array
            result = new byte[totalBytesRead];
            System.arraycopy(tempBytes, 0, result, 0, totalBytesRead);
        }
        // An empty stream never enters the loop, so the result is null rather than an empty array.
        return result;
    }

    // Create byte array of jar for transfer.
    private byte[] readJar(JarFile file, JarEntry entry, long classSize) throws IOException {
        
        // Open stream to jar entry.
        InputStream is = file.getInputStream(entry);

        // Allocate space for jar entry.
        int size = (int) classSize;
        // The entry size from the jar is cast to int to size the buffer.
        byte[] bytecodes = new byte[size];

        // initialize fields to default values for loop.
        int numBytesRead = 0;
        int totalBytesRead = 0;

        // Loop till end of stream or the array is full, copying from input stream to byte array.
        while (numBytesRead != END_OF_STREAM && totalBytesRead < size) {
            // Each read asks for at most BUF_SIZE bytes and never more than the space left, so the
            // array is not overrun. Example: size 5000 reads up to 4096, then up to 904.
            numBytesRead = is.read(bytecodes, totalBytesRead, Math.min(BUF_SIZE, size - totalBytesRead));
            if (numBytesRead != END_OF_STREAM) {
                totalBytesRead += numBytesRead;
            }
        }
        
        return bytecodes;
    }

    /**
     * Defines where the jar files are located.
     * 
     * @param jarDirectory
     *            Directory holding the jar files.
     */
    public void setJarDirectory(String jarDirectory) {
        // Guarantees a trailing separator so getBytesFromJar can append a jar name directly, e.g.
        // /opt/jars becomes /opt/jars/.
        if (!jarDirectory.endsWith(File.separator)) {
            this.jarDirectory = jarDirectory + File.separator;
        } else {
            this.jarDirectory = jarDirectory;
        }
    }

    private static void showUsageExit() {
        System.err.println(PORT_ERR);
        System.err.println(USAGE_MSG);
        // On POSIX systems the shell sees exit status -1 as 255.
        System.exit(-1);
    }

}
