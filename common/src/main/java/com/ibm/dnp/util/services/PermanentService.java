package com.ibm.dnp.util.services;

/**
 * A service that lives as long as the program: it is loaded once by the
 * {@link ServiceRegistry} and looked up there by its interface.
 */
public interface PermanentService {
}
