package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.Completion;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.weblib.json.JsonMemberKey;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.http.HttpServletRequest;

/**
 *  	Servlet to process actions for access role and user data.
 *
 * <br>
 */
public class SecurityDataServlet extends AbstractDataServlet {

	/** Logging class name */
	private static final String CLAZZ = SecurityDataServlet.class.getName();

	/** Logger Instance */
	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	/** Access rights checked for role and user data. */
	protected enum AoSecAccessRight {
		DISPLAYUSER, ASSIGNUSER, APPROVEUSER, 
		DISPLAYROLE, MODIFYROLE, APPROVEROLE, 
		SPECIAL
	}
	
	/** Resource bundle to look up role descriptions */
	protected ResourceBundle rbForRoleDescription = null;

	/** Requests executed as part of the servlet functions. */
	private enum Action {
		DISPLAY, CREATE_ROLE, CREATE_ROLEGROUP, DELETE_ROLE, 
		DELETE_ROLEGROUP, UPDATE_ROLE, UPDATE_ROLEGROUP, 
		UPDATE_ASSIGNMENTS, APPROVE_ROLE, APPROVE_ROLEGROUP, APPROVE_USER,  
		REJECT_ROLE, REJECT_ROLEGROUP, REJECT_USER
	};


	/** Calculate set of actions authorized for requesting user. 
	 *  
	 * <p>
	 * Returns set of ActionCodes depending on Role data and the user's authorization.<br>
	 * <br>
	 * Subset of actions depending on life cycle state.<br>
	 * </p>
	 * 
	 * @param userId				user id of the request
	 * @param data					role data
	 * @param request				the servlet request
	 * 
	 * @return Set<String>			set of ActionCodes
	 */
	protected Set<String> allowedActionsForRole (				// calc allowed actions for Role data
				String userId, Map<JsonMemberKey, Object> data, HttpServletRequest request
				) throws LocException {
		LOGGER.entering( CLAZZ, "allowedActionsForRole", userId );

		// TreeSet keeps the action codes sorted and drops duplicates, since some codes can be
		// added by more than one rule.
		Set<String> actions = new TreeSet<String>();			// set of ActionCodes
		
		Map<JsonMemberKey, Object> lcState = null;				// life cycle map
		String state      = null;	   	   		 	 			// current state
		String xState     = null;               				// external state

		// Without life cycle data the state stays null and becomes "AP" below, so lcState is only
		// read in the "IP"/"CO" branches, where it was set.
		if ( data.containsKey( Members.cfgLifeCycle ))  {		// if life cycle data exists
			lcState = (Map<JsonMemberKey, Object>) data.get( Members.cfgLifeCycle );  	// get life cycle map
		    state   = (String)   lcState.get( Members.state );
		}

	    /*******************************************************
	     * Reset states to default if null. 
	     *******************************************************/
        if (state == null  )  		{  state     = "AP";  }
	       
		xState = (String) data.get( Members.xstState );			// get the external state

		// The "-" default lets xState.equals("D") run without a null check.
		if (xState == null)  		{  xState     = "-";  }  


		/********************************************************************
		 * As user: 
		 * Allow collect role data for assignment. 
		 ********************************************************************/				
		if ( isAuthorized( request, null, AoSecAccessRight.ASSIGNUSER ))
			actions.add( "assign" );				// add Assign action

		/********************************************************************
		 * Change 'AP' actions are authorized for SYSOU. 
		 * Change 'IP'/'CO' action is authorized for owner of IP/CO action.
		 ********************************************************************/			
        if (isAuthorized( request, "SYSOU", AoSecAccessRight.MODIFYROLE ))  	{

			if (state.equals( "AP" )) {				// Allow Edit/Delete
				actions.add( "edit" );			// if AP state
				actions.add( "delete" );
				
        	} else if (state.equals( "IP" )) {		// Allow Edit to current modUser
				String user = (String)lcState.get( Members.modUser );
				if (user != null && user.equals( userId )) 
					actions.add( "delete" );		// Allow Delete to current modUser 

				// Unlike delete, edit by the current modifier is withheld while the external state
				// is "D".
				if (user != null && user.equals( userId ) && !xState.equals("D") )
						actions.add( "edit" );
				
        	} else if (state.equals( "CO" )) {
				String user = (String)lcState.get( Members.comUser );
				if (user != null && user.equals( userId )) 
						actions.add( "reject" );
			}
		}
		
		/********************************************************************
		 * CO action is authorized for SYSOU.
		 * If 4eyes is required then special Approve rules apply.
		 ********************************************************************/	
        if (isAuthorized( request, "SYSOU", AoSecAccessRight.APPROVEROLE ) &&	// Allow if authorized SYSOU
            		state.equals("CO") )  {
				// Ensure the user who committed the change cannot approve it
				if ( is4Eyes( "SYSOU", request ) ) {
					// State can only be "CO" when it was read from lcState, so lcState is non-null
					// here. The committer is excluded only when 4-eyes applies to SYSOU.
					if (!userId.equals( lcState.get( Members.comUser )))
						actions.add( "approve" );
				} else 
					 actions.add( "approve" );
					     
				// The set keeps one "reject" even if the committer branch above already added it.
				actions.add( "reject" );			// add Reject for 4eyes or if state is CO
        }
        LOGGER.exiting( CLAZZ, "allowedActionsForRole" , actions );
		return actions;
	}


