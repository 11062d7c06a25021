/*
 * Runs an interactive console that loads the current definition of one instance, imports a target
 * definition, compares the two and prepares or implements the deployment of their difference. main
 * parses name/value options. init reads the ini file, products, deployment tools and service
 * bundles and sizes the order multiples. readCurrent locks and loads the current definition, and a
 * loop on standard input then hands each command to a process method. The handlers share static
 * layouts and cached distributions, which are reset whenever a layout is replaced. Import precedes
 * any work on the target; implement keeps a .bak copy that recover restores.
 */
package com.ibm.dni.cus.cdp.appl;

import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.bundle.SVB;
import com.ibm.dni.cus.cdp.model.bundle.SVBSet;
import com.ibm.dni.cus.cdp.model.data.CustomerDeploymentTool;
import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.data.FileType;
import com.ibm.dni.cus.cdp.model.data.Product;
import com.ibm.dni.cus.cdp.model.data.ResourceClass;
import com.ibm.dni.cus.cdp.model.definition.Definition;
import com.ibm.dni.cus.cdp.model.definition.DefinitionDifference;
import com.ibm.dni.cus.cdp.model.definition.DefinitionDifferenceOu;
import com.ibm.dni.cus.cdp.model.definition.DefinitionDifferenceServer;
import com.ibm.dni.cus.cdp.model.definition.DefinitionElement;
import com.ibm.dni.cus.cdp.model.definition.DefinitionOu;
import com.ibm.dni.cus.cdp.model.definition.DefinitionSVB;
import com.ibm.dni.cus.cdp.model.definition.DefinitionServer;
import com.ibm.dni.cus.cdp.model.difference.Difference;
import com.ibm.dni.cus.cdp.model.distribution.Distribution;
import com.ibm.dni.cus.cdp.model.distribution.DistributionServerGroup;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.model.placeholder.PlaceholderGroup;
import com.ibm.dni.cus.cdp.nls.DescriptorResource;
import com.ibm.dni.cus.cdp.nls.MessageResource;
import com.ibm.dni.cus.cdp.nls.MessageWriter;
import com.ibm.dni.cus.cdp.nls.TextFromConsoleReader;
import com.ibm.dni.cus.cdp.nls.TextWriter;
import com.ibm.dni.cus.cdp.nls.TraceWriter;
import com.ibm.dni.cus.cdp.util.ExceptionUtilities;
import com.ibm.dni.cus.cdp.util.FileSystemUtilities;
import com.ibm.dni.cus.cdp.util.MemoryUsageTrace;
import com.ibm.dni.cus.cdp.util.SystemUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Keeps all state in static fields, so every command of a session sees the layouts and caches that
 * earlier commands left behind; the implemented constants interface supplies the activation code
 * table read by checkFAC4Auth.
 */
public class CustomizationTool implements CDPConstants {

  /**
   * Class name passed with every trace and message call, so output names its source together with
   * the METHOD constant of each handler.
   */
  private static final String sourceClazz = CustomizationTool.class.getName();

  /**
   * Filled by init from the ini file and null before that; most methods read directories, the user
   * id and the memory statistics from it, so init has to complete before any command runs.
   */
  public static CustomizationToolParameters runtimeParameters = null;

  /**
   * Definition from the last import that passed every check; it is set only in processImport and
   * cleared by readCurrent, implement and a failed import.
   */
  private static Definition targetLayout           = null;
  /**
   * Definition loaded by readCurrent, or an empty one named after the instance; implement replaces
   * it with a clone of the target, and the prompt shows its instance name.
   */
  private static Definition currentLayout          = null;
  /**
   * Clone of the current layout taken in implement and written as the .bak file that recover later
   * copies back.
   */
  private static Definition backupLayout           = null;
  /**
   * Lazily built difference from the current to the target layout; every path that changes either
   * layout sets it to null, so the next user rebuilds it.
   */
  private static DefinitionDifference deltaLayout  = null;

  /**
   * Cached deployment view of the current layout, mapped on first use by check or prepare.
   */
  private static Distribution currentDistribution   = null;
  /**
   * Cached deployment view of the target layout; it is left null when mapping fails, so the next
   * command retries.
   */
  private static Distribution targetDistribution    = null;
  /**
   * Difference between the current and target distributions, used by check -delta and prepare
   * -delta.
   */
  private static Difference deltaDistributionDelta = null;
  /**
   * Difference from an empty distribution to the target, built by prepare -full so that every
   * entry of the target counts as new.
   */
  private static Difference deltaDistributionFull  = null;

  /**
   * Shared with the shutdown hook registered in init; it holds the lock on the current definition,
   * the layout to restore while implement writes, and the flag that marks an intended exit.
   */
  private static ExternalResources externalResources = new ExternalResources();

  /**
   * Instance name from -i; used for the definition lock, the deployment and backup directory names
   * and the prepare status.
   */
  private static String argInstance;

  /**
   * Reached only through the public accessors below; no other method of this class reads it.
   */
  private static TreeMap<Object, DistributionServerGroup> currentServerGroups = new TreeMap<Object, DistributionServerGroup>();

  /*********************************************************************************
   *                                                                               *
   *                                  public                                       *
   *                                                                               *
   *********************************************************************************/

  public static void main(String[] args) {

    // Entry point: parses options, runs init and readCurrent, then loops over console commands
    // until quit, end of input, a successful recover or an exception. Messages gathered before the
    // trace file exists are queued here and replayed by init once the file is open.
    ArrayList<String> initMessages = new ArrayList<String>();
    String argLine = "";

    // Rebuilds the command line for the start message, each argument preceded by a blank, e.g. "
    // -i ABC -mode mig".
    for (int i = 0; i < args.length; i++) {
      argLine = argLine + " " + args[i];
    }
    initMessages.add("Entry * ");

    initMessages.add("ProgramStarted Arguments:" + argLine);
    initMessages.add("Last modification with defect 24391(d.dni311brab) on 27.11.2012");

    // Customization is the default; any mode value other than mig, after lowercasing, runs in
    // customization mode.
    String argMode     = "cust";
    String argIniFile = "";

    boolean b_trace = false;

    TextWriter.println(System.out, "ProgramStarted", null, 0);

    // Only even positions are scanned, as those hold option names, so "-trace ?" does not show
    // usage but "? x" does; help exits with code 0 before the pair count is checked.
    for (int i = 0; i < args.length; i = i + 2) {
      if (args[i].equals("?") || args[i].equals("-?") || args[i].equals("/?")) {
        tellUsage();
        externalResources.setRegularTermination(true);
        System.exit(0);
      }
    }

    // Options come as name/value pairs; an odd count exits with code 1, which also keeps args[i +
    // 1] in range in the loop below.
    if (args.length % 2 != 0) {
      MessageWriter.print("OddNumberOfParameters", null);
      System.exit(1);
    }

    // Names match case-insensitively, unknown names are skipped without a message, and a repeated
    // name keeps its last value; the instance value keeps its case here and is uppercased only for
    // the pattern check.
    for (int i = 0; i < args.length; i = i + 2) {
      if (args[i].toLowerCase().equals("-mode")) {
        argMode = args[i + 1].toLowerCase();
      }
      else if (args[i].toLowerCase().equals("-i")) {
        argInstance = args[i + 1];
      }
      else if (args[i].toLowerCase().equals("-ini")) {
        argIniFile = args[i + 1];
      }
      else if (args[i].toLowerCase().equals("-trace")) {
        // The value on enables tracing; the second accepted value also sets showThis, which prints
        // extra diagnostics on the console during init and during the placeholder switch check.
        if (args[i + 1].toLowerCase().equals("on")) {
          b_trace = true;
        }
        if (args[i + 1].toLowerCase().equals("x24on")) {
          b_trace = true;
          CustomizationToolParameters.showThis = true;
        }
      }
    }

    /*  The file named by environment variable DNICINIFILE is used, if:
     *  -parameter -ini is not used
     *  current plattform is unix/linux os
     *  Otherwise dnicdp.ini is the default.
     */

    if ((argIniFile.length() == 0) && FileSystemUtilities.isUnix()) {
      // Environment properties are prepared before getEnv reads the variable; this branch runs
      // only on Unix and only when -ini was not given.
      FileSystemUtilities.prepareEnvironmentProperties();
      String iniFromEnv = FileSystemUtilities.getEnv("DNICINIFILE");
      // An empty result leaves argIniFile empty, so the default applies; a name that is not an
      // existing file is reported in the queued messages and also falls back to the default.
      if (iniFromEnv.length() > 0) {
        File f_env = new File(iniFromEnv);
        if (f_env.exists() && f_env.isFile()) {
          argIniFile = iniFromEnv;
          initMessages.add(MessageWriter.print("IniFileFromEnvOK", new Object[] {argIniFile}));
        } else {
          initMessages.add(MessageWriter.print("IniFileFromEnvNotOK", new Object[] {iniFromEnv}));
        }
      }
    }
    // The default is a relative name, so it is resolved against the working directory.
    if (argIniFile.length() == 0) argIniFile = "dnicdp.ini";

    MessageWriter.print("ProgramStartParameters", new Object[] {argInstance, argMode, argIniFile});
    if (b_trace) {
      initMessages.add(MessageWriter.print("ProgramStartWithTrace", null));
    }

    // errorExit ends the process, so the code below always has a non-empty instance name.
    if (argInstance == null || argInstance.length() == 0) {
      errorExit(true, "RuntimeParameterMissing", new Object[] {"-i"});
    }
    // One letter followed by two to eight letters or digits, tested on the uppercased name: "ab1"
    // passes as AB1, "1AB" fails on its first character and "AB" is one character short.
    if (!Pattern.matches("[A-Z]{1,1}[A-Z0-9]{2,8}", argInstance.toUpperCase())) {
      errorExit(false, "InstanceNameError", new Object[] {argInstance, "[A-Z]{1,1}[A-Z0-9]{2,8}"});
    }
    boolean b_mig = false;
    if (argMode.equals("mig")) b_mig = true;

    // Stays null in customization mode; every later use of the target database is guarded by b_mig
    // or a null test.
    Database database      = null;  // Target database; is needed in migration mode!
    if (b_mig) {
      database    = new Database();
    }

    // Current database, filled by init with products and service bundles and used by readCurrent.
    Database cDatabase     = new Database();  // Current database

    // Reads the ini file, products, deployment tools and service bundles into both databases and
    // exits with code 8 on any failure.
    init(argIniFile, database, cDatabase, b_mig, b_trace, initMessages);
    if (b_trace) {
      // trace memory usage
      MemoryUsageTrace mut = new MemoryUsageTrace("CDP_main_after_init");
      runtimeParameters.getMemoryUsage().put(mut.getTimeStamp(), mut);
      TraceWriter.trace(mut.toString(), sourceClazz, "main");
      // end trace memory usage
    }

    // Loads the current definition under a lock; on failure currentLayout stays null, and commands
    // that need it report that it was not retrieved.
    readCurrent(cDatabase, argInstance);

    Object modeObject[] = null;
    if (b_mig)
      modeObject = new Object[] {DescriptorResource.getDescriptorString("MigrationModeLong")};
    else
      modeObject = new Object[] {DescriptorResource.getDescriptorString("CustomizationModeLong")};

    MessageWriter.print("InitSuccess", modeObject, sourceClazz, "main");

    // Despite its name this is the loop condition: the loop runs while it is true, and quit, end
    // of input, recover and an exception set it false.
    boolean terminationRequested = true;

    boolean b_fatal = false;
    String cmdstr = "";
    String origstr = "";
    String[] inputTokens = {};
    BufferedReader bufferedReader = null;

    // One buffered reader over standard input is shared with the overwrite dialogs, so prompts and
    // commands read from the same buffer and no typed-ahead line is lost to a second reader.
    bufferedReader = new BufferedReader(new InputStreamReader(System.in));

    /*
     * Main command loop
     *
     */
    while (terminationRequested) {

      if (b_mig) {
        System.out.print(DescriptorResource.getDescriptorCharacter("MigrationMode"));
      } else {
        System.out.print(DescriptorResource.getDescriptorCharacter("CustomizationMode"));
      }

      // The prompt is the mode character from the descriptor resources, followed by -NAME-> once a
      // current layout exists and by --> otherwise.
      if (currentLayout != null)
        System.out.print("-" + currentLayout.getInstance().getName() +"-> ");
      else
        System.out.print("--> ");

      try {
        cmdstr = bufferedReader.readLine();
        // readLine returns null at end of input; treating that as quit ends a piped command script
        // with a normal exit instead of looping.
        if (cmdstr == null) {
            TraceWriter.trace("cmdstr = bufferedReader.readLine();cmdstr is null.", sourceClazz, "main");
            cmdstr = "quit";
        } else {
            cmdstr = cmdstr.trim();
        }

        origstr = cmdstr;
        // A blank line yields no tokens and is skipped without a message.
        inputTokens = parseInput(cmdstr);

        if (inputTokens.length > 0) {

          // The command word is lowercased, while arguments keep their case because they may be
          // file paths or names.
          cmdstr = inputTokens[0].toLowerCase();

          String[] originalArgs = new String[inputTokens.length - 1];
          for (int i = 0; i< originalArgs.length; i++) {
            originalArgs[i] = inputTokens[i + 1];
          }

          TraceWriter.trace("Command: " + origstr, sourceClazz, "main");

          if (cmdstr.equals("quit")) {
            terminationRequested = false;

          } else if (cmdstr.equals("import")) {
            // Import and supplement parse definitions against the target database in migration
            // mode and against the current database otherwise.
            if (b_mig) {
              processImport(database, originalArgs, b_mig, bufferedReader);
            } else {
              processImport(cDatabase, originalArgs, b_mig, bufferedReader);
            }

          } else if (cmdstr.equals("export")) {
            processExport(originalArgs, bufferedReader);

          } else if (cmdstr.equals("supplement")) {
            if (b_mig) {
              processSupplement(database, originalArgs, bufferedReader);
            } else {
              processSupplement(cDatabase, originalArgs, bufferedReader);
            }

          } else if (cmdstr.equals("show")) {
            processShow(originalArgs, bufferedReader);

          } else if (cmdstr.equals("check")) {
            // Check, prepare and implement get both databases; the target one is null in
            // customization mode.
            processCheck(originalArgs, database, cDatabase, bufferedReader);

          } else if (cmdstr.equals("prepare")) {
            processPrepare(database, cDatabase, originalArgs, runtimeParameters,
                b_mig, bufferedReader);

          } else if (cmdstr.equals("implement")) {
            processImplement(originalArgs, database, cDatabase, b_mig, bufferedReader);

          } else if (cmdstr.equals("recover")) {
            // A successful recover ends the session; recover restores the files on disk but does
            // not reload currentLayout.
            if (processRecover(originalArgs, database, cDatabase, b_mig)) {
              terminationRequested = false;
            }

          } else if (cmdstr.equals("explain")) {
            processExplain(originalArgs);

          } else if (cmdstr.equals("switch")) {
            processSwitch(originalArgs, cDatabase);

          } else if (cmdstr.equals("help") || cmdstr.equals("?")) {
            // help alone lists every command; help NAME shows one entry, matched in lower case
            // only.
            String helpCmd = "";
            if (originalArgs.length > 0) helpCmd = originalArgs[0];
            showHelp(helpCmd);

          } else if (cmdstr.length() > 0) {
            // Any other non-empty word is reported as unknown and the loop continues.
            Object[] parmMsg = new Object[] {cmdstr};
            MessageWriter.print("UnknownCommand", parmMsg, sourceClazz, "main");
          }
        }
      } catch (Exception e) {
        // Any exception from a handler is reported and ends the loop with exit code 8; the command
        // is not retried.
        ExceptionUtilities.handleException(e);
        b_fatal = true;
        terminationRequested = false;
      }
    }

    // Exit codes: 0 after quit or recover and 8 after an exception here; errorExit also uses 8,
    // and an odd option count uses 1.
    int terminationCode = 0;
    if (b_fatal) {
      TextWriter.println(System.out, "ProgramAborted", null);
      terminationCode = 8;
    }
    else {
      TextWriter.println(System.out, "ProgramExited", null);
    }
    // With tracing on, the memory samples taken by the commands are written to the trace together
    // with the maximum heap size.
    if (CustomizationToolParameters.isTraceOn()) {
      // trace memory usage
      MemoryUsageTrace mut = new MemoryUsageTrace("CDP_exit");
      runtimeParameters.getMemoryUsage().put(mut.getTimeStamp(), mut);
      TraceWriter.trace("CDP Memory usage statistic, maximal memory is: "
                        + Runtime.getRuntime().maxMemory(), sourceClazz,"main");
      Iterator<MemoryUsageTrace> memIter = runtimeParameters.getMemoryUsage().values().iterator();
      while (memIter.hasNext()) {
        mut = memIter.next();
        TraceWriter.trace(mut.toString(), sourceClazz,"main");
      }
      // end trace memory usage
    }

    TraceWriter.trace("Exit * "
                      + " termination code:" + String.valueOf(terminationCode)
                      , sourceClazz, "main");

    // The regular-termination flag is set just before System.exit, which starts the shutdown hook
    // holding the same externalResources object.
    externalResources.setRegularTermination(true);
    System.exit(terminationCode);
  }

  /**
   * Convenience overload for the console start; it passes true for saveRScopeData, so resource
   * data directories are saved under the current definition directory.
   */
  public static void init(String path, Database database, Database cDatabase, boolean b_mig,
      boolean traceOn, ArrayList<String> initMessages) {
    init(path, database, cDatabase, b_mig, traceOn, true, initMessages);
  }

