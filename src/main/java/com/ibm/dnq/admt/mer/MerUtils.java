/*
 * Copies cleanup settings for one target from properties whose keys start with keyPrefix into a
 * MerAttributes, filling defaults for optional values, and checks that the required table name and
 * schema are present. Call initialize before validate, since validate only reads what initialize
 * stored; both report problems through CommonUtils and pass it rawProps.
 */
package com.ibm.dnq.admt.mer;

import com.ibm.dnp.admt.common.CommonUtils;
import com.ibm.dnp.nlsutil.LocException;

import java.util.Properties;
import java.util.logging.Logger;

public class MerUtils
{
	private static final String sourceClass = MerUtils.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);
	
	private MerUtils() {}
	
	public static final void initialize(MerAttributes mer, String keyPrefix,
		Properties props, Properties rawProps)
			throws LocException
	{
		final String sourceMethod = "initialize";		
		logger.entering(sourceClass, "initialize");

		// key is assigned only before the two numeric reads, which are the only setters that call
		// Integer.parseInt, so the catch always has the key whose value failed.
		String key = null;
		String value = null;
		
		try
		{
			mer.setMsgTableName(
				props.getProperty(keyPrefix + "msgTable.name"));
			mer.setMsgTableSchema(
				props.getProperty(keyPrefix + "msgTable.schema"));

			value = props.getProperty(keyPrefix + "cleanup.mwhTable.update");

			// An unset or empty value means true.
			mer.setMwhUpdate(value, true);
			mer.setPeriod(
				props.getProperty(keyPrefix + "cleanup.cleanupPeriod"), "P7DT0H0M");
			
			key = keyPrefix + "cleanup.batchCommitCount";
			value = props.getProperty(key);
			// Missing or empty values fall back to 50 and 1000; a value like "abc" lands in the
			// catch together with its key and raw text.
			mer.setCommitCount(value, 50);

			key = keyPrefix + "cleanup.batchTrackingCount";
			value = props.getProperty(key);
			mer.setTrackingCount(value, 1000);
			
		}
		catch(NumberFormatException e)
		{
			CommonUtils.failInvalidProperty(key, value, rawProps);
		}
		finally
		{
			logger.exiting(sourceClass, "initialize");
		}
	}

	public static final void validate(MerAttributes mer, String keyPrefix,
		Properties rawProps)
			throws LocException
	{
		final String sourceMethod = "validate";		
		logger.entering(sourceClass, "validate");

		try
		{
			// A null check is enough because setMsgTableName stores blank as null.
			if ( mer.getMsgTableName() == null )
				CommonUtils.failMissingProperty(
					keyPrefix + "msgTable.name", rawProps);
	
			if ( mer.getMsgTableSchema() == null )
				CommonUtils.failMissingProperty(
					keyPrefix + "msgTable.schema", rawProps);
		}
		finally
		{
			logger.exiting(sourceClass, "validate");
		}
	}
}