	/** Calculate set of actions authorized for requesting user. 
	 *  
	 * <p>
	 * Returns set of ActionCodes depending on user data and user OU.<br>
	 * <br>
	 * Subset of actions depending on life cycle state.<br>
	 * </p>
	 * 
	 * @param userId				user id of the request
	 * @param data					user data
	 * @param request				the servlet request
	 * 
	 * @return Set<String>			set of ActionCodes
	 */
	@SuppressWarnings("unchecked")
	protected Set<String> allowedActionsForUser (				// calc allowed actions for user data
				String userId, Map<JsonMemberKey, Object> data, HttpServletRequest request
				) throws LocException {
		LOGGER.entering( CLAZZ, "allowedActionsForUser", userId );
		if( LOGGER.isLoggable( Level.FINEST ))  { 
			LOGGER.logp(Level.FINEST, CLAZZ, "allowedActionsForUser", "data:<" + data.toString() + ">" ) ;
		}
		Set<String> actions = new TreeSet<String>();			// set of ActionCodes
		
		String cfgOU     = null;								// user OU taken from life cycle data
		String state     = null;	   	   		 	 			// current state
		
	    /*******************************************************
	     * Get CFG State and USER OU from life cycle data.
	     *******************************************************/			
		Map<JsonMemberKey, Object> lcState = (Map<JsonMemberKey, Object>) data.get( Members.cfgLifeCycle );
		if ( lcState != null ) {   				
			state   = (String)   lcState.get( Members.state );
			if( LOGGER.isLoggable( Level.FINEST ))  { 
				LOGGER.logp(Level.FINEST, CLAZZ, "allowedActionsForUser", "cfgState:" + state  ) ;
			}
			// The OU is taken only for states other than "AP"; for "AP" or missing data cfgOU
			// stays null and the authorization checks get null.
			if ( state != null && ! state.equals( "AP" )) {			// if not default state
				cfgOU = (String)lcState.get( Members.ou );
				if( LOGGER.isLoggable( Level.FINEST ))  { 
					LOGGER.logp(Level.FINEST, CLAZZ, "allowedActionsForUser", "ou:" + cfgOU ) ;
				}
				
			}
		} 
	    /*******************************************************
	     * Reset states to default if null. 
	     *******************************************************/
        if (state == null  )  		{  state     = "AP";  }
	       
		/********************************************************************
		 * As user: 
		 * Allow assign to user data if user is authorized for the OU.
		 ********************************************************************/				
        if (isAuthorized( request, cfgOU, AoSecAccessRight.ASSIGNUSER ))    {

        	if (state.equals( "AP" )) 
        		actions.add( "assign" );
        	
        	else if (state.equals( "IP" ))   { 
        		String user = (String)lcState.get( Members.modUser );
				// userId must not be null. A missing modUser makes the comparison false.
				if(userId.equals( user )) 
        			actions.add( "assign" );
        	
        	} else if (state.equals( "CO" ))  {
				String user = (String)lcState.get( Members.comUser );
				if (userId.equals( user )) 
        			actions.add( "reject" );
			}
		}
 
		/********************************************************************
		 * CO action is authorized for AO and DNI UA.
		 * If 4eyes is required then special rules apply.
		 ********************************************************************/			
        if ((isAuthorized( request, cfgOU, AoSecAccessRight.APPROVEUSER ) ||  
             isDniUA_SYSOU( request )) && 
			 state.equals( "CO" )) {                  
        	// With no OU on the record, approve is restricted only if every OU the requester may
        	// approve for requires 4-eyes. For example, OUs {A, B} where only A needs 4-eyes gives
        	// all4 false, so even the committer gets "approve". An empty OU set leaves all4 true.
        	boolean all4 = true;
        	if (cfgOU != null) {
        		all4 = is4Eyes(cfgOU, request);
        		if( LOGGER.isLoggable( Level.FINEST ))  { 
        			LOGGER.logp(Level.FINEST, CLAZZ, "allowedActionsForUser", "is4Eyes, ou:" + cfgOU ) ;
        		}
        	} else {
        		Set<String> rmtOUs = ouListForAccessRight( request, AoSecAccessRight.APPROVEUSER );
        		
				Iterator<String> itOu = rmtOUs.iterator();
				while (all4 && itOu.hasNext())   {
				    if (!is4Eyes( itOu.next(), request ))  {
				    	all4 = false;
					}
				}
		    }
        	// lcState is non-null here because state "CO" came from it. The committer can approve
        	// only when not all relevant OUs need 4-eyes.
        	if (!all4 || !userId.equals(lcState.get( Members.comUser )))
        		actions.add( "approve" );
        	actions.add( "reject" );
        }

        LOGGER.exiting( CLAZZ, "allowedActionsForUser" , actions );
		return actions;
	}


