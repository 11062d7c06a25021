package com.ibm.dnp.ado.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a filter: its owner, name, description, the operator joining its
 * criteria and the criteria themselves.
 *
 */
public class Filter {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";

	/**
	 * Enumerates the two types of operators in the filter. The operator
	 * defines the relationship between all criteria.
	 */
	public static enum Operator {
		AND("and"),
		OR("or");

		private String id;

		Operator(String id) { this.id = id; }

		public String getId() { return id; }

		/**
		 * Provides the constant name capitalized, with underscores
		 * removed.
		 *
		 * @see #getValue(String)
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (String part : super.toString().split("_")) {
				// "AND" gives "And". Note that getValue matches on the id, not on this text.
				sb.append(part.substring(0, 1)).
						append(part.substring(1).toLowerCase());
			}
			return sb.toString();
		}

		/**
		 * Converts a string (the 'and'/'or' id) into an equivalent
		 * Operator value. Case and surrounding whitespace are ignored.
		 *
		 * @param s - the string
		 * @return The corresponding value, if found; null, otherwise
		 * @see #toString()
		 */
		public static Operator getValue(String s) {
			Operator[] values = values();
			if (s == null)
				return null;
			String s2 = s.trim();
			int i;
			for (i = 0; i < values.length; i++) {
				// Input is trimmed and compared to the id ignoring case, so " OR " finds OR.
				if (s2.equalsIgnoreCase(values[i].getId()))
					break;
			}
			return (i < values.length) ? values[i] : null;
		}

	}

	protected String id;
	protected String userId;
	protected boolean isDefault;
	protected String name;
	protected String description;
	protected Operator operator;
	protected Map<String, Object> criteria;
	protected String rawData; // raw request data the filter was parsed from

	public Filter() {}

	/**
	 * Constructs a copy of the filter passed in. The criteria map is
	 * copied; the raw data is not.
	 * 
	 * @param filter The filter to copy.
	 */
	public Filter(Filter filter) {
		// filter must not be null.
		this.id = filter.id;
		this.userId = filter.userId;
		this.isDefault = filter.isDefault;
		this.name = filter.name;
		this.description = filter.description;
		this.operator = filter.operator;
		if (filter.criteria != null) {
			// A shallow copy: the new map holds the same list and map values as the original.
			// Because rawData is not copied and equals compares it, the copy is not equal to an
			// original that has raw data.
			this.criteria = new HashMap<String, Object>(filter.criteria);
		}
	}

	public void setId(String id) { this.id = id; }

	public void setUserId(String userId) { this.userId = userId; }

	public void setDefault(boolean isDefault) { this.isDefault = isDefault; }

	public void setName(String name) { this.name = name; }

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOperator(Operator operator) { this.operator = operator; }

	/**
	 * Criteria is kept generic so that it can hold any kind of data.
	 * The key is typically a column name and the value the criteria
	 * to filter on.
	 *
	 * @param criteria A Map object with the criteria used to filter
	 *                 documents.
	 */
	public void setCriteria(Map<String, Object> criteria) {
		// The map is stored as given, so later changes made by the caller through it show up in
		// this filter, and getCriteria exposes the same map.
		this.criteria = criteria;
	}

	public void setRawData(String rawData) { this.rawData = rawData; }

	public String getId() { return id; }

	public String getUserId() { return userId; }

	public boolean isDefault() { return isDefault; }

	public String getName() { return name; }

	public String getDescription() { return description; }

	public Operator getOperator() { return operator; }

	public Map<String, Object> getCriteria() { return criteria; }

	public String getRawData() { return rawData; }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ID=").append(StringUtil.toString(id));
		sb.append(",UserId=").append(StringUtil.toString(userId));
		// Boxed because StringUtil.toString takes an object.
		sb.append(",IsDefault=").append(StringUtil.toString(Boolean.valueOf(isDefault)));
		sb.append(",Name=").append(StringUtil.toString(name));
		sb.append(",Description=").append(StringUtil.toString(description));
		sb.append(",Operator=").append(StringUtil.toString(operator));
		sb.append(",Criteria=").append(StringUtil.toString(criteria));
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Covers the same eight fields as equals, so equal filters hash alike. A filter mutated while
	 * used as a hash key can no longer be found under it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((criteria == null) ? 0 : criteria.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (isDefault ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((operator == null) ? 0 : operator.hashCode());
		result = prime * result
				+ ((rawData == null) ? 0 : rawData.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}

	@SuppressWarnings("PMD")
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison: a subclass instance is never equal to a plain Filter.
		if (getClass() != obj.getClass())
			return false;
		Filter other = (Filter) obj;
		if (criteria == null) {
			if (other.criteria != null)
				return false;
		} else if (!criteria.equals(other.criteria))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (isDefault != other.isDefault)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (operator != other.operator)
			return false;
		if (rawData == null) {
			if (other.rawData != null)
				return false;
		} else if (!rawData.equals(other.rawData))
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		return true;
	}

}
