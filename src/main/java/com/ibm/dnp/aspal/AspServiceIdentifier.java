/*
 * Value implementation of AspServiceID. Its equality and hash come from static helpers that accept
 * any AspServiceID, so an instance equals another implementation with the same name, type and CID.
 * The constructor requires a name and a type, but the CID may be null.
 */
package com.ibm.dnp.aspal;

public class AspServiceIdentifier implements AspServiceID {
	private static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	private final String service_name;
	public final String getName() {
		return this.service_name;
	}
	
	private final AspServiceType service_type;
	public final AspServiceType getType() {
		return this.service_type;
	}      
	
	private final String tps_cid; 
	public final String getCID() {
		return this.tps_cid;
	}

	
	@Override public boolean equals( Object obj ) {
		if( obj == null )
			return false;
		if( obj == this )
			return true;
		if( obj instanceof AspServiceID == false )
			return false;
		else
			return compare(this, AspServiceID.class.cast(obj)) == 0;
	}
	
	@Override public int hashCode() {
		return hashCode(this);
	}
	
	
	/**
	 * A null argument hashes to 0, and each null part adds nothing to the XOR.
	 */
	public static final int hashCode( AspServiceID obj ) {
		if( obj == null )
			return 0;
		//
		int		result = 0;
		
		if( obj.getName() != null )
			result ^= obj.getName().hashCode();
		if( obj.getType() != null )
			result ^= obj.getType().hashCode();
		if( obj.getCID() != null )
			result ^= obj.getCID().hashCode();
		
		return result;
	}
	
	
	/**
	 * Orders by name, then type, then CID, with null sorting before any value at each step. For
	 * example, two IDs that differ only in a null versus a present CID give -1.
	 */
	public static final int compare( AspServiceID obj1, AspServiceID obj2 ) {
		if( obj1 == obj2 )
			return 0;
		if( obj1 == null )
			return -1;
		if( obj2 == null )
			return 1;

		int		result;
		
		result = compare( obj1.getName(), obj2.getName() );
		if( result == 0 )
			result = compare( obj1.getType(), obj2.getType() );
		if( result == 0 )
			result = compare( obj1.getCID(), obj2.getCID() );
		
		return result;
	}
	
	
	private static final int compare( String str1, String str2 ) {
		if( str1 == str2 )
			return 0; // also handles null==null
		if( str1 == null )
			return -1;
		if( str2 == null )
			return 1;
		
		return str1.compareTo(str2);
	}
	
	private static final int compare( AspServiceType type1, AspServiceType type2 ) {
		if( type1 == type2 )
			return 0; // also handles null==null
		if( type1 == null )
			return -1;
		if( type2 == null )
			return 1;
		
		// Type order follows the enum's declaration order. The difference of two non-negative
		// ordinals cannot overflow.
		return type1.ordinal() - type2.ordinal();
	}


	/**
	 * Produces the type's string form, a colon and the name, plus an underscore and the CID when
	 * one is set; e.g. name svc with CID 42 ends in :svc_42.
	 */
	@Override public String	toString() {
		StringBuilder		builder = new StringBuilder(50);
		builder.append(this.service_type).append(':').append(this.service_name);
		if( this.tps_cid != null )
			builder.append('_').append(this.tps_cid);
		return builder.toString(); 
	}

	public AspServiceIdentifier( String name, AspServiceType type, String cid ) {
		super();
		if( name == null )
			throw new NullPointerException("name");
		if( type == null )
			throw new NullPointerException("AspServiceType");
		//
		this.service_name = name;
		this.service_type = type;
		this.tps_cid = cid;
		//
	}
}
// vim: set ts=4 sw=4 :