	/** Prefer locale specific description over default.
	 * 
	 * <P>
	 * if description is missing or is the same as the name then prefer locale specific name.<br>
	 * </P>
	 */
    protected String lookUpRoleDescription(String roleName, String description) {
    	
        // roleName must not be null. Roles starting with "Dni" always use the bundle text. Other
        // roles use it only when the given description is empty, equals the name or is one of the
        // listed placeholders.
        if (roleName.startsWith("Dni") || description == null || description.length() == 0 || 
            description.equals(roleName) || description.equals( "DNSecurity" ) || description.equals( "-" ))  {
			try {
				// With no bundle, or no key for the role, the passed description is returned
				// unchanged, even when it is null.
				if (rbForRoleDescription != null)
					description = rbForRoleDescription.getString(roleName);
			} catch (MissingResourceException mex) {
				//continue with old value of description
			}
		}
		return description;
	}


	/** Analyse request completion code and generate Loc Exception.
	 * 
	 * @param action     			Action to execute
	 * @param user					User id in case of an authority violation
	 * @param name     	 			target name for message replacement variable 
	 * @param completions        	completions list
	 * 
	 * @return LocException         LocException for error or message 'internal error' 
	 */
	protected LocException mapToLocException (					// return Locale dependent localizable message
				Action action, String user, String name, List<Completion> completions
				) {		
		LocException locEx = new LocException( AdoMessages.AOF_INTERNAL_ERROR_0 );		// default error
		/**************************************************************************
		 * Use the MPU code of the first completion that is not OK.
		 * Use specific reason if provided or generic reason specific for action
		 **************************************************************************/
		String mpuCode = "";
		// completions must not be null. Only the first non-OK completion is used. If all are OK,
		// mpuCode stays "".
		for (Completion completion: completions) {
		    if (completion.getCode() != Completion.Code.OK)  {
		    	mpuCode = completion.getMpu();
		    	// A null MPU code becomes "" so the equals and indexOf calls below do not fail.
		    	if (mpuCode == null) mpuCode = "";
		    	break;
			}
		}
		/**************************************************************************
		 * Check for global error codes first.
		 **************************************************************************/
		if (mpuCode.equals( "DNIP3003E" )) {
			String[] args = { user };
			locEx = new LocException( AdoMessages.USER_NOT_AUTHORIZED_1, args ); 
		} else if ( "DNIP3001E".indexOf( mpuCode ) != -1 ) {
			locEx = new LocException( AdoMessages.SYSADM_DATABASE_ERROR_0 );
		} else if ( "DNIU7018E|DNIU7102E|DNIU7300E".indexOf( mpuCode ) != -1 ) {
			locEx = new LocException( AdoMessages.SECADM_DATABASE_ERROR_0 );
		} else if (mpuCode.equals( "DNIU7303E" )) {		
			String[] args = { name };
			locEx = new LocException( AdoMessages.SECADM_APPROVAL_PROCESS_ENABLED_1, args ); 
		} else {
			// action must not be null once this switch is reached. Any code not matched here keeps
			// the internal error default.
			switch (action) {
				case DISPLAY:
					// DNIU7354E maps to a different message for each action: not displayed here,
					// already deleted for DELETE_ROLE, not updated for UPDATE_ROLE.
					if (mpuCode.equals( "DNIU7354E" )) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_DISPLAYED_0 ); 
					} else if (mpuCode.equals( "DNIU7374E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_DISPLAYED_0 ); 
					}
					break;
					
				case CREATE_ROLE:
					if (mpuCode.equals( "DNIU7351E" )) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_CREATED_DUPLICATE_0 ); 
					}
					break;

