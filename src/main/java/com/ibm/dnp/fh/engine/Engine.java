/*
 * Receives file handler message objects and makes sure the shared handlers are set up once. It
 * then dispatches on the concrete message type to load, list, save or delete files through
 * FileUtil, after null checks and access checks through AccessControlUtil. A request that fails a
 * check is not rejected outright: a failure reason is attached to the same message object, which
 * is then sent to its reply-to queue like a successful one. Unknown message types and caught
 * runtime failures are turned into events by EventUtil, stored with the event handler, and the
 * current message is backed out. The handler fields must be filled by initialize before any
 * dispatch uses them.
 */
package com.ibm.dnp.fh.engine;

import com.ibm.dnp.fh.common.FileHandlerMessages;
import com.ibm.dnp.fh.common.NlsMessagesUtil;
import com.ibm.dnp.fh.common.Reason;
import com.ibm.dnp.fh.common.ReasonUtil;
import com.ibm.dnp.jab.common.AccessControlHandlerIf;
import com.ibm.dnp.jab.common.ConfigurationHandlerIf;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventHandlerIf;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.jab.common.MessageOutputHandlerIf;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocRuntimeException;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Processes incoming file handler message objects: checks access, calls the
 * matching file operation (based on the message object type) and sends the reply.
 * Unknown or invalid messages are reported as events and backed out.
 */
public class Engine {

    /**
     * Copyright banner.
     */
    private static final String COPYRIGHT = 
		"\n Licensed materials - Property of Northwind Systems" + 
		"\n" + 
		"\n 5655-FIN" + 
		"\n 5724-D96" + 
		"\n" + 
		"\n (C) Copyright Northwind Systems 2002, 2011  All Rights Reserved." + 
		"\n" + 
		"\n US Government Users Restricted Rights - Use, duplication" + 
		"\n or disclosure restricted by GSA ADP Schedule Contract" + 
		"\n with Northwind Systems." + 
		"\n";

    /**
     * Transfer direction.
     */
    protected enum Mode {
        SND,        // Sending
        RCV         // Receiving
    };
    
    /**
     * Access type.
     */
    protected enum Access {
        /**
         * Each constant carries a lowercase id string, with READ mapping to "read". Process uses
         * READ for loading and listing, and WRITE for saving and deleting.
         */
        READ("read"),     // Read access to a directory/file
        WRITE("write")    // Write (save/delete) access to a file
        ;
       
        private String id;

        Access(String id) {
            this.id = id;
        }

        /**
         * Getter for id.
         * @return the id
         */
        public String getId() {
            return id;
        }
        /**
         * Gets the String representation of this enumeration value instance where the
         * first character of each word is kept and the remaining characters
         * are in lowercase.
         * @return the formatted name
         */
        @Override
        public String toString() {
            // Builds the name by splitting the constant name on underscores, keeping each
            // segment's first character and lowercasing the rest, so WRITE becomes "Write".
            StringBuffer buffer = new StringBuffer();
            for (String s : super.toString().split("_")) {
                buffer.append(s.substring(0,1)).append(s.substring(1).toLowerCase());
            }
            return buffer.toString();
        }
    };

    /** Class name. */
    private static final String CLAZZ = Engine.class.getName();
    
    /** Logger */
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

    /** Configuration handler */
    private ConfigurationHandlerIf configurationHandler = null;

    /** Access control handler */
    private AccessControlHandlerIf accessControlHandler = null;

    /** Event handler */
    private EventHandlerIf eventHandler = null;

    /** Message output handler */
    private MessageOutputHandlerIf<AbstractObject> messageOutputHandler = null;
  
    /** Access control util */
    private AccessControlUtil accessUtil = null;
    
    /** Set to true once the handlers have been initialized */
    protected volatile boolean isInitialized = false;

