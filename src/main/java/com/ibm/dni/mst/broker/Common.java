package com.ibm.dni.mst.broker;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbSQLStatement;
import com.ibm.broker.plugin.MbUserException;
import com.ibm.dni.msgstds.ValidationProblem;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.MessageConst;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>This class provides a grouping of common methods which are leveraged by
 *    one or more of the Mapper classes.</p>
 * 
 * <p>Methods included in this class are:
 * <br>    buildResponse :       Builds the response folder where appropriate
 * <br>    caughtDnqException:   Processes a caughtDnqException
 * <br>    caughtException:      Processes a caughtException
 * <br>    loadCountryCodes:     Loads supported country codes from the repository 
 * <br>    loadCurrencies:       Loads the table and returns the valid currency codes 
 * </p>
 */
public class Common {

	// Class and method names for logging.
	private static final String CLS = Common.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLS);
	private static final String MTHbuildResponseFolder = "buildResponseFolder";
	private static final String MTHcaughtDnqException = "caughtDnqException";
	private static final String MTHcaughtException = "caughtException";
	private static final String MTHloadCountryCodes = "loadCountryCodes";
	private static final String MTHloadCurrencies = "loadCurrencies";

    /**
	 * <p>This method builds the following response structure under the given element: </br>
	 *    <Response></br>
	 *      <Completion><br/>
	 *        <Code>Ok</Code></br>
	 *      </Completion></br>
	 *    </Response></p>
	 * 
	 * @param source		The source routine requesting the build.
	 * @param node			The element under which to build the response.
	 * @param succeeded		The indicator flagging if the operation succeeded
	 * 								(true) or failed (false).
	 * @param problems		A collection of problems that were encountered.
	 * @param parms			An array of parameters (where applicable) to be
	 * 								included.
	 * 
	 * */
	public static void buildResponse(String source, MbElement node, boolean succeeded,
			                  List<ValidationProblem> problems, Object[] parms) throws MbUserException {

		LOGGER.entering(CLS,MTHbuildResponseFolder,MTHbuildResponseFolder);		
		boolean isLogging = LOGGER.isLoggable(Level.FINER);	

		try {
			// With a null node nothing is built, and the method returns normally.
			if (node != null) {
				
				MbElement response = node.createElementAsLastChild(MbElement.TYPE_NAME);
				response.setName("Response");
				MbElement cmpl = response.createElementAsFirstChild(MbElement.TYPE_NAME);
				cmpl.setName("Completion");

				if (succeeded) {
					if (isLogging) {
						LOGGER.logp(Level.FINER,CLS,MTHbuildResponseFolder,
									"State=OK");
					}
					// Code is inserted as the first child, so it precedes ReasonList.
					cmpl.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "Code", "Ok");
				} else {
					if (isLogging) {
						LOGGER.logp(Level.FINER,CLS,MTHbuildResponseFolder,
								    "State=FAILED");
					}
					cmpl.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "Code", "Failed");
					MbElement rsnLst = cmpl.createElementAsLastChild(MbElement.TYPE_NAME);
					rsnLst.setName("ReasonList");
					Iterator<ValidationProblem> itr = problems.iterator();
					while (itr.hasNext()) {
						ValidationProblem problem = itr.next();
						MbElement rsn = rsnLst.createElementAsLastChild(MbElement.TYPE_NAME);
						rsn.setName("Reason");
						if (isLogging) {
							Object[] params = {problem.getDescription()};
							LOGGER.logp(Level.FINER,CLS,MTHbuildResponseFolder,
										"reason={0}",params);
						}
						rsn.createElementAsFirstChild(MbElement.TYPE_NAME_VALUE, "Code", "Failed");
						if (isLogging) {
							LOGGER.logp(Level.FINER,CLS,MTHbuildResponseFolder,
									    "problem.desc=" + problem.getDescription());
						}
						rsn.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Value", problem.getErrorCode());
						String location = problem.getLocation();
						// An empty location, or one starting with '-', gets no Reference element.
						if ((location != null) && (location.length() > 0) && (location.charAt(0) != '-')) {
							rsn.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Reference", location);
						}
						String validationErrorCode = problem.getValidationErrorCode();
						if ((validationErrorCode != null) && (validationErrorCode.length() > 0)) {
							rsn.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,  "ValidationErrorCode", validationErrorCode);
						}
						if(problem instanceof LocMessage) {
                            // Once a problem that is a LocMessage is seen, its arguments replace
                            // parms for that problem and for every later problem in the list.
                            parms = ((LocMessage)problem).getArguments();
                        }
						if (parms != null) {
							for (int z=0; z<parms.length; z++) {
								// Null entries are skipped but still use up their number. For
								// example, {"a", null, "c"} yields Parameter1 and Parameter3.
								if (parms[z] != null) {
									rsn.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
											"Parameter" + Integer.toString(z+1), (String)parms[z]);
								}
							}
						}				
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a null problems list or a non-String parameter, becomes a
			// 3303 MbUserException. Elements already created stay in the tree.
			caughtException( source, e );
		}
		LOGGER.exiting(CLS,MTHbuildResponseFolder);
	}
	
	/**
	 * <p>This method catches any DNQ exceptions</p>
	 * 
	 * @param source		The source routine requesting the build.
	 * @param ex			The LocException for the error.
	 * @throws The MbUserException Exception.
	 * 
	 * */
    public static void caughtDnqException (String source, LocException ex ) throws MbUserException {
		
    	LOGGER.entering(CLS,MTHcaughtDnqException, "Entering " + MTHcaughtDnqException);		
		boolean isLogging = LOGGER.isLoggable(Level.FINER);	
        if (isLogging) {
            LOGGER.logp(Level.FINER,CLS,MTHcaughtDnqException,"Message: " + ex.getMessage());
        }

        String DNQerrorCode = ex.getMessageConst().getMessageCode
                          (MessageConst.CodeType.USER_RSP).getCode();
        // The code must be at least eight characters, with digits in positions four to seven. For
        // example, "DNIY3302E" gives prefix "DNIY" and code 3302, so it is forwarded. A shorter
        // code or non-digit characters throw before anything is forwarded.
        int code = Integer.parseInt(DNQerrorCode.substring(4, 8));
        String prefix = DNQerrorCode.substring(0, 4);

        // Only forward the exception if it is prefixed with DNIY and its
        // number is below 5000.
        if (prefix.equals("DNIY") && code < 5000) {
            if (isLogging) {
            LOGGER.logp(Level.FINER,CLS,MTHcaughtDnqException,
                        "Exception error message={0}", DNQerrorCode);
            }
            Object [] oldParms = ex.getArguments();
            int szOld = 0;
            if (oldParms != null) {
                szOld = oldParms.length;
            }
            // The array is created as String[], so every original argument must be a String.
            // Storing any other type throws ArrayStoreException.
            Object [] newParms = new String[szOld + 1]; 
            for (int j=0; j<szOld; j++) {
                newParms[j] = oldParms[j];
                if (isLogging) {
                    Object[] parms = {Integer.toString(j), newParms[j]};
                    LOGGER.logp(Level.FINER,CLS,MTHcaughtDnqException,
                                "parameter{0} ={1}",parms);
                }
            }
            if (isLogging) {
                LOGGER.logp(Level.FINER,CLS,MTHcaughtDnqException,
                            "throwing MbUserException");
            }
            // The full error code always goes after the original arguments. For example, two
            // arguments give three parameters, with the code at index 2.
            newParms[szOld] = DNQerrorCode;
            // make a MbUserException and throw
            throw new MbUserException(
                    source, "evaluate", "dnicymsg", DNQerrorCode.substring(4, 8), "", newParms);
        }
    	// caughtException always throws, so the exit is traced before the final throw.
    	LOGGER.exiting(CLS,MTHcaughtDnqException,"Exiting " + MTHcaughtDnqException);
        // Any other code is rethrown as the generic 3303 error. Only the message text survives;
        // the original code and arguments are dropped.
        caughtException( source, new Exception(ex.getMessage()));
    }
    
	/**
	 * <p>This method catches any Exceptions</p>
	 * 
	 * @param source		The source routine requesting the build.
	 * @param ex			The Exception for the error.
	 * @throws The MbUserException Exception.
	 * 
	 * */
    public static void caughtException (String source, Exception ex ) throws MbUserException {

    	LOGGER.entering(CLS,MTHcaughtException, "Entering " + MTHcaughtException);
    	String [] parms = new String[2];
    	// A null message is replaced so that the first parameter is never null.
    	if (ex.getMessage() == null){
            parms[0] = "Exception has no message";
        } else {
            parms[0] = ex.getMessage();
        }
        // The second parameter matches message number 3303 below.
        parms[1] = "DNIY3303E";

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.logp(Level.FINER,CLS,MTHcaughtException,
						"throwing MbUserException error message ={0}",parms[0]);
		}
        throw new MbUserException(
        							source, "evaluate", "dnicymsg", "3303",
        							"caughtException", parms);
    }

	/**
	 * <p>This method loads the country codes into the set for later
	 * 	  verification</p>
	 * 
	 * @param node		The node that is invoking this method.
	 * @param msgAsy	The message assembly for the current message.
	 * @param sNode		The configured DataSource that is used for database access.
	 * @param sSchema	The configured database schema to use.
	 * @param set		The set which will be populated with valid country codes.
	 * @throws 			An LocException.
	 * 
	 * */
	public static void loadCountryCodes(MbNode node, MbMessageAssembly msgAsy,
	       String sNode, String sSchema, HashSet<String> set) throws LocException {
		
		LOGGER.entering(CLS,MTHloadCountryCodes, MTHloadCountryCodes);		
		try {

			// The select writes into this new assembly, leaving the message in msgAsy as it was.
			MbMessage retryMsg = new MbMessage(msgAsy.getMessage());
			MbMessageAssembly result = new MbMessageAssembly(msgAsy,retryMsg);

			StringBuffer strSQL = new StringBuffer() ;
			strSQL.append("SET OutputRoot.XMLNS.Data[] = PASSTHRU('SELECT CTY_CODE FROM ");
			// The doubled quotes escape single quotes inside the ESQL string, so the database
			// receives 'N'. sSchema is placed into the statement text as given.
			strSQL.append(sSchema).append(".DNI_COUNTRY_INFO WHERE ignore_for_query=''N'' ');");

			final MbSQLStatement sqlStmt = node.createSQLStatement(sNode, strSQL.toString());
			// Warnings fail the select and are reported through the catch block below.
			sqlStmt.setTreatWarningsAsErrors(true);
			sqlStmt.select(msgAsy, result);

			MbElement rootNode = result.getMessage().getRootElement();

			MbElement xmlns = rootNode.getFirstElementByPath("XMLNS");
			// With no XMLNS folder, the set is left unchanged.
			if (xmlns != null) {
				MbElement stat = xmlns.getFirstChild();
				while (stat != null) {
					MbElement data = stat.getFirstElementByPath("CTY_CODE");
					// Every row must carry CTY_CODE with a value, otherwise a NullPointerException
					// is reported as a database access error. Codes are added to whatever the set
					// already holds, and duplicates collapse.
					set.add((String)data.getFirstChild().getValue());
					stat = stat.getNextSibling();
				}
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.logp(Level.FINER,CLS,"Ctry", set.toString());
				}
			}
		} catch (Exception e) {
			// Every failure, not only database errors, is reported as DATABASE_ACCESS_ERROR with
			// the original message as the sole parameter.
			Object[] params = { e.getMessage() };
			LOGGER.logp(Level.SEVERE,CLS,MTHloadCountryCodes,
						StdsMessages.DATABASE_ACCESS_ERROR.getUserResponseCode().getMessageText(), params);
			throw new LocException(StdsMessages.DATABASE_ACCESS_ERROR, params);
		}
		LOGGER.exiting(CLS,MTHloadCountryCodes);		
	}

	/**
	 * <p>This method loads the currency codes into the hashmap for later
	 *    verification.
	 * 
	 * @param node			The node that is invoking this method.
	 * @param msgAsy		The message assembly for the current message.
	 * @param sNode			The configured DataSource that is used for database access.
	 * @param sSchema		The configured database schema to use.
	 * @param Codes			The map which will be populated with valid currency codes
	 * 						and their fractional digits.
	 * @throws 				An LocException.
	 * 
	 * */
	public static void loadCurrencies(MbNode node, MbMessageAssembly msgAsy,
	       String sNode, String sSchema, HashMap<String, Integer> Codes) throws LocException {
		
		LOGGER.entering(CLS,MTHloadCurrencies,MTHloadCurrencies);
		try {

			MbMessage message = new MbMessage(msgAsy.getMessage());
			MbMessageAssembly result = new MbMessageAssembly(msgAsy,message);

			StringBuffer strSQL = new StringBuffer() ;
			strSQL.append("SET OutputRoot.XMLNS.Data[] = PASSTHRU('SELECT CUR_CODE,FRACTIONAL_DIGIT FROM ");
			strSQL.append(sSchema).append(".DNI_CURRENCY_INFO WHERE ignore_for_query=''N'' ');");

			final MbSQLStatement sqlStmt = node.createSQLStatement(sNode, strSQL.toString());
			sqlStmt.setTreatWarningsAsErrors(true);
			sqlStmt.select(msgAsy, result);

			MbElement rootNode = result.getMessage().getRootElement();

			MbElement xmlns = rootNode.getFirstElementByPath("XMLNS");
			if (xmlns != null) {
				MbElement stat = xmlns.getFirstChild();
				while (stat != null) {
					MbElement data = stat.getFirstElementByPath("CUR_CODE");
					String curCd = (String)data.getFirstChild().getValue();
					data = stat.getFirstElementByPath("FRACTIONAL_DIGIT");
					// FRACTIONAL_DIGIT must arrive as an Integer, otherwise the cast fails and is
					// reported as a database access error.
					Integer fractNum = (Integer)data.getFirstChild().getValue();
					// A repeated currency code replaces the digits stored for it earlier.
					Codes.put(curCd, fractNum);
					stat = stat.getNextSibling();
				}
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.logp(Level.FINER,CLS,"Codes", Codes.toString());
				}
			}
		} catch (Exception e) {
			Object[] params = { e.getMessage() };
			LOGGER.logp(Level.SEVERE,CLS,MTHloadCurrencies,
					StdsMessages.DATABASE_ACCESS_ERROR.getUserResponseCode().getMessageText(), params);
			throw new LocException(StdsMessages.DATABASE_ACCESS_ERROR, params);
		}
		LOGGER.exiting(CLS,MTHloadCurrencies);
	}
}
