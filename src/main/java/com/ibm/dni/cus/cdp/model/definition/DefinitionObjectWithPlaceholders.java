package com.ibm.dni.cus.cdp.model.definition;

import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

/**
 * An object of a customization definition that carries placeholder values.
 */
public interface DefinitionObjectWithPlaceholders {
	TreeMap<Object, Placeholder> getPlaceholders();
}