    /**
     * Initialize the Engine object. Called lazily upon first call to process(AbstractObject).
     * @throws LocException if a required handler is missing
     */
    protected void initialize() throws LocException {
    	LOGGER.entering(CLAZZ, "initialize");
        // Each handler comes from the ApplicationContext singleton and is checked for null in
        // turn. The first missing one is logged and raised as an INTERNAL_ERROR_0 LocException,
        // which leaves isInitialized false so the next process call tries again. Handlers fetched
        // before the failure stay assigned.
        ApplicationContext ac = ApplicationContext.getInstance();
        configurationHandler = ac.getConfigurationHandler();
        if (null == configurationHandler) {
            LOGGER.logp(Level.SEVERE, CLAZZ, "initialize", "No configuration handler");
            LocException e = new LocException(FileHandlerMessages.INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "initialize", e);  
            throw e;
        }
        accessControlHandler = ac.getAccessControlHandler();
        if (null == accessControlHandler) {
            LOGGER.logp(Level.SEVERE, CLAZZ, "initialize", "No access control handler");
            LocException e = new LocException(FileHandlerMessages.INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "initialize", e);  
            throw e;
        }
        eventHandler = ac.getEventHandler();
        if (null == eventHandler) {
            LOGGER.logp(Level.SEVERE, CLAZZ, "initialize", "No event handler");
            LocException e = new LocException(FileHandlerMessages.INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "initialize", e);  
            throw e;
        }
        messageOutputHandler = ac.getMessageOutputHandler();
        if (null == messageOutputHandler) {
            LOGGER.logp(Level.SEVERE, CLAZZ, "initialize", "No message output handler");
            LocException e = new LocException(FileHandlerMessages.INTERNAL_ERROR_0);
            LOGGER.throwing(CLAZZ, "initialize", e);  
            throw e;
        }
        // Initialize the access control util
        accessUtil = new AccessControlUtil();
        // The access util needs both the access control handler and the configuration handler, so
        // it is wired only after both were confirmed non-null.
        accessUtil.setAccessControlHandler(accessControlHandler);
        accessUtil.setConfigurationHandler(configurationHandler);
        // Set last so that a thread seeing true through the volatile read in process also sees
        // every handler field assigned above.
        isInitialized = true;
        LOGGER.exiting(CLAZZ, "initialize");  
    }

