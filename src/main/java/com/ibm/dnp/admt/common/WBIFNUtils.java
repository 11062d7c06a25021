/*
 * Static helpers that fill a WBIFNAttributes from properties whose keys share a caller-given
 * prefix, check that the required values are there, and serialize message folders to XML
 * fragments. initialize is meant to run before validate, since validate only inspects the getters
 * that initialize populates, and it delegates the nested WMQ check under the prefix plus "wmq.".
 * The two writeXml overloads write element sequences with no root element straight to a Writer,
 * and the folder overload calls the EventStoreRequest overload to fill its Request element. No
 * state is kept between calls apart from the logger.
 */
package com.ibm.dnp.admt.common;

import com.ibm.dnp.admt.msg.ComIbmDniFolder;
import com.ibm.dnp.admt.msg.EventStoreRequest;
import com.ibm.dnp.nlsutil.LocException;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.EnumSet;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Logger;

public class WBIFNUtils {

    /* Trace stuff */
    private static final String sourceClass = WBIFNUtils.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);

    /* Constants */
    public static final String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String TIMEZONE_ID_UTC = "UTC";
    
    /* do not allow instantiation */
    private WBIFNUtils() {
        ;
    }
    
    /**
     * Initializes the WBIFNAttributes object from the given properties.
     */
    public static final void initialize (WBIFNAttributes wbifn, String keyPrefix, 
                                         Properties props, Properties rawProps)
                throws LocException {
        String sourceMethod = "initialize"; //$NON-NLS-1$
        logger.entering(sourceClass, sourceMethod);      
        try {
            // Each attribute is read from the prefix plus a fixed suffix, e.g. prefix "wbifn."
            // reads "wbifn.event.queueName"; an absent key hands null to the setter, which
            // validate later reports for the required ones.
            wbifn.setInstance(props.getProperty(keyPrefix + "instance"));
            wbifn.setOu(props.getProperty(keyPrefix + "ou"));
            wbifn.setEventQueueName(props.getProperty(keyPrefix + "event.queueName"));
            wbifn.setCfgProviderQueueName(props.getProperty(keyPrefix + "cfgProvider.queueName"));
            wbifn.setMwhTableName(props.getProperty(keyPrefix + "mwhTable.name"));
            wbifn.setMwhTableSchema(props.getProperty(keyPrefix + "mwhTable.schema"));
        } finally {
            logger.exiting(sourceClass, sourceMethod);
        }
    }


    /**
     * Validates that all required values are present
     */
    public static final void validate (WBIFNAttributes wbifn, String keyPrefix, EnumSet<ComponentFlags> flags,
                                       Properties rawProps) throws LocException {
        String sourceMethod = "validate"; //$NON-NLS-1$
        logger.entering(sourceClass, sourceMethod);      
        try {
            // The nested WMQ settings sit one level deeper, so a prefix "p." makes
            // WMQUtils.validate look for "p.wmq.qmgr".
            WMQUtils.validate(wbifn.wmq, keyPrefix + "wmq.", rawProps);
            // Instance and event queue name are required in every case; ou and the cfgProvider
            // queue name are read by initialize but not checked here.
            if (wbifn.getInstance() == null) {
                CommonUtils.failMissingProperty(keyPrefix + "instance", rawProps);
            }
            if (wbifn.getEventQueueName() == null) {
                CommonUtils.failMissingProperty(keyPrefix + "event.queueName", rawProps);
            }
            // The MWH table name and schema are required only when the MWH component flag is set;
            // with an empty flag set these checks are skipped.
            if (flags.contains(ComponentFlags.MWH)) {
                if (wbifn.getMwhTableName() == null) {
                    CommonUtils.failMissingProperty(keyPrefix + "mwhTable.name", rawProps);
                }
                if (wbifn.getMwhTableSchema() == null) {
                    CommonUtils.failMissingProperty(keyPrefix + "mwhTable.schema", rawProps);
                }
            }
        } finally {
            logger.exiting(sourceClass, sourceMethod);
        }
    }

    /**
     * Writes an XML representation of this ComIbmDniFolder object to
     * the given writer.
     */
    public static final void writeXml (Writer w, ComIbmDniFolder comIbmDni)
                throws IOException {
        
        // Version
        w.write("<Version>");
        // Version and OU are written without a null check, so both must be set on the folder
        // before serializing.
        w.write(comIbmDni.version);
        w.write("</Version>");
        
        // ClientLocale
        if (comIbmDni.country  != null ||     
            comIbmDni.language != null ||
            comIbmDni.variant  != null) {
            // ClientLocale is emitted only when at least one of country, language or variant is
            // set, and each child only if non-null, so a folder with just a language yields a
            // ClientLocale holding a single Language element.
            w.write("<ClientLocale>");
                if (comIbmDni.country != null) {
                    w.write("<Country>");
                    w.write(comIbmDni.country);
                    w.write("</Country>");
                }
                if (comIbmDni.language != null) {
                    w.write("<Language>");
                    w.write(comIbmDni.language);
                    w.write("</Language>");
                }
                if (comIbmDni.variant != null) {
                    w.write("<Variant>");
                    w.write(comIbmDni.variant);
                    w.write("</Variant>");
                }
            w.write("</ClientLocale>");
        }
        
        // OU
        w.write("<OU>");
        w.write(comIbmDni.ou);
        w.write("</OU>");
        
        // Header Fields
        if (comIbmDni.hdrFields != null) {
            // Header fields are written flat at folder level with no wrapper element;
            // ExternalMessageId appears here but not in the EventStoreRequest overload.
            if (comIbmDni.hdrFields.getBusinessGroup() != null) {
                w.write("<BusinessGroup>");
                w.write(comIbmDni.hdrFields.getBusinessGroup());
                w.write("</BusinessGroup>");
            }
            if (comIbmDni.hdrFields.getMessageGroup() != null) {
                w.write("<MessageGroup>");
                w.write(comIbmDni.hdrFields.getMessageGroup());
                w.write("</MessageGroup>");
            }
            if (comIbmDni.hdrFields.getExternalMessageId() != null) {
                w.write("<ExternalMessageId>");
                w.write(comIbmDni.hdrFields.getExternalMessageId());
                w.write("</ExternalMessageId>");
            }
        }

        // Function Properties
        if (comIbmDni.properties != null) {
            w.write("<Properties>");
            // A properties object with no common part still produces an empty Properties element
            // pair.
            if (comIbmDni.properties.common != null) {
                w.write("<Common>");
                if (comIbmDni.properties.common.broker != null) {
                    w.write("<Broker>");
                    w.write(comIbmDni.properties.common.broker);
                    w.write("</Broker>");
                }
                if (comIbmDni.properties.common.queueManager != null) {
                    w.write("<QueueManager>");
                    w.write(comIbmDni.properties.common.queueManager);
                    w.write("</QueueManager>");
                }
                if (comIbmDni.properties.common.executionGroup != null) {
                    w.write("<ExecutionGroup>");
                    w.write(comIbmDni.properties.common.executionGroup);
                    w.write("</ExecutionGroup>");
                }
                if (comIbmDni.properties.common.messageFlow != null) {
                    w.write("<MessageFlow>");
                    w.write(comIbmDni.properties.common.messageFlow);
                    w.write("</MessageFlow>");
                }
                if (comIbmDni.properties.common.instance != null) {
                    w.write("<Instance>");
                    w.write(comIbmDni.properties.common.instance);
                    w.write("</Instance>");
                }
                if (comIbmDni.properties.common.schemaEvent != null) {
                    w.write("<SchemaEvent>");
                    w.write(comIbmDni.properties.common.schemaEvent);
                    w.write("</SchemaEvent>");
                }
                if (comIbmDni.properties.common.schemaConfig != null) {
                    w.write("<SchemaConfig>");
                    w.write(comIbmDni.properties.common.schemaConfig);
                    w.write("</SchemaConfig>");
                }
                if (comIbmDni.properties.common.service != null) {
                    w.write("<Service>");
                    w.write(comIbmDni.properties.common.service);
                    w.write("</Service>");
                }
                if (comIbmDni.properties.common.cosName != null) {
                    w.write("<COSName>");
                    w.write(comIbmDni.properties.common.cosName);
                    w.write("</COSName>");
                }
                if (comIbmDni.properties.common.brokerUID != null) {
                    w.write("<BrokerUID>");
                    w.write(comIbmDni.properties.common.brokerUID);
                    w.write("</BrokerUID>");
                }
                if (comIbmDni.properties.common.lastUpdate != null) {
                    w.write("<LastUpdate>");
                    w.write(comIbmDni.properties.common.lastUpdate);
                    w.write("</LastUpdate>");
                }
                if (comIbmDni.properties.common.osType != null) {
                    w.write("<OSType>");
                    w.write(comIbmDni.properties.common.osType);
                    w.write("</OSType>");
                }
                if (comIbmDni.properties.common.runtimeDir != null) {
                    w.write("<RuntimeDir>");
                    w.write(comIbmDni.properties.common.runtimeDir);
                    w.write("</RuntimeDir>");
                }
                w.write("</Common>");
            }
            w.write("</Properties>");
        }

        // Function
        if (comIbmDni.functionRequest != null || comIbmDni.functionResponse != null) {
            w.write("<Function>");

            // With a request present, its service and action names become nested element names
            // around Request and Response, e.g. service S and action A give
            // <Function><S><A><Request>..</Request></A></S></Function>; with only a response set,
            // Function holds a bare empty Response.
            if (comIbmDni.functionRequest != null) {
                // Service
                w.write("<");
                w.write(comIbmDni.functionRequest.getService());
                w.write(">");

                // Action
                w.write("<");
                w.write(comIbmDni.functionRequest.getAction());
                w.write(">");
            }
            
                // Request
                if (comIbmDni.functionRequest != null) {
                    w.write("<Request>");
                    // Only EventStoreRequest bodies are serialized; any other request type yields
                    // an empty Request element.
                    if (comIbmDni.functionRequest instanceof EventStoreRequest) {
                        EventStoreRequest eventStoreRequest = (EventStoreRequest)comIbmDni.functionRequest;
                        writeXml(w, eventStoreRequest);
                    }
                    w.write("</Request>");
                }
                
                // Response
                if (comIbmDni.functionResponse != null) {
                    // The response is written as an empty element whatever it contains.
                    w.write("<Response>");
                    w.write("</Response>");
                }
                
            // Closing tags mirror the opening ones in reverse order, action before service, so the
            // elements nest correctly.
            if (comIbmDni.functionRequest != null) {
                // Action
                w.write("</");
                w.write(comIbmDni.functionRequest.getAction());
                w.write(">");

                // Service
                w.write("</");
                w.write(comIbmDni.functionRequest.getService());
                w.write(">");
            }

            w.write("</Function>");
        }
    }

    /**
     * Writes an XML representation of this EventStoreRequest object to the given
     * writer.
     */
    public static final void writeXml (Writer w, EventStoreRequest request)
                throws IOException {

        // TimeStamp
        w.write("<TimeStamp dnidt='dateTime'>");
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared;
        // setting UTC makes the text independent of the JVM default zone, e.g. an instant at
        // 09:30:00.750 UTC renders with time part T09:30:00.
        DateFormat format = new SimpleDateFormat(ISO_DATETIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_UTC));
        String timestamp = format.format(request.data.getDate());
        w.write(timestamp);
        w.write("</TimeStamp>");

        // EventId
        {
            w.write("<EventId>");
            // EventId and OU are written unconditionally, so the event data must carry both; the
            // remaining elements are optional and skipped when null.
            w.write(request.data.getEventId().getMessageCode(null).getCode());
            w.write("</EventId>");
        }
        
        // OU
        {
            w.write("<OU>");
            w.write(request.data.getOu());
            w.write("</OU>");
        }
        
        // Service
        if (request.data.getService() != null) {
            w.write("<Service>");
            w.write(request.data.getService());
            w.write("</Service>");
        }

        // SystemId
        if (request.data.getSystemId() != null) {
            w.write("<SystemId>");
            w.write(request.data.getSystemId());
            w.write("</SystemId>");
        }

        // ComponentName
        if (request.data.getComponent() != null) {
            w.write("<ComponentName>");
            w.write(request.data.getComponent());
            w.write("</ComponentName>");
        }

        // MessageFlow
        if (request.messageFlow != null) {
            w.write("<MessageFlow>");
            w.write(request.messageFlow);
            w.write("</MessageFlow>");
        }

        // ExecutionGroup
        if (request.executionGroup != null) {
            w.write("<ExecutionGroup>");
            w.write(request.executionGroup);
            w.write("</ExecutionGroup>");
        }

        // Broker
        if (request.broker != null) {
            w.write("<Broker>");
            w.write(request.broker);
            w.write("</Broker>");
        }

        // HeaderFields
        if (request.data.getHeaderFields() != null) {
            // Only business and message group are taken from the header fields here.
            if (request.data.getHeaderFields().getBusinessGroup() != null) {
                w.write("<BusinessGroup>");
                w.write(request.data.getHeaderFields().getBusinessGroup());
                w.write("</BusinessGroup>");
            }

            if (request.data.getHeaderFields().getMessageGroup() != null) {
                w.write("<MessageGroup>");
                w.write(request.data.getHeaderFields().getMessageGroup());
                w.write("</MessageGroup>");
            }
        }

        // SearchKey
        if (request.data.getSearchKey() != null) {
            w.write("<SearchKey>");
            w.write(request.data.getSearchKey());
            w.write("</SearchKey>");
        }

        // Parameters
        if (request.data.getParameters() != null) {
            // Parameters become positional elements numbered from 1, e.g. {"abc", 42} yields
            // <Parameter1>abc</Parameter1><Parameter2>42</Parameter2>.
            for (int i=0; i<request.data.getParameters().length; i++) {
                String name = "Parameter" + (i + 1);
                Object value = request.data.getParameters()[i];
                // Non-String values are rendered with toString, so a null element throws
                // NullPointerException; elements must be non-null.
                String strValue = (value instanceof String) ? (String)value : value.toString();
                w.write("<");
                w.write(name);
                w.write(">");
                w.write(strValue);
                w.write("</");
                w.write(name);
                w.write(">");
            }
        }
    }
}
