package com.ibm.dnp.ado.web;

import com.ibm.dnp.weblib.json.JsonMemberKey;

/**
* All strings that are used as names of attributes
* in JSON data in Java Scripts or Java Code are collected
* in this list.
*
* @see com.ibm.dnp.weblib.json.JsonMemberKey
*/
public enum Members
	implements JsonMemberKey
{
	date,
	ou,
	service,
	events,
	text,
	exp,
	sys,
	usr,
	sfdEvents,
	recoverEvents,
	code,
	items,
	msgid,
	values,
	dir,
	directories,
	displayName,
	permissions,
	/**
	 * The keys files and name are also read as literal strings in
	 * StartupDataServlet.loadMsgResources.
	 */
	files,
	name,
	lastUpdate,
	content,
	path,
	user,
	rolegroup,
	role,
	roles,
	description,
	autState,
	cfgState,
	xstState,
	templates;

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Vendor\n\n" +
		" 5655-FIN\n 5724-D96\n\n" +
		" (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Vendor.\n";


	/**
	 * The JSON key is the constant's name exactly as declared, so renaming or re-casing a constant
	 * changes the key that scripts and Java code see.
	 */
	@Override
	public final String getMemberName()
	{
		return name();
	}

}
