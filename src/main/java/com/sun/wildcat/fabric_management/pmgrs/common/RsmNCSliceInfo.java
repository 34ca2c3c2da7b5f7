/*
 * Holds a node's incoming and outgoing slice ids, each with a page-mode code, and converts between
 * mode codes and their names. The mode constants INVALID to LARGE_PAGE double as indexes into
 * MODE_MAP, so mapMode and both mapSliceMode overloads translate by array position. buildSliceIDs
 * unpacks a bitmask into an id array of the kind the constructor takes, and toList and toString
 * read those arrays back.
 */
package com.sun.wildcat.fabric_management.pmgrs.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RsmNCSliceInfo implements Serializable {
  /**
   * Each slice array pairs by index with its modes array, and toString expects each modes array to
   * be at least as long as its slice array.
   */
  public int[] incoming_slices;
  public int[] incoming_slice_modes;
  public int[] outgoing_slices;
  public int[] outgoing_slice_modes;

  public static final int NUM_SLICES = 256;
  public static final int INVALID = 0;
  public static final int PASSTHROUGH = 1;
  public static final int SMALL_PAGE = 2;
  public static final int LARGE_PAGE = 3;
  private static final String[] MODE_MAP = new String[]
    {"INVALID", "PASSTHROUGH", "SMALL", "LARGE"};

  public RsmNCSliceInfo(int[] incoming_slices, int[] incoming_slice_modes,
			int[] outgoing_slices, int[] outgoing_slice_modes) {
    this.incoming_slices = incoming_slices;
    this.incoming_slice_modes = incoming_slice_modes;
    this.outgoing_slices = outgoing_slices;
    this.outgoing_slice_modes = outgoing_slice_modes;
  }

  //takes a integer bitmask with the bit in postion i indicating whether the _i_th
  // slice is mapped or not and creates the actual slice ids for the bitmask
  public static int[] buildSliceIDs(int[] bitmask) {
    // Words and bits are scanned in order, so ids come out ascending. For bitmask {5, 1}, word 0
    // has bits 0 and 2 set, giving ids 0 and 2, and word 1 has bit 0 set, giving 1*32+0 = 32, so
    // the result is {0, 2, 32}. An empty bitmask gives an empty array.
    int bitsInt = 32;
    List sliceIDs = new ArrayList();
    for (int maskInt = 0; maskInt < bitmask.length; maskInt++) {
      int currentInt = bitmask[maskInt];
      for (int bit = 0; bit < bitsInt; bit++) {
        // Bit 31 works too: 1 << 31 is negative, but the AND is still nonzero when that bit is
        // set.
        int bitValue = currentInt & (1 << bit);
        if (bitValue!= 0) {
          int sliceID = (maskInt * bitsInt) + bit;
          Integer toAdd = new Integer(sliceID); 
          sliceIDs.add(toAdd);
        }
      }
    }
    int[] result = new int[sliceIDs.size()];
    for (int i = 0; i < sliceIDs.size(); i++) {
      Integer curr = (Integer) sliceIDs.get(i);
      result[i] = curr.intValue();
    }
    return result;
  }	
  private static void main(String[] args) {
  }
  private String mapMode(int mode) {
    return MODE_MAP[mode];
  }
  public static String mapSliceMode(int size) {
    // Any index outside 0..3, negative ones included, keeps the INVALID name and only prints a
    // message.
    String result = MODE_MAP[0];
    try {
      result = MODE_MAP[size];
    }catch (ArrayIndexOutOfBoundsException e) { 
      System.err.println("Error, mapSliceSize index out of range, defaulted to "
                         + result);
    }
    return result;
  }
  public static int mapSliceMode(String size) {
    int result = 0;
    // Matching ignores case and uses the short names, so "small" gives 2, while "SMALL_PAGE"
    // matches nothing and falls back to 0.
    for (int i = 0; i < MODE_MAP.length; i++) {
      if (MODE_MAP[i].equalsIgnoreCase(size)) {
	result = i;
	break;
      }
    }
    return result;
  }
  public List toList() {
    // Only incoming slice ids are listed, and a null incoming array gives an empty list.
    List result = new ArrayList();
    Integer slice = null;
    if (incoming_slices != null) {
      for (int i = 0; i < incoming_slices.length; i++) {
	slice = new Integer(incoming_slices[i]);
	result.add(slice);
      }
    }
    return result;
  }
  public String toString() {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < incoming_slices.length; i++) {
      buff.append("\n\tslice " + (incoming_slices[i]) + " with " +
		  mapMode(incoming_slice_modes[i]) + " page mode");
    }
    buff.append("outgoing slices \n");
    for (int i = 0; i < outgoing_slices.length; i++) {
      buff.append("\n\tslice " + (outgoing_slices[i]) + " with " +
		  mapMode(outgoing_slice_modes[i]) + " page mode");
    }
    return buff.toString();
  }
}
