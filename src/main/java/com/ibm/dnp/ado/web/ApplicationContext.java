package com.ibm.dnp.ado.web;

/**
 * ApplicationContext holds relevant data for the ADO web application.
 * 
 */
public class ApplicationContext
{
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Vendor\n\n" +
		" 5655-FIN\n 5724-D96\n\n" +
		" (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Vendor.\n";


	/**
	 * Stays null until setServerName runs; EventUtil then leaves the event system id unset.
	 */
	protected String serverName;

	/**
	 * The singleton instance
	 */
	protected static ApplicationContext instance = null;

	/**
	 * Hidden constructor.
	 */
	private ApplicationContext()
	{
		super();
	}

	/**
	 * Get the single instance of the ApplicationContext object
	 * @return the single instance of the ApplicationContext object.
	 */
	public static ApplicationContext getInstance()
	{
		// Created lazily. The second check under the class lock keeps two threads that both saw
		// null from creating two instances.
		if (instance == null)
		{
			synchronized (ApplicationContext.class)
			{
				if (instance == null)
				{
					instance = new ApplicationContext();
				}
			}
		}

		return instance;
	}

	/**
	 * Set the name of the server
	 * 
	 * @param	serverName	The server name
	 */
	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}
	
	/**
	 * Get the name of the server
	 * 
	 * @return	The server name
	 */
	public String getServerName()
	{
		return serverName;
	}
}
