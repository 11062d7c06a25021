package com.ibm.dni.msgstds.ibmapi;

import com.ibm.dni.msgstds.MessageDefinitionSet;
import com.ibm.dni.msgstds.MessageDomain;
import com.ibm.dni.msgstds.MessageDomainService;
import com.ibm.dni.msgstds.MessageProcessor;
import com.ibm.dnp.nlsutil.LocException;
import com.prowidesoftware.swift.model.SwiftBlock2Output;
import com.prowidesoftware.swift.model.SwiftMessage;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.logging.Logger;

/**
 * The message standards this program holds: the domain DNIFIN (FIN messages) with one definition
 * set, the standards release of the FIN library on the class path. The set defines every message
 * type the library has a class for (MT103, MT202, ...).
 */
public class CommonMessageDomainService implements MessageDomainService {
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

	private static final String CLASS = CommonMessageDomainService.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** The domain of FIN messages. */
	public static final String DNIFIN = "DNIFIN";

	private final MessageDomain fin = new MessageDomain(DNIFIN);
	private final MessageDefinitionSet finSet =
		new MessageDefinitionSet("DNIFIN_SRU2025", "FIN Standards Release 2025", fin);

	public Collection<MessageDefinitionSet> getMessageDefinitionSets() {
		return Collections.singletonList(finSet);
	}

	public MessageDomain getMessageDomain(String name) {
		return fin.getName().equals(name) ? fin : null;
	}

	/** @return the type, such as MT103, or null when the message cannot be read or is of another domain */
	public String determineMessageType(MessageDomain domain, String format, String data) {
		LOGGER.entering(CLASS, "determineMessageType", format);
		String type = null;
		if (domain == fin) {
			try {
				type = MessageValidator.typeOf(MessageValidator.read(data, format));
			} catch (LocException e) {
				type = null;
			}
		}
		LOGGER.exiting(CLASS, "determineMessageType", type);
		return type;
	}

	/**
	 * @return the output date of a message the network delivered (block 2 output), else today
	 * @throws LocException when the message cannot be read or its output date is not a date
	 */
	public Date determineMessageDate(MessageDomain domain, String data) throws LocException {
		SwiftMessage message = MessageValidator.read(data, data.startsWith("<") ? "XML" : "SWIFTFIN");
		if (message.getBlock2() instanceof SwiftBlock2Output) {
			String date = ((SwiftBlock2Output) message.getBlock2()).getReceiverOutputDate();
			SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
			format.setLenient(false);
			try {
				return format.parse(date);
			} catch (Exception e) {
				throw new LocException(MsgStdsMessages.INVALID_DATE, new Object[] { date }, e);
			}
		}
		return new Date();
	}

	public MessageDefinitionSet getMessageDefinitionSet(String name) {
		return finSet.getName().equals(name) ? finSet : null;
	}

	/** @return the set when the FIN library has a class for the type, else null */
	public MessageDefinitionSet getMessageDefinitionSet(MessageDomain domain, String type) {
		if (domain != fin || type == null || !type.matches("MT\\d{3}")) {
			return null;
		}
		try {
			Class.forName("com.prowidesoftware.swift.model.mt.mt" + type.charAt(2) + "xx." + type);
			return finSet;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The one set holds for every date. */
	public MessageDefinitionSet getMessageDefinitionSet(MessageDomain domain, String type, Date date) {
		return getMessageDefinitionSet(domain, type);
	}

	public MessageProcessor createProcessor(MessageDefinitionSet set) {
		return new MessageValidator(set);
	}
}
