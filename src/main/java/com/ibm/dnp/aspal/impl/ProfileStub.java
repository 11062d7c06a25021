package com.ibm.dnp.aspal.impl;

import org.w3c.dom.Document;

/**
 * ASP profile stub implementation class.
 */
public class ProfileStub
  {

    // internal data
    protected final Document profile_dom;
    /**
     * This flag marks the service's default profile and is kept exactly as passed in.
     */
    protected final boolean is_default;
    protected final String file_name;
      
    // constructor: fill from parameters
    public ProfileStub(Document dom,boolean def,String filename)
      {
        // The DOM and the filename are both required; a null for either fails at once with an
        // exception naming the argument.
        if (dom == null)
          throw new NullPointerException("DOM");
        if (filename == null)
          throw new NullPointerException("filename");
        
        profile_dom= dom;
        is_default= def;
        file_name= filename;
      } // end <constructor>

    /**
     * Returns profile document.
     *
     * @return
     *    profile document (DOM)
     */
    public final Document getDocument()
      {return profile_dom;}
    
    /**
     * Returns default-switch.
     *
     * @return
     *    <CODE>true</CODE> if this the default profile of the service
     */
    public final boolean isDefault()
      {return is_default;}
      
    /**
     * Returns filename.
     *
     * @return
     *    profile file name
     */
    public final String getFilename()
      {return file_name;}
      
    /**
     * Diagnostic display method (<CODE>toString</CODE> override).
     *
     * @return
     *    class, hex code and profile file name
     */
    public String toString()
      {
        StringBuilder sb= new StringBuilder(120);
        // toString shows only the file name, not the document content, so output stays short.
        sb.append(super.toString()).append(':').append(file_name);

        return sb.toString();
      } // end toString
    
  } // end ProfileStub
