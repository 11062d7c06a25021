/*
 * Builds the non-repudiation section of a profile from its section stub's root element. The
 * constructor reads a required default usage, an optional response usage and an optional list of
 * request-type-specific entries; the getters then return these fixed values. A missing
 * NRDefaultUsage is logged and thrown as AspRuntimeException, so no instance exists without one.
 * When the optional elements are absent, the response usage and the list stay null.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspNonRepudiationSection;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspTypeSpecificList;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Non-repudiation section implementation class.
 */
public class NonRepSectionImpl extends AspSectionImpl implements AspNonRepudiationSection
  {

    // source identifier
    private static final String CLS= NonRepSectionImpl.class.getName();
    
    // log facility
    private static final Logger LOGGER= Logger.getLogger(CLS);

    // usage
    private final String usage_default;
 
    // response usage (may be null)
    private final String usage_response;
    
    // requestType-specific parameters (may be null)
    private final AspTypeSpecificList<NRSpecific> rt_list;

    // constructor: fill from stub
    public NonRepSectionImpl(SectionStub stub)
      {
        super(stub);
        
        // getElementsByTagName searches every descendant, so the first match at any depth is
        // taken, not only a direct child.
        NodeList nl= stub.getRoot().getElementsByTagName("NRDefaultUsage");
        if (nl.getLength() < 1)
          {
            AspRuntimeException exc= new
              AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                                  new Object[] {stub.getName(),"NRDefaultUsage"});
	    LogUtil.log(LOGGER,CLS,"<constructor>",exc);
            throw exc;
          } // endif
        // Surrounding whitespace is trimmed; an empty element gives an empty string, which is
        // accepted.
        usage_default= nl.item(0).getTextContent().trim();
    
        nl= stub.getRoot().getElementsByTagName("NRResponseUsage");
        if (nl.getLength() > 0)
          usage_response= nl.item(0).getTextContent().trim();
        else
          usage_response= null;
    
        nl= stub.getRoot().getElementsByTagName("NRSpecificList");
        // newList runs inside this constructor, so a subclass override runs before that subclass's
        // own fields are assigned.
        if (nl.getLength() > 0)
          rt_list= newList(nl.item(0));
        else
          rt_list= null;
      } // end <constructor>

    // type-specific list factory for subclasses
    protected AspTypeSpecificList<NRSpecific> newList(Node root)
      {
        final NodeList nl= root.getChildNodes();
        final ArrayList<NRSpecific> al= new ArrayList<NRSpecific>(nl.getLength());
        // Only direct children are scanned; nested NRSpecific elements further down are ignored.
        for (int ix=0; ix < nl.getLength(); ix++)
          {
            Node node= nl.item(ix);
            if (node.getNodeName().equals("NRSpecific"))
              {
                // parse: content
                String pat= null;
                // Both values start null, so an entry lacking either child is skipped and logged
                // at CONFIG level rather than rejected.
                String usage= null;
                // A repeated child overwrites the earlier value, so the last RequestTypePattern or
                // RequestTypeUsage wins.
                for (Node cn=node.getFirstChild(); cn != null; cn=cn.getNextSibling())
                  if (cn.getNodeName().equals("RequestTypePattern"))
                    pat= cn.getTextContent().trim();
                  else if (cn.getNodeName().equals("RequestTypeUsage"))
                    usage= cn.getTextContent().trim();
                // endfor
            
                // validate and create bean
                if (pat != null && usage != null)
                  al.add(new NonRepTSE(pat,usage));
                else if (LOGGER.isLoggable(Level.CONFIG))
                  LOGGER.logp(Level.CONFIG,CLS,"<constructor>","incomplete element "+
                                              node.getNodeName()+" in ASP section "+
                                              section_stub.getName());
                // endif
              } // endif
          } // enddo
    
        al.trimToSize();
        // If no entry qualifies, the result is an empty list, not null; for example, two
        // NRSpecific children with one lacking RequestTypeUsage yield a list of one.
        return new AspTypeSpecificListImpl<NRSpecific>(al) {};
      } // end newList

    /**
     * Returns default usage.
     *
     * @return
     *    default usage statement
     */
    public final String getNRDefaultUsage()
      {return usage_default;}

    /**
     * Returns type-specific parameters.
     *
     * @return
     *    type-specific parameter list (<CODE>null</CODE> if none)
     */
    public final AspTypeSpecificList<? extends NRSpecific> getNRSpecificList()
      {return rt_list;}

    /**
     * Returns response usage.
     *
     * @return
     *    usage statement for response
     */
    public final String getNRResponseUsage()
      {return usage_response;}
      
  } // end NonRepSectionImpl
