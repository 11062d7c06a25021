/*
 * Opens an RMA repository on H2 and stores three objects that share one relationship: an enabled
 * send authorisation, a received query and a sent answer to that query. It then lists the
 * authorisations on page 1, re-reads each by id, and prints the query and its answers. Every read
 * goes through the same DatabaseHandler, so the output shows what the stored rows give back.
 */
package examples;

import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.web.DatabaseHandler;
import com.ibm.dnf.rma.web.PageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the RMA repository on H2 through the database stand-in, stores an authorisation, a query
 * and its answer, and prints what reading them back gives.
 * Argument: optionally the H2 database name (default rma; the system property dnp.h2.dir makes it a file).
 */
public class RmaExample {

	public static void main(String[] args) throws Exception {
		DB2SimpleDataSource ds = new DB2SimpleDataSource();
		ds.setDatabaseName(args.length > 0 ? args[0] : "rma");
		// Both scripts are named in one comma-separated string.
		ds.setInitScript("db/rma.sql,db/common.sql");
		DatabaseHandler db = new DatabaseHandler(ds, "PUBLIC");

		Authorisation a = new Authorisation();
		// The OU, own BIC, correspondent BIC and service are the same for all three objects, which
		// ties them to one relationship.
		setRelationship(a);
		a.setType(Authorisation.Type.TO_SND);
		AuthorisationProps current = new AuthorisationProps();
		current.setStatus(AuthorisationProps.Status.ENABLED);
		current.setPermissions("<Doc:FINSvcPermssn><Doc:MsgTp>103</Doc:MsgTp></Doc:FINSvcPermssn>");
		a.setCurrent(current);
		db.addRmaObject(a);

		Query q = new Query();
		setRelationship(q);
		q.setType(AbstractQueryAnswer.Type.RECEIVED);
		QueryProps qp = new QueryProps();
		qp.setText("May we send MT 202?");
		q.setProperties(qp);
		db.addRmaObject(q);

		Answer ans = new Answer();
		setRelationship(ans);
		ans.setType(AbstractQueryAnswer.Type.SENT);
		AnswerProps ap = new AnswerProps();
		// The query's id is taken only after the query is stored, and the answer points back to it
		// through this id.
		ap.setQueryId(q.getId());
		ap.setText("Yes.");
		ans.setProperties(ap);
		db.addRmaObject(ans);

		List<Authorisation> page = new ArrayList<Authorisation>();
		// The map pairs OU1 with OWNBANKA, the same values setRelationship stored. The returned
		// count n is printed before the rows the page list received.
		int n = db.getAuthorisationList(page, 0, 10, null,
			Collections.singletonMap("OU1", List.of("OWNBANKA")), new PageInfo(1, 10));
		System.out.println(n + " authorisation(s) on the page:");
		for (Authorisation read : page) {
			// Each listed authorisation is read again by its id instead of being printed from the
			// page list.
			System.out.println("  " + db.getAuthorisation(read.getId()));
		}
		System.out.println("query:  " + db.getQueryAnswer(q.getId()));
		System.out.println("answers: " + db.getAnswerList(q.getId()));
	}

	private static void setRelationship(com.ibm.dnf.rma.common.AbstractRmaObject o) {
		o.setOu("OU1");
		o.setOwnBic(new Bic("OWNBANKA"));
		o.setCorrespondentBic(new Bic("CORBANKB"));
		o.setService("swift.fin");
	}
}
