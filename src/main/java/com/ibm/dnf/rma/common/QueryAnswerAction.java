package com.ibm.dnf.rma.common;

/**
 * Enumeration to hold a Query/Answer action
 * @see {@link QueryAnswer}
 * 
 */
public enum QueryAnswerAction implements ActionIf
{
  APPROVE("approve"),
  CREATE("create"),
  BREAK_LOCK("breakLock"),
  DELETE("delete"),
  DISCARD("discard"),
  MARK_AS_ANSWERED("markAsAnswered"),
  MARK_AS_READ("markAsRead"),
  REFUSE("refuse"),
  RESEND("resend"),
  SAVE_AS_DRAFT("saveAsDraft"),
  UPDATE("update");

  /**
   * getValue returns the first match, so ids must stay unique among the constants.
   */
  private String id;

  /**
   * Constructor
   * 
   * @param id The ID to set in the enum
   */
  private QueryAnswerAction(String id)
  {
    this.id = id;
  }
  
  /**
     * Returns the action ID (specific to the application)
     * @return The action ID (specific to the application)
     */
  public String getId()
  {
    return this.id;
  }
  
    /*
     * (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    
    // Same naming rule as AuthorisationAction. For example, MARK_AS_ANSWERED gives
    // "MarkAsAnswered", while its id is "markAsAnswered".
    String[] words = super.toString().split("_");
    int length = words.length;
    for (int i=0; i<length; i++)
    {
      buffer.append(words[i].substring(0,1));
      buffer.append(words[i].substring(1).toLowerCase());
    }
    
    return buffer.toString();
  }
  
  /**
   * Returns an enum based on the specified action ID, e.g. "update"
   * @param value The action ID, e.g. "update"
   * @return an enum based on the specified action ID, e.g. "update"
   */
  public static QueryAnswerAction getValue(String value)
  {
    // This is a case-sensitive exact match on the trimmed id. Null or an unknown id returns null.
    QueryAnswerAction[] values = QueryAnswerAction.values();

    // Trim input sting
    if (value == null)
    return null;
    value = value.trim();
    
    int i=0;
    int length = values.length;
    while (i < length)
    {
      if (values[i].getId().equals(value))
      {
        break;
      }
      i++;
    }

    // i equals length only when the loop found no matching id.
    return (i < length) ? values[i] : null;
  }
}
