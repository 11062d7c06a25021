/*
 * Keeps the package tag and the caller's service list without copying the list, so later changes
 * to it show through getServices. The constructor rejects a null list.
 */
package com.ibm.dnp.aspal;

import java.util.List;
import java.util.Objects;

public class				AspServiceListImpl implements AspServiceList {
	private static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";
	protected final long			package_tag;
	protected final List<AspServiceID>	service_list;

	public final long getPackageTag() {
		return this.package_tag;
	}

	public final long getArchiveTag() {
		return this.package_tag;
	}

	@Override public List<AspServiceID> getServices() {
		return this.service_list;
	}

	@Override public String	toString() {
		StringBuilder		builder = new StringBuilder(80 + 50 * service_list.size());
		// Starts with Object's class-name-and-hash form, followed by the package tag.
		builder.append(super.toString());
		builder.append(':').append(package_tag);
		builder.append('{');
		{
			// Despite its name, first becomes true after the first element. So a separator is
			// written before every element except the first, e.g. {a, b}, and an empty list gives
			// {}.
			boolean		first = false;
			
			for( AspServiceID it : this.service_list ) {
				if( first )
					builder.append(", ");
				else
					first = true;
				//
				builder.append(it);
			}
		}
		builder.append('}');
		return builder.toString(); 
	}

	public				AspServiceListImpl( final long package_tag, final List<AspServiceID> service_list ) {
		super();
		Objects.requireNonNull(service_list);
		this.package_tag = package_tag;
		this.service_list = service_list;
	}
}
// vim: set ts=4 sw=4 :
