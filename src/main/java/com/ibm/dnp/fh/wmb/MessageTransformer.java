/*
 * Routes broker messages to the transformer for their file function and back again. Inbound,
 * lookUpMessageType picks a type from whichever function element exists under
 * MQRFH2/ComIbmDni/Function/DNP_F_FH, and the matching transformer turns the message into an
 * engine object. Outbound, the object's runtime class picks the transformer, and its message is
 * wrapped in a new assembly built on the current input assembly from MessageContext. Transformers
 * are created on first use and cached per type in transformerList, which both directions share, so
 * one instance serves requests and replies of a type.
 */
package com.ibm.dnp.fh.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbParserException;
import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.engine.AbstractObject;
import com.ibm.dnp.fh.engine.DeleteFileObject;
import com.ibm.dnp.fh.engine.GetDirListObject;
import com.ibm.dnp.fh.engine.GetFileListObject;
import com.ibm.dnp.fh.engine.LoadFileObject;
import com.ibm.dnp.fh.engine.SaveFileObject;
import com.ibm.dnp.jab.common.MessageTransformerIf;
import com.ibm.dnp.jab.common.TransformationException;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * MessageTransformer (Transformer between MbMessageAssembly and AbstractObjects e.g. LoadFileObject)
 */
public class MessageTransformer implements MessageTransformerIf<MbMessageAssembly, AbstractObject>
{
	private static final String CLAZZ = MessageTransformer.class.getName();
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	protected enum MessageType
	{
		/**
		 * CREATE_DIR and DELETE_DIR are detected by lookUpMessageType but have no dedicated
		 * transformer, so they fall to the default branch of the inbound switch.
		 */
		LOAD_FILE, SAVE_FILE, DELETE_FILE, GET_FILE_LIST, CREATE_DIR, DELETE_DIR, GET_DIR_LIST, UNKNOWN
	};

	protected static final transient Map<String, MessageType> MESSAGE_TYPE_MAP;
	static
	{
		MESSAGE_TYPE_MAP = new HashMap<String, MessageType>();

	}

	// cached transformers, one per message type
	protected Map<MessageType, AbstractMessageTransformer<?>> transformerList = null;

	public MessageTransformer()
	{
		// Filled lazily by both transform methods and kept for the life of this instance, so each
		// transformer is constructed at most once per key.
		transformerList = new HashMap<MessageType, AbstractMessageTransformer<?>>();
	}

	/**
	 * Transforms a Broker MbMessageAssembly (input message) into an AbstractObject (AbstractMessage).
	 * 
	 * @param assembly The Broker input message assembly (MbMessageAssembly)
	 * @return the AbstractMessage (AbstractObject) transformed from the MbMessageAssembly
	 * @throws TransformationException
	 */
	public AbstractObject transform(MbMessageAssembly assembly) throws TransformationException
	{
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.entering(CLAZZ, "transform", toText(assembly));
		AbstractObject object = null;

		try
		{
			// determine the message type
			MessageType messageType = lookUpMessageType(assembly);
			// lookUpMessageType returns UNKNOWN, not null, for an empty or unreadable message, so
			// such messages also reach the switch and get the unknown transformer.
			if (messageType != null)
			{
				AbstractMessageTransformer transformer = transformerList.get(messageType);
				if (transformer == null)
				{
 					// Every type without its own case, that is CREATE_DIR, DELETE_DIR and UNKNOWN,
 					// gets an UnknownMessageTransformer, cached under its own key.
 					switch (messageType)
					{
						case LOAD_FILE:
							transformer = new LoadFileMessageTransformer();
							break;
						case GET_FILE_LIST:
							transformer = new GetFileListMessageTransformer();
							break;
						case GET_DIR_LIST:
							transformer = new GetDirListMessageTransformer();
							break;
						case SAVE_FILE:
							transformer = new SaveFileMessageTransformer();
							break;
						case DELETE_FILE:
							transformer = new DeleteFileMessageTransformer();
							break;
						default:
							transformer = new UnknownMessageTransformer();
					}
 					// Cached so later messages of the same type reuse this transformer instead of
 					// constructing another.
 					transformerList.put(messageType, transformer);
				}
				// Transform the MbMessage into an AbstractObject.
				if (transformer != null)
					object = (AbstractObject) transformer.transform(assembly.getMessage());
			}
		}
		catch (MbException e)
		{
			LOGGER.logp(Level.WARNING, CLAZZ, "transform", "MbException: {0}", e);
			// Raised when the assembly's message cannot be read; the cause is logged and replaced
			// by the generic system error.
			TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform", te);
			throw te;
		}

		LOGGER.exiting(CLAZZ, "transform", object);
		return object;
	}

