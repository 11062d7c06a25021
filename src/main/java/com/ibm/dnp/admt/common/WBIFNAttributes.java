package com.ibm.dnp.admt.common;

/**
 * The settings of one run (keys <code>dnp.adm.*</code>): instance, OU, queues and the
 * message warehouse table, together with the database, queue manager and trace settings.
 */
public class WBIFNAttributes
{
	/** Database connection settings */
	public final JDBCAttributes jdbc = new JDBCAttributes();

	/** Queue manager connection settings */
	public final WMQAttributes wmq = new WMQAttributes();

	/** Trace settings: [0] until the command is known, [1] from then on */
	public final TraceAttributes[] trc = { new TraceAttributes(), new TraceAttributes() };

	private String instance;
	private String ou;
	private String eventQueueName;
	private String cfgProviderQueueName;
	private String mwhTableName;
	private String mwhTableSchema;

	public String getInstance() { return instance; }
	public void setInstance(String instance) { this.instance = ConnectionAttributes.value(instance); }

	public String getOu() { return ou; }
	public void setOu(String ou) { this.ou = ConnectionAttributes.value(ou); }

	public String getEventQueueName() { return eventQueueName; }
	public void setEventQueueName(String eventQueueName) { this.eventQueueName = ConnectionAttributes.value(eventQueueName); }

	public void setCfgProviderQueueName(String cfgProviderQueueName) { this.cfgProviderQueueName = ConnectionAttributes.value(cfgProviderQueueName); }

	public String getMwhTableName() { return mwhTableName; }
	public void setMwhTableName(String mwhTableName) { this.mwhTableName = ConnectionAttributes.value(mwhTableName); }

	public String getMwhTableSchema() { return mwhTableSchema; }
	public void setMwhTableSchema(String mwhTableSchema) { this.mwhTableSchema = ConnectionAttributes.value(mwhTableSchema); }
}