  /**
   * Reads the configuration in a fixed order: ini file, optional trace file, shutdown hook, system
   * properties, saved admin data, product data of the current and then the target database,
   * deployment tools, service bundles and finally the order multiples. Each read failure calls
   * errorExit, so a return means both databases are fully loaded.
   */
  public static void init(String path, Database database, Database cDatabase, boolean b_mig,
      boolean traceOn, boolean saveRScopeData, ArrayList<String> initMessages) {

    final String METHOD = "init";

    // Messages are still queued here because the trace file is opened only after the ini file
    // names it.
    initMessages.add("Entry * ");

    //
    // 1. read parameter file
    //
    runtimeParameters = CustomizationToolParameters.readInifile(path,
                                                                database,
                                                                cDatabase,
                                                                b_mig,
                                                                initMessages);
    // A null result means the ini file could not be used; the process ends before anything reads
    // runtimeParameters.
    if (runtimeParameters == null) {
      errorExit(false, "IniFileError", null);
    }
    // Tracing is switched on globally before the trace file is opened, so the replay below is
    // already written to the trace.
    if (traceOn) CustomizationToolParameters.setTraceOn(true);
    // The trace file is used only when the ini file names one and tracing was requested; a failure
    // to open it is reported and init continues.
    if (runtimeParameters.getTraceFile().length() > 0 && traceOn) {
      try {
        File file = new File(runtimeParameters.getTraceFile());
        file.createNewFile();
        // Opened with append false, so an existing trace file is truncated at every start.
        FileOutputStream fos = new FileOutputStream(file.getAbsolutePath(), false);
        TraceWriter.printWriter = new PrintWriter(fos);

        // Replays the queued start messages, including those about the ini file, as the first
        // trace lines.
        for (Iterator<String> iter = initMessages.iterator(); iter.hasNext(); ) {
          String traceString = iter.next();
          TraceWriter.trace(traceString, 0, sourceClazz, METHOD);
        }
        MessageWriter.print("TraceFileIs", new Object[]{file.getAbsolutePath()}, sourceClazz, METHOD);
      } catch (Exception e) {
        MessageWriter.print("TraceFileError", new Object[] {runtimeParameters.getTraceFile()},
            sourceClazz, METHOD);
      }
    }

    //  Register shutdown hook
    CleanupThread cleanupThread = new CleanupThread(runtimeParameters, externalResources);
    // Registered after the ini file is read, because the hook is built from runtimeParameters.
    Runtime.getRuntime().addShutdownHook(cleanupThread);
    TraceWriter.trace("Shutdown hook registered.", sourceClazz, METHOD);

    String value;

    // Operating system and user id are stored in the parameters, with -unknown- for a missing
    // value; the other properties below are only traced.
    value = System.getProperty("os.name");
    if (value == null || value.length() == 0) value = "-unknown-";
    TraceWriter.trace("Operating system is: " + value + ".", sourceClazz, METHOD);
    runtimeParameters.setOperatingSystem(value);

    value = System.getProperty("user.name");
    if (value == null || value.length() == 0) value = "-unknown-";
    TraceWriter.trace("User id is: " + value + ".", sourceClazz, METHOD);
    runtimeParameters.setUserid(value);

    value = System.getProperty("java.version");
    if (value == null || value.length() == 0) value = "-unknown-";
    TraceWriter.trace("Java version is: " + value + ".", sourceClazz, METHOD);
    value = System.getProperty("java.runtime.version");
    if (value == null || value.length() == 0) value = "-unknown-";
    TraceWriter.trace("Java runtime version is: " + value + ".", sourceClazz, METHOD);
    value = System.getProperty("java.vendor.url");
    TraceWriter.trace("java.vendor.url: " + value, sourceClazz, METHOD);
    value = System.getProperty("java.class.path");
    TraceWriter.trace("java.class.path: " + value, sourceClazz, METHOD);
    value = System.getProperty("user.home");
    TraceWriter.trace("user.home: " + value, sourceClazz, METHOD);
    value = System.getProperty("java.class.version");
    TraceWriter.trace("java.class.version: " + value, sourceClazz, METHOD);
    value = System.getProperty("os.version");
    TraceWriter.trace("os.version: " + value, sourceClazz, METHOD);
    value = System.getProperty("java.vendor");
    TraceWriter.trace("java.vendor: " + value, sourceClazz, METHOD);
    value = System.getProperty("user.dir");
    TraceWriter.trace("user.dir: " + value, sourceClazz, METHOD);
    value = System.getProperty("user.timezone");
    TraceWriter.trace("user.timezone: " + value, sourceClazz, METHOD);
    value = System.getProperty("path.separator");
    TraceWriter.trace("path.separator: " + value, sourceClazz, METHOD);
    value = System.getProperty("os.arch");
    TraceWriter.trace("os.arch: " + value, sourceClazz, METHOD);
    value = System.getProperty("line.separator");
    TraceWriter.trace("line.separator: " + value, sourceClazz, METHOD);
    value = System.getProperty("file.separator");
    TraceWriter.trace("file.separator: " + value, sourceClazz, METHOD);
    value = System.getProperty("java.home");
    TraceWriter.trace("java.home: " + value, sourceClazz, METHOD);

    //
    // 1.5  determine, whether resource data directories have to be used instead of
    //      the in CDD defined data directory locations.
    if (saveRScopeData) {
      // Runs before the product data is read below, and rewrites each current product's install
      // directory and file name to point at a copy under the current definition directory.
      saveAdminData(database, cDatabase, b_mig);
    }

    //
    // 2. read products parameters
    //

    Product[] products;
    // Highest step order of the current and target products, used in step 5 to size one of the
    // order multiples.
    long cMaxStepOrder = 0;
    long tMaxStepOrder = 0;

    try {

      //
      // 3. read current products data: the parameter file has already been read,
      //    so all parameters needed to access the current definition file are set.
      //
      MessageWriter.print("RetrievingProductsData", null, sourceClazz, METHOD);

      // The product list comes from the ini parameters; readProducts fills the current database's
      // product map and returns false on failure.
      products = runtimeParameters.getSvbSetData(cDatabase);
      if (!Product.readProducts(products,
                                cDatabase.getProducts(),
                                                                runtimeParameters)) {
        errorExit(false, "ProductsReadError", null);
      } else {
        // aggregateProducts returns the highest step order, and a negative value signals a
        // failure.
        cMaxStepOrder = cDatabase.aggregateProducts();
        if (cMaxStepOrder < 0) {
          errorExit(false, "ProductsReadError", null);
        }
      }

      //
      // 3.1 read target products data (migration only)
      //
      if (b_mig) {
        if (database != null) {
          MessageWriter.print("RetrievingProductsData", null, sourceClazz, METHOD);
          products = runtimeParameters.getSvbSetData(database);

          // The same read for the target products, with the extra true flag set for the target
          // database.
          if (!Product.readProducts(products,
                                    database.getProducts(),
                                                                runtimeParameters, true)) {
            errorExit(false, "ProductsReadError", null);
          } else {
            tMaxStepOrder = database.aggregateProducts();
            if (tMaxStepOrder < 0) {
              errorExit(false, "ProductsReadError", null);
            }
          }
        }
      }

      //
      // 3.2 customer deployment tool data
      //
      if (runtimeParameters.getDeploymentToolFile().length() > 0) {

        // A null map means the deployment tool file could not be read and ends the program.
        TreeMap<Object, CustomerDeploymentTool> deploymentTools = CustomerDeploymentTool.readData(runtimeParameters);
        if (deploymentTools == null) {
          errorExit(false, "DeploymentToolsReadError", null);
        } else {
          // These maps record which file types were met in this pass, so a file type's deployment
          // tool list is cleared once, at its first tool, and then collects all its tools. For
          // example, with two tools for one file type the first clears the list and adds itself,
          // and the second only adds itself.
          TreeMap<Object, FileType> tFTList  = null;
          if (b_mig) tFTList  = new TreeMap<Object, FileType>();
          TreeMap<Object, FileType> cFTList  = new TreeMap<Object, FileType>();
          Iterator<CustomerDeploymentTool> iter = deploymentTools.values().iterator();

          while (iter.hasNext()) {
            CustomerDeploymentTool dplTool = iter.next();
            FileType fileType = cDatabase.getFileType(dplTool.getFileTypeProduct(),
                                                      dplTool.getFileType());
            if (fileType != null) {
              if (cFTList.get(fileType.key()) == null) {
                fileType.getDeploymentTools().clear();
                cFTList.put(fileType.key(), fileType);
              }
              fileType.getDeploymentTools().put(dplTool.key(), dplTool);
              // The tool's placeholders are merged into the file type; a later tool with the same
              // placeholder key replaces the earlier entry.
              fileType.getPlaceholders().putAll(dplTool.getPlaceholders());
            }

            // In migration mode the same tools are attached to the matching file types of the
            // target database.
            if (b_mig && database != null) {
              fileType = database.getFileType(dplTool.getFileTypeProduct(),
                                              dplTool.getFileType());
              if (fileType != null) {
                if (tFTList.get(fileType.key()) == null) {
                  fileType.getDeploymentTools().clear();
                  tFTList.put(fileType.key(), fileType);
                }
                fileType.getDeploymentTools().put(dplTool.key(), dplTool);
                fileType.getPlaceholders().putAll(dplTool.getPlaceholders());
              }
            }
          }
        }
      }

      //
      // 4. service bundles data
      //
      MessageWriter.print("RetrievingSVBData", null, sourceClazz, METHOD);

      // Diagnostic listing of resource classes, printed only when showThis was set by the trace
      // option.
      if (CustomizationToolParameters.showThis) {
        System.out.println(" Resource classes of current DB ...");
        showResourceClasses(cDatabase);
      }

      // Reading the bundles yields the maximal order values per level; a null result ends the
      // program.
      SVBSet.MaxValues cMaxValues = cDatabase.getSvbSet().readServiceBundles(cDatabase, b_mig);
      if (cMaxValues == null) {
        errorExit(false, "ServiceBundlesReadError", null);
      }
      // Stays null in customization mode; step 5 reads it only behind the b_mig and database
      // tests.
      SVBSet.MaxValues tMaxValues = null;
      if (b_mig && database != null) {
        MessageWriter.print("RetrievingSVBData", null, sourceClazz, METHOD);
        if (CustomizationToolParameters.showThis) {
          System.out.println(" Resource classes of target DB ...");
          showResourceClasses(database);
        }
        tMaxValues = database.getSvbSet().readServiceBundles(database, b_mig);
        if (tMaxValues == null) {
          errorExit(false, "ServiceBundlesReadError", null);
        }
      }

      //
      // 5. Determine the multiples of the order keys per level
      //    (ResSet, File, Res, SVB, Step, Product): each multiple is raised
      //    by factors of 10 until it exceeds the maximal order of the level
      //    below times that level's multiple.
      //

      if (CustomizationToolParameters.stepPriority) {
        // These start values are replaced below, each level being derived from the one computed
        // before it.
        cDatabase.ProductOrderMultiple = 100000;
        cDatabase.StepOrderMultiple     =  10000;
        cDatabase.SVBOrderMultiple      =   1000;
        cDatabase.ResOrderMultiple      =    100;
        cDatabase.FileOrderMultiple     =     10;
        cDatabase.ResSetOrderMultiple   =      1;

        // Smallest power of ten above the highest resource file read order: a maximum of 37 gives
        // 1, 10, 100, so the multiple is 100.
        while (cDatabase.ResSetOrderMultiple <= cMaxValues.maxResFileReadOrder) {
          cDatabase.ResSetOrderMultiple = cDatabase.ResSetOrderMultiple * 10;
        }

        if (b_mig && database != null) {
          // The target multiple grows from the value the target database already holds, as this
          // block does not assign it a start value.
          while (database.ResSetOrderMultiple <= tMaxValues.maxResFileReadOrder) {
            database.ResSetOrderMultiple = database.ResSetOrderMultiple * 10;
          }
        }

        // Starts ten times above the previous multiple and grows until it exceeds
        // maxResSetReadOrder times that multiple: with a multiple of 100 and a maximum of 5 the
        // bound is 500, so the start value 1000 already suffices.
        cDatabase.FileOrderMultiple     = cDatabase.ResSetOrderMultiple   * 10;
        while (cDatabase.FileOrderMultiple <= cMaxValues.maxResSetReadOrder
                                                      * cDatabase.ResSetOrderMultiple) {
          cDatabase.FileOrderMultiple = cDatabase.FileOrderMultiple * 10;
        }
        if (b_mig && database != null) {
          database.FileOrderMultiple     = database.ResSetOrderMultiple   * 10;
          while (database.FileOrderMultiple <= tMaxValues.maxResSetReadOrder
                                                      * database.ResSetOrderMultiple) {
            database.FileOrderMultiple = database.FileOrderMultiple * 10;
          }
        }

        // This multiple is sized from the highest step order of the products rather than from a
        // bundle maximum: with FileOrderMultiple 1000 and cMaxStepOrder 12 the bound is 12000, so
        // 10000 grows to 100000.
        cDatabase.ResOrderMultiple      = cDatabase.FileOrderMultiple     * 10;
        while (cDatabase.ResOrderMultiple <= cMaxStepOrder
                                                       * cDatabase.FileOrderMultiple) {
          cDatabase.ResOrderMultiple = cDatabase.ResOrderMultiple * 10;
        }
        if (b_mig && database != null) {
          database.ResOrderMultiple      = database.FileOrderMultiple     * 10;
          while (database.ResOrderMultiple <= tMaxStepOrder
                                                       * database.FileOrderMultiple) {
            database.ResOrderMultiple = database.ResOrderMultiple * 10;
          }
        }

        // Sized from the highest resource order times the multiple just computed.
        cDatabase.SVBOrderMultiple  = cDatabase.ResOrderMultiple      * 10;
        while (cDatabase.SVBOrderMultiple <= cMaxValues.maxResOrder
                                                      * cDatabase.ResOrderMultiple) {
          cDatabase.SVBOrderMultiple = cDatabase.SVBOrderMultiple * 10;
        }
        if (b_mig && database != null) {
          database.SVBOrderMultiple  = database.ResOrderMultiple      * 10;
          while (database.SVBOrderMultiple <= tMaxValues.maxResOrder
                                                      * database.ResOrderMultiple) {
            database.SVBOrderMultiple = database.SVBOrderMultiple * 10;
          }
        }

        // Sized from the highest file order times the SVB multiple.
        cDatabase.StepOrderMultiple   = cDatabase.SVBOrderMultiple      * 10;
        while (cDatabase.StepOrderMultiple <= cMaxValues.maxFileOrder
                                                      * cDatabase.SVBOrderMultiple) {
          cDatabase.StepOrderMultiple = cDatabase.StepOrderMultiple * 10;
        }
        if (b_mig && database != null) {
          database.StepOrderMultiple   = database.SVBOrderMultiple      * 10;
          while (database.StepOrderMultiple <= tMaxValues.maxFileOrder
                                                      * database.SVBOrderMultiple) {
            database.StepOrderMultiple = database.StepOrderMultiple * 10;
          }
        }

        // Sized from the highest SVB order times the step multiple, so each multiple exceeds the
        // highest value of the level below times that level's multiple.
        cDatabase.ProductOrderMultiple = cDatabase.StepOrderMultiple     * 10;
        while (cDatabase.ProductOrderMultiple <= cMaxValues.maxSVBOrder
                                                      * cDatabase.StepOrderMultiple) {
          cDatabase.ProductOrderMultiple = cDatabase.ProductOrderMultiple * 10;
        }
        if (b_mig && database != null) {
          database.ProductOrderMultiple = database.StepOrderMultiple     * 10;
          while (database.ProductOrderMultiple <= tMaxValues.maxSVBOrder
                                                      * database.StepOrderMultiple) {
            database.ProductOrderMultiple = database.ProductOrderMultiple * 10;
          }
        }

        /* The target product multiple is raised above the current one.
         */
        if (b_mig && database != null && database.ProductOrderMultiple <=
                                                     cDatabase.ProductOrderMultiple) {
          // For example, equal multiples of 1000000 raise the target one to 10000000, so the
          // target's product multiple ends strictly greater than the current one.
          while (database.ProductOrderMultiple <= cDatabase.ProductOrderMultiple) {
            database.ProductOrderMultiple = database.ProductOrderMultiple * 10;
          }
        }
        // Diagnostic dump of all maxima and multiples; in migration mode tMaxValues is set
        // whenever database is set, so the target part can read it.
        if (runtimeParameters.isShowThis()) {
          if (database != null) {
            System.out.println("tMaxStepOrder                 : " + tMaxStepOrder);
            System.out.println("tMaxValues.maxResFileReadOrder: "
                                + tMaxValues.maxResFileReadOrder);
            System.out.println("tMaxValues.maxResSetReadOrder: "
                                + tMaxValues.maxResSetReadOrder);
            System.out.println("tMaxValues.maxFileOrder       : "
                                + tMaxValues.maxFileOrder);
            System.out.println("tMaxValues.maxResOrder        : "
                                + tMaxValues.maxResOrder);
            System.out.println("tMaxValues.maxSVBOrder        : "
                                + tMaxValues.maxSVBOrder);
            System.out.println("tDatabase.ResSetOrderMultiple : "
                                + database.ResSetOrderMultiple);
            System.out.println("tDatabase.FileOrderMultiple   : "
                                + database.FileOrderMultiple);
            System.out.println("tDatabase.ResOrderMultiple    : "
                                + database.ResOrderMultiple);
            System.out.println("tDatabase.SVBOrderMultiple    : "
                                + database.SVBOrderMultiple);
            System.out.println("tDatabase.StepOrderMultiple   : "
                                + database.StepOrderMultiple);
            System.out.println("tDatabase.ProductOrderMultiple: "
                                + database.ProductOrderMultiple);
          }

          System.out.println("cMaxStepOrder                 : " + cMaxStepOrder);
          System.out.println("cMaxValues.maxResFileReadOrder: "
                              + cMaxValues.maxResFileReadOrder);
          System.out.println("cMaxValues.maxResSetReadOrder: "
                              + cMaxValues.maxResSetReadOrder);
          System.out.println("cMaxValues.maxFileOrder       : "
                              + cMaxValues.maxFileOrder);
          System.out.println("cMaxValues.maxResOrder        : "
                              + cMaxValues.maxResOrder);
          System.out.println("cMaxValues.maxSVBOrder        : "
                              + cMaxValues.maxSVBOrder);
          System.out.println("cDatabase.ResSetOrderMultiple : "
                              + cDatabase.ResSetOrderMultiple);
          System.out.println("cDatabase.FileOrderMultiple   : "
                              + cDatabase.FileOrderMultiple);
          System.out.println("cDatabase.ResOrderMultiple    : "
                              + cDatabase.ResOrderMultiple);
          System.out.println("cDatabase.SVBOrderMultiple    : "
                              + cDatabase.SVBOrderMultiple);
          System.out.println("cDatabase.StepOrderMultiple   : "
                              + cDatabase.StepOrderMultiple);
          System.out.println("cDatabase.ProductOrderMultiple: "
                              + cDatabase.ProductOrderMultiple);
        }
      }

    } catch (Throwable e) {
      // Any throwable while reading products or bundles ends the program with FatalError; an empty
      // exception message is replaced by a descriptor text.
      ExceptionUtilities.handleException(e);
      Object[] parmMsg = new Object[] {e.getMessage()};
      Object[] parmNl  = new Object[] {DescriptorResource.getDescriptorString("NoExceptionMessage")};
      if (e.getMessage() != null && e.getMessage().length() != 0) {
        errorExit(false, "FatalError", parmMsg);
      } else {
        errorExit(false, "FatalError", parmNl);
      }
    }
    // Reached only when every read succeeded, since each failure path above exits the process.
    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Never returns: it prints the message, optionally the usage text, and exits with code 8.
   * Callers rely on this, so code after a call can assume the checked condition held.
   */
  public static void errorExit(boolean b_usage, String messageNumber, Object[] parms) {
    MessageWriter.print(messageNumber, parms);
    if (b_usage) {
      tellUsage();
    }
    TextWriter.println(System.out, "ProgramAborted", null);
    // Marks the exit as intended before System.exit starts the shutdown hook.
    externalResources.setRegularTermination(true);
    System.exit(8);
  }

  /**
   * Instance name given with -i; setArgInstance replaces it for all later lock, path and status
   * names.
   */
  public static String getArgInstance() {
    return argInstance;
  }

  public static void setArgInstance(String instance) {
    argInstance = instance;
  }

  public static TreeMap<Object, DistributionServerGroup> getCurrentServerGroups() {
    return currentServerGroups;
  }

  /**
   * Replaces the map reference with the caller's map itself.
   */
  public static void setCurrentServerGroups(TreeMap<Object, DistributionServerGroup> currentGroups) {
    currentServerGroups = currentGroups;
  }

  /**
   * Merges into the existing map; entries with equal keys take the new group.
   */
  public static void addCurrentServerGroups(TreeMap<Object, DistributionServerGroup> currentGroups) {
    currentServerGroups.putAll(currentGroups);
  }

  /*********************************************************************************
   *                                                                               *
   *                                  private                                      *
   *                                                                               *
   *********************************************************************************/

  private static void tellUsage() {
    // Prints the usage text; called for the help option and when errorExit is asked to show usage.
    TextWriter.println(System.out, "TellUsage", null, 2, 2, true);
  }

  /**
   * Splits on blanks, tabs and line breaks with no quoting, so a path containing a blank becomes
   * two tokens: "import a b" gives import, a and b.
   */
  private static String[] parseInput(String input) {
    StringTokenizer st = new StringTokenizer(input);
    // countTokens sizes the array exactly, so the loop fills every slot.
    String[] tokens = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens()) {
      tokens[i] = st.nextToken();
      i++;
    }
    return tokens;
  }

