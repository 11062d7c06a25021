/*
 * Groups fixed database names as enum constants: Messages maps each constant to an upper-case name
 * returned by denom, and Table pairs each table name with a second name returned by
 * getIDColumnName.
 */
package com.ibm.dnq.admt.mer;

public final class MerDB
{
	private MerDB()
	{
		// Throwing here blocks even reflective instantiation.
		throw new UnsupportedOperationException();
	}
	
	public enum Messages
	{
		ID("ID"),
		ExternalID("EXTERNALID"),
		StoreTime("STORETIME"),
		OrgUnit("OU"),
		Routing("ROUTINGREQ"),
		MQHeaderEnc("MQHEADERENC"),
		MsgType("MSGTYPE"),
		Direction("DIRECTION"),
		QueueType("QUEUETYPE"),
		LockTime("LOCKTIME"),
		PosDup("POSSIBLEDUPLICATE"),
		MQHeader("MQHEADER"),
		ComIbmDni("COMIBMDNI"),
		Payload("PAYLOAD"),
		MsgDomain("MSGDOMAIN"),
		Queue("QUEUE"),
		LocAddr("LOCALADDRESS"),
		RemAddr("REMOTEADDRESS"),
		LockUser("LOCKUSER"),
		LastChanger("LASTCHGUSER");
		
		private final String tableName;
		
		Messages(String n) { tableName = n; }
		
		/**
		 * Java names differ from the stored strings (OrgUnit gives "OU", PosDup gives
		 * "POSSIBLEDUPLICATE"), so callers needing the database name must use denom() rather than
		 * name().
		 */
		public final String denom() { return tableName; }
	}
	
	public enum Table
	{
		MESSAGES("DNQE_MESSAGES", "ID"),
		DNIFIN("DNQE_ME_DNIFIN", "ID"),
		DNIFUNDS("DNQE_ME_DNIFUNDS", "ID"),
		DNIENI("DNQE_ME_DNIENI", "ID"),
		/**
		 * MSGDESC is the only table whose second name is "MSGID" rather than "ID".
		 */
		MSGDESC("DNQE_MSGDESC", "MSGID");
		
		private final String tableName;
		
		private final String idColumn;
		
		Table(String n, String id)
		{
			tableName = n; 
			idColumn = id;
		}
		
		public final String denom() { return tableName; }
		
		public final String getIDColumnName() { return idColumn; }
	}
}
