package com.ibm.dnp.util.model;

/**
 * The types of the queues of the message repository. Each type is stored as one
 * character in the column QUEUETYPE of the messages table.
 */
public enum QueueType
{
	/** Queue of the messages themselves */
	MAIN('M'),
	/** Queue of message templates, described further in the table DNQE_MSGDESC */
	TEMPLATE('T');

	private final char typeChar;

	private QueueType(char typeChar)
	{
		this.typeChar = typeChar;
	}

	/**
	 * @return the character stored for this type
	 */
	public char getTypeChar()
	{
		return typeChar;
	}

	/**
	 * @param typeChar
	 *            the character stored for a type
	 * @return the type of that character, or null when no type has it
	 */
	public static QueueType get(char typeChar)
	{
		for (QueueType type : values())
		{
			if (type.typeChar == typeChar)
			{
				return type;
			}
		}
		return null;
	}
}
