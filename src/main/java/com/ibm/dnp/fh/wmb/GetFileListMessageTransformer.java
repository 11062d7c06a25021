/*
 * Converts between broker messages and GetFileListObject for the getfilelist function. Inbound,
 * the Path under the Request folder is copied to the data object. Outbound, a Response folder gets
 * completion data and one Dir per directory, each holding its permissions and a Files folder with
 * that directory's files. A missing function element is recorded on the data object as an error. A
 * broker access failure becomes a TransformationException carrying the system-error message. Both
 * directions apply the base-class transform before touching the function element.
 */
package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnp.fh.common.DateUtil;
import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.engine.DirObject;
import com.ibm.dnp.fh.engine.FileObject;
import com.ibm.dnp.fh.engine.GetFileListObject;
import com.ibm.dnp.fh.engine.PermissionsObject;
import com.ibm.dnp.jab.common.TransformationException;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GetFileListMessageTransformer extends AbstractMessageTransformer<GetFileListObject> {

	private static final String CLAZZ = GetFileListMessageTransformer.class.getName();

	private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);

	public GetFileListMessageTransformer() throws TransformationException
	{
	}

	 
	public GetFileListObject transform(MbMessage inMessage)
			throws TransformationException	{
		if(LOGGER.isLoggable(Level.FINE))
			LOGGER.entering(CLAZZ,"transform", toText(inMessage));
		
		GetFileListObject data = new GetFileListObject();

		super.transform(inMessage, data);

		try {
			MbElement el = null, element = inMessage.getRootElement();

			if ((element = element.getFirstElementByPath(
					"MQRFH2/ComIbmDni/Function/DNP_F_FH/getfilelist")) != null) {
				// A missing Request folder leaves the path unset without recording an error.
				if ((el = element.getFirstElementByPath("Request")) != null) {

					data.setPath(MbElementUtil.getValueAsString(el, "Path"));
				}
			}
			else
			 {
				String path = "MQRFH2/ComIbmDni/Function/DNP_F_FH/getfilelist";
				LOGGER.logp(Level.WARNING,CLAZZ,"transform", "Element not found [{0}]", path);	
				
				data.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1,
										path));				
			}	
		}
		catch (MbException e) {
			LOGGER.logp(Level.WARNING,CLAZZ, "transform" , "Failed to access MbMessage [{0}]",e);
			
			TransformationException tfe = new TransformationException(
					FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform" ,tfe);
			throw tfe;
		}
		LOGGER.exiting(CLAZZ,"transform", data);
		return data;
	}

	 
	public MbMessage transform(GetFileListObject aData)
						throws TransformationException	{
		LOGGER.entering(CLAZZ,"transform", aData);
		
		MbMessage outMessage = null;
		try {
			// The output message comes from the output assembly that MessageContext holds for the
			// current message.
			outMessage = MessageContext.getInstance().getAssemblyForOutput()
					.getMessage();
			
			super.transform(aData, outMessage, true);
			
			MbElement el = null, element = outMessage.getRootElement();

			if ((element = element.getFirstElementByPath(
					"MQRFH2/ComIbmDni/Function/DNP_F_FH/getfilelist")) != null) {

				el = MbElementUtil.create(element, "Response");

				// Completion data is added before any Dir, so it comes first under Response.
				addCompletionFolder(el, aData);

				Iterator itr, itr2;
				MbElement fileEl, dirEl, permEl, filesEl;
				for (itr = aData.getDirList().iterator(); itr.hasNext();) {
					DirObject dirData = (DirObject) itr.next();

					dirEl = MbElementUtil.add(el, "Dir");
					MbElementUtil.create(dirEl, "Path", dirData.getPath());

					permEl = MbElementUtil.add(dirEl, "Permissions");

					// Every directory gets both a Read and a Write element, with a null permission
					// written as No; file permissions below are written only when non-null.
					MbElementUtil
							.add(permEl,"Read",dirData.getPermissions().getReadPermission() == Boolean.TRUE ? "Yes"
											: "No");
					MbElementUtil
							.add(permEl,"Write",dirData.getPermissions().getWritePermission() == Boolean.TRUE ? "Yes"
											: "No");

					// Files are nested per directory here, unlike the flat getdirlist layout. The
					// Files folder is added even when the directory has no files, leaving it
					// empty.
					filesEl = MbElementUtil.add(dirEl, "Files");
					for (itr2 = dirData.getFiles().iterator(); itr2.hasNext();) {
						FileObject fileData = (FileObject) itr2.next();
						fileEl = MbElementUtil.add(filesEl, "File");

						MbElementUtil.add(fileEl, "FileName", fileData
								.getFilename());
						// LastChange is formatted with the DNI date-time format.
						MbElementUtil.add(fileEl, "LastChange", DateUtil.formatDniDateTime(fileData
								.getLastChange()));

						permEl = MbElementUtil.add(fileEl, "Permissions");
						PermissionsObject perm = fileData.getPermissions();
						if (perm.getReadPermission() != null)
							MbElementUtil.add(permEl, "Read", perm
									.getReadPermission().booleanValue() ? "Yes"
									: "No");
						if (perm.getWritePermission() != null)
							MbElementUtil.add(permEl, "Write", perm
									.getWritePermission().booleanValue() ? "Yes"
									: "No");
					}
				}
				 
			}
			else
			{
				// No Response is built; the message is returned and the error travels on aData.
				String path  = "MQRFH2/ComIbmDni/Function/DNP_F_FH/getfilelist";
				LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Element not found [{0}]", path);
				aData.addError(new TransformationException(FileHandlerMessages.TRANSFORMER_ELEMENT_NOT_FOUND_1,
												path));					
			}				
		}
		catch (MbException e) {
			LOGGER.logp(Level.WARNING, CLAZZ, "transform", "Failed to access MbMessage [{0}]", e);
			
			TransformationException tfe = new TransformationException(
					FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform" ,tfe);
			throw tfe;
		}
		
		// The finished output message is rendered to text for the exit trace.
		LOGGER.exiting(CLAZZ,"transform", toText(outMessage));
 				
		return outMessage;
	}
}
