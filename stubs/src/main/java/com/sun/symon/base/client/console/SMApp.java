/*
 * Stand-in for the host console's interface of an add-on application: the
 * calls the host makes on the add-on's panel before and after init().
 */
package com.sun.symon.base.client.console;

import com.sun.symon.base.client.SMRawDataRequest;

public interface SMApp {

    public void destructService();

    public void init();

    public void setAgentHost(String host);

    public void setAgentName(String name);

    public void setAgentPort(int port);

    public void setArgument(String arg);

    public void setArguments(String[] args);

    public void setModuleName(String name);

    public void setRawDataRequestHandle(SMRawDataRequest req);

    public void setURL(String url);

    public void setWindowStatusField(Object statusField);

    public void startRequest();

    public void stopRequest();
}
