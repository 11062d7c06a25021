package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.engine.DeleteFileObject;
import com.ibm.dnp.jab.common.TransformationException;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the message transformation for the Delete File request
 *
 * <hr>
 */
public class DeleteFileMessageTransformer extends AbstractMessageTransformer<DeleteFileObject> {

	private final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Vendor.\n";
	
  private final static String CLAZZ = DeleteFileMessageTransformer.class.getName();
  private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);
  

  /**
   * Constructor for <code>DeleteFileMessageTransformer</code> instance.
   * 
   * @throws TransformationException for issues with transformation code.
   */
  public DeleteFileMessageTransformer() throws TransformationException {
    super();
  }
  
  /**
   * Reads the <code>MbMessage</code> and populates a <code>DeleteFileObject</code> instance.
   * 
   * @param message that was being processed to extract values
   * @return <code>DeleteFileObject</code> instance with values populated.
   * @throws TransformationException if the message could not be successfully transformed
   */
  public DeleteFileObject transform(MbMessage message) throws TransformationException {
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.entering(CLAZZ, "transform", toText(message));
    }
    DeleteFileObject object = new DeleteFileObject();
    // The common headers are read first. Header problems are recorded on the object; only an
    // MbException from message access aborts.
    super.transform(message, object);
    
    try {
      // find the deletefile node, then its Request node, and extract the values
      MbElement function = message.getRootElement().
              getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/deletefile");
      
      if (function != null) {
        MbElement request = function.getFirstElementByPath("Request");
        // A missing Request node records no error. Path, file name, last-change date and force
        // flag all stay unset.
        if (request != null) {
          object.setPath(MbElementUtil.getValueAsString(request, "Path"));
          object.setFileName(MbElementUtil.getValueAsString(request, "FileName"));
          object.setLastChange(MbElementUtil.getValueAsDate(request, "LastChange"));
          // Force is TRUE only for "Yes" in any letter case. Any other value, including a missing
          // one, gives FALSE.
          if ("Yes".equalsIgnoreCase(MbElementUtil.getValueAsString(request, "Force"))) {
          	object.setForce(Boolean.TRUE);
          } else {
          	object.setForce(Boolean.FALSE);
          }
        }
      } else {
        // A missing deletefile node is recorded as an error, and the object is still returned to
        // the caller.
        String element = "MQRFH2/ComIbmDni/Function/DNP_F_FH/deletefile";
        LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", element);
        object.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1, 
                                                    element));      
      }      
    } catch (MbException e) {
      LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", e);
      TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
      LOGGER.throwing(CLAZZ, "transform", te);
      throw te;
    }    
    
    LOGGER.exiting(CLAZZ, "transform", object);
    return object;
  }

  /**
   * Reads the <code>DeleteFileObject</code> instance and populates a <code>MbMessage</code> with values.
   * 
   * @param object with message values
   * @return MbMessage containing values from the provide object.
   * @throws TransformationException if the object could not be successfully transformed
   */
  public MbMessage transform(DeleteFileObject object) throws TransformationException {
    LOGGER.entering(CLAZZ, "transform", object);
    MbMessage message = null;
    try {
      // get a new message assembly
      message = MessageContext.getInstance().getAssemblyForOutput().getMessage();
      // Passing false leaves out the payload, so only MQMD and RFH2 header fields are set.
      super.transform(object, message, false);
      
      // find the deletefile node and add the Response
      MbElement function = message.getRootElement().
              getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/deletefile");
      
      // The Response goes under the deletefile node only if the output message already holds that
      // path; super.transform adds only ComIbmDni/Version and OU. Otherwise an error is recorded
      // on the object, and the message is returned without a Completion folder.
      if (function != null) {
        addCompletionFolder(MbElementUtil.create(function, "Response"),
                            object);
      } else {
        String element = "MQRFH2/ComIbmDni/Function/DNP_F_FH/deletefile";
        LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", element);
        object.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1, 
                                                    element));      
      }      
    } catch (MbException e) {
      LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", e);
      TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
      LOGGER.throwing(CLAZZ, "transform", te);
      throw te;
    }
    
    LOGGER.exiting(CLAZZ, "transform", toText(message));
    return message;
  }
}
