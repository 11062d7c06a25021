package com.ibm.dnp.fh.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One reason of a completion: its code, the message id (e.g. DNPF0113E), the message text and the
 * parameters inserted into the text.
 */
public class Reason {
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/** Code type. */
	public enum Code {
		OK,           // Success
		PARTIAL_OK,   // Partial success
		FAILED;       // Failed

		/**
		 * Code converter - camel case String from Enum name (e.g. PARTIAL_OK to PartialOk).
		 * 
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			for (String part : super.toString().split("_")) {
				sb.append(part.charAt(0)).append(part.substring(1).toLowerCase());
			}
			return sb.toString();
		}
	}

	/** Code member. */
	private Code code;

	/** Message identifier. */
	private String msgId;

	/** Message text. */
	private String text;

	/** Parameters of the message text, never <tt>null</tt>. */
	private List<String> parameters;

	/**
	 * Reason without parameters.
	 * 
	 * @param code reason code
	 * @param msgId message identifier
	 * @param text message text (may be <tt>null</tt>)
	 */
	public Reason(Code code, String msgId, String text) {
		this(code, msgId, text, new ArrayList<String>());
	}

	/**
	 * Reason with parameters.
	 * 
	 * @param code reason code
	 * @param msgId message identifier
	 * @param text message text (may be <tt>null</tt>)
	 * @param parameters parameters of the message text
	 */
	public Reason(Code code, String msgId, String text, String[] parameters) {
		this(code, msgId, text, new ArrayList<String>(Arrays.asList(parameters)));
	}

	/**
	 * Reason with parameters.
	 * 
	 * @param code reason code
	 * @param msgId message identifier
	 * @param text message text (may be <tt>null</tt>)
	 * @param parameters parameters of the message text
	 */
	public Reason(Code code, String msgId, String text, List<String> parameters) {
		this.code = code;
		this.msgId = msgId;
		this.text = text;
		this.parameters = parameters != null ? parameters : new ArrayList<String>();
	}

	/**
	 * Code getter.
	 * 
	 * @return reason code
	 */
	public Code getCode() {
		return code;
	}

	/**
	 * Message identifier getter.
	 * 
	 * @return message identifier
	 */
	public String getMsgId() {
		return msgId;
	}

	/**
	 * Parameter list getter.
	 * 
	 * @return parameters, never <tt>null</tt> (may be empty)
	 */
	public List<String> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("{Code=").append(StringUtil.toString(code));
		sb.append(",MsgId=").append(StringUtil.toString(msgId));
		sb.append(",Text=").append(StringUtil.toString(text));
		sb.append(",Parameters=").append(StringUtil.toString(parameters));
		sb.append("}");
		return sb.toString();
	}
}
