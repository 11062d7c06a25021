package com.ibm.dnf.rma.common;

/**
 * Defines properties of an Answer.
 */
public class AnswerProps extends AbstractQueryAnswerProps {

  /**
   * Declared private static final, so this string is a compile-time constant that nothing outside
   * this class can reach.
   */
  private final static String COPYRIGHT =
    "\n Licensed materials - Property of Northwind\n\n"
    + " 5655-FIN\n"
    + " 5724-D96\n\n"
    + " (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n"
    + " US Government Users Restricted Rights - Use, duplication\n"
    + " or disclosure restricted by GSA ADP Schedule Contract\n"
    + " with Northwind Ltd.\n";

  /**
   * Status of an Answer.
   */
  public enum Status {
    NEW(0),
    READ(1);

    private int id;

    Status(int id) {
      this.id = id;
    }

    /**
     * Returns the identifier that represents this status.
     *
     * @return  the identifier
     */
    public int getId() {
      return id;
    }

    @Override
    public String toString() {
      // Builds the camel-case form of the constant name, one capital per underscore-separated
      // part: NEW gives "New" and READ gives "Read". A leading or doubled underscore leaves an
      // empty part, and substring(0, 1) then throws.
      String[] snippets = super.toString().split("_");
      StringBuilder builder = new StringBuilder();
      
      for( String snippet : snippets ) {
        builder.append( snippet.substring( 0, 1 ) ).append( snippet.substring( 1 ).toLowerCase() );
      }
      
      return builder.toString();
    }
    
    /**
     * Returns the value that represents the status with 
     * the specified identifier.
     * 
     * @param id  the identifier of the status
     * 
     * @return  the value that represents above identifier, or null if none matches
     */
    public static Status getValue( int id ) {
      Status[] status = values();
      int i = 0, n = status.length;
      
      // Searches linearly in declaration order and returns the first constant whose id matches, so
      // ids must stay unique. An unmatched id ends the loop with i == n, and the method returns
      // null.
      while( i < n && id != status[ i ].getId() ) {
        i++;
      }
      
      return i < n ? status[ i ] : null;
    }
  }

  protected String queryId;
  protected Status status;

  /**
   * Constructs a new Answer instance.
   */
  public AnswerProps() {
    super();
  }

  /**
   * Constructs a new Answer instance as a copy of
   * the specified Answer instance.
   *
   * @param  props  the Answer to be copied
   */
  public AnswerProps( AnswerProps props ) {
    super( props );
    this.queryId = props.queryId;
    this.status  = props.status;
  }

  /**
   * Sets the reference to the Query that this Answer responds to.
   *
   * @param  queryId  the query identifier
   */
  public void setQueryId( String queryId ) {
    this.queryId = queryId;
  }

  /**
   * Sets the status of this Answer.
   *
   * @param  status  the status
   */
  public void setStatus( Status status ) {
    this.status = status;
  }

  public String getQueryId() {
    return queryId;
  }

  public Status getStatus() {
    return status;
  }

  /**
   * Returns a string representation of this Answer.
   *
   * @return  string containing a formatted text of all field attributes
   */
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();

    // Add the string representation of the superclass
    String text = super.toString();
    // Relies on the superclass text ending with '}'. The text is cut before the last brace so this
    // class's fields join the same braces, and the brace is appended again below. If the text has
    // no '}', lastIndexOf gives -1 and substring throws.
    sb.append( text.substring( 0, text.lastIndexOf( '}' ) ) );

    // Now add the specific fields of this class
    sb.append( ",QueryId=" ).append( StringUtil.toString( queryId          ) );
    sb.append( ",Status="  ).append( StringUtil.toString( status           ) );

    // Close structure
    sb.append( "}" );

    // Return
    return sb.toString();
  }
}
