package com.sun.wildcat.fabric_management.wcfm;

import com.sun.wildcat.fabric_management.common.FabricData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fabric configuration: the fabric data with its members, the
 * partitions (PartitionData) and the names of the partitions to remove.
 * Subclasses read and write it in a file format.
 */
public abstract class ConfigFile {

    /**
     * The configuration file, or null when the configuration is read
     * from fileContents.
     */
    protected String filename;

    /**
     * The configuration itself, when it is not read from a file.
     */
    protected String fileContents;

    protected FabricData fabricData = new FabricData();
    protected List partitionData = new ArrayList();
    protected List partitionsToRemove = new ArrayList();

    /**
     * Read the configuration.
     *
     * @exception FileNotFoundException  If the file does not exist
     * @exception IOException            If the configuration can not be read
     */
    public abstract void readFile() throws IOException, FileNotFoundException;

    /**
     * Write the configuration to the file.
     *
     * @param overwriteExistingFile  Replace the file if it exists
     * @exception IOException        If the file can not be written
     */
    public abstract void writeFile(boolean overwriteExistingFile)
        throws IOException, FileExistsException;

    public FabricData getFabricData() {
        return fabricData;
    }

    public String getFilename() {
        return filename;
    }

    public List getPartitionData() {
        return partitionData;
    }

    public List getPartitionsToRemove() {
        return partitionsToRemove;
    }

    public void setFabricData(FabricData fabricData) {
        this.fabricData = fabricData;
    }

    public void setPartitionData(List partitionData) {
        this.partitionData = partitionData;
    }
}
