package com.ibm.dnp.admt.common;

/**
 * Settings shared by the database and the queue manager connection: server, port and
 * credentials. Setters taking strings treat null and empty alike: unset, or the given
 * default; a number that does not parse throws NumberFormatException.
 */
public abstract class ConnectionAttributes
{
	private String server;
	private int port;
	private boolean authorization;
	private String userID;
	private String password;

	static String value(String s)
	{
		return s != null && s.length() > 0 ? s : null;
	}

	static int number(String s, int def) throws NumberFormatException
	{
		return value(s) != null ? Integer.parseInt(s.trim()) : def;
	}

	public String getServer() { return server; }
	public void setServer(String server) { this.server = value(server); }

	public int getPort() { return port; }
	public void setPort(String port, int def) throws NumberFormatException
	{
		this.port = number(port, def);
	}

	public boolean isAuthorization() { return authorization; }

	/**
	 * @param authorization
	 *            "yes" (any case) for true, another text for false
	 * @param def
	 *            the value when authorization is null or empty
	 */
	public void setAuthorization(String authorization, boolean def)
	{
		this.authorization = value(authorization) != null ? "yes".equalsIgnoreCase(authorization.trim()) : def;
	}

	public String getUserID() { return userID; }
	public void setUserID(String userID) { this.userID = value(userID); }

	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = value(password); }
}
