package com.ibm.dnf.rma.common;

/**
 * Defines properties of a Query.
 */
public class QueryProps extends AbstractQueryAnswerProps {

  private final static String COPYRIGHT =
    "\n Licensed materials - Property of Northwind\n\n"
    + " 5655-FIN\n"
    + " 5724-D96\n\n"
    + " (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved.\n\n"
    + " US Government Users Restricted Rights - Use, duplication\n"
    + " or disclosure restricted by GSA ADP Schedule Contract\n"
    + " with Northwind Ltd.\n";

  /**
   * Status of a Query.
   */
  public enum Status {
    NEW(0),
    ANSWERED(1),
    PROCESSED(2),
    PENDING_DELETION(3);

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
      // Uses the same camel-case rendering as AnswerProps.Status. PENDING_DELETION splits into
      // PENDING and DELETION and gives "PendingDeletion". A leading or doubled underscore would
      // leave an empty part and make substring(0, 1) throw.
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
      
      // Stops at the first constant whose id matches, so ids 0 to 3 must stay unique. Any other id
      // ends the loop with i == n, and the method returns null.
      while( i < n && id != status[ i ].getId() ) {
        i++;
      }
      
      return i < n ? status[ i ] : null;
    }
  }

  protected Authorisation.Type authorisationType;
  protected             Status status;

  /**
   * Constructs a new Query instance.
   */
  public QueryProps() {
    super();
  }

  /**
   * Constructs a new Query instance as a copy of
   * the specified Query instance.
   *
   * @param  props  the Query to be copied
   */
  public QueryProps( QueryProps props ) {
    super( props );
    this.status            = props.status;
    this.authorisationType = props.authorisationType;
  }

  /**
   * Sets the type of the related Authorisation.
   *
   * @param  type  the type
   */
  public void setAuthorisationType( Authorisation.Type type ) {
    this.authorisationType = type;
  }

  /**
   * Sets the status of this Query.
   *
   * @param  status  the status
   */
  public void setStatus( Status status ) {
    this.status = status;
  }

  public Authorisation.Type getAuthorisationType() {
    return authorisationType;
  }

  public Status getStatus() {
    return status;
  }

  /**
   * Returns a string representation of this Query.
   *
   * @return  string containing a formatted text of all field attributes
   */
  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();

    // Add the string representation of the superclass
    String text = super.toString();
    // Cuts the superclass text before its last '}' so the fields below land inside the same
    // braces, and the closing brace is appended afterwards. Text without a '}' makes lastIndexOf
    // return -1 and substring throw.
    sb.append( text.substring( 0, text.lastIndexOf( '}' ) ) );

    // Now add the specific fields of this class
    sb.append( ",AuthorisationType=" ).append( StringUtil.toString( authorisationType ) );
    sb.append( ",Status="            ).append( StringUtil.toString( status            ) );

    // Close structure
    sb.append( "}" );

    // Return
    return sb.toString();
  }
}
