/*
 * Stand-in for the queue-manager client's RFH2 header (com.ibm.mq.headers.MQRFH2): the
 * members the program calls.
 */
package com.ibm.mq.headers;

import com.ibm.mq.MQMessage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An RFH2 header with one name/value data folder. Written as: "RFH ", version 2, the
 * length of the header, the encoding, character set and format of what follows, flags 0,
 * the character set of the name/value data, then the data's length and the data, padded
 * with blanks to a multiple of 4 bytes.
 */
public class MQRFH2 {
	private static final int FIXED_LENGTH = 36;

	private int encoding = 546;
	private int codedCharSetId = 1208;
	private String format = "        ";
	private int nameValueCCSID = 1208;
	private String nameValueData = "";

	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	public void setCodedCharSetId(int codedCharSetId) {
		this.codedCharSetId = codedCharSetId;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setNameValueCCSID(int nameValueCCSID) {
		this.nameValueCCSID = nameValueCCSID;
	}

	public void setNameValueData(String nameValueData) {
		this.nameValueData = nameValueData;
	}

	/**
	 * Appends the header to the message.
	 * @param message the message
	 * @throws IOException never here; the client's header may fail to write
	 */
	public void write(MQMessage message) throws IOException {
		byte[] data = nameValueData.getBytes(MQMessage.charset(nameValueCCSID));
		int padded = (data.length + 3) / 4 * 4;
		byte[] field = new byte[padded];
		System.arraycopy(data, 0, field, 0, data.length);
		for (int i = data.length; i < padded; i++)
			field[i] = ' ';
		message.write("RFH ".getBytes(StandardCharsets.US_ASCII));
		message.writeInt(2);
		message.writeInt(FIXED_LENGTH + 4 + padded);
		message.writeInt(encoding);
		message.writeInt(codedCharSetId);
		message.write(String.format("%-8.8s", format == null ? "" : format).getBytes(StandardCharsets.US_ASCII));
		message.writeInt(0);
		message.writeInt(nameValueCCSID);
		message.writeInt(padded);
		message.write(field);
	}
}
