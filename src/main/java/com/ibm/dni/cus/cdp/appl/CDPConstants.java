package com.ibm.dni.cus.cdp.appl;

/**
 * Constants shared by the classes of the CDP tool.
 */
public interface CDPConstants {
	String NewLine = System.getProperty("line.separator");
	String Blank = " ";
	String INDENT2 = "  ";
	/**
	 * The activation codes of the authentication feature (bundle com.ibm.dnf.DNFAUTH).
	 * None is shipped here: a definition assigning that bundle is refused.
	 */
	String[] DNF_AUTH_ACTIVATION_CODES = {};
}