  /**
   * Reads the file named by the single argument as the new target definition and keeps it only if
   * it passes every check: read, dataset names on MVS, placeholder groups, switch filtering,
   * broker archives, in migration mode an empty structural difference to the current layout,
   * definition check, mapping to a distribution, activation code and, in migration mode, unchanged
   * placeholder values.
   */
  private static void processImport(Database database, String[] args, boolean b_mig,
                                    BufferedReader bufferedReader) {

    // Stays false unless exactly one argument is given and, with a target already loaded, the user
    // agrees to overwrite it.
    boolean b_valContinue = false;
    // Set to 1 when the user refused to overwrite; the old target is then kept and no failure
    // message is printed.
    int alreadyAskedOW = 0;
    final String METHOD = "processImport";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    // A missing or excess argument also leaves alreadyAskedOW at 0, so the end of the method
    // reports a failure and drops any target imported before.
    if (args.length == 0) {
      MessageWriter.print("CommandParametersMissing", null, sourceClazz, METHOD);
      showHelp("import");
    }
    else if (args.length > 2) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("import");
    }
    else {
      // A second argument passes the count check but is always reported as an unknown option.
      if (args.length > 1) {
        Object[] parmMsg = new Object[] {args[1], "import"};
        MessageWriter.print("UnknownOption", parmMsg, sourceClazz, METHOD);
        showHelp("import");
      } else {
        b_valContinue = true;
      }
      if (b_valContinue && targetLayout != null) {
        MessageWriter.print("TargetLayoutAlreadyImported", null, sourceClazz, METHOD);
        b_valContinue = TextFromConsoleReader.handleOverWriteDialog(bufferedReader);
        alreadyAskedOW = (b_valContinue ? 0 : 1);
      }
    }

    if (b_valContinue) {
      Definition tDefinition = null;
      // args[0] exists here because b_valContinue is true only with exactly one argument.
      File file = new File(args[0]);

      if (!file.exists() || !file.isFile()) {
        MessageWriter.print("TargetFileNotFound", new Object[] {args[0]}, sourceClazz, METHOD);

      } else {
        tDefinition = new Definition(file.getAbsolutePath(), database);

        TraceWriter.trace("Parsing XML file " + file.getAbsolutePath() + " ...", sourceClazz, METHOD);
        // The activity indicator calls between the steps show progress while the long checks run.
        boolean b_readOk = tDefinition.readDefinition(false, false, false);
        TextWriter.indicateActivity();

        // The dataset name check runs only where isMvs reports true and is skipped elsewhere.
        if (b_readOk && FileSystemUtilities.isMvs()) {
          b_readOk = checkDsName(tDefinition);
        }
        TextWriter.indicateActivity();
        if (b_readOk) {
          b_readOk = checkPlhValues(tDefinition);
        }
        TextWriter.indicateActivity();

        // Runs whatever the earlier steps returned, and removes from the definition each
        // placeholder whose customization control switches fail, before the broker and definition
        // checks see it.
        checkPlhCcs(tDefinition);
        TextWriter.indicateActivity();

        // Broker archive definition files (BAR) defined in definition.
        if (b_readOk) {
          // checkBroker returns true on error, hence the negation.
          b_readOk = !checkBroker(tDefinition);
        }
        TextWriter.indicateActivity();

        if (b_readOk) {
          TraceWriter.trace("Target Definition:\n" + tDefinition.toString(),
                            0, sourceClazz, METHOD);
          // The difference is built with the target first and the extra true flag; any non-empty
          // result rejects the import in migration mode.
          if (b_mig) {
            DefinitionDifference delta = DefinitionDifference.buildDifference(
                                                        tDefinition, currentLayout, true);
            if (delta.toString().length() != 0) {
              MessageWriter.print("MigrationDeltaNotAllowed", null, sourceClazz, METHOD);
              b_valContinue = false;
            }
          }
          if (b_valContinue) {
            TextWriter.indicateActivity();
            // The distribution built next serves only as a check and is discarded; the cached
            // targetDistribution is built later by check or prepare.
            b_valContinue = tDefinition.check(true, false, false);
            if (b_valContinue) {

              Distribution tDistribution = new Distribution(tDefinition.getDatabase());
              TextWriter.indicateActivity();
              b_valContinue = tDistribution.mapFromDefinition(tDefinition, true, false, false);
              if (b_valContinue) {

                TextWriter.indicateActivity();
                // Last gate before the target is stored: the activation code, needed when the
                // authentication bundle is assigned.
                b_valContinue = checkFAC4Auth(tDefinition);
                if (b_valContinue) {

                  // Stored before the placeholder comparison, so a migration rejection below still
                  // clears it again at the end.
                  targetLayout = tDefinition;

                  // Built to detect placeholder value changes; it is set to null at the end of
                  // this method, so show, prepare and implement rebuild it.
                  deltaLayout = DefinitionDifference.buildDifference(currentLayout,
                                                                     targetLayout);
                  if (CustomizationToolParameters.isTraceOn()) {
                    // trace memory usage
                    MemoryUsageTrace cut = new MemoryUsageTrace("CDP_import");
                    runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
                    TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
                    // end trace memory usage
                  }

                  // Changed placeholder values are printed with old and new value; in
                  // customization mode this is only information, while in migration mode it
                  // rejects the import.
                  if (deltaLayout.toString().length() != 0) {
                    boolean b_changed =
                          checkPhValueChange(deltaLayout, currentLayout);
                    if (b_changed && b_mig) {
                      b_valContinue = false;
                    }
                  }
                  if (b_valContinue) {
                    MessageWriter.print("TargetDefinitionOK", null, sourceClazz, METHOD);
                  }
                }
              }
            }
          }
        }
      }
    }

    // Runs after every import attempt, so no cached distribution or difference built from an
    // earlier target survives.
    currentDistribution   = null;
    targetDistribution    = null;
    deltaDistributionFull  = null;
    deltaDistributionDelta = null;
    deltaLayout           = null;

    // In migration mode every failure is reported with the placeholder-change message, even when
    // another check failed.
    if (! b_valContinue && alreadyAskedOW == 0) {
        if (b_mig) {
            MessageWriter.print("PlaceholderValueChangedMig", null, sourceClazz, METHOD);
        } else {
            MessageWriter.print("TargetDefinitionError", null, sourceClazz, METHOD);
        }
        targetLayout = null;
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Writes the current layout as a definition file: export FILE, or export -desc FILE to add the
   * descriptive header.
   */
  private static void processExport(String[] args, BufferedReader bufferedReader) {

    final String METHOD = "processExport";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    if (args.length == 0) {
      MessageWriter.print("CommandParametersMissing", null, sourceClazz, METHOD);
      showHelp("export");
    }
    else if (args.length > 2) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("export");
    }
    else if (currentLayout == null) {
      MessageWriter.print("CurrentLayoutNotRetrieved", null, sourceClazz, METHOD);
    }
    else {

      boolean b_valContinue = true;
      boolean withDescHead = false;

      File file = null;
      // With two arguments the first must be -desc; any other first word is rejected as an unknown
      // option.
      if (args.length > 1) {
        if (args[0].toLowerCase().equals("-desc")) {
          withDescHead = true;
          file = new File(args[1]);
        } else {
          Object[] parmMsg = new Object[] {args[0], "export"};
          MessageWriter.print("UnknownOption", parmMsg, sourceClazz, METHOD);
          showHelp("export");
          b_valContinue = false;
        }
      } else {
        file = new File(args[0]);
      }

      // An existing directory of that name stops the export; an existing file is overwritten only
      // after the user agrees.
      if (b_valContinue && file.exists()) {
        if (!file.isFile()) {
          MessageWriter.print("CurrentNoFileExists", new Object[] {file.getAbsolutePath()},
              sourceClazz, METHOD);
          b_valContinue = false;
        } else {
          MessageWriter.print("CurrentFileAlreadyExists", new Object[] {file.getAbsolutePath()},
              sourceClazz, METHOD);
          b_valContinue = TextFromConsoleReader.handleOverWriteDialog(bufferedReader);
        }
      }

      if (b_valContinue) {
        TraceWriter.trace("Building XML file " + file.getAbsolutePath(), sourceClazz, METHOD);

        // The current layout keeps this path as its file name after the export.
        currentLayout.setFileName(file.getAbsolutePath());
        if (currentLayout.writeDefinition(false, false, withDescHead,
                           runtimeParameters,
                           DescriptorResource.getDescriptorString("DefinitionCommentCurrentExported",
                                      new Object[] {currentLayout.getInstance().getName()}))) {
          MessageWriter.print("CurrentDefinitionExported", new Object[] {file.getAbsolutePath()},
                              sourceClazz, METHOD);
        }
        if (CustomizationToolParameters.isTraceOn()) {
          // trace memory usage
          MemoryUsageTrace cut = new MemoryUsageTrace("CDP_export");
          runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
          TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
          // end trace memory usage
        }
      }
    }
    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Validates an instance name and an optional -system:NAME option and, when no current layout is
   * loaded, loads that instance's definition.
   */
  private static void processSwitch(String[] args, Database cDatabase) {

    if (args.length == 0) {
      MessageWriter.print("CommandParametersMissing", null);
      showHelp("switch");
    } else if (args.length > 2) {
      MessageWriter.print("CommandTooManyParameters", null);
      showHelp("switch");
    } else {
      // The same pattern as for the -i option in main: a letter followed by two to eight letters
      // or digits.
      if (!Pattern.matches("[A-Z]{1,1}[A-Z0-9]{2,8}", args[0].toUpperCase())) {
        MessageWriter.print("InstanceNameError", new Object[] {args[0], "[A-Z]{1,1}[A-Z0-9]{2,8}"});
      } else {
        String system = "";
        boolean b_instanceOk = false;
        if (args.length > 1) {
          // The prefix is matched case-insensitively and the value uppercased: "-SYSTEM:abc" gives
          // ABC, which must be one to eight letters or digits; "-system:" with no value is
          // reported as missing.
          if (args[1].toLowerCase().indexOf("-system:") == 0) {
            system = args[1].substring("-system:".length()).toUpperCase();
            if (system.length() > 0) {
              if (!Pattern.matches("[A-Z0-9]{1,8}", system)) {
                MessageWriter.print("SystemNameError", new Object[] {system, "[A-Z0-9]{1,8}"});
              } else {
                b_instanceOk = true;
              }
            } else {
              MessageWriter.print("MissingOptionValue", new Object[] {args[1], "switch"});
              showHelp("switch");
            }
          } else {
              MessageWriter.print("UnknownOption", new Object[] {args[1], "switch"});
              showHelp("switch");
          }
        } else {
            b_instanceOk = true;
        }
        // readCurrent runs only when no current layout is loaded; with one loaded, the command
        // ends after validation.
        if (b_instanceOk && currentLayout == null) {
          readCurrent(cDatabase, args[0].toUpperCase());
        }
      }
    }
  }

  /**
   * Reads an existing definition, checks that its new placeholders have valid initial values and
   * writes the checked definition to a second file: supplement IN OUT, or supplement -desc IN OUT.
   */
  private static void processSupplement(Database database, String[] args, BufferedReader bufferedReader) {

    final String METHOD = "processSupplement";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    boolean withDescHead = false;

    if (args.length < 2) {
      MessageWriter.print("CommandParametersMissing", null, sourceClazz, METHOD);
      showHelp("supplement");
    } else if (args.length > 3) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("supplement");
    } else if (args[1].toLowerCase().equals("-desc")) {
      MessageWriter.print("CommandParametersError", null, sourceClazz, METHOD);
      showHelp("supplement");
    } else if (args.length == 3 && args[2].toLowerCase().equals("-desc")) {
      MessageWriter.print("CommandParametersError", null, sourceClazz, METHOD);
      showHelp("supplement");
    } else {

      File existingCDD = null;
      File supplementedCDD = null;
      boolean b_valContinue = true;

      // With three arguments the first must be -desc, so the file names shift by one position.
      if (args.length > 2) {
        if (args[0].toLowerCase().equals("-desc")) {
          withDescHead = true;
          existingCDD = new File(args[1]);
          supplementedCDD = new File(args[2]);
        } else {
          Object[] parmMsg = new Object[] {args[0], "supplement"};
          MessageWriter.print("UnknownOption", parmMsg, sourceClazz, METHOD);
          showHelp("supplement");
          b_valContinue = false;
        }
      } else {
        existingCDD = new File(args[0]);
        supplementedCDD = new File(args[1]);
      }

      if (b_valContinue) {

        if (! existingCDD.exists() || ! existingCDD.isFile()) {
          MessageWriter.print("SSourceFileNotFound", new Object[] {existingCDD.getAbsolutePath()},
                                                              sourceClazz, METHOD);
        } else {

          // The output may be a new file; an existing directory stops the command and an existing
          // file needs confirmation.
          if (supplementedCDD.exists()) {
            if (!supplementedCDD.isFile()) {
              MessageWriter.print("STargetNoFileExists", new Object[] {supplementedCDD.getAbsolutePath()},
                  sourceClazz, METHOD);
              b_valContinue = false;
            } else {
              MessageWriter.print("STargetFileAlreadyExists", new Object[] {supplementedCDD.getAbsolutePath()},
                  sourceClazz, METHOD);
              b_valContinue = TextFromConsoleReader.handleOverWriteDialog(bufferedReader);
            }
          }
          boolean b_result = false;
          if (b_valContinue) {
            Definition supplDefinition = new Definition(existingCDD.getAbsolutePath(), database);

            TraceWriter.trace("Parsing XML file " + existingCDD.getAbsolutePath(), sourceClazz, METHOD);
            // Read with the third flag true, where import passes false.
            b_result = supplDefinition.readDefinition(false, false, true);

            if (b_result) {
              TraceWriter.trace("Definition:\n" + supplDefinition.toString(),
                  0, sourceClazz, METHOD);
              // Compares against the loaded current layout and, as a side effect, replaces the
              // shared deltaLayout with that difference.
              b_result = checkNewPlaceholder(supplDefinition);

              if (b_result) {
                // The four-flag check is used only here; a failure skips the write.
                b_result = supplDefinition.check(true, false, true, true);
                if (b_result) {
                  TraceWriter.trace("Updating XML file " + supplementedCDD.getAbsolutePath(), sourceClazz, METHOD);
                  supplDefinition.setFileName(supplementedCDD.getAbsolutePath());
                  supplDefinition.writeDefinition(false, false, withDescHead,
                      runtimeParameters,
                      DescriptorResource.getDescriptorString("DefinitionCommentTargetSupplemented",
                          new Object[] {supplDefinition.getInstance().getName()}));

                  if (CustomizationToolParameters.isTraceOn()) {
                    // trace memory usage
                    MemoryUsageTrace cut = new MemoryUsageTrace("CDP_supplement");
                    runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
                    TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
                    // end trace memory usage
                  }
                }
              }
            }
          }

          // Reports the outcome of the read and the checks, with both file names on success and
          // the input name otherwise.
          if (b_result) {
            MessageWriter.print("DefinitionSupplemented",
                new Object[] { existingCDD.getAbsolutePath(), supplementedCDD.getAbsolutePath()},
                sourceClazz, METHOD);
          } else {
            MessageWriter.print("DefinitionNotSupplemented", new Object[] { existingCDD.getAbsolutePath()},
                sourceClazz, METHOD);
          }
        }
      }
    }
    TraceWriter.trace("Entry * ", sourceClazz, METHOD);
  }

