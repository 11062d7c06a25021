package com.ibm.dnp.ado.web;

import com.ibm.dnp.jab.common.CommandData;

import java.util.List;

/**
 * Class to represent a JAB command.
 * 
 */
public class Command
{
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Vendor\n\n" +
		" 5655-FIN\n 5724-D96\n\n" +
		" (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Vendor.\n";


	/**
	 * The organizational unit
	 */
	protected String ou;

	/**
	 * The JAB service
	 */
	protected String service;

	/**
	 * The command name
	 */
	protected String name;

	/**
	 * The command parameters
	 */
	protected List<CommandData.Parameter> parameters;

	/**
	 * Set the organizational unit.
	 * 
	 * @param	ou		The organizational unit
	 */
	public void setOu(String ou)
	{
		this.ou = ou;
	}
	
	/**
	 * Get the organizational unit.
	 * 
	 * @return	The organizational unit
	 */
	public String getOu()
	{
		return ou;
	}
	
	/**
	 * Set the JAB service
	 * 
	 * @param	service		The service name
	 */
	public void setService(String service)
	{
		this.service = service;
	}
	
	/**
	 * Get the JAB service
	 * 
	 * @return	The service name
	 */
	public String getService()
	{
		return service;
	}
	
	/**
	 * Set the command name.
	 * 
	 * @param	name	the command name
	 */
	public void setName(String name)
	{
		this.name = name;
	}	

	/**
	 * Get the command name.
	 * 
	 * @return	The command name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Set the command parameters.
	 * 
	 * @param	parameters	List of parameter objects
	 */
	public void setParameters(List<CommandData.Parameter> parameters)
	{
		// Keeps the caller's list itself, not a copy, so later changes to that list show up in
		// getParameters and toString.
		this.parameters = parameters;
	}
	
	/**
	 * Get the command parameters
	 * 
	 * @return	List of parameter objects
	 */
	public List<CommandData.Parameter> getParameters()
	{
		return parameters;
	}
	
	/**
	 * Return the command as a string for debugging purposes.
	 * 
	 * @return	The command as a string
	 */
	public String toString()
	{
		// Debug form. For example, ou "A", service "S", name "N" and no parameters give
		// {OU=A,Service=S,Name=N,Parameters=null}. Null fields print as "null", and the list
		// prints through its own toString.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("OU=").append(ou);
		buffer.append(",Service=").append(service);
		buffer.append(",Name=").append(name);
		buffer.append(",Parameters=").append(String.valueOf(parameters));
		buffer.append("}");
		
		return buffer.toString();
	}
}
