/*
 * Turns the computed difference between a current and a target definition database for one
 * instance into deployment material: resource files written into a target directory, generated
 * tool files, printed deployment instructions and a broker topology XML file. prepareDeployment is
 * the entry point; it orders the resource classes, prints the instance header, then calls
 * describeDeployment per server, first for remove steps and then for add steps. describeDeployment
 * asks provideOrderedSequenceOfResourceFiles for each class's files, groups consecutive files into
 * aggregates, writes them, generates tools and prints instructions. Print flags, name counters and
 * broker archive markers are fields shared across these calls. checkList separately lists created,
 * removed and changed resource names.
 */
package com.ibm.dni.cus.cdp.model.difference;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.appl.CustomizationToolParameters;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.Tree;
import com.ibm.dni.cus.cdp.model.bundle.ResourceFile;
import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.data.BrokerArchive;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.data.DeploymentTool;
import com.ibm.dni.cus.cdp.model.data.ExecutionGroup;
import com.ibm.dni.cus.cdp.model.data.FileType;
import com.ibm.dni.cus.cdp.model.data.ResourceClass;
import com.ibm.dni.cus.cdp.model.data.Step;
import com.ibm.dni.cus.cdp.model.data.SystemOu;
import com.ibm.dni.cus.cdp.model.data.Version;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.DescriptorResource;
import com.ibm.dni.cus.cdp.nls.MessageResource;
import com.ibm.dni.cus.cdp.nls.MessageWriter;
import com.ibm.dni.cus.cdp.nls.TextWriter;
import com.ibm.dni.cus.cdp.nls.TraceWriter;
import com.ibm.dni.cus.cdp.util.ExceptionUtilities;
import com.ibm.dni.cus.cdp.util.FileSystemUtilities;
import com.ibm.dni.cus.cdp.util.MemoryUsageTrace;
import com.ibm.dni.cus.cdp.util.SystemUtilities;
import com.ibm.dni.cus.cdp.util.XMLErrorHandler;
import com.ibm.dni.cus.cdp.util.XMLInitializer;

import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the per-instance difference model (instance, servers, OUs, server OUs, brokers, system
 * OUs, control switches) together with the transient state used while generating deployment data.
 * NewLine and Blank, used below both unqualified and as Difference.NewLine, are inherited
 * constants. describeDeployment and its helpers mutate shared fields such as the print flags, the
 * file-name counters and barCallCreated, so calls on one object must not overlap.
 */
public class Difference extends ClonableModelObject implements CDPConstants {
    // the instance difference
    private DifferenceInstance instance = null;

    // the servers of the instance
    private TreeMap<Object, DifferenceServer> servers = new TreeMap<>();

    // the Operation Units of the instance
    private TreeMap<Object, DifferenceOu> ous = new TreeMap<>();

    // systemous of source
    private TreeMap<Object, SystemOu> sourceSystemOus = new TreeMap<>();

    // systemous of target
    private TreeMap<Object, SystemOu> targetSystemOus = new TreeMap<>();

    // the Operation Units of the servers of the instance
    private TreeMap<Object, DifferenceServerOu> serverOus = new TreeMap<>();

    // the broker placeholders with instance scope
    private TreeMap<Object, Placeholder> brokerPhInstanceScoped = new TreeMap<>();

    // the Broker of the instance
    private TreeMap<Object, DifferenceBroker> brokers = new TreeMap<>();

    // the current primary server of the instance
    private String currentPrimaryServer = null;

    // the target primary server of the instance
    private String targetPrimaryServer = null;

    // Source CustCtrlSw
    private HashMap<String, String> sourceCustCtrlSw = new HashMap<>();

    // Target CustCtrlSw
    private HashMap<String, String> targetCustCtrlSw = new HashMap<>();

    /**
     * Reset to true at the start of each describeDeployment call; printDiHeadline prints the
     * server header the first time an entry is printed and then clears it, so a server call that
     * prints nothing gets no header at all.
     */
    private boolean firstServerOutput = true;
    /**
     * Same life cycle as firstServerOutput; guards the single remove-section or create-section
     * header printed per server call, the choice depending on provRemoveSteps.
     */
    private boolean firstSectionOutput = true;
    /**
     * Reset to true for every resource class inside describeDeployment, so the class header is
     * offered once per class and server call.
     */
    private boolean firstResClassOutput = true;
    /**
     * Name of the class, or of its parent, whose title was printed last; printResourceClassHeader
     * skips the title when the name repeats, so two child classes of one parent print the parent
     * title once. Reset to "" per server call.
     */
    private String lastPrintedResClass = "";
    /**
     * Starts true and is set false by describeDeployment as soon as any resource class on any
     * server yields files; prepareDeployment does not reset it, so a reused object keeps an
     * earlier run's false value.
     */
    private boolean nothingToPrepare = true;
    /**
     * Recomputed by printDeploymentInstruction for each file type and handed on to
     * printDiHeadline, which passes it to printResourceClassHeader; the resource file directory
     * line is printed only while it is true.
     */
    private boolean printResFileDir = true;
    /**
     * Reset per resource class in describeDeployment; printResourceClassHeader prints the
     * directory line once per class and then clears it.
     */
    private boolean firstResDirOutput = true;
    /**
     * Reset per server call; provideRegularFiles sets it whenever a file of a resource set with
     * broker archive definitions is added, and once set it suppresses the broker section of
     * provideOrderedSequenceOfResourceFiles for the rest of that server call.
     */
    private boolean barDeployCreated = false;
    /**
     * Keys of servers for which broker archive deployment material has already been produced; it
     * is cleared only in prepareDeployment, so a server that got this material in the remove pass
     * does not get it again in the add pass.
     */
    private List<Object> barCallCreated = new ArrayList<>();

    private static final long serialVersionUID = -4303398881530091741L;

    /**
     * Class name handed to TraceWriter and MessageWriter together with each method's name, so
     * trace lines and messages can be attributed to this class.
     */
    static final String sourceClazz = Difference.class.getName();

    /**
     * Builds a multi-line dump for tracing: the instance, both primary server names, then servers,
     * OUs and server OUs with their own dumps, the instance-scoped broker placeholders and the
     * brokers, each group in its map's iteration order.
     */
    public String toString() {
        String logS = instance.toString() + "\n" + " currentPrimaryServer: [" + currentPrimaryServer + "]"
                + ", targetPrimaryServer: [" + targetPrimaryServer + "]";

        for (int i = 0; i < this.servers.size(); i++) {
            DifferenceServer server = this.servers.get(this.servers.keySet().toArray()[i]);

            logS += "\nServer: " + server.getName() + " (" + server.getType() + ")" + "\n" + server.toString();
        }

        for (int i = 0; i < this.ous.size(); i++) {
            DifferenceOu ou = this.ous.get(this.ous.keySet().toArray()[i]);

            logS += "\nOU: " + ou.getName() + "\n" + ou.toString();
        }

        for (int i = 0; i < this.serverOus.size(); i++) {
            DifferenceServerOu serverOu = this.serverOus.get(this.serverOus.keySet().toArray()[i]);

            logS += "\nServer.OU: " + serverOu.key() + "\n" + serverOu.toString();
        }

        logS += "\nBroker relevant instance Placeholders: [\n";
        for (Placeholder ph : this.brokerPhInstanceScoped.values()) {
            logS += ph.toString() + NewLine;
        }
        logS += "]\n";

        logS += "  Brokers: [";
        for (int i = 0; i < this.brokers.size(); i++) {
            DifferenceBroker broker = this.brokers.get(this.brokers.keySet().toArray()[i]);
            logS += broker.toString() + NewLine;
        }
        logS += "]";

        return logS;
    }

    // constructor
    public Difference() {
    }

    // getters and setters
    public DifferenceInstance getInstance() {
        return instance;
    }

    public void setInstance(DifferenceInstance i) {
        instance = i;
    }

    /**
     * Returns the live map, not a copy, so a caller that modifies it changes what
     * prepareDeployment, checkList and isEmpty later see.
     */
    public TreeMap<Object, DifferenceServer> getServers() {
        return servers;
    }

    /**
     * Replaces the whole map reference; nothing is merged with the previous contents.
     */
    public void setServers(TreeMap<Object, DifferenceServer> s) {
        servers = s;
    }

    public TreeMap<Object, DifferenceOu> getOus() {
        return ous;
    }

    public void setOus(TreeMap<Object, DifferenceOu> o) {
        ous = o;
    }

    public TreeMap<Object, DifferenceServerOu> getServerOus() {
        return serverOus;
    }

    public void setServerOus(TreeMap<Object, DifferenceServerOu> o) {
        serverOus = o;
    }

    public TreeMap<Object, DifferenceBroker> getBrokers() {
        return brokers;
    }

    public void setBrokers(TreeMap<Object, DifferenceBroker> b) {
        brokers = b;
    }

    public TreeMap<Object, SystemOu> getTargetSystemOus() {
        return targetSystemOus;
    }

    public void setTargetSystemOus(TreeMap<Object, SystemOu> t) {
        targetSystemOus = t;
    }

    public TreeMap<Object, Placeholder> getBrokerPhInstanceScoped() {
        return brokerPhInstanceScoped;
    }

    public void setBrokerPhInstanceScoped(TreeMap<Object, Placeholder> t) {
        brokerPhInstanceScoped = t;
    }

    public String getTargetPrimaryServer() {
        return targetPrimaryServer;
    }

    public void setTargetPrimaryServer(String t) {
        targetPrimaryServer = t;
    }

    public TreeMap<Object, SystemOu> getSourceSystemOus() {
        return sourceSystemOus;
    }

    public void setSourceSystemOus(TreeMap<Object, SystemOu> s) {
        sourceSystemOus = s;
    }

    public String getCurrentPrimaryServer() {
        return currentPrimaryServer;
    }

    public void setCurrentPrimaryServer(String c) {
        currentPrimaryServer = c;
    }

    public HashMap<String, String> getSourceCustCtrlSw() {
        return sourceCustCtrlSw;
    }

    public void setSourceCustCtrlSw(HashMap<String, String> custCtrlSw) {
        this.sourceCustCtrlSw = custCtrlSw;
    }

    public HashMap<String, String> getTargetCustCtrlSw() {
        return targetCustCtrlSw;
    }

    public void setTargetCustCtrlSw(HashMap<String, String> custCtrlSw) {
        this.targetCustCtrlSw = custCtrlSw;
    }

    // other methods
    // Checks whether the instance, servers, ous, server ous and brokers contain no changes.
    public boolean isEmpty() {
        final String lmn = "isEmpty";

        // Checks in the order instance, servers, OUs, server OUs, brokers and returns false at the
        // first part with changes; only the broker case is traced. An object whose instance is
        // empty and whose maps are empty or hold only unchanged entries counts as empty.
        if (!instance.isEmpty()) {
            return false;
        }

        for (DifferenceServer server : this.servers.values()) {
            if (!server.isEmpty()) {
                return false;
            }
        }

        for (DifferenceOu ou : this.ous.values()) {
            if (!ou.isEmpty()) {
                return false;
            }
        }

        for (DifferenceServerOu serverOu : this.serverOus.values()) {
            if (!serverOu.isEmpty()) {
                return false;
            }
        }

        for (DifferenceBroker broker : this.brokers.values()) {
            if (!broker.getAction().equals("none")) {
                TraceWriter.trace("Differences detected: Broker: " + broker.getName(), Difference.sourceClazz, lmn);
                return false;
            }
        }

        return true;
    }

    /**
     * Sort key for resource files in a TreeMap: the numeric final order decides first, then the
     * textual id, so files with equal final order still get distinct and stable positions. Two
     * keys compare equal only when both order and id match, which is how provideRegularFiles
     * detects a file that was already collected.
     */
    private static class OrderKey implements Comparable<Object> {
        private long order = 0;
        private String id = "";

        // constructor
        public OrderKey(long i, String s) {
            order = i;
            id = s;
        }

        // implementation of Comparable interface
        public int compareTo(Object o) {
            // Example: (10, "a.b") sorts before (20, "a.a") because the order wins; (10, "a.b")
            // sorts after (10, "a.a") through String.compareTo on the ids.
            if (o instanceof com.ibm.dni.cus.cdp.model.difference.Difference.OrderKey) {
                OrderKey other = (OrderKey) o;
                if (this.order > other.order) {
                    return 1;
                }
                if (this.order < other.order) {
                    return -1;
                }
                if (this.id.equals(other.id)) {
                    return 0;
                }
                return this.id.compareTo(other.id);
            }
            // A non-OrderKey argument yields -5; the maps in this class are typed to OrderKey
            // keys, so only OrderKeys are compared there.
            return -5;
        }

        // implementation of the equals method
        public boolean equals(Object o) {
            // Defined through compareTo, so equality agrees with the TreeMap notion of the same
            // key.
            if (o instanceof com.ibm.dni.cus.cdp.model.difference.Difference.OrderKey) {
                return this.compareTo((OrderKey) o) == 0;
            }
            return false;
        }

        // toString
        public String toString() {
            return "(" + this.order + ")" + this.id;
        }
    }

    // prints the values of two order keys in key order
    public static void main(String[] args) {
        // Small demonstration of OrderKey ordering: the two keys differ only in their order value,
        // 23 and 24, so the loop prints "** abc" and then "** def" whatever the insertion order.
        OrderKey k1 = new OrderKey(23, "abc");
        OrderKey k2 = new OrderKey(24, "abc");

        SortedMap<OrderKey, String> map = new TreeMap<OrderKey, String>();

        map.put(k1, "abc");
        map.put(k2, "def");

        Iterator<String> it = map.values().iterator();

        while (it.hasNext()) {
            System.out.println("** " + it.next());
        }
    }

    /**
     * Per class-and-server counters for generateAggregatedFileName, keyed by class complete name
     * plus server name; cleared at the start of prepareDeployment, so generated aggregate names
     * restart at counter 0 in each run.
     */
    private TreeMap<Object, Integer> aggregatedFileNames = new TreeMap<>();
    /**
     * Counters for generateToolFileName, kept apart from aggregatedFileNames so tool numbering and
     * aggregate numbering do not influence each other; also cleared per run.
     */
    private TreeMap<Object, Integer> toolFileNames = new TreeMap<>();
    /**
     * Data set names already handled by provideDeploymentTool on MVS; an entry means no further
     * allocation is attempted for that name in this run, even if its allocation failed.
     */
    private TreeMap<String, String> toolDatasets = new TreeMap<>();

    /*
     * Public interface
     */
    public boolean prepareDeployment(Database t, Database currentDB, PrintStream depIFstream, File depDatafile,
            String trgdir, String adminTrgDir, boolean aggregate, TreeMap<Object, Object> typeSections,
            CustomizationToolParameters parms, String volumeHlqtor, String[] generateInfo, boolean isMvsAllRole) {
        // Runs the whole generation for one instance and returns false at the first failure. The
        // instance header and the changed-placeholder descriptions are printed before any server
        // section. Removal runs over the servers with the classes in reverse order, creation with
        // the classes in normal order, taken from t when given and from currentDB otherwise. Only
        // when something was prepared and every step succeeded are broker placeholders extracted,
        // archives marked for migration (only with t) and the broker XML written, whose result
        // becomes the return value.
        final String lmn = "prepareDeployment";
        TraceWriter.trace("Entry * ", Difference.sourceClazz, lmn);
        DifferenceServer currentPrimServer = null;
        DifferenceServer targetPrimServer = null;

        // make primary server accessible
        if (this.currentPrimaryServer != null) {
            // A primary name that matches no server key leaves the local null, and the dedicated
            // primary step further down is skipped.
            currentPrimServer = servers.get(this.currentPrimaryServer);
        }
        if (this.targetPrimaryServer != null) {
            targetPrimServer = servers.get(this.targetPrimaryServer);
        }

        boolean okay = true;
        int i = 0;

        // delete all aggregated file names
        this.aggregatedFileNames.clear();
        this.toolFileNames.clear();
        this.toolDatasets.clear();

        // Cleared once per run rather than per server call, so broker archive material is produced
        // at most once per server across the remove and the add pass.
        barCallCreated.clear();

        String sItem = "barCallCreated cleared (instance level).";
        TraceWriter.trace(sItem, Difference.sourceClazz, lmn);
        if (CustomizationToolParameters.showThis) {
            System.out.println(sItem);
        }

        // Read Resource Classes from Array
        int depResClasses = currentDB.resourceclasses.size();
        ResourceClass[] resClassArrayOrder = new ResourceClass[depResClasses];
        ResourceClass[] resClassArrayReverse = new ResourceClass[depResClasses];
        this.getOrderedResourceclasses(currentDB, resClassArrayOrder, resClassArrayReverse, depResClasses);

        String sItem2 = "Resource Classes from Array in normal order (Current DB)";
        TraceWriter.trace(sItem2);
        if (CustomizationToolParameters.showThis) {
            System.out.println(sItem2);
        }

        // read from order
        for (i = 0; i < resClassArrayOrder.length; i++) {
            String sItem3 = " i: " + i + " - " + resClassArrayOrder[i].getCompleteName();
            TraceWriter.trace(sItem3);
            if (CustomizationToolParameters.showThis) {
                System.out.println(sItem3);
            }
        }

        sItem2 = "Resource Classes from Array in reverse order (Current DB)";
        TraceWriter.trace(sItem2);
        if (CustomizationToolParameters.showThis) {
            System.out.println(sItem2);
        }

        // read from reverse
        for (i = 0; i < resClassArrayReverse.length; i++) {
            String sItem4 = " i: " + i + " - " + resClassArrayReverse[i].getCompleteName();
            TraceWriter.trace(sItem4);
            if (CustomizationToolParameters.showThis) {
                System.out.println(sItem4);
            }
        }

        int depResClassesTarget = 0;
        ResourceClass[] resClassArrayOrderT = null;
        ResourceClass[] resClassArrayReverseT = null;

        // A target database brings its own class order for the add pass; without one both passes
        // use the current database's classes.
        if (t != null) {
            depResClassesTarget = t.resourceclasses.size();
            resClassArrayOrderT = new ResourceClass[depResClassesTarget];
            resClassArrayReverseT = new ResourceClass[depResClassesTarget];
            this.getOrderedResourceclasses(t, resClassArrayOrderT, resClassArrayReverseT, depResClassesTarget);

            sItem2 = "Resource Classes from Array in reverse order (Target DB)";
            TraceWriter.trace(sItem2);
            if (CustomizationToolParameters.showThis) {
                System.out.println(sItem2);
            }

            for (i = 0; i < resClassArrayReverseT.length; i++) {
                String sItem5 = " i: " + i + " - " + resClassArrayReverseT[i].getCompleteName();
                TraceWriter.trace(sItem5);
                if (CustomizationToolParameters.showThis) {
                    System.out.println(sItem5);
                }
            }
        }
        // print header
        this.printInstanceHeader(depIFstream, trgdir, parms, volumeHlqtor, generateInfo, isMvsAllRole);
        // print placeholders with changed values
        handlePlaceholderChangedValueDescription(depIFstream, isMvsAllRole);

        // report activity if activity is not already indicated
        if (!isMvsAllRole) {
            // When isMvsAllRole is set, printLine already echoes every instruction line to
            // standard output, and the activity indicator is not started.
            TextWriter.startActivity();
        }

        // Process: FIRST remove actions: - all other servers - Current Primary Server
        boolean provRemoveSteps = true;
        // Remove pass: every server except the current primary comes first, in key order, and the
        // while condition stops the loop after the first failed server.
        Iterator<DifferenceServer> iter = this.servers.values().iterator();

        while (iter.hasNext() && okay) {
            DifferenceServer server = iter.next();

            // With no current primary the name is null, equals is false for every server, all
            // servers are handled here and the primary step below does nothing.
            if (!server.getName().equals(this.currentPrimaryServer)) {
                okay = describeDeployment(depIFstream, depDatafile, server, resClassArrayReverse, trgdir, adminTrgDir,
                        aggregate, typeSections, parms, volumeHlqtor, generateInfo, provRemoveSteps, isMvsAllRole);
                if (!okay) {
                    // describeDeployment has already closed and deleted the instruction file on
                    // failure; here the generated target directory is dropped as well.
                    FileSystemUtilities.removeDir(trgdir, false); // don't log messages
                }
            }
        }

        // The current primary gets its remove steps last, after all other servers have removed
        // theirs, with the same reversed class order.
        if (currentPrimServer != null && okay) {
            // provide remove steps for current primary server
            okay = describeDeployment(depIFstream, depDatafile, currentPrimServer, resClassArrayReverse, trgdir,
                    adminTrgDir, aggregate, typeSections, parms, volumeHlqtor, generateInfo, provRemoveSteps,
                    isMvsAllRole);
        }

        // A failure in the remove pass also skips the whole add pass, because every later step
        // requires okay.
        if (!okay) {
            // remove bundle dir and all resource file dirs
            FileSystemUtilities.removeDir(trgdir, false);
        }
        // report activity if activity is not already indicated
        if (!isMvsAllRole) {
            TextWriter.startActivity();
        }

        // Process: SECOND add actions - Target Primary Server
        provRemoveSteps = false;

        // Add pass: the target primary goes first, so its instance-level and OU-level files come
        // before the other servers' sections.
        if (targetPrimServer != null && okay) {
            if (t != null) {
                okay = describeDeployment(depIFstream, depDatafile, targetPrimServer, resClassArrayOrderT, trgdir,
                        adminTrgDir, aggregate, typeSections, parms, volumeHlqtor, generateInfo, provRemoveSteps,
                        isMvsAllRole);
            } else {
                okay = describeDeployment(depIFstream, depDatafile, targetPrimServer, resClassArrayOrder, trgdir,
                        adminTrgDir, aggregate, typeSections, parms, volumeHlqtor, generateInfo, provRemoveSteps,
                        isMvsAllRole);
            }
        }

        if (!okay) {
            // remove bundle dir and all resource file dirs
            FileSystemUtilities.removeDir(trgdir);
        }

        // Process: SECOND add actions - All other Servers
        iter = this.servers.values().iterator();

        // Remaining servers of the add pass in key order; with a null target primary every server
        // is handled in this loop.
        while (iter.hasNext() && okay) {
            DifferenceServer server = iter.next();

            if (!server.getName().equals(this.targetPrimaryServer)) {
                if (t != null) {
                    okay = describeDeployment(depIFstream, depDatafile, server, resClassArrayOrderT, trgdir, adminTrgDir,
                            aggregate, typeSections, parms, volumeHlqtor, generateInfo, provRemoveSteps, isMvsAllRole);
                } else {
                    okay = describeDeployment(depIFstream, depDatafile, server, resClassArrayOrder, trgdir, adminTrgDir,
                            aggregate, typeSections, parms, volumeHlqtor, generateInfo, provRemoveSteps, isMvsAllRole);
                }

                // After the directory is removed, the while condition ends the loop because okay
                // is false.
                if (!okay) {
                    // remove bundle dir and all resource file dirs
                    FileSystemUtilities.removeDir(trgdir);
                }
            }
        }

        // if nothing to prepare, then print statement in deployment instructions
        if (this.nothingToPrepare) {
            // Printed only when no resource class on any server yielded files, so the instructions
            // still contain a body after the header and placeholder section.
            String category = DescriptorResource.getDescriptorString("None");
            printLine(depIFstream, category, 2, isMvsAllRole);
        }
        // report activity if activity is still in progress
        if (!isMvsAllRole) {
            TextWriter.stopActivity();
        }
        // The success message differs by platform: on MVS it also names the data set prefix built
        // from the deployment prefix and volumeHlqtor, e.g. "DEPHLQ" and "V1" give "DEPHLQ.V1".
        if (okay == true && !this.nothingToPrepare) {
            if (FileSystemUtilities.isMvs()) {
                MessageWriter.print("DeploymentDataPreparedzOS",
                        new Object[] {
                                trgdir, parms.getDeploymentDSHlq() + "." + volumeHlqtor
                        },
                        Difference.sourceClazz, lmn);
            } else {
                MessageWriter.print("DeploymentDataPreparedMp", new Object[] {
                        trgdir
                }, Difference.sourceClazz, lmn);
            }
        }
        // With nothing prepared, no broker XML is written and okay is returned unchanged.
        // Otherwise, after success, the broker steps run in this order because
        // extractBrokerInstancePlaceholders fills the map that buildBTDDSection reads, and
        // setBARsToMigrate changes actions that the XML then shows.
        if (this.nothingToPrepare) {
            MessageWriter.print("DeploymentDataNotPrepared", (Object[]) null, Difference.sourceClazz, lmn);
        } else if (okay) {
            // extract Broker Instance Placeholders
            this.extractBrokerInstancePlaceholders();
            if (t != null) {
                this.setBARsToMigrate();
            }
            // write BundleTopologyDeploymentDescriptor
            okay = this.writeBTDD(true, parms, trgdir);
        }

        TraceWriter.trace("Exit * ", Difference.sourceClazz, lmn);
        return okay;
    }