  /**
   * Prints the current, target or delta definition in readable form, to the console or, with a
   * second argument, to a file.
   */
  private static void processShow(String[] args, BufferedReader bufferedReader) {

    final String METHOD = "processShow";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    FileOutputStream fos = null;
    boolean b_valContinue = false;

    // The option in args[0] is validated and the layout it needs is checked before any file is
    // touched.
    if (args.length == 0) {
      MessageWriter.print("CommandParametersMissing", null, sourceClazz, METHOD);
      showHelp("show");
    } else if (args.length > 2) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("show");
    } else if (args[0].toLowerCase().equals("-current")) {
      if (currentLayout == null) {
        MessageWriter.print("CurrentLayoutNotRetrieved", null, sourceClazz, METHOD);
      } else {
        b_valContinue = true;
      }
    } else if (args[0].toLowerCase().equals("-target")) {
      if (targetLayout == null) {
        MessageWriter.print("TargetLayoutNotImported", null, sourceClazz, METHOD);
      } else {
        b_valContinue = true;
      }
    } else if (args[0].toLowerCase().equals("-delta")) {
      if (currentLayout == null) {
        MessageWriter.print("CurrentLayoutNotRetrieved", null, sourceClazz, METHOD);
      } else if (targetLayout == null) {
        MessageWriter.print("TargetLayoutNotImported", null, sourceClazz, METHOD);
      } else {
        b_valContinue = true;
      }
    } else {
      Object[] parmMsg = new Object[] {args[0], "show"};
      MessageWriter.print("UnknownOption", parmMsg, sourceClazz, METHOD);
      showHelp("show");
    }

