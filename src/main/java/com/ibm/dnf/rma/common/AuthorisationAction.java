package com.ibm.dnf.rma.common;

/**
 * Enumeration to hold an Authorisation (transaction) actions
 * @see {@link Authorisation}
 * 
 *
 */
public enum AuthorisationAction implements ActionIf
{
	ACCEPT("accept"),
	APPROVE("approve"),
	BREAK_LOCK("breakLock"),
	CREATE("create"),
	DELETE("delete"),
	DELETE_BOOTSTRAP("deleteBootstrap"),
	DELETE_IMPORT("deleteImport"),
	DELETE_STALE("deleteStale"),
	DISCARD("discard"),
	ENABLE("enable"),
	IMPORT("import"),
	REFUSE("refuse"),
	REJECT("reject"),
	RESEND("resend"),
	REVOKE("revoke"),
	SAVE_AS_DRAFT("saveAsDraft"),
	UPDATE("update");
	
	/**
	 * getValue returns the first constant whose id matches, so ids must stay unique.
	 */
	private String id;
	
	/**
	 * Constructor
	 * 
	 * @param id The ID to set in the enum
	 */
	private AuthorisationAction(String id)
	{
		this.id = id;
	}
	
	/**
     * Returns the action ID (specific to the application)
     * @return The action ID (specific to the application)
     */
	public String getId()
	{
		return this.id;
	}
	
    /*
     * (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		// Builds a display name by splitting the constant name on '_' and capitalising each word.
		// For example, DELETE_BOOTSTRAP gives "DeleteBootstrap", while getId gives
		// "deleteBootstrap". A constant name with a leading or doubled '_' would give an empty
		// word, and substring(0,1) would then throw.
		String[] words = super.toString().split("_");
		int length = words.length;
		for (int i=0; i<length; i++)
		{
			buffer.append(words[i].substring(0,1));
			buffer.append(words[i].substring(1).toLowerCase());
		}
		
		return buffer.toString();
	}
	
	/**
	 * Returns an enum based on the specified action ID, e.g. "update"
	 * @param value The action ID, e.g. "update"
	 * @return an enum based on the specified action ID, e.g. "update"
	 */
	public static AuthorisationAction getValue(String value)
	{
		// Matching is exact and case-sensitive after trimming. " update " returns UPDATE, "Update"
		// returns null, and null input returns null.
		AuthorisationAction[] values = AuthorisationAction.values();

		// Trim input sting
		if (value == null)
		return null;
		value = value.trim();
		
		int i=0;
		int length = values.length;
		while (i < length)
		{
			if (values[i].getId().equals(value))
			{
				break;
			}
			i++;
		}

		// i reaches length only when no id matched, so an unknown id returns null and never
		// throws.
		return (i < length) ? values[i] : null;
	}
}
