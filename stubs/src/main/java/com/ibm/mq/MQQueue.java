/*
 * Stand-in for the queue-manager client's queue (com.ibm.mq.MQQueue): a put stores the
 * message as one text file in the queue's directory, so a user can read what was sent.
 */
package com.ibm.mq;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An open queue. Each message put is written to
 * <code>&lt;time in ms&gt;-&lt;sequence&gt;.msg</code> (UTF-8 text): the queue, the put time,
 * the message descriptor fields, then either the RFH2 header fields and its name/value
 * data, or the body as text.
 */
public class MQQueue {
	private static final AtomicInteger SEQUENCE = new AtomicInteger();

	private final String qmgrName;
	private final String name;
	private final File dir;
	private final int openOptions;
	private boolean open = true;

	MQQueue(String qmgrName, String name, File dir, int openOptions) {
		this.qmgrName = qmgrName;
		this.name = name;
		this.dir = dir;
		this.openOptions = openOptions;
	}

	/**
	 * Puts a message on the queue.
	 * @throws MQException reason 2019 when the queue is closed, 2039 when it was not
	 *         opened for output, 2102 (resource problem) when the file cannot be written
	 */
	public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
		if (!open)
			throw new MQException(MQQueueManager.FAILED, 2019, name);
		if ((openOptions & 16) == 0)
			throw new MQException(MQQueueManager.FAILED, 2039, name);
		long now = System.currentTimeMillis();
		byte[] text = render(message, now).getBytes(StandardCharsets.UTF_8);
		for (;;) {
			File file = new File(dir, String.format("%013d-%06d.msg", now, SEQUENCE.incrementAndGet() % 1000000));
			try {
				Files.write(file.toPath(), text, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE, StandardOpenOption.SYNC);
				return;
			} catch (FileAlreadyExistsException e) {
				// another process took this name; take the next
			} catch (IOException e) {
				throw new MQException(MQQueueManager.FAILED, 2102, e);
			}
		}
	}

	/** Closes the queue. */
	public void close() throws MQException {
		open = false;
	}

	private String render(MQMessage message, long now) {
		byte[] body = message.getBody();
		StringBuilder sb = new StringBuilder();
		sb.append("QueueManager: ").append(qmgrName).append('\n');
		sb.append("Queue: ").append(name).append('\n');
		sb.append("PutTime: ").append(Instant.ofEpochMilli(now)).append('\n');
		sb.append("Format: ").append(message.format).append('\n');
		sb.append("Encoding: ").append(message.encoding).append('\n');
		sb.append("CharacterSet: ").append(message.characterSet).append('\n');
		int offset = 0;
		if ("MQHRF2".equals(message.format == null ? null : message.format.trim()) && body.length >= 36
			&& "RFH ".equals(new String(body, 0, 4, StandardCharsets.US_ASCII))) {
			int enc = message.encoding;
			int strucLength = MQMessage.toInt(body, 8, enc);
			sb.append("RFH2.Version: ").append(MQMessage.toInt(body, 4, enc)).append('\n');
			sb.append("RFH2.StrucLength: ").append(strucLength).append('\n');
			sb.append("RFH2.Encoding: ").append(MQMessage.toInt(body, 12, enc)).append('\n');
			sb.append("RFH2.CodedCharSetId: ").append(MQMessage.toInt(body, 16, enc)).append('\n');
			sb.append("RFH2.Format: ").append(new String(body, 20, 8, StandardCharsets.US_ASCII)).append('\n');
			sb.append("RFH2.Flags: ").append(MQMessage.toInt(body, 28, enc)).append('\n');
			int nvCcsid = MQMessage.toInt(body, 32, enc);
			sb.append("RFH2.NameValueCCSID: ").append(nvCcsid).append('\n');
			offset = 36;
			while (offset + 4 <= Math.min(strucLength, body.length)) {
				int length = MQMessage.toInt(body, offset, enc);
				offset += 4;
				length = Math.max(0, Math.min(length, body.length - offset));
				sb.append("RFH2.NameValueData: ")
					.append(new String(body, offset, length, MQMessage.charset(nvCcsid)).trim()).append('\n');
				offset += length;
			}
		}
		if (offset < body.length) {
			sb.append("Body: ").append(new String(body, offset, body.length - offset, MQMessage.charset(message.characterSet)))
				.append('\n');
		}
		return sb.toString();
	}
}
