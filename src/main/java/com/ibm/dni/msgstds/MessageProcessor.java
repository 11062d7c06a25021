package com.ibm.dni.msgstds;

import com.ibm.dnp.nlsutil.LocException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads one message at a time under a message definition set, validates it and writes it in
 * another format. Formats: "SWIFTFIN" (FIN text) and "XML".
 */
public interface MessageProcessor {

	/**
	 * Reads a message, replacing the one read before.
	 * @param data the message
	 * @param format "SWIFTFIN" or "XML"
	 * @throws ParseException when the message cannot be read
	 */
	void importMessage(String data, String format) throws ParseException;

	/** @return the type of the message read, such as MT103 */
	String getMessageType();

	/** @param countryCodes the known country codes (ISO 3166, two letters) */
	void setCountryCodes(Set<String> countryCodes);

	/** @param currencies the known currency codes (ISO 4217) with the decimal digits each allows */
	void setCurrencies(Map<String, Integer> currencies);

	/** @return the problems of the message read; empty when it is valid */
	List<ValidationProblem> validateMessage();

	/**
	 * @param format "SWIFTFIN" or "XML"
	 * @return the message read, in that format
	 * @throws LocException when the message cannot be written in that format
	 */
	String exportMessage(String format) throws LocException;

	/** Forgets the message read. */
	void clearMessage();
}
