package com.ibm.dni.msgstds.ibmapi;

import com.ibm.dni.msgstds.MessageDefinitionSet;
import com.ibm.dni.msgstds.MessageProcessor;
import com.ibm.dni.msgstds.ParseException;
import com.ibm.dni.msgstds.ValidationProblem;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.prowidesoftware.swift.io.ConversionService;
import com.prowidesoftware.swift.model.SwiftMessage;
import com.prowidesoftware.swift.model.Tag;
import com.prowidesoftware.swift.model.field.AmountContainer;
import com.prowidesoftware.swift.model.field.BICContainer;
import com.prowidesoftware.swift.model.field.CurrencyContainer;
import com.prowidesoftware.swift.model.field.Field;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads, validates and writes FIN messages of a definition set, through the FIN library on the
 * class path. Formats: "SWIFTFIN" (the FIN text with its blocks) and "XML" (that library's XML of
 * the blocks, block 4 as a list of tag name and value).
 * <p>
 * Validation: the fields each type must have (for the types in MANDATORY), and, once the tables
 * are handed in, the currency of each currency field (known, and the amount within its decimal
 * digits) and the country of each BIC.
 */
public class MessageValidator implements MessageProcessor {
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

	private static final String CLASS = MessageValidator.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS);

	/** Fields each type must have; a lower-case letter stands for any option of the field. */
	private static final Map<String, String[]> MANDATORY = new HashMap<String, String[]>();
	static {
		MANDATORY.put("MT103", new String[] { "20", "23B", "32A", "50a", "59a", "71A" });
		MANDATORY.put("MT202", new String[] { "20", "21", "32A", "58a" });
		MANDATORY.put("MT199", new String[] { "20", "79" });
		MANDATORY.put("MT940", new String[] { "20", "25a", "28C", "60a", "62a" });
	}

	private final MessageDefinitionSet definitionSet;
	private SwiftMessage message;
	private Set<String> countryCodes;
	private Map<String, Integer> currencies;

	/** @param definitionSet the set the messages belong to */
	public MessageValidator(MessageDefinitionSet definitionSet) {
		this.definitionSet = definitionSet;
	}

	/**
	 * @param data the message
	 * @param format "SWIFTFIN" or "XML"
	 * @return the message read
	 * @throws LocException when it cannot be read or has no type
	 */
	static SwiftMessage read(String data, String format) throws LocException {
		SwiftMessage message = null;
		try {
			ConversionService conversion = new ConversionService();
			message = "XML".equals(format) ? conversion.getMessageFromXML(data) : conversion.getMessageFromFIN(data);
		} catch (RuntimeException e) {
			message = null;
		}
		if (message == null || message.getType() == null) {
			throw new LocException(MsgStdsMessages.UNREADABLE_MESSAGE, new Object[] { format });
		}
		return message;
	}

	/** @return the type of the message, such as MT103 */
	static String typeOf(SwiftMessage message) {
		return "MT" + message.getType();
	}

	public void importMessage(String data, String format) throws ParseException {
		LOGGER.entering(CLASS, "importMessage", format);
		try {
			message = read(data, format);
		} catch (LocException e) {
			throw new ParseException(e, -1) {
				private static final long serialVersionUID = 1L;
			};
		}
		LOGGER.exiting(CLASS, "importMessage", definitionSet);
	}

	public String getMessageType() {
		return typeOf(message);
	}

	public void setCountryCodes(Set<String> countryCodes) {
		this.countryCodes = countryCodes;
	}

	public void setCurrencies(Map<String, Integer> currencies) {
		this.currencies = currencies;
	}

	public List<ValidationProblem> validateMessage() {
		LOGGER.entering(CLASS, "validateMessage");
		List<ValidationProblem> problems = new ArrayList<ValidationProblem>();
		String type = getMessageType();
		List<Tag> tags = message.getBlock4() == null ? new ArrayList<Tag>() : message.getBlock4().getTags();
		String[] mandatory = MANDATORY.containsKey(type) ? MANDATORY.get(type) : new String[0];
		for (String name : mandatory) {
			String pattern = name.replaceAll("[a-z]$", "[A-Z]?");
			boolean found = false;
			for (Tag tag : tags) {
				found = found || tag.getName().matches(pattern);
			}
			if (!found) {
				problems.add(new Problem(MsgStdsMessages.MANDATORY_FIELD, name, null, name, type));
			}
		}
		for (Tag tag : tags) {
			Field field = tag.asField();
			String name = tag.getName();
			if (currencies != null && field instanceof CurrencyContainer) {
				for (String currency : ((CurrencyContainer) field).currencyStrings()) {
					Integer digits = currencies.get(currency);
					BigDecimal amount = field instanceof AmountContainer ? ((AmountContainer) field).amount() : null;
					if (digits == null) {
						problems.add(new Problem(MsgStdsMessages.UNKNOWN_CURRENCY, name, "T52", currency, name));
					} else if (amount != null && amount.scale() > digits.intValue()) {
						problems.add(new Problem(MsgStdsMessages.TOO_MANY_DECIMALS, name, "C03",
							amount.toPlainString(), name, digits.toString(), currency));
					}
				}
			}
			if (countryCodes != null && field instanceof BICContainer) {
				for (String bic : ((BICContainer) field).bicStrings()) {
					if (bic != null && bic.length() >= 6 && !countryCodes.contains(bic.substring(4, 6))) {
						problems.add(new Problem(MsgStdsMessages.UNKNOWN_COUNTRY, name, "T73", bic.substring(4, 6), bic, name));
					}
				}
			}
		}
		LOGGER.exiting(CLASS, "validateMessage", problems);
		return problems;
	}

	/** @return the message in "SWIFTFIN" or "XML" format */
	public String exportMessage(String format) {
		ConversionService conversion = new ConversionService();
		if ("XML".equals(format)) {
			return conversion.getXml(message);
		}
		if ("SWIFTFIN".equals(format)) {
			return conversion.getFIN(message);
		}
		throw new IllegalArgumentException(format);
	}

	/**
	 * @return the message as an XML document (the "XML" format), without the whitespace that only
	 *         indents it
	 * @throws LocException when the document cannot be built
	 */
	public Document getDocument() throws LocException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(exportMessage("XML"))));
			removeIndentation(document.getDocumentElement());
			return document;
		} catch (Exception e) {
			throw new LocException(MsgStdsMessages.UNREADABLE_MESSAGE, new Object[] { "XML" }, e);
		}
	}

	private static void removeIndentation(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()
				&& (child.getPreviousSibling() != null || next != null)) {
				node.removeChild(child);
			} else {
				removeIndentation(child);
			}
			child = next;
		}
	}

	public void clearMessage() {
		message = null;
	}

	/** A problem of a message: a message of this package with where it is and its network code. */
	static final class Problem extends LocMessageImpl implements ValidationProblem {
		private final String location;
		private final String validationErrorCode;

		Problem(MessageConst messageConst, String location, String validationErrorCode, String... arguments) {
			super(messageConst, arguments);
			this.location = location;
			this.validationErrorCode = validationErrorCode;
		}

		public String getDescription() {
			return format(MessageConst.CodeType.USER_RSP);
		}

		public String getErrorCode() {
			return getMessageConst().getUserResponseCode().getCode();
		}

		public String getLocation() {
			return location;
		}

		public String getValidationErrorCode() {
			return validationErrorCode;
		}
	}
}
