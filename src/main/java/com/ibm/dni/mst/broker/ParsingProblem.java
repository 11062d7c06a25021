package com.ibm.dni.mst.broker;

import com.ibm.dni.msgstds.ValidationProblem;

/***********************************************************************
 * Class which represents a parsing problem during XML parsing. It carries
 * the error message, error code and error location of the problem, so that
 * parsing problems can be reported alongside validation problems.
 */

public class ParsingProblem implements ValidationProblem {

	String strDesc    = null;
	String strErrCode = null;
	String strLoc     = null;

	/***********************************************************************
	 * Returns an instance of a parsing problem.
	 * 
	 * @param desc the error message. 
	 * @param errorCode the error code. 
	 * @param location  the error location. 
	 */
	public ParsingProblem(String desc, String errorCode, int location) {
		strDesc = desc;
		strErrCode = errorCode;
		// A negative location yields a string starting with '-', which buildResponse leaves out of
		// the Reference element.
		strLoc = Integer.toString(location);
	}

	/** 
	 * Returns the error message. 
	 * @see com.ibm.dni.msgstds.ValidationProblem#getDescription()
	 * @return error message
	 */
	public String getDescription() {
		return strDesc;
	}

	/** 
	 * Returns the error code. 
	 * @see com.ibm.dni.msgstds.ValidationProblem#getErrorCode()
	 * @return error code
	 */
	public String getErrorCode() {
		return strErrCode;
	}

	/** 
	 * The error location. 
	 * @see com.ibm.dni.msgstds.ValidationProblem#getLocation()
	 * @return error location
	 */
	public String getLocation() {
		return strLoc;
	}

	/** 
	 * Since this class is not a validation problem, returns null. 
	 * @see com.ibm.dni.msgstds.ValidationProblem#getValidationErrorCode()
	 */
	public String getValidationErrorCode() {

		// this does not have a value
		return null;
	}
}
