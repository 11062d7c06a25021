/*
 * Converts between a broker message tree and a SaveFileObject for the savefile function. Inbound,
 * the base class fills the common fields, then path, codepage, file name, last-change date and the
 * force flag are taken from the Request folder under MQRFH2/ComIbmDni/Function/DNP_F_FH/savefile.
 * Outbound, the message of the output assembly held by MessageContext is filled by the base class,
 * then a Response folder gets the completion data and the formatted last-change time. A missing
 * savefile element is recorded as an error on the object, while a broker access failure is
 * rethrown as a generic system TransformationException.
 */
package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnp.fh.common.DateUtil;
import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.engine.SaveFileObject;
import com.ibm.dnp.jab.common.TransformationException;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SaveFileMessageTransformer (Message Transformer which transforms a SaveFileObject into an MbMessage and vice versa)
 */
public class SaveFileMessageTransformer extends AbstractMessageTransformer<SaveFileObject>
{
	private static final String CLAZZ = SaveFileMessageTransformer.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * Constructs the SaveFileMessageTransformer.
	 * 
	 * @throws TransformationException
	 */
	public SaveFileMessageTransformer() throws TransformationException
	{
	}

	/**
	 * Transforms an MbMessage into a SaveFileObject.
	 * 
	 * @param message the Workbroker MbMessage to be transformed
	 * @return the SaveFileObject transformed from the Workbroker MbMessage
	 * @throws TransformationException
	 */
	public SaveFileObject transform(MbMessage message) throws TransformationException
	{
		// Guarded so the message tree is converted to text only when fine logging is enabled.
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.entering(CLAZZ, "transform", toText(message));

		SaveFileObject saveFile = new SaveFileObject();
		// The common fields are set by the base class before the savefile request fields are read.
		super.transform(message, saveFile);

		try
		{
			MbElement elementSaveFile = message.getRootElement().getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/savefile");
			if (elementSaveFile != null)
			{
				MbElement elementRequest = elementSaveFile.getFirstElementByPath("Request");
				// Without a Request folder none of the request fields are set and no error is
				// recorded.
				if (elementRequest != null)
				{
					saveFile.setPath(MbElementUtil.getValueAsString(elementRequest, "Path"));
					saveFile.setAppCodepage(MbElementUtil.getValueAsString(elementRequest, "AppCodepage"));
					saveFile.setFileName(MbElementUtil.getValueAsString(elementRequest, "FileName"));
					// The request's LastChange is read as a date, and the outbound transform
					// formats the object's value back into the Response.
					saveFile.setLastChange(MbElementUtil.getValueAsDate(elementRequest, "LastChange"));
					// Force is matched without case and a missing value counts as no: "YES" or
					// "yes" gives TRUE, while "no", "Y" or an absent element gives FALSE.
					if ("Yes".equalsIgnoreCase(MbElementUtil.getValueAsString(elementRequest, "Force")))
						saveFile.setForce(Boolean.TRUE);
					else
						saveFile.setForce(Boolean.FALSE);
				}
			}
			else
			{
				String path = "MQRFH2/ComIbmDni/Function/DNP_F_FH/savefile";
				LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", path);
				// The object is still returned with this error attached rather than an exception
				// thrown, so callers must inspect its errors.
				saveFile.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1, path));
			}
		}
		catch (MbException e)
		{
			LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", e);
			// Only the generic system error is thrown; the MbException detail is left in the log.
			TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform", te);
			throw te;
		}

		LOGGER.exiting(CLAZZ, "transform", saveFile);
		return saveFile;
	}

	/**
	 * Transforms an SaveFileObject to an Workbroker MbMessage.
	 * 
	 * @param saveFile the SaveFileObject to be transformed
	 * @return the Workbroker MbMessage transformed from the SaveFileObject.
	 * @throws TransformationException
	 */
	public MbMessage transform(SaveFileObject saveFile) throws TransformationException
	{
		LOGGER.entering(CLAZZ, "transform", saveFile);

		MbMessage message = null;

		try
		{
			// The reply is built in the message of the output assembly from MessageContext, and
			// that same instance is returned.
			message = MessageContext.getInstance().getAssemblyForOutput().getMessage();

			// The third argument is false here, while the load transformer passes true.
			super.transform(saveFile, message, false);

			// Set the function section
			MbElement elementSaveFile = message.getRootElement().getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/savefile");
			if (elementSaveFile != null)
			{
				// Response is created under the savefile element; completion data goes in first,
				// so LastChange is placed after it.
				MbElement elementResponse = MbElementUtil.create(elementSaveFile, "Response");
				addCompletionFolder(elementResponse, saveFile);

				MbElementUtil.create(elementResponse, "LastChange", DateUtil.formatDniDateTime(saveFile.getLastChange()));
			}
			else
			{
				String path = "MQRFH2/ComIbmDni/Function/DNP_F_FH/savefile";
				LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", path);
				// The message is returned without a Response folder; only the object carries the
				// error.
				saveFile.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1, path));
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
