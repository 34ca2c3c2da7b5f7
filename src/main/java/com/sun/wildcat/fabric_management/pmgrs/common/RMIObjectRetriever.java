package com.sun.wildcat.fabric_management.pmgrs.common;

import com.sun.wildcat.fabric_management.common.MessageLog;
import com.sun.wildcat.fabric_management.common.RMILkupSettings;
import com.sun.wildcat.fabric_management.common.RMILookupUtils;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This class knows how to lookup remote objects in the RMI registry.
 */
public class RMIObjectRetriever {

  private RMILkupSettings rmiSettings = null;
  private RegularModeRetrieval proxyRetriever = null;
  private RegularModeRetrieval scRetriever = null;
  private RegularModeRetrieval switchRetriever;

  /**
   * Standard Constructor
   * @param rmiSettings details of how to lookup the objects
   */
  public RMIObjectRetriever(RMILkupSettings rmiSettings) {
    this.rmiSettings = rmiSettings;
    // init reads the simulation flags once, so later changes to those flags do not switch
    // retrievers. Ports and lookup names are read again on every call.
    init();
  }


  /**
   * Gets the proxy RPAPI specified by this class instance.
   * @return the RPAPI for this SC
   * @param host the hostname of the ProxyAgent
   * @exception NotBoundException  if the object is not bound in the registry
   * @exception MalformedURLException rmiregistry url is malformed
   * @exception RemoteException for any remote or rmi related errors.
   */
  public Remote getProxy(String host) throws NotBoundException, MalformedURLException, RemoteException {
    // The port and lookup name are read from rmiSettings at each call.
    return proxyRetriever.getRemoteObject(host,
        rmiSettings.wrsmProxyPort,
        rmiSettings.wrsmProxyLkupName);
  }

  public RMILkupSettings getRMILkupSettings() {
    return rmiSettings;
  }

  /**
   * Gets the RPAPI Interface for the sc this class instance.
   * @return the RPAPI Interface for this SC
   * @param host the hostname of the ProxyAgent
   * @exception NotBoundException  if the object is not bound in the registry
   * @exception MalformedURLException rmiregistry url is malformed
   * @exception RemoteException for any remote or rmi related errors.
   */
  public Remote getSC(String host) throws NotBoundException, MalformedURLException, RemoteException {
    return scRetriever.getRemoteObject(host,
        rmiSettings.scPort,
        rmiSettings.scLkupName);
  }

  /**
   * Gets the Switch Interface for the sc this class instance.
   * @return the RPAPI Interface for this SC
   * @param host the hostname of the ProxyAgent
   * @exception NotBoundException  if the object is not bound in the registry
   * @exception MalformedURLException rmiregistry url is malformed
   * @exception RemoteException for any remote or rmi related errors.
   */
  public Remote getSwitch(String host) throws NotBoundException, MalformedURLException, RemoteException {
    return switchRetriever.getRemoteObject(host,
        rmiSettings.switchPort,
        rmiSettings.switchLkupName);
  }

  //initialize retrievers based upon simulation flags
  private void init() {
    // Each of the three retrievers picks its mode independently of the others.
    if (rmiSettings.proxySimulation)
      proxyRetriever = new SimulationModeRetrieval();
    else
      proxyRetriever = new RegularModeRetrieval();

    if (rmiSettings.scSimulation)
      scRetriever = new SimulationModeRetrieval();
    else
      scRetriever = new RegularModeRetrieval();

    if (rmiSettings.switchSimulation)
     switchRetriever = new SimulationModeRetrieval();
    else
     switchRetriever = new RegularModeRetrieval();
   
  }

  /**
   * This class Knows how to create URL's for lookup from the registry
   */
  public class RegularModeRetrieval {

    /**
     * Standard constructor
     */
    public RegularModeRetrieval() {
    }

    //builds the registry url for the object
    protected String buildURL(String host, int port, String lkupName) {
      // getClass gives the runtime class, so the log names SimulationModeRetrieval when that
      // subclass is used.
      String local = getClass().getName() + ".buildURL(String, int, String)\n";
      String url = "rmi://" + host + ":" + port + "/" + lkupName;
      MessageLog.getInstance().logMessage(local + "url = " + url, MessageLog.HIGH);
      return url;
    }

    public Remote getRemoteObject(String host, int port, String lkupName) throws NotBoundException, MalformedURLException, RemoteException {
      // buildURL is dispatched on the runtime class, so a simulation retriever uses its own URL
      // form here.
      String url = buildURL(host, port, lkupName);
      return RMILookupUtils.getRemoteObject(url);
    }
  }

  /**
   * Knows how to build urls for running in simulation mode
   */
  class SimulationModeRetrieval extends RegularModeRetrieval {
    public SimulationModeRetrieval() {
    }

    protected String buildURL(String host, int port, String lkupName) {
      String local = getClass().getName() + ".buildURL(String, int, String)\n";
      String url = "rmi://localhost:" + port + "/" + host;
      MessageLog.getInstance().logMessage(local + "url = " + url, MessageLog.HIGH);
      return url;
    }
  }

}
