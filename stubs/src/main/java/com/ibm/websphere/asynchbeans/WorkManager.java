package com.ibm.websphere.asynchbeans;

/**
 * Stand-in for the application server's work manager, which the server binds in JNDI. Only the
 * type is used here: ServiceLocator looks one up and hands it on.
 */
public interface WorkManager {
}
