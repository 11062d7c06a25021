package com.ibm.dnp.nlsutil;

/**
 * A message constant of a catalogue: the message given to the user, the message stored as an
 * event, or both, under the name of the constant's field.
 */
public class MessageConst {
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

	/** Which of the two messages of a constant is meant. */
	public enum CodeType {
		/** The message given to the user. */
		USER_RSP,
		/** The message stored as an event. */
		EVENT
	}

	private final MessageCode userResponse;
	private final MessageCode event;
	private final String name;

	/**
	 * @param userResponse the message given to the user, may be null
	 * @param event the message stored as an event, may be null
	 * @param name the name of the constant's field
	 */
	public MessageConst(MessageCode userResponse, MessageCode event, String name) {
		this.userResponse = userResponse;
		this.event = event;
		this.name = name;
	}

	/** @return the message given to the user, else the event message */
	public MessageCode getUserResponseCode() {
		return getMessageCode(CodeType.USER_RSP);
	}

	/** @return the event message, else the message given to the user */
	public MessageCode getEventCode() {
		return getMessageCode(CodeType.EVENT);
	}

	/**
	 * @param type the message wanted; null for whichever is set
	 * @return that message, or the other one when its slot is empty
	 */
	public MessageCode getMessageCode(CodeType type) {
		if (type == CodeType.EVENT) {
			return event != null ? event : userResponse;
		}
		return userResponse != null ? userResponse : event;
	}

	@Override
	public String toString() {
		return name;
	}
}
