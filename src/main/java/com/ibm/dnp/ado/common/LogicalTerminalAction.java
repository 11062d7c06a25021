package com.ibm.dnp.ado.common;

public enum LogicalTerminalAction {

  ABORT("abort"),
  LOGIN("login"),
  LOGOUT("logout"),
  QUERY("query"),
  QUIT("quit"),
  RECOVER("recover"),
  RESET("reset"),
  SELECT("select");
  
  private String id;
  
  private LogicalTerminalAction(String id) {
    this.id = id;
  }

  public String getId() {
    return this.id;
  }
  
  /**
   * @return Name with the first letter of each part upper case, the rest lower case.
   */
  @Override
  public String toString() {
    // Capitalizes each underscore-separated part and joins them without a separator. For example,
    // LOGOUT becomes "Logout".
    StringBuffer word = new StringBuffer();
    for (String item : super.toString().split("_")) {
      word.append(item.substring(0,1)).append(item.substring(1).toLowerCase());
    }  
    return word.toString();
  }
  
  /**
   * @param val Action id.
   * @return the enumerated representation.
   */
  public static LogicalTerminalAction getValue(String val) {
    LogicalTerminalAction[] actions = LogicalTerminalAction.values();
    if (null == val) {
      return null;
    }
    // Matches the trimmed id exactly and case-sensitively. "login " gives LOGIN, while "LOGIN" or
    // an unknown id gives null.
    val = val.trim();
    int i = 0;
    int j = actions.length;
    while ((i < j) && !actions[i].getId().equals(val)) {
      i++;
    } 
    return (i < j) ? actions[i] : null;
  }
}
