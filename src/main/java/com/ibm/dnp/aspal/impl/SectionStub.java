package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspPeriodFactory;
import com.ibm.dnp.aspal.AspRuntimeException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Section stub bean (document order holder) implementation.
 */
public class SectionStub
  {

    // key
    public static final String KEY= "asp-section-stub";
    
    // internal data (protected for subclasses)
    protected final Element section_root;
    protected final String section_name;
    protected final Date activation_datetime;
    protected final List<String> must_be_understood_by;
    protected final AspMessagingServiceType messaging_service_type;
    
    // constructor: fill from parameters
    protected SectionStub(Element root,Date date,List<String> mbu,
                          AspMessagingServiceType type)
      {
        // A root and a type are both required. A null date is allowed and means no activation
        // date/time.
        if (root == null)
          throw new NullPointerException();
        if (type == null)
          throw new NullPointerException();
        
        // A null list becomes an empty list, so getMustBeUnderstoodBy never returns null. A
        // non-null list is wrapped read-only but not copied.
        final List<String> mbux;
        if (mbu == null)
          mbux= Collections.emptyList();
        else
          mbux= Collections.unmodifiableList(mbu);
        
        section_root= root;
        section_name= root.getTagName();
        activation_datetime= date;
        must_be_understood_by= mbux;
        messaging_service_type= type;
      } // end <constructor>

    /**
     * Returns section root element.
     *
     * @return
     *    section root element
     */
    public final Element getRoot()
      {return section_root;}
    
    /**
     * Returns section name.
     *
     * @return
     *    section name (tag name of root element)
     */
    public final String getName()
      {return section_name;}
    
    /**
     * Returns activation date/time.
     *
     * @return
     *    activation date/time (may be <CODE>null</CODE>)
     */
    public final Date getActivationDateTime()
      {return activation_datetime;}
    
    /**
     * Returns must-be-understood-by list.
     *
     * @return
     *    immutable must-be-understood-by list (may be empty)
     */
    public final List<String> getMustBeUnderstoodBy()
      {return must_be_understood_by;}
    
    /**
     * Returns associated messaging service type.
     *
     * @return
     *    messaging service type
     */
    public final AspMessagingServiceType getMessagingServiceType()
      {return messaging_service_type;}

    /**
     * Check section stub.
     *
     * @param name
     *    section name
     * @param type
     *    messaging service type
     *
     * @return
     *    <CODE>true</CODE> if match successful; a <CODE>null</CODE> type matches any type
     */
    public final boolean matches(String name,AspMessagingServiceType type)
      {return section_name.equals(name) &&
          (type == null || messaging_service_type.equals(type)) ;}

    /**
     * Diagnostic display method (<CODE>toString</CODE> override).
     *
     * @return
     *    class, hex code and base name (ASP section name)
     */
    public String toString()
      {
        StringBuilder sb= new StringBuilder(120);
        // The activation time is printed from the raw attribute, not from the parsed date.
        sb.append(super.toString()).append(':').append(section_name);

        // maybe append activation date/time
        if (activation_datetime != null)
          sb.append('@').append(
            section_root.getAttribute("ActivationDateTime"));
            
        // maybe append messaging service type
        if (messaging_service_type != AspMessagingServiceType.AGNOSTIC)
          sb.append('/').append(messaging_service_type);
          
        return sb.toString();
      } // end toString

    // creator method
    public static final SectionStub create(Element root)
      {
        if (root == null)
          throw new NullPointerException();

        // retrieve and parse activation date/time
        Date dt;
        // DOM getAttribute returns an empty string, not null, for an absent attribute, so the
        // length test covers both cases.
        String ds= root.getAttribute("ActivationDateTime");
        if (ds.length() > 0)
          try
            {
              dt= AspPeriodFactory.DEFAULT.newDateTime(ds);
            } // end try
          catch (RuntimeException exc)
            {
              // Only parse failures, with their error offset, become an error. Any other runtime
              // exception is dropped, and the section has no activation date.
              if (exc.getCause() instanceof ParseException)
                throw new AspRuntimeException(
                    AspalMessages.MALFORMED_ACTIVATION_DATETIME_2,
                          new Object[] {ds,((ParseException) exc.getCause()).getErrorOffset()},
                          exc.getCause());
              dt= null;
            } // end catch
        else
          dt= null;

        // loop while skipping text nodes to find must-be-understood-by elements
        ArrayList<String> al= new ArrayList<String>();
        // Only MustBeUnderstoodBy elements at the start of the section count. The loop stops at
        // the first other element, so later ones are ignored.
        for (Element node=AspHelper.skipToElement(root.getFirstChild());
                     node != null && "MustBeUnderstoodBy".equals(node.getNodeName());
                     node=AspHelper.skipToElement(node.getNextSibling()))
          al.add(node.getTextContent().trim());
        // An empty list is passed as null; the constructor turns it into an empty list.
        if (al.size() > 0)
          al.trimToSize();
        else
          al= null;
        
        // collect messaging attribute
        final AspMessagingServiceType type= AspHelper.getMessagingServiceType(root);
        
        // now build and return section stub
        return new SectionStub(root,dt,al,type);
      } // end create method

    /**
     * Section stub list wrap
     */
    public static class ListWrap
      {
        private final List<SectionStub> stub_list;
        public ListWrap(List<SectionStub> list)
          {
            // The list is stored as given, without copying or wrapping.
            if (list == null)
              throw new NullPointerException();
            stub_list= list;                                
          } // end <constructor>
        public final List<SectionStub> getList()
          {return stub_list;}
      } // end ListWrap class

  } // end SectionStub
