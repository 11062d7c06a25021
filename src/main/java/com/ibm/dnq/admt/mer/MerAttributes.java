/*
 * Holds the settings of one cleanup target; MerUtils.initialize fills it from properties and
 * MerUtils.validate then checks the table name and schema. Setters that take text treat null and
 * empty alike, turning both into null or into a supplied default.
 */
package com.ibm.dnq.admt.mer;

import com.ibm.dnp.util.model.QueueType;

public class MerAttributes
{
	private String msgTableName;
	private String msgTableSchema;
	private String merQueueName;
	/**
	 * Only the queue type starts with a non-default value; merQueueName is stored as given, so an
	 * empty name is not turned into null.
	 */
	private QueueType merQueueType = QueueType.MAIN;
	private boolean mwhUpdate;
	private String period;
	private int commitCount;
	private int trackingCount;
	
	/**
	 * Not set by MerUtils.initialize; stays false unless setRehearse is called.
	 */
	private boolean rehearse;
	
	public String getMsgTableName() { return msgTableName; }
	public String getMerQueueName() { return merQueueName; }
	
	public void setMerQueueName(String merQueueName)
	{
		this.merQueueName = merQueueName;
	}
	
	public QueueType getMerQueueType() { return merQueueType; }
	
	public void setMerQueueType(QueueType merQueueType)
	{
		this.merQueueType = merQueueType;
	}
	
	public void setMsgTableName(String mtn)
	{
		// Blank becomes null so that validate's single null check also rejects an empty property.
		msgTableName = mtn != null && mtn.length() > 0 ? mtn : null;
	}

	public String getMsgTableSchema() { return msgTableSchema; }
	
	public void setMsgTableSchema(String mts)
	{
		msgTableSchema = mts != null && mts.length() > 0 ? mts : null;
	}

	public boolean isMwhUpdate() { return mwhUpdate; }
	
	public void setMwhUpdate(boolean mu)
	{
		mwhUpdate = mu;
	}

	public void setMwhUpdate(String mwhUpdateStr, boolean defMwhUpdate)
	{
		// Only "yes" in any case gives true; other text such as "true" or "Y" gives false, and the
		// default applies only to null or empty input.
		mwhUpdate = 
			mwhUpdateStr != null && mwhUpdateStr.length() > 0 
				? "yes".equalsIgnoreCase(mwhUpdateStr) 
				: defMwhUpdate;
	}
	
	public String getPeriod() { return period; }
	
	public void setPeriod(String p, String defPeriod)
	{
		period = p != null && p.length() > 0 ? p : defPeriod; 
	}

	public void setPeriod(String p)
	{
		setPeriod(p, null);
	}
	
	public int getCommitCount() { return commitCount; }
	
	public void setCommitCount(int cnt)
	{
		commitCount = cnt;
	}

	public void setCommitCount(String commitCountStr, int defCommitCount)
		throws NumberFormatException
	{
		// Integer.parseInt throws NumberFormatException for text such as "50x" or " 50", leaving
		// the previous count in place; there is no range check, so "0" or "-5" is stored as is.
		commitCount = 
			commitCountStr != null && commitCountStr.length() > 0 
				? Integer.parseInt(commitCountStr) 
				: defCommitCount;
	}
	
	public int getTrackingCount() { return trackingCount; }
	
	public void setTrackingCount(int cnt)
	{
		trackingCount = cnt;
	}

	public void setTrackingCount(String trackingCountStr, int defTrackingCount)
		throws NumberFormatException
	{
		trackingCount = 
			trackingCountStr != null && trackingCountStr.length() > 0
			? Integer.parseInt(trackingCountStr)
			: defTrackingCount;
	}
	
	public boolean isRehearse() { return rehearse; }
	
	public void setRehearse(boolean r)
	{
		rehearse = r;
	}
}
