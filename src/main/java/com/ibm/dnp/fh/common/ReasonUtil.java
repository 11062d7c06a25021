package com.ibm.dnp.fh.common;

import com.ibm.dnp.fh.engine.AbstractObject;
import com.ibm.dnp.fh.engine.Completion;
import com.ibm.dnp.fh.engine.Engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class ReasonUtil {
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp.\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n"; 

	/**
	 * Logs under Engine's class name, so these entries appear with the engine's logger rather than
	 * this class's.
	 */
	private final static String CLAZZ = Engine.class.getName();

	private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);	

	/**
	 * Add a Reason Code to an object's completion.
	 * 
	 * @param reason reason to add to abstractObj
	 * @param abstractObj object to add reason to
	 */
	public static void addReasonToMsg(Reason reason, AbstractObject abstractObj)
	{
		LOGGER.entering(CLAZZ, "addReasonToMsg", new Object[] { reason, abstractObj} );

		// A missing completion is created as FAILED, but the loop below always overwrites that
		// code.
		if (abstractObj.getCompletion() == null)
		{
			abstractObj.setCompletion(new Completion(Completion.Code.FAILED));
		}
		
		List reasonList = abstractObj.getCompletion().getReasonList();
		
		if (reasonList == null)
		{
			reasonList = new ArrayList();
		}
		
		reasonList.add(reason);

		abstractObj.getCompletion().setReasonList(reasonList);

		/*
		 * The overall completion code can be set to: OK, PARTIAL_OK, or FAILED. 
		 * Thus, need to set it based on the codes of all reasons in the list.
		 */
		Completion.Code completionCode = Completion.Code.OK;

		// Worst reason wins: [OK, PARTIAL_OK] gives PARTIAL_OK, adding one FAILED gives FAILED,
		// and any other code changes nothing. The list is never empty here, since reason was just
		// added.
		for (Iterator itr = reasonList.iterator(); itr.hasNext();)
		{
			Reason nextReason = (Reason) itr.next();
		
			if (Reason.Code.FAILED.equals(nextReason.getCode()))
			{
				completionCode = Completion.Code.FAILED;
			}
			else if (Reason.Code.PARTIAL_OK.equals(nextReason.getCode()) && !Completion.Code.FAILED.equals(completionCode))
			{
				completionCode = Completion.Code.PARTIAL_OK;
			}
		}
		
		abstractObj.getCompletion().setCode(completionCode);

		LOGGER.exiting(CLAZZ, "addReasonToMsg", abstractObj);
	}

}
