package com.sun.wildcat.common;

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
 * This class implements a simple web server that serves class files.
 **/
public class ClassFileServer extends ClassServer implements FileFilter {
    //
    // Messages
    //
    private static final String ZERO_LENGTH_FILE_ERR =
        "File length is zero";
    private static final String MEM_CLASS_SERVED_MSG =
        "Class served from memory";
    private static final String DISK_CLASS_SERVED_MSG =
        "Class served from disk";
    private static final String PORT_ERR =
        "Error, must specify a port number";
    private static final String USAGE_MSG =
        "usage: ClassFileServer -port port_number";
    private static final String portFlag = "-port";

    //
    // Vars
    //
    public static int defaultServerPort = 8080;
    private String classpath;
    private String jarDirectory;

    /**
     * Constructs a ClassFileServer on the default port.
     *
     * @exception IOException if the ClassFileServer could not start.
     */
    public ClassFileServer()
	throws IOException
    {
	super(ClassFileServer.defaultServerPort);
    }

    /**
     * Constructs a ClassFileServer.
     *
     * @param port The port on which to server requests.  Can be set 
     * to zero to have the OS pick a random port.
     * @exception IOException if the ClassFileServer could not start.
     */
    public ClassFileServer(int port)
	throws IOException
    {
	super(port);
    }

    /**
     * Constructs a ClassFileServer.
     *
     * @param port The port on which to server requests.  Can be set 
     * to zero to have the OS pick a random port.
     * @param classpath The search path for classes.
     * @exception IOException if the ClassFileServer could not start.
     */
    public ClassFileServer(int port, String classpath)
	throws IOException
    {
	super(port);
        this.classpath = classpath;
    }

    /**
     *  Returns only the files that end in the .jar extension.
     */
    public boolean accept( File file ) {
	return file.getName().endsWith( ".jar" );
    }

    /**
     * Utility function for dumping byte[] to a file.
     */
    private void dumpBytesToFile(byte[] bytes) {
	String file = "/wcfm/SUNWwrsmp/RP_Stub.dump";
	try {
	    FileOutputStream out = new FileOutputStream(file);
	    out.write(bytes);
	} catch(Exception e) {
	    ScImplUtil.logMessage("Could not write file " + file);  
	}
    }

    /**
     * Returns an array of bytes containing the bytes for
     * the class represented by the argument <b>path</b>.
     *
     * @param path The filename of the class file to load.
     *
     * @return The bytes that make up the class file.
     *
     * @exception IOException should an error occur reading the class.
     * @exception ClassNotFoundException if the class file does not exist.
     */
    public byte[] getBytes(String path)
	throws IOException, ClassNotFoundException
    {
	byte[] result = null;

	if (classpath == null) {
	  //
	  // Try to load it from the classpath, then from the jar files
	  //
	  try {
	      result = getBytesFromMemory( path );
	  } 
	  catch ( Exception anyMemExcep) {
	      result = getBytesFromJar( path );
	  }
	} else {
	  //
	  // Load it from  single file
	  //
	  result = getBytesFromFile( path );
	}

	return result;

    }

    public byte[] getBytesFromFile( String path )
	throws IOException, ClassNotFoundException
    {
	byte []bytecodes;

	// 
	// Load the class from the local disk.
	//
	File f = new File( classpath + File.separator + 
              path.replace('.', File.separatorChar) +
                           CLASS_FILE_EXT);
	int length = (int)f.length();
	if (length == 0) {
	    throw new IOException(ZERO_LENGTH_FILE_ERR +
				  " " +
				  path);
	}
	FileInputStream fin = new FileInputStream(f);
	DataInputStream in = new DataInputStream(fin);
	bytecodes = new byte[length];
	try {
	    in.readFully(bytecodes);
	} finally {
	    in.close();
	}

	return bytecodes;
    }

  public byte[] getBytesFromJar( String path )
	throws IOException, ClassNotFoundException
    {
	byte[] bytecodes = null;

	//
	// Load the class from jar files found in the jar directory.
	//
	String resource = "/" + path.replace('.', '/') + CLASS_FILE_EXT;

	File[] jarFiles = getJarFiles();

	for(int i = 0; i < jarFiles.length; i++) {
	    File jar = jarFiles[i];
	    String jarurl = "jar:file:" + jarDirectory + jar.getName() +
		"!" + resource;
	    try {
		URL jurl = new URL(jarurl);
		JarURLConnection jarURL = (JarURLConnection)jurl.openConnection();
		JarEntry entry = jarURL.getJarEntry();
		JarFile file = jarURL.getJarFile();
		long classSize = entry.getSize();
		// Read the Jar file
		bytecodes = readJar( file, entry, classSize );
		break;
	    }
	    catch (IOException ioe) {
		ScImplUtil.logMessage("Could not find class " +
			      "\"" + path + "\" " +
			      "in " +
			      "\"" + jarurl + "\"");
	    }
	    catch (Exception filterD) {
		ScImplUtil.logMessage("Could not find class " +
			      "\"" + path + "\" " +
			      "in " +
			      "\"" + jarurl + "\"");
	    }
          }
       	
	  return bytecodes;
    }
   
    public byte[] getBytesFromMemory( String path )
	  throws IOException, ClassNotFoundException
    {
       	byte[] bytecodes;

	//
	// Load the class from memory.
	//
	Class cl = Class.forName( path );
	String resource = "/" + path.replace('.', '/') + CLASS_FILE_EXT;
	
	URL url = cl.getResource( resource );
	InputStream in = url.openStream();
	bytecodes = in.readAllBytes();
	in.close();
	
	return bytecodes;

    }

  ///
  ///  Returns a File[] that is the array of all jar file 
  ///  names in the jarDirectory.  Classes are loaded from 
  ///  the jar files found in the jar directory.
  ///
  private File[] getJarFiles() {
      File jarDir = new File(jarDirectory);
      File[] jars = jarDir.listFiles( this );
      return jars;
  }
  ///
  /// Reads the jar zip entry and returns the byte[]
  ///
  private byte[] readJar(JarFile file, JarEntry entry, long classSize )
         throws IOException {
      
    InputStream is = file.getInputStream(entry);
    byte [] bytecodes = new byte[(int)classSize];
    int numBytesRead = 0;
    while (numBytesRead < classSize) {
	numBytesRead += is.read( bytecodes,
				 numBytesRead,
				 (int)classSize - numBytesRead );
    }

    return bytecodes;
  }

    /**
     * The directory where the jar files are located.
     */
    public void setJarDirectory(String jarDirectory) {
	if (!jarDirectory.endsWith(File.separator)) {
	    this.jarDirectory = jarDirectory + File.separator;
	} else {
	    this.jarDirectory = jarDirectory;
	}
	
    }
}
