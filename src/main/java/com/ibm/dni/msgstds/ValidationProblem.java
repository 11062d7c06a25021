package com.ibm.dni.msgstds;

/**
 * A problem found in a message: reported in the reason list of the standards processing response.
 */
public interface ValidationProblem {

	/** @return the text of the problem */
	String getDescription();

	/** @return the message code of the problem */
	String getErrorCode();

	/** @return where in the message the problem is, such as the field tag; null or "-..." when unknown */
	String getLocation();

	/** @return the network validation error code of the standard, such as T52; null when there is none */
	String getValidationErrorCode();
}
