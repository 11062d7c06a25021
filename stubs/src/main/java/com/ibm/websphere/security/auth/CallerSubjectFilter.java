/*
 * Stand-in for the application server's security runtime: a servlet filter that makes the caller
 * the web container authenticated the caller subject of WSSubject while the request runs. The
 * groups of the caller are the roles, named in the init parameter "groups" (separated by blanks),
 * that the container says the caller is in.
 */
package com.ibm.websphere.security.auth;

import com.ibm.websphere.security.cred.WSCredential;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class CallerSubjectFilter implements Filter {

	private String[] groups = new String[0];

	@Override
	public void init(FilterConfig config) {
		String names = config.getInitParameter("groups");
		if (names != null && !names.trim().isEmpty()) {
			groups = names.trim().split("\\s+");
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest http = (HttpServletRequest) request;
		Principal user = http.getUserPrincipal();
		if (user != null) {
			List<String> groupIds = new ArrayList<String>();
			for (String group : groups) {
				if (http.isUserInRole(group)) {
					groupIds.add(group);
				}
			}
			Subject subject = new Subject();
			subject.getPrincipals().add(user);
			subject.getPublicCredentials().add(new WSCredential(user.getName(), groupIds));
			WSSubject.setCallerSubject(subject);
		}
		try {
			chain.doFilter(request, response);
		} finally {
			WSSubject.setCallerSubject(null);
		}
	}

	@Override
	public void destroy() {
	}
}
