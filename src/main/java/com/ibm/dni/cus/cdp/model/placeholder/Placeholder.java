package com.ibm.dni.cus.cdp.model.placeholder;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.nls.DescriptorResource;
import com.ibm.dni.cus.cdp.nls.TraceWriter;
import com.ibm.dni.cus.cdp.util.ExceptionUtilities;

import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Objects of this class are used to store the place holders and their 
 * values in the memory
 */

public class Placeholder
       extends ClonableModelObject
       implements CDPConstants {
	/**
	 * Serialization id for this class; keep it if serialized placeholders must still be read back.
	 */
	private static final long serialVersionUID = -7532723233250275728L;

	/**
	 * Source class name for trace messages.
	 */
	private static final String sourceClazz = Placeholder.class.getName();

	/**
	 * Support class to provide good ordering treemaps by place holder
	 * length.
	 */
	private static class OrderKey
	        implements Comparable<Object> {
		/**
		 * Sort weight for the key. A smaller value sorts first.
		 */
		private long order = 0;

		/**
		 * Placeholder key used to tell apart keys that have the same order.
		 */
		private String id = "";

		/**
		 * OrderKey instance constructor. The order is first of importance,
		 * the id is second.
		 * @param order Placeholder text length.
		 * @param id Placeholder ID.
		 */
		public OrderKey(long order, String id) {
			super();
			this.order = order;
			this.id = id;
		}

		/**
		 * Method to compare this key to other keys.
		 * @param object OrderKey instance to compare with.
		 * @return Compare result as described in <code>Comparable</code>.
		 * @see Comparable
		 */
		public int compareTo(Object object) {
			// An object that is not an OrderKey compares as less than this key.
			int result = -5;
			if (object instanceof OrderKey) {
				OrderKey otherKey = (OrderKey) object;
				// Order decides first. The id is only looked at when the orders are equal.
				if (this.order > otherKey.order) {
					result = 1;
				} else if (this.order < otherKey.order) {
					result = -1;
				} else {
					// Equal orders with different ids give a non-zero result. Placeholders of the
					// same length therefore stay separate TreeMap entries and do not replace each
					// other.
					if (this.id.equals(otherKey.id)) {
						result = 0;
					} else {
						result = this.id.compareTo(otherKey.id);
					}
				}
			}
			return result;
		}

		/**
		 * Equals method to compare OrderKey objects with other Java objects.
		 * @param object The other object to be compared to this
		 * @return <code>true</code> if objects are equal, <code>false</code> if objects are different.
		 */
		public boolean equals(Object object) {
			if (object instanceof OrderKey) {
				OrderKey clone = (OrderKey) object;
				// Equality follows compareTo, so it needs both the same order and the same id.
				return (compareTo(clone) == 0);
			}
			return false;
		}

		/**
		 * Produce a simple string representation of the <code>OrderKey</code>
		 * instance.
		 * @return Debug text.
		 */
		public String toString() {
			return "(" + this.order + ")" + this.id;
		}
	}

	/**
	 * The allowed visibility values for the placeholder.
	 */
	private static final String[] AllowedVisibilities =
	        new String[] {"public", "private"};

	/**
	 * The allowed scope values for the place holders.
	 */
	private static final String[] AllowedScopes =
	        new String[] {"instance", "server", "ou-server", "ou", "bundle"};

	/**
	 * String fields start empty rather than null, so the length() checks in toString and the value
	 * checks work before any setter runs.
	 */
	private String name = "";

	private String alias = "";

	private String nameSpace = "";

	/**
	 * A new placeholder counts as mandatory until setMandatory(false) is called.
	 */
	private boolean mandatory = true;

	/**
	 * Empty until setScope accepts one of AllowedScopes.
	 */
	private String scope = "";

	private String value = "";

	private String explanation = "";

	private String pattern = "";

	/**
	 * Starts as one of AllowedVisibilities. setVisibility only ever stores a value from that list.
	 */
	private String visibility = "public";

	/* The method of how for the variable value is retrieved */
	private String retrievalMethod = "";

	/**
	 * No initializer, so getGroup returns null until setGroup is called. The same holds for
	 * group_product.
	 */
	private String group;

	private String group_product;

	/**
	 * Default action text until setAction is called.
	 */
	private String action = "none";

	private String initValue = "";

	private boolean newPh = false;

	private boolean toolPh = false;

	private String valueChangeDescription = "";

	private String oldValue = "";

	/**
	 * Held by reference. The getter hands out this map itself, and the setter stores the caller's
	 * map.
	 */
	private HashMap<String, String> customizationControlSwitches =
	        new HashMap<String, String>();

	/**
	 * Creates a new placeholder. The nameSpace usually consists of three parts
	 * separated by a dot
	 * @param nameSpace The namespace (e.g., bundle.pb.com.ibm.CORE)
	 * @param name The pure name (e.g., orbConfig.ORBServerLocator)
	 */
	public Placeholder(String nameSpace, String name) {
		this.name = name;
		this.nameSpace = nameSpace;
	}

	/**
	 * Overloaded constructor to initialize value as well.
	 * @param nameSpace Namespace
	 * @param name Place holder name the wrapper placeholder name.
	 * @param value Placeholder value.
	 * @see Placeholder
	 */
	public Placeholder(String nameSpace, String name, String value) {
		this.name = name;
		this.nameSpace = nameSpace;
		this.value = value;
	}

	/**
	 * This method returns a string representation of the place holder.
	 * @return A string representation of the place uses a complete name (namespace and pure name)
	 */
	public String toString() {
		String result = this.nameSpace + "." + this.name;
		// The alias is shown in braces only when one is set.
		if (this.alias.length() > 0) {
			result += "{" + this.alias + "}";
		}
		result += "(" + this.value + ")";
		result += " " + this.scope;
		if (this.mandatory) {
			result += " " + DescriptorResource.getDescriptorString("Mandatory");
		} else {
			result += " " + DescriptorResource.getDescriptorString("Optional");
		}
		if (getVisibility().equals("private")) {
			result +=
			        " [" + DescriptorResource.getDescriptorString("VisibilityPrivate") + "]";
		}
		if (getInitValue().length() > 0) {
			result +=
			        " " + DescriptorResource.getDescriptorString("initValue") + "[" + getInitValue() + "]";
		}
		if (isToolPh()) {
			result += " isToolPh:" + String.valueOf(isToolPh());
		}
		// Only the first 32 characters of the description are shown. For example, a 50-character
		// description prints its first 32 characters followed by " ... ]".
		if (getValueChangeDescription().length() > 0) {
			result +=
			        " " + DescriptorResource.getDescriptorString("valueChangeDescription")
			                + "["
			                + getValueChangeDescription().substring(0,
			                        Math.min(32, getValueChangeDescription().length()))
			                + " ... ]";
		}
		return result;
	}

	/**
	 * Provide an external string representation on a list of TreeMap contained
	 * <code>Placeholder</code> instances.
	 * @param localPhs TreeMap with <code>Placeholder</code> objects.
	 * @param header Header text used for the string representation.
	 * @param indent Indentation for the string representation items.
	 * @return String representation of the <code>Placeholder</code> list.
	 * @see Placeholder
	 */
	public static String phsToExtString(
	        TreeMap<Object, Placeholder> localPhs,
	        String header,
	        String indent) {
		// The header is only kept if at least one public placeholder is listed.
		String result = header;
		boolean modelPhs = false;

		for (Placeholder placeHolder : localPhs.values()) {
			// Private placeholders never appear in the external listing.
			if (!placeHolder.getVisibility().equals("private")) {
				result += indent + placeHolder.toExtString();
				result += "\n";
				modelPhs = true;
			}
		}

		// With no public placeholders the result is an empty string, header included.
		if (!modelPhs) {
			result = "";
		}

		return result;
	}

	/**
	 * Produce a external string representation for the place holder.
	 * @return Optional implementation. This implementation does not
	 * provide more information for the place holder used. Please
	 * enhance this method for your own project's needs according
	 * to the project's logging needs.
	 */
	public String toExtString() {
		String myValue = null;
		// An empty value is shown as the pure name in parentheses. For example, "ns.port(port)".
		if (this.value == null) {
			myValue = this.nameSpace + "." + this.name + "(null)";
		} else if (this.value.length() == 0) {
			myValue = this.nameSpace + "." + this.name + "(" + this.name + ")";
		} else {
			myValue = this.nameSpace + "." + this.name + "(" + this.value + ")";
		}
		String result = myValue;
		if (this.mandatory) {
			result += " " + DescriptorResource.getDescriptorString("Mandatory");
		} else {
			result += " " + DescriptorResource.getDescriptorString("Optional");
		}
		if (getVisibility().equals("private")) {
			result +=
			        " [" + DescriptorResource.getDescriptorString("VisibilityPrivate") + "]";
		}
		return result;
	}

	/**
	 * A more detailed string representation of the placeholder.
	 * @return A dispaly value for the placeholder useful for debugging, logging, and
	 * listing purposes.
	 */
	public String toStringMore() {
		String result = this.nameSpace + "." + this.name;
		if (this.alias.length() > 0) {
			result += "{" + this.alias + "}";
		}

		result +=
		        "("
		                + this.scope
		                + ","
		                + this.mandatory
		                + ","
		                + this.pattern
		                + ","
		                + this.initValue
		                + ","
		                + this.value
		                + ","
		                + this.initValue
		                + ","
		                + this.visibility
		                + ", isToolPh:"
		                + String.valueOf(this.toolPh)
		                + ", isNew:"
		                + String.valueOf(this.newPh)
		                + ","
		                + this.explanation
		                + ","
		                + this.valueChangeDescription
		                + ")";

		return result;
	}

	/**
	 * Get the place holder complete namespace (namespace and pure placeholder name)
	 * This is not the same string as used in the model for storage purpose.
	 * @return The namespace and the pure name separated by a dot "."
	 */
	public String getCompleteName() {
		// Same text as provideKey, so getCompleteName() equals key() for every placeholder.
		return this.nameSpace + "." + this.name;
	}

	/**
	 * Retrieve the pure placeholder name without redundant information about
	 * the namespace.
	 * @return The pure name for the placeholder-
	 */
	public String getPureName() {
		return this.name;
	}

	/**
	 * Create the storage key object for data model phs.
	 * @param nameSpace Complete place holder namespace.
	 * @param pureName Place holder name the wrapper placeholder name.
	 * @return The storage key object according to current placeholder key implementation.
	 */
	public static Object provideKey(String nameSpace, String pureName) {
		// The key is namespace, dot, pure name. Dots inside either part are kept, so ("a.b", "c")
		// and ("a", "b.c") both give "a.b.c" and count as the same key.
		return nameSpace + "." + pureName;
	}

	/**
	 * The keys for storing place holders to the database.
	 * @return The key object that identifies this place holder uniquely.
	 */
	public Object key() {
		// Always a String. sortPlaceholdersByLength relies on this when it casts the key.
		return Placeholder.provideKey(this.nameSpace, this.name);
	}

	/**
	 * The method checks a given value according to the pattern
	 * in the place holder definition. If no pattern is supplied, then
	 * the value is correct.
	 * @param value Value to be checked.
	 * @return <code>true</code> if value matches pattern or if patter is empty, <code>false</code> otherwise.
	 */
	public boolean checkValue(String value) {
		boolean valid = true;
		//
		// Test whether value is according to pattern
		//
		if (this.pattern.length() > 0) {
			try {
				// Pattern.matches needs the whole value to match, not just part of it. Any
				// exception, such as one from a malformed pattern, is reported and the value
				// counts as invalid.
				valid = Pattern.matches(this.pattern, value);
			} catch (Exception e) {
				ExceptionUtilities.handleException(e, true);
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * The method performs a validity check of the current value.
	 * @return Result of the pattern check for the current value.
	 */
	public boolean checkValue() {
		return checkValue(this.value);
	}

	/**
	 * Test method for this placeholder data structure object.
	 * @param args Command line arguments:
	 *        <br>
	 *        <code>pattern value</code>
	 */
	public static void main(String[] args) {
		Placeholder ph = null;
		if (args.length > 1) {
			// args[0] is the pattern, args[1] the value to check and args[3] the initial value.
			ph = new Placeholder("hhh", "abc", args[1]);
			ph.setScope("server");
			ph.setPattern(args[0]);
			ph.setInitValue(args.length > 3 ? args[3] : "");
			System.out.println("Check: " + ph.checkValue());
		} else {
			ph = new Placeholder("hhh", "abc", "e:\\abc\\def\\");
			ph.setScope("server");
			ph.setPattern(args.length > 0 ? args[0] : "");
			ph.setInitValue(args.length > 3 ? args[3] : "");
			System.out.println("Check: " + ph.checkValue());
		}
		System.out.println(ph.toStringMore());
	}

	/**
	 * Equality check for place holders.
	 * @param object Place holder to compare this one to.
	 * @return <code>true</code> if both place holders have the same complete name, <code>false<code> if place holders are different.
	 */
	public boolean equals(Object object) {
		boolean issameObj = false;
		if (!(object instanceof Placeholder)) {
			issameObj = false;
		} else {
			Placeholder inPlaceHolder = (Placeholder) object;
			// Only namespace and name are compared. Value, scope and the other settings do not
			// affect equality.
			String myName = this.nameSpace + "." + this.name;
			String compareName = inPlaceHolder.getCompleteName();
			issameObj = myName.equals(compareName);
		}
		return issameObj;
	}

	public int hashCode() {
		return getCompleteName().hashCode();
	}

	/**
	 * Check whether the place holder is a mandatory one.
	 * @return <code>true</code> the place holder must have a value, <code>false<code> the place holder may be empty or not have a value
	 */

	public boolean isMandatory() {
		return this.mandatory;
	}

	/**
	 * Controls whether the place holder is mandatory or not.
	 * @param mandatoryValue <code>true</code> for mandatory place holder, <code>false</code> if place holder is optional.
	 */
	public void setMandatory(boolean mandatoryValue) {
		this.mandatory = mandatoryValue;
	}

	/**
	 * Retrieve the place holder's scope.
	 * @return Scope as a string. One out of "instance", "server", "ou-server", "ou", or "bundle".
	 */
	public String getScope() {
		return this.scope;
	}

	/**
	 * Method sets the scope for this place holder. Only allowed
	 * values may be specified.
	 * @param scopeValue New scope for the place holder.
	 * @return <code>true</code> when method successful, <code>false</code> when given scope is unsupported.
	 */
	public boolean setScope(String scopeValue) {
		boolean found = false;
		// The match is exact and case-sensitive. A rejected scope leaves the current scope
		// unchanged and returns false.
		for (int i = 0; !found && i < AllowedScopes.length; i++) {
			if (scopeValue.equals(AllowedScopes[i])) {
				found = true;
			}
		}
		if (found) {
			this.scope = scopeValue;
		}
		return found;
	}

	/**
	 * Retrieve the place holder value.
	 * @return Current value for the place holder.
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Set the value for the place holder. No check is done according to the pattern
	 * specified for the place holder.
	 * @param value New place holder value.
	 */
	public void setValue(String value) {
		// Callers that need a valid value must call checkValue() afterwards, as setPhInitialValue
		// does.
		this.value = value;
	}

	/**
	 * Is the place holder value set?
	 * @return <code>true</code> has value set, <code>false</code> place holder.
	 */
	public boolean checkValueSet() {
		// Any non-empty value counts as set, including whitespace only.
		return (this.value.length() > 0);
	}

	/**
	 * Get a short text explanation for the value of the place holder.
	 * @return Short explanation text.
	 */
	public String getExplanation() {
		return this.explanation;
	}

	/**
	 * Get the pattern used to check the validity on the place holder value.
	 * @return The regular expression defined as pattern.
	 */
	public String getPattern() {
		return this.pattern;
	}

	/**
	 * Provide the short textual explanation of the place holder.
	 * @param explanation Short explanation string.
	 */
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	/**
	 * Set the pattern of the place holder. The pattern defines valid values for the place holder.
	 * @param pattern Regular expression defining the valid place holder values.
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Read the namespace for the place holder.
	 * @return String representation of the namespace.
	 */
	public String getNameSpace() {
		return this.nameSpace;
	}

	/**
	 * Set the namespace for the place holder.
	 * @param nameSpace New namespace to be associated with the place holder.
	 */
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	/**
	 * Get the visibility of this place holder for a new customized configuration
	 *  the returned value is one of <code>public<code> or <code>private</code>
	 * @return The visibility setting of the place holder, for example, public or private.
	 */
	public String getVisibility() {
		return this.visibility;
	}

	/**
	 * Set the visibility value for this place holder.
	 * @param value New visibility value.
	 * @return Method result, <code>true</code> for successful modification, <code>false</code> in case of error.
	 */
	public boolean setVisibility(String value) {
		boolean found = false;
		for (int i = 0; !found && i < AllowedVisibilities.length; i++) {
			// The match is exact and case-sensitive. A rejected value leaves the visibility
			// unchanged and returns false.
			if (value.equals(AllowedVisibilities[i])) {
				found = true;
			}
		}
		if (found) {
			this.visibility = value;
		}
		return found;
	}

	/**
	 * Retrieve the methodology used for this place holder to be retrieved from the environment.
	 * @return Methodology setting of the place holder.
	 */
	public String getRetrievalMethod() {
		return this.retrievalMethod;
	}

	/**
	 * Set the  methodology used for this place holder to be retrieved from the environment.
	 * @param retrievalMethod New value of the retrieval methodology.
	 */
	public void setRetrievalMethod(String retrievalMethod) {
		this.retrievalMethod = retrievalMethod;
	}

	/**
	 * Get a compact alias version of the place holder. The alias is empty when there is no
	 * special alias for the place holder.
	 * @return Alias for the place holder.
	 */
	public String getAlias() {
		return this.alias;
	}

	/**
	 * Set the alias for the place holder.
	 * @param value New alias for the place holder.
	 * @see #getAlias
	 */
	public void setAlias(String value) {
		this.alias = value;
	}

	/**
	 * Provide a list of all place holders from the TreeMap object given according
	 * to their length and not according to the normal ordering for the TreeMap
	 * data structure. Longer names (or aliases, if set) come first.
	 * @param source The source TreeMap object,
	 * @return The sorted list of place holders according to their name lengths.
	 */
	public static SortedMap<Object, Placeholder>
	        sortPlaceholdersByLength(
	                TreeMap<Object, Placeholder> source) {
		SortedMap<Object, Placeholder> newList =
		        new TreeMap<Object, Placeholder>();
		String selectedName;
		for (Placeholder placeHolder : source.values()) {
			// A non-empty alias takes the place of the pure name for the length.
			selectedName = placeHolder.getPureName();
			if (placeHolder.getAlias().length() > 0) {
				selectedName = placeHolder.getAlias();
			}
			// Subtracting the length from Long.MAX_VALUE makes longer names sort first. For
			// example, "abc" gets MAX-3 and "ab" gets MAX-2, so "abc" comes before "ab". Lengths
			// are never negative, so this cannot overflow.
			newList.put(new OrderKey(Long.MAX_VALUE - selectedName.length(),
			        (String) placeHolder.key()), placeHolder);
		}
		return newList;
	}

	/**
	 * Get the group identifiers for the place holder.
	 * @return The group identifiers of the place holder contained in one string field.
	 */
	public String getGroup() {
		return this.group;
	}

	/**
	 * Set the group identifier for the place holder.
	 * @param group New value for the group identifiers.
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	public String getGroup_product() {
		return group_product;
	}

	public void setGroup_product(String group_product) {
		this.group_product = group_product;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param value The name to set.
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param value The action to set.
	 */
	public void setAction(String value) {
		this.action = value;
	}

	/**
	 * @return Returns the initValue.
	 */
	public String getInitValue() {
		return initValue;
	}

	/**
	 * @param value The initValue to set.
	 */
	public void setInitValue(String value) {
		this.initValue = value;
	}

	public boolean isNewPh() {
		return newPh;
	}

	public void setNewPh(boolean newPh) {
		this.newPh = newPh;
	}

	public boolean isToolPh() {
		return toolPh;
	}

	public void setToolPh(boolean toolPh) {
		this.toolPh = toolPh;
	}

	public String getValueChangeDescription() {
		return valueChangeDescription;
	}

	public void setValueChangeDescription(String valueChangeDescription) {
		this.valueChangeDescription = valueChangeDescription;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	/**
	 * Set the initial value on the place holders in <code>phs</code> that match
	 * the keys of <code>newPhs</code> and have no value yet.
	 * @param newPhs Place holders whose keys are looked up.
	 * @param phs Place holders whose values are set.
	 * @return Place holders whose initial value does not match their pattern.
	 */
	public static TreeMap<Object, Placeholder>
	        setPhInitialValue(
	                TreeMap<Object, Placeholder> newPhs,
	                TreeMap<Object, Placeholder> phs) {
		final String methodName = "setPhInitialValue";
		TreeMap<Object, Placeholder> invalidPhs =
		        new TreeMap<Object, Placeholder>();

		// Each key of newPhs is looked up in phs. The placeholder found in phs is the one changed,
		// not the entry in newPhs.
		for (Placeholder placeHolder : newPhs.values()) {
			TraceWriter.trace("Added place holder :" + placeHolder.getCompleteName());
			Placeholder ph = phs.get(placeHolder.key());
			// The initial value is only applied when there is no value yet and an initial value
			// exists. An existing value is never overwritten.
			if (ph.getValue().length() == 0 &&
			        ph.getInitValue().length() > 0) {
				TraceWriter.trace("Initial Value:" + ph.getInitValue()
						+ " set to place holder :"
				        + placeHolder.getCompleteName(), sourceClazz, methodName);
				// The value stays assigned even when it fails the pattern. Failures are only
				// reported through the returned map.
				ph.setValue(ph.getInitValue());
				if (!ph.checkValue()) {
					invalidPhs.put(ph.key(), ph);
				}
			}
		}
		return invalidPhs;
	}

	/**
	 * Set the initial value on the given place holders that have no value yet.
	 * @param newPhs Place holders whose values are set.
	 * @return Place holders whose initial value does not match their pattern.
	 */
	public static TreeMap<Object, Placeholder>
	        setPhInitialValue(
	                TreeMap<Object, Placeholder> newPhs) {
		final String methodName = "setPhInitialValue";
		TreeMap<Object, Placeholder> invalidPhs =
		        new TreeMap<Object, Placeholder>();

		// The given placeholders are changed in place.
		for (Placeholder placeHolder : newPhs.values()) {
			TraceWriter.trace("Added place holder :"
					+ placeHolder.getCompleteName(), sourceClazz, methodName);
			// The initial value is only applied when there is no value yet and an initial value
			// exists.
			if (placeHolder.getValue().length() == 0 &&
			        placeHolder.getInitValue().length() > 0) {
				TraceWriter.trace("Initial Value:" + placeHolder.getInitValue()
						+ " set to place holder :"
				        + placeHolder.getCompleteName(),
						sourceClazz, methodName);
				// The value stays assigned even when it fails the pattern. Failures are only
				// reported through the returned map.
				placeHolder.setValue(placeHolder.getInitValue());
				if (!placeHolder.checkValue()) {
					invalidPhs.put(placeHolder.key(), placeHolder);
				}
			}
		}
		return invalidPhs;
	}

	public HashMap<String, String> getCustomizationControlSwitches() {
		// Returns the held map itself, so changes made by the caller affect this placeholder.
		return customizationControlSwitches;
	}

	public void setCustomizationControlSwitches(HashMap<String, String> customizationControlSwitches) {
		this.customizationControlSwitches = customizationControlSwitches;
	}

}
