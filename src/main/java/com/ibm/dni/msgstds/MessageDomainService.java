package com.ibm.dni.msgstds;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.util.Collection;
import java.util.Date;

/**
 * The message standards: their domains and definition sets, the type and date of a message, and
 * processors that read messages under a definition set.
 */
public interface MessageDomainService {

	/** Finds the service. */
	public static final class Lookup {
		private Lookup() {
		}

		/**
		 * @return the service registered in the standalone registry, else the one the class path declares
		 * @throws LocException when there is none
		 */
		public static MessageDomainService getService() throws LocException {
			return ServiceRegistry.getStandalone().getService(MessageDomainService.class);
		}
	}

	/** @return every definition set of every domain */
	Collection<MessageDefinitionSet> getMessageDefinitionSets();

	/** @return the domain of that name, or null */
	MessageDomain getMessageDomain(String name);

	/**
	 * @param domain the domain of the message
	 * @param format "SWIFTFIN" or "XML"
	 * @param data the message
	 * @return the type of the message, or null when it cannot be read
	 */
	String determineMessageType(MessageDomain domain, String format, String data);

	/**
	 * @param domain the domain of the message
	 * @param data the message
	 * @return the date of the message
	 * @throws LocException when the message carries a date that is not valid
	 */
	Date determineMessageDate(MessageDomain domain, String data) throws LocException;

	/** @return the definition set of that name, or null */
	MessageDefinitionSet getMessageDefinitionSet(String name);

	/** @return the definition set of the domain that defines the type, or null */
	MessageDefinitionSet getMessageDefinitionSet(MessageDomain domain, String type);

	/** @return the definition set of the domain that defines the type on that date, or null */
	MessageDefinitionSet getMessageDefinitionSet(MessageDomain domain, String type, Date date);

	/** @return a new processor for messages of the set */
	MessageProcessor createProcessor(MessageDefinitionSet set);
}
