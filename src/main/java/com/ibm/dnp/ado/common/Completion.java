/*
 * Pairs a completion code with an optional MPU string, and its toString prints both through
 * StringUtil.toString. The nested Code enum renders constant names as capitalized words without
 * underscores, and getValue maps such text back to a constant.
 */
package com.ibm.dnp.ado.common;

/**
 * A completion code with an associated MPU value.
 * 
 */
public class Completion {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	public static enum Code {
		OK,
		PARTIAL_OK,
		FAILED;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Each underscore-separated part keeps its first letter and lowercases the rest, so
			// PARTIAL_OK prints as PartialOk and OK as Ok.
			for (String part : super.toString().split("_")) {
				sb.append(part.charAt(0)).append(part.substring(1).toLowerCase());
			}
			return sb.toString();
		}

		/**
		 * Matches against toString without regard to case, so partialok finds PARTIAL_OK but the
		 * raw name PARTIAL_OK does not; null or unmatched input gives null.
		 */
		public static Code getValue(String s) {
			Code[] values = values();
			if (s == null) {
				return null;
			}
			int i;
			for (i = 0; i < values.length; i++) {
				if (s.equalsIgnoreCase(values[i].toString())) {
					break;
				}
			}
			return (i < values.length) ? values[i] : null;
		}
	};

	private Code code;
	private String mpu;
	
	public Completion(Code code) {
		this.code = code;
	}

	public void setCode(Code code) { this.code = code; }
	public void setMpu(String mpu) { this.mpu = mpu; }

	public Code getCode() { return code; }

	public String getMpu() { return mpu; }

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{Code=").append(StringUtil.toString(code));
		buf.append(",MPU=").append(StringUtil.toString(mpu));
		buf.append("}");
		return buf.toString();
	}
}
