package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbParserException;
import com.ibm.dnp.fh.common.Constants;
import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.common.Reason;
import com.ibm.dnp.fh.engine.AbstractObject;
import com.ibm.dnp.fh.engine.Completion;
import com.ibm.dnp.jab.common.MessageTransformerIf;
import com.ibm.dnp.jab.common.TransformationException;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements generic message transformation for messages received by the WMB Flow Handler.
 *
 * @param <T> AbstractObject implementation for this OU
 * <hr>
 */
public abstract class AbstractMessageTransformer<T extends AbstractObject> 
        implements MessageTransformerIf<MbMessage, T> {

	/**  copyright string */
	private final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor.\n";
  
  private final static String CLAZZ = AbstractMessageTransformer.class.getName();
  private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);  
  
  /** Map of MSIF CompletionCode to compatible engine Completion code */
  protected final static Map<String, Completion.Code> MSIF_COMPLETION_CODE_MAP = new HashMap<String, Completion.Code>();
  static {
    // Keys match exactly, including case. A lookup of any other code string returns null.
    MSIF_COMPLETION_CODE_MAP.put("Ok",           Completion.Code.OK);
    MSIF_COMPLETION_CODE_MAP.put("PartialOk",    Completion.Code.PARTIAL_OK);
    MSIF_COMPLETION_CODE_MAP.put("Failed",       Completion.Code.FAILED);
  }
  
  /**
   * Set specific values in the AbstractObject from the contents of the message 
   */
  protected void transform(MbMessage message, T object) throws TransformationException {
    // The message is only rendered to text when FINE logging is enabled, because toText walks the
    // whole tree.
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.entering(CLAZZ, "transform", new Object[] {toText(message), object});
    }
    
    try {
      // first we will get the root element
      MbElement root = message.getRootElement();
      
      // next we will extract the MQMD header (MsgId, ReplyToQMgr, ReplyToQ, UserIdentifier)
      MbElement mqmd = root.getFirstElementByPath("MQMD");
      if (mqmd != null) {
        object.setMessageId(MbElementUtil.getValueAsBinary(mqmd, "MsgId"));
        object.setReplyToQueueManager(MbElementUtil.getValueAsString(mqmd, "ReplyToQMgr"));
        object.setReplyToQueue(MbElementUtil.getValueAsString(mqmd, "ReplyToQ"));
        object.setUserId(MbElementUtil.getValueAsString(mqmd, "UserIdentifier"));
      }
      else {
        // A missing MQMD is recorded on the object rather than thrown, so the remaining headers
        // are still read.
        LOGGER.logp(Level.WARNING, CLAZZ, "transform", "MQMD not found");
        object.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_MQMD_NOT_FOUND_0));
      }
      
      // retrieve the OU from MQRFH2 header
      MbElement mqrfh2 = root.getFirstElementByPath("MQRFH2");
      if (mqrfh2 != null) {
        object.setOu(MbElementUtil.getValueAsString(mqrfh2, "ComIbmDni/OU"));
      }
      else {
        LOGGER.logp(Level.WARNING, CLAZZ, "transform", "MQRFH2 not found");
        object.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_MQRFH2_NOT_FOUND_0));
      }
      
      // extract the BLOB payload
      MbElement blob = root.getFirstElementByPath("BLOB");
      if (blob != null) {
        // The payload is the last child of the BLOB folder. A missing BLOB folder records no error
        // and leaves the payload unset.
        object.setPayload(MbElementUtil.getValueAsBinary(blob.getLastChild()));
      }
    } catch (MbParserException pe) {
      // A parse failure is recorded on the object and the method returns normally. Any other
      // MbException aborts with a system-error TransformationException.
      LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to parse message [{0}]", pe);
      String[] args = new String[] {pe.getMessage()};
      object.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_PARSER_ERROR_1, args));
    } catch (MbException me) {
      LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", me);
      TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
      LOGGER.throwing(CLAZZ, "transform", te);
      throw te;
    }
      
    LOGGER.logp(Level.FINE, CLAZZ, "transform", "Updated message", object);
    LOGGER.exiting(CLAZZ, "transform");
  }
  
  /**
   * Populate MbMessage with values in AbstractObject
   */
  protected void transform(T object, MbMessage message, boolean includePayload) throws TransformationException {
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.entering(CLAZZ, "transform", new Object[] {object, toText(message), Boolean.valueOf(includePayload)});
    }
    
    try {
      // create or locate MQMD
      MbElement root = message.getRootElement();
      MbElement mqmd = root.getFirstElementByPath("MQMD");
      if (mqmd == null) {
        // If the incoming message has no MQMD, a new header folder owned by the MQHMD parser is
        // appended as the last child of the root.
        mqmd = root.createElementAsLastChild("MQHMD");
      }
      
      // set values in MQMD
      MbElementUtil.create(mqmd, "MsgType", Constants.MQMT_RESPONSE);
      // CorrelId is set to the MsgId read from the request, so the reply can be matched to it.
      MbElementUtil.create(mqmd, "CorrelId", object.getMessageId());
      // Format is a fixed eight-character field. The trailing blanks are part of the value.
      MbElementUtil.create(mqmd, "Format", "MQHRF2  ");
      
      // create/locate MQRFH2 - add if missing
      MbElement mqrfh2 = root.getFirstElementByPath("MQRFH2");
      if (mqrfh2 == null) {
        mqrfh2 = root.createElementAsLastChild("MQHRF2");
        // These defaults are set only on a newly created RFH2. An existing header keeps its own
        // values.
        MbElementUtil.create(mqrfh2, "@Version", new Integer(2));
        MbElementUtil.create(mqrfh2, "@Format", "        ");
        MbElementUtil.create(mqrfh2, "@CodedCharSetId", new Integer(1208));
        MbElementUtil.create(mqrfh2, "@Flags", new Integer(0));
        MbElementUtil.create(mqrfh2, "@NameValueCCSID", new Integer(1208));
      }

      String ou = object.getOu();
      
      // add the ComIbmDni fields
      MbElementUtil.create(mqrfh2, "ComIbmDni/Version", "1.0");
      // A null OU is written as "SYSOU", so the field is always present.
      MbElementUtil.create(mqrfh2, "ComIbmDni/OU", (ou != null ? ou : "SYSOU"));
            
      // add the payload if requested
      if (includePayload && (object.getPayload() != null)) {
        // The payload goes into a new BLOB folder appended after the existing children. This only
        // happens when a payload is requested and is non-null.
        MbElementUtil.create(root.createElementAsLastChild("BLOB"), 
                             "BLOB",
                             object.getPayload());        
      }
    } catch (MbException me) {
      LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to update MbMessage [{0}]", me);
      TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
      LOGGER.throwing(CLAZZ, "transform", te);
      throw te;
    }
      
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.logp(Level.FINE, CLAZZ, "transform", "Updated MbMessage", toText(message));
    }
    LOGGER.exiting(CLAZZ, "transform");
  }
  
  /**
   * Convenience method to return string of message for logging purposes.
   * 
   * @param message to dump to string
   * @return string value of message
   */
  protected static String toText(MbMessage message) {
    // Returns "" if rendering fails. This method is for logging only and never throws.
    String result = "";
    
    try {
        result = MbElementUtil.toText(message.getRootElement());
    } catch (MbException e) {
        // ignore
    }
    
    return result;
  }
  
  /**
   * Convenience method to return string of element for logging purposes.
   * 
   * @param element to dump to string
   * @return string value of element
   */
  protected static String toText(MbElement element) {
    String result = "";
    
    try {
        result = MbElementUtil.toText(element);
    } catch (MbException e) {
        // ignore
    }
    
    return result;    
  }
  
  /**
   * Adds MbElements representing AbstractObject's completion code and reason codes.
   * Typically used when called by child transformer.
   * 
   * @param parent to insert Completion folder
   * @param object AbstractObject representing response values
   * @throws MbException for issues accessing the MbElements
   * @see #transform(AbstractObject, MbMessage, boolean)
   */
  protected void addCompletionFolder(MbElement parent, AbstractObject object) throws MbException {
    // add completion folder to response
    MbElement completion = MbElementUtil.create(parent, "Completion");
    MbElementUtil.create(completion, "Code", object.getCompletion().getCode().toString());
    
    // create reasons and add reason elements
    List reasonList = object.getCompletion().getReasonList();
    if (reasonList == null) {
      // A missing reason list is created and stored on the Completion, so the reasons added below
      // stay on the object.
      reasonList = new ArrayList<Reason>();
      object.getCompletion().setReasonList(reasonList);
    }
      
    // convert engine error list into reason list
    List errorList = object.getErrorList();
    if (!errorList.isEmpty()) {
      for (Iterator i = errorList.iterator(); i.hasNext();) {
        // Every entry in the error list must be a LocException. Any other type throws
        // ClassCastException here.
        LocException le = (LocException) i.next();      
        List args = new ArrayList();
        for (Object o : le.getArguments()) {
          args.add(o.toString());
        }
        
        reasonList.add(new Reason(Reason.Code.FAILED, 
                                  le.getMessageConst().getUserResponseCode().getCode(),
                                  le.getMessage(),
                                  args));
        
        // walk cause list and extract traversal to root cause
        Throwable root = le.getCause();
        while (root != null) {
          if (root instanceof LocMessage) {
            LocMessage lm = (LocMessage) root;
            args = new ArrayList();
            for (Object o : lm.getArguments()) {
              args.add(o.toString());
            }
            
            reasonList.add(new Reason(Reason.Code.FAILED,
                                      lm.getMessageConst().getUserResponseCode().getCode(),
                                      null,
                                      args));
            root = root.getCause();
          } else {
            // not able to find details, just add and exit list
            reasonList.add(new Reason(Reason.Code.FAILED,
                                      FileHandlerMessages.INTERNAL_ERROR_0.getUserResponseCode().toString(),
                                      null));
            root = null;
          }
        }
      }
    }
    
    // if the ReasonList is not empty, insert it into the Completion Folder
    if (!reasonList.isEmpty()) {
      MbElement rl = MbElementUtil.create(completion, "ReasonList");
      for (Iterator i = reasonList.iterator(); i.hasNext();) {
        Reason reason = (Reason) i.next();
        MbElement re = MbElementUtil.create(rl, "Reason");
        // The message id is written twice: as the MPU attribute and as the Value element.
        MbElementUtil.add(re, "@MPU", reason.getMsgId());
        MbElementUtil.create(re, "Code", reason.getCode().toString());
        MbElementUtil.create(re, "Value", reason.getMsgId());
        
        // Parameters are numbered from 1, so two parameters become Parameter1 and Parameter2.
        int count = 1;
        for (Iterator j = reason.getParameters().iterator(); j.hasNext();) {
          String value = (String) j.next();
          MbElementUtil.create(re, "Parameter" + count++, value);
        }
      }
    }  
  } 
}
