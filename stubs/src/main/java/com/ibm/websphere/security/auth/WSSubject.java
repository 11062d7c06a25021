/*
 * Stand-in for the application server's security API (WSSubject): the subject of the caller that
 * the web container authenticated, held per thread. CallerSubjectFilter sets it for each request.
 */
package com.ibm.websphere.security.auth;

import java.security.GeneralSecurityException;

import javax.security.auth.Subject;

public final class WSSubject {

	private static final ThreadLocal<Subject> CALLER = new ThreadLocal<Subject>();

	private WSSubject() {
	}

	/**
	 * @return the subject of the caller of this thread, or null when no caller is authenticated
	 */
	public static Subject getCallerSubject() throws GeneralSecurityException {
		return CALLER.get();
	}

	/**
	 * @param subject the subject of the caller of this thread; null when the call is over
	 */
	public static void setCallerSubject(Subject subject) {
		if (subject == null) {
			CALLER.remove();
		} else {
			CALLER.set(subject);
		}
	}
}