    if (b_valContinue) {
      File file = null;
      if (args.length > 1) {
        file = new File(args[1]);
        if (file.exists()) {
          if (!file.isFile()) {
            MessageWriter.print("CurrentNoFileExists", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            b_valContinue = false;
          }
          else {
            MessageWriter.print("CurrentFileAlreadyExists", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            b_valContinue = TextFromConsoleReader.handleOverWriteDialog(bufferedReader);
          }
        }
        // The output file is opened, and so truncated, before the layout is printed; an open
        // failure is reported and nothing is printed.
        try {
          if (b_valContinue) fos = new FileOutputStream(file.getAbsolutePath(), false);
        } catch (Exception e) {
          MessageWriter.print("FileOpenError", new Object[] {file.getAbsolutePath()},
              sourceClazz, METHOD);
          b_valContinue = false;
        }
      }
      if (b_valContinue) {
        // Each branch writes to the file when one was opened, otherwise to standard output, and
        // closes the stream it opened.
        if (args[0].toLowerCase().equals("-current")) {

          if (file != null && fos != null) {
            TraceWriter.trace("Showing current definition in file " + file.getAbsolutePath(),
                sourceClazz, METHOD);
            PrintStream ps = new PrintStream(fos);
            TextWriter.println(ps, "ShowCurrentDefinition", new Object[] {currentLayout.toExtString()}, 4, 2, true);
            MessageWriter.print("CurrentDefinitionShown", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            if (CustomizationToolParameters.isTraceOn()) {
              // trace memory usage
              MemoryUsageTrace cut = new MemoryUsageTrace("CDP_show --current");
              runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
              TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
              // end trace memory usage
            }
            ps.close();

            try { fos.close(); } catch (Exception e1) {}

          } else {
            TraceWriter.trace("Showing current definition ...", sourceClazz, METHOD);
            Object[] parmMsg = new Object[] {currentLayout.toExtString()};
            TextWriter.println(System.out, "ShowCurrentDefinition", parmMsg, 4, 2, true);
            if (CustomizationToolParameters.isTraceOn()) {
              // trace memory usage
              MemoryUsageTrace cut = new MemoryUsageTrace("CDP_show --current");
              runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
              TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
              // end trace memory usage
            }
          }

        } else if (args[0].toLowerCase().equals("-target")) {

          if (file != null && fos != null) {
            TraceWriter.trace("Showing target definition in file " + file.getAbsolutePath(),
                sourceClazz, METHOD);
            PrintStream ps = new PrintStream(fos);
            TextWriter.println(ps, "ShowTargetDefinition",
                new Object[] {targetLayout.toExtString()}, 4, 2, true);
            MessageWriter.print("TargetDefinitionShown", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            if (CustomizationToolParameters.isTraceOn()) {
              // trace memory usage
              MemoryUsageTrace cut = new MemoryUsageTrace("CDP_show --target");
              runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
              TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
              // end trace memory usage
            }
            ps.close();

            try { fos.close(); } catch (Exception e1) {}

          } else {

            TraceWriter.trace("Showing target definition ...");
            Object[] parmMsg = new Object[] {targetLayout.toExtString()};
            TextWriter.println(System.out, "ShowTargetDefinition", parmMsg, 4, 2, true);
            if (CustomizationToolParameters.isTraceOn()) {
              // trace memory usage
              MemoryUsageTrace cut = new MemoryUsageTrace("CDP_show --target");
              runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
              TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
              // end trace memory usage
            }
          }

        } else if (args[0].toLowerCase().equals("-delta")) {

          // Built once and cached; import, implement, recover and a successful readCurrent reset
          // it.
          if (deltaLayout == null) {
            deltaLayout = DefinitionDifference.buildDifference(currentLayout,
                                                               targetLayout);
          }

          // An empty string means no difference; an opened file is then closed and left empty,
          // since opening it already truncated it.
          if (deltaLayout.toString().length() == 0) {

            MessageWriter.print("NoDefinitionDelta", null, sourceClazz, METHOD);
            if (fos != null) {
              try { fos.close(); } catch (Exception e2) {}
            }

          } else if (file != null && fos != null) {
            TraceWriter.trace("Showing delta definition in file " + file.getAbsolutePath(),
                              sourceClazz, METHOD);
            PrintStream ps = new PrintStream(fos);
            TextWriter.println(ps, "ShowDeltaDefinition",
                new Object[] {deltaLayout.toExtString()}, 4, 2, true);
            MessageWriter.print("DeltaDefinitionShown", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            if (CustomizationToolParameters.isTraceOn()) {
              // trace memory usage
              MemoryUsageTrace cut = new MemoryUsageTrace("CDP_show --delta");
              runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
              TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
              // end trace memory usage
            }
            ps.close();

            try { fos.close(); } catch (Exception e2) {}

          } else {

            TraceWriter.trace("Showing delta definition", sourceClazz, METHOD);
            Object[] parmMsg = new Object[] {deltaLayout.toExtString()};
            TextWriter.println(System.out, "ShowDeltaDefinition", parmMsg, 4, 2, true);
            if (CustomizationToolParameters.isTraceOn()) {
              // trace memory usage
              MemoryUsageTrace cut = new MemoryUsageTrace("CDP_show --delta");
              runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
              TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
              // end trace memory usage
            }
          }
        }
      }
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Writes a deployment report for the current, target or delta distribution through checkList, to
   * the console or a file, building and caching the distributions it needs.
   */
  private static void processCheck(String[] args, Database tDatabase, Database cDatabase, BufferedReader bufferedReader) {

    final String METHOD = "processCheck";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    FileOutputStream fos = null;
    boolean b_valContinue = false;

    if (args.length == 0) {
      MessageWriter.print("CommandParametersMissing", null, sourceClazz, METHOD);
      showHelp("check");
    }
    else if (args.length > 2) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("check");
    }
    else if (args[0].toLowerCase().equals("-current")) {
      if (currentLayout == null) {
        MessageWriter.print("CurrentLayoutNotRetrieved", null, sourceClazz, METHOD);
      } else {
        b_valContinue = true;
      }
    }
    else if (args[0].toLowerCase().equals("-target")) {
      if (targetLayout == null) {
        MessageWriter.print("TargetLayoutNotImported", null, sourceClazz, METHOD);
      } else {
        b_valContinue = true;
      }
    }
    else if (args[0].toLowerCase().equals("-delta")) {
      if (targetLayout == null) {
        MessageWriter.print("TargetLayoutNotImported", null, sourceClazz, METHOD);
      } else if (currentLayout == null) {
        MessageWriter.print("CurrentLayoutNotRetrieved", null, sourceClazz, METHOD);
      } else {
        b_valContinue = true;
      }
    }
    else {
      Object[] parmMsg = new Object[] {args[0], "check"};
      MessageWriter.print("UnknownOption", parmMsg, sourceClazz, METHOD);
      showHelp("check");
    }

    // The same output file handling as in show: confirmation for an existing file, truncation on
    // open.
    if (b_valContinue) {

      File file = null;
      if (args.length > 1) {
        file = new File(args[1]);
        if (file.exists()) {
          if (!file.isFile()) {
            MessageWriter.print("CurrentNoFileExists", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            b_valContinue = false;
          }
          else {
            MessageWriter.print("CurrentFileAlreadyExists", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            b_valContinue = TextFromConsoleReader.handleOverWriteDialog(bufferedReader);
          }
        }
        try {
          if (b_valContinue) fos = new FileOutputStream(file.getAbsolutePath(), false);
        } catch (Exception e) {
          MessageWriter.print("FileOpenError", new Object[] {file.getAbsolutePath()},
              sourceClazz, METHOD);
          b_valContinue = false;
        }
      }

      if (b_valContinue) {
        if (args[0].toLowerCase().equals("-current")) {

          // The current distribution is mapped with four true flags, while the target uses three
          // flags.
          if (currentDistribution == null) {
            currentDistribution = new Distribution(currentLayout.getDatabase());
            currentDistribution.mapFromDefinition(currentLayout,
                true, true, true, true);
          }

          if (file != null && fos != null) {
            TraceWriter.trace("Showing current deployment report in file " + file.getAbsolutePath() + " ...",
                sourceClazz, METHOD);
            PrintStream ps = new PrintStream(fos);
            b_valContinue =
                currentDistribution.checkList(ps, tDatabase, cDatabase);
            if (b_valContinue) {
              MessageWriter.print("CurrentDeploymentShown",
                  new Object[] {file.getAbsolutePath()},
                  sourceClazz, METHOD);
              if (CustomizationToolParameters.isTraceOn()) {
                // trace memory usage
                MemoryUsageTrace cut = new MemoryUsageTrace("CDP_check --current");
                runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
                TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
                // end trace memory usage
              }
            }
            ps.close();
            try { fos.close(); } catch (Exception e) {}
          } else {
            TraceWriter.trace("Showing current deployment ...", sourceClazz, METHOD);
            b_valContinue = currentDistribution.checkList(System.out, tDatabase, cDatabase);
            if (CustomizationToolParameters.isTraceOn()) {
              // trace memory usage
              MemoryUsageTrace cut = new MemoryUsageTrace("CDP_check --current");
              runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
              TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
              // end trace memory usage
            }
          }

        } else if (args[0].toLowerCase().equals("-target")) {

          if (targetDistribution == null) {
            targetDistribution = new Distribution(targetLayout.getDatabase());
            b_valContinue = targetDistribution.mapFromDefinition(targetLayout, true, false, false);
            // A failed mapping leaves the cache null so a later command retries, and closes the
            // already truncated output file.
            if (! b_valContinue) {
              targetDistribution = null;
              if (fos != null) {
                try { fos.close(); } catch (Exception e) {}
              }
            }
          }
          if (b_valContinue) {
            if (file != null && fos != null) {
              TraceWriter.trace("Showing target deployment report in file " + file.getAbsolutePath() + " ...",
                  sourceClazz, METHOD);
              PrintStream ps = new PrintStream(fos);
              targetDistribution.checkList(ps, tDatabase, cDatabase);
              MessageWriter.print("TargetDeploymentShown", new Object[] {file.getAbsolutePath()},
                  sourceClazz, METHOD);
              if (CustomizationToolParameters.isTraceOn()) {
                // trace memory usage
                MemoryUsageTrace cut = new MemoryUsageTrace("CDP_check --target");
                runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
                TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
                // end trace memory usage
              }
              ps.close();
              try { fos.close(); } catch (Exception e) {}
            } else {
              TraceWriter.trace("Showing target deployment ...", sourceClazz, METHOD);
              targetDistribution.checkList(System.out, tDatabase, cDatabase);
              if (CustomizationToolParameters.isTraceOn()) {
                // trace memory usage
                MemoryUsageTrace cut = new MemoryUsageTrace("CDP_check --target");
                runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
                TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
                // end trace memory usage
              }
            }
          }

        } else if (args[0].toLowerCase().equals("-delta")) {

          // The delta option needs both distributions; a failed current mapping stops the report.
          if (currentDistribution == null) {
            currentDistribution = new Distribution(currentLayout.getDatabase());
            b_valContinue = currentDistribution.mapFromDefinition(currentLayout,
                                          true, true, true, true);
            if (! b_valContinue) {
              currentDistribution = null;
              if (fos != null) {
                try { fos.close(); } catch (Exception e) {}
              }
            }
          }
          if (b_valContinue) {
            if (targetDistribution == null) {
              targetDistribution = new Distribution(targetLayout.getDatabase());
              targetDistribution.mapFromDefinition(targetLayout, true, false, false);
            }
            // Cached here with the migration flag false; in migration mode prepare rebuilds it
            // with the flag set.
            if (deltaDistributionDelta == null) {
              deltaDistributionDelta =
                    Distribution.buildDifference(currentDistribution, targetDistribution, false);
            }

            if (file != null && fos != null) {
              TraceWriter.trace("Showing delta deployment report in file " + file.getAbsolutePath() + " ...",
                  sourceClazz, METHOD);
              PrintStream ps = new PrintStream(fos);
              deltaDistributionDelta.checkList(ps, tDatabase, cDatabase);
              MessageWriter.print("DeltaDeploymentShown",
                  new Object[] {file.getAbsolutePath()},
                  sourceClazz, METHOD);
              if (CustomizationToolParameters.isTraceOn()) {
                // trace memory usage
                MemoryUsageTrace cut = new MemoryUsageTrace("CDP_check --delta");
                runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
                TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
                // end trace memory usage
              }
              ps.close();
              try { fos.close(); } catch (Exception e) {}
            } else {
              TraceWriter.trace("Showing delta deployment ...", sourceClazz, METHOD);
              deltaDistributionDelta.checkList(System.out, tDatabase, cDatabase);
              if (CustomizationToolParameters.isTraceOn()) {
                // trace memory usage
                MemoryUsageTrace cut = new MemoryUsageTrace("CDP_check --delta");
                runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
                TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
                // end trace memory usage
              }
            }
          }
        }
      }
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Validates options, builds the delta or full distribution difference, takes the prepare lock
   * and has prepareDeployment write instructions and data into a new time-stamped directory under
   * the deployment directory.
   */
  private static void processPrepare(Database tDatabase, Database cDatabase, String[] args,
        CustomizationToolParameters runtimeParameters, boolean b_mig, BufferedReader bufferedReader) {

    // Local mode codes for type; delta is the default when neither option is given.
    int M_FULL = 0;
    int M_DELTA = 1;

    final String METHOD = "processPrepare";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    FileOutputStream fos = null;
    boolean b_valContinue = true;

    // b_verbose is passed to prepareDeployment unchanged; b_display follows the -display option.
    boolean b_display  = false;
    boolean b_verbose  = true;

    boolean b_hasDelta = false;
    boolean b_hasFull  = false;

    int type = M_DELTA;

    // Complete file type names whose steps prepareDeployment ignores; each name is both key and
    // value, so duplicates collapse.
    TreeMap<Object, Object> ignoreSteps = new TreeMap<Object, Object>();

    // Up to three arguments, e.g. -delta -display -ignoresteps:A.X.
    if (args.length > 3) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("prepare");
      b_valContinue = false;
    } else {
      // The first pass only detects the conflicting pair, so the order of -delta and -full does
      // not matter.
      for (int i = 0; i < args.length; i++) {
        if (args[i].toLowerCase().equals("-delta")) b_hasDelta = true;
        if (args[i].toLowerCase().equals("-full")) b_hasFull = true;
      }
      if (b_hasDelta && b_hasFull) {
        MessageWriter.print("NotAllowedOption2", new Object[] {"-delta", "-full"}, sourceClazz, METHOD);
        b_valContinue = false;
      }
      if (b_valContinue) {
        for (int i = 0; i < args.length; i++) {
          if (args[i].toLowerCase().equals("-delta")) {
            type = M_DELTA;
          }
          else if (args[i].toLowerCase().equals("-full")) {
            type = M_FULL;
            // -full is rejected in migration mode.
            if (b_mig) {
              MessageWriter.print("NotAllowedOption1", new Object[] {args[i], "prepare"}, sourceClazz, METHOD);
              b_valContinue = false;
            }
          }
          else if (args[i].toLowerCase().equals("-display")) {
            b_display = true;
          }
          else if (args[i].toLowerCase().indexOf("-ignoresteps:") == 0) {
            // Splits the comma list: for "A.X,B.Y" the first index is 3, giving A.X and leaving
            // B.Y; the next index is -1, so the remaining length 3 is used, giving B.Y and an
            // empty rest, which ends the loop.
            String step = args[i].substring("-ignoresteps:".length());

            int index = step.indexOf(',');
            if (index < 0 && step.length() > 0) {
              index = step.length();
            }
            // The loop runs while the index is above zero.
            while (index > 0) {
              String stepToIgnore = step.substring(0, index);
              if (index >= step.length()) {
                step = "";
              } else {
                step = step.substring(index + 1);
              }
              if (stepToIgnore.length() > 0) {
                ignoreSteps.put(stepToIgnore, stepToIgnore);
              }
              index = step.indexOf(',');
              if (index < 0 && step.length() > 0) {
                index = step.length();
              }
            }
            // Every name collected so far is checked against the current database and, in
            // migration mode, the target database; an unknown name is reported and stops the
            // prepare.
            Iterator<Object> iter = ignoreSteps.values().iterator();
            while (iter.hasNext()) {
              String fileType = (String)iter.next();
              FileType ft = cDatabase.getFileTypeForCompleteName(fileType);
              boolean b_found = true;
              if (ft == null) {
                if (tDatabase == null) {
                  b_found = false;
                } else if (tDatabase != null) {
                  ft = tDatabase.getFileTypeForCompleteName(fileType);
                  if (ft == null) {
                    b_found = false;
                  }
                }
              }
              if (!b_found) {
                b_valContinue = false;
                MessageWriter.print("UnknownFileType",
                    new Object[] {fileType, "prepare"}, sourceClazz, METHOD);
              }
            }
          } else {
            Object[] parmMsg = new Object[] {args[i], "prepare"};
            MessageWriter.print("UnknownOption", parmMsg, sourceClazz, METHOD);
            showHelp("prepare");
            b_valContinue = false;
          }
        }
      }
      // only a validation:
      if (b_valContinue) {
        // Both modes need the current layout and the target. In customization
        // mode an empty definition delta stops a delta prepare, while -full continues.
        if (currentLayout == null) {
          MessageWriter.print("CurrentLayoutNotRetrieved", null, sourceClazz, METHOD);
          b_valContinue = false;
        } else if (targetLayout == null) {
          MessageWriter.print("TargetLayoutNotImported", null, sourceClazz, METHOD);
          b_valContinue = false;
        } else if (! b_mig) {
          if (deltaLayout == null) {
            deltaLayout = DefinitionDifference.buildDifference(currentLayout,
                                                               targetLayout);
          }
          if (deltaLayout.toString().length() == 0) {
            MessageWriter.print("NoDefinitionDelta", null, sourceClazz, METHOD);
            if (b_hasFull == false) {
              b_valContinue = false;
            }
          }
        }
      }
    }

    if (b_valContinue) {
      // Distributions are built once and cached across commands until a layout changes.
      if (currentDistribution == null) {
        currentDistribution = new Distribution(currentLayout.getDatabase());
        currentDistribution.mapFromDefinition(currentLayout, true, true, true, true);
      }
      if (targetDistribution == null) {
        targetDistribution = new Distribution(targetLayout.getDatabase());
        b_valContinue = targetDistribution.mapFromDefinition(targetLayout, true, false, false);
        if (! b_valContinue) {
          targetDistribution = null;
        }
      }
      if (b_valContinue) {
        // The delta distribution is built once and cached, in migration mode on every prepare. An
        // empty delta means there is nothing to deploy, and prepare stops.
        if (type == M_DELTA && (deltaDistributionDelta == null || b_mig)) {
          deltaDistributionDelta =
                Distribution.buildDifference(currentDistribution, targetDistribution, b_mig);
          if (deltaDistributionDelta.isEmpty()) {
            b_valContinue = false;
            MessageWriter.print("DistributionDeltaEmpty", null, sourceClazz, METHOD);
          }
        }
        // The difference from an empty distribution carrying the target's instance name lists
        // every part of the target as new, which is what a full prepare deploys.
        if (type == M_FULL) {
          Distribution aTarget = new Distribution(currentDistribution.getDatabase());
          aTarget.getInstance().setName(targetDistribution.getInstance().getName());
          if (!b_mig) {
            deltaDistributionFull = Distribution.buildDifference(aTarget, targetDistribution, b_mig);
          } else {
            deltaDistributionFull = Distribution.buildDifference(aTarget, currentDistribution, b_mig);
          }
          if (deltaDistributionFull.isEmpty()) {
            b_valContinue = false;
            MessageWriter.print("DistributionDeltaEmpty", null, sourceClazz, METHOD);
          }
        }

        if (b_valContinue) {
          // The prepare status is kept per instance in the current definition directory.
          CdpPrepareStatus prepStat =
              new CdpPrepareStatus(runtimeParameters.getCurrentDefDir(),
                                   argInstance);
          // With an existing lock its content is shown and the user decides; only when no lock
          // exists is a new one taken with user id and mode. Declining skips directory creation
          // and every write below.
          if (prepStat.isPrepareLocked()) {
            MessageWriter.print("PrepareLockStatusSet", new Object[] { prepStat.getContentOfPrepFile()}, sourceClazz, METHOD);
            b_valContinue = TextFromConsoleReader.handleOverWriteDialog(bufferedReader);
          } else {
            prepStat.lockPrepare(runtimeParameters.getUserid(), b_mig);
          }
          String[] parms  = new String[3];
          GregorianCalendar now = new GregorianCalendar();
          // The first element of the timestamp names the deployment directory; the whole array is
          // handed to prepareDeployment.
          parms = SystemUtilities.createTimestamp(now);
          String dateTime = parms[0];

          // Directory deploymentDir/instance/timestamp; the instructions file is created inside
          // it.
          String[] dirParts = new String[] {
              runtimeParameters.getDeploymentDir(), argInstance, dateTime};
          String dirPath = FileSystemUtilities.mountDirPath(dirParts);

          // dataset qualifiers for dataset names, max. length of qualifiers is 8
          String shortDateTime = SystemUtilities.createShortDatasetTimestamp(now);

          String instructFileName= FileSystemUtilities.mountFilePath(dirParts,"instructions.txt");

          File file = new File(instructFileName);
          try {
            int rc  = 0;

            // Created with the permission string 770; a nonzero return code stops the prepare.
            // When b_valContinue is already false, rc stays 0 and nothing is created.
            if (b_valContinue) rc = FileSystemUtilities.makeDir(dirPath, "770");
            if( rc != 0) {
                b_valContinue = false;
            }

            if (b_valContinue) {
              fos = new FileOutputStream(file.getAbsolutePath(), false);
            }
          } catch (Exception e) {
            MessageWriter.print("FileOpenError", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            b_valContinue = false;
          }

          // If clone throws, bakupdef stays the shared target layout, and its file name is then
          // changed below.
          Definition bakupdef = targetLayout;

          try {
            bakupdef = (Definition)targetLayout.clone();
          } catch (Throwable t) {}
          // The target is saved as INSTANCE.cdd in the new directory next to the instructions.
          String bakupdefFileName = FileSystemUtilities.mountFilePath(dirParts,bakupdef.getInstance().getName()+".cdd");
          bakupdef.setFileName(bakupdefFileName);
          if (b_valContinue) bakupdef.writeDefinition(false , false , false , runtimeParameters,
                    DescriptorResource.getDescriptorString("DefinitionCommentBackupSaved",
                               new Object[] {bakupdef.getInstance().getName()}));


          // The instance's admin directory is removed before the deployment data is prepared; its
          // path is passed to prepareDeployment.
          String refDirAdmin = FileSystemUtilities.mountDirPath(new String[]
                       { runtimeParameters.getDeploymentDir(), argInstance,"admin"});
          File fAdmin = new File(refDirAdmin);
          if (b_valContinue && fAdmin.exists()) {
            FileSystemUtilities.removeDir(refDirAdmin);
          }
          if (CustomizationToolParameters.isTraceOn()) {
            // trace memory usage
            MemoryUsageTrace cut = new MemoryUsageTrace("CDP_main_before_prepareDeploymentData");
            runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
            TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
            // end trace memory usage
          }
          // fos is null whenever an earlier step failed or the user declined, so prepareDeployment
          // runs only after all steps succeeded.
          if (file != null && fos != null) {
            TraceWriter.trace("Preparing deployment instructions in file " + file.getAbsolutePath() + " ...",
                sourceClazz, METHOD);
            PrintStream ps = new PrintStream(fos);
            Object[] parmMsg = new Object[] {file.getAbsolutePath()};
            boolean b_ok = true;
            // The full or delta difference writes the instructions; b_ok only controls the success
            // message.
            if (type == M_FULL) {
              b_ok = deltaDistributionFull.prepareDeployment(tDatabase, cDatabase, ps,
                   file, dirPath, refDirAdmin, b_verbose, ignoreSteps, runtimeParameters, shortDateTime, parms, b_display);
            } else {
              b_ok = deltaDistributionDelta.prepareDeployment(tDatabase, cDatabase, ps,
                   file, dirPath, refDirAdmin, b_verbose, ignoreSteps, runtimeParameters, shortDateTime, parms, b_display);
            }
            if (CustomizationToolParameters.isTraceOn()) {
              // trace memory usage
              MemoryUsageTrace cut = new MemoryUsageTrace("CDP_main_after_prepareDeploymentData");
              runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
              TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
              // end trace memory usage
            }
            if (b_ok) {
              MessageWriter.print("DeltaDefinitionPrepared", parmMsg, sourceClazz, METHOD);
            }
            ps.close();
            try {
              fos.close();
            } catch (Exception e) {
              ExceptionUtilities.handleException(e);
            }
          }
        }
      }
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Makes the target the new current definition: saves the old current as NAME.bak, writes the
   * target as NAME.cdd in the current definition directory, drops all caches, copies resource data
   * in migration mode and releases the prepare lock.
   */
  private static void processImplement(String[] args, Database tDatabase, Database cDatabase, boolean b_mig, BufferedReader bufferedReader) {

    final String METHOD = "processPrepare";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    FileOutputStream fos      = null;
    boolean b_valContinue     = false;

    // implement takes no arguments.
    if (args.length > 0) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("implement");
      b_valContinue = false;
    }
    else {
      b_valContinue = true;
    }
    if (b_valContinue) {
      if (currentLayout == null) {
        MessageWriter.print("CurrentLayoutNotRetrieved", null, sourceClazz, METHOD);
        b_valContinue = false;
      } else if (targetLayout == null) {
        MessageWriter.print("TargetLayoutNotImported", null, sourceClazz, METHOD);
        b_valContinue = false;
      }
    }
    // In customization mode an empty difference leaves nothing to implement; migration mode skips
    // this test.
    if (b_valContinue && !b_mig) {
        if (deltaLayout == null) {
          deltaLayout = DefinitionDifference.buildDifference(currentLayout,
                                                             targetLayout);
        }
        if (deltaLayout.toString().length() == 0) {
          MessageWriter.print("NoDefinitionDelta", null, sourceClazz, METHOD);
          b_valContinue = false;
        }
    }

    if (b_valContinue) {

      String[] parms = { runtimeParameters.getCurrentDefDir() };
      String name = currentLayout.getInstance().getName();
      File file = new File(FileSystemUtilities.mountFilePath(parms, name + ".cdd"));

      // An existing directory with the file's name stops the command; an existing file is
      // overwritten only after confirmation.
      if (file.exists()) {
        if (!file.isFile()) {
          MessageWriter.print("CurrentNoFileExists", new Object[] {file.getAbsolutePath()},
              sourceClazz, METHOD);
          b_valContinue = false;
        }
        else {
          MessageWriter.print("CurrentFileSave", new Object[]{file.getAbsolutePath()}, sourceClazz, METHOD);
          b_valContinue = TextFromConsoleReader.handleOverWriteDialog(bufferedReader);
        }
      }

      // If clone throws, the backup is the current layout itself, whose file name then changes to
      // the .bak path.
      backupLayout = currentLayout;
      try {
        backupLayout = (Definition)currentLayout.clone();
      } catch (Throwable t) {}

      File faBakup = new File(FileSystemUtilities.mountFilePath(parms, name + ".bak"));

      // A directory at the .bak path stops the command; otherwise the backup is written only when
      // the user has agreed so far.
      if (faBakup.exists() && !faBakup.isFile()) {
        MessageWriter.print("CurrentNoFileExists", new Object[] {faBakup.getAbsolutePath()},
            sourceClazz, METHOD);
        b_valContinue = false;
      } else if (b_valContinue) {
        TraceWriter.trace("Building Backup CDD file " + faBakup.getAbsolutePath() + " ...",
            sourceClazz, METHOD);
        backupLayout.setFileName(faBakup.getAbsolutePath());
        backupLayout.writeDefinition(true, true, false,
            runtimeParameters,
            DescriptorResource.getDescriptorString(
                        "DefinitionCommentBackupSaved",
                        new Object[] {backupLayout.getInstance().getName()}));
      }
      if (CustomizationToolParameters.isTraceOn()) {
        // trace memory usage
        MemoryUsageTrace cut = new MemoryUsageTrace("CDP_implement");
        runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
        TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
        // end trace memory usage
      }

      // Opening with append false truncates the current file; from here on the old content exists
      // only in the .bak file and in memory.
      try {
        if (b_valContinue) fos = new FileOutputStream(file.getAbsolutePath(), false);
      } catch (Exception e) {
        MessageWriter.print("FileOpenError", new Object[] {file.getAbsolutePath()},
            sourceClazz, METHOD);
        b_valContinue = false;
      }

      if (file != null && fos != null) {
        TraceWriter.trace("Building XML file " + file.getAbsolutePath() + " ...",
            sourceClazz, METHOD);
        // The old layout is registered with externalResources for the span of the write and
        // cleared right after it.
        externalResources.setCurrentDefinitionToBeRestored(currentLayout);

        // Falls back to the target object itself if clone throws.
        currentLayout = targetLayout;
        try {
          currentLayout = (Definition)targetLayout.clone();
        } catch (Throwable t) {}


        // Every cache and the target are dropped; a new target has to be imported before the next
        // prepare.
        currentDistribution   = null;
        targetDistribution    = null;
        deltaDistributionFull  = null;
        deltaDistributionDelta = null;
        deltaLayout           = null;
        targetLayout          = null;

        currentLayout.setFileName(file.getAbsolutePath());
        currentLayout.writeDefinition(true, true, false,
            runtimeParameters,
            DescriptorResource.getDescriptorString(
                  "DefinitionCommentCurrentSaved",
                  new Object[] {currentLayout.getInstance().getName()}));
        externalResources.setCurrentDefinitionToBeRestored(null);
        MessageWriter.print("CurrentDefinitionSaved", null, sourceClazz, METHOD);

        // Migration copies the target resource data into the current install directories and keeps
        // the backups that recover uses.
        if (b_mig) {
          saveMigratedAdminData(tDatabase, cDatabase);
        }

        // The prepare lock is released after every completed write, in either mode.
        CdpPrepareStatus prepStat =
            new CdpPrepareStatus(runtimeParameters.getCurrentDefDir(),
                                 argInstance);
        prepStat.unlockPrepare();
      }

    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Copies NAME.bak back over NAME.cdd and deletes the .bak file, in migration mode after
   * restoring the resource and admin directories. Returns true only on success, which makes main
   * end the session.
   */
  private static boolean processRecover(String[] args, Database tDatabase, Database cDatabase, boolean b_mig) {

    final String METHOD = "processRecover";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    File currentCDD      = null;

    // Each early return leaves files and caches untouched.
    if (args.length > 0) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("recover");
      return false;
    } else if (currentLayout == null) {
      MessageWriter.print("CurrentLayoutNotRetrieved", null, sourceClazz, METHOD);
      return false;
    }

    // migration: restore admin dir
    if (b_mig) {
        // restoreAdminDataDir returns false when the admin backup directory is missing, and
        // recover then stops before the definition file is changed.
        if (!restoreAdminDataDir(cDatabase)) {
            MessageWriter.print("RecoverDirectoryFailed", null, sourceClazz, METHOD);
            return false;
        }
        MessageWriter.print("RecoverDirectorySuccess", null, sourceClazz, METHOD);
    }

    // The same paths as in implement: the current definition directory and the current instance
    // name.
    String[] parms = { runtimeParameters.getCurrentDefDir() };
    String name = currentLayout.getInstance().getName();
    String cddPath = FileSystemUtilities.mountFilePath(parms, name + ".cdd");
    currentCDD = new File(cddPath);
    if (currentCDD.exists() && !currentCDD.isFile()) {
      MessageWriter.print("CurrentNoFileExists", new Object[] {currentCDD.getAbsolutePath()},
          sourceClazz, METHOD);
      return false;
    }

    String bakPath = FileSystemUtilities.mountFilePath(parms, name + ".bak");
    File faBackup = new File(bakPath);

    // Without a .bak file there is nothing to restore.
    if (!faBackup.exists() || !faBackup.isFile()) {
        // failed
        MessageWriter.print("CurrentNoFileExists", new Object[] {faBackup.getAbsolutePath()},
            sourceClazz, METHOD);
        return false;
    }

    MessageWriter.print("CurrentFileRestore", null, sourceClazz, METHOD);
    // from bak to cdd:
    FileSystemUtilities.copyFile(bakPath, cddPath);
    // The .bak file is deleted after the copy, so a second recover finds nothing to restore.
    FileSystemUtilities.deleteFile(bakPath);

    if (CustomizationToolParameters.isTraceOn()) {
      // trace memory usage
      MemoryUsageTrace cut = new MemoryUsageTrace("CDP_recover");
      runtimeParameters.getMemoryUsage().put(cut.getTimeStamp(), cut);
      TraceWriter.trace(cut.toString(), sourceClazz, METHOD);
      // end trace memory usage
    }

    // Caches are dropped; currentLayout still holds the definition that was replaced on disk, and
    // the session ends after the return.
    currentDistribution   = null;
    targetDistribution    = null;
    deltaDistributionFull  = null;
    deltaDistributionDelta = null;
    deltaLayout           = null;

    externalResources.setCurrentDefinitionToBeRestored(null);
    TraceWriter.trace("Exit * ", sourceClazz, METHOD);

    return true;
  }

  /**
   * Prints help for one command or, with an empty name, for all commands; an unknown name is
   * reported.
   */
  private static void showHelp(String helpCmd) {
    final String METHOD = "showHelp";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);
    Object[] parmMsg;
    boolean b_found = false;

    // Names are compared as given, so "help IMPORT" reports an invalid command while "help import"
    // shows the entry.
    if (helpCmd.length() == 0 || helpCmd.equals("help") || helpCmd.equals("?")) {
      parmMsg = new Object[] {"help"};
      TextWriter.println(System.out, "CommandHelp", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("import")) {
      parmMsg = new Object[] {"import"};
      TextWriter.println(System.out, "CommandImport", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("export")) {
      parmMsg = new Object[] {"export"};
      TextWriter.println(System.out, "CommandExport", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("supplement")) {
      parmMsg = new Object[] {"supplement"};
      TextWriter.println(System.out, "CommandSupplement", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("check")) {
      parmMsg = new Object[] {"check"};
      TextWriter.println(System.out, "CommandReport", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("show")) {
      parmMsg = new Object[] {"show"};
      TextWriter.println(System.out, "CommandShow", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("prepare")) {
      parmMsg = new Object[] {"prepare"};
      TextWriter.println(System.out, "CommandPrepare", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("implement")) {
      parmMsg = new Object[] {"implement"};
      TextWriter.println(System.out, "CommandImplement", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("recover")) {
      parmMsg = new Object[] {"recover"};
      TextWriter.println(System.out, "CommandRollback", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("explain")) {
      parmMsg = new Object[] {"explain"};
      TextWriter.println(System.out, "CommandExplain", parmMsg, 2);
      b_found = true;
    }
    if (helpCmd.length() == 0 || helpCmd.equals("quit")) {
      parmMsg = new Object[] {"quit"};
      TextWriter.println(System.out, "CommandQuit", parmMsg, 2);
      b_found = true;
    }
    // Set by any matching entry above, so only an unmatched name is reported.
    if (!b_found) {
      parmMsg = new Object[] {helpCmd};
      MessageWriter.print("CommandInvalid", parmMsg, sourceClazz, METHOD);
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Looks up a message id, uppercased, and prints its text and explanation wrapped for the
   * console.
   */
  private static void processExplain(String[] args) {

    final String METHOD = "processExplain";

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);

    if (args.length == 0) {
      MessageWriter.print("CommandParametersMissing", null, sourceClazz, METHOD);
      showHelp("explain");
    } else if (args.length > 1) {
      MessageWriter.print("CommandTooManyParameters", null, sourceClazz, METHOD);
      showHelp("explain");
    } else {
      String messageId = args[0].toUpperCase();
      String messageText  = MessageResource.findDefMessage(messageId);
      String messageParts = null;
      String messageHelp  = null;
      if (messageText != null) {
        messageParts = MessageResource.getDefMessageWithParms(messageText);
        messageHelp  = MessageResource.getDefMessageHelp(messageText);
      }
      // Either part is printed on its own; the id is invalid only when both parts are missing,
      // which includes an id that is not found at all.
      if (messageHelp == null && messageParts == null) {
        MessageWriter.print("InvalidMessageNumber", new Object[] {messageId}, sourceClazz, METHOD);
      } else {
        if (messageParts != null) {
          TextWriter.println(System.out, "ExplainMsg", null, 2);
          // Wrapped to 68 columns, which is 72 minus the indent of 4 passed to println.
          String text = DescriptorResource.limitString(messageParts, 72 - 4, false);
          TextWriter.println(System.out, text, 4);
        }
        if (messageHelp != null) {
          TextWriter.println(System.out, "ExplainExpl", null, 2);
          String text = DescriptorResource.limitString(messageHelp, 72 - 4, false);
          TextWriter.println(System.out, text, 4);
        }
      }
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Checks the current definition directory, locks the instance and reads NAME.cdd from that
   * directory, or starts an empty definition when the file does not exist. On any failure the lock
   * is released and the previous layouts are kept; on success all caches and the target are reset.
   */
  private static void readCurrent(Database database, String name) {

    final String METHOD = "readCurrent";

    TraceWriter.trace("Current definition directory: " + runtimeParameters.getCurrentDefDir(),
        sourceClazz, METHOD);

    // Becomes true only when the path exists and is a directory.
    boolean b_valContinue = false;
    File file = new File(runtimeParameters.getCurrentDefDir());
    if (file != null && file.exists()) {
      TraceWriter.trace("Directory exists.", sourceClazz, METHOD);
      if (!file.isDirectory()) {
        TraceWriter.trace("It's not a directory.", sourceClazz, METHOD);
        MessageWriter.print("CurrentDirError", new Object[] {file.getAbsolutePath()},
                                              sourceClazz, METHOD);
        b_valContinue = false;
      } else {
        TraceWriter.trace("It's a directory.", sourceClazz, METHOD);
        b_valContinue = true;
      }
    } else {
      TraceWriter.trace("Directory does not exist.", sourceClazz, METHOD);
      MessageWriter.print("CurrentDirError", new Object[] {file.getAbsolutePath()},
                                            sourceClazz, METHOD);
    }

    if (b_valContinue) {
      // An existing lock ends the program through errorExit.
      if (externalResources.isCurrentDefinitionLocked(file, name)) {
        errorExit(false, "CurrentAccessed", new Object[] {name});
      } else {
        // lockCurrentDefinition can also fail, which skips the read.
        b_valContinue = externalResources.lockCurrentDefinition(file, name);
      }

      if (b_valContinue) {
        String fileName =
            FileSystemUtilities.mountFilePath(new String[] {file.getAbsolutePath()},
                name + ".cdd");
        file = new File(fileName);

        if (file.exists()) {
          if (!file.isFile()) {
            MessageWriter.print("CurrentFileNotFound", new Object[] {file.getAbsolutePath()},
                sourceClazz, METHOD);
            b_valContinue = false;

          } else {
            Definition currentDefinition =
                             new Definition(file.getAbsolutePath(), database);
            TraceWriter.trace("Parsing XML file " + file.getAbsolutePath() + " ...",
                sourceClazz, METHOD);
            // Read with the first two flags true, where import and supplement pass false.
            b_valContinue = currentDefinition.readDefinition(true, true, false);

            if (b_valContinue) {
              TraceWriter.trace("Current Definition:\n" + currentDefinition.toString(),
                  0, sourceClazz, METHOD);
              // Three true flags here, where import passes true, false, false.
              b_valContinue = currentDefinition.check(true, true, true);
              if (b_valContinue) {

                // Check name of instance with name read from definition instance name.
                // File name and instance name have to be identical.
                if (!name.equals(currentDefinition.getInstance().getName())) {
                  MessageWriter.print("CurrentDefinitionCorrupted",
                                      new Object[] {
                                                     file.getAbsolutePath(),
                                                     currentDefinition.getInstance().getName()
                                                   },
                                                   sourceClazz, METHOD);
                  b_valContinue = false;
                } else {
                  // Dataset names are checked here on every platform, while import checks them
                  // only on MVS.
                  if (!checkDsName(currentDefinition)) {
                    MessageWriter.print("CurrentDefinitionReadError", new Object[] {file.getAbsolutePath()},
                        sourceClazz, METHOD);
                    b_valContinue = false;
                  } else {
                    MessageWriter.print("CurrentDefinitionReadOK",
                                        new Object[] {currentDefinition.getInstance().getName()},
                                        sourceClazz, METHOD);
                    currentLayout = currentDefinition;
                  }
                }
              } else {
                MessageWriter.print("CurrentDefinitionReadError", new Object[] {file.getAbsolutePath()},
                    sourceClazz, METHOD);
                b_valContinue = false;
              }
            } else {
              MessageWriter.print("CurrentDefinitionReadError", new Object[] {file.getAbsolutePath()},
                  sourceClazz, METHOD);
              b_valContinue = false;
            }
          }
        }
        else {
          // file does not exist
          TraceWriter.trace("Creating empty current definition.", sourceClazz, METHOD);
          // With no file yet, the instance starts from an empty definition named after the
          // instance, and b_valContinue stays true.
          currentLayout = new Definition(fileName, database);
          currentLayout.getInstance().setName(name);
        }

        // Releases the lock taken above whenever reading or checking failed.
        if (!b_valContinue) {
          externalResources.unlockCurrentDefinition();
        }
      }
    }

    // A failed read keeps the earlier layouts and caches; a successful one drops everything
    // derived from them.
    if (b_valContinue) {
      currentDistribution   = null;
      targetDistribution    = null;
      deltaDistributionFull  = null;
      deltaDistributionDelta = null;
      deltaLayout           = null;
      targetLayout          = null;
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /** determine, whether administration data directories have to be used instead of the
   *  in CDD defined data directory location.
   *
   * @param database  target database
   * @param cDatabase current database
   * @param b_mig     flag, whether migration
   */
  private static void saveAdminData(Database database, Database cDatabase, boolean b_mig) {

    // For each current product, copies its install directory to currentDefDir/instance/SETNAME
    // when checkDir returns 4 for that path, and then points the product's install directory and
    // file name at that location in every case.
    final String METHOD = "saveAdminData";

    TraceWriter.trace("Entry *  Check, whether resource data directory must saved in "
                     + "CurrentDefinitionDir " + runtimeParameters.getCurrentDefDir() + ";",
                      sourceClazz, METHOD);

    String newDir  = null;
    String newFile = null;
    String instDir = null;
    int dotpos  = 0;
    int slashpos = 0;


    // Target products are read only for tracing and are indexed with the same j, so the target
    // list needs at least as many entries as the current one.
    Product cProducts[] = runtimeParameters.getSvbSetData(cDatabase);
    Product tProducts[] = null;
    if (b_mig) {
      tProducts = runtimeParameters.getSvbSetData(database);
    }

    for (int j=0; j < cProducts.length; j++) {

        // determine SVB set name
        slashpos = cProducts[j].getFileName().lastIndexOf(java.io.File.separator);
        dotpos   = cProducts[j].getFileName().indexOf('.',slashpos);

        // The set name is the file name between the last separator and the first dot after it:
        // "/opt/sets/ABC.svbset.xml" gives ABC, and newFile becomes .../ABC/ABC.svbset.xml.
        String svbSetName = cProducts[j].getFileName().substring(slashpos + 1,dotpos);

        newDir = runtimeParameters.getCurrentDefDir() + java.io.File.separator + argInstance
                                                     + java.io.File.separator + svbSetName;
        newFile = newDir + java.io.File.separator + cProducts[j].getFileName().substring(slashpos + 1);
        instDir = cProducts[j].getInstDir();

        // Only this return code of checkDir triggers the copy; a failed copy ends the program with
        // its message.
        if ( FileSystemUtilities.checkDir(newDir) == 4 ) {

            MessageWriter.print("SaveResourceDir", new Object[] {instDir, newDir},
                                                  sourceClazz, METHOD);
            TraceWriter.trace("Save resource data: target is " + newDir + ";",
                            sourceClazz, METHOD);
            TraceWriter.trace("Save resource data: source is " + instDir + ";",
                            sourceClazz, METHOD);

            SystemUtilities.ExecResult execres = FileSystemUtilities.copyDirectory(instDir, newDir);
            if (execres.rc != 0) {
                errorExit(false, "SaveResourceDirError", new Object[] {execres.msg});
            }
        }

        if (b_mig) {
            TraceWriter.trace("InstDir svb set " + svbSetName + "(targetDB) is: "
                              + tProducts[j].getInstDir(),
                              sourceClazz, METHOD);
            TraceWriter.trace("FileName(targetDB) is: " + tProducts[j].getFileName(),
                              sourceClazz, METHOD);
        }
        // The product is redirected even when no copy was made, so later reads use the directory
        // under the current definition directory.
        cProducts[j].setInstDir(newDir);
        TraceWriter.trace("InstDir for svb set (current DB) " + svbSetName + " set to: "
                          + cProducts[j].getInstDir(),
                          sourceClazz, METHOD);

        cProducts[j].setFileName(newFile);
        TraceWriter.trace("FileName (current DB) set to: "
                                          + cProducts[j].getFileName(),
                          sourceClazz, METHOD);
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }


  /** copy resource data directories into CDPInstanceDir, required for migration
   *
   * @param database   target database
   * @param cDatabase  current database
   */
  private static void saveMigratedAdminData(Database database, Database cDatabase) {

    // During a migration implement, backs up each current install directory, copies the target
    // install directory over it and backs up the admin directory, ending the program on any copy
    // failure.
    final String METHOD = "saveMigratedAdminData";
    SystemUtilities.ExecResult execres = new SystemUtilities.ExecResult(0,"");
    String backupDir   = null;

    TraceWriter.trace("Entry * Migration - implement, copy resource data directory into "
                       + "CurrentDefinitionDir ",
                      sourceClazz, METHOD);

    // Both lists are indexed in parallel by j, so the current list needs at least as many entries
    // as the target list.
    Product cProducts[] = runtimeParameters.getSvbSetData(cDatabase);
    Product tProducts[] = runtimeParameters.getSvbSetData(database);

    for (int j=0; j < tProducts.length; j++) {

        // back up the current instance directory
        String sourceDir = cProducts[j].getInstDir();
        TraceWriter.trace("Backup resource data, from: " + sourceDir + ";", sourceClazz, METHOD);
        // The backup name comes from generateBackupDirName, the same function restoreAdminDataDir
        // uses to find it again.
        backupDir =  generateBackupDirName(sourceDir);
        TraceWriter.trace("Backup resource data, to: " + backupDir + ";", sourceClazz, METHOD);
        execres = FileSystemUtilities.copyDirectory(sourceDir, backupDir);

        if (execres.rc != 0) {
            errorExit(false, "SaveResourceDirError", new Object[] {execres.msg});
        }
        // copy the target instance directory into the current one
        sourceDir = cProducts[j].getInstDir();
        TraceWriter.trace("Save resource data, from: " + sourceDir + ";", sourceClazz, METHOD);
        backupDir = tProducts[j].getInstDir();
        TraceWriter.trace("Save resource data, to :" + backupDir + ";", sourceClazz, METHOD);

        // Copies from the target install directory into the current one; backupDir is reused here
        // and holds the target directory.
        execres = FileSystemUtilities.copyDirectory(backupDir,  sourceDir);

        if (execres.rc != 0) {
             errorExit(false, "SaveResourceDirError", new Object[] {execres.msg});
        }
    }

    // copy current admin dir to the admin backup dir
    String adminRefDir =
             FileSystemUtilities.mountDirPath(new String[] {
                             runtimeParameters.getDeploymentDir(),
                             argInstance});
    // The admin directory and its backup are derived by appending to the instance's deployment
    // path; restoreAdminDataDir builds the backup path the same way.
    String refDirAdmin = adminRefDir + "admin";

    adminRefDir =
             FileSystemUtilities.mountDirPath(new String[] {
                             runtimeParameters.getDeploymentDir(),
                             argInstance });
    String refDirAdminBackup = adminRefDir + "admin.backupdir";

    TraceWriter.trace("Backup resource admin data, from: " + refDirAdmin
                 + " to:" + refDirAdminBackup + ";", sourceClazz, METHOD);

    execres = FileSystemUtilities.copyDirectory(refDirAdmin, refDirAdminBackup);
    if (execres.rc != 0) {
         errorExit(false, "SaveResourceDirError", new Object[] {execres.msg});
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /** restore resource data directories from CDPInstanceDir, required by recover
   *  when migration is performed
   *
   * @param cDatabase  current database
   * @return  boolean, whether the admin backup directory existed and was restored
   */
  private static boolean restoreAdminDataDir(Database cDatabase) {

    final String METHOD = "restoreAdminDataDir";

    // Turns false if any product's backup directory is missing; then no product directory is
    // restored.
    boolean existBakDir  = true;

    TraceWriter.trace("Entry * Migration - recover, restore resource data directory in "
                       + "CurrentDefinitionDir ",
                      sourceClazz, METHOD);

    Product cProducts[] = runtimeParameters.getSvbSetData(cDatabase);

    // check existence of instruction backupdir
    for (int j=0; j < cProducts.length; j++) {

      // check existence backupdir
      String backupdir = generateBackupDirName(cProducts[j].getInstDir());
      TraceWriter.trace("Check existence of Backup dir: " + backupdir + ";",
                                             sourceClazz, METHOD);
      // A positive return code is treated as a missing backup directory.
      int rc = FileSystemUtilities.checkDir(backupdir);
      if (rc > 0) {
        TraceWriter.trace("Backup dir not exists RC: " + rc, sourceClazz, METHOD);
        existBakDir = false;
      }
    }

    // only proceed, when all backups are present
    if (existBakDir) {
      // Copies each backup back and removes it, so a second run finds no backup.
      for (int j=0; j < cProducts.length; j++) {
        String restoreDir = cProducts[j].getInstDir();
        TraceWriter.trace("Restore resource data, to: " + restoreDir + ";",
                                             sourceClazz, METHOD);

        String backupDir =  generateBackupDirName(restoreDir);

        TraceWriter.trace("Restore resource data, from: " + backupDir + ";",
                                             sourceClazz, METHOD);
        SystemUtilities.ExecResult execres = FileSystemUtilities.copyDirectory(backupDir,  restoreDir);

        if (execres.rc != 0) {
          errorExit(false, "SaveResourceDirError", new Object[] {execres.msg});
        }

        FileSystemUtilities.removeDir(backupDir);
      }
    }

    // check existence of admin backup dir
    boolean existAdminBakDir = true;
    String adminRefDir =
           FileSystemUtilities.mountDirPath(new String[] {
                           runtimeParameters.getDeploymentDir(),
                           argInstance});
    String refDirAdminBackup = adminRefDir + "admin.backupdir";
    TraceWriter.trace("Check existence of ADMIN Backup dir: " + refDirAdminBackup + ";",
                                           sourceClazz, METHOD);
    // The admin backup alone decides the return value, whether or not the product directories were
    // restored.
    int rc = FileSystemUtilities.checkDir(refDirAdminBackup);
    if (rc > 0) {
      TraceWriter.trace("Backup ADMIN dir not exists RC: " + rc, sourceClazz, METHOD);
      existAdminBakDir = false;
    }

    // Recover admin data dir from its backup
    if (existAdminBakDir) {
        SystemUtilities.ExecResult execres;
        String refDirAdmin = FileSystemUtilities.mountDirPath(new String[] {
                                             runtimeParameters.getDeploymentDir(),
                                             argInstance,"admin"});

        TraceWriter.trace("Restore resource data, from: " + refDirAdminBackup
                         + " to:" + refDirAdmin + ";", sourceClazz, METHOD);

        execres = FileSystemUtilities.copyDirectory(refDirAdminBackup,  refDirAdmin);
        if (execres.rc != 0) {
            errorExit(false, "SaveResourceDirError", new Object[] {execres.msg});
        }
        // Delete backup admin data dir.
        FileSystemUtilities.removeDir(refDirAdminBackup);
    }

    // true only when the admin backup existed and was copied back; a failed copy would already
    // have ended the program.
    return existAdminBakDir;
  }

  /** generate backupdir name
   *
   * @param  sourceDir  name of source directory
   * @return String,  name of backup directory
   */
  private static String generateBackupDirName(String sourceDir) {
    // Inserts .backupdir right after the instance name: "/data/ABC/set1" with instance ABC gives
    // "/data/ABC.backupdir/set1". The prefix ends at the first occurrence of the name and the
    // suffix starts after the last, so "/ABC/x/ABC/y" gives "/ABC.backupdir/y".
    StringBuilder sb = new StringBuilder();
    sb.append(sourceDir.substring(0, sourceDir.indexOf(argInstance)))
      .append(argInstance).append(".")
      .append("backupdir").
      append(sourceDir.substring(sourceDir.lastIndexOf(argInstance)+argInstance.length()));
    return sb.toString();
  }

  /** print the resource classes of a database and of its products, used for test purpose
   *
   * @param theDatabase  database whose resource classes are printed
   */
  private static void showResourceClasses(Database theDatabase ) {

    // Diagnostic output only, called from init when showThis is set.
    System.out.println(" Read svbs of current DB ...");
    System.out.println(" ResourceClasses of DB ...");
    ResourceClass rcl = null;
    for (Iterator<ResourceClass> iterRcl = theDatabase.getResourceclasses().values().iterator(); iterRcl.hasNext(); ) {
        rcl = iterRcl.next();
        System.out.println("Rcl:"+rcl.getCompleteName()+" "+rcl.getOrder()+" "+rcl.getProductFileName());
    }

    Product product = null;
    for (Iterator<Product> iterPr = theDatabase.getProducts().values().iterator();iterPr.hasNext(); ) {
        product = iterPr.next();
        System.out.println(" ResourceClasses of svbSet "+product.getName()+" "+product.getVersion());
        for (Iterator<ResourceClass> iterRcl = product.getResourceclasses().values().iterator();iterRcl.hasNext(); ) {
            rcl = iterRcl.next();
            System.out.println("Rcl:"+rcl.getCompleteName()+" "+rcl.getOrder());
        }
    }
  }

  /** check names of datasets: total length and length of each qualifier.
   *
   * @param currentDefinition  definition whose servers are checked
   * @return boolean
   */
  private static boolean checkDsName(Definition currentDefinition) {

    final String METHOD = "checkDsName";
    boolean b_ret = true;

    // One short timestamp, taken from the current time once per call, is used for every server.
    String dsqual = SystemUtilities.createShortDatasetTimestamp(new GregorianCalendar());

    TraceWriter.trace("Checking dataset name length" + " ...",
                                            sourceClazz, METHOD);

    DefinitionServer server;

    for (Iterator<DefinitionServer> servers = currentDefinition.getServers().values().iterator(); servers.hasNext(); ) {
        server = servers.next();

        // dataset name for the server
        String dsName = runtimeParameters.getDeploymentDSHlq() + "." + dsqual + "." + server.getName();

        // A full name over 44 characters fails; the message is printed per server.
        if (dsName.length() > 44) {
            b_ret = false;
            MessageWriter.print("DSNameTooLong",new Object[]{dsName},sourceClazz, METHOD);
        }

        // if any qualifier is too long (> 8) print error
        String[] dsns = new String[12];
        boolean b_qualOk = true;
        int i = 0;

        // Every qualifier, including those of the high-level qualifier, must be at most 8
        // characters: a server named SRVNAME12 has 9 and fails.
        StringTokenizer st = new StringTokenizer(dsName,".");
        dsns = new String[st.countTokens()];

        while (st.hasMoreTokens()) {
            dsns[i] = st.nextToken();
            if (dsns[i].length() > 8) {
                b_qualOk = false;
            }
           i++;
        }
        if (! b_qualOk) {
            b_ret = false;
            MessageWriter.print("DSNameQualifierTooLong",new Object[]{dsName},sourceClazz, METHOD);
        }

        TraceWriter.trace("Checking dataset name length: dsn: [" + dsName + "] Lengths: ["
                                                + dsName.length() + "]",
                                                sourceClazz, METHOD);
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);

    // false if any server failed either test; all servers are checked and reported before the
    // return.
    return b_ret;
  }

  /** check values of interdependent (group) placeholders against the group rules
   *
   * @param definition  definition to check
   * @return boolean
   */
  private static boolean checkPlhValues(Definition definition) {

     final String METHOD = "checkPlhValues";
     boolean b_ret = true;

     // Collects every placeholder that belongs to a group into phValues, keyed by owner name and
     // complete name, holding group product, group and value; each group of all products is then
     // checked against its rule.
     String phKey    = "";
     String[] phEntry = new String[3];

     // hold pef(product.group) related values for placeholders plus instance/server name
     Hashtable<String, String[]> phValues = new Hashtable<String, String[]>();

     TraceWriter.trace("Entry *  Checking placeholder values for placeholder groups and rules ...",
                         sourceClazz, METHOD);
     TextWriter.indicateActivity();

     Iterator<Placeholder> placeholders = definition.getInstance().getPlaceholders().values().iterator();
     while (placeholders.hasNext()) {
        phEntry = new String[3];
        Placeholder placeholder = placeholders.next();
        // Only grouped placeholders take part; an empty group name skips the placeholder.
        if (placeholder.getGroup().length() > 0) {
             phKey = definition.getInstance().getName() + "." + placeholder.getCompleteName();
             phEntry[0] = placeholder.getGroup_product();
             phEntry[1] = placeholder.getGroup();
             phEntry[2] = placeholder.getValue();
             phValues.put(phKey, phEntry);
        }
     }

     TextWriter.indicateActivity();

     DefinitionServer server;
     Iterator<DefinitionServer> servers = definition.getServers().values().iterator();
     while (servers.hasNext()) {
        server = servers.next();

        placeholders = server.getPlaceholders().values().iterator();
        while (placeholders.hasNext()) {
          phEntry = new String[3];
          Placeholder placeholder = placeholders.next();
          if (placeholder.getGroup().length() > 0) {
             phKey = server.getName() + "." + placeholder.getCompleteName();
             phEntry[0] = placeholder.getGroup_product();
             phEntry[1] = placeholder.getGroup();
             phEntry[2] = placeholder.getValue();
             phValues.put(phKey, phEntry);
          }
        }
     }

     TextWriter.indicateActivity();

     DefinitionOu ou;
     Iterator<DefinitionOu> ous = definition.getOus().values().iterator();
     while (ous.hasNext()) {
        ou = ous.next();

        placeholders = ou.getPlaceholders().values().iterator();
        while (placeholders.hasNext()) {
          phEntry = new String[3];
          Placeholder placeholder = placeholders.next();
          if (placeholder.getGroup().length() > 0) {
             phKey = ou.getName() + "." + placeholder.getCompleteName();
             phEntry[0] = placeholder.getGroup_product();
             phEntry[1] = placeholder.getGroup();
             phEntry[2] = placeholder.getValue();
             phValues.put(phKey, phEntry);
          }
        }
     }

     TextWriter.indicateActivity();

     // check placeholder
     String sTest          = "";
     PlaceholderGroup group = null;

     // Groups of all products in one map; a later product with the same group key replaces the
     // earlier entry.
     TreeMap<Object, PlaceholderGroup> placeholderGroups = new TreeMap<Object, PlaceholderGroup>();
     Product product;
     for (Iterator<Product> products = definition.getDatabase().getProducts().values().iterator(); products.hasNext(); ) {
         product = products.next();
         placeholderGroups.putAll(product.getPlaceholderGroups());
     }

     TextWriter.indicateActivity();

     for (Iterator<PlaceholderGroup> iterator = placeholderGroups.values().iterator(); iterator.hasNext(); ) {

            group = iterator.next();

            TraceWriter.trace("Placeholder group: " + group.getCompleteName()
                                  + ", rule: " + group.getRule(),
                              sourceClazz, METHOD);

            sTest = "";
            boolean b_initial = true;

            // Hashtable enumeration has no defined order, so which placeholder of a group is
            // reported as the offender depends on that order.
            Enumeration<String> phValKeys = phValues.keys();
            while (phValKeys.hasMoreElements()) {
                phKey = phValKeys.nextElement();
                phEntry = phValues.get(phKey);
                // A placeholder belongs to the group when its product and group, joined with a
                // dot, equal the group's complete name.
                if (group.getCompleteName().equals(phEntry[0]+"."+phEntry[1])) {
                    TraceWriter.trace("Placeholder for group: " + group.getCompleteName()
                                      + " is " + phKey + " (" + phEntry[0] + "." + phEntry[1]
                                      + ") [" + phEntry[2] + "]",
                       sourceClazz, METHOD);
                    // check rule notequal of values
                    if (group.getRule().equals("notequal")) {

                        // sTest is the comma list of values seen so far. For values a, b, a: a is
                        // stored as "a,", b differs and gives "a,b,", and the second a equals the
                        // first token and is reported.
                        StringTokenizer st = new StringTokenizer(sTest,",");
                        String[] rule = new String[st.countTokens()];
                        int i = 0;
                        boolean b_continue = false;

                        while (st.hasMoreTokens()) {
                            rule[i] = st.nextToken();
                            if (! rule[i].equals(phEntry[2])) {
                                b_continue = true;
                                i++;
                            } else {
                                TraceWriter.trace("Values [" + sTest + "]",sourceClazz, METHOD);
                                TraceWriter.trace("Rule NotEqual, value " + phEntry[2]
                                                   + " is equal to token["+ i + "]"
                                                   +", "+ rule[i] + "--> ERROR",
                                                   sourceClazz, METHOD);
                                MessageWriter.print("PlhGroupCheckError",
                                                    new Object[] { phKey, group.getRule() },
                                                    sourceClazz, METHOD);
                                b_ret = false;
                                // Leaves only the token loop; the next placeholder of the group is
                                // still checked.
                                break;
                            }
                        }
                        // A value is appended when it is the group's first or when it differed
                        // from at least one earlier token before any match.
                        if (b_initial || b_continue) {
                            sTest = sTest + phEntry[2] + ",";
                            b_initial = false;
                        }
                    }

                    // check rule equal of values, the (same) value must be used for the group ;
                    // the (first) placeholder value (of placeholder in loop), determines the
                    // value
                    if (group.getRule().equals("equal")) {
                        // The first value of the group sets the reference: for x, x, y the two x
                        // values pass and y is reported.
                        if ( b_initial ) {
                            // enter the first value
                            sTest = sTest + phEntry[2];
                            b_initial = false;
                        }
                        if ( ! sTest.equals(phEntry[2])) {
                            TraceWriter.trace("Rule Equal, value " + phEntry[2]
                                               + " is not equal to [" + sTest + "]"
                                               + " --> ERROR",
                                               sourceClazz, METHOD);
                            MessageWriter.print("PlhGroupCheckError",
                                                new Object[] { phKey,
                                                               group.getRule() },
                                                               sourceClazz, METHOD);
                            b_ret = false;
                            // Leaves the placeholder loop, so after the first mismatch the rest of
                            // the group is not checked.
                            break;
                        }
                    }

                    // Rules other than equal and notequal are traced and accept any values.
                    if (! group.getRule().equals("notequal") &&
                        ! group.getRule().equals("equal")) {
                        TraceWriter.trace("Rule ["+ group.getRule()
                                          + "] in Placeholder group " + group.getCompleteName()
                                          + "not defined, nothing done ...",
                                          sourceClazz, METHOD);
                    }
                }
            } // while
        } // for

    TraceWriter.trace("Exit * result[" + String.valueOf(b_ret) + "]", sourceClazz, METHOD);

    return b_ret;
  }

  /** check the activation code when the DNFAUTH service bundle is assigned
   *
   * @param definition  definition to check
   * @return boolean
   */
  private static boolean checkFAC4Auth(Definition definition) {

    final String METHOD = "checkFAC4Auth";
    boolean b_ret = true;

    // Set when any element assigns the authentication bundle; only then is an activation code
    // required.
    boolean authentificationPresent = false;

    TraceWriter.trace("Entry * ", sourceClazz, METHOD);
    TextWriter.indicateActivity();

    // provide all elements of the configuration
    for ( Iterator<DefinitionElement> iterator = definition.getElements().values().iterator();
          iterator.hasNext(); ) {
        DefinitionElement element = iterator.next();
        // verify elements for their contained svbs
        if (element.getBundles().containsKey("com.ibm.dnf.DNFAUTH")) {
            TraceWriter.trace("DNFAUTH found:" +
                               "Checking activation code ...");

            // authentification feature present
            authentificationPresent = true;
        }
    }
    // The code is read from an instance placeholder; a missing placeholder counts as an empty
    // value.
    if (authentificationPresent) {
      //complete key requested
      Placeholder placeholder = definition.getInstance().getPlaceholders().get("com.ibm.dnf.DNFvFAC");
      if (placeholder == null) placeholder = new Placeholder("com.ibm.dnf", "DNFvFAC", "");
      TraceWriter.trace("Activation code " + placeholder.getValue());

      boolean b_continue = false;

      // The value must equal one entry of the constant table exactly; the comparison is
      // case-sensitive.
      for (int i = 0; i < CDPConstants.DNF_AUTH_ACTIVATION_CODES.length; i++) {
          if (placeholder.getValue().equals(CDPConstants.DNF_AUTH_ACTIVATION_CODES[i])) {
              // authentification feature can be activated
              b_continue = true;
              TraceWriter.trace("Activation code matches ! Continue import ...");
              break;
          }
      }
      if (!b_continue) {
          // requested activation code is wrong, the authentification feature cannot be activated
          b_ret = false;
          TraceWriter.trace("Activation code doesn't match ! Refuse import ...");
          MessageWriter.print("DnfAuthActivationFailed",
                                        new Object[] { placeholder.getValue(),
                                                       "com.ibm.dnf.DNFvFAC" },
                                        sourceClazz, METHOD);
      }
    }
    else{
        TraceWriter.trace("svb DNFAUTH not assigned ...");
    }

    TraceWriter.trace("Exit *  result[" + String.valueOf(b_ret) + "]", sourceClazz, METHOD);

    // false only when the bundle is assigned and no table entry matched.
    return b_ret;
  }

  /** check value changes of placeholders
   *      inform user in case of change
   * @param deltaDefinition    delta defintion
   * @param currentDefinition  current definition holding the old values
   * @return boolean             true--> change; false --> no change
   */
  private static boolean checkPhValueChange(DefinitionDifference deltaDefinition,
                                            Definition currentDefinition) {

    final String METHOD  = "checkPhValueChange";
    // Becomes true as soon as one changed placeholder is found at instance, server or OU level;
    // every change is printed with old and new value.
    boolean b_ret  = false;

    // instance placeholders --> Changed
    Placeholder placeholder;
    Iterator<Placeholder> iter = deltaDefinition.getInstance().getPlaceholdersChanged().values().iterator();
    while (iter.hasNext()) {
        placeholder = iter.next();
        // The old value is read from the current definition by the placeholder key and stored on
        // the delta placeholder for the message.
        placeholder.setOldValue(currentDefinition.getInstance().getPlaceholders().get(placeholder.key()).getValue());
        MessageWriter.print("PlaceholderValueChanged", new Object[] {placeholder.getName(), placeholder.getOldValue(), placeholder.getValue(),
                                                                     currentDefinition.getInstance().getName(),
                                                                     placeholder.getScope()},
                            sourceClazz, METHOD);
        b_ret = true;
    }
    Iterator<DefinitionDifferenceServer> servers;
    DefinitionDifferenceServer server;
    DefinitionServer cServer;
    servers = deltaDefinition.getChangedServers().values().iterator();
    while (servers.hasNext()) {
        server = servers.next();
        iter = server.getPlaceholdersChanged().values().iterator();
        while (iter.hasNext()) {
            placeholder = iter.next();
            // Servers and OUs are looked up in the current definition by the delta entry's key,
            // and the placeholder there by its own key.
            cServer = currentDefinition.getServers().get(server.key());
            placeholder.setOldValue(cServer.getPlaceholders().get(placeholder.key()).getValue());
            MessageWriter.print("PlaceholderValueChanged", new Object[] {placeholder.getName(), placeholder.getOldValue(),
                                placeholder.getValue(), server.getName(),
                                placeholder.getScope()},
                                sourceClazz, METHOD);
            b_ret = true;
        }
    }
    Iterator<DefinitionDifferenceOu> ous;
    DefinitionDifferenceOu ou;
    DefinitionOu cOu;
    ous = deltaDefinition.getChangedOus().values().iterator();
    while (ous.hasNext()) {
        ou = ous.next();
        iter = ou.getPlaceholdersChanged().values().iterator();
        while (iter.hasNext()) {
            placeholder = iter.next();
            cOu = currentDefinition.getOus().get(ou.key());
            placeholder.setOldValue(cOu.getPlaceholders().get(placeholder.key()).getValue());
            MessageWriter.print("PlaceholderValueChanged", new Object[] {placeholder.getName(), placeholder.getOldValue(),
                                    placeholder.getValue(), ou.getName(),
                                placeholder.getScope()},
                                sourceClazz, METHOD);
                b_ret = true;
        }
    }
    return b_ret;
  }


  /** simple check of installed BAR's
   * @param definition  definition
   * @return boolean             true--> error; false --> ok
   */
  private static boolean checkBroker(Definition definition) {

    // Returns true on error and false when the broker archive check passes.
    boolean brokerErrors = false;


    TreeMap<String, SVB> assignedSvbs = new TreeMap<String, SVB>();
    TreeMap<Object, Placeholder> assignedPlaceholders = new TreeMap<Object, Placeholder>();
    // fill all assigned placehoders/svbs --> assignedPlaceholders/assignedSvbs
    DefinitionElement element;
    DefinitionSVB svb;
    SVB svbBase;

    // Fills both maps with the SVBs and placeholders assigned in the definition.
    Definition.getAssignedSvbAndPh( definition, assignedSvbs, assignedPlaceholders,false);
    // Mark assignedSvbs with broker archive definitions.
    for (Iterator<DefinitionElement> iterEl = definition.getElements().values().iterator(); iterEl.hasNext(); ) {
      element = iterEl.next();
      for (Iterator<DefinitionSVB> iterSvb = element.getBundles().values().iterator(); iterSvb.hasNext(); ) {
        svb = iterSvb.next();
        // resolve matching svb
        svbBase = definition.getDatabase().getSvbSet().provideMatchingSVB(svb.getProduct(), svb.getName());
        // The key is server and bundle name joined with a dot, e.g. S1.B.
        String keySvb= element.getServer()+"."+svb.getName();
        // With svbBase null the iterator is null, but the condition tests svbBase first, so the
        // loop body does not run.
        for (Iterator<ResourceSet> iterRs = (svbBase == null) ? null : svbBase.getResourceSets().values().iterator();
             svbBase != null && iterRs.hasNext(); ) {
          if (iterRs.next().getBrokerArchiveDefinitions().isEmpty() == false) {
           // Added once per key when any resource set has broker archive definitions; an existing
           // entry is kept.
           if (!assignedSvbs.containsKey(keySvb))   assignedSvbs.put(keySvb,svbBase); // List of assigned SVBs with BAR
          }
        }
      }
    }

    // checkBrokerBARs receives the marked SVBs and two empty maps.
    brokerErrors =  Definition.checkBrokerBARs(definition,  assignedSvbs, new TreeMap<>(), new TreeMap<>());
    if( brokerErrors ){
      MessageWriter.print("CheckBrokerBARsError", null);
    }
    return brokerErrors;
  }


  /** check placeholders added by the definition to supplement, compared to the current layout,
   *  and report those without a valid initial value
   *
   * @param definitionDelta   definition to supplement
   * @return boolean
   */
  private static boolean checkNewPlaceholder(Definition definitionDelta) {

    final String METHOD  = "checkNewPlaceholder";
    // Turns false when any new placeholder has to be reported with its value and pattern.
    boolean b_ret  = true;

    TraceWriter.trace("Entry * " , sourceClazz, METHOD);

    // for a supplement 'this' current was imported {delta: supplemented - current}
    TreeMap<Object, DefinitionDifferenceServer> servers = null;
    TreeMap<Object, DefinitionDifferenceOu>     ous     = null;

    // =================================================================
    if( currentLayout != null ){
        // Replaces the shared deltaLayout with the difference between the current layout and the
        // definition being supplemented; show, prepare and implement reuse it until it is reset.
        deltaLayout = DefinitionDifference.buildDifference(currentLayout, definitionDelta);

        TraceWriter.trace("Checks for new placeholders in CDD to supplement:"
                          + deltaLayout.toExtString(),
                          0, sourceClazz, METHOD);

        // instance-relevant added placeholders
        TreeMap<Object, Placeholder> phDifference = deltaLayout.getInstance().getPlaceholdersCreated();
        // Created placeholders are checked against the full placeholder map of the supplemented
        // definition; setPhInitialValue returns the ones to report.
        TreeMap<Object, Placeholder> phEnhanced = definitionDelta.getInstance().getPlaceholders();

        if (phDifference.size() > 0) {
            TraceWriter.trace("Added instance related place holder found.",sourceClazz, METHOD);
            TreeMap<Object, Placeholder> allPlaceholders = new TreeMap<Object, Placeholder>();
            allPlaceholders = Placeholder.setPhInitialValue(phDifference, phEnhanced);
            if (allPlaceholders.size() > 0) {
                Placeholder ph = null;
                for (Iterator<Placeholder> iterator = allPlaceholders.values().iterator(); iterator.hasNext(); ) {
                    ph = iterator.next();
                    MessageWriter.print("InstancePropertyValue",
                                        new Object[] { ph.getValue(),
                                                       ph.getCompleteName(),
                                                       argInstance,
                                                       ph.getPattern() },
                                        sourceClazz, METHOD);
                }
                b_ret = false;
            }
        }

        // server-relevant added placeholders
        DefinitionDifferenceServer ddServer = null;
        // Added servers, changed servers, added OUs and changed OUs are handled alike: the created
        // placeholders of each are checked against that owner's placeholders in the supplemented
        // definition.
        servers = deltaLayout.getAddedServers();

        for (Iterator<DefinitionDifferenceServer> iterator = servers.values().iterator(); iterator.hasNext(); ) {

            ddServer = iterator.next();
            DefinitionServer dServer = definitionDelta.getServers().get(ddServer.key());
            TreeMap<Object, Placeholder> allPlaceholders = new TreeMap<Object, Placeholder>();

            phDifference = ddServer.getPlaceholdersCreated();
            phEnhanced   = dServer.getPlaceholders();

            if (phDifference.size() > 0) {
                TraceWriter.trace("Added server related place holder in an added server found.", sourceClazz, METHOD);
                allPlaceholders = Placeholder.setPhInitialValue(phDifference, phEnhanced);
                if (allPlaceholders.size() > 0) {
                    Placeholder ph = null;
                    for (Iterator<Placeholder> iterator2 = allPlaceholders.values().iterator(); iterator2.hasNext(); ) {
                        ph = iterator2.next();
                        MessageWriter.print("ServerPropertyValue",
                                            new Object[] { ph.getValue(),
                                                           ph.getCompleteName(),
                                                           ddServer.getName(),
                                                           ph.getPattern() },
                                            sourceClazz, METHOD);
                    }
                    b_ret = false;
                }

            }
        }

        // server-relevant changed placeholders
        servers = deltaLayout.getChangedServers();
        ddServer = null;

        for (Iterator<DefinitionDifferenceServer> iterator = servers.values().iterator(); iterator.hasNext(); ) {

            ddServer = iterator.next();
            // Looked up by key in the supplemented definition, from which the difference was
            // built.
            DefinitionServer dServer = definitionDelta.getServers().get(ddServer.key());
            TreeMap<Object, Placeholder> allPlaceholders = new TreeMap<Object, Placeholder>();

            phDifference = ddServer.getPlaceholdersCreated();
            phEnhanced   = dServer.getPlaceholders();

            if (phDifference.size() > 0) {
                TraceWriter.trace("Added server related place holder in a changed server found.",sourceClazz, METHOD);
                allPlaceholders = Placeholder.setPhInitialValue(phDifference, phEnhanced);
                if (allPlaceholders.size() > 0) {
                    Placeholder ph = null;
                    for (Iterator<Placeholder> iterator2 = allPlaceholders.values().iterator(); iterator2.hasNext(); ) {
                        ph = iterator2.next();
                        MessageWriter.print("ServerPropertyValue",
                                            new Object[] { ph.getValue(),
                                                           ph.getCompleteName(),
                                                           ddServer.getName(),
                                                           ph.getPattern() },
                                            sourceClazz, METHOD);
                    }
                    b_ret = false;
                }
            }
        }

        // Ou-relevant added placeholders
        DefinitionDifferenceOu ddOu = null;
        ous = deltaLayout.getAddedOus();

        for (Iterator<DefinitionDifferenceOu> iterator = ous.values().iterator(); iterator.hasNext(); ) {

            ddOu = iterator.next();
            DefinitionOu dOu = definitionDelta.getOus().get(ddOu.key());
            TreeMap<Object, Placeholder> allPlaceholders = new TreeMap<Object, Placeholder>();

            phDifference = ddOu.getPlaceholdersCreated();
            phEnhanced   = dOu.getPlaceholders();

            if (phDifference.size() > 0) {
                TraceWriter.trace("Added OU related place holder in an added OU found.",sourceClazz, METHOD);
                allPlaceholders = Placeholder.setPhInitialValue(phDifference, phEnhanced);
                if (allPlaceholders.size() > 0) {
                    Placeholder ph = null;
                    for (Iterator<Placeholder> iterator2 = allPlaceholders.values().iterator(); iterator2.hasNext(); ) {
                        ph = iterator2.next();
                        MessageWriter.print("OuPropertyValue",
                                            new Object[] { ph.getValue(),
                                                           ph.getCompleteName(),
                                                           ddOu.getName(),
                                                           ph.getPattern() },
                                            sourceClazz, METHOD);
                    }
                    b_ret = false;
                }
            }
        }

        // Ou-relevant changed placeholders
        ous = deltaLayout.getChangedOus();
        ddOu = null;

        for (Iterator<DefinitionDifferenceOu> iterator = ous.values().iterator(); iterator.hasNext(); ) {

            ddOu = iterator.next();
            DefinitionOu dOu = definitionDelta.getOus().get(ddOu.key());
            TreeMap<Object, Placeholder> allPlaceholders = new TreeMap<Object, Placeholder>();

            phDifference = ddOu.getPlaceholdersCreated();
            phEnhanced   = dOu.getPlaceholders();

            if (phDifference.size() > 0) {
                TraceWriter.trace("Added OU related place holder in a changed OU found.",sourceClazz, METHOD);
                allPlaceholders = Placeholder.setPhInitialValue(phDifference, phEnhanced);
                if (allPlaceholders.size() > 0) {
                    Placeholder ph = null;
                    for (Iterator<Placeholder> iterator2 = allPlaceholders.values().iterator(); iterator2.hasNext(); ) {
                        ph = iterator2.next();
                        MessageWriter.print("OuPropertyValue",
                                            new Object[] { ph.getValue(),
                                                           ph.getCompleteName(),
                                                           ddOu.getName(),
                                                           ph.getPattern() },
                                            sourceClazz, METHOD);
                    }
                    b_ret = false;
                }
            }
        }

    } else {
        // =================================================================

        TraceWriter.trace("Checks for new placeholders in CDD to supplement. " +
                          "No current CDD implemented. All placeholder are new.",
                          sourceClazz, METHOD);

        TreeMap<Object, Placeholder> allPlaceholders;

        allPlaceholders = new TreeMap<Object, Placeholder>();

        // Without a current layout, every placeholder of the instance, the servers and the OUs is
        // passed to the one-argument setPhInitialValue.
        allPlaceholders = Placeholder.setPhInitialValue(definitionDelta.getInstance().getPlaceholders());

        if (allPlaceholders.size() > 0) {
            Placeholder ph = null;
            for (Iterator<Placeholder> iterator = allPlaceholders.values().iterator(); iterator.hasNext(); ) {
                ph = iterator.next();
                MessageWriter.print("InstancePropertyValue",
                                    new Object[] { ph.getValue(),
                                                   ph.getCompleteName(),
                                                   argInstance,
                                                   ph.getPattern() },
                                    sourceClazz, METHOD);
            }
            b_ret = false;
        }

        DefinitionServer dServer = null;
        for (Iterator<DefinitionServer> iterServer = definitionDelta.getServers().values().iterator(); iterServer.hasNext(); ) {

            allPlaceholders = new TreeMap<Object, Placeholder>();
            dServer = iterServer.next();

            allPlaceholders = Placeholder.setPhInitialValue(dServer.getPlaceholders());

            if (allPlaceholders.size() > 0) {
                Placeholder ph = null;
                for (Iterator<Placeholder> iterator = allPlaceholders.values().iterator(); iterator.hasNext(); ) {
                    ph = iterator.next();
                    MessageWriter.print("ServerPropertyValue",
                                        new Object[] { ph.getValue(),
                                                       ph.getCompleteName(),
                                                       dServer.getName(),
                                                       ph.getPattern() },
                                        sourceClazz, METHOD);
                }
                b_ret = false;
            }
        }

        DefinitionOu dOu = null;
        for (Iterator<DefinitionOu>  iterOu = definitionDelta.getOus().values().iterator(); iterOu.hasNext(); ) {

            allPlaceholders = new TreeMap<Object, Placeholder>();
            dOu = iterOu.next();

            allPlaceholders = Placeholder.setPhInitialValue(dOu.getPlaceholders());

            if (allPlaceholders.size() > 0) {
                Placeholder ph = null;
                for (Iterator<Placeholder> iterator = allPlaceholders.values().iterator(); iterator.hasNext(); ) {
                    ph = iterator.next();
                    MessageWriter.print("OuPropertyValue",
                                        new Object[] { ph.getValue(),
                                                       ph.getCompleteName(),
                                                       dOu.getName(),
                                                       ph.getPattern() },
                                        sourceClazz, METHOD);
                }
                b_ret = false;
            }
        }

        // =================================================================
    }

    TraceWriter.trace("Exit *  result[" + String.valueOf(b_ret) + "]",sourceClazz, METHOD);

    // Every level is checked and reported before the return.
    return b_ret;
  }

  /** remove placeholders whose customization control switches are not passed,
   *  at instance, server and OU level.
   *
   * @param definition   definition to check
   */
  private static void checkPlhCcs(Definition definition) {

    final String METHOD = "checkPlhCcs";

    TraceWriter.trace("Entry *  Checking placeholder against customization control switches ...",
                                            sourceClazz, METHOD);
    TextWriter.indicateActivity();

    // Switches of the definition, compared against each placeholder's own switches.
    HashMap<String, String> ccs     = definition.getCustomizationControlSwitches();
    ArrayList<Object> removePhList = new ArrayList<Object>();

    // placeholder at the instance level
    removePhList = handlePlhCcs(definition.getInstance().getPlaceholders(),ccs);
    // Keys are collected first and removed afterwards, since removing from a TreeMap while
    // iterating its values would make the iterator throw ConcurrentModificationException.
    for (int i=0; i<removePhList.size(); i++) {
          definition.getInstance().getPlaceholders().remove(removePhList.get(i));
    }

    TextWriter.indicateActivity();

    DefinitionServer dS = null;
    for (Iterator<DefinitionServer> iterServer = definition.getServers().values().iterator(); iterServer.hasNext(); ){
          dS = iterServer.next();
          removePhList.clear();
          removePhList = handlePlhCcs(dS.getPlaceholders(), ccs);
          for (int i=0; i<removePhList.size(); i++) {
               dS.getPlaceholders().remove(removePhList.get(i));
          }
    }

    TextWriter.indicateActivity();

    DefinitionOu dOu = null;
    for (Iterator<DefinitionOu> iterOu = definition.getOus().values().iterator(); iterOu.hasNext(); ){
          dOu = iterOu.next();
          removePhList.clear();
          removePhList = handlePlhCcs(dOu.getPlaceholders(), ccs);
          for (int i=0; i<removePhList.size(); i++) {
                dOu.getPlaceholders().remove(removePhList.get(i));
          }
    }

    TraceWriter.trace("Exit * ", sourceClazz, METHOD);
  }

  /**
   * Returns the keys of placeholders that carry switches and fail checkCCS; placeholders without
   * switches are always kept.
   */
  private static ArrayList<Object> handlePlhCcs(
                                                TreeMap<Object, Placeholder> lphs,
                                                HashMap<String, String>      ccs
                                               ) {

    final String METHOD = "handlePlhCcs";

    ArrayList<Object> tmpList  = new ArrayList<Object>();
    String ccsMsg  = "";

    Placeholder ph = null;
    for (Iterator<Placeholder> iterPh = lphs.values().iterator();iterPh.hasNext(); ) {
        ph = iterPh.next();
        if (ph.getCustomizationControlSwitches().size() > 0) {
            ccsMsg = "CCS Check for place holder:" + ph.getName();
            // checkCCS compares the definition's switches with the placeholder's, and its result
            // decides removal.
            if (SystemUtilities.checkCCS(ccs, ph.getCustomizationControlSwitches())) {
                ccsMsg += " passed.";
            } else {
                ccsMsg += " not passed, removing ph from definition object.";
                tmpList.add(ph.key());
            }
            TraceWriter.trace(ccsMsg, sourceClazz, METHOD);
            if (CustomizationToolParameters.showThis) {
                System.out.println(ccsMsg);
            }
       }
   }
   // The list is empty when every placeholder passed.
   return tmpList;
 }
}
