package com.ibm.dnp.aspal.spi;

import java.util.List;

/**
 * The directory of a service profile package: the names of the files it holds, under the tag of
 * the package read. Providers compare a directory read again with the one they hold through
 * isSame, so that a package read twice with the same content counts as one package.
 */
public interface AspDirectory {
	public static final String COPYRIGHT = "\n Licensed materials - Property of Northwind\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Northwind Ltd.\n";

	/** Never throws; the tag was fixed when the directory was read. */
	public long getPackageTag();

	/** The file names in directory order; read-only, empty for an empty package. */
	public List<String> getFileList();

	/** True when the other directory lists the same files with the same content; tags are not compared. */
	public boolean isSame(AspDirectory other);

}
// vim: set ts=4 sw=4 :
