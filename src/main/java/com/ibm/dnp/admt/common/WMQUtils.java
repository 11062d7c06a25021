/*
 * Static helpers that load and check IBM MQ connection settings from prefixed properties and hand
 * out a per-thread queue manager connection and reply-to queue. A caller runs initialize then
 * validate, then getQueueManager or getReplyToQueue as often as needed on a thread, and finally
 * doneQueueManager to disconnect and drop that thread's cached objects. The cache lives in two
 * ThreadLocals, so each thread holds its own connection. Connection setup writes the process-wide
 * MQEnvironment fields, which is why it happens under a lock on that class.
 */
package com.ibm.dnp.admt.common;

import com.ibm.dnp.admt.AdminToolMessages;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WMQUtils {

    /* Trace stuff */
    private static final String sourceClass = WMQUtils.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);
    
    /**
     * Per-thread connection cache, filled lazily by getQueueManager and cleared by
     * doneQueueManager.
     */
    private static final ThreadLocal<MQQueueManager> connections = new ThreadLocal<MQQueueManager>();
    /**
     * Per-thread reply-to queue opened on the cached connection; doneQueueManager clears it
     * together with the connection.
     */
    private static final ThreadLocal<MQQueue> replyToQueues = new ThreadLocal<MQQueue>();


    /* do not allow instantiation */
    private WMQUtils() {
        ;
    }
    
    /**
     * Initializes the WMQAttributes object from the given properties.
     */
    public static final void initialize (WMQAttributes wmq, String keyPrefix, Properties props, Properties rawProps)
                throws LocException {
        String sourceMethod = "initialize"; //$NON-NLS-1$
        logger.entering(sourceClass, sourceMethod);      
        String key = null;
        String value = null;
        try {
            wmq.setServer(props.getProperty(keyPrefix + "server"));
            // key and value track the numeric property being parsed so the catch below can name
            // it, e.g. a port of "abc" reports the prefix plus "port" with value abc.
            key = keyPrefix + "port";
            value = props.getProperty(key);
            // -1 is the value validate reads as an unset port.
            wmq.setPort(value, -1);
            wmq.setChannel(props.getProperty(keyPrefix + "channel"), "SYSTEM.DEF.SVRCONN");
            wmq.setAuthorization(props.getProperty(keyPrefix + "authorization"), false);
            wmq.setUserID(props.getProperty(keyPrefix + "userID"));
            // The password is read only when a non-empty user ID is configured.
            if (wmq.getUserID() != null && wmq.getUserID().length() > 0) { 
                wmq.setPassword(props.getProperty(keyPrefix + "password"));
            }
            wmq.setQmgrName(props.getProperty(keyPrefix + "qmgr"));
            wmq.setQueuePrefix(props.getProperty(keyPrefix + "queuePrefix"));
            key = keyPrefix + "waitInterval";
            value = props.getProperty(key);
            wmq.setWaitInterval(value, -1);
            wmq.setReplyToQueueName(props.getProperty(keyPrefix + "replyToQueue"));
        } catch (NumberFormatException e) {
            // Validating a number property failed
            CommonUtils.failInvalidProperty(key, value, rawProps);
        } finally {
            logger.exiting(sourceClass, sourceMethod);
        }
    }

    /**
     * Validates that all required values are present
     */
    public static final void validate (WMQAttributes wmq, String keyPrefix,
                                       Properties rawProps) throws LocException {
        String sourceMethod = "validate"; //$NON-NLS-1$
        logger.entering(sourceClass, sourceMethod);      
        try {
            // A port is required only when a server is named, while the queue manager name is
            // required in every case; e.g. a server set with no port reports the prefix plus
            // "port".
            if (wmq.getServer() != null) {
                if (wmq.getPort() == -1) {
                    CommonUtils.failMissingProperty(keyPrefix + "port", rawProps);
                }
            }
            if (wmq.getQmgrName() == null) {
                CommonUtils.failMissingProperty(keyPrefix + "qmgr", rawProps);
            }
        } finally {
            logger.exiting(sourceClass, sourceMethod);
        }
    }

    /**
     * Returns a MQQueueManager connected to the given queue manager, using the
     * provided connection data.
     * If we already have a suitable connection, that is returned; otherwise,
     * a new connection is created.
     */
    public static final MQQueueManager getQueueManager (WMQAttributes wmq)
                throws LocException {
        String sourceMethod = "getQueueManager"; //$NON-NLS-1$
        logger.entering(sourceClass, sourceMethod);
        try {
            try {
                // see if we already have a connection
                MQQueueManager qmgr = connections.get();
                // Once a thread holds a connection it is returned as is, and the wmq attributes
                // are not consulted again until doneQueueManager clears it.
                if (qmgr == null) {
                    // MQEnvironment fields are static and read when MQQueueManager is constructed,
                    // so assignment and construction happen under one lock to keep another
                    // thread's settings from interleaving.
                    synchronized (MQEnvironment.class) {
                        MQEnvironment.hostname = wmq.getServer();
                        MQEnvironment.port = wmq.getPort();
                        MQEnvironment.channel = wmq.getChannel();
                        if (wmq.isAuthorization()) {
                            MQEnvironment.userID = wmq.getUserID();
                            MQEnvironment.password = wmq.getPassword();
                        } else {
                            // Clearing credentials keeps a user ID and password set for an earlier
                            // connection from being reused for one without authorization.
                            MQEnvironment.userID = null;
                            MQEnvironment.password = null;
                        }
                        qmgr = new MQQueueManager(wmq.getQmgrName());
                    }
                    connections.set(qmgr);
                }
                return (qmgr);
            } catch (MQException mqe) {
                // MQ failures are mapped to a localized connection-failed exception carrying the
                // queue manager name, reason code and MQ text, logged as a warning and rethrown.
                LocException lx = new LocException(AdminToolMessages.MSGID_ADMT_MQ_CONNECTION_FAILED_3, 
                                                   new Object[] { wmq.getQmgrName(), 
                                                                  mqe.reasonCode, 
                                                                  mqe.toString() });
                logger.logp(Level.WARNING, sourceClass, sourceClass,
                            lx.format(null));
                throw lx;
            }
        } finally {
            logger.exiting(sourceClass, sourceMethod);
        }
    }
    
    /**
     * Disconnects and clears the connection for the current thread.
     * A subsequent call to getQueueManager() will set up a new connection.
     */
    public static final void doneQueueManager (WMQAttributes wmq)
                throws LocException {
        String sourceMethod = "doneQueueManager"; //$NON-NLS-1$
        logger.entering(sourceClass, sourceMethod);
        try {
            MQQueueManager mqQmgr = connections.get();
            if (mqQmgr != null) {
                // Close then disconnect the cached manager; a thread with no connection just has
                // its entries cleared.
                mqQmgr.close();
                mqQmgr.disconnect();
            }
            // Both entries are removed so the next getQueueManager or getReplyToQueue on this
            // thread opens fresh ones.
            connections.remove();
            replyToQueues.remove();
        } catch (MQException mqe) {
            LocException lx = new LocException(AdminToolMessages.MSGID_ADMT_MQ_CONNECTION_FAILED_3, 
                                               new Object[] { wmq.getQmgrName(), 
                                                              mqe.reasonCode, 
                                                              mqe.toString() });
            logger.logp(Level.WARNING, sourceClass, sourceClass,
                        lx.format(null));
            throw lx;            
        } finally {
            logger.exiting(sourceClass, sourceMethod);
        }
    }
    
    /**
     * Returns a message queue for the replyToQueue, which is opened if
     * necessary.
     * NOTE: This implementation works for WMQAttributes, because it uses the 
     * replyToQueueName attribute.
     */
    public static final MQQueue getReplyToQueue (WMQAttributes wmq)
                throws LocException {
        String sourceMethod = "getReplyToQueue"; //$NON-NLS-1$
        logger.entering(sourceClass, sourceMethod);
        try {
            try {
                MQQueue replyToQueue = replyToQueues.get();
                // The queue is opened on the thread's cached connection the first time and reused
                // afterwards; a failure to open it is reported with the same connection-failed
                // message.
                if (replyToQueue == null) {
                    MQQueueManager mqQmgr = getQueueManager(wmq);
                    // 1 = MQOO_INPUT_AS_Q_DEF
                    replyToQueue = mqQmgr.accessQueue(wmq.getReplyToQueueName(), 1);
                    replyToQueues.set(replyToQueue);
                }
                return (replyToQueue);
            } catch (MQException mqe) {
                LocException lx = new LocException(AdminToolMessages.MSGID_ADMT_MQ_CONNECTION_FAILED_3, 
                                                   new Object[] { wmq.getQmgrName(), 
                                                                  mqe.reasonCode, 
                                                                  mqe.toString() });
                logger.logp(Level.WARNING, sourceClass, sourceClass,
                            lx.format(null));
                throw lx;
            }
        } finally {
            logger.exiting(sourceClass, sourceMethod);
        }
    }
}