	/**
	 * Transform the AbstractObject (AbstractMessage) into an Workbroker MbMessage assembly.
	 * 
	 * @param object the AbstractObject (AbstractMessage) to be transformed
	 * @return the MbMessageAssembly that was transformed from the AbstractMessage
	 * @throws TransformationException
	 */
	public MbMessageAssembly transform(AbstractObject object) throws TransformationException
	{
		LOGGER.entering(CLAZZ, "transform", object);

		MbMessageAssembly outAssembly = null;

		try
		{
			MbMessageAssembly inA = null;
			MbMessage newMessage = null;

			// Dispatch goes by the object's runtime class; an object of none of these five classes
			// leaves newMessage null, and the method returns a null assembly.
			if (object instanceof LoadFileObject)
			{
				AbstractMessageTransformer atLF = transformerList.get(MessageType.LOAD_FILE);
				if (atLF == null)
				{
					atLF = new LoadFileMessageTransformer();
					transformerList.put(MessageType.LOAD_FILE, atLF);
				}
				LoadFileObject lf = (LoadFileObject) object;
				// Class.cast checks the cached entry's type before the typed overload is called,
				// so an entry of the wrong class under this key raises ClassCastException.
				newMessage = LoadFileMessageTransformer.class.cast(atLF).transform(lf);
			}
			else if (object instanceof GetDirListObject)
			{
				AbstractMessageTransformer atGDL = transformerList.get(MessageType.GET_DIR_LIST);
				if (atGDL == null)
				{
					atGDL = new GetDirListMessageTransformer();
					transformerList.put(MessageType.GET_DIR_LIST, atGDL);
				}
				GetDirListObject gdl = (GetDirListObject) object;
				newMessage = GetDirListMessageTransformer.class.cast(atGDL).transform(gdl);
			}
			else if (object instanceof GetFileListObject)
			{
				AbstractMessageTransformer atGFL = transformerList.get(MessageType.GET_FILE_LIST);
				if (atGFL == null)
				{
					atGFL = new GetFileListMessageTransformer();
					transformerList.put(MessageType.GET_FILE_LIST, atGFL);
				}
				GetFileListObject gfl = (GetFileListObject) object;
				newMessage = GetFileListMessageTransformer.class.cast(atGFL).transform(gfl);
			}
			else if (object instanceof SaveFileObject)
			{
				AbstractMessageTransformer atSF = transformerList.get(MessageType.SAVE_FILE);
				if (atSF == null)
				{
					atSF = new SaveFileMessageTransformer();
					transformerList.put(MessageType.SAVE_FILE, atSF);
				}
				SaveFileObject sf = (SaveFileObject) object;
				newMessage = SaveFileMessageTransformer.class.cast(atSF).transform(sf);
			}
			else if (object instanceof DeleteFileObject)
			{
				AbstractMessageTransformer atDF = transformerList.get(MessageType.DELETE_FILE);
				if (atDF == null)
				{
					atDF = new DeleteFileMessageTransformer();
					transformerList.put(MessageType.DELETE_FILE, atDF);
				}
				DeleteFileObject df = (DeleteFileObject) object;
				newMessage = DeleteFileMessageTransformer.class.cast(atDF).transform(df);
			}
			if (newMessage != null)
			{
				inA = MessageContext.getInstance().getAssembly();
				// The new assembly is based on the current input assembly, with an empty local
				// environment and an empty exception list, and carries the transformed message.
				outAssembly = new MbMessageAssembly(inA, new MbMessage(), new MbMessage(), newMessage);
			}
		}
		catch (TransformationException te)
		{
			// A TransformationException from a type transformer is passed on unchanged and only
			// logged as thrown.
			LOGGER.throwing(CLAZZ, "transform", te);
			throw te;
		}
		catch (MbException e)
		{
			LOGGER.logp(Level.WARNING, CLAZZ, "transform", "MbException: {0}", e);
			TransformationException te = new TransformationException(FileHandlerMessages.TRANSFORMER_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, "transform", te);
			throw te;
		}
		LOGGER.exiting(CLAZZ, "transform", toText(outAssembly));
		return outAssembly;
	}