    /**
     * Processes an incoming message object and sends the reply.
     * @param message the incoming message object
     * @throws LocException
     */
    public void process(AbstractObject message) throws LocException {
    	LOGGER.entering(CLAZZ, "process", message);
    	// Double-checked locking on the class object. The unsynchronized volatile read avoids
    	// taking the lock for every message, and the second check inside the lock stops two
    	// threads that both saw false from both running initialize. A LocException from initialize
    	// leaves process here and propagates to the caller.
    	if (!isInitialized) {
    	    synchronized(Engine.class) {
    	        if (!isInitialized) {
    	            initialize();
    	        }
    	    }
    	}
        // The completion starts as OK. Failed checks below record their outcome by adding reasons
        // to the message rather than by leaving this flow.
        message.setCompletion(new Completion(Completion.Code.OK));
   	    try {
   	        String userId = (message != null) ? message.getUserId() : null;
            // Each file branch follows the same order: first a null check on path and file name,
            // then the containment and permission check, and only then the FileUtil operation.
            if (message instanceof LoadFileObject) {
    	        LOGGER.logp(Level.FINE, CLAZZ, "process", "Received LoadFile message", message);
                LoadFileObject loadFileObj = (LoadFileObject) message;
                // A missing path or file name adds a FAILED reason to the message instead of
                // throwing, and the message is still replied to below.
                if (loadFileObj.getPath() == null || loadFileObj.getFileName() == null)
                    fileOrPathIsNull(loadFileObj.getFileName(), loadFileObj.getPath(), message);
                else if (!isWithinPath(loadFileObj.getPath(), loadFileObj.getFileName())
                         || !accessUtil.isPermitted(userId, loadFileObj.getPath(), Access.READ))
                    accessUtil.addReasonIfAccessDenied(loadFileObj.getPath(), Access.READ, message);
                else {
                    // The containment check has already passed, so joining path and file name
                    // stays inside the requested directory; for example, path /data with file
                    // sub/a.txt loads /data/sub/a.txt.
                    File fileToLoad = new File(loadFileObj.getPath(), loadFileObj.getFileName());
                    byte[] rawBytes = FileUtil.loadFile(fileToLoad.getPath(), loadFileObj);
                    // When loadFile yields null, nothing is added to the payload here; otherwise
                    // the raw bytes are passed on together with the message's application code
                    // page.
                    if (rawBytes != null)
                        FileUtil.addFileToPayload(rawBytes, loadFileObj, loadFileObj.getAppCodepage());
                }
            }
            else if (message instanceof GetFileListObject) {
                LOGGER.logp(Level.FINE, CLAZZ, "process", "Received GetFileList message", message);
                GetFileListObject getFileListObj = (GetFileListObject) message;
                // Listing requests carry no file name, so the null reason uses "n/a" in its place.
                // No containment check is done; only READ permission on the path is checked.
                if (getFileListObj.getPath() == null)
                    fileOrPathIsNull("n/a", getFileListObj.getPath(), message);
                else if (!accessUtil.isPermitted(userId, getFileListObj.getPath(), Access.READ))
                    accessUtil.addReasonIfAccessDenied(getFileListObj.getPath(), Access.READ, message);
                else
                    FileUtil.getFileList(getFileListObj.getPath(), getFileListObj, accessUtil);
            }
            else if (message instanceof GetDirListObject) {
                LOGGER.logp(Level.FINE, CLAZZ, "process", "Received GetDirList message", message);
                GetDirListObject getDirListObj = (GetDirListObject) message;
                // Guarded like the file list branch, but the directory listing call does not
                // receive the access util.
                if (getDirListObj.getPath() == null)
                    fileOrPathIsNull("n/a", getDirListObj.getPath(), message);
                else if (!accessUtil.isPermitted(userId, getDirListObj.getPath(), Access.READ))
                    accessUtil.addReasonIfAccessDenied(getDirListObj.getPath(), Access.READ, message);
                else 
                    FileUtil.getDirList(getDirListObj.getPath(), getDirListObj);
            }
            else if (message instanceof SaveFileObject) {
                LOGGER.logp(Level.FINE, CLAZZ, "process", "Received SaveFile message", message);
                SaveFileObject saveFileObj = (SaveFileObject) message;
                // Saving needs WRITE permission on the path. The same containment check as for
                // loading keeps the joined file inside that path.
                if (saveFileObj.getPath() == null || saveFileObj.getFileName() == null)
                    fileOrPathIsNull(saveFileObj.getFileName(), saveFileObj.getPath(), message);
                else if (!isWithinPath(saveFileObj.getPath(), saveFileObj.getFileName())
                         || !accessUtil.isPermitted(userId, saveFileObj.getPath(), Access.WRITE))
                    accessUtil.addReasonIfAccessDenied(saveFileObj.getPath(), Access.WRITE, message);
                else { 
                    File fileToSave = new File(saveFileObj.getPath(), saveFileObj.getFileName());
                    FileUtil.saveFile(fileToSave.getPath(), saveFileObj);
                }
            }
            else if (message instanceof DeleteFileObject) {
                LOGGER.logp(Level.FINE, CLAZZ, "process", "Received DeleteFile message", message);
                DeleteFileObject deleteFileObj = (DeleteFileObject) message;
                // Deleting is guarded like saving: both values must be non-null, the file must
                // resolve inside the path, and the user needs WRITE permission.
                if (deleteFileObj.getPath() == null || deleteFileObj.getFileName() == null)
                    fileOrPathIsNull(deleteFileObj.getFileName(), deleteFileObj.getPath(), message);
                else if (!isWithinPath(deleteFileObj.getPath(), deleteFileObj.getFileName())
                         || !accessUtil.isPermitted(userId, deleteFileObj.getPath(), Access.WRITE))
                    accessUtil.addReasonIfAccessDenied(deleteFileObj.getPath(), Access.WRITE, message);
                else {
                    File fileToDelete = new File(deleteFileObj.getPath(), deleteFileObj.getFileName());
                    FileUtil.deleteFile(fileToDelete.getPath(), deleteFileObj);
                }
            } 
            else {
                // Any other message type becomes an RCV_UNKNOWN_MESSAGE_1 event carrying the
                // message id and no header fields. The event is stored and the message backed out
                // under the system SYSOU.
                LOGGER.logp(Level.WARNING, CLAZZ, "process", "Received unknown message", message);
                HeaderFields headerFields = null;
                Object[] args = {MessageUtil.getMessageId(message)};
                EventData event = EventUtil.createEventData(FileHandlerMessages.RCV_UNKNOWN_MESSAGE_1, headerFields, args);
                storeEventAndBackoutMessage("SYSOU", event);
            }
            // The reply goes to the queue manager and queue named by the message itself, carrying
            // the completion and any reasons added above.
            String replyToQueueManager = message.getReplyToQueueManager();
            String replyToQueue = message.getReplyToQueue();
            messageOutputHandler.send(replyToQueueManager, replyToQueue, message, false);
   	    }
        catch (LocRuntimeException e) {
            // The exception and its cause chain are turned into nested events by EventUtil, then
            // stored, and the message is backed out.
            LOGGER.logp(Level.WARNING, CLAZZ, "process", "Received invalid PDU", e);
			EventData event = EventUtil.mapToEventData(e, null);
            storeEventAndBackoutMessage("SYSOU", event);
        }
        catch (IllegalArgumentException e) {
            LOGGER.logp(Level.SEVERE, CLAZZ, "process", "Internal error", e);
            // An IllegalArgumentException is reported as an RCV_UNRECOVERABLE_ERROR_1 event whose
            // argument is the event code of INTERNAL_ERROR_0, with an INTERNAL_ERROR_0 event
            // nested under it.
            MessageConst mc = FileHandlerMessages.INTERNAL_ERROR_0;
            String[] nlsArgs = {mc.getMessageCode(MessageConst.CodeType.EVENT).getCode()};
            HeaderFields headerFields = null;
            EventData event = EventUtil.createEventData(FileHandlerMessages.RCV_UNRECOVERABLE_ERROR_1, headerFields, nlsArgs);
            EventData nestedEvent = EventUtil.createEventData(mc, headerFields);
            event.setNested(nestedEvent);
            storeEventAndBackoutMessage("SYSOU", event);
        }
      	LOGGER.exiting(CLAZZ, "process");
    }
    
