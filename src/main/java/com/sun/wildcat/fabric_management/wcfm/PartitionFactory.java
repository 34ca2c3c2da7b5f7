package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.FMConstants;
import com.sun.wildcat.fabric_management.common.FailedCommandException;
import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.PartitionInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *  Creates the partition manager of a partition type and topology:
 *  pmgrs.rsmdc.RSMDirectConnect for an RSM DirectConnect partition and
 *  pmgrs.rsmwcix.RSMWcixSwitch for an RSM WcixSwitch partition, loaded
 *  from the partition jar files.
 */
public class PartitionFactory {

    private static PartitionFactory instance = null;

    /**
     *  Class loaders (JarClassLoader) keyed by jar file name, so a class
     *  is loaded only once.
     */
    private Map loaders = new HashMap();

    private PartitionFactory() {
    }

    public static synchronized PartitionFactory getInstance() {
	if (instance == null) {
	    instance = new PartitionFactory();
	}
	return instance;
    }

    /**
     *  Create a partition manager.
     *
     *  @param jarDir     Directory of the partition jar files
     *  @param type       Partition type, "RSM"
     *  @param topology   Partition topology, "DirectConnect" or "WcixSwitch"
     *
     *  @exception FailedCommandException  If the type and topology have no
     *                                     manager in the jar files
     */
    public synchronized PartitionInterface createPartition(String jarDir, String type, 
							   String topology)
	throws FailedCommandException {
	String local = new StringBuffer(String.valueOf(getClass().getName()))
	    .append(".createPartition(String, String, String)\n").toString();
	String className = getClassName(type, topology);
	if (className == null) {
	    throwFailedCommand(local, new StringBuffer("No partition manager for ")
			       .append(type).append(" ").append(topology).toString());
	}
	File[] jars = new File(jarDir).listFiles();
	for (int i = 0; jars != null && i < jars.length; i++) {
	    String jarName = jars[i].getPath();
	    if (!jarName.endsWith(FMConstants.JAR_FILE_EXT)) {
		continue;
	    }
	    try {
		JarClassLoader loader = (JarClassLoader)loaders.get(jarName);
		if (loader == null) {
		    loader = new JarClassLoader(jarName);
		    loaders.put(jarName, loader);
		}
		Class clazz = loader.loadClass(className);
		MessageLog.getInstance().logMessage
		    (new StringBuffer(local).append("Loaded ").append(className)
		     .append(" from ").append(jarName).toString(), MessageLog.HIGH);
		return (PartitionInterface)clazz.newInstance();
	    } catch (ClassNotFoundException e) {
		// try the next jar
	    } catch (Exception e) {
		throwFailedCommand(local, new StringBuffer("Could not create ")
				   .append(className).append(": ").append(e).toString());
	    }
	}
	throwFailedCommand(local, new StringBuffer("Partition manager ").append(className)
			   .append(" not found in ").append(jarDir).toString());
	return null;
    }

    /**
     *  Returns the manager class name for the type and topology, null if
     *  there is none.
     */
    private String getClassName(String type, String topology) {
	if (!FMConstants.PARTITION_TYPE_RSM.equalsIgnoreCase(type)) {
	    return null;
	}
	if (FMConstants.PARTITION_TOPOLOGY_DC.equalsIgnoreCase(topology)) {
	    return new StringBuffer(FMConstants.RSM_DC_MGR_PACKAGE)
		.append(FMConstants.PARTITION_TYPE_RSM)
		.append(FMConstants.PARTITION_TOPOLOGY_DC).toString();
	} else if (FMConstants.PARTITION_TOPOLOGY_WCIX.equalsIgnoreCase(topology)) {
	    return new StringBuffer(FMConstants.RSM_WCIX_MGR_PACKAGE)
		.append(FMConstants.PARTITION_TYPE_RSM)
		.append(FMConstants.PARTITION_TOPOLOGY_WCIX).toString();
	}
	return null;
    }

    private void throwFailedCommand(String local, String error)
	throws FailedCommandException {
	MessageLog.getInstance().logMessage(new StringBuffer(local).append(error).toString(),
					    MessageLog.ERROR);
	throw new FailedCommandException(error);
    }
}