				case DELETE_ROLE:
					if ( "DNIU7304E|DNIU7306E|DNIU7352E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_DELETED_0 ); 
					} else if (mpuCode.equals( "DNIU7354E" )) {
						locEx = new LocException( AdoMessages.ROLE_ALREADY_DELETED_0 ); 
					} else if ( "DNIU7364E|DNIU7365E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_DELETED_0 ); 
					}
					break;
	
				case UPDATE_ROLE:
					if ( "DNIU7304E|DNIU7306E|DNIU7352E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_CHANGED_0 ); 
					} else if ( "DNIU7460E|DNIU7461E|DNIU7462E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_UPDATED_0 ); 
					} else if (mpuCode.equals( "DNIU7354E" )) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_UPDATED_0 ); 
					}
					break;
	
				case APPROVE_ROLE:
					if ( "DNIU7353E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case REJECT_ROLE:
					if ( "DNIU7355E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case CREATE_ROLEGROUP:
					if (mpuCode.equals( "DNIU7371E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_CREATED_DUPLICATE_0 ); 
					}
					break;

				case DELETE_ROLEGROUP:
					if ( "DNIU7304E|DNIU7306E|DNIU7372E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_DELETED_0 ); 
					} else if (mpuCode.equals( "DNIU7374E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_ALREADY_DELETED_0 ); 
					} else if ( mpuCode.equals( "DNIU7384E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_DELETED_0 ); 
					}
					break;
	
				case UPDATE_ROLEGROUP:
					if ( "DNIU7304E|DNIU7306E|DNIU7372E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_CHANGED_0 ); 
					} else if ( "DNIU7480E|DNIU7481E|DNIU7482E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_UPDATED_0 ); 
					} else if (mpuCode.equals( "DNIU7374E" )) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_UPDATED_0 ); 
					}
					break;
	
				case APPROVE_ROLEGROUP:
					if ( "DNIU7373E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case REJECT_ROLEGROUP:
					if ( "DNIU7375E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ROLE_GROUP_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case UPDATE_ASSIGNMENTS:
					if ( "DNIU7304E|DNIU7306E|DNIU7416E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ASSIGNMENTS_CANNOT_BE_CHANGED_0 ); 
					} else if ( "DNIU7411E|DNIU7013I".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0 ); 
					} else if ( "DNIU7406E|DNIU7409E|DNIU7415E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0 ); 
					} else if ( "DNIU7419E|DNIU7420E|DNIU7421E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.ASSIGNMENTS_CANNOT_BE_UPDATED_0 ); 
					}
					break;
	
				case APPROVE_USER:
					if ( "DNIU7402E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.USER_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;
	
				case REJECT_USER:
					if ( "DNIU7403E".indexOf( mpuCode ) != -1 ) {
						locEx = new LocException( AdoMessages.USER_CANNOT_BE_APPROVED_OR_REJECTED_0 ); 
					}
					break;

				default:
					break;
			}
		}
		return locEx;
	}

}
