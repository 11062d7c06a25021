/*
 * Holds the queue manager connection settings. The String setters pass their input through the
 * inherited value(), and number() converts the wait interval, falling back to a default. The
 * channel is the only String setting that takes a default.
 */
package com.ibm.dnp.admt.common;

/**
 * The queue manager connection settings (keys <code>dnp.adm.wmq.*</code>).
 */
public class WMQAttributes extends ConnectionAttributes
{
	private String channel;
	private String qmgrName;
	private String queuePrefix;
	private int waitInterval;
	private String replyToQueueName;

	public String getChannel() { return channel; }
	public void setChannel(String channel, String def)
	{
		// The default is used only when value(channel) is null. Otherwise the raw argument is
		// stored, not the result of value().
		this.channel = value(channel) != null ? channel : def;
	}

	public String getQmgrName() { return qmgrName; }
	public void setQmgrName(String qmgrName) { this.qmgrName = value(qmgrName); }

	public void setQueuePrefix(String queuePrefix) { this.queuePrefix = value(queuePrefix); }

	public void setWaitInterval(String waitInterval, int def) throws NumberFormatException
	{
		this.waitInterval = number(waitInterval, def);
	}

	public String getReplyToQueueName() { return replyToQueueName; }
	public void setReplyToQueueName(String replyToQueueName) { this.replyToQueueName = value(replyToQueueName); }
}
