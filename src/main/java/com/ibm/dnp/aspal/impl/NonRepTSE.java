package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspNonRepudiationSection;
import com.ibm.dnp.aspal.AspTypePatternImpl;

/**
 * Requesttype-specific element of the non-repudiation section
 */
public class NonRepTSE extends AspTypePatternImpl implements AspNonRepudiationSection.NRSpecific
  {

    // usage parameter
    protected final String rt_usage;
    
    /**
     * Constructor with defaults
     *
     * @param pat
     *    Requesttype pattern
     * @param usage
     *    associated non-repudiation usage statement
     */
    public NonRepTSE(String pat,String usage)
      {
        // The pattern is passed on unchecked here; only the usage statement is required to be
        // non-null.
        super(pat);
        
        // non-null usage statement
        if (usage == null)
          throw new NullPointerException("usage");
        // The usage statement is stored as given, without trimming. NonRepSectionImpl trims it
        // before construction.
        rt_usage= usage;
      } // end <constructor>

    /**
     * Returns non-repudiation usage statement.
     *
     * @return
     *    usage statement for matching request types
     */
    public final String getRequestTypeUsage()
      {return rt_usage;}
      
  } // end NonRepTSE
