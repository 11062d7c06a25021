package com.ibm.dnp.jab.common;

import java.util.Set;

/**
 * A security role of a user: the configuration objects it grants access to and, for each, the
 * names of the attributes (the actions) it grants.
 */
public interface RoleDefIf {

	/** @return the name of the role */
	String getName();

	/** @return the keys of the configuration objects of the role */
	Set<COKey> getCOKeys();

	/**
	 * @param coKey the key of a configuration object of the role
	 * @return the names of the attributes granted on that object
	 */
	Set<String> getAttributeNames(COKey coKey);
}
