/*
 * Serializable, public-field record of one network member: its cnode and FM node IDs, hostname,
 * exported and imported ncslice arrays, comm ncslice and two offsets. The constructor limits the
 * hostname length and makes both slice arrays exactly WRSM_NODE_NCSLICES long. toString lists only
 * the positive slices, in uppercase hex.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;

public class NetMember implements Serializable
{
    private static final int HOSTNAME_LENGTH = 256;
    public static final int WRSM_NODE_NCSLICES = 8;
    
    public int cnodeid;
    public long fmnodeid;
    public String hostname;
    public int exported_ncslices[];
    public int imported_ncslices[];
    public int comm_ncslice;
    public long comm_offset;
    public long local_offset;
    
    public NetMember( int cnodeid, long fmnodeid, String hostname,
                     int exported_ncslices[], int imported_ncslices[], int comm_ncslice,
                     long comm_offset, long local_offset )
    {
        this.cnodeid = cnodeid;
        this.fmnodeid = fmnodeid;
        // A hostname of 256 or more characters is cut to its first 254, so a 300-character name
        // becomes 254 long, while a 255-character name is kept whole.
        if( hostname != null && hostname.length() >= HOSTNAME_LENGTH )
            this.hostname = hostname.substring( 0, HOSTNAME_LENGTH - 2 );
        else this.hostname = hostname;
        // A slice array of the wrong length is copied into a new 8-element array: 3 entries fill
        // indices 0-2 and leave five zeros, and 10 entries lose indices 8 and 9. An 8-element
        // array is kept by reference.
        if( exported_ncslices.length != WRSM_NODE_NCSLICES ){
            this.exported_ncslices = new int[WRSM_NODE_NCSLICES];
            for( int i = 0; i < WRSM_NODE_NCSLICES && i < exported_ncslices.length; i++ )
                this.exported_ncslices[i] = exported_ncslices[i];
        } else this.exported_ncslices = exported_ncslices;
        // Imported slices follow the same length rule.
        if( imported_ncslices.length != WRSM_NODE_NCSLICES ){
            this.imported_ncslices = new int[WRSM_NODE_NCSLICES];
            for( int i = 0; i < WRSM_NODE_NCSLICES && i < imported_ncslices.length; i++ )
                this.imported_ncslices[i] = imported_ncslices[i];
        } else this.imported_ncslices = imported_ncslices;
        this.comm_ncslice = comm_ncslice;
        this.comm_offset = comm_offset;
        this.local_offset = local_offset;
    }
    
    public String toString()
    { 
        StringBuffer buf = new StringBuffer("NetMember:");
        
        buf.append( "\n\tC Node ID                : " + this.cnodeid );
        buf.append( "\n\tFM Node ID               : " + this.fmnodeid );
        buf.append( "\n\tHostname                 : " + this.hostname );
        buf.append( "\n\tImported NC Slices       :" );
        for( int i = 0; i < imported_ncslices.length; i++ ){
            int sliceID = imported_ncslices[i];
            // Zero padding added by the constructor is skipped; slice 26 prints as 0x1A.
            if( sliceID > 0 ){
                buf.append( "\n\t 0x" + Integer.toHexString( sliceID ).toUpperCase() );
            }
        }
        buf.append( "\n\tExported NC Slices       :" );
        for( int i = 0; i < exported_ncslices.length; i++ ){
            int sliceID = exported_ncslices[i];
            if( sliceID > 0 ){
                buf.append( "\n\t 0x" + Integer.toHexString( sliceID ).toUpperCase() );
            }
        }
        buf.append( "\n\tComm NC Slice            : " + this.comm_ncslice );
        // The offsets are not uppercased, so their hex digits appear in lowercase.
        buf.append( "\n\tComm Offset              : 0x" + Long.toHexString( comm_offset ) );
        buf.append( "\n\tLocal Offset             : 0x" + Long.toHexString( local_offset ) );
        
        return(buf.toString());
    }
}
