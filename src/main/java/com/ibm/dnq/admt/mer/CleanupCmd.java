/*
 * Deletes outdated messages from one queue of one org unit in a message database and can also mark
 * their warehouse records "Disposed" through a per-org-unit view. execute drives everything in a
 * fixed order. initConfig merges command-line values into the properties and fills the shared
 * fields: cutoff timestamp, queue, rehearse flag and debug flags. buildSqlStatements then turns
 * those fields into SQL, getConnection opens a connection with autocommit off, and countMessages
 * decides whether performCleanup runs at all. performCleanup deletes the selected rows in batches
 * of commits. In rehearse mode the connection is read-only and rows are only logged as "would
 * delete". The run's result is the exitCode field: 8 for an invalid argument, 12 for a database or
 * other failure.
 */
package com.ibm.dnq.admt.mer;

import com.ibm.dnp.admt.AdmToolCmdBase;
import com.ibm.dnp.admt.AdmToolCmdDesc;
import com.ibm.dnp.admt.AdmToolCmdEnv;
import com.ibm.dnp.admt.AdminToolMessages;
import com.ibm.dnp.admt.common.ArgumentDesc;
import com.ibm.dnp.admt.common.CLIArguments;
import com.ibm.dnp.admt.common.CommonUtils;
import com.ibm.dnp.admt.common.ComponentFlags;
import com.ibm.dnp.admt.common.JDBCUtils;
import com.ibm.dnp.admt.common.Reporting;
import com.ibm.dnp.admt.common.StatementBuilder;
import com.ibm.dnp.admt.common.WBIFNAttributes;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.use.SafeDateFormat;
import com.ibm.dnp.util.model.QueueType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * This class implements the ER Cleanup command.
 * 
 */