	/**
	 * Retrieves the MessageType of the input message assembly (MbMessageAssembly).
	 * 
	 * @param assembly the Workbroker input message assembly (MbMessageAssembly) which needs to be inspected
	 * @return a MessageType representing the type of message the input message is
	 */
	protected static MessageType lookUpMessageType(MbMessageAssembly assembly)
	{
		if (LOGGER.isLoggable(Level.FINE))
		{
			LOGGER.entering(CLAZZ, "lookUpMessageType", toText(assembly));
		}

		// Starting at UNKNOWN means an empty root, a parse failure or an access failure all end
		// with UNKNOWN.
		MessageType messageType = MessageType.UNKNOWN;

		MbElement rootElement = null;
		try
		{
			// Check whether the message is empty ...
			rootElement = assembly.getMessage().getRootElement();
			// Paths are tried in a fixed order and the first one present decides, so a message
			// carrying both a loadfile and a savefile element is typed LOAD_FILE.
			if (rootElement != null)
			{
				// Look for the LoadFile function message ...
				if (rootElement.getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/loadfile") != null)
				{
					messageType = MessageType.LOAD_FILE;
				}
				else if (rootElement.getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/getfilelist") != null)
				{
					messageType = MessageType.GET_FILE_LIST;
				}
				else if (rootElement.getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/getdirlist") != null)
				{
					messageType = MessageType.GET_DIR_LIST;
				}
				else if (rootElement.getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/savefile") != null)
				{
					messageType = MessageType.SAVE_FILE;
				}
				else if (rootElement.getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/deletefile") != null)
				{
					messageType = MessageType.DELETE_FILE;
				}
				else if (rootElement.getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/createdir") != null)
				{
					messageType = MessageType.CREATE_DIR;
				}
				else if (rootElement.getFirstElementByPath("MQRFH2/ComIbmDni/Function/DNP_F_FH/deletedir") != null)
				{
					messageType = MessageType.DELETE_DIR;
				}
				else
					messageType = MessageType.UNKNOWN;
			}
			else
			{
				LOGGER.logp(Level.FINE, CLAZZ, "lookUpMessageType", "Empty message");
			}
			
		}
		catch (MbParserException e)
		{
			// Failures are logged, not thrown; each type is assigned only after its lookup
			// succeeds, so the result stays UNKNOWN.
			LOGGER.logp(Level.WARNING, CLAZZ, "lookUpMessageType", "Failed to parse message [{0}]", e);
		}
		catch (MbException e)
		{
			LOGGER.logp(Level.WARNING, CLAZZ, "lookUpMessageType", "Failed to access message [{0}]", e);
		}
		LOGGER.exiting(CLAZZ, "lookUpMessageType", messageType);
		
		return messageType;
	}
	
	/**
	 * Returns an empty string for a null assembly or when the tree cannot be read, so the logging
	 * calls never get an MbException; the outbound transform passes a null assembly here when
	 * nothing was built.
	 */
	private static String toText(MbMessageAssembly assembly)
	{
		String text = "";
		if (assembly == null)
			return text;
		try
		{
			text = MbElementUtil.toText(assembly.getMessage().getRootElement());
		}
		catch (MbException e)
		{
		}
		return text;
	}

}
