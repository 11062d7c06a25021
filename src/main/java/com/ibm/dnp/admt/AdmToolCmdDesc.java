package com.ibm.dnp.admt;

/**
 * Describes one command of the administration tool: its qualified name
 * (<code>component.name</code>, or just <code>name</code>), the implementing class, the
 * resource holding the command's own properties and a description. The registered
 * commands come from the keys <code>dnp.adm.&lt;qname&gt;.class</code>,
 * <code>.properties</code> and <code>.description</code> of the internal properties.
 */
public class AdmToolCmdDesc
{
	/** Qualified name: component and name joined by a dot, or the name alone */
	public String qname;

	/** Command name as typed by the user */
	public String name;

	/** Component of the command, null when there is none */
	public String component;

	/** Fully qualified name of the implementing class */
	public String className;

	/** Class path resource with the command's own properties, may be null */
	public String properties;

	/** Description of the command, may be null */
	public String description;

	/**
	 * Describes a registered command. The qualified name is split at its last dot, so
	 * "mer.cleanup" gives component "mer" and name "cleanup".
	 * 
	 * @param qname
	 *            the qualified name
	 */
	public AdmToolCmdDesc(String qname)
	{
		this.qname = qname;
		int dot = qname.lastIndexOf('.');
		this.name = dot < 0 ? qname : qname.substring(dot + 1);
		this.component = dot < 0 ? null : qname.substring(0, dot);
	}

	/**
	 * Describes the command the user asked for.
	 * 
	 * @param name
	 *            the command name
	 * @param component
	 *            the component (option -c), may be null
	 */
	public AdmToolCmdDesc(String name, String component)
	{
		this.name = name;
		this.component = component;
		this.qname = component == null ? name : component + "." + name;
	}
}