public class CleanupCmd extends AdmToolCmdBase {
    /**
     * Used as the source class name in every logp, entering and exiting call.
     */
    private static final String CLASS = CleanupCmd.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS);

    /**
     * Shared formatter for the cutoff message: date, a space, then the time with milliseconds.
     */
    private static final SafeDateFormat TIMESTAMP_FORMAT = new SafeDateFormat(
            "yyyy-MM-dd' 'HH:mm:ss.SSS");

    /**
     * initConfig writes command-line overrides under the cleanup prefix before MerUtils.initialize
     * reads the properties under the wider prefix.
     */
    private static final String DNQ_MER_PROPERTY_PREFIX = "dnq.adm.mer.";
    private static final String DNQ_CLEANUP_PROPERTY_PREFIX = "dnq.adm.mer.cleanup.";

    /**
     * The warehouse view name is this prefix followed by the org unit, so org unit "X1" gives view
     * DNIV_MWH_X1.
     */
    public static final String MWH_VIEW_PREFIX = "DNIV_MWH_";
    public static final String MWH_OWNER_MER = "ComIbmDnqER";
    public static final String MWH_STATUS_DISPOSED = "Disposed";

    /**
     * The components requested from the environment for a normal run; getFlags returns this same
     * set unless help was asked for.
     */
    protected static final EnumSet<ComponentFlags> FLAGS = EnumSet
            .noneOf(ComponentFlags.class);

    static {
        FLAGS.add(ComponentFlags.WMQ);
        FLAGS.add(ComponentFlags.JDBC);
        FLAGS.add(ComponentFlags.LOGGING);
        FLAGS.add(ComponentFlags.WBIFN);
        FLAGS.add(ComponentFlags.EVENT);
        FLAGS.add(ComponentFlags.MWH);
    }

    protected WBIFNAttributes wbifn;
    /**
     * Filled by MerUtils.initialize and the queue settings in initConfig; buildSqlStatements and
     * performCleanup read it later.
     */
    protected MerAttributes mer = new MerAttributes();
    protected boolean debug;
    protected boolean debugNoEvents;

    /**
     * Both are set from one clock reading in initConfig. The start time is written into every
     * updated warehouse record, and the cutoff separates outdated messages from current ones.
     */
    protected Timestamp cleanupStartTime;
    protected Timestamp cleanupPeriodCutoff;

    /**
     * Raised to 8 for invalid arguments and to 12 for database failures. execute turns any other
     * LocException into 12.
     */
    protected int exitCode = 0;
    /**
     * The calendar taken from the first StatementBuilder. It is passed with the warehouse
     * timestamp so the time is stored in that builder's zone.
     */
    protected Calendar utcCalendar;
    protected StatementBuilder sqlCountMsgsTotal;
    protected StatementBuilder sqlCountMsgsOutdated;
    protected StatementBuilder sqlSelectMessages;
    /**
     * One delete statement per extra table, each with a single id parameter. performCleanup
     * prepares them on first use.
     */
    protected EnumMap<MerDB.Table, String> sqlDeleteExtra_1;
    protected String sqlUpdateMwhEntry_2;
    protected String sqlSelectMwhEntry_1;

    /**
     * Replaced with a fresh instance at the start of each performCleanup call.
     */
    protected Tracker statistics;

    /**
     * Plain counters for one cleanup pass: deleted (or would-be deleted) rows, warehouse updates
     * that hit a row, and commits.
     */
    protected static class Tracker {
        public int deletions;
        public int updates;
        public int commits;

        public void trackDeletion() {
            deletions++;
        }

        public void trackUpdate() {
            updates++;
        }

        public void trackCommit() {
            commits++;
        }
    }

    // ************************************************************************
    // REGION: properties and constants
    // ************************************************************************

    public String getTraceComponent() {
        return "DNQA";
    }

    // ************************************************************************
    // REGION: command methods
    // ************************************************************************

    @Override
    protected String getHelpFilePath() {
        return "/txt/mer.cleanup.txt";
    }

    /**
     * When help is requested no components are needed, so the environment can skip connecting to
     * the database and queues just to print usage.
     */
    public EnumSet<ComponentFlags> getFlags(CLIArguments args) {
        if (args.containsKey("h") || args.containsKey("help")
                || args.containsKey("?")) {
            // if only -h/-help/-? was specified, don't need component flags
            return EnumSet.noneOf(ComponentFlags.class);
        }
        return FLAGS;
    }

    /**
     * Help skips validation entirely, so a help call is not rejected for missing queue or org unit
     * arguments.
     */
    public void validateArguments(CLIArguments args,
            Map<String, ArgumentDesc> argDescMap) throws LocException {
        if (args.get("h") != null || args.get("help") != null
                || args.get("?") != null) {
            return; // help requested, no arguments to validate
        }

        // Both the long and short spellings are registered (rehearse/r, commitcount/cc,
        // trackingcount/tc), so either form passes validation; initConfig prefers the long one
        // when both are given.
        argDescMap.put("q", ArgumentDesc.M_STRING);
        argDescMap.put("qt", ArgumentDesc.O_STRING);
        argDescMap.put("ou", ArgumentDesc.M_STRING);
        argDescMap.put("rehearse", ArgumentDesc.O_FLAG);
        argDescMap.put("r", ArgumentDesc.O_FLAG);
        argDescMap.put("mwh", ArgumentDesc.O_YES_NO);
        argDescMap.put("period", ArgumentDesc.O_STRING);
        argDescMap.put("commitcount", ArgumentDesc.O_INTEGER);
        argDescMap.put("cc", ArgumentDesc.O_INTEGER);
        argDescMap.put("trackingcount", ArgumentDesc.O_INTEGER);
        argDescMap.put("tc", ArgumentDesc.O_INTEGER);

        // required parameters for required modules
        env.validateArguments(args, argDescMap);
    }

    /**
     * Only stores the environment's attributes here. The file logger is fetched later, from
     * execute, because help output does not need it.
     */
    @Override
    public void initialize(AdmToolCmdDesc cmdDesc, AdmToolCmdEnv env) {
        super.initialize(cmdDesc, env);
        wbifn = env.getWBIFNAttributes();
        // file logger is initialized in execute()
    }

    protected void initFileLogger() {
        fileLogger = env.getFileLogger();
    }

    /**
     * Runs the whole command and returns the exit code instead of throwing on LocException.
     * Example: an invalid period sets exitCode to 8 in initConfig, so the catch keeps 8; a failure
     * raised while exitCode is still 0 becomes 12.
     */
    public int execute(CLIArguments args) throws Exception {
        final String METHOD = "execute";
        LOGGER.entering(CLASS, METHOD, new Object[] { args });
        try {
            // Help is checked the same way as in getFlags and validateArguments, so no
            // configuration or database work happens.
            if (args.get("h") != null || args.get("help") != null
                    || args.get("?") != null) {
                printUsage();
            } else {
                initFileLogger();
                initConfig(args);
                env.logProperties();
                // initConfig must run first, because the statements embed the queue name, queue
                // type and cutoff it sets.
                buildSqlStatements();
                // In rehearse mode the connection is read-only, which matches buildSqlStatements
                // leaving out "for update".
                Connection con = getConnection(mer.isRehearse());
                MessageCounts counts;
                // If counting fails the connection is closed here before rethrowing, since
                // performCleanup, which would otherwise clean it up, is never reached.
                try {
                    counts = countMessages(con);
                } catch (LocException countx) {
                    closeConnection(con);
                    throw countx;
                }
                LocMessage lm;
                // log queue information, the queue might be empty
                if (counts.outdated == 0) {
                    closeConnection(con);
                    lm = new LocMessageImpl(
                            AdminMerMessages.NO_OUTDATED_MSGS_IN_QUEUE_3,
                            new Object[] { mer.getMerQueueName(),
                                    wbifn.getOu(),  String.valueOf(counts.total) });
                    LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
                    System.out.println(lm.format(null));
                    fileLogger.log(lm);
                    storeEvent(newEventData(lm));
                } else {
                    lm = new LocMessageImpl(
                            AdminMerMessages.START_CLEANUP_3,
                            new Object[] { mer.getMerQueueName(),
                                    wbifn.getOu(), String.valueOf(counts.total) });
                    LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
                    System.out.println(lm.format(null));
                    fileLogger.log(lm);
                    storeEvent(newEventData(lm));
                    lm = new LocMessageImpl(
                            AdminMerMessages.OUTDATED_MESSAGE_COUNT_1,
                            new Object[] { String.valueOf(counts.outdated) });
                    LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
                    System.out.println(lm.format(null));
                    fileLogger.log(lm);
                    // The hook is installed just before deleting, so an interrupted run rolls back
                    // only the batch not yet committed.
                    installShutdownHook(con);
                    int count = performCleanup(con);
                    lm = new LocMessageImpl(
                            AdminMerMessages.END_CLEANUP_3,
                            new Object[] { mer.getMerQueueName(),
                                    wbifn.getOu(), String.valueOf(count) });
                    LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
                    System.out.println(lm.format(null));
                    fileLogger.log(lm);
                    storeEvent(newEventData(lm));
                }
                // Old messages that are being routed or locked were not deleted. These notes tell
                // the operator why they remain.
                if (counts.routing > 0) {
                    lm = new LocMessageImpl(
                            AdminMerMessages.FOUND_MESSAGES_BEING_ROUTED_1,
                            new Object[] { String.valueOf(counts.routing) });
                    LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
                    System.out.println(lm.format(null));
                    fileLogger.log(lm);
                    storeEvent(newEventData(lm));
                }
                if (counts.locked > 0) {
                    lm = new LocMessageImpl(
                            AdminMerMessages.FOUND_LOCKED_MESSAGES_1,
                            new Object[] { String.valueOf(counts.locked) });
                    LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
                    System.out.println(lm.format(null));
                    fileLogger.log(lm);
                    storeEvent(newEventData(lm));
                }
            }
        } catch (LocException lx) {
            // Keeps a code already raised to 8 or 12 and turns any lower one into 12.
            if (exitCode <= 4) {
                exitCode = 12;
            }
            System.out.println(lx.format(null));
            fileLogger.log(lx, lx);
        }
        LOGGER.exiting(CLASS, METHOD, Integer.valueOf(exitCode));
        return exitCode;
    }

    /**
     * Builds a fresh event stamped with the current time and org unit. A null message leaves the
     * event id and parameters unset.
     */
    protected EventData newEventData(LocMessage lm) {
        Date now = new Date();
        EventData data = new EventData();
        data.setComponent("DNQA");
        data.setDate(now);
        data.setLogDate(now);
        data.setOu(wbifn.getOu());
        data.setSearchKey("admt");
        data.setService("admt");
        if (lm != null) {
            data.setEventId(lm.getMessageConst());
            data.setParameters(lm.getArguments());
        }
        return data;
    }

    /**
     * With the debug.noEvents property set, events are silently skipped, but the log lines around
     * each call still appear.
     */
    protected void storeEvent(EventData data) throws LocException {
        final String METHOD = "storeEvent";
        if (!debugNoEvents) {
            env.getEventHandler().store(wbifn.getOu(), data, false);
        }
    }

    // ************************************************************************
    // REGION: initialization and setup methods
    // ************************************************************************

    protected void initConfig(CLIArguments args) throws LocException {
        final String METHOD = "initConfig";
        LOGGER.entering(CLASS, METHOD);

        // Override props with provided command line attributes:
        String value;
        // Command-line values are written into props before MerUtils.initialize reads them, so
        // they take precedence over configured values.
        String period = args.get("period");
        if (period != null) {
            props.put(DNQ_CLEANUP_PROPERTY_PREFIX + "cleanupPeriod", period);
        }
        String mwhUpdate = args.get("mwh");
        if (mwhUpdate != null) {
            props.put(DNQ_CLEANUP_PROPERTY_PREFIX + "mwhTable.update",
                    mwhUpdate);
        }
        // The long name wins: if both commitcount and cc are given, cc is ignored.
        String batchCommitCount = args.get("commitcount");
        if (batchCommitCount == null) {
            batchCommitCount = args.get("cc");
        }
        if (batchCommitCount != null) {
            props.put(DNQ_CLEANUP_PROPERTY_PREFIX + "batchCommitCount",
                    batchCommitCount);
        }
        String batchTrackingCount = args.get("trackingcount");
        if (batchTrackingCount == null) {
            batchTrackingCount = args.get("tc");
        }
        if (batchTrackingCount != null) {
            props.put(DNQ_CLEANUP_PROPERTY_PREFIX + "batchTrackingCount",
                    batchTrackingCount);
        }

        // From here on the mer attributes, not the raw arguments, hold period, commit count,
        // tracking count and warehouse-update settings.
        MerUtils.initialize(mer, DNQ_MER_PROPERTY_PREFIX, props,
                env.getRawProperties());
        // A batch size below 1 is rejected, so performCleanup's commit test always uses a positive
        // count.
        if (mer.getCommitCount() < 1) {
            exitCode = 8;
            CommonUtils.failInvalidArgument("commitcount", batchCommitCount);
        }
        // The debug flags come only from properties. A missing or non-"true" value leaves debug
        // off.
        final String PN_DEBUG = DNQ_CLEANUP_PROPERTY_PREFIX + "debug";
        String val = props.getProperty(PN_DEBUG); // not yet supported as a
                                                  // command argument
        debug = val != null && Boolean.parseBoolean(val);

        final String PN_DEBUG_NO_EVENTS = DNQ_CLEANUP_PROPERTY_PREFIX + "debug.noEvents"; 
        val = props.getProperty(PN_DEBUG_NO_EVENTS); // not yet supported as a
                                                  // command argument
        debugNoEvents = val != null && Boolean.parseBoolean(val);

        // determine cleanup period
        // we've _either_ got a default or what was specified on cmd line

        value = mer.getPeriod();
        // A period that periodToMillis cannot convert is logged and reported as an invalid
        // argument with exit code 8.
        long periodms = 0L;
        try {
            periodms = CommonUtils.periodToMillis(value);
        } catch (Exception x) {
            LOGGER.logp(Level.CONFIG, CLASS, "initConfig", "period", x);
            fileLogger.log(Reporting.RLevel.DEFAULT, "period", x);
            exitCode = 8;
            CommonUtils.failInvalidArgument("period", value);
        }
        // Start time and cutoff share one clock reading. Example: if the period converts to
        // 86,400,000 ms, the cutoff is exactly one day before the start time.
        long now = System.currentTimeMillis();
        cleanupStartTime = new Timestamp(now);
        cleanupPeriodCutoff = new Timestamp(now - periodms);

        LocMessage lm;
        lm = new LocMessageImpl(AdminMerMessages.CUTOFF_TIMESTAMP_1,
                new Object[] { TIMESTAMP_FORMAT.format(cleanupPeriodCutoff) });
        LOGGER.logp(Level.INFO, CLASS, "initConfig", lm.format(null));
        fileLogger.log(lm);

        // determine queue and queue type
        // (CLI is required to specify it)
        mer.setMerQueueName(args.get("q"));
        // Queue type is optional. A single letter is upper-cased and looked up by character, for
        // example "t" becomes 'T'. A longer value is matched against the enum name, for example
        // "template" becomes TEMPLATE.
        value = args.get("qt");
        if (value != null) {
            if (value.length() == 1) {
                mer.setMerQueueType(QueueType
                        .get(Character.toUpperCase(value.charAt(0))));
            } else {
                // valueOf throws on an unknown name; treating that as null sends it to the same
                // invalid-argument path as an unknown letter.
                try {
                    mer.setMerQueueType(QueueType.valueOf(value.toUpperCase()));
                } catch (RuntimeException rtx) {
                    mer.setMerQueueType(null);
                }
            }
            if (mer.getMerQueueType() == null) {
                exitCode = 8;
                CommonUtils.failInvalidArgument("qt", value);
            }
        }
        // This message calls name() on the queue type, so a type must be set by this point, either
        // from qt or from the settings loaded above.
        lm = new LocMessageImpl(AdminMerMessages.CLEANUP_TARGET_INFO_3,
                new Object[] { wbifn.getOu(), mer.getMerQueueName(),
                        mer.getMerQueueType().name() });
        LOGGER.logp(Level.INFO, CLASS, "initConfig", lm.format(null));
        fileLogger.log(lm);

        // determine rehearse mode (CLI)
        value = args.get("rehearse");
        // Rehearse mode is only a flag: its presence turns it on, and no value is read.
        if (value == null) {
            value = args.get("r");
        }
        if (value != null) {
            mer.setRehearse(true);
            lm = new LocMessageImpl(AdminMerMessages.REHEARSAL_MODE_0);
            LOGGER.logp(Level.INFO, CLASS, "initConfig", lm.format(null));
            fileLogger.log(lm);
        }

        LOGGER.exiting(CLASS, METHOD);
    }

    /**
     * Close failures are only logged at FINE so they do not hide the error or result that led to
     * the close.
     */
    private void closeConnection(Connection con) {
        try {
            con.close();
        } catch (SQLException sqlx) {
            LOGGER.logp(Level.FINE, CLASS, "closeConnection", "close failed", sqlx);
        }
    }

    /**
     * On JVM shutdown, for example after an interrupt during a long run, any open transaction is
     * rolled back and the connection closed, so only batches already committed remain deleted.
     */
    protected void installShutdownHook(final Connection con) {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                final String METHOD = "<ShutdownHook>";
                if (con != null)
                    try {
                        // If cleanup already finished and the connection was closed, the hook does
                        // nothing.
                        if (!con.isClosed()) {
                            con.rollback();
                            LocMessage lm = new LocMessageImpl(
                                    AdminMerMessages.CLEANUP_SHUTDOWN_0);
                            LOGGER.logp(Level.INFO, CLASS, METHOD,
                                    lm.format(null));
                            System.out.println(lm.format(null));
                            fileLogger.log(lm);
                            con.close();
                        }
                    } catch (SQLException e) {
                        LocMessage lm = new LocMessageImpl(
                                AdminMerMessages.CLEANUP_CLOSING_CONNECTION_ERROR_0);
                        LOGGER.logp(Level.SEVERE, CLASS, METHOD, lm.format(null));
                        System.out.println(lm.format(null));
                        fileLogger.log(lm);
                    }
            }
        });
    }

   /**
    * Builds every statement used later from the fields set by initConfig. The SQL text and the
    * parameter values are fixed here, so this must run after initConfig and before countMessages
    * and performCleanup.
    */
   protected void buildSqlStatements() {
        final String METHOD = "buildSqlStatements";

        StatementBuilder stmt = new StatementBuilder();
        // This calendar is kept for the warehouse timestamp parameter in performCleanup.
        utcCalendar = stmt.getCalendar();
        StringBuilder sb = stmt.sql();
        // Total count: all messages of this org unit, queue and queue type whose Routing is 'A',
        // whatever their age, read with the uncommitted-read clause.
        sb.append("select count(*)").append(" from ")
                .append(mer.getMsgTableSchema()).append(".")
                .append(MerDB.Table.MESSAGES.denom()).append(" where ")
                .append(MerDB.Messages.OrgUnit.denom()).append("=? and ")
                .append(MerDB.Messages.Queue.denom()).append("=? and ")
                .append(MerDB.Messages.QueueType.denom()).append("=? and ")
                .append(MerDB.Messages.Routing.denom())
                .append("='A'").append(" with UR");
        // Parameter order must match the placeholders: org unit, queue name, then the queue type's
        // character.
        stmt.add(new StatementBuilder.SqlParam(wbifn.getOu()));
        stmt.add(new StatementBuilder.SqlParam(mer.getMerQueueName()));
        stmt.add(new StatementBuilder.SqlParam(String.valueOf(mer.getMerQueueType().getTypeChar())));
        sqlCountMsgsTotal = stmt;
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CLASS, METHOD, "[sqlCountMsgsTotal] "
                    + sqlCountMsgsTotal);
        }
        if (debug) {
            fileLogger.log(Reporting.RLevel.DEBUG, "[sqlCountMsgsTotal] "
                    + sqlCountMsgsTotal);
        }

        stmt = new StatementBuilder();
        sb = stmt.sql();
        // Groups rows older than the cutoff by Routing and LockUser. countMessages then splits
        // each group's count into outdated, routing or locked.
        sb.append("select count(*),").append(MerDB.Messages.Routing.denom())
                .append(",").append(MerDB.Messages.LockUser.denom())
                .append(" from ").append(mer.getMsgTableSchema()).append(".")
                .append(MerDB.Table.MESSAGES.denom()).append(" where ")
                .append(MerDB.Messages.OrgUnit.denom()).append("=? and ")
                .append(MerDB.Messages.Queue.denom()).append("=? and ")
                .append(MerDB.Messages.QueueType.denom()).append("=? and ")
                .append(MerDB.Messages.StoreTime.denom()).append("<?")
                .append(" group by ").append(MerDB.Messages.Routing.denom())
                .append(",").append(MerDB.Messages.LockUser.denom())
                .append(" with UR");
        stmt.add(new StatementBuilder.SqlParam(wbifn.getOu()));
        stmt.add(new StatementBuilder.SqlParam(mer.getMerQueueName()));
        stmt.add(new StatementBuilder.SqlParam(String.valueOf(mer.getMerQueueType().getTypeChar())));
        stmt.add(StatementBuilder.SqlParam.forTimestamp(cleanupPeriodCutoff));
        sqlCountMsgsOutdated = stmt;
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CLASS, METHOD, "[sqlCountMsgsOutdated] "
                    + sqlCountMsgsOutdated);
        }
        if (debug) {
            fileLogger.log(Reporting.RLevel.DEBUG, "[sqlCountMsgsOutdated] "
                    + sqlCountMsgsOutdated);
        }

        stmt = new StatementBuilder();
        sb = stmt.sql();
        // Selects only rows that can be deleted: Routing 'A', no lock user and stored before the
        // cutoff. Id, external id and domain are read for the dependent deletes and the warehouse
        // update.
        sb.append("select ").append(MerDB.Messages.ID.denom()).append(",")
                .append(MerDB.Messages.ExternalID.denom()).append(",")
                .append(MerDB.Messages.MsgDomain.denom()).append(" from ")
                .append(mer.getMsgTableSchema()).append(".")
                .append(MerDB.Table.MESSAGES.denom()).append(" where ")
                .append(MerDB.Messages.OrgUnit.denom()).append("=? and ")
                .append(MerDB.Messages.Queue.denom()).append("=? and ")
                .append(MerDB.Messages.QueueType.denom()).append("=? and ")
                .append(MerDB.Messages.Routing.denom()).append("='A' and ")
                .append(MerDB.Messages.LockUser.denom()).append(" is null and ")
                .append(MerDB.Messages.StoreTime.denom()).append("<?");
        stmt.add(new StatementBuilder.SqlParam(wbifn.getOu()));
        stmt.add(new StatementBuilder.SqlParam(mer.getMerQueueName()));
        stmt.add(new StatementBuilder.SqlParam(String.valueOf(mer.getMerQueueType().getTypeChar())));
        stmt.add(StatementBuilder.SqlParam.forTimestamp(cleanupPeriodCutoff));
        // Outside rehearse mode the rows are locked for update so the cursor can delete them. A
        // read-only rehearsal does not lock them.
        if (!mer.isRehearse()) {
            sb.append(" for update");
        }
        // This isolation clause is appended after "for update", so the order of these two appends
        // matters for the SQL text.
        sb.append(" with CS");
        sqlSelectMessages = stmt;
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CLASS, METHOD, "[sqlSelectMessages] "
                    + sqlSelectMessages);
        }
        if (debug) {
            fileLogger.log(Reporting.RLevel.DEBUG, "[sqlSelectMessages] "
                    + sqlSelectMessages);
        }

        // Builds a "delete ... where <id column>=?" statement for every table except MESSAGES,
        // whose rows are deleted through the cursor instead.
        sqlDeleteExtra_1 = new EnumMap<MerDB.Table, String>(MerDB.Table.class);
        sb = new StringBuilder(120);
        for (MerDB.Table table : MerDB.Table.values()) {
            if (table == MerDB.Table.MESSAGES) {
                continue;
            }
            // MSGDESC rows are deleted only for template queues, so that statement exists only
            // when the queue type is TEMPLATE.
            if (table == MerDB.Table.MSGDESC
                    && mer.getMerQueueType() != QueueType.TEMPLATE) {
                continue;
            }
            sb.setLength(0);
            sb.append("delete from ").append(mer.getMsgTableSchema())
                    .append(".").append(table.denom()).append(" where ")
                    .append(table.getIDColumnName()).append("=?");
            String sql = sb.toString();
            sqlDeleteExtra_1.put(table, sql);
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.logp(Level.FINE, CLASS, METHOD, "[sqlDeleteExtra_1] "
                        + sql);
            }
            if (debug) {
                fileLogger.log(Reporting.RLevel.DEBUG, "[sqlDeleteExtra_1] " + sql);
            }
        }

        // Without warehouse updates the two warehouse statements stay null. performCleanup
        // prepares them only when the same flag is set.
        if (!mer.isMwhUpdate()) {
            return;
        }

        stmt = new StatementBuilder();
        sb = stmt.sql();
        // Sets a record to Disposed only if it belongs to this component and is not already
        // Disposed. A zero update count therefore needs the diagnostic select below.
        sb.append("update ").append(wbifn.getMwhTableSchema()).append(".")
                .append(MWH_VIEW_PREFIX).append(wbifn.getOu())
                .append(" set MWH_MSG_STATUS='").append(MWH_STATUS_DISPOSED)
                .append("', GMT_TMSTMP=?").append(" where MWH_WMQI_MSG_ID=?")
                .append(" and MWH_EXT_IDENTIFIER='").append(MWH_OWNER_MER)
                .append("'").append(" and MWH_MSG_STATUS<>'")
                .append(MWH_STATUS_DISPOSED).append("'");
        sqlUpdateMwhEntry_2 = sb.toString();
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CLASS, METHOD, "[sqlUpdateMwhEntry_2] "
                    + sqlUpdateMwhEntry_2);
        }
        if (debug) {
            fileLogger
                    .log(Reporting.RLevel.DEBUG, "[sqlUpdateMwhEntry_2] " + sqlUpdateMwhEntry_2);
        }

        stmt = new StatementBuilder();
        sb = stmt.sql();
        // Reads owner and status for a warehouse id so performCleanup can explain why the update
        // touched no row.
        sb.append("select MWH_EXT_IDENTIFIER,MWH_MSG_STATUS from ")
                .append(wbifn.getMwhTableSchema()).append(".")
                .append(MWH_VIEW_PREFIX).append(wbifn.getOu())
                .append(" where MWH_WMQI_MSG_ID=?");
        sqlSelectMwhEntry_1 = sb.toString();
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CLASS, METHOD, "[sqlSelectMwhEntry_1] "
                    + sqlSelectMwhEntry_1);
        }
        if (debug) {
            fileLogger
                    .log(Reporting.RLevel.DEBUG, "[sqlSelectMwhEntry_1] " + sqlSelectMwhEntry_1);
        }
    }

    /**
     * Opens a connection from the configured data source. Any SQLException is turned into a
     * database-access LocException with exit code 12.
     */
    protected Connection getConnection(boolean readOnly) throws LocException {
        final String METHOD = "getConnection";

        DataSource ds = JDBCUtils.getDataSource2(env.getJDBCAttributes());
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CLASS, METHOD, "data source " + ds);
        }
        if (debug) {
            fileLogger.log(Reporting.RLevel.DEBUG, "data source " + ds);
        }

        try {
            Connection con = ds.getConnection();
            // Autocommit is off, so deletions are committed only by performCleanup's batch and
            // final commits, and the shutdown hook's rollback has something to undo.
            con.setAutoCommit(false);
            if (readOnly)
                con.setReadOnly(true);
            return con;
        } catch (SQLException sqlx) {
            LocException lx;
            lx = new LocException(AdminMerMessages.COULD_NOT_ACCESS_DATABASE_1,
                    new Object[] { JDBCUtils.sqlExceptionToHint(sqlx) }, sqlx);
            LOGGER.logp(Level.SEVERE, CLASS, METHOD, lx.format(null));
            exitCode = 12;
            throw lx;
        }
    }

    /**
     * Results of countMessages. total counts deletable-routing messages of any age; the other
     * three split the messages older than the cutoff.
     */
    public static class MessageCounts {
        public int total;
        public int outdated;
        public int routing;
        public int locked;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(120);
            String cn = getClass().getName();
            // Keeps only the part after the last dot, for example "CleanupCmd$MessageCounts" for
            // this nested class.
            cn = cn.substring(cn.lastIndexOf('.') + 1);
            sb.append(cn).append("(total:").append(total).append(",outdated:")
                    .append(outdated).append(",routing:").append(routing)
                    .append(",locked:").append(locked).append(")");
            return sb.toString();
        }
    }

    /**
     * Runs the two count queries and commits after each to end the read transaction. A
     * SQLException becomes a database-access LocException with exit code 12, and statement and
     * result set are released in finally.
     */
    protected MessageCounts countMessages(Connection con) throws LocException {
        final String METHOD = "countMessages";

        MessageCounts result = new MessageCounts();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sqlCountMsgsTotal.sql().toString());
            sqlCountMsgsTotal.provideParams(ps);
            rs = ps.executeQuery();
            if (rs.next()) {
                result.total = rs.getInt(1);
            }
            rs.close();
            ps.close();
            // The first result set and statement are closed explicitly before the variables are
            // reused, because finally only cleans up the last pair.
            con.commit();

            ps = con.prepareStatement(sqlCountMsgsOutdated.sql().toString());
            sqlCountMsgsOutdated.provideParams(ps);
            rs = ps.executeQuery();
            while (rs.next()) {
                int count = rs.getInt(1);
                String routing = rs.getString(2);
                String lockuser = rs.getString(3);
                // Example: groups (5,'A',null), (2,'A',some user), (3,'R',null) give outdated 5,
                // locked 2 and routing 3. Any Routing other than 'A', including null, counts as
                // routing.
                if (!"A".equals(routing)) {
                    result.routing += count;
                } else {
                    if (lockuser != null) {
                        result.locked += count;
                    } else {
                        result.outdated += count;
                    }
                }
            }
            rs.close();
            ps.close();
            con.commit();
        } catch (SQLException sqlx) {
            LocException lx;
            lx = new LocException(AdminMerMessages.COULD_NOT_ACCESS_DATABASE_1,
                    new Object[] { JDBCUtils.sqlExceptionToHint(sqlx) }, sqlx);
            LOGGER.logp(Level.SEVERE, CLASS, METHOD, lx.format(null));
            exitCode = 12;
            throw lx;
        } finally {
            JDBCUtils.jdbcCleanup(ps, rs);
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.logp(Level.FINER, CLASS, METHOD, String.valueOf(result));
        }
        if (debug) {
            fileLogger.log(Reporting.RLevel.DEBUG, String.valueOf(result));
        }
        return result;
    }

    // ************************************************************************
    // REGION: cleanup methods
    // ************************************************************************

    protected int performCleanup(Connection con) throws LocException {
        // Walks the select cursor and deletes each message, its dependent rows and, if enabled,
        // its warehouse status. It commits every commit-count rows and once at the end, and
        // returns the number of rows counted through the final commit. In rehearse mode that
        // number is how many would have been deleted.
        final String METHOD = "performCleanup";

        LocMessage lm = null;
        PreparedStatement psmer = null;
        PreparedStatement psmwhu = null;
        PreparedStatement psmwhs = null;
        ResultSet rs = null;
        EnumMap<MerDB.Table, PreparedStatement> psx = new EnumMap<MerDB.Table, PreparedStatement>(
                MerDB.Table.class);

        int counter = 0;
        int committed = 0;
        LocException lx = null;
        try {
            // The cursor must be updatable for deleteRow. It must also survive commits, because
            // intermediate commits happen while it is still being read.
            psmer = con.prepareStatement(sqlSelectMessages.sql().toString(),
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE,
                    ResultSet.HOLD_CURSORS_OVER_COMMIT);
            sqlSelectMessages.provideParams(psmer);
            // The update statement is prepared only outside rehearse mode, and it is used only
            // under the same condition further down.
            if (mer.isMwhUpdate()) {
                if (!mer.isRehearse()) {
                    psmwhu = con.prepareStatement(sqlUpdateMwhEntry_2);
                }
                psmwhs = con.prepareStatement(sqlSelectMwhEntry_1);
            }
            statistics = new Tracker();
            rs = psmer.executeQuery();
            // A progress line is printed before processing the next row whenever the count so far
            // is a positive multiple of the tracking count. Example: with tracking count 1000,
            // reports appear when 1000, 2000, … rows have been handled. A tracking count of 0 or
            // less disables them.
            while (rs.next()) {

                // print out progress report each n entries
                if (mer.getTrackingCount()
                        > 0
                        && counter % mer.getTrackingCount() == 0
                        && counter > 0) {
                    lm = new LocMessageImpl(
                            AdminMerMessages.PROGRESS_REPORT_1,
                            new Object[] { String.valueOf(counter) });
                    LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
                    System.out.println(lm.format(null));
                    fileLogger.log(lm);
                }

                // The counter includes rehearsed rows, so the final count and progress reports
                // work in both modes.
                counter++;

                // Column order follows the select: id, external id as bytes (the warehouse key),
                // message domain.
                long msgid = rs.getLong(1);
                byte[] mwhid = rs.getBytes(2);
                String msgdom = rs.getString(3);

                statistics.trackDeletion();

                // Rehearsal only logs each row. No delete, warehouse update or batch commit
                // happens, and the cursor is read-only.
                if (mer.isRehearse()) {
                    lm = new LocMessageImpl(
                            AdminMerMessages.WOULD_DELETE_MESSAGE_1,
                            new Object[] { String.valueOf(msgid) });
                    LOGGER.logp(Level.FINER, CLASS, METHOD, lm.format(null));
                    fileLogger.log(Reporting.RLevel.DEFAULT, lm);
                } else {

                    lm = new LocMessageImpl(AdminMerMessages.DELETE_MESSAGE_1,
                            new Object[] { String.valueOf(msgid) });
                    LOGGER.logp(Level.FINER, CLASS, METHOD, lm.format(null));
                    fileLogger.log(Reporting.RLevel.DEFAULT, lm);

                    // Chooses the dependent tables for this row: MSGDESC for template queues, plus
                    // at most one domain table picked by the domain value. Other domains add none.
                    EnumSet<MerDB.Table> extra = EnumSet
                            .noneOf(MerDB.Table.class);
                    if (mer.getMerQueueType() == QueueType.TEMPLATE) {
                        extra.add(MerDB.Table.MSGDESC);
                    }
                    if ("DNIFIN".equals(msgdom)) {
                        extra.add(MerDB.Table.DNIFIN);
                    } else if ("DNIFUNDS".equals(msgdom)) {
                        extra.add(MerDB.Table.DNIFUNDS);
                    } else if ("DNIENI".equals(msgdom)) {
                        extra.add(MerDB.Table.DNIENI);
                    }
                    if (!extra.isEmpty() && LOGGER.isLoggable(Level.FINER)) {
                        LOGGER.logp(Level.FINER, CLASS, METHOD, "domain "
                                + msgdom + ", extra tables: " + extra);
                    }
                    if (!extra.isEmpty() && debug) {
                        fileLogger.log(Reporting.RLevel.DEBUG, "domain " + msgdom
                                + ", extra tables: " + extra);
                    }

                    // The message row is deleted through the cursor first. Its dependent rows
                    // follow in the same transaction, so a batch commits or rolls back as a whole.
                    rs.deleteRow();
                    for (MerDB.Table table : extra) {
                        // Statements for extra tables are prepared on first use and cached in psx
                        // for the rest of the run. The finally block closes them.
                        PreparedStatement ps2 = psx.get(table);
                        if (ps2 == null) {
                            String sql = sqlDeleteExtra_1.get(table);
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.logp(Level.FINE, CLASS, METHOD,
                                        "preparing statement: " + sql);
                            }
                            if (debug) {
                                fileLogger.log(Reporting.RLevel.DEBUG,
                                        "preparing statement: " + sql);
                            }
                            ps2 = con.prepareStatement(sql);
                            psx.put(table, ps2);
                        }
                        // Each dependent row is matched by the message id. A delete that hits zero
                        // rows is only logged, not treated as an error.
                        ps2.clearParameters();
                        ps2.setLong(1, msgid);
                        int rows = ps2.executeUpdate();
                        if (LOGGER.isLoggable(Level.FINER)) {
                            LOGGER.logp(Level.FINE, CLASS, METHOD, "deleted "
                                    + rows + " from " + table);
                        }
                        if (debug) {
                            fileLogger.log(Reporting.RLevel.DEBUG, "deleted " + rows
                                    + " from " + table);
                        }
                    }

                    if (mer.isMwhUpdate() && !mer.isRehearse()) {
                        // A message with no external id has no warehouse record, and that is only
                        // reported.
                        if (mwhid == null) {
                            lm = new LocMessageImpl(
                                    AdminMerMessages.MWH_NOT_REFERENCED_1,
                                    new Object[] { String.valueOf(msgid) });
                        } else {
                            String mwhidhex = CommonUtils.bytes2hex(mwhid);
                            // Every record updated in this run gets the same start timestamp,
                            // stored in the UTC calendar's zone.
                            psmwhu.clearParameters();
                            psmwhu.setTimestamp(1, cleanupStartTime, utcCalendar);
                            psmwhu.setBytes(2, mwhid);
                            // lm is cleared first because it still holds the delete message. If no
                            // branch sets a result, the null check below reports that instead of
                            // logging a stale line.
                            lm = null;
                            int update = psmwhu.executeUpdate();
                            if (update > 0) {
                                statistics.trackUpdate();
                                lm = new LocMessageImpl(
                                        AdminMerMessages.MWH_RECORD_UPDATED_1,
                                        new Object[] { mwhidhex });
                            } else {
                                // No row was updated, so the record is read back to report why:
                                // another owner, already Disposed, present but not updated, or
                                // absent.
                                psmwhs.clearParameters();
                                psmwhs.setBytes(1, mwhid);
                                ResultSet rs2 = psmwhs.executeQuery();
                                if (rs2.next()) {
                                    String owner = rs2.getString(1);
                                    String status = rs2.getString(2);
                                    if (!MWH_OWNER_MER.equals(owner)) {
                                        lm = new LocMessageImpl(
                                                AdminMerMessages.MWH_RECORD_BY_OTHER_COMPONENT_2,
                                                new Object[] { mwhidhex, owner });
                                    } else if (MWH_STATUS_DISPOSED
                                            .equals(status)) {
                                        lm = new LocMessageImpl(
                                                AdminMerMessages.MWH_RECORD_ALREADY_UP_TO_DATE_2,
                                                new Object[] { mwhidhex,
                                                        MWH_STATUS_DISPOSED });
                                    } else {
                                        lm = new LocMessageImpl(
                                                AdminMerMessages.MWH_RECORD_NOT_UPDATED_1,
                                                new Object[] { mwhidhex });
                                    }
                                } else {
                                    lm = new LocMessageImpl(
                                            AdminMerMessages.MWH_RECORD_NOT_FOUND_1,
                                            new Object[] { mwhidhex });
                                }
                                rs2.close();
                            }
                        }
                        // if we still haven't got something...
                        if (lm == null) {
                            lm = new LocMessageImpl(
                                    AdminToolMessages.MSGID_ADMT_INTERNAL_ERROR_1,
                                    new Object[] { "No success indication for MWH update." });
                        }
                        String msg = lm.format(null);
                        LOGGER.logp(Level.INFO, CLASS, METHOD, msg);
                        fileLogger.log(Reporting.RLevel.DEFAULT, msg);
                    }

                    // batch is finished, commit
                    if (counter - committed >= mer.getCommitCount()) {
                        // Commits once the uncommitted row count reaches the batch size. Example:
                        // with commit count 500, commits happen after rows 500, 1000 and so on.
                        // The held cursor keeps reading afterwards.
                        statistics.trackCommit();
                        con.commit();
                        committed = counter;
                        lm = new LocMessageImpl(
                                AdminMerMessages.TRANSACTION_COMMITTED_1,
                                new Object[] { String.valueOf(committed) });
                        LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
                        fileLogger.log(Reporting.RLevel.DEFAULT, lm);
                    }
                }
            }
            // commit the results
            statistics.trackCommit();
            // The final commit covers the last partial batch, or the whole run when batches were
            // never reached. It also runs in rehearse mode, where it only ends the read
            // transaction.
            con.commit();
            committed = counter;
            lm = new LocMessageImpl(AdminMerMessages.TRANSACTION_COMMITTED_1,
                    new Object[] { String.valueOf(committed) });
            LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
            fileLogger.log(Reporting.RLevel.DEFAULT, lm);
            lm = new LocMessageImpl(AdminMerMessages.FINAL_REPORT_1,
                    new Object[] { String.valueOf(committed) });
            LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
            System.out.println(lm.format(null));
            fileLogger.log(lm);

        } catch (SQLException sqlx) {
            // The warning reports how many rows were committed before the failure. Rows after the
            // last commit are not part of that count.
            lm = new LocMessageImpl(
                    AdminMerMessages.END_CLEANUP_WITH_WARNING_4,
                    new Object[] { mer.getMerQueueName(), wbifn.getOu(), Integer.valueOf(committed),
                            String.valueOf(sqlx) });
            LOGGER.logp(Level.INFO, CLASS, METHOD, lm.format(null));
            System.out.println(lm.format(null));
            fileLogger.log(lm);
            storeEvent(newEventData(lm));
            lx = new LocException(AdminMerMessages.COULD_NOT_ACCESS_DATABASE_1,
                    new Object[] { JDBCUtils.sqlExceptionToHint(sqlx) }, sqlx);
            LOGGER.logp(Level.SEVERE, CLASS, METHOD, lx.format(null));
            fileLogger.log(lx, lx);
            // Exit code 12 survives execute's catch, which only raises codes of 4 or less.
            exitCode = 12;
            throw lx;
        } finally {
            // Cached extra-table statements are released first; then the cursor, the other
            // statements and the connection are handed to jdbcCleanup, on both success and
            // failure.
            JDBCUtils.setFileLogger(fileLogger);
            for (PreparedStatement ps2 : psx.values()) {
                JDBCUtils.jdbcCleanup(ps2);
            }
            JDBCUtils.jdbcCleanup(rs, psmer, psmwhu, psmwhs, con);
        }

        return committed;
    }

}
