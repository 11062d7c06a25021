/*
 * Holds the database connection settings, which arrive as text. Each String setter passes its
 * argument through the inherited value() before storing it. Each int setter converts its text with
 * the inherited number(), using a default supplied by the caller. The getters return the stored
 * field as it is. No field has an initial value, so the Strings start as null and the ints start
 * at 0 until they are set.
 */
package com.ibm.dnp.admt.common;

/**
 * The database connection settings (keys <code>dnp.adm.jdbc.*</code>).
 */
public class JDBCAttributes extends ConnectionAttributes
{
	private String driverClassName;
	private String database;
	private String ssid;
	private int driverType;
	private int loginTimeout;
	private String subprotocol;
	private String description;
	private int traceLevel;
	private String traceFilePath;

	public String getDriverClassName() { return driverClassName; }
	public void setDriverClassName(String driverClassName) { this.driverClassName = value(driverClassName); }

	public String getDatabase() { return database; }
	public void setDatabase(String database) { this.database = value(database); }

	public String getSsid() { return ssid; }
	public void setSsid(String ssid) { this.ssid = value(ssid); }

	public int getDriverType() { return driverType; }
	/**
	 * NumberFormatException is not caught here, so an unparsable setting reaches the caller. In
	 * that case the assignment never happens, and the field keeps its earlier value.
	 */
	public void setDriverType(String driverType, int def) throws NumberFormatException
	{
		this.driverType = number(driverType, def);
	}

	public int getLoginTimeout() { return loginTimeout; }
	public void setLoginTimeout(String loginTimeout, int def) throws NumberFormatException
	{
		this.loginTimeout = number(loginTimeout, def);
	}

	public String getSubprotocol() { return subprotocol; }
	public void setSubprotocol(String subprotocol) { this.subprotocol = value(subprotocol); }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = value(description); }

	public int getTraceLevel() { return traceLevel; }
	public void setTraceLevel(String traceLevel, int def) throws NumberFormatException
	{
		this.traceLevel = number(traceLevel, def);
	}

	public String getTraceFilePath() { return traceFilePath; }
	public void setTraceFilePath(String traceFilePath) { this.traceFilePath = value(traceFilePath); }
}
