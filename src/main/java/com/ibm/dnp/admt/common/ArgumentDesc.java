package com.ibm.dnp.admt.common;

/**
 * Describes one command line argument: the type of its value, the allowed range (the
 * length for strings, the value for integers), how often it must be given, and its
 * default value, if any.
 */
public class ArgumentDesc
{
	/**
	 * The types of argument values.
	 */
	public enum ValueType
	{
		/** A flag: the value must be empty */
		none,
		/** A string whose length lies within the range */
		string,
		/** An integer that lies within the range */
		integer,
		/** "yes" or "no" */
		yes_no
	}

	/** Optional string */
	public static final ArgumentDesc O_STRING = new ArgumentDesc(ValueType.string, 1, Integer.MAX_VALUE, 0, null);

	/** Optional integer */
	public static final ArgumentDesc O_INTEGER = new ArgumentDesc(ValueType.integer, 0, Integer.MAX_VALUE, 0, null);

	/** Optional flag without a value */
	public static final ArgumentDesc O_FLAG = new ArgumentDesc(ValueType.none, 0, 0, 0, null);

	/** Optional yes or no */
	public static final ArgumentDesc O_YES_NO = new ArgumentDesc(ValueType.yes_no, 0, 0, 0, null);

	/** Mandatory string without a default */
	public static final ArgumentDesc M_STRING = new ArgumentDesc(ValueType.string, 1, Integer.MAX_VALUE, 1, null);

	public final ValueType valueType;

	public final int minValue;

	public final int maxValue;

	public final int minInstances;

	private final String defaultValue;

	public ArgumentDesc(ValueType valueType, int minValue, int maxValue, int minInstances, String defaultValue)
	{
		this.valueType = valueType;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.minInstances = minInstances;
		this.defaultValue = defaultValue;
	}

	/**
	 * @return whether a missing mandatory argument takes a default value
	 */
	public boolean hasDefaultValue()
	{
		return defaultValue != null;
	}
}
