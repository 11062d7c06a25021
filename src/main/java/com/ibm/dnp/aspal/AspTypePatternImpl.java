/*
 * Holds one non-empty pattern string and matches input against it: a trailing '*' turns the
 * pattern into a prefix match, and otherwise input must equal it exactly. isExact and matches both
 * test the same last character, so they always agree on which mode applies.
 */
package com.ibm.dnp.aspal;

public class AspTypePatternImpl implements AspTypePattern {

	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Acme\n" +
		"\n 5655-FIN\n 5724-D96\n" +
		"\n (C) Copyright Acme Corp. 2002, 2011  All Rights Reserved.\n" +
		"\n US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Acme Corp.\n";

	protected final String pattern_string;

	//
	//  Constructor
	//
	public AspTypePatternImpl(String pattern){
		if (pattern == null){
			throw new NullPointerException("pattern");
		}
		// Rejecting empty strings keeps the charAt(length()-1) calls below in range.
		if (pattern.length()<1){
			throw new IllegalArgumentException("empty pattern");
		}
		pattern_string = pattern;
	}

	//
	//  Interface Implementation
	//
	public final String getPattern(){
		return pattern_string;
	}

	public final boolean isExact(){
		return pattern_string.charAt(pattern_string.length()-1)
			!= '*';
	}

	public boolean matches(String input){
		if ( input == null){
			return false;
		}
		boolean found = false;

		if (pattern_string.charAt(pattern_string.length()-1) == '*'){
			// if there is a trailing wildcard
			found = input.length() >= pattern_string.length() - 1;

			for (int i = 0; found && i < pattern_string.length() - 1; i++){
				found =
					pattern_string.charAt(i)
					== input.charAt(i);
			}
		} else {
			found = pattern_string.equals(input);
		}
		return found;
	}

	@Override
    public String toString(){

		String iName = this.getClass().getName();

		StringBuilder buff = new StringBuilder(iName.length() + 1 +
			          pattern_string.length());

		buff.append(iName);
		buff.append(':');
		buff.append(pattern_string);

		return buff.toString();
	}
}
