package com.ibm.dnp.admt.msg;

import com.ibm.dnp.jab.common.HeaderFields;

/**
 * Models the <code>ComIbmDni</code> folder of a message: version, client locale, OU,
 * header fields, function properties and the function request or response. Written as
 * XML by WBIFNUtils.writeXml.
 */
public class ComIbmDniFolder
{
	/**
	 * Version of the folder; written unchecked, so it is never null.
	 */
	public String version = "1.0";

	/** Client locale: country */
	public String country;

	/** Client locale: language */
	public String language;

	/** Client locale: variant */
	public String variant;

	/** The OU */
	public String ou;

	/** Header fields, may be null */
	public HeaderFields hdrFields;

	/** Function properties, may be null */
	public PropertiesFolder properties;

	/** The function request, may be null */
	public ActionFolder functionRequest;

	/** The function response, may be null */
	public ActionFolder functionResponse;

	/**
	 * Models the <code>Properties</code> folder.
	 */
	public static class PropertiesFolder
	{
		/** The common properties, may be null */
		public CommonFolder common;
	}

	/**
	 * Models the <code>Properties/Common</code> folder; each field may be null.
	 */
	public static class CommonFolder
	{
		public String broker;
		public String queueManager;
		public String executionGroup;
		public String messageFlow;
		public String instance;
		public String schemaEvent;
		public String schemaConfig;
		public String service;
		public String cosName;
		public String brokerUID;
		public String lastUpdate;
		public String osType;
		public String runtimeDir;
	}
}
