/*
 * Converts between a broker message tree and a LoadFileObject for the loadfile function. Inbound,
 * the base class fills the common fields first, then Path, AppCodepage and FileName are copied
 * from the Request folder under MQRFH2/ComIbmDni/Function/DNP_F_FH/loadfile. Outbound, the message
 * of the output assembly held by MessageContext is filled by the base class, then a Response
 * folder gets the completion data and the last-change time. In both directions a broker access
 * failure is logged and rethrown as a generic system TransformationException.
 */
package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnp.fh.common.DateUtil;
import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.engine.LoadFileObject;
import com.ibm.dnp.jab.common.TransformationException;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LoadFileMessageTransformer (Message Transformer which transforms between MbMessage and LoadFileObject)
 */
public class LoadFileMessageTransformer extends AbstractMessageTransformer<LoadFileObject>
{
	private static final String CLAZZ = LoadFileMessageTransformer.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * Constructs the LoadFileMessageTransformer.
	 * 
	 * @throws TransformationException
	 */
	public LoadFileMessageTransformer() throws TransformationException
	{
	}

	/**
	 * Transforms an MbMessage into a LoadFileObject.
	 * 
	 * @param message the Workbroker MbMessage to be transformed
	 * @return the LoadFileObject transformed from the Workbroker MbMessage
	 * @throws TransformationException
	 */
	public LoadFileObject transform(MbMessage message) throws TransformationException
	{
		// Guarded so the whole message tree is rendered to text only when fine logging is enabled.
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.entering(CLAZZ, "transform", toText(message));

		LoadFileObject loadFile = new LoadFileObject();
		// The base class fills the common part of the object before the loadfile fields are read
		// below.
		super.transform(message, loadFile);

		try
		{
			MbElement elementLoadFile = message.getRootElement().getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/loadfile");
			if (elementLoadFile != null)
			{
				MbElement elementRequest = elementLoadFile.getFirstElementByPath("Request");
				// A loadfile element without a Request folder leaves path, codepage and file name
				// unset and records no error.
				if (elementRequest != null)
				{
					loadFile.setPath(MbElementUtil.getValueAsString(elementRequest, "Path"));
					loadFile.setAppCodepage(MbElementUtil.getValueAsString(elementRequest, "AppCodepage"));
					loadFile.setFileName(MbElementUtil.getValueAsString(elementRequest, "FileName"));
				}
			}
			else
			{
				String path = "MQRFH2/ComIbmDni/Function/DNP_F_FH/loadfile";
				LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", path);
				// A missing function element is not thrown: the error is recorded on the object,
				// which is still returned, so callers must check its errors.
				loadFile.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1, path));
			}
		}
		catch (MbException e)
		{
			LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", e);
			// The MbException itself is only logged; the thrown exception carries just the generic
			// system error message.
			TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform", te);
			throw te;
		}

		LOGGER.exiting(CLAZZ, "transform", loadFile);
		return loadFile;
	}

	/**
	 * Transforms an LoadFileObject into a MbMessage.
	 * 
	 * @param loadFile the LoadFileObject to be transformed
	 * @return the Workbroker MbMessage transformed from the LoadFileObject
	 * @throws TransformationException
	 */
	public MbMessage transform(LoadFileObject loadFile) throws TransformationException
	{
		LOGGER.entering(CLAZZ, "transform", loadFile);

		MbMessage message = null;

		try
		{
			// The reply is written into the message of the output assembly from MessageContext,
			// and that same instance is returned.
			message = MessageContext.getInstance().getAssemblyForOutput().getMessage();

			// The third argument is true here, while the save transformer passes false.
			super.transform(loadFile, message, true);

			MbElement elementLoadFile = message.getRootElement().getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/loadfile");
			if (elementLoadFile != null)
			{
				MbElement elementResponse = MbElementUtil.create(elementLoadFile, "Response");
				// Completion data is added to Response before LastChange, so LastChange follows it
				// in the tree.
				addCompletionFolder(elementResponse, loadFile);

				MbElementUtil.create(elementResponse, "LastChange", DateUtil.formatDniDateTime(loadFile.getLastChange()));
			}
			else
			{
				String path = "MQRFH2/ComIbmDni/Function/DNP_F_FH/loadfile";
				LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", path);
				// The message is still returned, without a Response folder; only the object
				// records the error.
				loadFile.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1, path));
			}
		}
		catch (MbException e)
		{
			LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", e);
			TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform", te);
			throw te;
		}

		LOGGER.exiting(CLAZZ, "transform", toText(message));
		return message;
	}
}
