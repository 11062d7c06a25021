package com.ibm.dnp.ado.common;

import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonArray;
import com.ibm.dnp.weblib.json.JsonNumber;
import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utilities for converting to and from JSON strings and the filter criteria
 * object.
 *
 */
public class FilterUtil {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n\n"
					+ " 5655-FIN\n 5724-D96\n\n"
					+ " (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n\n"
					+ " US Government Users Restricted Rights - Use, duplication\n"
					+ " or disclosure restricted by GSA ADP Schedule Contract\n"
					+ " with Examplesoft Ltd.\n";
	private static final String CLAZZ = FilterUtil.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * Converts the filter list to a JSON array string. Each filter is
	 * written as an object with its id and name, plus its description
	 * if not empty and "isDefault" if it is the default filter.
	 * Null entries are skipped; a null or empty list gives "[]".
	 * 
	 * @see JSONizer
	 */
	public static String filterListToJson(List<Filter> filters) {
		StringBuilder sb = null;
		if (filters != null && !filters.isEmpty()) {
			// Only a capacity hint: 10 filters reserve 5000 characters.
			sb = new StringBuilder(filters.size() * 500 /*half a K per filter*/);
			sb.append("[");
			for (Filter f : filters) {
				// Null entries are skipped. A list holding only nulls still goes through the array
				// open and close path.
				if (f == null)
					continue;
				sb.append("{");
				JSONizer.appendSimple(sb, "id");
				sb.append(":");
				JSONizer.appendString(sb, f.getId());
				// Every member, and every filter object, is written followed by a comma ahead of
				// closeObject or closeArray.
				sb.append(",");
				JSONizer.appendSimple(sb, "name");
				sb.append(":");
				JSONizer.appendString(sb, f.getName());
				sb.append(",");
				String description = f.getDescription();
				if (description != null && description.length() > 0) {
					JSONizer.appendSimple(sb, "description");
					sb.append(":");
					JSONizer.appendString(sb, description);
					sb.append(",");
				}
				if (f.isDefault()) {
					JSONizer.appendSimple(sb, "isDefault");
					sb.append(":");
					JSONizer.appendString(sb, "true");
					sb.append(",");
				}
				JSONizer.closeObject(sb);
				sb.append(",");
			}
			JSONizer.closeArray(sb);
		}
		return (sb != null) ? sb.toString() : "[]";
	}

	/**
	 * Parses a JSON formatted String and returns it in the form of a single
	 * Filter definition (most likely containing Key-Value pairs).
	 *
	 * @param data JSON-formatted String to parse
	 * @return Filter data structure
	 */
	public static Filter requestToFilter(String data) {
		LOGGER.entering(CLAZZ, "requestToFilterCriteria");

		JsonValue value = null;
		try {
			// On a parse failure value stays null, and jsonToFilter then yields an empty Filter
			// rather than null.
			value = new JsonParser().parse(data);
		} catch (ParseException pe) {
			LOGGER.logp(Level.WARNING, CLAZZ, "requestToFilterCriteria",
					"Failed to parse data [{0}]", pe);
		}
		Filter filter = jsonToFilter(value);
		if (filter != null) {
			// jsonToFilter never returns null, so the raw request text is kept even when parsing
			// failed.
			filter.setRawData(data);
		}
		LOGGER.exiting(CLAZZ, "requestToFilterCriteria", filter);
		return filter;
	}

	/**
	 * Converts the JSON data to a Filter.
	 * 
	 * @param jsonValue The data in the JsonValue.
     * 
     * @return A filter converted from the JSON, or an empty filter
     *         if jsonValue was null or not an object.
     *         
	 * @see #filterListToJson(List)
     */
	public static Filter jsonToFilter(JsonValue jsonValue) {
		Filter filter = new Filter();
		if (jsonValue == null || jsonValue.asObject() == null) {
			LOGGER.logp(Level.FINER, CLAZZ, "jsonToFilter",
					"No JSON object to start with");
			return filter;
		}
		// id and userId are never read from the JSON; they stay null until the caller sets them.
		filter.setName(jsonValue.get("name").asString());
		filter.setDescription(jsonValue.get("description").asString());

		Boolean b = jsonValue.get("isDefault").asBoolean();
		// A missing or non-boolean "isDefault" is treated as false. An unrecognised "op" leaves
		// the operator null.
		filter.setDefault((b != null) ? b.booleanValue() : false);
		filter.setOperator(Filter.Operator.getValue(
		jsonValue.get("op").asString()));
		filter.setCriteria(jsonToFilterCriteria(jsonValue.get("criteria")));
		return filter;
	}
	
	/**
	 * Converts the JSON data to a criteria map. Strings, numbers and
	 * booleans become strings, arrays become lists of strings and
	 * objects become maps of strings.
	 * 
	 * @param jsonValue The data in the JsonValue.
	 * 
	 * @return A criteria map converted from the JSON, or an empty map
	 *         if jsonValue was null or not an object.
	 */
	protected static Map<String, Object> jsonToFilterCriteria(JsonValue jsonValue) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (jsonValue == null || jsonValue.asObject() == null) {
			LOGGER.logp(Level.FINER, CLAZZ, "jsonToFilterCriteria",
					"No JSON object to start with");
			return map;
		}
		
        for (Iterator<String> names = jsonValue.asObject().iterator(); names.hasNext();) {
        	String columnKey = names.next();
        	JsonValue columnValue = jsonValue.get(columnKey);
        	
            // Values of a kind not handled below fall through every branch and are left out of the
            // map.
            if (columnValue.isString()) {
                map.put(columnKey, columnValue.asString());
            } 
            else if (columnValue.isArray()) {
                JsonArray array = columnValue.asArray();
                List<String> array_values = new ArrayList<String>(array.getLength());
                for (Iterator<JsonValue> values = array.iterator(); values.hasNext();) {
                    JsonValue value = values.next();
                    // Array elements without a string value are dropped, so the list may be
                    // shorter than the JSON array.
                    String value_str = value.asString();
                    if (value_str != null) {
                        array_values.add(value_str);
                    }
                }
                map.put(columnKey, array_values);
            } 
            else if (columnValue.isObject()) {
            	
            	Map<String, String> nestedValues = new HashMap<String, String>();
            	
                for (Iterator<String> nestedNames = columnValue.asObject().iterator(); nestedNames.hasNext();) {
                	String nestedName = nestedNames.next();
                	// Only one level of nesting is kept; nested values are stored as strings.
                	nestedValues.put(nestedName, columnValue.get(nestedName).asString());
                }
                map.put(columnKey, nestedValues);            	
            }
            else if (columnValue.isNumber()) {
            	JsonNumber number = columnValue.asNumber();
                // Numbers that are neither int nor long are not put in the map.
                if (number.isInt()) {
                	map.put(columnKey, String.valueOf(number.asInteger()));
                }
                else if (number.isLong()) {
                    map.put(columnKey, String.valueOf(number.asLong()));
                }
            }
            else if (columnValue.isBoolean()) {
                map.put(columnKey, String.valueOf(columnValue.asBoolean()));
            }
        }		
		return map;
	}
}
