/*
 * Stores events by wrapping each one in a ComIbmDni XML folder inside an MQRFH2 header and putting
 * it on an event queue. The queue manager settings and the queue name come from the
 * WBIFNAttributes context given to the constructor. The list form calls the single-event form for
 * each element in order. Any failure is logged and rethrown as an EventException that carries the
 * event's message code.
 */
package com.ibm.dnp.admt.common;

import com.ibm.dnp.admt.AdminToolMessages;
import com.ibm.dnp.admt.msg.ComIbmDniFolder;
import com.ibm.dnp.admt.msg.EventStoreRequest;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.EventHandlerIf;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.headers.MQRFH2;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores events with the event service by putting store requests on the event queue.
 */
public class EventHandler implements EventHandlerIf {
  private static final String sourceClass = EventHandler.class.getName();
  private static final Logger logger      = Logger.getLogger(sourceClass);

  /** Context parameters for this instance. */
  protected WBIFNAttributes wbifn;

  /**
   * Initialize the context.
   * @param wbifn context parameters for this instance
   */
  public EventHandler(WBIFNAttributes wbifn) {
    this.wbifn = wbifn;
  }

  /**
   * Store a single event.
   */
  @Override
  public void store(String ou, EventData data, boolean transactional)
      throws IllegalArgumentException, EventException {
    final String sourceMethod = "store";
    logger.entering(sourceClass, sourceMethod);

    try {

      //       Build the MQRFH2 message with the request wrapped in a <ComIbmDni> folder

      ComIbmDniFolder comIbmDni = new ComIbmDniFolder();
      // The ou argument only goes into the message body; the queue name further down is built from
      // the context's OU.
      comIbmDni.ou = ou;
      comIbmDni.functionRequest = new EventStoreRequest(data);

      StringWriter sw = new StringWriter();
      try {
        sw.write("<ComIbmDni>");
        WBIFNUtils.writeXml(sw, comIbmDni);
        sw.write("</ComIbmDni>");
      } catch (IOException ioe) {
        // ignored, writing to a StringWriter
      }
      String comIbmDniStr = sw.toString();

      MQMessage mqMessage = new MQMessage();

      // The format name is eight characters, padded with spaces. It tells the receiver that an
      // RFH2 header comes first.
      mqMessage.format = "MQHRF2  ";
      mqMessage.encoding = CMQC.MQENC_NATIVE;    //native Java encoding
      mqMessage.characterSet = 1208;             //UTF-8 from CCSID list

      MQRFH2 mqrfh2 = new MQRFH2();
      mqrfh2.setEncoding(CMQC.MQENC_NATIVE);
      mqrfh2.setCodedCharSetId(1208);
      mqrfh2.setFormat("        ");   //no further header follows
      mqrfh2.setNameValueCCSID(1208);
      // The name/value data holds the whole XML folder, encoded in CCSID 1208 as set just above.
      // Nothing is written after the header, so the payload is the header alone.
      mqrfh2.setNameValueData(comIbmDniStr);
      mqrfh2.write(mqMessage);

      //Put this message on the event queue of the instance and OU
      if (logger.isLoggable(Level.FINER))
        logger.logp(Level.FINER, sourceClass, sourceMethod, "Get connection to queue manager", wbifn.wmq.getQmgrName());

      MQQueueManager mqQmgr = WMQUtils.getQueueManager(wbifn.wmq);
      // Only the instance and OU are upper-cased. For example, instance "inst1", OU "ou1" and
      // event queue name "EVENT" give "INST1.OU1.EVENT".
      String eventQueueName = wbifn.getInstance().toUpperCase() + "." + wbifn.getOu().toUpperCase() + "." + wbifn.getEventQueueName();
      if (logger.isLoggable(Level.FINER))
        logger.logp(Level.FINER, sourceClass, sourceMethod, "Get connection to queue", eventQueueName);
      // The queue is opened for output only, which is enough for the single put below.
      MQQueue outputQueue = mqQmgr.accessQueue(eventQueueName, MQConstants.MQOO_OUTPUT);

      if (logger.isLoggable(Level.FINER))
        logger.logp(Level.FINER, sourceClass, sourceMethod, "Put event store request on queue", eventQueueName);

      try {
        MQPutMessageOptions mqpmo = new MQPutMessageOptions();
        outputQueue.put(mqMessage, mqpmo);
        if (logger.isLoggable(Level.FINER))
          logger.logp(Level.FINER, sourceClass, sourceMethod, "Put message succeeded.");
      } finally {
        // Closing in finally releases the queue handle even when the put throws.
        outputQueue.close();
      }

    } catch (LocException lx) {
      // For a LocException, the formatted message is both logged and printed. The new exception
      // pairs the event code with the code of the failing message.
      logger.logp(Level.WARNING, sourceClass, sourceMethod, lx.format(null));
      System.out.println(lx.format(null));
      throw new EventException(
          AdminToolMessages.MSGID_ADMT_EVENT_ISSUE_FAILURE_2,
          new Object [] {data.getEventId().getMessageCode(null).getCode(), lx.getMessageConst().getMessageCode(null).getCode()},
          lx);
    } catch (Exception e) {
      // Any other exception has its full stack trace logged, while the thrown EventException
      // carries only e.toString().
      logger.logp(Level.WARNING, sourceClass, sourceMethod,
          "Issue event failed",
          new Object [] {data.getEventId().getMessageCode(null).getCode(), CommonUtils.getStackTraceAsString(e)});
      throw new EventException(
          AdminToolMessages.MSGID_ADMT_EVENT_ISSUE_FAILURE_2,
          new Object [] {data.getEventId().getMessageCode(null).getCode(), e.toString()},
          e);
    } finally {
      logger.exiting(sourceClass, sourceMethod);
    }
  }

  /**
   * Store a list of events.
   */
  @Override
  public void store(String ou, List<EventData> list, boolean transactional)
      throws IllegalArgumentException, EventException {
    // The loop stops at the first event that throws. Events already put stay on the queue.
    for (EventData data : list)
      store(ou, data, transactional);
  }
}
