/*
 * Tests UserInfoHelper while a caller is current. asCaller fakes the request and the filter
 * configuration with dynamic proxies, initialises CallerSubjectFilter and passes the test body to
 * it as the filter chain. The helper is therefore called inside the filtered request.
 * FilterChain.doFilter declares only IOException and ServletException, so each body rethrows the
 * checked SecurityException unchecked.
 */
package com.ibm.dnp.jab.was.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.dnp.jab.common.SecurityException;
import com.ibm.websphere.security.auth.CallerSubjectFilter;

import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.Arrays;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/** Job 7: the groups of the caller the web container authenticated, as XML. */
class UserInfoHelperTest {

	/** Runs the body as a request of user in the roles, through the security filter. */
	private static void asCaller(String user, List<String> roles, FilterChain body) throws Exception {
		Principal principal = () -> user;
		// Only getUserPrincipal and isUserInRole answer; every other request method returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
			HttpServletRequest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
			(p, m, a) -> m.getName().equals("getUserPrincipal") ? principal
				: m.getName().equals("isUserInRole") ? roles.contains(a[0]) : null);
		// Every init parameter the filter reads gets this same text, which holds three role names
		// separated by blanks.
		FilterConfig config = (FilterConfig) Proxy.newProxyInstance(
			FilterConfig.class.getClassLoader(), new Class<?>[] {FilterConfig.class},
			(p, m, a) -> "realm/cn=admins,ou=groups operators auditors");
		CallerSubjectFilter filter = new CallerSubjectFilter();
		filter.init(config);
		filter.doFilter(request, null, body);
	}

	@Test
	void groupsOfTheCallerAsXml() throws Exception {
		StringBuilder sb = new StringBuilder();
		// alice holds two of the three configured roles, and the predicate says she is no system
		// user, so both roles are listed with realm and DN removed.
		asCaller("alice", Arrays.asList("realm/cn=admins,ou=groups", "operators"), (rq, rs) -> {
			try {
				UserInfoHelper.getXgUserGroups("alice", user -> false).writeTo(sb);
			} catch (SecurityException e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("<UserGroups><Group>admins</Group><Group>operators</Group></UserGroups>", sb.toString());
	}

	@Test
	void systemUserHasNoGroupsAndAnotherUserIsRefused() throws Exception {
		StringBuilder sb = new StringBuilder();
		asCaller("alice", Arrays.asList("operators"), (rq, rs) -> {
			try {
				// The predicate marks mqsys as a system user, which gives an empty list; asking
				// for bob from alice's request is refused.
				UserInfoHelper.getXgUserGroups("mqsys", "mqsys"::equals).writeTo(sb);
			} catch (SecurityException e) {
				throw new IllegalStateException(e);
			}
			assertThrows(SecurityException.class, () -> UserInfoHelper.getGroupNames("bob"));
		});
		assertEquals("<UserGroups></UserGroups>", sb.toString());
		// Outside any filtered request, even alice is refused.
		assertThrows(SecurityException.class, () -> UserInfoHelper.getGroupNames("alice"));
	}

	@Test
	void realmAndDnAreStripped() {
		// Five names give four: the realm prefix and the DN are cut down to the cn value or the
		// plain name, and null is dropped.
		assertEquals(Arrays.asList("admins", "admins", "admins", "ops"), UserInfoHelper.stripGroupNames(
			Arrays.asList("realm/cn=admins,ou=groups", "realm/admins", "admins", null, "cn=ops,o=x")));
	}
}
