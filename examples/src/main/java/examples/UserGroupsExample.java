package examples;

import com.ibm.dnp.jab.was.impl.UserInfoHelper;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;

import java.util.Arrays;

import javax.security.auth.Subject;

/**
 * Prints the user groups of an authenticated caller as the 014 helpers write them. It plays the
 * application server: the caller's subject (user and group ids, as the security stand-in's
 * CallerSubjectFilter makes it from the request) is set for this thread first.
 * Arguments: the user, then its group ids (e.g. realm/cn=admins,ou=groups); -system USER first
 * makes USER the messaging system user.
 */
public class UserGroupsExample {

	public static void main(String[] args) throws Exception {
		int first = args[0].equals("-system") ? 2 : 0;
		String systemUser = first == 2 ? args[1] : null;
		String user = args[first];
		Subject caller = new Subject();
		caller.getPublicCredentials().add(
			new WSCredential(user, Arrays.asList(args).subList(first + 1, args.length)));
		WSSubject.setCallerSubject(caller);

		StringBuilder sb = new StringBuilder();
		UserInfoHelper.getXgUserGroups(user, name -> name.equals(systemUser)).writeTo(sb);
		System.out.println(sb);
	}
}
