/*
 * Partition registration that adds host name access and restoring the primary route.
 */
package com.sun.wildcat.fabric_management.common;

/**
 * Partition Registration Interface
 *
 */

public interface SSMPartitionInterface extends PartitionInterface
{
  public void setHostname(String hostname);
  public String getHostname();
  public void restorePrimaryRoute();
}
