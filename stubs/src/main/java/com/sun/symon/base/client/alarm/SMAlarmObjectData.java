/*
 * Stand-in for the host console's description of one alarm, as delivered
 * to SMAlarmObjectResponse.getAlarmResponse. Serializable, since the agent
 * stand-in sends it.
 */
package com.sun.symon.base.client.alarm;

import java.io.Serializable;

public class SMAlarmObjectData implements Serializable {

    private String module;
    private String moduleInstance;
    private String managedObject;
    private String property;
    private String propertyInstance;
    private String host;
    private String moURL;
    private String alarmState;
    private String severity;
    private String alarmId;

    public SMAlarmObjectData(String module, String moduleInstance, String managedObject,
			     String property, String propertyInstance, String host,
			     String moURL, String alarmState, String severity,
			     String alarmId) {
	this.module = module;
	this.moduleInstance = moduleInstance;
	this.managedObject = managedObject;
	this.property = property;
	this.propertyInstance = propertyInstance;
	this.host = host;
	this.moURL = moURL;
	this.alarmState = alarmState;
	this.severity = severity;
	this.alarmId = alarmId;
    }

    public String getAlarmId() {
	return alarmId;
    }

    /**
     * "O" open, "C" closed
     */
    public String getAlarmState() {
	return alarmState;
    }

    public String getHost() {
	return host;
    }

    public String getManagedObject() {
	return managedObject;
    }

    public String getModule() {
	return module;
    }

    public String getModuleInstance() {
	return moduleInstance;
    }

    public String getMoURL() {
	return moURL;
    }

    public String getProperty() {
	return property;
    }

    public String getPropertyInstance() {
	return propertyInstance;
    }

    public String getSeverity() {
	return severity;
    }
}
