package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DateTimeFilterCriterion;
import com.ibm.dnf.rma.common.DateTimeFilterCriterionIf;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.FilterCriteria;
import com.ibm.dnf.rma.common.FilterCriteriaIf;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnp.use.SafeDateFormat;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonArray;
import com.ibm.dnp.weblib.json.JsonObject;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * This class provides filter utilities.<br/>
 * <br/>
 * The main job is to convert a given request to a filter-object or a
 * list (of filters) to JSON-String and vice versa.<br/>
 * 
 */
public final class FilterUtil {
	private static final String COPYRIGHT =
			"\n Licensed materials - Property of Examplesoft\n" +
			"\n"+
			" 5655-FIN\n" +
			" 5724-D96\n" +
			"\n"+
			" (C) Copyright Examplesoft Ltd. 2002, 2011  All Rights Reserved.\n" +
			"\n"+
			" US Government Users Restricted Rights - Use, duplication\n" +
			" or disclosure restricted by GSA ADP Schedule Contract\n" +
			" with Examplesoft Ltd.\n";

	private static final String CLAZZ = FilterUtil.class.getName();
	private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);
	
	/** thread-safe date format helper */
	private static final SafeDateFormat DATE_FORMAT = new SafeDateFormat("yyyy-MM-dd");

	/**
	 * Hide the constructor. The class is utility-only.
	 */
	private FilterUtil() {};
	
	/**
	 * Converts data of the request to a filter.
	 * 
	 * @param request - the request with the JSON-formatted filter
	 * @return a filter; is {@code null} on error.
	 */
	public static Filter requestToFilter(final HttpServletRequest request) {
		LOGGER.entering(CLAZZ, "requestToFilter");
		Filter filter = null;
		try {
			StringBuilder sb = new StringBuilder(100);
			char[] chars = new char[100];
			int offset = 0;
			BufferedReader reader = request.getReader();
			while (offset != -1) {
				offset = reader.read(chars);
				if (offset != -1) {
					sb.append(chars, 0, offset);
				}
			}
			
			// The same text is parsed here and stored as raw data, so getRawData returns the body
			// exactly as it was read.
			JsonValue json = JSONConverter.parseInputData(sb.toString());
			filter = FilterUtil.jsonToFilter(json);
			// jsonToFilter always returns an instance, so filter stays null only when reading the
			// body throws IOException.
			if (filter != null) {
				filter.setRawData(sb.toString());
			}
			
		} catch (IOException ioex) {
			LOGGER.logp(Level.WARNING, CLAZZ, "requestToFilter", "Failed to access data [{0}]", ioex);
		}

		LOGGER.exiting(CLAZZ, "requestToFilter", filter);
		return filter;
	}
	
	/**
	 * <p>Converts the data String to a filter.</p>
	 * 
	 * <p>Please note that the data passed is made available 
	 * for later retrieval via {@link Filter#getRawData() }.</p>
	 * 
	 * @param data - the String with the JSON-formatted filter
	 * @return a filter.
	 */
	public static Filter requestToFilter(String data) {
		LOGGER.entering(CLAZZ, "requestToFilterCriteria");		

		JsonValue json = JSONConverter.parseInputData(data);
		Filter filter = jsonToFilter(json);
		// jsonToFilter never returns null, so the raw text is always attached here.
		if (filter != null) {
			filter.setRawData(data);
		}
	
		LOGGER.exiting(CLAZZ, "requestToFilterCriteria", filter);
		return filter;
	}
	
	/**
	 * Converts the given list of filters to a JSON-String (array). <br/>
	 * The list will be converted to an array of filters. Each filter itself
	 * is formatted in its resource-form as a (nested) JSON-object.<br/>
	 * <br/>
	 * In more detail: a filter will be represented as <br/>
	 * <br/>
	 * <code>{@code {<i>id</i>:<i>filter-id</i>,}}</code><br/>
	 * <code>{@code "name":<i>filter-name</i>,}</code><br/>
	 * <code>{@code "description":<i>filter-description</i>,}</code><br/>
	 * <code>{@code "isDefault":<i>boolean-value</i>}}</code>. <br/>
	 * <br/>
	 * The 'description' and/or 'isDefault' will be omitted if they are empty
	 * or the value is {@code false}. 
	 * 
	 * @param filters - list to be converted
	 * @return JSON-array representing the filter-list; never {@code null};
	 *         if the list is empty an empty array will be returned.
	 */
	public static String filterListToJson(List<Filter> filters) {
		StringBuilder sb = null;
		if (filters != null && !filters.isEmpty()) {
			// Only a non-empty list builds a buffer; null or empty lists fall through to the
			// literal "[]". Null entries are skipped, so a list holding only nulls reaches
			// closeArray right after the opening bracket.
			sb = new StringBuilder(filters.size() * 500); // assuming an average of 500 per filter
			sb.append("[");
			for (Filter filter : filters) {
				if (filter != null) {
					sb.append("{");
					JSONizer.addString(sb, Members.rmfsId, filter.getId());
					sb.append(","); 
					JSONizer.addString(sb, Members.name, filter.getName());
					sb.append(",");

					String description = filter.getDescription();
					if (description != null && description.length() > 0) {
						JSONizer.addString(sb, Members.description, description);
						sb.append(",");
					}

					if (filter.isDefault()) {
						JSONizer.addSimple(sb, Members.isDefault, "true");
					}

					// A comma always follows name and, when present, description, so the buffer
					// still ends in a comma here unless isDefault was written; closeObject gets it
					// with that separator in place, just as closeArray does after the last object.
					JSONizer.closeObject(sb); // close filter-object
					sb.append(",");
				} // if (filter != null)
			} // for each filter
			JSONizer.closeArray(sb);
		}
		
		return sb != null? sb.toString() : "[]";
	}
	
	/**
	 * Creates a filter from the JSON object. The filter will be created
	 * based on a resource-based JSON-representation of a filter.
	 * 
	 * @param json - representation of a filter. Can be an JSON-object
	 *               based on the JsonValue implementation of web-lib;
	 *               see {@link JSONConverter#parseInputData(String)}     
	 * @return newly created filter; if unable to extract a JSON-object
	 *         from the given source an empty filter will be returned.
	 */
	public static Filter jsonToFilter(JsonValue json) {
		Filter filter = new Filter();

		// Anything but a JSON object yields an empty Filter, never null.
		if (json == null || json.asObject() == null) {
			LOGGER.logp(Level.FINER, CLAZZ, "jsonToFilter", 
					"no JsonObject to start with");
			return filter;
		}

		/*
		 * We expect a JsonObject as representation of a filter.
		 * Extract the individual values and set them on the filter.
		 */
		filter.setName(json.get("name").asString());
		filter.setDescription(json.get("description").asString());
		Boolean isDefault = json.get("isDefault").asBoolean();
		// A missing or non-boolean isDefault counts as false.
		filter.setDefault(isDefault != null ? isDefault.booleanValue() : false);
		filter.setOperator(Filter.Operator.getValue(json.get("op").asString()));
		filter.setCriteria(jsonToFilterCriteria(json.get("criteria")));
		
		return filter;
	}
	
	/**
	 * Creates the filter criteria from the given JsonObject.
	 * Each attribute of the JsonObject will be converted into
	 * Java-specific data of the corresponding filter. 
	 * 
	 * 
	 * @param json - representation of filter-criteria. Can be 
	 *               an JSON-object based on the JsonValue 
	 *               implementation of web-lib;
	 *               see {@link JSONConverter#parseInputData(String)}     
	 * @return FilterCriteriaIf; - empty instance in case json 
	 *                             is not a JsonObject.
	 */
	public static FilterCriteriaIf jsonToFilterCriteria(JsonValue json) {
		FilterCriteria criteria = new FilterCriteria();

		if (json == null || json.asObject() == null) {
			LOGGER.logp(Level.FINER, CLAZZ, "jsonToFilterCriteria", 
					"no JsonObject to start with");
			return criteria;
		}
		
		// List members drop null items. Several keys differ from the setters they feed: corBic
		// sets the correspondent BIC, authType the type, valStart and valEnd the validity bounds,
		// staleBic the stale-BIC flag.
		criteria.setOu(jsonToStringList(json.get("ou"), true));
		criteria.setOwnBic(jsonToStringList(json.get("ownBic"), true));
		criteria.setCorrespondentBic(jsonToStringList(json.get("corBic"), true));
		criteria.setService(jsonToStringList(json.get("service"), true));
		criteria.setType(jsonToAuthType(json.get("authType")));
		criteria.setBootstrap(jsonToBoolean(json.get("bootstrap")));
		criteria.setPermissions(jsonToBoolean(json.get("permissions")));

		criteria.setAuthorisationStatus(jsonToAuthStatus(json.get("authStatus")));
		criteria.setQueryStatus(jsonToQueryStatus(json.get("queryStatus")));
		criteria.setAnswerStatus(jsonToAnswerStatus(json.get("answerStatus")));
		criteria.setChangeStatus(jsonToChangeStatus(json.get("changeStatus")));
		criteria.setNetworkStatus(jsonToNetworkStatus(json.get("networkStatus")));
		criteria.setQnAStatus(jsonToQnAStatus(json.get("qnaStatus")));
		criteria.setValidity(jsonToBoolean(json.get("validity")));
		criteria.setValidityStart(jsonToDateTimeCrit(json.get("valStart")));
		criteria.setValidityEnd(jsonToDateTimeCrit(json.get("valEnd")));
		criteria.setIssuedDate(jsonToDateTimeCrit(json.get("issuedDate")));
		criteria.setChangeDate(jsonToDateTimeCrit(json.get("changeDate")));
		criteria.setLocked(jsonToBoolean(json.get("locked")));
		criteria.setImported(jsonToBoolean(json.get("imported")));
		criteria.setBicStale(jsonToBoolean(json.get("staleBic")));
		criteria.setMasterBics(jsonToBoolean(json.get("masterBics")));

		return criteria;
	}

	/**
	 * Converts a JsonValue into a String-List. Into which List will
	 * be determined by the type of the parameter: <br/>
	 * <ul>
	 * <li>String (JsonString) yields a list containing <b>only</b>
	 *     the data of this value (string).</li>
	 * <li>Arrays (JsonArray) yield a List containing all data of this
	 *     array. I.e. each item in the array will be converted to a
	 *     String-entry in the ArrayList.</li>
	 * </ul>
	 * 
	 * <b>Please note:</b> null-items will be skipped if requested!
	 * 
	 * @param json - the value to be converted; method returns null
	 *               if the type/value is none of the above mentioned.
	 * @param skipNullValues - whether null-items are left out of the list
	 * @return a list (of Strings); is null based on the type of
	 *         the given parameter.
	 */
	public final static List<String> jsonToStringList(JsonValue json, boolean skipNullValues) {
		// Null in gives null out, and so does a value that is neither array nor string; an array
		// always gives a list, empty if every item was skipped.
		if (json == null)
			return null;
		
		List<String> list = null;
		if (json.isArray()) {
			JsonArray array = json.asArray();
			list = new ArrayList<String>(array.getLength());
			for (Iterator<JsonValue> iter = array.iterator(); iter.hasNext(); ) {
				String nxt = iter.next().asString();
				if (nxt == null && skipNullValues)
					continue;
				
				list.add(nxt);
			}
		} else if (json.isString()) {
			list = new ArrayList<String>(1);
			String nxt = json.asString();
			// With skipNullValues a null string gives an empty list, not null.
			if (nxt != null || !skipNullValues)
				list.add(nxt);
		}
		
		return list;
	}
	
	/**
	 * Converts a JsonValue into a Boolean. 
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if the type/value can not be
	 *               converted into a Boolean.
	 * @return a Boolean; is null based on the type/value
	 *         of the given parameter.
	 */
	public final static Boolean jsonToBoolean(JsonValue json) {
		Boolean b = null;
		if (json.isBoolean()) {
			b = json.asBoolean();
		} else if (json.isString()) {
			// Boolean.valueOf gives TRUE only for "true" in any letter case; every other string,
			// including "yes" or "1", gives FALSE, while numbers and other types give null.
			b = Boolean.valueOf(json.asString());
		}
		
		return b;
	}
	
	/**
	 * Converts a JsonValue into an authorisation type. 
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if the type/value cannot be converted.
	 * @return the determined type; is null based on the type/value
	 *         of the given parameter.
	 */
	public final static Authorisation.Type jsonToAuthType(JsonValue json) {
		Authorisation.Type type = null;
		
		String val = json.asString();
		if (val != null) {
			// Matching ignores case; any other value leaves the type null.
			if ("toSnd".equalsIgnoreCase(val)) {
				type = Authorisation.Type.TO_SND;
			} else if ("toRcv".equalsIgnoreCase(val)) {
				type = Authorisation.Type.TO_RCV;
			}
		}
		return type;
	}
	
	/**
	 * Converts a JsonValue into a Set of authorisation status. 
	 * Reserved for multi-value status.
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if the type itself cannot be converted.
	 * @return a Set of the listed status; is null based on the type
	 *         of the given parameter.
	 */
	public final static EnumSet<AuthorisationProps.Status> jsonToAuthStatus(JsonValue json) {
		// A missing or non-array value gives null, which callers can tell apart from the empty set
		// an empty array yields.
		JsonArray array = json != null ? json.asArray() : null;
		if (array == null)
			return null;
		
		EnumSet<AuthorisationProps.Status> set = EnumSet.noneOf(AuthorisationProps.Status.class); 	
		for (Iterator<JsonValue> iter = array.iterator(); iter.hasNext(); ) {
			JsonValue nxt = iter.next();
			
			String val = nxt.asString();
			if (val == null)
				continue;
			
			// Names match case-sensitively, unlike jsonToAuthType; unknown names are dropped and
			// duplicates collapse in the EnumSet.
			if ("Enabled".equals(val)) {
				set.add(AuthorisationProps.Status.ENABLED);
			} else if ("Revoked".equals(val)) {
				set.add(AuthorisationProps.Status.REVOKED);
			} else if ("Rejected".equals(val)) {
				set.add(AuthorisationProps.Status.REJECTED);
			} else if ("Deleted".equals(val)) {
				set.add(AuthorisationProps.Status.DELETED);
			} else if ("PendAcc".equals(val)) {
				set.add(AuthorisationProps.Status.PENDING_ACCEPTANCE);
			} else if ("PendDel".equals(val)) {
				set.add(AuthorisationProps.Status.PENDING_DELETION);
			} else if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.logp(Level.FINER, CLAZZ, "jsonToAuthStatus", "unknown value: " + val);
			}
		}
		
		return set;
	}
	
	/**
	 * Converts a JsonValue into a Set of query states. 
	 * Reserved for multi-value status.
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if this type (array) cannot be converted.
	 *               
	 *               <b>Note</b>&nbsp;&nbsp;The states may be given
	 *               as numbers or as numeric strings.
	 * @return a Set of the listed status; is null based on the type
	 *         of the given parameter.
	 */
	public final static EnumSet<QueryProps.Status> jsonToQueryStatus(JsonValue json) {
		JsonArray array = json != null ? json.asArray() : null;
		if (array == null)
			return null;
		
		EnumSet<QueryProps.Status> set = EnumSet.noneOf(QueryProps.Status.class); 	
		for (Iterator<JsonValue> iter = array.iterator(); iter.hasNext(); ) {
			JsonValue nxt = iter.next();
			
			QueryProps.Status status = null;
			// Codes may come as numbers or numeric strings; items of other types are skipped, as
			// are codes for which getValue returns null.
			if (nxt.isNumber()) {
				status = QueryProps.Status.getValue(nxt.asNumber().getInt());
			} else if (nxt.isString()) {
				try {
					status = QueryProps.Status.getValue(Integer.valueOf(nxt.asString()));
				} catch (NumberFormatException nfex) {
					continue;
				}
			} else {
				continue;
			}
			
			if (status != null) {
				set.add(status);
			}
		}
		
		return set;
	}
	
	/**
	 * Converts a JsonValue into a Set of answer states. 
	 * Reserved for multi-value status.
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if this type (array) cannot be converted.
	 *               
	 *               <b>Note</b>&nbsp;&nbsp;The states may be given
	 *               as numbers or as numeric strings.
	 *  
	 * @return a Set of the listed status; is null based on the type
	 *         of the given parameter.
	 */
	public final static EnumSet<AnswerProps.Status> jsonToAnswerStatus(JsonValue json) {
		JsonArray array = json != null ? json.asArray() : null;
		if (array == null)
			return null;
		
		EnumSet<AnswerProps.Status> set = EnumSet.noneOf(AnswerProps.Status.class); 	
		for (Iterator<JsonValue> iter = array.iterator(); iter.hasNext(); ) {
			JsonValue nxt = iter.next();
			
			AnswerProps.Status status = null;
			// Same rules as jsonToQueryStatus, applied to AnswerProps codes.
			if (nxt.isNumber()) {
				status = AnswerProps.Status.getValue(nxt.asNumber().getInt());
			} else if (nxt.isString()) {
				try {
					status = AnswerProps.Status.getValue(Integer.valueOf(nxt.asString()));
				} catch (NumberFormatException nfex) {
					continue;
				}
			} else {
				continue;
			}
			
			if (status != null) {
				set.add(status);
			}		
		}
		
		return set;
	}

	/**
	 * Converts a JsonValue into a Set of change and change-approval states. 
	 * Reserved for multi-value status.
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if this type (array) cannot be converted.
	 *  
	 * @return a Set of the listed status; is null based on the type
	 *         of the given parameter.
	 */
	public final static EnumSet<ChangeStatus> jsonToChangeStatus(JsonValue json) {
		JsonArray array = json != null ? json.asArray() : null;
		if (array == null)
			return null;
		
		EnumSet<ChangeStatus> set = EnumSet.noneOf(ChangeStatus.class); 	
		for (int i = 0 ; i < array.getLength(); i++) {
			// Null strings and unknown names add nothing; matching is case-sensitive and
			// duplicates collapse.
			String change = array.getItem(i).asString();
			if (change != null) {
				if ("Draft".equals(change)) {
					set.add(ChangeStatus.DRAFT);
				} else if ("PendApp1".equals(change)) {
					set.add(ChangeStatus.PENDING_APPROVAL1);
				} else if ("PendApp2".equals(change)) {
					set.add(ChangeStatus.PENDING_APPROVAL2);
				} else if ("Refused".equals(change)) {
					set.add(ChangeStatus.REFUSED);
				} else if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.logp(Level.FINER, CLAZZ, "jsonToChangeStatus", 
							"unknown value: " + change);
				}
			}			
		}
		
		return set;
	}

	/**
	 * Converts a JsonValue into a Set of network status. 
	 * Reserved for multi-value status.
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if this type (array) cannot be converted.
	 *  
	 * @return a Set of the listed status; is null based on the type
	 *         of the given parameter.
	 */
	public final static EnumSet<NetworkStatus> jsonToNetworkStatus(JsonValue json) {
		JsonArray array = json != null ? json.asArray() : null;
		if (array == null)
			return null;
		
		EnumSet<NetworkStatus> set = EnumSet.noneOf(NetworkStatus.class); 	
		for (int i = 0 ; i < array.getLength(); i++) {
			// Same rules as jsonToChangeStatus, applied to network states.
			String change = array.getItem(i).asString();
			if (change != null) {
				if ("InProgress".equals(change)) {
					set.add(NetworkStatus.IN_PROGRESS);
				} else if ("Finished".equals(change)) {
					set.add(NetworkStatus.FINISHED);
				} else if ("Error".equals(change)) {
					set.add(NetworkStatus.ERROR);
				} else if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.logp(Level.FINER, CLAZZ, "jsonToNetworkStatus", 
							"unknown value: " + change);
				}
			}			
		}
		
		return set;
	}

	/**
	 * Converts a JsonValue into a Set of Q&A status. 
	 * Reserved for multi-value status.
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if this type (array) cannot be converted.
	 *  
	 * @return a Set of the listed state; is null based on the type
	 *         of the given parameter.
	 */
	public final static EnumSet<Authorisation.QnAStatus> jsonToQnAStatus(JsonValue json) {
		JsonArray array = json != null ? json.asArray() : null;
		if (array == null)
			return null;
		
		EnumSet<Authorisation.QnAStatus> set = EnumSet.noneOf(Authorisation.QnAStatus.class); 	
		for (int i = 0 ; i < array.getLength(); i++) {
			// Same rules as jsonToChangeStatus, applied to Q&A states.
			String change = array.getItem(i).asString();
			if (change != null) {
				if ("ActionRequired".equals(change)) {
					set.add(Authorisation.QnAStatus.ACTION_REQUIRED);
				} else if ("NoActionRequired".equals(change)) {
					set.add(Authorisation.QnAStatus.NO_ACTION_REQUIRED);
				} else if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.logp(Level.FINER, CLAZZ, "jsonToQnAStatus", 
							"unknown value: " + change);
				}
			}			
		}
		
		return set;
	}

	/**
	 * Converts a JsonValue into a date-time query/filter instruction. 
	 * 
	 * @param json - the value to be converted; method returns
	 *               null if this type (object) cannot be converted.
	 *  
	 * @return a filter instruction; is null based on the type
	 *         of the given parameter.
	 */
	public final static DateTimeFilterCriterionIf jsonToDateTimeCrit(JsonValue json) {
		JsonObject jsonObj = json != null ? json.asObject() : null;
		if (jsonObj == null)
			return null;
		
		// A missing op, an unknown op, a missing date or days member and an unparsable date all
		// give null, so callers get no criterion rather than an exception.
		String op = jsonObj.get("op").asString();
		if (op == null)
			return null;
		
		DateTimeFilterCriterion<Date> crit = null;
		JsonValue dateVal = null;
		try {
			if ("NotSet".equals(op)) { 
				crit = new DateTimeFilterCriterion<Date>(true);
			} else if ("SetTo".equals(op)) {
				dateVal = jsonObj.get("date");
				 if (dateVal != null) {
					// DATE_FORMAT is shared by all callers and expects yyyy-MM-dd; text in another
					// shape ends in the ParseException branch and yields null.
					Date start = FilterUtil.DATE_FORMAT.parse(dateVal.asString());
					// ONE_DAY is 23 h + 59 min + 59 s + 999 ms = 86,399,999 ms, one short of a
					// full day, so a date parsed as 00:00:00.000 gets an end of 23:59:59.999 on
					// that same day and the range covers only the day named.
					Date end = new Date(start.getTime() + FilterUtil.ONE_DAY); // one day sub 1ms
					crit = new DateTimeFilterCriterion<Date>(start, end);
				}
			} else if ("Before".equals(op)) {
				dateVal = jsonObj.get("date");
				 if (dateVal != null) {
					// Before bounds the range at the first instant of the given date, not at its
					// end.
					Date end = FilterUtil.DATE_FORMAT.parse(dateVal.asString());
					crit = new DateTimeFilterCriterion<Date>(null, end);
				}
			} else if ("After".equals(op)) {
				dateVal = jsonObj.get("date");
				 if (dateVal != null) {
					// After starts the range at the first instant of the given date.
					Date start = FilterUtil.DATE_FORMAT.parse(dateVal.asString());
					crit = new DateTimeFilterCriterion<Date>(start, null);
				} 
			} else if ("WithinLast".equals(op)) {
				dateVal = jsonObj.get("days");
				 if (dateVal != null && dateVal.isNumber()) {
					 // The calendar starts at the current instant in GMT; only its date part
					 // matters, since every time field is overwritten below.
					 Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
					 
					 // end of today (GMT)
					 cal.set(Calendar.HOUR_OF_DAY, 23);
					 cal.set(Calendar.MINUTE, 59);
					 cal.set(Calendar.SECOND, 59);
					 cal.set(Calendar.MILLISECOND, 999);
					 // end must be read before the day shift below, because both bounds come from
					 // the same calendar. With days = 7 on day D the range runs from D-6
					 // 00:00:00.001 to D 23:59:59.999 GMT; days = 1 covers today only, and days of
					 // 0 or less put start after end.
					 Date end = cal.getTime();
					 
					 // start of the first of the last n days (today included)
					 cal.add(Calendar.DATE, 1 - dateVal.asNumber().getInt());
					 cal.set(Calendar.HOUR_OF_DAY, 0);
					 cal.set(Calendar.MINUTE, 0);
					 cal.set(Calendar.SECOND, 0);
					 // Millisecond is set to 1, not 0, so the start bound lies one millisecond
					 // after midnight.
					 cal.set(Calendar.MILLISECOND, 1);
					 Date start = cal.getTime();
					 
					 crit = new DateTimeFilterCriterion<Date>(start, end);
				}
			} else if ("WithinNext".equals(op)) {
				 dateVal = jsonObj.get("days");
				 if (dateVal != null && dateVal.isNumber()) {
					 Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
					 
					 // start of today (GMT)
					 cal.set(Calendar.HOUR_OF_DAY, 0);
					 cal.set(Calendar.MINUTE, 0);
					 cal.set(Calendar.SECOND, 0);
					 cal.set(Calendar.MILLISECOND, 1);
					 // start must be read before the day shift below. With days = 3 on day D the
					 // range runs from D 00:00:00.001 to D+2 23:59:59.999 GMT; days of 0 or less
					 // put end before start, and a days value that is not a number yields null.
					 Date start = cal.getTime();
					 
					 // end of the last of the next n days (today included)
					 cal.add(Calendar.DATE, dateVal.asNumber().getInt() - 1);
					 cal.set(Calendar.HOUR_OF_DAY, 23);
					 cal.set(Calendar.MINUTE, 59);
					 cal.set(Calendar.SECOND, 59);
					 cal.set(Calendar.MILLISECOND, 999);
					 Date end = cal.getTime();
					 
					 crit = new DateTimeFilterCriterion<Date>(start, end);
				}
			} else if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.logp(Level.FINER, CLAZZ, "jsonToDateTimeCrit", 
						"unknown operation: " + op);
			}
		} catch (ParseException pex) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.logp(Level.FINER, CLAZZ, "jsonToDateTimeCrit", 
					"invalid date: " + dateVal, pex);
			}
		}
		
		return crit;
	}
	
	/** one hour in ms */
	private static final long ONE_HOUR = 60L * 60L * 1000L;
	
	/** one day minus one ms, in ms */
	private static final long ONE_DAY = 23L * ONE_HOUR + 59L * 60L * 1000L + 59L * 1000L + 999L;

}
