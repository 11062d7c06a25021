package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspPeriod;
import com.ibm.dnp.aspal.AspPeriodFactory;
import com.ibm.dnp.aspal.AspRMAAuthorisationSection;
import com.ibm.dnp.aspal.AspRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Recurring mandate authorisation section bean (document order holder)
 * implementation.
 */
public class RMAAuthSectionImpl extends AspSectionImpl
    implements AspRMAAuthorisationSection
  {
    
    private static final String ELEM_RMAPARAM= "RMAAuthParam";
    private static final String ELEM_BOOTUSED= "BootstrappingUsed";
    private static final String ELEM_BOOTPARM= "BootstrappingParam";
    private static final String ELEM_BOOTPERD= "BootstrapPeriod";
    private static final String ELEM_DTFROM=  "FromDate";
    private static final String ELEM_DTTO=    "ToDate";
    private static final String ELEM_BOOTVALP="ValidityPeriod";
    private static final String ELEM_DTSTEXCH="StartExchangeDate";
    
    // active switch
    private final boolean fRMAUsed;
    
    // bootstrapping allowed switch
    private final boolean fBootstrapUsed;

    // bootstrapping period (may be null)
    private final AspPeriod periodBootstrap;
    
    // bootstrapping validity period (may be null)
    private final AspPeriod periodValidity;

    // start exchange date (string)
    private final String startExchDateString;

    // start exchange date
    private final Date startExchDate;

    // [possibly empty] regex list
    private final List<String> reqTypeList;

    /**
     * Constructor, sets default values.
     *
     * @param stub
     *    section document order holder
     */
    public RMAAuthSectionImpl(SectionStub stub)
      {
        // store stub
        super(stub);
        
        // get feature used switch, make sure it is specified
        final boolean usageFlag=
          Boolean.parseBoolean(
            getMandatoryElement(stub.getRoot(),"RMAFeatureUsed").getTextContent());
        // Every final field has to be assigned on each path, so the early return below sets all
        // the others to null or false.
        fRMAUsed= usageFlag;
        // Boolean.parseBoolean on untrimmed text means only the exact text "true", in any case,
        // sets the flag. A missing RMAFeatureUsed throws.
        if (!usageFlag) {
          fBootstrapUsed= false;
          periodBootstrap= null;
          periodValidity= null;
          startExchDateString= null;
          startExchDate= null;
          reqTypeList= null;
          return;
        }

        // read RMAAuthParam, get mandatory content
        final Element elemRMAParam= getMandatoryElement(stub.getRoot(),ELEM_RMAPARAM);
        // BootstrappingUsed is required, and the lookup finds it anywhere below RMAAuthParam.
        fBootstrapUsed= Boolean.parseBoolean(
            getMandatoryElement(elemRMAParam,ELEM_BOOTUSED).getTextContent());
        
        // check switch and evaluate bootstrapping parameters when allowed
        Element elemBootstrapParam= getOptionalElement(elemRMAParam,ELEM_BOOTPARM); 
        // BootstrappingParam is required only when bootstrapping is used. When the flag is false
        // but the element is present, the periods are still parsed below.
        if (elemBootstrapParam == null) {
          if (fBootstrapUsed)
            throw new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                new Object[] {elemRMAParam.getNodeName(),ELEM_BOOTPARM});
          periodBootstrap= null;
          periodValidity= null;
        } else {
          // determine and collect period
          Element elemPeriod= getMandatoryElement(elemBootstrapParam,ELEM_BOOTPERD),
                  elemFrom= getMandatoryElement(elemPeriod,ELEM_DTFROM),
                  elemTo= getMandatoryElement(elemPeriod,ELEM_DTTO);
          // BootstrapPeriod needs both FromDate and ToDate; a missing one throws
          // AspRuntimeException.
          periodBootstrap= AspPeriodFactory.DEFAULT.newPeriod(
              elemFrom.getTextContent(),elemTo.getTextContent());
        
          // collect optional validity period
          elemPeriod= getOptionalElement(elemBootstrapParam,ELEM_BOOTVALP);
          // ValidityPeriod is optional, but when present it needs both dates.
          if (elemPeriod != null) {
            // determine and collect period
            elemFrom= getMandatoryElement(elemPeriod,ELEM_DTFROM);
            elemTo= getMandatoryElement(elemPeriod,ELEM_DTTO);
            periodValidity= AspPeriodFactory.DEFAULT.newPeriod(
                elemFrom.getTextContent(),elemTo.getTextContent());
          } else
            periodValidity= null;
        }
        
        // get start exchange date, check
        startExchDateString=
          getMandatoryElement(elemRMAParam,ELEM_DTSTEXCH).getTextContent();
        // The raw text is kept alongside the parsed date. Any exception from newDate propagates
        // unwrapped.
        startExchDate= AspPeriodFactory.DEFAULT.newDate(startExchDateString);
        
        // analyse request type signature list
        final Element elemRTSigList=
          getOptionalElement(elemRMAParam,"RequestTypeList");
        // create list
        if (elemRTSigList != null)
          reqTypeList= newList(elemRTSigList,"RequestTypePattern");
        else
          reqTypeList= null;
       
      } // end <constructor>
 
    // collect mandatory sub element
    private Element getMandatoryElement(Element parent,String name)
      {
        // getElementsByTagName searches all descendants, so the first match may sit deeper than a
        // direct child.
        final NodeList nl= parent.getElementsByTagName(name);
        if (nl.getLength() == 0)
          throw new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
              new Object[] {parent.getNodeName(),name});
        // The cast holds because a tag-name lookup returns only Element nodes.
        return (Element) nl.item(0);
      } // end getMandatoryElement method 
      
    // collect optional sub element
    private Element getOptionalElement(Element parent,String name)
      {
        final NodeList nl= parent.getElementsByTagName(name);
        if (nl.getLength() == 0)
          return null;
        return (Element) nl.item(0);
      } // end getOptionalElement method 
      
    // safely create string list
    private static List<String> newList(Node root,String elemname)
      {
        // Only direct children with the given name are collected; their text is trimmed.
        final NodeList nl= root.getChildNodes();
        final List<String> strList= new ArrayList<String>(nl.getLength());
        for (int ix=0; ix < nl.getLength(); ix++) {
          final Node node= nl.item(ix);
          if (node.getNodeName().equals(elemname))
            strList.add(node.getTextContent().trim());
        } // enddo
        // The result is read-only, so callers cannot change the section's pattern list.
        return Collections.unmodifiableList(strList);
      } // end newList method 

    /**
     * Returns switch signalling if the RMA feature is used.
     *
     * @return
     *     <code>true</code> if RMA feature is used
     */
    public boolean getRMAFeatureUsed() {
      return fRMAUsed;
    } // end getRMAFeatureUsed method
      
    /**
     * Returns flag signalling if bootstrapping is allowed.
     *
     * @return
     *    <CODE>true</CODE> if bootstrapping allowed
     */
    public final boolean getBootstrappingUsed()
      {return fBootstrapUsed;}
      
    /**
     * Returns bootstrap period.
     *
     * @return
     *    bootstrap period (<CODE>null</CODE> if bootstrapping not allowed)
     */
    public final AspPeriod getBootstrapPeriod()
      {return periodBootstrap;}
    
    /**
     * Returns validity bootstrapping period.
     *
     * @return
     *    bootstrap validity period (<CODE>null</CODE> if bootstrapping not allowed)
     */
    public final AspPeriod getBootstrapValidityPeriod()
      {return periodValidity;}
      
    /**
     * Returns allowed earliest mandate start date.
     *
     * @return
     *    allowed earliest mandate start date, parsed
     */
    public final Date getStartExchangeDate()
      {return startExchDate;}

    /**
     * Returns allowed earliest mandate start date.
     *
     * @return
     *    allowed earliest mandate start date, string source
     */
    public final String getStartExchangeDateString()
      {return startExchDateString;}

    /**
     * Returns requesttype pattern list.
     *
     * @return
     *    requesttype pattern list (<CODE>null</CODE> if none defined)
     */
    public final List<String> getRequestTypeList()
      {return reqTypeList;}
    
  } // end RMAAuthSectionImpl
