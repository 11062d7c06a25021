package com.ibm.dnp.weblib.json;

/**
 * Names a member of a JSON object. Implemented by the enums that collect the
 * member names a web application uses.
 */
public interface JsonMemberKey
{
  /**
   * @return the member name exactly as it appears in the JSON text.
   */
  String getMemberName();
}
