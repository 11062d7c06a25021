package com.ibm.dnp.util.services;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The services of the program, by the interface they implement; their users look a service up by
 * that interface. The first look-up of an interface loads the first implementation the class path
 * declares for it (<code>META-INF/services</code>); later look-ups get the same one.
 */
public class ServiceRegistry {
	/** Copyright statement. */
	private static final String COPYRIGHT =
		"\n"
		+ " Licensed materials - Property of Example\n"
		+ "\n" + " 5655-FIN\n" + " 5724-D96\n" + "\n"
		+ " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Corp.\n";

	private static final String CLASS = ServiceRegistry.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** The bundle of the registry's message. */
	public static final String BUNDLE_NAME = "com.ibm.dnp.util.services.nls.ServiceMessages";

	/** DNPU1000E - no service is registered for the interface {0}. */
	public static final MessageCode DNPU1000E = new MessageCode(
		"DNPU1000E", BUNDLE_NAME, "DNPU1000E", ServiceRegistry.class.getClassLoader(), false, null);
	public static final MessageConst SERVICE_NOT_REGISTERED_1 =
		new MessageConst(DNPU1000E, null, "SERVICE_NOT_REGISTERED_1");

	private static final ServiceRegistry STANDALONE = new ServiceRegistry();

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	/** @return the registry of a program that runs outside an application server */
	public static ServiceRegistry getStandalone() {
		return STANDALONE;
	}

	/**
	 * @param type the interface
	 * @return the service declared for it
	 * @throws LocException when the class path declares none
	 */
	public <T> T getService(Class<T> type) throws LocException {
		Object service = services.get(type);
		if (service == null) {
			service = load(type);
		}
		if (service == null) {
			throw new LocException(SERVICE_NOT_REGISTERED_1, new Object[] { type.getName() });
		}
		return type.cast(service);
	}

	/** Keeps the first implementation the class path declares for the interface, if any. */
	private synchronized Object load(Class<?> type) {
		Object service = services.get(type);
		if (service == null) {
			Iterator<?> it = ServiceLoader.load(type, type.getClassLoader()).iterator();
			if (it.hasNext()) {
				service = it.next();
				services.put(type, service);
				LOGGER.logp(Level.CONFIG, CLASS, "load", type.getName() + ": " + service);
			}
		}
		return service;
	}
}
