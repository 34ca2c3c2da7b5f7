package com.sun.symon.apps.wci.fmconf.console.presentation;

import com.sun.symon.base.client.SMRawDataRequest;

/**
 * Holds the host's raw data request handle for the classes that are not
 * given it, such as the alarm handlers. SMFmConfBean.setRawDataRequestHandle
 * sets it.
 */
public class SMRawDataRequestHandle {

    public static SMRawDataRequest dataReq = null;
}