    /**
     * Writes one server's part of one pass. For every resource class it collects the ordered
     * files, reverses them for removal and walks them, closing an aggregation group whenever file
     * type, step, CCSID, aggregation setting or a collected tool placeholder value changes. Each
     * closed group, or each single file in non-aggregated mode, is written and gets its tool files
     * and an instruction entry. In aggregated mode, steps with append files also collect per-OU
     * commit and deploy files, flushed at breaks and at class end. Any write or tool failure
     * closes and deletes the instruction file and returns false.
     */
    public boolean describeDeployment(PrintStream depIFstream, File depDataFile, DifferenceServer currentServer,
            ResourceClass[] resClassArrayOrder, String trgDir, String adminTrgDir, boolean aggregate,
            TreeMap<Object, Object> typeSections, CustomizationToolParameters parms, String hlq, String[] generateInfo,
            boolean provRemoveSteps, boolean isMvsAllRole) {
        int i = 0;
        boolean okay = true;
        final String lmn = "describeDeployment";

        String sItem1 = "Entry * Srv[" + currentServer.getName() + "] Rcl:[" + resClassArrayOrder.toString() + "]";

        TraceWriter.trace("Entry * Srv[" + currentServer.getName() + "] Rcl:[" + resClassArrayOrder.toString() + "]",
                Difference.sourceClazz, lmn);

        if (CustomizationToolParameters.showThis) {
            System.out.println(
                    "#### BEGIN of describeDeployment for server[" + currentServer.getName() + "] provideRemove is set to "
                            + String.valueOf(provRemoveSteps));
        }

        // initialize variables to control printing
        this.firstServerOutput = true;
        this.firstSectionOutput = true;
        this.lastPrintedResClass = "";
        this.barDeployCreated = false;
        String sItemBar = "barDeployCreated set to false.";
        TraceWriter.trace(sItemBar, Difference.sourceClazz, lmn);
        if (CustomizationToolParameters.showThis) {
            System.out.println(sItemBar);
        }
        // initialize variables for resource file aggregation (joining)
        Vector<ResourceFile> vCommitFiles, vDeployFiles;
        Vector<String> vCommitOus;
        vCommitOus = new Vector<>();
        vCommitFiles = new Vector<>();
        vDeployFiles = new Vector<>();
        String commitAggregatedFileName = "", deployAggregatedFileName = "";

        ResourceClass commitResourceClass = null;
        // Tool placeholders of the files that produced commit files; used when generating the
        // tools for the deploy aggregate and cleared after its instruction is handled.
        TreeMap<Object, Placeholder> toolPlaceholdersCommit = new TreeMap<>();

        // sort the OUs: system OUs with middleware software, system OUs with user objects, other OUs
        Vector<DifferenceOu> sortedDifferenceOus = new Vector<>();
        // The OU order comes from the source system OUs when removing and from the target system
        // OUs when creating.
        TreeMap sortedSystemOus = null;
        if (provRemoveSteps) {
            sortedSystemOus = this.sourceSystemOus;
        } else {
            sortedSystemOus = this.targetSystemOus;
        }
        // 1st -  System OUs with Middleware Software
        Iterator itOus = sortedSystemOus.values().iterator();
        // First group: system OUs whose product list contains the same product id that is used
        // below for the OU placeholder.
        while (itOus.hasNext()) {
            SystemOu so = (SystemOu) (itOus.next());
            if (so.getProducts().contains("com.ibm.dni")) {
                if (!sortedDifferenceOus.contains(so.key())) {
                    sortedDifferenceOus.add(this.ous.get(so.key()));
                }
            }
        }

        // 2nd - OUs with User Objects
        itOus = sortedSystemOus.values().iterator();
        // Second group: the remaining system OUs, but only those that also have a difference OU
        // entry.
        while (itOus.hasNext()) {
            SystemOu so = (SystemOu) (itOus.next());
            if (!(so.getProducts().contains("com.ibm.dni"))) {
                if (this.ous.get(so.key()) != null) { // Only SysOUs with deployed resources!
                    if (!sortedDifferenceOus.contains(so.key())) {
                        sortedDifferenceOus.add(this.ous.get(so.key()));
                    }
                }
            }
        }

        // 3rd - OUs in the difference list but not in the system list
        itOus = this.ous.values().iterator();

        // Third group: difference OUs that have no entry in the chosen system OU map, in key
        // order.
        while (itOus.hasNext()) {
            DifferenceOu so = (DifferenceOu) (itOus.next());
            if (!sortedSystemOus.containsKey(so.key())) {
                if (!sortedDifferenceOus.contains(so.key()))
                    sortedDifferenceOus.add(so);
            }
        }

        String sortedOUList = sortedDifferenceOus.toString();
        TraceWriter.trace(currentServer.getName() + " - sorted OUs:[" + sortedOUList, Difference.sourceClazz, lmn);
        if (CustomizationToolParameters.showThis) {
            System.out.println(currentServer.getName() + " - sorted OUs:[" + sortedOUList);
        }

        // Each class is processed on its own: the group state declared inside the loop is
        // recreated per class, and the commit and deploy accumulators declared above are flushed
        // at the end of each class.
        for (i = 0; i < resClassArrayOrder.length; i++) {
            this.firstResClassOutput = true;
            this.firstResDirOutput = true;

            TraceWriter.trace(currentServer.getName() + " - " + resClassArrayOrder[i].getName(), Difference.sourceClazz,
                    lmn);

            if (CustomizationToolParameters.showThis) {
                System.out.println("## ProvideOrderedSequence..." + currentServer.getName() + " - "
                        + resClassArrayOrder[i].getName() + " - provRemoveSteps:" + String.valueOf(provRemoveSteps));
            }

            String targetDDirName = null;

            // Classes with the ignore-purpose setting write into the admin directory; all other
            // classes write into the bundle target directory.
            if (resClassArrayOrder[i].isIgnorePurpose()) {
                targetDDirName = adminTrgDir;
            } else {
                targetDDirName = trgDir;
            }

            // parent resource class of the current resource class
            ResourceClass prevRC = null;
            // Parent class looked up in the current database by product and parent name, in both
            // passes; it may be null, and the headers then show the class itself.
            prevRC = parms.getCurrentDatabase().getResourceclass(
                    resClassArrayOrder[i].getProduct(),
                    resClassArrayOrder[i].getParentResourceClass());

            Vector<ResourceFile> rfs = new Vector<>();
            Vector<ResourceFile> rfa = new Vector<>();

            // Group state: the prev values describe the last file or the open group and are
            // compared with each new file to detect a break; v and aggregatedFileName hold the
            // open group, an empty name meaning no group is open.
            String prevFileType = "";
            String prevStep = "";
            String prevCcsid = "";
            FileType fTPrev = null;
            Step prevActualStep = null;
            Vector<ResourceFile> v = new Vector<>();
            String aggregatedFileName = "";
            TreeMap<Object, Placeholder> toolPlaceholdersAgg = new TreeMap<>();

            // Initialization
            boolean newFileInWork = true;

            // Step 1 - provide rfs with proper resource file order
            if (this.provideOrderedSequenceOfResourceFiles(
                    rfs,
                    resClassArrayOrder[i],
                    currentServer,
                    sortedDifferenceOus,
                    provRemoveSteps)) {

                // Set as soon as any class on any server has files, even if writing them fails
                // later.
                this.nothingToPrepare = false;

                // rfs is ascending by OrderKey, so removal walks it backwards; final orders [10,
                // 20, 30] become [30, 20, 10], undoing the creation order.
                if (provRemoveSteps) {
                    // remove steps are processed in reverse order
                    for (int j = 0; j < rfs.size(); j++) {
                        rfa.add(rfs.elementAt(rfs.size() - 1 - j));
                    }
                } else {
                    // keep target order
                    rfa = rfs;
                }

                // trace all files
                if (CustomizationToolParameters.isTraceOn()) {
                    // One trace line per file: final order, purpose, bundle with optional bundle
                    // id, resource and file name, step, and for OU-scoped resources the OU.
                    for (Iterator ie = rfa.iterator(); ie.hasNext();) {
                        ResourceFile rfe = (ResourceFile) ie.next();

                        String rfi = "*" + TraceWriter.adjustString(String.valueOf(rfe.getFinalOrder()), 12) + " - "
                                + TraceWriter.adjustString(rfe.getPurpose(), 7) + " - "
                                + rfe.getResource().getBundle().getCompleteName();
                        if (rfe.getResource().getBundleId().length() > 0) {
                            rfi += "." + rfe.getResource().getBundleId();
                        }
                        rfi += "." + rfe.getResource().getName() + "." + rfe.getFileName() + " - "
                                + rfe.getStep();
                        if (rfe.getResource().getScope().equals("ou")) {
                            rfi += "." + rfe.getOu();
                        }

                        TraceWriter.trace(rfi);

                        if (CustomizationToolParameters.showThis) {
                            System.out.println(rfi);
                        }
                    }
                }

                for (int j = 0; j < rfa.size(); j++) {
                    ResourceFile rf = rfa.elementAt(j);

                    // fTActual and actualStep can be null when the database has no matching type
                    // or step; a null type later leads to the ".unknown" extension, the
                    // unknown-type lines and the type-error line.
                    String actFileType = rf.getType().getCompleteName();
                    String actStep = rf.getStep();
                    String actCcsid = rf.getCcsid();
                    FileType fTActual = rf.getResource().getDatabase().getFileTypeForCompleteName(actFileType);
                    Step actualStep = rf.getResource().getDatabase().getStep(fTActual, actStep);

                    // For the first file prevStep and prevCcsid are "", so a break is normally
                    // reported there; it closes nothing because no group is open yet.
                    boolean stepOkay = prevStep.equals(actStep);
                    boolean ccsidOkay = prevCcsid.equals(actCcsid);

                    // OU placeholder of the resource file
                    Placeholder trl = null;
                    // OU placeholder carrying the file's OU, or the value "SYSOU" for files
                    // without an OU; it is used again when a commit or deploy file is made for
                    // that OU alone.
                    if (rf.getOu() != null) {
                        trl = new Placeholder("com.ibm.dni", "DNIvOU", rf.getOu());
                    } else {
                        trl = new Placeholder("com.ibm.dni", "DNIvOU", "SYSOU");
                    }
                    TreeMap<Object, Placeholder> defaultPhContainer = new TreeMap<>();
                    defaultPhContainer.put(trl.key(), trl);

                    // Set when the same file type continues with a different step and the type has
                    // an entry in typeSections: the step change is then not treated as a break, so
                    // type T with steps s1 then s2 stays in one group, and the step line is not
                    // printed.
                    boolean sameTypeNotAggregated = false;

                    if (prevFileType.equals(actFileType)) {
                        if (!stepOkay) {
                            if (typeSections.get(prevFileType) != null) {
                                stepOkay = true;
                                sameTypeNotAggregated = true;
                            }
                        }
                    }

                    if (CustomizationToolParameters.isTraceOn()) {
                        String traceString1 = "CREATE";

                        if (provRemoveSteps) {
                            traceString1 = "REMOVE";
                        }

                        traceString1 += " File: " + rf.getFileName() + " FinalOrder. " + rf.getFinalOrder()
                                + " ReadOrder." + rf.getReadOrder() + " ft: " + actFileType + " st: " + actStep
                                + " ccsid: " + actCcsid + " fType: " + (fTActual == null ? "null" : fTActual.getName()) + "\n initiated: "
                                + newFileInWork + " aggregate: " + aggregate;

                        TraceWriter.trace(traceString1, Difference.sourceClazz, lmn);

                        if (CustomizationToolParameters.showThis) {
                            System.out.println(traceString1);
                            traceString1 = "";
                        }

                        if (rf.getOu() == null) {
                            traceString1 += " OU is null";
                        } else {
                            traceString1 += " OU: " + rf.getOu();
                        }

                        if (CustomizationToolParameters.showThis) {
                            System.out.println(traceString1);
                        }

                        TraceWriter.trace(traceString1, Difference.sourceClazz, lmn);

                        if (actualStep != null) {
                            traceString1 = "Step: " + actualStep.getName();

                            if (CustomizationToolParameters.showThis) {
                                System.out.println("   Step: " + actualStep.getName());
                            }

                            if (actualStep.getAppendCommitFile() != null) {
                                traceString1 += " getAppendCommitFile: " + actualStep.getAppendCommitFile().getName();
                            }
                            if (actualStep.getAppendDeployFile() != null) {
                                traceString1 += " getAppendDeployFile: " + actualStep.getAppendDeployFile().getName();
                            }

                            if (CustomizationToolParameters.showThis) {
                                System.out.println(traceString1);
                            }

                            TraceWriter.trace(traceString1, Difference.sourceClazz, lmn);

                            if (rf.getSystemOus() != null) {
                                for (int iOu = 0; iOu < rf.getSystemOus().size(); iOu++) {
                                    traceString1 = " SystemOus for com/dep: "
                                            + rf.getSystemOus().get(iOu);
                                    TraceWriter.trace(traceString1, Difference.sourceClazz, lmn);
                                    if (CustomizationToolParameters.showThis) {
                                        System.out.println(traceString1);
                                    }
                                }
                            }
                        }
                    }

                    // A break closes the open group when the type or CCSID changes, the step
                    // changes without the typeSections excuse, the new file's type is known and
                    // not aggregated, or, in aggregated mode, a tool placeholder already collected
                    // for the group has a different value in this file. A non-aggregated type
                    // therefore always stands alone in its group.
                    TreeMap toolPlaceholders = rf.getToolPlaceholders();

                    // check, if tool placeholders changed - only relevant in aggregated mode
                    boolean provideToolBreak = (aggregate == true)
                            && this.checkToolPlaceholdersChanged(toolPlaceholdersAgg, toolPlaceholders);

                    // aggregation break: file type changed, step changed, ccsid changed, file type is not aggregated
                    if (!prevFileType.equals(actFileType) || !stepOkay || !ccsidOkay
                            || (fTActual != null && !fTActual.isAggregated()) || provideToolBreak) {

                        if (CustomizationToolParameters.isTraceOn()) {
                            if (!prevFileType.equals(actFileType)) {
                                String breakStr = "Aggregation Break: File type changed: " + prevFileType.toString()
                                        + " <> " + actFileType.toString();
                            }
                            if (!stepOkay) {
                                String breakStr = "Aggregation Break: Step changed : " + prevStep + " <> " + actStep;
                                TraceWriter.trace(breakStr);
                                if (CustomizationToolParameters.showThis) {
                                    System.out.println(breakStr);
                                }
                            }
                            if (!ccsidOkay) {
                                String breakStr = "Aggregation Break: CCSID changed : " + prevCcsid + " <> " + actCcsid;
                                TraceWriter.trace(breakStr);
                                if (CustomizationToolParameters.showThis) {
                                    System.out.println(breakStr);
                                }
                            }
                            if (fTActual != null) {
                                if (!fTActual.isAggregated()) {
                                    String breakStr = "Aggregation Break: File type: " + fTActual.getName()
                                            + " is not null AND aggregate is false";
                                    TraceWriter.trace(breakStr);
                                    if (CustomizationToolParameters.showThis) {
                                        System.out.println(breakStr);
                                    }
                                }
                            }
                            if (provideToolBreak) {
                                String breakStr = "Aggregation Break: Tool ph changed ! ";
                                TraceWriter.trace(breakStr);
                                if (CustomizationToolParameters.showThis) {
                                    System.out.println(breakStr);
                                }
                            }

                            if (vCommitFiles.size() > 0) {
                                for (int k = 0; k < vCommitFiles.size(); k++) {
                                    ResourceFile rfc = vCommitFiles.elementAt(k);
                                    String breakInfos = "CommitFile #:" + k + " " + rfc.getFileName() + " "
                                            + rfc.getFinalOrder();
                                    TraceWriter.trace(breakInfos);
                                    if (CustomizationToolParameters.showThis) {
                                        System.out.println(breakInfos);
                                    }
                                }
                            }
                            if (vDeployFiles.size() > 0) {
                                for (int k = 0; k < vDeployFiles.size(); k++) {
                                    ResourceFile rfd = vDeployFiles.elementAt(k);
                                    String breakInfos = "DeployFile #:" + k + " " + rfd.getFileName() + " "
                                            + rfd.getFinalOrder();
                                    TraceWriter.trace(breakInfos);
                                    if (CustomizationToolParameters.showThis) {
                                        System.out.println(breakInfos);
                                    }
                                }
                            }

                        }

                        // While nothing has been collected yet, the previous values are taken from
                        // the current file. In non-aggregated mode newFileInWork never turns
                        // false, so fTPrev, prevStep and prevCcsid below always describe the
                        // current file. In aggregated mode they describe the group being closed.
                        // prevCcsid is also updated after each file, so the CCSID check compares
                        // against the previous file's CCSID.
                        if (newFileInWork) {
                            prevFileType = actFileType;
                            prevStep = actStep;
                            prevCcsid = actCcsid;
                            fTPrev = fTActual;
                            prevActualStep = actualStep;
                        }

                        // write the aggregated file collected so far
                        if (aggregate) {
                            if (CustomizationToolParameters.showThis) {
                                System.out.println("*** Aggregate is true");
                            }

                            // Only an open group is written; at the first file of a class or right
                            // after a flush the name is empty and nothing happens here.
                            if (!(aggregatedFileName.length() == 0)) {
                                // Any member from a resource set with broker archive definitions
                                // marks the whole group as broker archive material, which is
                                // produced at most once per server.
                                boolean vendorSoftwareFile = false;
                                for (Iterator ie = v.iterator(); ie.hasNext();) {
                                    ResourceFile rfe = (ResourceFile) ie.next();
                                    if (rfe.getResource().getBrokerArchiveDefinitions().size() > 0) {
                                        vendorSoftwareFile = true;
                                    }
                                }

                                // Writes all members, placeholders replaced, into one file under
                                // the server and class directory, or under the admin directory;
                                // null means a member failed and the rollback message has already
                                // been printed.
                                String fullAggregatedFileName = this.aggregateResourceFiles(v, aggregatedFileName,
                                        targetDDirName, resClassArrayOrder[i].isIgnorePurpose(),
                                        resClassArrayOrder[i].getCompleteName(), currentServer.getName());
                                if (fullAggregatedFileName == null) {
                                    removeDepData(depDataFile, depIFstream);
                                    return false;
                                }

                                Vector<String> toolPaths = new Vector<>();
                                Vector<String> toolExplanations = new Vector<>();
                                Vector<String> toolTypes = new Vector<>();

                                // The step line is printed only when a step is known and the file
                                // that caused the break did not set sameTypeNotAggregated.
                                boolean isPrintStep = false;

                                if ((prevActualStep != null) && !sameTypeNotAggregated)
                                    isPrintStep = true;

                                if (CustomizationToolParameters.showThis) {
                                    System.out.println("*** printDeploymentInstruction for "
                                            + aggregatedFileName);
                                }

                                // broker archive deployment material is created only once per server
                                if (vendorSoftwareFile && barCallCreated.contains(currentServer.key())) {
                                    if (CustomizationToolParameters.showThis) {
                                        String htr = "barCallCreated already set for this server. Srv:"
                                                + currentServer.key().toString() + ", don't create Deployment material.";
                                        TraceWriter.trace(htr, Difference.sourceClazz, lmn);
                                        System.out.println(htr);
                                    }
                                } else {

                                    // Recording the key here makes every later group of this
                                    // server, and the other pass, skip broker archive material for
                                    // it.
                                    if (vendorSoftwareFile) {
                                        barCallCreated.add(currentServer.key());

                                        String htr = "Srv:" + currentServer.key().toString()
                                                + "is added to barCallCreated.";
                                        TraceWriter.trace(htr, Difference.sourceClazz, lmn);
                                        if (CustomizationToolParameters.showThis) {
                                            System.out.println(htr);
                                        }
                                    }

                                    // Tools are generated for the closed group's type fTPrev with
                                    // the group's collected tool placeholders and CCSID; the three
                                    // vectors receive one path, explanation and type per generated
                                    // tool.
                                    if (!handleDeploymentTools(
                                            fTPrev,
                                            fullAggregatedFileName,
                                            targetDDirName,
                                            resClassArrayOrder[i].isIgnorePurpose(),
                                            parms,
                                            currentServer.getName(),
                                            toolPlaceholdersAgg,
                                            prevCcsid, resClassArrayOrder[i], hlq, toolPaths, toolExplanations,
                                            toolTypes)) {
                                        removeDepData(depDataFile, depIFstream);
                                        return false;
                                    }

                                    // The aggregate is handed over by name with rf null, and the
                                    // member count v.size() is passed as the file number.
                                    this.printDeploymentInstruction(depIFstream, isPrintStep, fTPrev, prevActualStep,
                                            aggregate, aggregatedFileName, targetDDirName, currentServer.getName(),
                                            resClassArrayOrder[i], prevRC, v.size(), prevCcsid, toolPaths,
                                            toolExplanations, toolTypes, null, toolPlaceholdersAgg, parms, hlq,
                                            generateInfo, provRemoveSteps, isMvsAllRole);
                                }

                                // report activity if activity is not already indicated
                                if (!isMvsAllRole) {
                                    TextWriter.indicateActivity();
                                }

                                // Starts a fresh group; the current file joins it further down.
                                aggregatedFileName = "";
                                v = new Vector<>();

                                // clear all aggregation related placeholders
                                toolPlaceholdersAgg.clear();
                            }
                        }

                        // Concatenate CommitFiles and DeployFiles
                        if (vCommitFiles.size() > 0) {
                            // Flushes the commit and deploy files collected so far, so they appear
                            // right after the group they belong to.
                            String sItem = "Append to file(1): " + commitAggregatedFileName + " rcl: " + commitResourceClass
                                    + " trgDir:" + targetDDirName;
                            TraceWriter.trace(sItem);

                            if (CustomizationToolParameters.showThis) {
                                System.out.println(sItem);
                            }

                            // The commit aggregate is written under the commit resource class;
                            // this path prints no instruction of its own for it, only the deploy
                            // aggregate below gets one.
                            String fullAggregatedFileName = this.aggregateResourceFiles(vCommitFiles,
                                    commitAggregatedFileName, targetDDirName, false, commitResourceClass.getCompleteName(),
                                    currentServer.getName());

                            if (fullAggregatedFileName == null) {
                                removeDepData(depDataFile, depIFstream);
                                return false;
                            }

                            if (vDeployFiles.size() > 0) {
                                String sItem2 = "Append to file(1): " + deployAggregatedFileName + " rcl: " + commitResourceClass
                                        + " trgDir:" + targetDDirName;
                                TraceWriter.trace(sItem2);

                                if (CustomizationToolParameters.showThis) {
                                    System.out.println(sItem2);
                                }

                                String depAggFName = this.aggregateResourceFiles(vDeployFiles, deployAggregatedFileName,
                                        targetDDirName, false, commitResourceClass.getCompleteName(), currentServer.getName());

                                if (depAggFName == null) {
                                    removeDepData(depDataFile, depIFstream);
                                    return false;
                                }

                                // Type and step of the deploy aggregate come from its first
                                // member; the step is looked up by that member's step name in the
                                // type's step map.
                                FileType fTAppend = vDeployFiles.elementAt(0).getType();
                                Step actStepAppend = fTAppend.getSteps()
                                        .get(vDeployFiles.elementAt(0).getStep());

                                Vector<String> toolPaths = new Vector<>();
                                Vector<String> toolExplanations = new Vector<>();
                                Vector<String> toolTypes = new Vector<>();

                                // Tool generation for the deploy aggregate uses the commit
                                // placeholders and prevCcsid; ignoreInstruction is false, so the
                                // tool files go under trgDir/server.
                                boolean contentRead = this.handleDeploymentTools(
                                        fTAppend,
                                        depAggFName,
                                        targetDDirName,
                                        false,
                                        parms,
                                        currentServer.getName(),
                                        toolPlaceholdersCommit,
                                        prevCcsid, commitResourceClass, hlq, toolPaths, toolExplanations, toolTypes);
                                if (!contentRead) {
                                    removeDepData(depDataFile, depIFstream);
                                    return false;
                                }
                                // Switches the shared Step's usage text to its deployment variant
                                // so the instruction below shows that text; the Step object keeps
                                // the changed text afterwards.
                                actStepAppend.setUsageDescription(actStepAppend.getDepUsageDescription());

                                this.printDeploymentInstruction(
                                        depIFstream,
                                        true,
                                        fTAppend,
                                        actStepAppend,
                                        aggregate,
                                        deployAggregatedFileName,
                                        targetDDirName,
                                        currentServer.getName(),
                                        commitResourceClass,
                                        prevRC, vDeployFiles.size(), prevCcsid, toolPaths, toolExplanations, toolTypes,
                                        vDeployFiles.elementAt(0),
                                        toolPlaceholdersCommit, parms, hlq, generateInfo, provRemoveSteps, isMvsAllRole);
                                // report activity if activity is not already indicated
                                if (!isMvsAllRole) {
                                    TextWriter.indicateActivity();
                                }

                                // Cleared only when a deploy aggregate was produced; without
                                // deploy files the commit placeholders remain for the next batch.
                                toolPlaceholdersCommit.clear();
                            }

                            // Resets everything tied to the flushed batch; clearFilesToAppend also
                            // deletes the per-OU files written by prepareFile4CLIClosing.
                            commitAggregatedFileName = "";
                            deployAggregatedFileName = "";

                            clearFilesToAppend(vCommitFiles);
                            clearFilesToAppend(vDeployFiles);

                            vCommitOus.clear();

                            commitResourceClass = null;
                        }

                    }
                    if (CustomizationToolParameters.showThis) {
                        System.out.println("*** End of aggregation break");
                    }

                    // handle aggregation
                    if (aggregate) {
                        // The first file of a new group decides its name: a non-aggregated type
                        // keeps its own file name, prefixed with the OU for "ou" and "ou-server"
                        // scopes (OU "OU1" and file "a.txt" give "OU1_a.txt"); an aggregated type
                        // gets a generated name with the type's default extension; an unknown type
                        // gets ".unknown".
                        if (aggregatedFileName.length() == 0) {
                            if (fTActual != null) {
                                if (!fTActual.isAggregated()) {
                                    if (rf.getResource().getScope().equals("ou")
                                            || rf.getResource().getScope().equals("ou-server")) {
                                        aggregatedFileName = rf.getOu() + "_" + rf.getFileName();
                                    } else {
                                        aggregatedFileName = rf.getFileName();
                                    }
                                } else {
                                    aggregatedFileName = this.generateAggregatedFileName(
                                            resClassArrayOrder[i],
                                            currentServer.getName(),
                                            fTActual.getDefaultExtension());
                                }
                            } else {
                                aggregatedFileName = this.generateAggregatedFileName(
                                        resClassArrayOrder[i],
                                        currentServer.getName(),
                                        ".unknown");
                            }
                        }

                        // The file joins the open group and is written when the next break or the
                        // end of the class closes it.
                        v.add(rf);

                        // Only placeholders not yet in the group are added, so the first value
                        // seen for a key stays; a differing later value has already caused a break
                        // above.
                        addNewToolPlaceholders(toolPlaceholdersAgg, toolPlaceholders);

                        if (CustomizationToolParameters.showThis) {
                            System.out.println("Difference.describeDeployment  *** Aggregation File : " + aggregatedFileName);
                        }

                        // Find files to enqueue into commit & Deploy
                        boolean okCollect = false;

                        // Commit and deploy files exist only for steps that name an append commit
                        // file, and only in aggregated mode.
                        if (actualStep != null) {

                            if (actualStep.getAppendCommitFile() != null) {
                                if (CustomizationToolParameters.showThis) {
                                    System.out.println("*** Collect infos for commit & approve, deploy");
                                }

                                // A file without OU, or in a system OU, needs commit files for
                                // every source system OU; okCollect becomes true only if at least
                                // one OU was new to vCommitOus. With system OUs {A, B} the first
                                // such file adds A and B and collects, a second one adds nothing
                                // and is skipped.
                                if (rf.getOu() == null || getSourceSystemOus().containsKey(rf.getOu())) {
                                    // ALL OU's required!
                                    for (Iterator ieOuf = getSourceSystemOus().keySet().iterator(); ieOuf.hasNext();) {
                                        String sOu = String.valueOf(ieOuf.next());
                                        if (!vCommitOus.contains(sOu)) {
                                            vCommitOus.add(sOu);
                                            okCollect = true;
                                            if (CustomizationToolParameters.showThis) {
                                                System.out.println("Collect OUs: OU: " + sOu);
                                            }

                                            TraceWriter.trace("Collect OUs: OU: " + sOu);
                                        }
                                    }
                                } else {
                                    // Approve file for OU only
                                    if (!vCommitOus.contains(rf.getOu())) {
                                        // An OU-specific file collects only its own OU, and again
                                        // only the first time that OU is seen in the batch.
                                        vCommitOus.add(rf.getOu());
                                        if (CustomizationToolParameters.showThis) {
                                            System.out.println("Collect OUs: OU: " + rf.getOu());
                                        }

                                        TraceWriter.trace("Collect OUs to commit: OU: " + rf.getOu());
                                        okCollect = true;
                                    }
                                }

                                if (okCollect) {
                                    // putAll lets later files overwrite earlier values, unlike
                                    // addNewToolPlaceholders for the group.
                                    toolPlaceholdersCommit.putAll(toolPlaceholders);

                                    // copy resourceclass to get the setting of ignorePurpose for the server
                                    commitResourceClass = resClassArrayOrder[i];
                                    try {
                                        // If cloning fails, the class object from the array
                                        // assigned just above is kept.
                                        commitResourceClass = (ResourceClass) resClassArrayOrder[i].clone();
                                    } catch (CloneNotSupportedException e) {
                                    }

                                    if (CustomizationToolParameters.showThis) {
                                        System.out
                                                .println("*** Clone resource class:" + commitResourceClass.getName());
                                    }

                                    // Commit files go into a file with the group's name in the
                                    // server and class directory; for a class without
                                    // ignore-purpose that is the same path the group itself is
                                    // written to, and at a flush the group is written first.
                                    commitAggregatedFileName = aggregatedFileName;

                                    ResourceFile rfh = rf;

                                    // Fan-out per source system OU, limited by the file's own
                                    // system OU list: a null list means every OU, a non-empty list
                                    // only the listed OUs, and an empty list none.
                                    if (rf.getOu() == null || getSourceSystemOus().containsKey(rf.getOu())) {
                                        // each system OU requires its own commit file
                                        for (Iterator ieOuf = getSourceSystemOus().keySet().iterator(); ieOuf
                                                .hasNext();) {
                                            String sOu = String.valueOf(ieOuf.next());
                                            if (rf.getSystemOus() == null || (rf.getSystemOus().size() > 0 && rf.getSystemOus().contains(sOu))) {
                                                Placeholder trl2 = new Placeholder("com.ibm.dni", "DNIvOU", sOu);

                                                try {
                                                    // Each OU gets its own clone so that renaming it
                                                    // touches neither rf nor the other OUs' files.
                                                    rfh = (ResourceFile) rf.clone();
                                                } catch (CloneNotSupportedException e) {
                                                }

                                                // Name and directory come from the step's commit
                                                // file template; prepareFile4CLIClosing reads that
                                                // template, replaces the OU placeholder and writes
                                                // it as "<name>.<OU>" into the current definition
                                                // directory.
                                                rfh.setFileName(actualStep.getAppendCommitFile().getName());
                                                rfh.setFileDir(FileSystemUtilities.getPureDirName(
                                                        actualStep.getAppendCommitFile().getPath()));
                                                prepareFile4CLIClosing(rfh, parms.getCurrentDefDir(), trl2);
                                                vCommitFiles.add(rfh);

                                                String tr = "Create Commit File: " + rfh.getCompleteFilePath() + " FinalOrder : "
                                                        + rfh.getFinalOrder() + " for OU: " + sOu
                                                        + " aggregatedFileName: " + commitAggregatedFileName;
                                                TraceWriter.trace(tr);
                                                if (CustomizationToolParameters.showThis) {
                                                    System.out.println(tr);
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        // commit file for the OU of the resource file only
                                        try {
                                            rfh = (ResourceFile) rf.clone();
                                        } catch (CloneNotSupportedException e) {
                                        }

                                        rfh.setFileName(actualStep.getAppendCommitFile().getName());
                                        rfh.setFileDir(FileSystemUtilities.getPureDirName(
                                                actualStep.getAppendCommitFile().getPath()));

                                        prepareFile4CLIClosing(rfh, parms.getCurrentDefDir(), trl);
                                        vCommitFiles.add(rfh);

                                        String tr = "Create Commit File: " + rfh.getCompleteFilePath() + " FinalOrder : "
                                                + rfh.getFinalOrder() + " for OU: " + rf.getOu()
                                                + " aggregatedFileName: " + commitAggregatedFileName;
                                        TraceWriter.trace(tr);
                                        if (CustomizationToolParameters.showThis) {
                                            System.out.println(tr);
                                        }
                                    }

                                    // create deploy files for each OU

                                    if (deployAggregatedFileName.length() == 0) {
                                        // The deploy name is chosen once per batch: with
                                        // sameTypeNotAggregated it equals the group name,
                                        // otherwise it is a new generated name with the default
                                        // extension of the clone's type.
                                        if (sameTypeNotAggregated)
                                            deployAggregatedFileName = aggregatedFileName;
                                        else
                                            deployAggregatedFileName = this.generateAggregatedFileName(
                                                    resClassArrayOrder[i],
                                                    currentServer.getName(),
                                                    rfh.getType().getDefaultExtension());
                                    }

                                    ResourceFile rfh2 = rfh;

                                    // Deploy files follow the same OU fan-out rules as the commit
                                    // files above, using the step's append deploy file as their
                                    // template.
                                    if (rf.getOu() == null || getSourceSystemOus().containsKey(rf.getOu())) {
                                        // each system OU requires its own deploy file
                                        for (Iterator ieOuf = getSourceSystemOus().keySet().iterator(); ieOuf.hasNext();) {
                                            String sOu = String.valueOf(ieOuf.next());
                                            if (rf.getSystemOus() == null || (rf.getSystemOus().size() > 0 && rf.getSystemOus().contains(sOu))) {
                                                Placeholder trl2 = new Placeholder("com.ibm.dni", "DNIvOU", sOu);

                                                try {
                                                    rfh2 = (ResourceFile) rf.clone();
                                                } catch (CloneNotSupportedException e) {
                                                }

                                                rfh2.setFileName(actualStep.getAppendDeployFile().getName());
                                                rfh2.setFileDir(FileSystemUtilities.getPureDirName(
                                                        actualStep.getAppendDeployFile().getPath()));

                                                prepareFile4CLIClosing(rfh2, parms.getCurrentDefDir(), trl2);

                                                vDeployFiles.add(rfh2);

                                                String tr = "Create Deploy File: " + rfh2.getCompleteFilePath() + " FinalOrder : "
                                                        + rfh2.getFinalOrder() + " for OU: " + sOu
                                                        + " aggregatedFileName: " + deployAggregatedFileName;
                                                TraceWriter.trace(tr);
                                                if (CustomizationToolParameters.showThis) {
                                                    System.out.println(tr);
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        // deploy file for the OU of the resource file only
                                        try {
                                            rfh2 = (ResourceFile) rf.clone();
                                        } catch (CloneNotSupportedException e) {
                                        }

                                        rfh2.setFileName(actualStep.getAppendDeployFile().getName());
                                        rfh2.setFileDir(FileSystemUtilities.getPureDirName(
                                                actualStep.getAppendDeployFile().getPath()));
                                        prepareFile4CLIClosing(rfh2, parms.getCurrentDefDir(), trl);
                                        vDeployFiles.add(rfh2);

                                        String tr = " create Deploy File: " + rfh2.getCompleteFilePath() + " FinalOrder : "
                                                + rfh2.getFinalOrder() + " for OU: " + rf.getOu()
                                                + "aggregatedFileName: " + deployAggregatedFileName;
                                        TraceWriter.trace(tr);
                                        if (CustomizationToolParameters.showThis) {
                                            System.out.println(tr);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // NO aggregation
                    else {
                        if (CustomizationToolParameters.showThis) {
                            System.out.println("*** aggregate is false" + aggregate);
                        }

                        // Non-aggregated mode: each file is written on its own under server, OU,
                        // bundle and optional bundle id, and gets its own tools and instruction
                        // entry.
                        String fullAggregatedFileName;

                        if (CustomizationToolParameters.showThis) {
                            System.out.println("*** prepareResourceFile" + rf.getFileName());
                        }

                        fullAggregatedFileName = this.prepareResourceFile(rf, targetDDirName);

                        if (fullAggregatedFileName == null) {
                            removeDepData(depDataFile, depIFstream);
                            return false;
                        }

                        boolean printStep = false;

                        // Same rule as in aggregated mode: a step line only when a step is known
                        // and the step change was not excused through typeSections.
                        if (prevActualStep != null) {
                            if (!sameTypeNotAggregated)
                                printStep = true;
                        }

                        if (CustomizationToolParameters.showThis) {
                            System.out.println("*** printDeploymentInstruction for " + aggregatedFileName);
                        }

                        boolean vendorSoftwareFile = false;

                        if (rf.getResource().getBrokerArchiveDefinitions().size() > 0) {
                            vendorSoftwareFile = true;
                        }

                        // broker archive deployment material is created only once per server
                        if (vendorSoftwareFile && barCallCreated.contains(currentServer.key())) {
                            if (CustomizationToolParameters.showThis) {
                                String htr = "barCallCreated already set for this server. Srv:"
                                        + currentServer.key().toString() + ", don't create Deployment material.";
                                TraceWriter.trace(htr, Difference.sourceClazz, lmn);
                                System.out.println(htr);
                            }
                        } else {

                            if (vendorSoftwareFile) {
                                barCallCreated.add(currentServer.key());

                                String htr = "Srv:" + currentServer.key().toString() + "is added to barCallCreated.";
                                TraceWriter.trace(htr, Difference.sourceClazz, lmn);
                                if (CustomizationToolParameters.showThis) {
                                    System.out.println(htr);
                                }
                            }

                            // Handle deployment tools
                            Vector<String> toolPaths = new Vector<>();
                            Vector<String> toolExplanations = new Vector<>();
                            Vector<String> toolTypes = new Vector<>();

                            // fTPrev here has the same type name as the current file, because the
                            // prev values are refreshed at every break and after every file; the
                            // tools use the file's own tool placeholders.
                            if (!this.handleDeploymentTools(fTPrev,
                                    fullAggregatedFileName,
                                    targetDDirName,
                                    resClassArrayOrder[i].isIgnorePurpose(),
                                    parms,
                                    currentServer.getName(),
                                    toolPlaceholders,
                                    prevCcsid, resClassArrayOrder[i], hlq, toolPaths, toolExplanations, toolTypes)) {
                                removeDepData(depDataFile, depIFstream);
                                return false;
                            }

                            // aggregatedFileName stays "" and v stays empty in this mode, so the
                            // printer locates the file through rf.
                            this.printDeploymentInstruction(depIFstream, printStep, fTPrev, prevActualStep, aggregate,
                                    aggregatedFileName, targetDDirName, currentServer.getName(), resClassArrayOrder[i], prevRC, v.size(),
                                    prevCcsid, toolPaths, toolExplanations, toolTypes, rf, toolPlaceholders, parms,
                                    hlq, generateInfo, provRemoveSteps, isMvsAllRole);
                        }

                        // report activity if activity is not already indicated
                        if (!isMvsAllRole) {
                            TextWriter.indicateActivity();
                        }
                    }

                    // reset fields
                    if (aggregate) {
                        // From now on the previous values are taken only after each file.
                        newFileInWork = false;
                    }

                    // This file becomes the reference for the next break check.
                    prevFileType = actFileType;
                    prevStep = actStep;
                    prevCcsid = actCcsid;
                    fTPrev = fTActual;
                    prevActualStep = actualStep;

                }
            }

            if (CustomizationToolParameters.isTraceOn()) {
                MemoryUsageTrace memUsage = new MemoryUsageTrace("CDP_difference_decribeDeployment_01");
                parms.getMemoryUsage().put(memUsage.getTimeStamp(), memUsage);
                TraceWriter.trace(memUsage.toString(), Difference.sourceClazz, lmn);
            }
            // aggregate last resource file
            if (v.size() > 0) {
                // End of the class: a still-open group is written as at a break; only aggregated
                // mode ever fills v.
                boolean vendorSoftwareFile = false;

                for (Iterator ie = v.iterator(); ie.hasNext();) {
                    ResourceFile rfe = (ResourceFile) ie.next();
                    if (rfe.getResource().getBrokerArchiveDefinitions().size() > 0) {
                        vendorSoftwareFile = true;
                    }
                }
                String fullAggregatedFileName = this.aggregateResourceFiles(v, aggregatedFileName, targetDDirName,
                        resClassArrayOrder[i].isIgnorePurpose(), resClassArrayOrder[i].getCompleteName(), currentServer.getName());

                if (fullAggregatedFileName == null) {
                    removeDepData(depDataFile, depIFstream);
                    return false;
                }
                if (fTPrev != null) {
                    boolean printStep = false;

                    // Here the step line depends on typeSections having no entry for the type,
                    // rather than on sameTypeNotAggregated.
                    if ((prevActualStep != null) && (typeSections.get(prevFileType) == null)) {

                        printStep = true;
                    }

                    // broker archive deployment material is created only once per server
                    if (vendorSoftwareFile && barCallCreated.contains(currentServer.key())) {
                        if (CustomizationToolParameters.showThis) {
                            String htr = "barCallCreated already set for this server. Srv:"
                                    + currentServer.key().toString() + ", don't create Deployment material.";
                            TraceWriter.trace(htr, Difference.sourceClazz, lmn);
                            System.out.println(htr);
                        }
                    } else {

                        if (vendorSoftwareFile) {
                            barCallCreated.add(currentServer.key());
                            String htr = "Srv:" + currentServer.key().toString() + "is added to barCallCreated.";
                            TraceWriter.trace(htr, Difference.sourceClazz, lmn);
                            if (CustomizationToolParameters.showThis) {
                                System.out.println(htr);
                            }
                        }

                        if (CustomizationToolParameters.showThis) {
                            System.out.println("*** Print deployment instruction for " + aggregatedFileName);
                        }

                        // Handle deployment tools
                        Vector<String> toolPaths = new Vector<>();
                        Vector<String> toolExplanations = new Vector<>();
                        Vector<String> toolTypes = new Vector<>();

                        if (!this.handleDeploymentTools(
                                fTPrev,
                                fullAggregatedFileName,
                                targetDDirName,
                                resClassArrayOrder[i].isIgnorePurpose(),
                                parms,
                                currentServer.getName(),
                                toolPlaceholdersAgg,
                                prevCcsid, resClassArrayOrder[i], hlq, toolPaths, toolExplanations, toolTypes)) {
                            removeDepData(depDataFile, depIFstream);
                            return false;
                        }

                        this.printDeploymentInstruction(depIFstream, printStep, fTPrev, prevActualStep, aggregate,
                                aggregatedFileName, targetDDirName, currentServer.getName(), resClassArrayOrder[i],
                                prevRC, v.size(), prevCcsid, toolPaths, toolExplanations, toolTypes, null,
                                toolPlaceholdersAgg, parms, hlq, generateInfo, provRemoveSteps, isMvsAllRole);
                    }

                    // report activity if activity is not already indicated
                    if (!isMvsAllRole) {
                        TextWriter.indicateActivity();
                    }
                } else {
                    // special message in case of standalone resource file
                    String sItem1e = "***   File type unknown (unknown) Step unknown (unknown)";
                    // Without a known file type no tools are generated; a marker line and the
                    // group name are printed instead, since the overload with returnPath true
                    // returns the bare name.
                    printLine(depIFstream, sItem1e, 2, isMvsAllRole);
                    String aggregatedResFileName = this.getNotTransferredResFile(aggregatedFileName,
                            targetDDirName, currentServer.getName(), resClassArrayOrder[i].getCompleteName(), true,
                            prevCcsid);
                    printLine(depIFstream, "Resource file: " + aggregatedResFileName, 2, isMvsAllRole);
                    printLine(depIFstream, '-', 2, isMvsAllRole);
                }
                aggregatedFileName = "";
                v = new Vector<>();
            }

            // Concatenate CommitFiles and DeployFiles
            if (vCommitFiles.size() > 0) {
                // Final flush of the commit and deploy batch for this class, mirroring the flush
                // at an aggregation break.
                String sItem = "Append to file(2): " + commitAggregatedFileName + " rcl: " + commitResourceClass
                        + " trgDir:" + targetDDirName;
                TraceWriter.trace(sItem);
                if (CustomizationToolParameters.showThis) {
                    System.out.println(sItem);
                }

                String fullAggregatedFileName = this.aggregateResourceFiles(vCommitFiles, commitAggregatedFileName,
                        targetDDirName, false, commitResourceClass.getCompleteName(), currentServer.getName());

                if (fullAggregatedFileName == null) {
                    removeDepData(depDataFile, depIFstream);
                    return false;
                }

                if (vDeployFiles.size() > 0) {
                    String sItem2 = "Append to file(2): " + deployAggregatedFileName + " rcl: " + commitResourceClass
                            + " trgDir:" + targetDDirName;
                    TraceWriter.trace(sItem2);
                    if (CustomizationToolParameters.showThis) {
                        System.out.println(sItem2);
                    }

                    String depAggFName = this.aggregateResourceFiles(vDeployFiles, deployAggregatedFileName, targetDDirName,
                            false, commitResourceClass.getCompleteName(), currentServer.getName());

                    if (depAggFName == null) {
                        removeDepData(depDataFile, depIFstream);
                        return false;
                    }

                    FileType fTAppend = vDeployFiles.elementAt(0).getType();
                    Step actStepAppend = fTAppend.getSteps()
                            .get(vDeployFiles.elementAt(0).getStep());

                    // a separate deploy instruction only if the deploy file differs from the commit file
                    if (!commitAggregatedFileName.equals(deployAggregatedFileName)) {
                        // The names are equal when sameTypeNotAggregated gave the deploy aggregate
                        // the group's name; the deploy files were then appended to the commit file
                        // and no second instruction is printed.
                        Vector<String> toolPaths = new Vector<>();
                        Vector<String> toolExplanations = new Vector<>();
                        Vector<String> toolTypes = new Vector<>();

                        boolean contentRead = this.handleDeploymentTools(
                                fTAppend,
                                depAggFName,
                                targetDDirName,
                                false,
                                parms,
                                currentServer.getName(),
                                toolPlaceholdersCommit,
                                prevCcsid, commitResourceClass, hlq, toolPaths, toolExplanations, toolTypes);

                        if (!contentRead) {
                            removeDepData(depDataFile, depIFstream);
                            return false;
                        }
                        if (CustomizationToolParameters.showThis) {
                            System.out.println("*** printDeploymentInstruction for " + aggregatedFileName);
                        }

                        actStepAppend.setUsageDescription(actStepAppend.getDepUsageDescription());
                        this.printDeploymentInstruction(
                                depIFstream,
                                true,
                                fTAppend,
                                actStepAppend,
                                aggregate,
                                deployAggregatedFileName,
                                targetDDirName,
                                currentServer.getName(),
                                commitResourceClass,
                                prevRC, vDeployFiles.size(), prevCcsid, toolPaths, toolExplanations, toolTypes,
                                vDeployFiles.elementAt(0),
                                toolPlaceholdersCommit,
                                parms,
                                hlq,
                                generateInfo,
                                provRemoveSteps,
                                isMvsAllRole);
                    }

                    // report activity if activity is not already indicated
                    if (!isMvsAllRole) {
                        TextWriter.indicateActivity();
                    }
                    // Unlike the flush at a break, the activity indicator and the clearing run
                    // here even when the deploy instruction was skipped.
                    toolPlaceholdersCommit.clear();
                }
                commitAggregatedFileName = "";
                deployAggregatedFileName = "";

                // clear data
                if (CustomizationToolParameters.showThis) {
                    System.out.println("*** clear data for commit and deploy files");
                }
                clearFilesToAppend(vCommitFiles);
                clearFilesToAppend(vDeployFiles);

                vCommitOus.clear();

                commitResourceClass = null;

            }
        }

        if (CustomizationToolParameters.isTraceOn()) {
            MemoryUsageTrace memUsage = new MemoryUsageTrace("CDP_difference_decribeDeployment_02");
            parms.getMemoryUsage().put(memUsage.getTimeStamp(), memUsage);
            TraceWriter.trace(memUsage.toString(), Difference.sourceClazz, lmn);
        }

        // okay is still true at this point, because every failure above returns early.
        TraceWriter.trace("Exit * result[" + String.valueOf(okay) + "]", Difference.sourceClazz, lmn);

        return okay;
    }
    // end of describeDeployment

    // provides a list of all changes
    public boolean checkList(PrintStream stream, Database sourceDatabase, Database targetDatabase) {
        // report activity if activity is not already indicated
        if (stream != System.out) {
            // Activity is indicated only when the listing goes to a stream other than standard
            // output.
            TextWriter.startActivity();
        }
        // differencesExist becomes the return value; anyOutput only controls whether the opening
        // '=' line is printed.
        boolean differencesExist = false;
        boolean anyOutput = false;

        // The categories are processed in this order for each class; headerInfoNames holds the
        // matching header keys at the same index.
        final String[] sequenceNames = {
                "created",
                "removed",
                "changed"
        };

        final String[] headerInfoNames = {
                "AddedResourcesHeader",
                "RemovedResourcesHeader",
                "ChangedResourcesHeader"
        };

        Iterator serversIt;

        Vector<String> rv;
        ResourceClass rc = new ResourceClass();
        boolean resClassHeaderPrinted;
        boolean sequenceDescriptionPrinted;

        // Servers in key order; for each one the classes come from the source database, or from
        // the target when no source is given, walked with getFirstResourceclass and
        // getNextResourceclass.
        serversIt = this.servers.values().iterator();

        while (serversIt.hasNext()) {
            DifferenceServer server = (DifferenceServer) serversIt.next();

            if (sourceDatabase != null) {
                rc = sourceDatabase.getFirstResourceclass();
            } else {
                rc = targetDatabase.getFirstResourceclass();
            }

            // loop over all resource classes
            while (rc != null) {
                resClassHeaderPrinted = false;

                // loop over the three changes (created, removed, changed)
                for (int i = 0; i < sequenceNames.length; i++) {
                    sequenceDescriptionPrinted = false;
                    // A fresh vector per category; provideSequenceOfResources appends the names
                    // with their placeholders resolved.
                    rv = new Vector<>();
                    // get the resource names that have changed
                    provideSequenceOfResources(sequenceNames[i], rv, rc, server);
                    // number of changes greater than zero
                    if (rv.size() > 0) {
                        // The server and class banner is printed once per class that has output,
                        // preceded by a '=' line only before the very first output of the listing.
                        if (!resClassHeaderPrinted) {
                            resClassHeaderPrinted = true;

                            Object[] argument = {
                                    server.getName(), rc.getCompleteName()
                            };
                            if (anyOutput == false) {
                                TextWriter.println(stream, '=', 2);
                            }
                            TextWriter.println(stream,
                                    DescriptorResource.getDescriptorString("ResourcesOnSubsystem",
                                            argument),
                                    2);
                            TextWriter.println(stream, '=', 2);

                            anyOutput = true;
                        }
                        if (!sequenceDescriptionPrinted) {
                            boolean nd = anyOutput;

                            sequenceDescriptionPrinted = true;
                            if (nd == false) {
                                TextWriter.println(stream, '-', 2);
                            }
                            if (sequenceNames[i].equals("created")) {
                                TextWriter.println(stream,
                                        DescriptorResource.getDescriptorString(headerInfoNames[0]), 2);
                            } else if (sequenceNames[i].equals("removed")) {
                                TextWriter.println(stream,
                                        DescriptorResource.getDescriptorString(headerInfoNames[1]), 2);
                            } else {
                                TextWriter.println(stream,
                                        DescriptorResource.getDescriptorString(headerInfoNames[2]), 2);
                            }
                            TextWriter.println(stream, '-', 2);
                            anyOutput = true;
                        }

                        // print names of resources that have changed
                        for (int j = 0; j < rv.size(); j++) {
                            // Each name is indented by 4; the activity indicator advances on every
                            // fifth name, at j = 0, 5, 10 and so on.
                            TextWriter.println(stream, "# " + rv.elementAt(j), 4, 2);
                            // report activity if activity is not already indicated
                            if (stream != System.out) {
                                if (j % 5 == 0) {
                                    TextWriter.indicateActivity();
                                }
                            }
                        }
                        TextWriter.println(stream, '=', 2);
                        anyOutput = true;

                        // there are differences
                        differencesExist = true;
                    }
                }
                if (sourceDatabase != null) {
                    rc = sourceDatabase.getNextResourceclass(rc.getCompleteName());
                } else {
                    rc = targetDatabase.getNextResourceclass(rc.getCompleteName());
                }

            } // end loop over resource classes
        } // end loop over servers
        // report activity if activity is still in progress
        if (stream != System.out) {
            TextWriter.stopActivity();
        }
        // When nothing was listed a message says so and false is returned.
        if (!differencesExist) {
            MessageWriter.print("NoResourcesFound", (Object[]) null);
        }

        return differencesExist;
    }

    // generates the name of the data set for deployment files: <hlq>.<bundle>.<server>
    public static String provideDataSetName(String oeHlq, String bundleName, String serverName) {
        // E.g. "HLQ", "B1" and "SRV1" give "HLQ.B1.SRV1"; callers pass the deployment data set
        // prefix, the run's hlq and the server name.
        return oeHlq + '.' + bundleName + '.' + serverName;
    }

    /**
     * Builds the broker topology XML with buildBTDDSection and writes it as createDir plus the
     * configured file name, passing writeOption through to the writer. Any exception, including
     * parser configuration errors, is handled and makes the result false.
     */
    public boolean writeBTDD(boolean writeOption, CustomizationToolParameters parms, String createDir) {
        // initializations
        TextWriter.startActivity();
        boolean errorOccurred = false;
        DocumentBuilderFactory dbfFactory;
        DocumentBuilder docBuilder = null;
        Document depDoc = null;

        dbfFactory = XMLInitializer.initializeFactory();
        try {
            docBuilder = dbfFactory.newDocumentBuilder();
            // initialize XML error handler
            docBuilder.setErrorHandler(new XMLErrorHandler(parms.getBTDDFileName()));

            // create a new xml document
            depDoc = docBuilder.newDocument();

            // isMvsAllRole is passed as true, so buildBTDDSection indicates activity once per
            // broker.
            buildBTDDSection(depDoc, parms, true);

            // write serialization to file
            FileSystemUtilities.writeBTDDFile(depDoc,
                    FileSystemUtilities.mountFilePath(new String[] { createDir }, parms.getBTDDFileName()), writeOption);

        } catch (Exception e) {
            ExceptionUtilities.handleException(e);
            errorOccurred = true;
        }

        // report activity if activity is still in progress
        TextWriter.stopActivity();
        return !errorOccurred;
    }

    /*
     * Private Helper
     */
    private boolean provideOrderedSequenceOfResourceFiles(Vector<ResourceFile> rfs, ResourceClass rc,
            DifferenceServer currentServer, Vector<DifferenceOu> sortedDifferenceOus, boolean provRemoveSteps) {
        // Collects all files of one resource class for one server and pass into rfMap, keyed by
        // OrderKey, so rfs ends up sorted by final order and then by id. Sources are the
        // instance-level and OU-level sets (primary server only), the server's own sets, the sets
        // of its server OUs and the broker archive sets of modified brokers on this server.
        // Returns true if any file was found.
        final String lmn = "provideOrderedSequenceOfResourceFiles";

        SortedMap<OrderKey, ResourceFile> rfMap = new TreeMap<>();

        // The primary role depends on the pass: the current primary for removal, the target
        // primary for creation; one server can hold both roles.
        boolean primaryServer = false;
        if (provRemoveSteps && currentServer.getName().equals(this.currentPrimaryServer)) {
            primaryServer = true;
        }
        if (!provRemoveSteps && currentServer.getName().equals(this.targetPrimaryServer)) {
            primaryServer = true;
        }

        if (primaryServer) {
            if (provRemoveSteps) {
                // create files for these resource sets
                Iterator iter = this.instance.getResourceSetsRemoved().values().iterator();
                while (iter.hasNext()) {
                    ResourceSet rs = (ResourceSet) iter.next();
                    if (rs.getResourceclass().equals(rc)) {
                        this.provideRemoveFiles(currentServer.getName(), rs.getDatabase()
                                        .getSystemOu(rs.getBundle().getProduct()),
                                rs, rfMap);
                    }
                }
                // for a non full deploy resource class, changed resource sets of the same version
                // without modify files are removed with their source version
                if (!rc.isFullDeploy()) {
                    // Same-version changes without modify files are removed here in their source
                    // version; the add pass then falls back to create files for them, so they are
                    // recreated as a whole. Full-deploy classes skip this step.
                    iter = this.instance.getResourceSetsChangedTarget().values().iterator();
                    while (iter.hasNext()) {
                        ResourceSet rs = (ResourceSet) iter.next();
                        if (rs.getResourceclass().equals(rc)) {
                            ResourceSet rs0 = this.instance.getResourceSetsChangedSource().get(rs.key());
                            if (rs0 != null) {
                                boolean versionChanged = !rs.getVersion().equals(rs0.getVersion());
                                if (!versionChanged) {
                                    SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                                    this.provideModifyFiles(currentServer.getName(), rs.getDatabase().getSystemOu(rs.getBundle().getProduct()),
                                            rs, rfMapTemp);
                                    if (rfMapTemp.size() == 0) {
                                        this.provideRemoveFiles(currentServer.getName(), rs0.getDatabase().getSystemOu(rs.getBundle().getProduct()),
                                                rs0, rfMap);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // create files for these resource sets
                Iterator iter = this.instance.getResourceSetsCreated().values().iterator();
                // Add pass on the primary: created sets get create files.
                while (iter.hasNext()) {
                    ResourceSet rs = (ResourceSet) iter.next();
                    if (rs.getResourceclass().equals(rc)) {
                        this.provideCreateFiles(currentServer.getName(), rs.getDatabase()
                                        .getSystemOu(rs.getBundle().getProduct()),
                                rs, rfMap);
                    }
                }
                // create modify files for these resource sets
                iter = this.instance.getResourceSetsChangedTarget().values().iterator();
                while (iter.hasNext()) {
                    ResourceSet rs = (ResourceSet) iter.next();
                    if (rs.getResourceclass().equals(rc)) {
                        ResourceSet rs0 = this.instance.getResourceSetsChangedSource().get(rs.key());
                        if (rs0 != null) {
                            // Same version: modify files if there are any; different version:
                            // migration files, where provideMigrationFiles itself falls back to
                            // remove plus create; with neither, plain create files.
                            boolean versionChanged = !rs.getVersion().equals(rs0.getVersion());
                            boolean migrateFilesFound = false;
                            if (!versionChanged) {
                                SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                                this.provideModifyFiles(currentServer.getName(), rs.getDatabase()
                                                .getSystemOu(rs.getBundle().getProduct()),
                                        rs, rfMapTemp);
                                // a change occurred
                                if (rfMapTemp.size() > 0) {
                                    migrateFilesFound = true;
                                    rfMap.putAll(rfMapTemp);
                                }
                            }
                            // the version has changed; try to identify resource files
                            // that take care of the change
                            else {
                                SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();

                                if (CustomizationToolParameters.showThis) {
                                    System.out.println(
                                            "Calling provideMigrationFiles for instance.getResourceSetsChangedTarget, removeSteps=false");
                                }

                                this.provideMigrationFiles(currentServer.getName(), rs.getDatabase()
                                                .getSystemOu(rs.getBundle().getProduct()),
                                        rs, rs0, rfMapTemp);

                                if (!rfMapTemp.isEmpty()) {
                                    migrateFilesFound = true;
                                    rfMap.putAll(rfMapTemp);
                                }
                            }

                            if (!migrateFilesFound) {
                                this.provideCreateFiles(currentServer.getName(), rs.getDatabase()
                                                .getSystemOu(rs.getBundle().getProduct()),
                                        rs, rfMap);
                            }
                        }
                    }
                }

                // create files for the admin resource sets
                iter = this.instance.getResourceSetsAdmin().values().iterator();
                // Admin sets always get create files in the add pass.
                while (iter.hasNext()) {
                    ResourceSet rs = (ResourceSet) iter.next();
                    if (rs.getResourceclass().equals(rc)) {
                        this.provideCreateFiles(currentServer.getName(), rs.getDatabase()
                                        .getSystemOu(rs.getBundle().getProduct()),
                                rs, rfMap);
                    }
                }
            }

            // OUs sorted - all OUs -
            for (int i = 0; i < sortedDifferenceOus.size(); i++) {
                // OU-level files for all difference OUs in the sorted order; the final order comes
                // from the rfMap keys, not from the order of this loop.
                DifferenceOu ou = sortedDifferenceOus.elementAt(i);

                if (CustomizationToolParameters.showThis) {
                    System.out
                            .println(" OUs sorted #: " + i + " OU: " + sortedDifferenceOus.elementAt(i).getName()
                                    + " Calling getOuResourceFiles...");
                }

                this.getOuResourceFiles(ou, rc, currentServer, rfMap, provRemoveSteps);
            }

        }

        // Server-level sets follow the same rules for every server, primary or not.
        if (provRemoveSteps) {
            // create files for these resource sets
            Iterator iter = currentServer.getResourceSetsRemoved().values().iterator();
            while (iter.hasNext()) {
                ResourceSet rs = (ResourceSet) iter.next();
                if (rs.getResourceclass().equals(rc)) {
                    this.provideRemoveFiles(currentServer.getName(), rs.getDatabase().getSystemOu(rs.getBundle().getProduct()),
                            rs, rfMap);
                }
            }
            // for a non full deploy resource class, changed resource sets of the same version
            // without modify files are removed with their source version
            if (!rc.isFullDeploy()) {
                iter = currentServer.getResourceSetsChangedTarget().values().iterator();
                while (iter.hasNext()) {
                    ResourceSet rs = (ResourceSet) iter.next();
                    if (rs.getResourceclass().equals(rc)) {
                        ResourceSet rs0 = currentServer.getResourceSetsChangedSource().get(rs.key());
                        if (rs0 != null) {
                            boolean versionChanged = !rs.getVersion().equals(rs0.getVersion());
                            if (!versionChanged) {
                                SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                                this.provideModifyFiles(currentServer.getName(), rs.getDatabase()
                                                .getSystemOu(rs.getBundle().getProduct()),
                                        rs, rfMapTemp);
                                if (rfMapTemp.size() == 0) {
                                    this.provideRemoveFiles(currentServer.getName(), rs0.getDatabase()
                                                    .getSystemOu(rs0.getBundle().getProduct()),
                                            rs0, rfMap);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // create files for these resource sets
            Iterator iter = currentServer.getResourceSetsCreated().values().iterator();
            while (iter.hasNext()) {
                ResourceSet rs = (ResourceSet) iter.next();
                if (rs.getResourceclass().equals(rc)) {
                    this.provideCreateFiles(currentServer.getName(), rs.getDatabase()
                                    .getSystemOu(rs.getBundle().getProduct()),
                            rs, rfMap);
                }
            }
            // create modify files for these resource sets
            iter = currentServer.getResourceSetsChangedTarget().values().iterator();
            while (iter.hasNext()) {
                ResourceSet rs = (ResourceSet) iter.next();
                if (rs.getResourceclass().equals(rc)) {
                    ResourceSet rs0 = currentServer.getResourceSetsChangedSource().get(rs.key());
                    if (rs0 != null) {
                        boolean versionChanged = !rs.getVersion().equals(rs0.getVersion());
                        boolean migrateFilesFound = false;
                        if (!versionChanged) {
                            SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                            this.provideModifyFiles(currentServer.getName(), rs.getDatabase()
                                            .getSystemOu(rs.getBundle().getProduct()),
                                    rs, rfMapTemp);
                            // a change occurred
                            if (rfMapTemp.size() > 0) {
                                migrateFilesFound = true;
                                if (CustomizationToolParameters.showThis) {
                                    Iterator it = rfMapTemp.values().iterator();
                                    while (it.hasNext()) {
                                        System.out
                                                .println("ModifyFile to put:" + ((ResourceFile) it.next()).getFileName());
                                    }
                                }
                                rfMap.putAll(rfMapTemp);
                            }
                        }
                        // the version has changed; try to identify resource files
                        // that take care of the change
                        else {
                            SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                            if (CustomizationToolParameters.showThis) {
                                System.out
                                        .println("Calling provideMigrationFiles for srv("
                                                + currentServer.getName() + ").getResourceSetsChangedTarget, removeSteps="
                                                + String.valueOf(provRemoveSteps));
                            }

                            this.provideMigrationFiles(currentServer.getName(), rs.getDatabase()
                                            .getSystemOu(rs.getBundle().getProduct()),
                                    rs, rs0, rfMapTemp);
                            if (!rfMapTemp.isEmpty()) {
                                if (CustomizationToolParameters.showThis) {
                                    Iterator it = rfMapTemp.values().iterator();
                                    while (it.hasNext()) {
                                        System.out
                                                .println("MigFile to put:" + ((ResourceFile) it.next()).getFileName());
                                    }
                                }
                                migrateFilesFound = true;
                                rfMap.putAll(rfMapTemp);
                            }
                        }
                        if (!migrateFilesFound) {
                            this.provideCreateFiles(currentServer.getName(), rs.getDatabase()
                                            .getSystemOu(rs.getBundle().getProduct()),
                                    rs, rfMap);
                        }
                    }
                }
            }

            // create files for these resource sets (admin)
            iter = currentServer.getResourceSetsAdmin().values().iterator();
            while (iter.hasNext()) {
                ResourceSet rs = (ResourceSet) iter.next();
                if (rs.getResourceclass().equals(rc)) {
                    this.provideCreateFiles(currentServer.getName(), rs.getDatabase()
                                    .getSystemOu(rs.getBundle().getProduct()),
                            rs, rfMap);
                }
            }

        }

        // OUs of the current server
        for (Iterator iter = this.serverOus.values().iterator(); iter.hasNext();) {
            DifferenceServerOu ou = (DifferenceServerOu) iter.next();
            // Only server OUs of this server count; their files take the server OU's OU name.
            if (ou.getServer().equals(currentServer.getName())) {
                if (provRemoveSteps) {
                    // create files for these resource sets
                    Iterator iter2 = ou.getResourceSetsRemoved().values().iterator();
                    while (iter2.hasNext()) {
                        ResourceSet rs = (ResourceSet) iter2.next();
                        if (rs.getResourceclass().equals(rc)) {
                            this.provideRemoveFiles(currentServer.getName(), ou.getOu(), rs, rfMap);
                        }
                    }
                    // for a non full deploy resource class, changed resource sets of the same version
                    // without modify files are removed with their source version
                    if (!rc.isFullDeploy()) {
                        iter2 = ou.getResourceSetsChangedTarget().values().iterator();
                        while (iter2.hasNext()) {
                            ResourceSet rs = (ResourceSet) iter2.next();
                            if (rs.getResourceclass().equals(rc)) {
                                ResourceSet rs0 = ou.getResourceSetsChangedSource().get(rs.key());
                                if (rs0 != null) {
                                    boolean versionChanged = !rs.getVersion().equals(rs0.getVersion());
                                    if (!versionChanged) {
                                        SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                                        this.provideModifyFiles(currentServer.getName(), ou.getOu(), rs, rfMapTemp);
                                        if (!rc.isFullDeploy()) {
                                            if (rfMapTemp.size() == 0) {
                                                this.provideRemoveFiles(currentServer.getName(), ou.getOu(), rs0, rfMap);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // create files for these resource sets
                    Iterator iter2 = ou.getResourceSetsCreated().values().iterator();
                    while (iter2.hasNext()) {
                        ResourceSet rs = (ResourceSet) iter2.next();
                        if (rs.getResourceclass().equals(rc)) {
                            this.provideCreateFiles(ou.getServer(), ou.getOu(), rs, rfMap);
                        }
                    }
                    // create modify files for these resource sets
                    iter2 = ou.getResourceSetsChangedTarget().values().iterator();
                    while (iter2.hasNext()) {
                        ResourceSet rs = (ResourceSet) iter2.next();
                        if (rs.getResourceclass().equals(rc)) {
                            ResourceSet rs0 = ou.getResourceSetsChangedSource().get(rs.key());
                            if (rs0 != null) {
                                boolean versionChanged = !rs.getVersion().equals(rs0.getVersion());
                                boolean migrateFilesFound = false;
                                if (!versionChanged) {
                                    SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                                    this.provideModifyFiles(currentServer.getName(), ou.getOu(), rs, rfMapTemp);
                                    if (rfMapTemp.size() > 0) {
                                        migrateFilesFound = true;
                                        rfMap.putAll(rfMapTemp);
                                    }
                                }
                                // the version has changed; try to identify resource files
                                // that take care of the change
                                else {
                                    SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                                    if (CustomizationToolParameters.showThis) {
                                        System.out
                                                .println("Calling provideMigrationFiles for sou("
                                                        + ou.getServer() + "." + ou.getOu()
                                                        + ").getResourceSetsChangedTarget, removeSteps="
                                                        + String.valueOf(provRemoveSteps));
                                    }
                                    this
                                            .provideMigrationFiles(currentServer.getName(), ou.getOu(), rs, rs0, rfMapTemp);
                                    if (!rfMapTemp.isEmpty()) {
                                        migrateFilesFound = true;
                                        rfMap.putAll(rfMapTemp);
                                    }
                                }
                                if (!migrateFilesFound) {
                                    this.provideCreateFiles(currentServer.getName(), ou.getOu(), rs, rfMap);
                                }
                            }
                        }
                    }

                    // create files for these resource sets
                    iter2 = ou.getResourceSetsAdmin().values().iterator();
                    while (iter2.hasNext()) {
                        ResourceSet rs = (ResourceSet) iter2.next();
                        if (rs.getResourceclass().equals(rc)) {
                            this.provideCreateFiles(ou.getServer(), ou.getOu(), rs, rfMap);
                        }
                    }

                }
            }
        }

        // resource files for the broker archives of modified brokers of this server
        if (!this.barDeployCreated)
        {
            // Skipped when broker archive files were already collected in this server call, by an
            // earlier class or by provideRegularFiles just above for a set with broker archive
            // definitions.
            for (Iterator it = brokers.values().iterator(); it.hasNext();) {
                DifferenceBroker broker = (DifferenceBroker) it.next();
                if (currentServer.getName().equals(broker.getServername())) {
                    // Only brokers of this server with action "modify", execution groups whose
                    // action is not "none", and archives whose set's class name equals rc's name
                    // contribute.
                    if (broker.getAction().equals("modify")) {
                        for (Iterator itEg = broker.getExecutionGroups().values().iterator(); itEg.hasNext();) {
                            ExecutionGroup execgrp = (ExecutionGroup) itEg.next();

                            if (!execgrp.getAction().equals("none")) {
                                for (Iterator itBA = execgrp.getBrokerArchives().values().iterator(); itBA
                                        .hasNext();) {
                                    BrokerArchive ba = (BrokerArchive) itBA.next();
                                    ResourceSet rs = ba.getResourceSet();
                                    if (rs != null) {
                                        if (rs.getResourceclass().getName().equals(rc.getName())) {
                                            SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();

                                            // Build resource Files for Broker BAR
                                            if (ba.getAction().equals("add") && !provRemoveSteps) {
                                                // All three archive actions produce files only in
                                                // the add pass, so in the remove pass this section
                                                // adds nothing: "add" gives create files, "remove"
                                                // remove files and "modify" modify files.
                                                String sItem = "provOrdSeqOfResourceFiles: DiffBroker: Add: "
                                                        + broker.getName() + " bar:" + ba.getName() + " "
                                                        + ba.getAction() + " RS: " + rs.getName();
                                                TraceWriter.trace(sItem, Difference.sourceClazz, lmn);
                                                if (CustomizationToolParameters.showThis) {
                                                    System.out.println(sItem);
                                                }
                                                this.provideCreateFiles(broker.getServername(), rs.getDatabase()
                                                                .getSystemOu(rs.getBundle().getProduct()),
                                                        rs, rfMapTemp);
                                            }

                                            if (ba.getAction().equals("remove") && !provRemoveSteps) {
                                                String sItem = "provOrdSeqOfResorceFiles: DiffBroker: REMOVE: "
                                                        + broker.getName() + " bar:" + ba.getName() + " "
                                                        + ba.getAction() + " RS: " + rs.getName();
                                                TraceWriter.trace(sItem, Difference.sourceClazz, lmn);
                                                if (CustomizationToolParameters.showThis) {
                                                    System.out.println(sItem);
                                                }
                                                this.provideRemoveFiles(broker.getServername(), rs.getDatabase()
                                                                .getSystemOu(rs.getBundle().getProduct()),
                                                        rs, rfMapTemp);
                                            }

                                            if (ba.getAction().equals("modify") && !provRemoveSteps) {
                                                String sItem = "provOrdSeqOfResorceFiles: DiffBroker: MODIFY: "
                                                        + broker.getName() + " bar:" + ba.getName() + " "
                                                        + ba.getAction() + " RS: " + rs.getName();
                                                TraceWriter.trace(sItem, Difference.sourceClazz, lmn);
                                                if (CustomizationToolParameters.showThis) {
                                                    System.out.println(sItem);
                                                }
                                                this.provideModifyFiles(broker.getServername(), rs.getDatabase()
                                                                .getSystemOu(rs.getBundle().getProduct()),
                                                        rs, rfMapTemp);
                                            }

                                            // take unset placeholder values of the resource files from the broker
                                            Iterator itrf = rfMapTemp.values().iterator();
                                            while (itrf.hasNext()) {
                                                ResourceFile rff = (ResourceFile) itrf.next();
                                                ResourceSet rfRs = rff.getResource();
                                                TreeMap phrs = rfRs.getReferencedPlaceholders();
                                                for (Iterator itrfRsP = phrs.values().iterator(); itrfRsP.hasNext();) {
                                                    Placeholder ph = (Placeholder) itrfRsP.next();
                                                    // Placeholders of the set without a value take the
                                                    // broker's value for the same key; this changes the
                                                    // placeholder objects of the resource set itself.
                                                    if (!ph.checkValueSet()) {
                                                        String value = broker.getPlaceholders().get(ph.key())
                                                                .getValue();
                                                        if (CustomizationToolParameters.showThis) {
                                                            System.out
                                                                    .println("Ph taken from DiffBrk " + ph.getName()
                                                                            + "(" + ph.getValue() + ") to new value("
                                                                            + value + ") for file " + rff.getFileName());
                                                        }
                                                        ph.setValue(value);
                                                    }
                                                }
                                            }

                                            // Store Resource files Broker DPLY/UNDPLY Job as Resource File List
                                            if (rfMapTemp.size() > 0) {
                                                if (CustomizationToolParameters.showThis) {
                                                    System.out.println("Put resource files for diffBroker("
                                                            + broker.getServername() + ").bar.getAction"
                                                            + String.valueOf(ba.getAction())
                                                            + ", removeSteps=" + String.valueOf(provRemoveSteps));
                                                    Iterator itPut = rfMapTemp.values().iterator();
                                                    while (itPut.hasNext()) {
                                                        System.out
                                                                .println("ResourceFile to put:" + ((ResourceFile) itPut.next()).getFileName());
                                                    }
                                                }
                                                rfMap.putAll(rfMapTemp);
                                                // Once files are stored the flag is set, but the
                                                // loops go on, so further archives in this call are
                                                // still processed.
                                                this.barDeployCreated = true;
                                                String sItem = "barDeployCreated set to " + String.valueOf(this.barDeployCreated);
                                                TraceWriter.trace(sItem, Difference.sourceClazz, lmn);
                                                if (CustomizationToolParameters.showThis) {
                                                    System.out.println(sItem);
                                                }

                                            }
                                        }
                                    }

                                }

                            }

                        }

                    }
                }
            }

        }

        // resource files sorted by their final order
        Iterator it = rfMap.values().iterator();
        while (it.hasNext()) {
            ResourceFile rfh = (ResourceFile) it.next();
            rfs.add(rfh);
        }

        // false lets describeDeployment skip the class entirely.
        return rfs.size() > 0;
    }

    /**
     * Applies the instance-level rules to one difference OU, using the OU's name for every file;
     * called only for the primary server of the pass.
     */
    private void getOuResourceFiles(DifferenceOu currentOu, ResourceClass rc, DifferenceServer currentServer,
            SortedMap<OrderKey, ResourceFile> rfMap, boolean provRemoveSteps) {
        if (provRemoveSteps) {
            // create files for these resource sets
            Iterator iter = currentOu.getResourceSetsRemoved().values().iterator();
            while (iter.hasNext()) {
                ResourceSet rs = (ResourceSet) iter.next();
                if (rs.getResourceclass().equals(rc)) {
                    this.provideRemoveFiles(currentServer.getName(), currentOu.getName(), rs, rfMap);
                }
            }
            // for a non full deploy resource class, changed resource sets of the same version
            // without modify files are removed with their source version
            if (!rc.isFullDeploy()) {
                iter = currentOu.getResourceSetsChangedTarget().values().iterator();
                while (iter.hasNext()) {
                    ResourceSet rs = (ResourceSet) iter.next();
                    if (rs.getResourceclass().equals(rc)) {
                        ResourceSet rs0 = currentOu.getResourceSetsChangedSource().get(rs.key());
                        if (rs0 != null) {
                            boolean versionChanged = !rs.getVersion().equals(rs0.getVersion());
                            if (!versionChanged) {
                                SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                                this.provideModifyFiles(currentServer.getName(), currentOu.getName(), rs, rfMapTemp);
                                if (!rc.isFullDeploy()) {
                                    if (rfMapTemp.size() == 0) {
                                        this.provideRemoveFiles(currentServer.getName(), currentOu.getName(), rs0, rfMap);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // create files for these resource sets
            Iterator iter = currentOu.getResourceSetsCreated().values().iterator();
            while (iter.hasNext()) {
                ResourceSet rs = (ResourceSet) iter.next();
                if (rs.getResourceclass().equals(rc)) {
                    this.provideCreateFiles(currentServer.getName(), currentOu.getName(), rs, rfMap);
                }
            }
            // create modify files for these resource sets
            iter = currentOu.getResourceSetsChangedTarget().values().iterator();
            while (iter.hasNext()) {
                ResourceSet rs = (ResourceSet) iter.next();
                if (rs.getResourceclass().equals(rc)) {
                    ResourceSet rs0 = currentOu.getResourceSetsChangedSource().get(rs.key());
                    if (rs0 != null) {
                        boolean versionChanged = !rs.getVersion().equals(rs0.getVersion());
                        boolean migrateFilesFound = false;
                        if (!versionChanged) {
                            SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                            this.provideModifyFiles(currentServer.getName(), currentOu.getName(), rs, rfMapTemp);
                            if (rfMapTemp.size() > 0) {
                                migrateFilesFound = true;
                                rfMap.putAll(rfMapTemp);
                            }
                        }
                        // the version has changed; try to identify resource files
                        // that take care of the change
                        else {
                            SortedMap<OrderKey, ResourceFile> rfMapTemp = new TreeMap<>();
                            this.provideMigrationFiles(currentServer.getName(), currentOu.getName(), rs, rs0, rfMapTemp);
                            if (!rfMapTemp.isEmpty()) {
                                migrateFilesFound = true;
                                rfMap.putAll(rfMapTemp);
                            }
                        }
                        if (!migrateFilesFound) {
                            this.provideCreateFiles(currentServer.getName(), currentOu.getName(), rs, rfMap);
                        }
                    }
                }
            }

            // create files for these resource sets (admin)
            iter = currentOu.getResourceSetsAdmin().values().iterator();
            while (iter.hasNext()) {
                ResourceSet rs = (ResourceSet) iter.next();
                if (rs.getResourceclass().equals(rc)) {
                    this.provideCreateFiles(currentServer.getName(), currentOu.getName(), rs, rfMap);
                }
            }

        }

    }

    /*
     * Returns the path of a resource file which has not been transferred, or, if returnPath is false,
     * its content (the file and its directory are removed). Returns null if the directory could not be
     * removed and the exception message on errors.
     */
    private String getNotTransferredResFile(ResourceFile resFile, String trgDir, boolean returnPath) {
        // The directory is trgDir/server/ou/bundle, with the bundle id appended when it is
        // non-empty, which is the layout prepareResourceFile writes to.
        String aggregatedFileName = "";

        ResourceSet rs = resFile.getResource();
        String[] path = {
                trgDir, resFile.getServer(),
                resFile.getOu(), rs.getBundle().getCompleteName()
        };
        // path including the bundle id
        String[] path2 = {
                trgDir, resFile.getServer(),
                resFile.getOu(), rs.getBundle().getCompleteName(), rs.getBundleId()
        };

        if (rs.getBundleId().length() > 0) {
            path = path2;
        }

        String dirName = FileSystemUtilities.mountDirPath(path);
        String fileName = FileSystemUtilities.mountFilePath(path, resFile.getFileName());

        if (!returnPath) {
            try {
                byte[] aggregatedBytes = FileSystemUtilities.readBinaryTemplate(fileName);
                FileSystemUtilities.deleteFile(fileName);
                // Content is returned only when removing the directory returns 0; it is decoded
                // with the converter for the file's CCSID, or with the platform default charset
                // when there is none.
                if (FileSystemUtilities.removeDir(dirName, true) == 0) {
                    String agCcsid = Database.getConverter(resFile.getCcsid());
                    if (agCcsid != null) {
                        aggregatedFileName = new String(aggregatedBytes, agCcsid);
                    } else {
                        aggregatedFileName = new String(aggregatedBytes);
                    }
                } else {
                    aggregatedFileName = null;
                }
            } catch (Exception e) {
                ExceptionUtilities.handleException(e);
                aggregatedFileName = e.getMessage();
            }
        } else {
            aggregatedFileName = fileName;
        }
        return aggregatedFileName;
    }

    // the same method as above but accepts "fileName" as a parameter instead
    // of resFile; returns the file name itself if returnPath is true
    private String getNotTransferredResFile(String fileName, String trgDir, String server, String rclCompleteName,
            boolean returnPath, String ccsid) {
        // Matches the layout aggregateResourceFiles uses for classes without ignore-purpose:
        // trgDir, server, class complete name.
        String aggregatedFileName = "";

        String[] path = {
                trgDir, server,
                rclCompleteName
        };

        String dirName = FileSystemUtilities.mountDirPath(path);
        String fullFileName = FileSystemUtilities.mountFilePath(path, fileName);

        if (!returnPath) {
            try {
                byte[] aggregatedBytes = FileSystemUtilities.readBinaryTemplate(fullFileName);
                FileSystemUtilities.deleteFile(fullFileName);
                if (FileSystemUtilities.removeDir(dirName, true) == 0) {
                    String agCcsid = Database.getConverter(ccsid);
                    if (agCcsid != null) {
                        aggregatedFileName = new String(aggregatedBytes, agCcsid);
                    } else {
                        aggregatedFileName = new String(aggregatedBytes);
                    }
                } else {
                    aggregatedFileName = null;
                }
            } catch (Exception e) {
                ExceptionUtilities.handleException(e);
                aggregatedFileName = e.getMessage();
            }
        } else {
            // With returnPath true the bare name is returned, not the mounted full path.
            aggregatedFileName = fileName;
        }
        return aggregatedFileName;
    }

    /**
     * Writes one file for non-aggregated mode: reads the template from rfe's path, replaces the
     * resource set's referenced placeholders in its CCSID, creates the directory if missing and
     * writes the bytes without separator and without appending. Returns the full path, or null
     * when the directory cannot be made or the write fails.
     */
    private String prepareResourceFile(ResourceFile rfe, String trgDir) {
        final String lmn = "prepareResourceFile";

        String rejectMessage = "";
        String fullAggregatedFileName = "";

        // initialization
        ResourceSet rs = rfe.getResource();
        String[] path = {
                trgDir,
                rfe.getServer(),
                rfe.getOu(),
                rs.getBundle().getCompleteName()
        };
        String[] path2 = {
                trgDir,
                rfe.getServer(),
                rfe.getOu(),
                rs.getBundle().getCompleteName(),
                rs.getBundleId()
        };
        if (rs.getBundleId().length() > 0) {
            path = path2;
        }
        String dirName = FileSystemUtilities.mountDirPath(path);
        fullAggregatedFileName = FileSystemUtilities.mountFilePath(new String[] { dirName }, rfe
                .getFileName());

        // the placeholders used when writing the file
        TreeMap placeholders = rs.getReferencedPlaceholders();

        // A set without referenced placeholders is written without replacement.
        if (placeholders == null) {
            placeholders = new TreeMap<>();
        }

        try {
            // the bytes of the template with the placeholders replaced
            byte[] bytes = SystemUtilities.doSearchAndReplaceBinary(FileSystemUtilities.readBinaryTemplate(rfe
                    .getCompleteFilePath()), placeholders, rfe.getCcsid());

            File deploymentDir = new File(dirName);
            if (!deploymentDir.exists()) {
                int ret = FileSystemUtilities.makeDir(dirName, "770");
                if (ret != 0) {
                    return null;
                }
            }

            // write the bytes to the specified file
            boolean okay = FileSystemUtilities.writeFileBinary(
                    fullAggregatedFileName,
                    bytes,
                    null,
                    "770", false);

            if (!okay) {
                throw new Exception(MessageResource.getDefMessage("ResourceFileWriteError",
                        new Object[] { fullAggregatedFileName }));
            }
            // The control-switch step uses the source switches for remove files and the target
            // switches otherwise; its failure is only traced and does not fail the file.
            if (rfe.getPurpose().equals("remove")) {
                boolean okayNew = FileSystemUtilities.handleCSSTextFile(fullAggregatedFileName, this.getSourceCustCtrlSw(),
                        rfe.getCompleteFilePath(), rfe.getCcsid());
                if (!okayNew) {
                    rejectMessage = "Error in handleCSSTextFile for resourceFile: " + rfe.getFileName();
                    TraceWriter.trace(rejectMessage);
                    if (CustomizationToolParameters.showThis) {
                        System.out.println(rejectMessage);
                    }
                }
            } else {
                boolean okayNew = FileSystemUtilities.handleCSSTextFile(fullAggregatedFileName, this.getTargetCustCtrlSw(),
                        rfe.getCompleteFilePath(), rfe.getCcsid());
                if (!okayNew) {
                    rejectMessage = "Error in handleCSSTextFile for resourceFile: " + rfe.getFileName();
                    TraceWriter.trace(rejectMessage);
                    if (CustomizationToolParameters.showThis) {
                        System.out.println(rejectMessage);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is reported as a rollback message with the target directory and the
            // message, or the exception class when the message is empty; null then stops the
            // caller.
            ExceptionUtilities.handleException(e, true);
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                MessageWriter.print("RollbackDeployment", new Object[] {
                        trgDir, e.getMessage()
                }, Difference.sourceClazz, lmn);
            } else {
                MessageWriter.print("RollbackDeployment", new Object[] {
                        trgDir, e.getClass().getName()
                }, Difference.sourceClazz, lmn);
            }
            // return null to indicate that an exception occurred and to stop further processing
            return null;
        }

        return fullAggregatedFileName;
    }

    /**
     * Appends all given resource files (placeholders replaced) to one aggregated file in the target
     * directory and returns its path, or null on errors.
     */
    private String aggregateResourceFiles(Vector<ResourceFile> v, String aggregatedFileName, String trgDir,
            boolean ignorePurpose, String rclCompleteName, String currentServerName) {
        final String lmn = "aggregateResourceFiles";

        String s = "Server:" + currentServerName + " Rcl:" + rclCompleteName
                + " ResourceFiles to aggregate:[";

        // The member list is assembled only when tracing is on.
        if (CustomizationToolParameters.isTraceOn()) {
            for (Iterator ie = v.iterator(); ie.hasNext();) {
                ResourceFile rfe = (ResourceFile) ie.next();
                s = s + "<" + rfe.toString() + ">";
            }

            s += " " + aggregatedFileName + " " + trgDir;

            TraceWriter.trace("Entry * " + s, 0, Difference.sourceClazz, lmn);
        }

        String fullAggregatedFileName = null;

        String dirName = null;

        String[] path = {
                trgDir, currentServerName,
                rclCompleteName
        };

        // Admin files
        String[] path2 = {
                trgDir
        };

        // Admin (ignore-purpose) aggregates go directly into trgDir, all others into
        // trgDir/server/class.
        if (ignorePurpose) {
            dirName = FileSystemUtilities.mountDirPath(path2);
        } else {
            dirName = FileSystemUtilities.mountDirPath(path);
        }
        Blank.getBytes();

        fullAggregatedFileName = FileSystemUtilities.mountFilePath(new String[] { dirName }, aggregatedFileName);

        // Members are appended in vector order, which is the order describeDeployment added them
        // in.
        for (int i = 0; i < v.size(); i++) {
            ResourceFile rfe = v.elementAt(i);

            TreeMap placeholders = rfe.getResource().getReferencedPlaceholders();

            if (placeholders == null) {
                placeholders = new TreeMap<>();
            }

            try {
                byte[] bytes = FileSystemUtilities.readBinaryTemplate(rfe.getCompleteFilePath());
                byte[] line;
                // A non-empty template gets its placeholders replaced and a NewLine separator
                // encoded in its CCSID, or in the default charset without converter; an empty
                // template contributes only the Blank separator.
                if (bytes.length > 0) {
                    bytes = SystemUtilities.doSearchAndReplaceBinary(bytes, placeholders, rfe.getCcsid());
                    String agCcsid = Database.getConverter(rfe.getCcsid());
                    if (agCcsid != null) {
                        line = Difference.NewLine.getBytes(agCcsid);
                    } else {
                        line = Difference.NewLine.getBytes();
                    }
                } else {
                    line = Difference.Blank.getBytes();
                }
                // The directory is created when the first member is written; if that fails, null
                // is returned without a message.
                File deploymentDir = new File(dirName);
                if (!deploymentDir.exists()) {
                    int ret = FileSystemUtilities.makeDir(dirName, "770");

                    if (ret != 0) {
                        TraceWriter.trace("Exit * ", Difference.sourceClazz, lmn);
                        return null;
                    }

                }

                // append the bytes to the aggregated file
                boolean okay = FileSystemUtilities.writeFileBinary(
                        fullAggregatedFileName,
                        bytes,
                        line,
                        "770", true);

                if (!okay) {
                    TraceWriter.trace("Exit * ", Difference.sourceClazz, lmn);
                    throw new Exception(MessageResource.getDefMessage("ResourceFileWriteError",
                            new Object[] { fullAggregatedFileName }));
                }
                // The control-switch step runs on the whole aggregate file written so far, once
                // per member.
                if (rfe.getPurpose().equals("remove")) {
                    boolean okayNew = FileSystemUtilities.handleCSSTextFile(fullAggregatedFileName, this.getSourceCustCtrlSw(),
                            rfe.getCompleteFilePath(), rfe.getCcsid());
                    if (!okayNew) {
                        String rejectMessage = "Error in handleCSSTextFile for resourceFile: " + rfe.getFileName();
                        TraceWriter.trace(rejectMessage);
                        if (CustomizationToolParameters.showThis) {
                            System.out.println(rejectMessage);
                        }
                    }
                } else {
                    boolean okayNew = FileSystemUtilities.handleCSSTextFile(fullAggregatedFileName, this.getTargetCustCtrlSw(),
                            rfe.getCompleteFilePath(), rfe.getCcsid());
                    if (!okayNew) {
                        String rejectMessage = "Error in handleCSSTextFile for resourceFile: " + rfe.getFileName();
                        TraceWriter.trace(rejectMessage);
                        if (CustomizationToolParameters.showThis) {
                            System.out.println(rejectMessage);
                        }
                    }
                }
            } catch (Exception e) {
                // The first failing member aborts the aggregate; members written before it stay in
                // the file.
                ExceptionUtilities.handleException(e, true);
                if (e.getMessage() != null && e.getMessage().length() > 0) {
                    MessageWriter.print("RollbackDeployment", new Object[] {
                            trgDir, e.getMessage()
                    }, Difference.sourceClazz, lmn);
                } else {
                    MessageWriter.print("RollbackDeployment", new Object[] {
                            trgDir, e.getClass().getName()
                    }, Difference.sourceClazz, lmn);
                }
                // return null to indicate that an exception occurred and to stop further processing
                TraceWriter.trace("Exit * ", Difference.sourceClazz, lmn);
                return null;
            }

        }

        TraceWriter.trace("Exit * " + (fullAggregatedFileName == null ? "null" : fullAggregatedFileName),
                Difference.sourceClazz, lmn);

        return fullAggregatedFileName;
    }

    /**
     * Produces one per-OU commit or deploy file from the template rfe currently points to, with
     * only the OU placeholder replaced, written without appending. Errors are reported but not
     * returned, and the caller adds rfe to its list regardless.
     */
    private void prepareFile4CLIClosing(ResourceFile rfe, String trgDir, Placeholder trl) {
        // initialization
        byte[] line = Blank.getBytes();

        // The map always holds exactly the OU placeholder, so the size check below always passes.
        TreeMap placeholders = new TreeMap<>();
        placeholders.put(
                trl.key(),
                trl);

        try {
            // The template must be read before the name and directory change, because
            // getCompleteFilePath afterwards points at the output file.
            byte[] bytes = FileSystemUtilities.readBinaryTemplate(rfe.getCompleteFilePath());
            if (bytes.length > 0) {
                if (placeholders.size() > 0) {
                    bytes = SystemUtilities.doSearchAndReplaceBinary(bytes, placeholders, rfe.getCcsid());
                    String agCcsid = Database.getConverter(rfe.getCcsid());

                    if (agCcsid != null) {
                        line = Difference.NewLine.getBytes(agCcsid);
                    } else {
                        line = Difference.NewLine.getBytes();
                    }
                }
            } else {
                line = Difference.Blank.getBytes();
            }
            // E.g. template "commit.txt" with OU "OU1" becomes "commit.txt.OU1" in trgDir, so the
            // files of several OUs do not overwrite each other.
            rfe.setFileName(rfe.getFileName() + "." + trl.getValue());
            rfe.setFileDir(trgDir);

            String tr = "Prepare Commit File: write file: " + rfe.getCompleteFilePath();
            TraceWriter.trace(tr);
            if (CustomizationToolParameters.showThis) {
                System.out.println(tr);
            }

            // write the bytes to the specified file
            boolean okay = FileSystemUtilities.writeFileBinary(
                    rfe.getCompleteFilePath(),
                    bytes,
                    line,
                    "770", false);

            if (!okay) {
                throw new Exception(MessageResource.getDefMessage("ResourceFileWriteError",
                        new Object[] { rfe.getCompleteFilePath() }));
            }

        } catch (Exception e) {
            ExceptionUtilities.handleException(e, true);
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                MessageWriter.print("RollbackDeployment",
                        new Object[] { rfe.getCompleteFilePath(), e.getMessage() });
            } else {
                MessageWriter.print("RollbackDeployment",
                        new Object[] { rfe.getCompleteFilePath(), e.getClass().getName() });
            }
        }

    }

    /**
     * Generates one tool file from the tool template and returns its path, or null on failure. The
     * flag in the provRemoveSteps position picks the directory: true puts the file into trgDir,
     * false into trgDir/server. Non-job tools get ".sh" appended; job tools on MVS are also copied
     * into a data set member.
     */
    private String provideDeploymentTool(
            FileType fileType,
            DeploymentTool tool,
            String aggregateFileName,
            String trgDir,
            boolean provRemoveSteps,
            CustomizationToolParameters parms,
            String currentServerName,
            TreeMap<Object, Placeholder> phList,
            String ccsId,
            ResourceClass rcl,
            String hlq) {
        SystemUtilities.ExecResult result = new SystemUtilities.ExecResult(0, "");
        // initializations
        String fullToolName = null;
        String fNameTool = "";

        // An empty tool path returns null; handleDeploymentTools calls this only for tools that
        // have a path.
        if (tool.getPath().length() > 0) {
            // Tool names come from their own counter per class and server, e.g. the first tool for
            // class "DATABASE" on a server is "DATAB000".
            fNameTool = this.generateToolFileName(rcl, currentServerName);
            if (tool.getType().equals("job")) {
                String[] path = new String[] {
                        trgDir, currentServerName
                };
                String[] path2 = new String[] {
                        trgDir
                };
                fullToolName = "";

                if (provRemoveSteps) {
                    fullToolName = FileSystemUtilities.mountFilePath(path2, fNameTool);
                } else {
                    fullToolName = FileSystemUtilities.mountFilePath(path, fNameTool);
                }
            } else {
                String[] path = new String[] {
                        trgDir, currentServerName
                };
                String[] path2 = new String[] {
                        trgDir
                };
                fullToolName = "";

                if (provRemoveSteps) {
                    fullToolName = FileSystemUtilities.mountFilePath(path2, fNameTool);
                } else {
                    fullToolName = FileSystemUtilities.mountFilePath(path, fNameTool);
                }
                fullToolName += ".sh";

            }

            try {
                byte[] findBytes = FileSystemUtilities.readBinaryTemplate(tool.getPath());

                // used to store the Placeholders which are used in the tool file
                TreeMap placeholders = new TreeMap<>();

                String trgDirTmp = trgDir;
                String aggregatedFileNameTmp = aggregateFileName;

                // make the aggregated file name relative to trgDir if it starts with it
                if (aggregatedFileNameTmp.indexOf(trgDir) == 0) {
                    aggregatedFileNameTmp = aggregatedFileNameTmp.substring(trgDir.length());
                }

                String parmValue1 = null;
                // Values offered to the template: the name variable gets the tool file name, path1
                // gets trgDir, path2 the relative aggregate name, content the aggregate's text
                // read in ccsId; each only when the tool defines that variable name.
                if (tool.getNameVar().length() > 0) {
                    Placeholder trl = new Placeholder("", tool.getNameVar(), fNameTool);
                    placeholders.put(trl.key(), trl);
                }
                if (tool.getPath1Var().length() > 0) {
                    Placeholder trl = new Placeholder("", tool.getPath1Var(), trgDirTmp);
                    placeholders.put(trl.key(), trl);
                }
                if (tool.getPath2Var().length() > 0) {
                    Placeholder trl = new Placeholder("", tool.getPath2Var(), aggregatedFileNameTmp);
                    placeholders.put(trl.key(), trl);
                }
                if (tool.getContentVar().length() > 0) {
                    try {
                        parmValue1 = FileSystemUtilities.readTemplate(aggregateFileName, ccsId);
                        Placeholder trl = new Placeholder("", tool.getContentVar(), parmValue1);
                        placeholders.put(trl.key(), trl);
                    } catch (Exception e) {
                        ExceptionUtilities.handleException(e, true);
                        if (e.getMessage() != null && e.getMessage().length() > 0) {
                            MessageWriter.print("RollbackDeployment", new Object[] {
                                    trgDir, e.getMessage()
                            });
                        } else {
                            MessageWriter.print("RollbackDeployment", new Object[] {
                                    trgDir, e.getClass().getName()
                            });
                        }
                        return null;
                    }
                }

                // every placeholder of the file type must be provided by the tool placeholders
                for (Iterator it = fileType.getPlaceholders().values().iterator(); it.hasNext();) {
                    // Every placeholder declared by the file type must be present in phList; its
                    // alias is copied onto the phList entry, changing that shared object. A
                    // missing one aborts with a RollbackDeploymentVar message.
                    Placeholder trl = (Placeholder) it.next();
                    if (phList.get(trl.key()) != null) {
                        Placeholder trlx = phList.get(trl.key());
                        trlx.setAlias(trl.getAlias());
                        placeholders.put(
                                trlx.key(),
                                trlx);
                    } else {
                        MessageWriter.print("RollbackDeploymentVar",
                                new Object[] { trgDir, trl.getCompleteName() });
                        return null;
                    }
                }

                // Replacement uses the tool's own CCSID, not the resource file's.
                byte[] outBytes = SystemUtilities.doSearchAndReplaceBinary(findBytes, placeholders, tool.getCcsid());

                boolean okay = FileSystemUtilities.writeFileBinary(fullToolName, outBytes, null,
                        "770", false);

                if (!okay) {
                    throw new Exception(MessageResource.getDefMessage("ResourceFileWriteError",
                            new Object[] { fullToolName }));
                }

                if (tool.getType().equals("job")) {
                    if (FileSystemUtilities.isMvs()) {
                        // allocate the data set once
                        String dataSetName = provideDataSetName(parms.getDeploymentDSHlq(), hlq, currentServerName);
                        // Allocation happens once per data set name per run; custom TSO operands
                        // replace the default space and format operands entirely.
                        if (this.toolDatasets.get(dataSetName) == null) {
                            if (parms.getTsoAllocOperands().length() > 0) {
                                // if tsoAllocOperands are specified
                                String[] cmd = {
                                        "tso", "-t",
                                        "alloc da('" + dataSetName + "') new keep " + parms.getTsoAllocOperands()

                                };
                                result = SystemUtilities.execute(cmd);
                                MessageWriter.print("ProcessingTSOAlloc", new Object[] {
                                        cmd[0] + " " + cmd[1] + " " + cmd[2]
                                });
                            } else {
                                // default
                                String[] cmd = {
                                        "tso", "-t",
                                        "alloc da('" + dataSetName
                                                + "') new keep space("
                                                + parms.getDeploymentDSprimary()
                                                + ","
                                                + parms.getDeploymentDSsecondary()
                                                + ") lrecl(80) dsntype(pds) dsorg(po) recfm(f,b) blksize("
                                                + parms.getDeploymentDSblksize()
                                                + ") dir("
                                                + parms.getDeploymentDSdirblk()
                                                + ")"
                                };
                                result = SystemUtilities.execute(cmd);
                                MessageWriter.print("ProcessingTSOAlloc", new Object[] {
                                        cmd[0] + " " + cmd[1] + " " + cmd[2]
                                });
                            }
                            // A failed allocation still marks the data set, and the null name
                            // skips the copy below.
                            if (result.rc != 0) {
                                fullToolName = null;
                            }
                            // mark dataset as processed
                            this.toolDatasets.put(dataSetName, dataSetName);
                        }

                        // Upload the tool file into the PDS
                        if (fullToolName != null) {
                            // Copies the written file into member fNameTool as text, e.g. "oget
                            // '/t/S1/DATAB000' 'HLQ.B1.S1(DATAB000)' text".
                            String[] cmd = {
                                    "tso", "-t",
                                    "oget '" + fullToolName + "' '" + dataSetName
                                            + "(" + fNameTool + ")' text"
                            };
                            result = SystemUtilities.execute(cmd);
                            if (result.rc != 0) {
                                fullToolName = null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionUtilities.handleException(e, true);
                if (e.getMessage() != null && e.getMessage().length() > 0) {
                    MessageWriter.print("RollbackDeployment", new Object[] {
                            trgDir, e.getMessage()
                    });
                } else {
                    MessageWriter.print("RollbackDeployment", new Object[] {
                            trgDir, e.getClass().getName()
                    });
                }
                fullToolName = null;
            }
            // result.msg is the message of the last executed command, or "" when no command ran.
            if (fullToolName == null) {
                MessageWriter.print("RollbackDeployment", new Object[] {
                        trgDir, result.msg
                });
            }
        }

        return fullToolName;
    }

    /**
     * Generates a file name for a new aggregated resource file in a resource class.
     *
     * @param rc
     * @return resource file name
     */
    private String generateAggregatedFileName(ResourceClass rc, String currentServerName, String extension) {
        // E.g. class "JOB" on server S with counter 2 and extension ".txt" gives "JOB00002.txt".
        return generateName(this.aggregatedFileNames, rc, currentServerName) + extension;
    }

    /**
     * Same scheme as the aggregate names, without extension and with separate counters.
     */
    private String generateToolFileName(ResourceClass rc, String currentServerName) {
        return generateName(this.toolFileNames, rc, currentServerName);
    }

    // name of at most 5 characters of the resource class followed by a counter, padded with zeros to 8 characters
    private String generateName(TreeMap<Object, Integer> fileNames, ResourceClass rc, String currentServerName) {
        // E.g. class "DATABASE", counter 3: prefix "DATAB", "3" padded to "003", result
        // "DATAB003"; class "JOB", counter 12: "00012", result "JOB00012". The counter is stored
        // incremented under class complete name plus server name. Counters beyond the digit space
        // are not cut, so 1000 gives "DATAB1000".
        StringBuffer sb;
        String s = rc.getName();
        Integer n = fileNames.get(rc.getCompleteName() + currentServerName);

        if (n == null) {
            n = new Integer(0);
        }

        // Names of five or more characters are cut to five; shorter names are kept whole.
        if (s.length() > 4) {
            s = s.substring(0, 5);
        }

        sb = new StringBuffer(n.toString());

        // Zeros are added until prefix plus digits reach 8 characters.
        while (sb.length() < 8 - s.length()) {
            sb.insert(0, '0');
        }

        sb.insert(0, s);

        fileNames.put(rc.getCompleteName() + currentServerName, new Integer(n.intValue() + 1));

        return sb.toString();
    }

    /**
     * Returns true when a placeholder of the new map is already collected with a different value;
     * keys missing from the collection and equal values do not count. Collected {P=a} with new
     * {P=b, Q=c} gives true, with new {P=a, Q=c} false.
     */
    private boolean checkToolPlaceholdersChanged(TreeMap<Object, Placeholder> toolPhsOld,
            TreeMap<Object, Placeholder> toolPhsNew) {
        final String lmn = "checkToolPlaceholdersChanged";

        boolean returnValue = false;

        // compare the values of the new tool placeholders with the collected ones
        Iterator i = toolPhsNew.values().iterator();
        while (i.hasNext()) {
            Placeholder trl = (Placeholder) i.next();
            Placeholder trlOld = toolPhsOld.get(trl.key());
            if (trlOld != null) {
                if (!trlOld.getValue().equals(trl.getValue())) {
                    returnValue = true;
                } else {
                    TraceWriter.trace("Place holder:" + trl.getCompleteName() + " has same value:(" + trlOld.getValue(),
                            Difference.sourceClazz, lmn);
                }
            } else {
                TraceWriter.trace("Place holder:" + trl.getCompleteName() + " does not exist in collection:("
                        + trl.getValue() + ")", Difference.sourceClazz, lmn);
            }
        }
        return returnValue;
    }

    /*
     * add the placeholders of toolPHs2 which are not yet contained in toolPHs1 to toolPHs1
     */
    private void addNewToolPlaceholders(TreeMap<Object, Placeholder> toolPHs1, TreeMap<Object, Placeholder> toolPHs2) {
        TreeMap<Object, Placeholder> phsNew = new TreeMap<>();

        Iterator i = toolPHs2.values().iterator();
        while (i.hasNext()) {
            // get next file's placeholder
            Placeholder trl = (Placeholder) i.next();
            Placeholder firstPhp = toolPHs1.get(trl.key());
            if (firstPhp == null) {
                // placeholder does not exist yet -> add to new tool placeholder list
                phsNew.put(
                        trl.key(),
                        trl);
            }

        }

        // Only keys absent from toolPHs1 were gathered, so existing entries keep their values.
        toolPHs1.putAll(phsNew);

    }

    /**
     * Resolves placeholder references in a text; placeholders without a value are left in place,
     * and the alias, when set, is the text searched for instead of the pure name.
     */
    private static String updateText(String s, TreeMap<Object, Placeholder> placeholders) {
        StringBuffer internalBuffer = new StringBuffer(s);
        Placeholder trl;
        String placeholderNameInFile;
        int offset;

        // loop over the placeholders sorted by length
        for (Iterator it = Placeholder.sortPlaceholdersByLength(placeholders).values().iterator(); it.hasNext();) {
            trl = (Placeholder) it.next();

            if (trl.checkValueSet()) {
                // the name of the placeholder as found in the text: the alias, if set, otherwise the pure name
                placeholderNameInFile = trl.getPureName();
                if (trl.getAlias().length() > 0) {
                    placeholderNameInFile = trl.getAlias();
                }

                offset = internalBuffer.indexOf(placeholderNameInFile);

                // replace all occurrences, continuing behind the inserted value
                while (offset >= 0) {
                    internalBuffer = internalBuffer.delete(offset, offset + placeholderNameInFile.length());
                    internalBuffer = internalBuffer.insert(offset, trl.getValue());
                    // The search resumes behind the inserted value, so a value that contains the
                    // name is not replaced again: text "X-X", name "X", value "XY" gives "XY-XY".
                    offset = internalBuffer.indexOf(placeholderNameInFile, offset + trl.getValue().length());
                }
            }
        }

        return internalBuffer.toString();
    }

    /*
     * Private Methods
     */
    private void provideSequenceOfResources(String sequenceName, Vector<String> rv, ResourceClass rc,
            DifferenceServer server) {
        // For a primary server the instance-level names and those of all OUs come first; every
        // server then adds its own names and those of its server OUs. A name reported at several
        // levels appears several times.
        if (server.isPrimaryServer()) {
            if (sequenceName.equals("created")) {
                rv.addAll(provideResourceNamesCreated(instance, rc));
            } else if (sequenceName.equals("removed")) {
                rv.addAll(provideResourceNamesRemoved(instance, rc));

            } else {
                rv.addAll(provideResourceNamesChanged(instance, rc));
            }

            for (Iterator iter = ous.values().iterator(); iter.hasNext();) {
                DifferenceOu ou = (DifferenceOu) iter.next();
                if (sequenceName.equals("created")) {
                    rv.addAll(provideResourceNamesCreated(ou, rc));
                } else if (sequenceName.equals("removed")) {
                    rv.addAll(provideResourceNamesRemoved(ou, rc));
                } else {
                    rv.addAll(provideResourceNamesChanged(ou, rc));
                }
            }
        }

        if (sequenceName.equals("created")) {
            rv.addAll(provideResourceNamesCreated(server, rc));
        } else if (sequenceName.equals("removed")) {
            rv.addAll(provideResourceNamesRemoved(server, rc));

        } else {
            rv.addAll(provideResourceNamesChanged(server, rc));
        }

        for (Iterator iter = serverOus.values().iterator(); iter.hasNext();) {
            DifferenceServerOu ou = (DifferenceServerOu) iter.next();
            if (ou.getServer().equals(server.getName())) {
                if (sequenceName.equals("created")) {
                    rv.addAll(provideResourceNamesCreated(ou, rc));
                } else if (sequenceName.equals("removed")) {
                    rv.addAll(provideResourceNamesRemoved(ou, rc));
                } else {
                    rv.addAll(provideResourceNamesChanged(ou, rc));
                }
            }
        }

    }

    /**
     * Each line goes to the instruction stream and, in MvsAllRole, to standard output as well; the
     * overloads with print write only when print is true.
     */
    private void printLine(PrintStream depIFstream, char c, int indentation, boolean isMvsAllRole) {
        TextWriter.println(depIFstream, c, indentation);
        if (isMvsAllRole) {
            TextWriter.println(System.out, c, indentation);
        }
    }
    private void printLine(PrintStream depIFstream, char c, int indentation, boolean isMvsAllRole, boolean print) {
        if (print) {
            TextWriter.println(depIFstream, c, indentation);
            if (isMvsAllRole) {
                TextWriter.println(System.out, c, indentation);
            }
        }
    }

    private void printLine(PrintStream depIFstream, String msg, int indentation, boolean isMvsAllRole) {
        TextWriter.println(depIFstream, msg, indentation);
        if (isMvsAllRole) {
            TextWriter.println(System.out, msg, indentation);
        }
    }
    private void printLine(PrintStream depIFstream, String msg, int indentation, boolean isMvsAllRole, boolean print) {
        if (print) {
            TextWriter.println(depIFstream, msg, indentation);
            if (isMvsAllRole) {
                TextWriter.println(System.out, msg, indentation);
            }
        }
    }

    /*
     * Private Helper - Resources
     */
    private static Vector<String> provideResourceNamesCreated(DifferenceObjectWithResources o, ResourceClass rc) {
        // Lists, with placeholders resolved through each set's own values, all names of created
        // sets of class rc plus names new in changed sets: every name of a changed target set
        // without source counterpart, or the target names absent from the source. Source {a, b}
        // and target {b, c} yield c.
        Vector<String> names = new Vector<>();

        // report created resources
        Iterator iter = o.getResourceSetsCreated().values().iterator();
        while (iter.hasNext()) {
            ResourceSet rs = (ResourceSet) iter.next();
            if (rs.getResourceclass().equals(rc)) {

                Iterator rsNamesIt = rs.getResourceNames().values().iterator();
                while (rsNamesIt.hasNext()) {
                    String name = (String) rsNamesIt.next();
                    names.add(updateText(name, rs.getReferencedPlaceholders()));
                }
            }
        }
        // report changed resources
        Iterator it = o.getResourceSetsChangedTarget().values().iterator();
        String s;
        while (it.hasNext()) {
            ResourceSet rsTarget = (ResourceSet) it.next();
            if (rsTarget.getResourceclass().equals(rc)) {
                ResourceSet rsSource = o.getResourceSetsChangedSource().get(rsTarget.key());

                if (rsSource == null) {
                    // resource set unique to target
                    Iterator namesIt = rsTarget.getResourceNames().values().iterator();
                    while (namesIt.hasNext()) {
                        s = (String) namesIt.next();
                        names.add(updateText(s, rsTarget.getReferencedPlaceholders()));
                    }
                } else {
                    // resource set exists in source and target
                    if (rsSource.getResourceclass().equals(rc)) {
                        // iterate through target and search in source
                        Iterator namesIt = rsTarget.getResourceNames().values().iterator();
                        Object o1;

                        while (namesIt.hasNext()) {
                            s = (String) namesIt.next();
                            o1 = rsSource.getResourceNames().get(s);

                            // unique to target
                            if (o1 == null) {
                                names.add(updateText(s, rsTarget.getReferencedPlaceholders()));
                            }
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * Mirror image of provideResourceNamesCreated: removed sets plus names found only in the
     * source of a changed set; source {a, b} and target {b, c} yield a.
     */
    private static Vector<String> provideResourceNamesRemoved(DifferenceObjectWithResources o, ResourceClass rc) {
        Vector<String> names = new Vector<>();

        // report removed resources
        Iterator iter = o.getResourceSetsRemoved().values().iterator();
        while (iter.hasNext()) {
            ResourceSet rs = (ResourceSet) iter.next();
            if (rs.getResourceclass().equals(rc)) {
                Iterator rsNamesIt = rs.getResourceNames().values().iterator();
                while (rsNamesIt.hasNext()) {
                    String name = (String) rsNamesIt.next();
                    names.add(updateText(name, rs.getReferencedPlaceholders()));
                }
            }
        }
        // report changed resources
        Iterator it = o.getResourceSetsChangedSource().values().iterator();
        String s;
        while (it.hasNext()) {
            ResourceSet rsSource = (ResourceSet) it.next();
            if (rsSource.getResourceclass().equals(rc)) {
                ResourceSet rsTarget = o.getResourceSetsChangedTarget().get(rsSource.key());

                if (rsTarget == null) {
                    // resource set exists only in source
                    Iterator namesIt = rsSource.getResourceNames().values().iterator();
                    while (namesIt.hasNext()) {
                        s = (String) namesIt.next();
                        names.add(updateText(s, rsSource.getReferencedPlaceholders()));
                    }
                } else {
                    // resource set exists in source and target
                    if (rsTarget.getResourceclass().equals(rc)) {
                        // iterate through source and search in target
                        Iterator namesIt = rsSource.getResourceNames().values().iterator();
                        Object o1;

                        while (namesIt.hasNext()) {
                            s = (String) namesIt.next();
                            o1 = rsTarget.getResourceNames().get(s);

                            // unique to source
                            if (o1 == null) {
                                names.add(updateText(s, rsSource.getReferencedPlaceholders()));
                            }
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * Names present in both source and target of a changed set; a name is listed only when it
     * resolves to the same text under both sets' placeholders, so a name with placeholder P valued
     * 1 in both is listed, valued 1 and 2 is not. Source-only or target-only sets contribute
     * nothing.
     */
    private static Vector<String> provideResourceNamesChanged(DifferenceObjectWithResources o, ResourceClass rc) {
        ResourceSet rsTarget, rsSource;
        Vector<String> names = new Vector<>();

        // report changed resources
        Iterator it = o.getResourceSetsChangedSource().values().iterator();
        String s, s2;

        while (it.hasNext()) {
            rsSource = (ResourceSet) it.next();
            rsTarget = o.getResourceSetsChangedTarget().get(rsSource.key());

            if (rsTarget != null) {
                if (rsTarget.getResourceclass().equals(rc) && rsSource.getResourceclass().equals(rc)) {
                    // resource set exists in source and target:
                    // iterate through source and search in target
                    Iterator namesIt = rsSource.getResourceNames().values().iterator();
                    Object o1;

                    while (namesIt.hasNext()) {
                        s = (String) namesIt.next();
                        o1 = rsTarget.getResourceNames().get(s);

                        // exists in target too
                        if (o1 != null) {
                            s2 = updateText(s, rsSource.getReferencedPlaceholders());
                            if (s2.equals(updateText(s, rsTarget.getReferencedPlaceholders()))) {
                                names.add(s2);
                            }
                        }
                    }

                }
            }
        }
        return names;
    }

    /*
     * Private Helper -Resource File
     */
    private OrderKey provideResourceFileKey(ResourceFile rfe) {
        // Id is server.ou.bundle[.bundleId].resource.file, e.g. "S1.OU1.B.R.f.txt" with an empty
        // bundle id, and the OU prints as "null" when absent; the same file placed for two OUs
        // therefore gets two keys.
        String keyS = rfe.getServer() + "." + rfe.getOu() + "." + rfe.getResource().getBundle().getCompleteName();
        if (rfe.getResource().getBundleId().length() > 0) {
            keyS += "." + rfe.getResource().getBundleId();
        }
        keyS += "." + rfe.getResource().getName() + "." + rfe.getFileName();
        return new OrderKey(rfe.getFinalOrder(), keyS);
    }

    /**
     * Same weighted sum as provideResourceFileDependencyOrder but built from the prerequisite
     * orders of bundle and set; used for the companion files on a migration path.
     */
    private long provideResourceFilePrerequisiteOrder(ResourceFile rfe) {
        Step step = rfe.getResource().getDatabase().getStep(rfe.getType(), rfe.getStep());
        long stepOrder = 0;

        if (step != null) {
            stepOrder = step.getOrder();
        }

        // ProductOrderMultiple enters once as a constant offset and is not multiplied by anything.
        long order = rfe.getResource().getDatabase().ProductOrderMultiple
                + (rfe.getResource().getBundle().getPrerequisiteOrder()
                        * rfe.getResource().getDatabase().SVBOrderMultiple)
                + (rfe.getResource().getPrerequisiteOrder()
                        * rfe.getResource().getDatabase().ResOrderMultiple)
                + (rfe.getOrder() * rfe.getResource().getDatabase().FileOrderMultiple)
                + (stepOrder * rfe.getResource().getDatabase().StepOrderMultiple)
                + (rfe.getResource().getReadOrder() * rfe.getResource().getDatabase().ResSetOrderMultiple)
                + rfe.getReadOrder();

        final String errorChainString = "PrerequisiteOrder: Resource file :" + rfe.getFileName() + "   Order : "
                + rfe.getOrder()
                + "\n"
                + "                            "
                + rfe.getResource().getDatabase().ProductOrderMultiple
                + "(ProductOrderMultiple)"
                + " + \n"
                + "SVB getPrereqOrder    : "
                + rfe.getResource().getBundle().getPrerequisiteOrder()
                + " * "
                + rfe.getResource().getDatabase().SVBOrderMultiple
                + " (SVBOrderMultiple)"
                + " + \n"
                + "ResSet PrerequOrder   : "
                + rfe.getResource().getPrerequisiteOrder()
                + " * "
                + rfe.getResource().getDatabase().ResOrderMultiple
                + " (ResOrderMultiple)"
                + " + \n"
                + "Steps .getOrder       : "
                + stepOrder
                + " * "
                + rfe.getResource().getDatabase().StepOrderMultiple
                + " (StepOrderMultiple)"
                + " + \n"
                + "f.getOrder            : "
                + rfe.getOrder()
                + " * "
                + rfe.getResource().getDatabase().FileOrderMultiple
                + " (FileOrderMultiple)"
                + " + \n" + "ResourceSets.readOrder: " + rfe.getResource().getReadOrder() + " * "
                + rfe.getResource().getDatabase().ResSetOrderMultiple + " (ResSetOrderMultiple)"
                + " + \n" + "f.getReadOrder        : " + rfe.getReadOrder()
                + "         ==> Result: " + order;
        TraceWriter.trace(errorChainString);
        if (CustomizationToolParameters.showThis) {
            System.out.println(errorChainString);
        }
        return order;
    }

    /*
     * Final order of a resource file: weighted sum of the dependency orders of bundle and resource set,
     * file order, step order, read order of the resource set and read order of the file.
     */
    private long provideResourceFileDependencyOrder(ResourceFile rfe) {
        Step step = rfe.getResource().getDatabase().getStep(rfe.getType(), rfe.getStep());
        // Two files of one set that differ only in their order value, 0 for remove and modify and
        // 1 for create, end up FileOrderMultiple apart, so the create file sorts after; a step
        // missing from the database contributes 0.
        long order = rfe.getResource().getDatabase().ProductOrderMultiple
                + (rfe.getResource().getBundle().getDependencyOrder() * rfe.getResource().getDatabase().SVBOrderMultiple)
                + (rfe.getResource().getDependencyOrder() * rfe.getResource().getDatabase().ResOrderMultiple);
        long stepOrder = 0;

        if (step != null) {
            stepOrder = step.getOrder();
        }

        order += (rfe.getOrder() * rfe.getResource().getDatabase().FileOrderMultiple)
                + (stepOrder * rfe.getResource().getDatabase().StepOrderMultiple)
                + (rfe.getResource().getReadOrder() * rfe.getResource().getDatabase().ResSetOrderMultiple)
                + rfe.getReadOrder();

        final String trc = "DependencyOrder: Resource file:" + rfe.getFileName() + "   Order: " + rfe.getOrder()
                + " Step: " + rfe.getStep() + "\n" + "                            "
                + rfe.getResource().getDatabase().ProductOrderMultiple
                + " (ProductOrderMultiple)"
                + " + \n"
                + "SVB getDependencyOrd  : "
                + rfe.getResource().getBundle().getDependencyOrder()
                + " * "
                + rfe.getResource().getDatabase().SVBOrderMultiple
                + " (SVBOrderMultiple)"
                + " + \n"
                + "ResSet getDependencyO : "
                + rfe.getResource().getDependencyOrder()
                + " * "
                + rfe.getResource().getDatabase().ResOrderMultiple
                + " (ResOrderMultiple)"
                + " + \n"
                + "Steps .getOrder       : "
                + stepOrder
                + " * "
                + rfe.getResource().getDatabase().StepOrderMultiple
                + " (StepOrderMultiple)"
                + " + \n"
                + "f.getOrder            : "
                + rfe.getOrder()
                + " * "
                + rfe.getResource().getDatabase().FileOrderMultiple
                + " (FileOrderMultiple)"
                + " + \n" + "ResourceSets.readOrder: " + rfe.getResource().getReadOrder() + " * "
                + rfe.getResource().getDatabase().ResSetOrderMultiple + " (ResSetOrderMultiple)"
                + " + \n" + "f.getReadOrder        : " + rfe.getReadOrder()
                + "           ==> Result: " + order;
        TraceWriter.trace(trc);

        if (CustomizationToolParameters.showThis) {
            System.out.println(trc);
        }
        return order;
    }

    // add all create resource files of a resource set
    private void provideCreateFiles(String serverName, String ouName, ResourceSet rs,
            SortedMap<OrderKey, ResourceFile> rvsf) {
        // Order 1 ranks create files after remove and modify files of the same set when all other
        // terms are equal.
        provideRegularFiles("create", serverName, ouName, rs, rvsf, 1);
    }

    // add all remove resource files of a resource set
    private void provideRemoveFiles(String serverName, String ouName, ResourceSet rs,
            SortedMap<OrderKey, ResourceFile> rvsf) {
        provideRegularFiles("remove", serverName, ouName, rs, rvsf, 0);
    }

    // add all modify resource files of a resource set
    private void provideModifyFiles(String serverName, String ouName, ResourceSet rs,
            SortedMap<OrderKey, ResourceFile> rvsf) {
        provideRegularFiles("modify", serverName, ouName, rs, rvsf, 0);

    }

    // add all resource files of a resource set with the given purpose
    private void provideRegularFiles(
            String purpose,
            String serverName,
            String ouName,
            ResourceSet rs,
            SortedMap<OrderKey, ResourceFile> rvsf,
            int order) {

        // Adds every file of rs with the given purpose after stamping server, OU, order and final
        // order onto the ResourceFile object itself, so providing the same set again for another
        // server or OU restamps that object. A key already present keeps its first file.
        final String lmn = "provideRegularFiles";

        for (Iterator it = rs.getFiles().values().iterator(); it.hasNext();) {
            ResourceFile rfe = (ResourceFile) it.next();
            if (rfe.getPurpose().equals(purpose)) {

                boolean addFile = true;
                // Files of ignore-purpose classes are skipped when checkFilePath returns null for
                // their path.
                if (addFile && rfe.getResource().getResourceclass().isIgnorePurpose()) {
                    // do not add an admin file to the deployment directory if it doesn't exist
                    if (FileSystemUtilities.checkFilePath(rfe.getCompleteFilePath(), "File.name", 0, true, true) == null) {
                        String sItem = "Admin file doesn't exist, don't provide:" + rfe.getCompleteFilePath();
                        TraceWriter.trace(sItem);
                        if (CustomizationToolParameters.showThis) {
                            System.out.println(sItem);
                        }
                        addFile = false;
                    }
                }

                if (addFile) {
                    rfe.setServer(serverName);
                    rfe.setOu(ouName);
                    rfe.setOrder(order);
                    long finalOrder = provideResourceFileDependencyOrder(rfe);
                    rfe.setFinalOrder(finalOrder);

                    OrderKey key = provideResourceFileKey(rfe);

                    if (CustomizationToolParameters.showThis) {
                        System.out.println("barDeployCreated is " + String.valueOf(this.barDeployCreated));
                    }

                    if (rvsf.get(key) != null) {
                        if (CustomizationToolParameters.showThis) {
                            System.out
                                    .println("Put resourcefiles: ResourceFile is alreday in collection, don't put");
                        }
                    } else {
                        rvsf.put(key, rfe);
                    }

                    // resource set defines broker archives
                    if (rs.getBrokerArchiveDefinitions().size() > 0) {
                        // Any added file from a set with broker archive definitions marks the
                        // server call, which later suppresses the broker section.
                        this.barDeployCreated = true;
                        String sItem = "barDeployCreated is set to " + String.valueOf(this.barDeployCreated);
                        TraceWriter.trace(sItem, Difference.sourceClazz, lmn);
                        if (CustomizationToolParameters.showThis) {
                            System.out.println(sItem);
                        }
                    }

                    String sItem = "   ProvideRegularFiles " + rfe.getResource().getName() + "." + rfe.getFileName()

                            + " - " + rfe.getStep() + " Srv:" + serverName + " OU: " + ouName

                            + " Order: " + String.valueOf(finalOrder) + " " + String.valueOf(rfe.getOrder());

                    TraceWriter.trace(sItem);
                    if (CustomizationToolParameters.showThis) {
                        System.out.println(sItem);
                    }
                }
            }
        }
    }

    // add all migration resource files of a resource set
    private void provideMigrationFiles(String serverName, String ouName, ResourceSet rs, ResourceSet rs0,
            SortedMap<OrderKey, ResourceFile> rvsf) {
        // Finds, per step, a chain of "migrate" files from the source version of rs0 to the
        // version of rs and adds it; if no step has a chain, the source version is removed and the
        // target created. Source 1, target 3, files m12 (1→2), m23 (2→3), m13 (1→3): the tree
        // holds m12→m23 and m13, and m13 wins as the shorter path.
        boolean pathFound = false;
        TreeMap<Object, Tree> trees = new TreeMap<>();
        Tree migrationTree;
        // create initial trees, one per step
        for (Iterator it = rs.getFiles().values().iterator(); it.hasNext();) {
            ResourceFile rfe = (ResourceFile) it.next();
            // A tree is made for every step seen, even steps without migrate files, which then
            // simply find no path.
            migrationTree = trees.get(rfe.getStep());
            if (migrationTree == null) {
                migrationTree = new Tree("root");
                trees.put(rfe.getStep(), migrationTree);
            }
            // Root children are the migrate files whose from-versions include the source version.
            if (rfe.getPurpose().equals("migrate") && rfe.getFromVersions().containsValue(rs0.getVersion())) {
                Tree childTree = new Tree(rfe);
                migrationTree.addChild(childTree);
            }
        }
        for (Iterator it = trees.keySet().iterator(); it.hasNext();) {
            String step = (String) it.next();
            migrationTree = trees.get(step);
            // span tree for each child of the root
            for (Iterator it2 = migrationTree.childrenIterator(); it2.hasNext();) {
                spanMigrationTree((Tree) it2.next(), rs.getFiles(), rs.getVersion(), step);
            }
            // find shortest path from root to a leaf with ToVersion equal to rs version and use it as the migration path
            Tree shortestPath = provideShortestMigrationPath(migrationTree, rs.getVersion());
            // migration path found
            if (shortestPath.numberOfChildren() > 0) {
                pathFound = true;
                // walk over migration path (from root to leaf) and store files
                int order = 0;
                // The shortest-path tree is a chain, so oneChild walks it from first to last file,
                // numbering them 0, 1, 2 and so on.
                for (Tree tree = shortestPath.oneChild(); tree != null; tree = (tree.oneChild())) {
                    ResourceFile rfe = (ResourceFile) tree.getRoot();
                    rfe.setServer(serverName);
                    rfe.setOu(ouName);
                    rfe.setOrder(order);
                    rfe.setFinalOrder(provideResourceFileDependencyOrder(rfe));

                    rvsf.put(provideResourceFileKey(rfe), rfe);
                    order++;
                    // add all files with identical fromversion and toversion attributes
                    for (Iterator it3 = rs.getFiles().values().iterator(); it3.hasNext();) {
                        ResourceFile rfe2 = (ResourceFile) it3.next();
                        // Companion files with the same purpose and the same from and to versions
                        // take the following order value and use the prerequisite order instead of
                        // the dependency order.
                        if (!rfe2.getFileName().equals(rfe.getFileName())
                                && rfe2.getPurpose().equals(rfe.getPurpose())
                                && rfe2.getFromVersions().equals(rfe.getFromVersions())
                                && rfe2.getToVersion().equals(rfe.getToVersion())) {
                            rfe2.setServer(serverName);
                            rfe2.setOu(ouName);
                            rfe2.setOrder(order);
                            rfe2.setFinalOrder(provideResourceFilePrerequisiteOrder(rfe2));
                            rvsf.put(provideResourceFileKey(rfe2), rfe2);
                        }
                    }
                }
            }
        }

        // no migration path was found; drop resources and create with current version
        if (!pathFound) {
            // The fallback writes into rvsf, so callers see a non-empty result even without a
            // migration path.
            this.provideRemoveFiles(serverName, ouName, rs0, rvsf);
            this.provideCreateFiles(serverName, ouName, rs, rvsf);
        }
    }

    // recursive method to span migration tree
    private void spanMigrationTree(Tree tree, TreeMap<Object, ResourceFile> files, Version version, String step) {
        // Extends a node with every migrate file of the same step that starts from the node's
        // to-version, recursively, until the target version is reached; a branch ends where no
        // file continues it.
        Version treeVersion = ((ResourceFile) tree.getRoot()).getToVersion();
        if (!treeVersion.equals(version)) {
            for (Iterator it = files.values().iterator(); it.hasNext();) {
                ResourceFile rfe = (ResourceFile) it.next();
                if (rfe.getPurpose().equals("migrate")
                        && rfe.getFromVersions().containsValue(treeVersion)
                        && rfe.getStep().equals(step)) {
                    Tree childTree = new Tree(rfe);
                    tree.addChild(childTree);
                    spanMigrationTree(childTree, files, version, step);
                }
            }
        }
    }

    // find shortest migration path
    private Tree provideShortestMigrationPath(Tree tree, Version version) {
        // Returns a tree whose single child chain is the shortest path, or an empty root when no
        // child reaches the version; on ties the first child found is kept.
        Iterator childrenIt = tree.childrenIterator();
        int shortestPath = Integer.MAX_VALUE;
        Tree currentPath = null;
        Tree shortestTree = new Tree("root");
        while (childrenIt.hasNext()) {
            Tree t = (Tree) childrenIt.next();
            currentPath = new Tree("root");
            int temp = investigateMigrationPath(t, version, currentPath);
            if (temp > 0 && temp < shortestPath) {
                shortestPath = temp;
                shortestTree = currentPath;
            }
        }
        return shortestTree;
    }

    /**
     * Returns the number of files on the shortest path from this node to a file reaching the
     * version, or Integer.MAX_VALUE when none exists; a node whose child reaches the version
     * directly returns 2. The path is built as new nodes in currentPath, and the input tree is not
     * changed.
     */
    private int investigateMigrationPath(Tree tree, Version version, Tree currentPath) {
        // leaf found; return 1
        if (((ResourceFile) tree.getRoot()).getToVersion().equals(version)) {
            currentPath.addChild(tree);
            return 1;
        } else {
            // child found
            if (tree.numberOfChildren() > 0) {
                int shortestPath = Integer.MAX_VALUE;
                Tree currentPathTree = null;
                Tree shortestPathTree = null;
                Iterator it = tree.childrenIterator();
                while (it.hasNext()) {
                    Tree t = (Tree) it.next();
                    // Each candidate child gets its own path node, so losing branches are simply
                    // dropped.
                    currentPathTree = new Tree(tree.getRoot());
                    int temp = investigateMigrationPath(t, version, currentPathTree);
                    if (temp > 0 && temp < shortestPath) {
                        shortestPath = temp;
                        shortestPathTree = currentPathTree;
                    }
                }
                if (shortestPathTree == null) {
                    return Integer.MAX_VALUE;
                } else {
                    currentPath.addChild(shortestPathTree);
                    return shortestPath + 1;
                }
            } else {
                return Integer.MAX_VALUE;
            }
        }
    }

    /**
     * Prints the instruction entry for one aggregate or single file: headers via printDiHeadline,
     * one block per generated tool and, for types that are not transferred, the file content
     * itself, which is then deleted. The step's usage text is used when printStep is set, else the
     * type's; the text "NO_OUTPUT" suppresses the lines that depend on printStepFlag, but not the
     * tool blocks.
     */
    private void printDeploymentInstruction(PrintStream iStream, boolean printStep, FileType fT, Step actStep,
            boolean aggregate, String aggregatedFileName, String trgDir, String srvName, ResourceClass rcl,
            ResourceClass parentRc, int fileNumber, String ccsId, Vector<String> vToolPath, Vector<String> vToolText,
            Vector<String> vToolTyp, ResourceFile rf, TreeMap<Object, Placeholder> toolPlaceholders,
            CustomizationToolParameters parms, String hlqHd, String[] generateInfo, boolean provRemoveSteps,
            boolean isMvsAllRole) {
        // initialization
        final String lmn = "printDeploymentInstruction";
        String s = "";

        if (CustomizationToolParameters.isTraceOn()) {
            s = "Entry * FileType[" + (fT == null ? "null" : fT.getName()) + "] srvName[" + srvName + "] Rcl[" + rcl.getName()
                    + "]";
            if (parentRc != null) {
                s = s + " parentResourceClass[" + parentRc.getName() + "]";
            }
            TraceWriter.trace(s, Difference.sourceClazz, lmn);
        }

        // A null type prints only the type-error line; no tool or file data is printed.
        if (fT == null) {
            printLine(iStream, DescriptorResource.getDescriptorString("DIFileTypeError"), 2, isMvsAllRole);
        } else {
            String sItem = DescriptorResource.getDescriptorString("DIResFileSeparatorLine");

            // The separator character is the first character of the separator descriptor, or '?'
            // when that starts with a blank.
            char[] ca = sItem.toCharArray();
            char cS = '?';
            if (ca[0] != ' ') {
                cS = ca[0];
            }

            String ignoreT = "";

            if (printStep) {
                ignoreT = updateText(actStep.getUsageDescription(), toolPlaceholders);
            } else {
                ignoreT = updateText(fT.getUsageDescription(), toolPlaceholders);
            }
            boolean printStepFlag = false;

            if (!ignoreT.equals("NO_OUTPUT")) {
                printStepFlag = true;
            }

            if (aggregate) {
                // Aggregated mode hides the resource file directory when the type is not
                // transferred and the parent class does not contain resources to transfer.
                if (!fT.isTransfered() && !(parentRc != null && parentRc.isContainsResourcesToTransfer())) {
                    this.printResFileDir = false;

                    if (CustomizationToolParameters.isTraceOn()) {
                        s = "File type isTransfered[" + fT.isTransfered();

                        if (parentRc != null) {
                            s = s + "] or parentRcl containsResourcesToTransfer["
                                    + parentRc.isContainsResourcesToTransfer();
                        }
                        s = s + "], printResFileDir is set to false.";
                    }

                } else {
                    this.printResFileDir = true;
                    if (CustomizationToolParameters.isTraceOn()) {
                        s = "File type isTransfered[" + fT.isTransfered();

                        if (parentRc != null) {
                            s = s + "] or parentRcl containsResourcesToTransfer["
                                    + parentRc.isContainsResourcesToTransfer();
                        }
                        s = s + "], printResFileDir is set to true.";
                    }
                }

                if (CustomizationToolParameters.isTraceOn()) {
                    TraceWriter.trace(s, Difference.sourceClazz, lmn);
                }

                for (int i = 0; i < vToolPath.size(); i++) {
                    String toolTyp = vToolTyp.elementAt(i);

                    // Tools with an empty explanation print nothing; index 0 also prints the
                    // separator and chooses DIDeploymentTool1 when several tools exist, later
                    // indexes print DIDeploymentTool2.
                    if (vToolText.elementAt(i).length() > 0) {
                        String s2 = updateText(vToolText.elementAt(i), toolPlaceholders);
                        printDiHeadline(iStream, srvName, rcl, parentRc, trgDir, parms, hlqHd, generateInfo, provRemoveSteps,
                                this.printResFileDir, isMvsAllRole, true);
                        if (i == 0) {
                            printLine(iStream, cS, 2, isMvsAllRole);
                            if (vToolPath.size() > 1) {
                                printLine(iStream,
                                        DescriptorResource.getDescriptorString("DIDeploymentTool1", new Object[] {
                                                s2 }), 2, isMvsAllRole);
                            } else {
                                printLine(iStream,
                                        DescriptorResource.getDescriptorString("DIDeploymentTool", new Object[] {
                                                s2 }), 2, isMvsAllRole);
                            }
                            // print path to job (mvs) or shell script name (mp)
                            printDiToolLines(iStream, vToolPath.elementAt(i), toolTyp, parms.getDeploymentDSHlq(), hlqHd,
                                    instance.getName(), srvName, trgDir, isMvsAllRole);
                        } else {
                            printLine(iStream,
                                    DescriptorResource.getDescriptorString("DIDeploymentTool2", new Object[] { s2 }),
                                    2, isMvsAllRole);
                            printDiToolLines(iStream, vToolPath.elementAt(i), toolTyp, parms.getDeploymentDSHlq(), hlqHd,
                                    instance.getName(), srvName, trgDir, isMvsAllRole);
                        }
                    }

                }

                if (!fT.isTransfered()) {
                    printDiHeadline(iStream, srvName, rcl, parentRc, trgDir, parms, hlqHd, generateInfo, provRemoveSteps,
                            this.printResFileDir, isMvsAllRole, printStepFlag);

                    if (ignoreT.length() > 0) {
                        printLine(iStream, ignoreT, 4, isMvsAllRole, printStepFlag);
                    }

                    // returnPath is false on this branch, so the aggregate's content is read,
                    // decoded and printed inline, and the file and its class directory are
                    // deleted.
                    boolean returnPath = fT.isTransfered();
                    String aggregateResFileName = this.getNotTransferredResFile(aggregatedFileName, trgDir,
                            srvName, rcl.getCompleteName(), returnPath, ccsId);
                    printLine(iStream, aggregateResFileName, 2, isMvsAllRole, printStepFlag);
                } else {
                    // Transferred types stay on disk; only the usage text is printed.
                    printDiHeadline(iStream, srvName, rcl, parentRc, trgDir, parms, hlqHd, generateInfo, provRemoveSteps,
                            this.printResFileDir, isMvsAllRole, printStepFlag);
                    printDiLineAndText(iStream, ignoreT, isMvsAllRole, printStepFlag);
                }
            } // end if (aggregate)
            else {
                // Non-aggregated mode shows the directory only for transferred types.
                if (!fT.isTransfered()) {
                    this.printResFileDir = false;
                } else {
                    this.printResFileDir = true;
                }

                for (int i = 0; i < vToolPath.size(); i++) {
                    String toolTyp = vToolTyp.elementAt(i);

                    if (vToolText.elementAt(i).length() > 0) {
                        String s2 = updateText(vToolText.elementAt(i), toolPlaceholders);
                        printDiHeadline(iStream, srvName, rcl, parentRc, trgDir, parms, hlqHd, generateInfo, provRemoveSteps,
                                this.printResFileDir, isMvsAllRole, true);
                        if (i == 0) {
                            printLine(iStream, cS, 2, isMvsAllRole);
                            if (vToolPath.size() > 1) {
                                printLine(iStream,
                                        DescriptorResource.getDescriptorString("DIDeploymentTool1", new Object[] {
                                                s2 }), 2, isMvsAllRole);
                            } else {
                                printLine(iStream,
                                        DescriptorResource.getDescriptorString("DIDeploymentTool", new Object[] {
                                                s2 }), 2, isMvsAllRole);
                            }
                            // print path to job (mvs) or shell script name (mp)
                            printDiToolLines(iStream, vToolPath.elementAt(i), toolTyp, parms.getDeploymentDSHlq(), hlqHd,
                                    instance.getName(), srvName, trgDir, isMvsAllRole);
                        } else {
                            printLine(iStream,
                                    DescriptorResource.getDescriptorString("DIDeploymentTool2", new Object[] { s2 }),
                                    2, isMvsAllRole);
                            printDiToolLines(iStream, vToolPath.elementAt(i), toolTyp, parms.getDeploymentDSHlq(), hlqHd,
                                    instance.getName(), srvName, trgDir, isMvsAllRole);
                        }
                    }

                }

                if (!fT.isTransfered()) {
                    printDiHeadline(iStream, srvName, rcl, parentRc, trgDir, parms, hlqHd, generateInfo, provRemoveSteps,
                            this.printResFileDir, isMvsAllRole, printStepFlag);
                    // The single file's content is printed, then the file and its directory are
                    // deleted.
                    printLine(iStream, getNotTransferredResFile(rf, trgDir, fT.isTransfered()), 2, isMvsAllRole,
                            printStepFlag);
                    printDiLineAndText(iStream, ignoreT, isMvsAllRole, printStepFlag);
                    printLine(iStream, cS, 2, isMvsAllRole, printStepFlag);
                }

                // print the resource file path if customer tools are allowed
                if (fT.isTransfered() && fT.isCustomerToolsAllowed()) {
                    // This variant of getNotTransferredResFile passes returnPath true, so the file
                    // is kept and only its path is printed.
                    printDiHeadline(iStream, srvName, rcl, parentRc, trgDir, parms, hlqHd, generateInfo, provRemoveSteps,
                            this.printResFileDir, isMvsAllRole, true);
                    String rsFileStruc = this.getNotTransferredResFile(rf, trgDir, true);
                    printLine(iStream, DescriptorResource.getDescriptorString("DIResourceFile"), 2, isMvsAllRole,
                            printStepFlag);
                    printLine(iStream, rsFileStruc, 4, isMvsAllRole, printStepFlag);
                }

                // The type line, with or without step, is printed only in non-aggregated mode.
                if (printStep) {
                    sItem = DescriptorResource.getDescriptorString("DIResourceFileWithStep", new Object[] { "            ",
                            fT.getCompleteName(), actStep.getName() });
                    printLine(iStream, sItem, 4, isMvsAllRole, printStepFlag);
                } else {
                    sItem = DescriptorResource.getDescriptorString("DIResourceFileWithoutStep", new Object[] { "             ",

                            fT.getCompleteName()

                    });
                    printLine(iStream, sItem, 4, isMvsAllRole, printStepFlag);
                }

                if (fT.isTransfered()) {
                    printDiLineAndText(iStream, ignoreT, isMvsAllRole, printStepFlag);
                }
            }

        } // end else to if fileType==null

        TraceWriter.trace("Exit * ", Difference.sourceClazz, lmn);
    }

    private void printResourceClassHeader(PrintStream depIfStream, String trgDir, String srvName, ResourceClass rcl,
            ResourceClass parentRc, boolean printRsrcFileDir, boolean isMvsAllRole) {
        String s, s3;
        String rclcName = "";
        int width = 8;

        String rcName = "";
        // When a parent class exists its name and complete name replace the class's in the title
        // and the directory line; children X and Y of parent P both print as P, and only the first
        // prints the title.
        if (parentRc == null) {
            rcName = rcl.getName();
            rclcName = rcl.getCompleteName();
        } else {
            rcName = parentRc.getName();
            rclcName = parentRc.getCompleteName();
        }

        // Write Resource class name
        if (!rcName.equals(this.lastPrintedResClass)) {
            s3 = SystemUtilities.padCenteredString(rcName, width, ' ');
            s = DescriptorResource.getDescriptorString("DIResClassSeparatorLine1", new Object[] { s3 });
            printLine(depIfStream, s, 2, isMvsAllRole);
            printLine(depIfStream,
                    DescriptorResource.getDescriptorString("DIResClass", new Object[] { rcName,
                            rcl.getProduct() + '.' + rcName }),
                    2, isMvsAllRole);
        }

        // The directory line is mounted from trgDir, server and the class complete name and
        // appears once per class.
        if (this.firstResDirOutput && printRsrcFileDir) {
            printLine(depIfStream, DescriptorResource.getDescriptorString("DIResFileDir"), 2, isMvsAllRole);
            String[] ss2 = {
                    trgDir, srvName, rclcName
            };
            printLine(depIfStream, "'" + FileSystemUtilities.mountDirPath(ss2) + "'", 4, isMvsAllRole);
            printLine(depIfStream, ' ', 2, isMvsAllRole);

            this.firstResDirOutput = false;
        }
        this.lastPrintedResClass = rcName;
    }

    /**
     * Prints the server banner, the tool directory trgDir/server and, on MVS, the tool data set
     * prefix.hlq.server that provideDataSetName also builds.
     */
    private void printServerHeader(PrintStream depIfStream, String srvName, String trgDir,
            CustomizationToolParameters parms, String hlqHd, boolean isMvsAllRole) {
        String s;
        String s3;

        int width = 8;
        s3 = SystemUtilities.padCenteredString(srvName, width, ' ');

        s = DescriptorResource.getDescriptorString("DIServerSeparatorLine", new Object[] { s3 });
        printLine(depIfStream, s, 2, isMvsAllRole);
        printLine(depIfStream, DescriptorResource.getDescriptorString("DIServer", new Object[] { s3 }), 2, isMvsAllRole);
        printLine(depIfStream, DescriptorResource.getDescriptorString("DIDeploymentToolDir"), 2, isMvsAllRole);

        String[] streamDir = {
                trgDir, srvName
        };
        printLine(depIfStream, "'" + FileSystemUtilities.mountDirPath(streamDir) + "'", 4, isMvsAllRole);

        if (FileSystemUtilities.isMvs()) {
            printLine(depIfStream, DescriptorResource.getDescriptorString("DIDeploymentToolDataSet"), 2, isMvsAllRole);
            printLine(depIfStream, "'" + parms.getDeploymentDSHlq() + "." + hlqHd + "." + srvName
                    + "'", 4, isMvsAllRole);
            printLine(depIfStream, ' ', 2, isMvsAllRole);
        }
    }

    private void printInstanceHeader(PrintStream depIfStream, String trgDir, CustomizationToolParameters parms,
            String hlqHd, String[] generateInfo, boolean isMvsAllRole) {
        printLine(depIfStream, DescriptorResource.getDescriptorString("DIIntroduction"), 2, isMvsAllRole);
        // generateInfo must hold at least three entries; elements 1 and 2 fill the generated line.
        // On MVS the data set pattern printed below ends in ".*" to cover all server data sets.
        printLine(depIfStream, DescriptorResource.getDescriptorString("DIGenerated", new Object[] {
                generateInfo[1], generateInfo[2]
        }), 2, isMvsAllRole);
        int width = 8;
        String s3 = SystemUtilities.padCenteredString(instance.getName(), width, ' ');

        String s = DescriptorResource.getDescriptorString("DIInstanceSeparatorLine", new Object[] { s3 });
        printLine(depIfStream, s, 2, isMvsAllRole);
        printLine(depIfStream, DescriptorResource.getDescriptorString("DIInstance", new Object[] { s3 }), 2, isMvsAllRole);

        printLine(depIfStream, DescriptorResource.getDescriptorString("DIInstanceDeploymentDir"), 2, isMvsAllRole);

        String[] streamDir = {
                trgDir
        };
        printLine(depIfStream, "'" + FileSystemUtilities.mountDirPath(streamDir) + "'", 4, isMvsAllRole);

        if (FileSystemUtilities.isMvs()) {
            printLine(depIfStream, DescriptorResource.getDescriptorString("DIInstanceDeploymentDataSet"), 2, isMvsAllRole);
            printLine(depIfStream, "'" + parms.getDeploymentDSHlq() + "." + hlqHd
                    + ".*'", 4, isMvsAllRole);
        }
    }

    // prints the server, section and resource class headers once, if requested
    private void printDiHeadline(PrintStream iStream, String srvName, ResourceClass rcl, ResourceClass parentRc,
            String trgDir, CustomizationToolParameters parms, String hlqHd, String[] generateInfo, boolean provRemoveSteps,
            boolean printRsrcFileDir, boolean isMvsAllRole, boolean print) {
        // The flags are cleared only when print is true, so a suppressed entry does not use up the
        // headers for the next one.
        if (print) {
            if (this.firstServerOutput) { // Server name !
                this.firstServerOutput = false;
                printServerHeader(iStream, srvName, trgDir, parms, hlqHd, isMvsAllRole);
            }

            if (this.firstSectionOutput) {
                this.firstSectionOutput = false;
                if (provRemoveSteps) {
                    printLine(iStream, DescriptorResource.getDescriptorString("DIRemoveSectionHeader"), 2, isMvsAllRole);
                } else {
                    printLine(iStream, DescriptorResource.getDescriptorString("DICreateSectionHeader"), 2, isMvsAllRole);
                }
                printLine(iStream, ' ', 2, isMvsAllRole);
            }

            if (this.firstResClassOutput) {
                this.firstResClassOutput = false;
                printResourceClassHeader(iStream, trgDir, srvName, rcl, parentRc, printRsrcFileDir, isMvsAllRole);
            }
        }
    }

    private void printDiLineAndText(PrintStream depIfStream, String ignoreT, boolean isMvsAllRole, boolean printStep) {
        if (ignoreT.length() > 0) {
            printLine(depIfStream, ignoreT, 4, isMvsAllRole, printStep);
        }
    }

    private void printDiToolLines(PrintStream depIfStream, Object o, String toolTyp, String hlqDt, String hlqHd,
            String pNrsmInstance, String srvName, String trgDir, boolean isMvsAllRole) {
        String s = (String) o;

        String s5 = "";

        // MVS jobs are shown as data set and member, e.g. "HLQ.B1.S1(DATAB000)" from the pure file
        // name of the tool path; otherwise the path is shown as given.
        if (toolTyp.equals("job") && FileSystemUtilities.isMvs()) {
            String dataSet = provideDataSetName(hlqDt, hlqHd, srvName);
            s5 = dataSet + "(" + FileSystemUtilities.getPureFileName(s) + ")";
        } else {
            s5 = s;
        }

        printLine(depIfStream, s5, 4, isMvsAllRole);
    }

    /**
     * Builds a comment with creation time, user and operating system, then the root BrokerList
     * with an optional PlaceholderList of instance-scoped placeholders and, per broker, a Broker
     * element (action omitted when "none"), an optional PlaceholderList of server-scoped
     * placeholders and an ExecutionGroupList with ExecutionGroup and BrokerArchive elements.
     */
    private void buildBTDDSection(Document depDoc, CustomizationToolParameters parms, boolean isMvsAllRole) {

        Element btddElement, phlEl, ph0, ba, egEl, bar;

        // create a new date object
        Calendar date = GregorianCalendar.getInstance();

        // get the date format object
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        // get the time format object
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

        // Date and time use the medium format of the default locale.
        String dt = dateFormat.format(date.getTime()) + ' ' + timeFormat.format(date.getTime());

        Object[] objects = { dt, parms.getUserid(), parms.getOperatingSystem() };

        Comment comment = depDoc
                .createComment(' ' + DescriptorResource.getDescriptorString("DefinitionCreated", objects) + ' ');
        btddElement = depDoc.createElement("BrokerList");

        depDoc.appendChild(comment);
        depDoc.appendChild(btddElement);

        if (isMvsAllRole) {
            TextWriter.indicateActivity();
        }

        // Brokers Placeholder - Instance
        boolean uniqueBrokerPh = true;
        phlEl = depDoc.createElement("PlaceholderList");
        Iterator it = this.brokerPhInstanceScoped.values().iterator();
        while (it.hasNext()) {
            Placeholder trl = (Placeholder) it.next();

            // The list element is attached only when its first placeholder appears, so no empty
            // PlaceholderList is written.
            if (uniqueBrokerPh) {
                btddElement.appendChild(phlEl);
                uniqueBrokerPh = false;
            }
            ph0 = depDoc.createElement("Placeholder");
            ph0.setAttribute("name", trl.getName());
            ph0.setAttribute("svbset", trl.getNameSpace());
            ph0.setAttribute("value", trl.getValue());
            phlEl.appendChild(ph0);
        }

        // Create XML Tree for Broker
        for (Iterator it2 = this.brokers.values().iterator(); it2.hasNext();) {
            DifferenceBroker db = (DifferenceBroker) it2.next();

            ba = depDoc.createElement("Broker");
            ba.setAttribute("name", db.getName());
            if (!db.getAction().equals("none")) {
                ba.setAttribute("action", db.getAction());
            }
            btddElement.appendChild(ba);

            // server scoped placeholders of the broker
            uniqueBrokerPh = true;
            phlEl = depDoc.createElement("PlaceholderList");
            for (Iterator it3 = db.getPlaceholders().values().iterator(); it3.hasNext();) {
                Placeholder trl = (Placeholder) it3.next();
                if (trl.getScope().equals("server")) {
                    if (uniqueBrokerPh) {
                        ba.appendChild(phlEl);
                        uniqueBrokerPh = false;
                    }

                    ph0 = depDoc.createElement("Placeholder");
                    ph0.setAttribute("name", trl.getName());
                    ph0.setAttribute("svbset", trl.getNameSpace());
                    ph0.setAttribute("value", trl.getValue());
                    phlEl.appendChild(ph0);
                }
            }

            // Execution Group
            phlEl = depDoc.createElement("ExecutionGroupList");
            // The execution group list is attached even when a broker has no groups.
            ba.appendChild(phlEl);

            for (Iterator it4 = db.getExecutionGroups().values().iterator(); it4.hasNext();) {
                ExecutionGroup eg = (ExecutionGroup) it4.next();

                egEl = depDoc.createElement("ExecutionGroup");
                egEl.setAttribute("name", eg.getName());
                egEl.setAttribute("action", eg.getAction());
                phlEl.appendChild(egEl);
                // Bar Association Processing...
                for (Iterator it5 = eg.getBrokerArchives().values().iterator(); it5.hasNext();) {
                    BrokerArchive ba0 = (BrokerArchive) it5.next();
                    bar = depDoc.createElement("BrokerArchive");
                    bar.setAttribute("name", ba0.getName());
                    bar.setAttribute("additionalinstances", ba0.getAdditionalInstances());
                    bar.setAttribute("commitcount", ba0.getCommitCount());
                    bar.setAttribute("commitinterval", ba0.getCommitInterval());
                    bar.setAttribute("action", ba0.getAction());
                    egEl.appendChild(bar);
                }

            }
            if (isMvsAllRole) {
                TextWriter.indicateActivity();
            }
        }
    }

    // Extract the instance scoped placeholders of the brokers
    private void extractBrokerInstancePlaceholders() {

        // Collects the instance-scoped placeholders of all brokers in broker key order; for a key
        // already present the first broker's placeholder is kept. The map is not cleared here, so
        // entries from an earlier run stay.
        for (Iterator it = this.brokers.values().iterator(); it.hasNext();) {
            DifferenceBroker db = (DifferenceBroker) it.next();
            // Brokers Placeholder - Instance Scope
            for (Iterator it2 = db.getPlaceholders().values().iterator(); it2.hasNext();) {
                Placeholder trl = (Placeholder) it2.next();
                if (trl.getScope().equals("instance")) {
                    if (this.brokerPhInstanceScoped.containsKey(trl.key())) {
                        Placeholder trl2 = this.brokerPhInstanceScoped.get(trl.key());
                        if (!trl2.equals(trl)) {
                            // differing values of the same placeholder are not handled
                        }
                    }
                    // PH is unique
                    else {
                        this.brokerPhInstanceScoped.put(trl.key(), trl);
                    }
                }
            }
        }

    }

    /**
     * All changed placeholders of the instance go into the instance group whatever their scope;
     * those of servers and OUs go there when instance-scoped, else into a group named after the
     * server or OU. Groups are stored by name in a HashMap, so equal names share one slot, the
     * instance put last, and group order is HashMap order.
     */
    private void handlePlaceholderChangedValueDescription(PrintStream depIfStream, boolean isMvsAllRole) {
        TreeMap<Object, Placeholder> phsInstanceScope = new TreeMap<>();
        HashMap<String, TreeMap<Object, Placeholder>> h = new HashMap<>();
        Placeholder trl;
        String s;

        // insert Instance collection into new Placeholder List
        phsInstanceScope.putAll(this.instance.getPlaceholdersWithChangedValue());

        for (Iterator it = this.servers.values().iterator(); it.hasNext();) {
            TreeMap<Object, Placeholder> phs = new TreeMap<>();
            DifferenceServer server = (DifferenceServer) it.next();

            for (Iterator it2 = server.getPlaceholdersWithChangedValue().values().iterator(); it2.hasNext();) {
                trl = (Placeholder) it2.next();
                if (trl.getScope().equals("instance")) {
                    phsInstanceScope.put(trl.key(), trl);
                } else {
                    phs.put(trl.key(), trl);
                }
            }

            h.put(server.getName(), phs);
        }

        for (Iterator it = this.ous.values().iterator(); it.hasNext();) {
            TreeMap<Object, Placeholder> phs = new TreeMap<>();
            DifferenceOu ou = (DifferenceOu) it.next();

            for (Iterator it0 = ou.getPlaceholdersWithChangedValue().values().iterator(); it0.hasNext();) {
                trl = (Placeholder) it0.next();
                if (trl.getScope().equals("instance")) {
                    phsInstanceScope.put(trl.key(), trl);
                } else {
                    phs.put(trl.key(), trl);
                }
            }

            h.put(ou.getName(), phs);
        }

        // instance scope Placeholders
        h.put(this.instance.getName(), phsInstanceScope);

        // print instance, then server, then ou scoped placeholders
        for (int i = 0; i < h.size(); i++) {
            // Placeholders whose scope is none of instance, server or ou are never printed;
            // non-instance placeholders of the instance group print under the instance name.
            s = (String) h.keySet().toArray()[i];
            phsInstanceScope = (TreeMap) h.get(s);
            for (Iterator it2 = phsInstanceScope.values().iterator(); it2.hasNext();) {
                trl = (Placeholder) it2.next();
                if (trl.getScope().equals("instance")) {
                    printPlaceholderChangedValueDescription(depIfStream, trl, s, isMvsAllRole);
                }
            }
        }

        for (int i = 0; i < h.size(); i++) {
            s = (String) h.keySet().toArray()[i];
            phsInstanceScope = (TreeMap) h.get(s);
            for (Iterator it2 = phsInstanceScope.values().iterator(); it2.hasNext();) {
                trl = (Placeholder) it2.next();
                if (trl.getScope().equals("server")) {
                    printPlaceholderChangedValueDescription(depIfStream, trl, s, isMvsAllRole);
                }
            }
        }

        for (int i = 0; i < h.size(); i++) {
            s = (String) h.keySet().toArray()[i];
            phsInstanceScope = (TreeMap) h.get(s);
            for (Iterator it2 = phsInstanceScope.values().iterator(); it2.hasNext();) {
                trl = (Placeholder) it2.next();
                if (trl.getScope().equals("ou")) {
                    printPlaceholderChangedValueDescription(depIfStream, trl, s, isMvsAllRole);
                }
            }
        }
    }

    private void printPlaceholderChangedValueDescription(PrintStream depIfStream, Placeholder trl, String scopeName,
            boolean isMvsAllRole) {
        // Prints a '-' line, the descriptor with name, old value, new value, scope and group name,
        // then NewLine followed by the placeholder's change description.
        final String lmn = "printPlaceholderChangedValueDescription";

        printLine(depIfStream, '-', 2, isMvsAllRole);
        Object[] obj = new Object[] { trl.getName(), trl.getOldValue(), trl.getValue(), trl.getScope(), scopeName };
        String s = DescriptorResource.getDescriptorString("DIPlaceholderValueChange", obj);
        printLine(depIfStream, s, 2, isMvsAllRole);
        printLine(depIfStream, Difference.NewLine + trl.getValueChangeDescription(), 2, isMvsAllRole);
        TraceWriter.trace("Placeholder with value change description printed into deployment instructions " + scopeName + " "
                        + trl.toString(),
                Difference.sourceClazz, lmn);
    }

    /*
     * read all resource classes of the database in order and store them in
     * resClassArrayOrder and in reverse order in resClassArrayReverse
     */
    private void getOrderedResourceclasses(Database db, ResourceClass[] resClassArrayOrder,
            ResourceClass[] resClassArrayReverse, int resClassCount) {
        ResourceClass rcl;
        int x = 0;

        // resClassCount must equal the number of classes the iteration yields; with count 3 the
        // class at x = 0 goes to order[0] and reverse[2].
        rcl = db.getFirstResourceclass();

        while (rcl != null) {

            resClassArrayOrder[x] = rcl;
            resClassArrayReverse[resClassCount - 1 - x] = rcl;

            x++;
            rcl = db.getNextResourceclass(rcl.getCompleteName());
        }

    }

    // BARs of resource sets with a changed version are marked to be modified
    private void setBARsToMigrate() {
        // For each server, every changed source set with broker archive definitions whose target
        // version differs gets its archives marked "modify" in all brokers.
        final String lmn = "setBARsToMigrate";
        ResourceSet rs0, rs;
        BrokerArchive ba1, ba2;
        ExecutionGroup eg;

        for (Iterator it = this.servers.values().iterator(); it.hasNext();) {
            DifferenceServer server = (DifferenceServer) it.next();
            for (Iterator sourceRSIterator = server.getResourceSetsChangedSource().values().iterator(); sourceRSIterator
                    .hasNext();) {
                rs0 = (ResourceSet) sourceRSIterator.next();
                if (rs0.getBrokerArchiveDefinitions().size() > 0) {
                    rs = server.getResourceSetsChangedTarget().get(rs0.key());
                    if (rs != null && !rs0.getVersion().equals(rs.getVersion())) {
                        for (Iterator it2 = rs0.getBrokerArchiveDefinitions().values().iterator(); it2.hasNext();) {
                            ba1 = (BrokerArchive) it2.next();
                            // change status of BAR within DiffBroker classes
                            for (Iterator ito = brokers.values().iterator(); ito.hasNext();) {
                                DifferenceBroker db = (DifferenceBroker) ito.next();
                                // Matching uses the archive key among a broker's own archives and
                                // within each execution group; the broker or group holding a match
                                // is set to "modify" too.
                                ba2 = db.getBrokerArchives().get(ba1.key());
                                if (ba2 != null) {
                                    ba2.setAction("modify");
                                    db.setAction("modify");
                                    String sItem = "Server " + server.getName() + " Broker " + db.getName()
                                            + " BAR to modify : " + ba2.getName();
                                    TraceWriter.trace(sItem, Difference.sourceClazz, lmn);
                                }
                                for (Iterator itq = db.getExecutionGroups().values().iterator(); itq.hasNext();) {
                                    eg = (ExecutionGroup) itq.next();
                                    ba2 = eg.getBrokerArchives().get(ba1.key());
                                    if (ba2 != null) {
                                        ba2.setAction("modify");
                                        eg.setAction("modify");
                                        String sItem = "Server " + server.getName() + " Broker " + db.getName()
                                                + " Executiongroup: " + eg.getName() + " BAR to modify : " + ba2.getName();
                                        TraceWriter.trace(sItem, Difference.sourceClazz, lmn);
                                    }
                                }
                            } // all instance Diffbrokers
                        }
                    }
                }
            }
        }
    }

    // delete files which are needed for aggregation
    private void clearFilesToAppend(Vector<ResourceFile> vCommitFile) {
        final String lmn = "clearFilesToAppend";

        // Delete failures are only reported; the vector is emptied in any case.
        for (int i = 0; i < vCommitFile.size(); i++) {
            ResourceFile rFile = vCommitFile.elementAt(i);
            if (!FileSystemUtilities.deleteFile(rFile.getCompleteFilePath())) {
                MessageWriter.print("FileDeleteError", new Object[] { rFile.getCompleteFilePath() },
                        Difference.sourceClazz, lmn);
            }
        }
        vCommitFile.clear();
    }

    // close the deployment instruction stream and delete its file in case of rollback
    private void removeDepData(File depDataFile, PrintStream depIFstream) {
        final String lmn = "removeDepData";

        // Without an instruction file (null) the stream stays open and nothing is deleted.
        if (depDataFile != null) {
            // close down output stream
            depIFstream.close();

            if (!depDataFile.delete()) {
                MessageWriter.print("InstrFileDeleteError", new Object[] { depDataFile.getAbsolutePath() },
                        Difference.sourceClazz, lmn);
            }
        }
    }

    /**
     * Generates a tool file for every deployment tool of the type that has a path and fills vPath,
     * vText and vTyp at the same index per tool; a null type yields true with empty vectors. The
     * first failure returns false, leaving tool files generated before it in place.
     * ignoreInstruction fills provideDeploymentTool's provRemoveSteps position and so selects
     * trgDir instead of trgDir/server.
     */
    private boolean handleDeploymentTools(FileType fTPrev, String aggregatedFileName, String trgDir,
            boolean ignoreInstruction, CustomizationToolParameters parms, String currentServerName,
            TreeMap<Object, Placeholder> aggPlaceholdersOf, String prevCcsid, ResourceClass resourceClass, String hlqHd,
            Vector<String> vPath, Vector<String> vText, Vector<String> vTyp) {
        // Handle deployment tool variables
        if (fTPrev != null) {
            for (Iterator it = fTPrev.getDeploymentTools().values().iterator(); it.hasNext();) {
                DeploymentTool tool = (DeploymentTool) it.next();

                if (tool.getPath().length() > 0) {
                    String toolPath = provideDeploymentTool(fTPrev, tool, aggregatedFileName, trgDir, ignoreInstruction,
                            parms, currentServerName, aggPlaceholdersOf, prevCcsid, resourceClass, hlqHd);
                    if (toolPath == null) {
                        return false;
                    }
                    vPath.add(toolPath);
                    vText.add(tool.getExplanation());
                    vTyp.add(tool.getType());
                }
            }
        }
        return true;
    }
}
