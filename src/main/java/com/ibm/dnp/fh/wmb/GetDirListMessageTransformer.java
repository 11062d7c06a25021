/*
 * Converts between broker messages and GetDirListObject for the getdirlist function. Inbound, it
 * reads the requested Path under the Request folder. Outbound, it writes a Response folder with
 * completion data, one Dir element per directory and one File element per file, all directly under
 * Response. A missing function element is recorded as an error on the data object rather than
 * thrown. A broker access failure is thrown as a TransformationException with the system-error
 * message. Both directions first apply the base-class transform.
 */
package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnp.fh.common.DateUtil;
import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.engine.DirObject;
import com.ibm.dnp.fh.engine.FileObject;
import com.ibm.dnp.fh.engine.GetDirListObject;
import com.ibm.dnp.fh.engine.PermissionsObject;
import com.ibm.dnp.jab.common.TransformationException;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GetDirListMessageTransformer extends AbstractMessageTransformer<GetDirListObject> {

	private static final String CLAZZ = GetDirListMessageTransformer.class.getName();

	private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);

	public GetDirListMessageTransformer() throws TransformationException
	{
	}

	 
	/**
	 * Without a Request folder the path stays unset and no error is added. The FINE check avoids
	 * rendering the message text when entry logging is off.
	 */
	public GetDirListObject transform(MbMessage inMessage) throws TransformationException
	{
		if(LOGGER.isLoggable(Level.FINE))
			LOGGER.entering(CLAZZ,"transform", toText(inMessage));
		GetDirListObject data = new GetDirListObject();
		super.transform(inMessage, data);

		try {
			MbElement el = null, element = inMessage.getRootElement();
			if ((element = element.getFirstElementByPath(
					"MQRFH2/ComIbmDni/Function/DNP_F_FH/getdirlist")) != null) {

				if ((el = element.getFirstElementByPath("Request")) != null) {
					 
					data.setPath(MbElementUtil.getValueAsString(el, "Path"));
				}
			}
			else {
				String path = "MQRFH2/ComIbmDni/Function/DNP_F_FH/getdirlist";
				LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", path);
				data.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1, path));			
			}
		}
		catch (MbException e) {
			LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", e);
			TransformationException tfe = new TransformationException(
					FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform", tfe);
			throw tfe;
		}
		LOGGER.exiting(CLAZZ,"transform", data);
		return data;
	}

	 
	public MbMessage transform(GetDirListObject aData)
						throws TransformationException	{
		LOGGER.entering(CLAZZ,"transform", aData);
		MbMessage outMessage = null;
		try {

			// The output message is taken from the output assembly that MessageContext holds for
			// the current message.
			outMessage = MessageContext.getInstance().getAssemblyForOutput()
					.getMessage();

			super.transform(aData, outMessage, true);

			MbElement el = null, element = outMessage.getRootElement();

			if ((element = element.getFirstElementByPath(
					"MQRFH2/ComIbmDni/Function/DNP_F_FH/getdirlist")) != null) {

				el = MbElementUtil.create(element, "Response");

				// Completion data is added first, so it precedes the Dir and File children in
				// Response.
				addCompletionFolder(el, aData);

				Iterator itr, itr2;
				MbElement dirEl, permEl;
				for (itr = aData.getDirList().iterator(); itr.hasNext();) {
					DirObject dirData = (DirObject) itr.next();
					dirEl = MbElementUtil.add(el, "Dir");
					MbElementUtil.create(dirEl, "Path", dirData.getPath());

					permEl = MbElementUtil.add(dirEl, "Permissions");
					// For directories a null permission is written as No, whereas for files below,
					// a null permission omits the Read or Write element entirely.
					MbElementUtil
							.add(permEl, "Read",
							dirData.getPermissions().getReadPermission() == Boolean.TRUE ? "Yes"
							: "No");
					MbElementUtil
							.add(permEl, "Write",
							dirData.getPermissions().getWritePermission() == Boolean.TRUE ? "Yes"
							: "No");
				}

				FileObject fileData;
				for (itr2 = aData.getFileList().iterator(); itr2.hasNext();) {
					fileData = (FileObject) itr2.next();

					dirEl = MbElementUtil.add(el, "File");
					MbElementUtil.create(dirEl, "FileName",
							fileData.getFilename());
					// LastChange uses the same DNI date-time formatting the node applies to trace
					// timestamps.
					MbElementUtil.add(dirEl, "LastChange", DateUtil.formatDniDateTime(fileData
							.getLastChange()));
					permEl = MbElementUtil.add(dirEl, "Permissions");
					PermissionsObject perm = fileData.getPermissions();
					if (perm.getReadPermission() != null)
						MbElementUtil.add(permEl, "Read", perm
								.getReadPermission().booleanValue() ? "Yes" : "No");
					if (perm.getWritePermission() != null)
						MbElementUtil.add(permEl, "Write", perm
								.getWritePermission().booleanValue() ? "Yes" : "No");
				}
			}
			else {
				// As on input, a missing function element becomes an error on aData, and the
				// message is returned without a Response.
				String path = "MQRFH2/ComIbmDni/Function/DNP_F_FH/getdirlist";
				LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", path);
				aData.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1, path));					
			}
		}
		catch (MbException e) {
			LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", e);
			TransformationException tfe = new TransformationException(
					FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform", tfe);
			throw tfe;
		}
		LOGGER.exiting(CLAZZ,"transform", toText(outMessage));
		return outMessage;
	}
}
