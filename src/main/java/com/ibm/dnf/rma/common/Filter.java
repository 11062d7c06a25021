package com.ibm.dnf.rma.common;

/**
 * A filter of the authorisation list: criteria joined by one operator. A saved filter keeps the
 * JSON text it was made from as raw data.
 */
public class Filter {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

	/**
	 * How the criteria of a filter are joined.
	 */
	public enum Operator {
		AND("and"),
		OR("or");

		private final String id;

		private Operator(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		/**
		 * @return the operator with this id (case ignored), or null when none has it
		 */
		public static Operator getValue(String id) {
			for (Operator value : values()) {
				if (value.id.equalsIgnoreCase(id)) {
					return value;
				}
			}
			return null;
		}
	}

	private String id;
	private String name;
	private String description;
	private boolean isDefault;
	private Operator operator;
	private FilterCriteriaIf criteria;
	private String rawData;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDefault() {
		return this.isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Operator getOperator() {
		return this.operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public FilterCriteriaIf getCriteria() {
		return this.criteria;
	}

	public void setCriteria(FilterCriteriaIf criteria) {
		this.criteria = criteria;
	}

	public String getRawData() {
		return this.rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	@Override
	public String toString() {
		return "{Id=" + StringUtil.toString(this.id) + ",Name=" + StringUtil.toString(this.name)
			+ ",Default=" + this.isDefault + ",Operator=" + this.operator + ",Criteria=" + this.criteria + "}";
	}
}
