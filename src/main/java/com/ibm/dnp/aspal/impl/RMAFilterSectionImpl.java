package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspPeriodFactory;
import com.ibm.dnp.aspal.AspRMAFilterSection;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspTypeSpecificList;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.Date;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Recurring mandate filter section bean (document order holder)
 * implementation.
 */
public class RMAFilterSectionImpl extends AspSectionImpl
    implements AspRMAFilterSection
  {
    
    // source identifier
    private static final String CLS= RMAFilterSectionImpl.class.getName();
    
    // log facility
    private static final Logger LOGGER= Logger.getLogger(CLS);

    // active switch
    private final boolean featureUsed;

    // trial mode start date
    private final Date startTrial;
    
    // trial mode start date (original)
    private final String startTrialStr;
    
    // mandatory filter date
    private final Date startMandatoryFilter;
  
    // mandatory filter date (original)
    private final String startMandatoryFilterStr;
  
    // requesttype list (maybe null)
    private final AspTypeSpecificList<?> requestTypeList;
      
    /**
     * Default constructor.
     *
     * @param stub
     *    section document order holder
     */
    public RMAFilterSectionImpl(SectionStub stub)
      {
        // store stub
        super(stub);

        // initialise: check application switch
        NodeList nl= section_stub.getRoot().getElementsByTagName("RMAFeatureUsed");
        // Unlike RMAAuthSectionImpl, a missing RMAFeatureUsed is not an error here; it is treated
        // as false.
        featureUsed= (nl.getLength() > 0)
            ? Boolean.parseBoolean(nl.item(0).getTextContent())
            : false;
        // All final fields must be assigned before the early return; a disabled section keeps
        // nothing else.
        if (!featureUsed) {
          startTrial= null;
          startTrialStr= null;
          startMandatoryFilter= null;
          startMandatoryFilterStr= null;
          requestTypeList= null;
          return;
        }
        
        // parse RMA parameters
        nl= section_stub.getRoot().getElementsByTagName("RMAParam");
        // RMAParam is mandatory once the feature is on; only the first occurrence is used.
        if (nl.getLength() < 1)
          {
            AspRuntimeException exc= new
              AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                                  new Object[] {section_stub.getName(),"RMAParam"});
	    LogUtil.log(LOGGER,CLS,"<constructor>",exc);
            throw exc;
          } // endif
        final Element eRMAParam= (Element) nl.item(0);
        
        // check and store start mandatory filter date
        nl= eRMAParam.getElementsByTagName("StartMandatoryFilter");
        // Exactly one StartMandatoryFilter is required. Two or more are reported as missing, the
        // same as none.
        if (nl.getLength() == 1)
          {
            startMandatoryFilterStr= nl.item(0).getTextContent();
            try
              {
                // check and install, pass any internal exception
                startMandatoryFilter= AspPeriodFactory.DEFAULT.
                    newDate(startMandatoryFilterStr);
              } // end try
            catch (RuntimeException exc)
              {
                // A parse failure is rewrapped with the section and element names, keeping the
                // original as the cause.
                AspRuntimeException exc1= new
                  AspRuntimeException(AspalMessages.INVALID_VALUE_IN_SECTION_2,
                                      new Object[] {section_stub.getName(),"StartMandatoryFilter"},exc);
	        LogUtil.log(LOGGER,CLS,"<constructor>",exc1);
                throw exc1;
              } // end catch
          } // endif
        else
          {
            AspRuntimeException exc= new
              AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                                  new Object[] {section_stub.getName(),"StartMandatoryFilter"});
	    LogUtil.log(LOGGER,CLS,"<constructor>",exc);
            throw exc;
          } // end else

        // check and store start trial date
        nl= eRMAParam.getElementsByTagName("StartTrial");
        // StartTrial is checked after StartMandatoryFilter, so a section missing both reports only
        // StartMandatoryFilter.
        if (nl.getLength() == 1)
          {
            startTrialStr= nl.item(0).getTextContent();
            try
              {
                // check and install, pass any internal exception
                startTrial= AspPeriodFactory.DEFAULT.
                    newDate(startTrialStr);
              } // end try
            catch (RuntimeException exc)
              {
                AspRuntimeException exc1= new
                  AspRuntimeException(AspalMessages.INVALID_VALUE_IN_SECTION_2,
                                      new Object[] {section_stub.getName(),"StartTrial"},exc);
	        LogUtil.log(LOGGER,CLS,"<constructor>",exc1);
                throw exc1;
              } // end catch
          } // endif
        else
          {
            AspRuntimeException exc= new
              AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                                  new Object[] {section_stub.getName(),"StartTrial"});
	    LogUtil.log(LOGGER,CLS,"<constructor>",exc);
            throw exc;
          } // end else

        // check and store request type list
        nl= eRMAParam.getElementsByTagName("RequestTypeList");
        // Exactly one RequestTypeList builds the list. None, or more than one, leaves it null
        // rather than failing.
        if (nl.getLength() == 1) {
          // build list
          requestTypeList= SimpleTypeListImpl.newList(nl.item(0),"RequestTypePattern");
          // signal if list is empty
          if (requestTypeList.getItems().isEmpty()) {
            // A RequestTypeList present without any RequestTypePattern is rejected, not taken as
            // "no restriction".
            AspRuntimeException exc= new
              AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                                  new Object[] {section_stub.getName(),"RequestTypePattern"});
	    LogUtil.log(LOGGER,CLS,"<constructor>",exc);
            throw exc;
          } // endif 
        } else
          requestTypeList= null;
    
      } // end <constructor>

    /**
     * Returns switch signalling if the RMA feature is used.
     *
     * @return
     *     <code>true</code> if RMA feature is used
     */
    public boolean getRMAFeatureUsed() {
      return featureUsed;
    } // end getRMAFeatureUsed method
   
    /**
     * Returns trial mode start date.
     *
     * @return
     *    trial mode start date (parsed object)
     */
    public final Date getStartTrial()
      {return startTrial;}

    /**
     * Returns trial mode start date.
     *
     * @return
     *    trial mode start date (original string)
     */
    public final String getStartTrialString()
      {return startTrialStr;}

    /**
     * Returns start date for filter processing mode (mandatory signing).
     *
     * @return
     *    mandatory filter processing start date (parsed object)
     */
    public final Date getStartMandatoryFilter()
      {return startMandatoryFilter;}

    /**
     * Returns start date for filter processing mode (mandatory signing).
     *
     * @return
     *    mandatory filter processing start date (string)
     */
    public final String getStartMandatoryFilterString()
      {return startMandatoryFilterStr;}

    /**
     * Returns list of processible requesttypes.
     *
     * @return
     *    requesttype list (<CODE>null</CODE> if unspecified)
     */
    public final AspTypeSpecificList<?> getRequestTypeList()
      {return requestTypeList;}

  } // end RMAFilterSectionImpl
