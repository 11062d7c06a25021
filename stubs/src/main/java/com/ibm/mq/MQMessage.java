/*
 * Stand-in for the queue-manager client's message (com.ibm.mq.MQMessage): the message
 * descriptor fields the program sets and a body that headers are written into.
 */
package com.ibm.mq;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A message: format, encoding and character set of the body, and the body bytes.
 * Integers are written in the byte order the encoding names (reversed, that is
 * little-endian, when its integer part is 2, as in the native encoding 546).
 */
public class MQMessage {
	/** Format name of the body, 8 characters. */
	public String format = "        ";
	/** Encoding of numbers in the body. */
	public int encoding = 546;
	/** Coded character set of strings in the body (1208 is UTF-8). */
	public int characterSet = 1208;

	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	/** @param value an integer appended in the message's encoding */
	public void writeInt(int value) {
		body.write(toBytes(value, encoding), 0, 4);
	}

	/** @param b bytes appended as they are */
	public void write(byte[] b) {
		body.write(b, 0, b.length);
	}

	byte[] getBody() {
		return body.toByteArray();
	}

	static byte[] toBytes(int value, int encoding) {
		boolean reversed = (encoding & 0x0F) == 2;
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			int shift = reversed ? 8 * i : 8 * (3 - i);
			b[i] = (byte) (value >>> shift);
		}
		return b;
	}

	static int toInt(byte[] b, int offset, int encoding) {
		boolean reversed = (encoding & 0x0F) == 2;
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = reversed ? 8 * i : 8 * (3 - i);
			value |= (b[offset + i] & 0xFF) << shift;
		}
		return value;
	}

	/** @return the Java character set of a coded character set id: UTF-8 for 1208, else ISO-8859-1 */
	public static Charset charset(int ccsid) {
		return ccsid == 1208 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
	}
}