    /**
     * Store an event to the Event handler and back-out the current message.
     * @param system the system identifier
     * @param event the event to store
     * @throws LocException
     */
    protected void storeEventAndBackoutMessage(String system, EventData event) throws LocException {
    	LOGGER.entering(CLAZZ, "storeEventAndBackoutMessage", new Object[]{system, event});
	    // The event is stored before the backout, so it is already recorded if the backout throws.
	    // Both handlers must have been set by initialize.
	    eventHandler.store(system, event, true);
  	    messageOutputHandler.backout(system);
     	LOGGER.exiting(CLAZZ, "storeEventAndBackoutMessage");
    }
     
    /**
     * Checks that the file named by fileName resolves to a location below path.
     * @param path the requested path
     * @param fileName the requested file name
     * @return true if the resolved file lies inside path
     */
    private static boolean isWithinPath(String path, String fileName) {
        try {
            // Both sides are canonicalized, which resolves "..", "." and symbolic links, before
            // walking up the target's ancestors to look for the base. For example, path /data with
            // ../etc/x resolves to /etc/x, whose ancestors /etc and / never equal /data, so the
            // result is false. With sub/a.txt the file resolves to /data/sub/a.txt and the walk
            // reaches /data, so the result is true.
            File base = new File(path).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            // The walk starts at the parent, so a file name that resolves to the base itself, such
            // as ".", yields false.
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) return true;
            }
            return false;
        }
        catch (IOException e) {
            // A canonicalization failure counts as outside the path, which process then treats as
            // access denied.
            return false;
        }
    }

    /**
     * Fill in reason code and user reason when fileName or path is null
     * @param fileName the requested file name
     * @param path the requested path
     * @param message the message to add the reason to
     */
    private void fileOrPathIsNull(String fileName, String path, AbstractObject message) {
        // Builds a FAILED reason from the user response code and localized text of
        // FH_FILEUTIL_FILENAME_PATH_IS_NULL, with file name and path as its arguments. The reason
        // is attached to the message, so process still sends the reply.
        MessageConst mc = FileHandlerMessages.FH_FILEUTIL_FILENAME_PATH_IS_NULL;
        Reason reason = new Reason(Reason.Code.FAILED, 
        		                   mc.getUserResponseCode().getCode(), 
        		                   NlsMessagesUtil.getMessageText(mc, MessageConst.CodeType.USER_RSP), 
        		                   new String[] {fileName,path});
        LOGGER.logp(Level.SEVERE, CLAZZ, "fileOrPathIsNull", "Invalid request [{0}]", reason);
        ReasonUtil.addReasonToMsg(reason, message);
    }

}
