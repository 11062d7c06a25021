/*
 * Exercises DatabaseHandler against a DB2SimpleDataSource set up from the rma and common SQL init
 * scripts, then reads results back both through the handler and through direct SQL counts. The
 * tests cover authorisations with current and pending properties, queries linked to answers, paged
 * and filtered lists limited by an OU map, audit log records, and saved user preferences. Each
 * test gets a new database name from a static counter, so rows added in one test are not visible
 * in another.
 */
package com.ibm.dnf.rma.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.AuthorisationActionObject;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.AuthorisationUpdateIndicator;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.QueryAnswerActionObject;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.UserPreference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseHandlerTest {

	/**
	 * Permissions markup set on every authorisation that authorisation(...) builds, and compared
	 * verbatim after a read.
	 */
	static final String PERMS = "<Doc:FINSvcPermssn><Doc:MsgTp>103</Doc:MsgTp><Doc:MsgTp>202</Doc:MsgTp></Doc:FINSvcPermssn>";
	/**
	 * Incremented in setUp, so the tests use rmatest0, rmatest1 and so on; it is static so the
	 * count survives the new instance JUnit creates for each test.
	 */
	static int dbNumber;

	DB2SimpleDataSource ds;
	DatabaseHandler db;
	/**
	 * Access scope for list and count calls: OU1 with own BIC OWNBANKA. The zero counts for an
	 * empty map and for OU2 show that rows outside the map are not returned.
	 */
	Map<String, List<String>> ous = Collections.singletonMap("OU1", List.of("OWNBANKA"));

	@BeforeEach
	void setUp() throws Exception {
		ds = new DB2SimpleDataSource();
		ds.setDatabaseName("rmatest" + (dbNumber++));
		ds.setInitScript("db/rma.sql,db/common.sql");
		db = new DatabaseHandler(ds, "PUBLIC");
	}

	/**
	 * Builds a TO_SND authorisation for OWNBANKA in OU1 on swift.fin with current properties only;
	 * callers choose the correspondent and the status, which the list and filter tests vary.
	 */
	static Authorisation authorisation(String corBic, AuthorisationProps.Status status) {
		Authorisation a = new Authorisation();
		a.setOu("OU1");
		a.setOwnBic(new Bic("OWNBANKA"));
		a.setCorrespondentBic(new Bic(corBic));
		a.setService("swift.fin");
		a.setType(Authorisation.Type.TO_SND);
		AuthorisationProps current = new AuthorisationProps();
		current.setStatus(status);
		current.setPermissions(PERMS);
		current.setSignature("sig-1");
		a.setCurrent(current);
		return a;
	}

	/**
	 * Runs one aggregate query on its own connection and returns the first column of the first
	 * row; it assumes the query returns a row.
	 */
	int count(String sql) throws Exception {
		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void authorisationIsStoredChangedLockedAndDeleted() throws Exception {
		Authorisation a = authorisation("CORBANKB", AuthorisationProps.Status.ENABLED);
		AuthorisationProps pending = new AuthorisationProps();
		pending.setStatus(AuthorisationProps.Status.PENDING_DELETION);
		pending.setPermissions("<Doc:FINSvcPermssn><Doc:MsgTp>103</Doc:MsgTp></Doc:FINSvcPermssn>");
		a.setPending(pending);
		// Adding the authorisation sets its generated id on this same object. With both current
		// and pending properties present, two type F property rows are written, as the count below
		// checks.
		db.addRmaObject(a);
		assertNotNull(a.getId());
		assertEquals(2, count("SELECT COUNT(*) FROM DNF_RMAP WHERE TYPE='F'"));

		Authorisation read = db.getAuthorisation(a.getId());
		assertEquals(AuthorisationProps.Status.ENABLED, read.getCurrent().getStatus());
		assertEquals(AuthorisationProps.Status.PENDING_DELETION, read.getPending().getStatus());
		assertEquals(PERMS, read.getCurrent().getPermissions());
		assertEquals("sig-1", read.getCurrent().getSignature());
		// The BIC is trimmed before comparing, since the stored value may come back padded.
		assertEquals("CORBANKB", read.getCorrespondentBic().getName().trim());

		a.getCurrent().setSignature("sig-2");
		db.updateRmaObject(a);
		assertEquals("sig-2", db.getAuthorisation(a.getId()).getCurrent().getSignature());
		// After the import flag is set, the imported date is visible through the lookup by own
		// BIC, correspondent, service and type, and not only through the lookup by id.
		db.updateRmaObjectImport(a, Boolean.TRUE);
		assertNotNull(db.getAuthorisation("OWNBANKA", "CORBANKB", "swift.fin", Authorisation.Type.TO_SND).getImportedDate());

		a.setLockUserId("alice");
		a.setLockSessionId("s1");
		db.updateRmaObjectUserLock(a);
		assertEquals("alice", db.getAuthorisation(a.getId()).getLockUserId());
		// lockAuthorisation runs inside an open transaction. A second beginTransaction while that
		// one is open must throw DatabaseException, and commitTransaction then ends the first.
		db.beginTransaction();
		db.lockAuthorisation(a.getId());
		assertThrows(DatabaseException.class, () -> db.beginTransaction());
		db.commitTransaction();

		// After deletion the lookup by id returns null, and DNF_RMRL must hold no rows at all.
		db.deleteRmaObject(a);
		assertNull(db.getAuthorisation(a.getId()));
		assertEquals(0, count("SELECT COUNT(*) FROM DNF_RMRL"));
	}

	@Test
	void unknownLobKeyOrLevelIsIgnored() throws Exception {
		Authorisation a = authorisation("CORBANKB", AuthorisationProps.Status.ENABLED);
		db.addRmaObject(a);
		// Inserts LOB rows directly, each holding one byte: one with key 9 and level C, and one
		// with key 2 and level X. The signature read back must stay sig-1, so the reader skips key
		// and level combinations it does not handle.
		try (Connection c = ds.getConnection()) {
			PreparedStatement ps = c.prepareStatement("INSERT INTO DNF_RMAL (RMDS_ID,KEY,LEVEL,VALUE) VALUES (?,?,?,X'41')");
			ps.setString(1, a.getId());
			ps.setInt(2, 9);
			ps.setString(3, "C");
			ps.execute();
			ps.setInt(2, 2);
			ps.setString(3, "X");
			ps.execute();
		}
		assertEquals("sig-1", db.getAuthorisation(a.getId()).getCurrent().getSignature());
	}

	@Test
	void answeredQueryFollowsItsAnswer() throws Exception {
		Query q = new Query();
		q.setOu("OU1");
		q.setOwnBic(new Bic("OWNBANKA"));
		q.setCorrespondentBic(new Bic("CORBANKB"));
		q.setService("swift.fin");
		q.setType(AbstractQueryAnswer.Type.RECEIVED);
		QueryProps qp = new QueryProps();
		qp.setText("May we send MT 202?");
		q.setProperties(qp);
		// The query is added first so that its generated id exists for the answer's queryId link.
		db.addRmaObject(q);

		Answer ans = new Answer();
		ans.setOu("OU1");
		ans.setOwnBic(new Bic("OWNBANKA"));
		ans.setCorrespondentBic(new Bic("CORBANKB"));
		ans.setService("swift.fin");
		ans.setType(AbstractQueryAnswer.Type.SENT);
		AnswerProps ap = new AnswerProps();
		ap.setQueryId(q.getId());
		ap.setText("Yes.");
		ans.setProperties(ap);
		db.addRmaObject(ans);

		// Adding an answer that points at the query moves the stored query's status to ANSWERED,
		// which is read back here.
		Query read = (Query) db.getQueryAnswer(q.getId());
		assertEquals("May we send MT 202?", read.getProperties().getText());
		assertEquals(QueryProps.Status.ANSWERED, read.getProperties().getStatus());
		List<Answer> answers = db.getAnswerList(q.getId());
		assertEquals(1, answers.size());
		assertEquals("Yes.", answers.get(0).getProperties().getText());
		// The query and the answer share own BIC, correspondent and service, so the combined list
		// holds both.
		assertEquals(2, db.getQueryAnswerList("OWNBANKA", "CORBANKB", "swift.fin").size());
	}

	@Test
	void pageOfAuthorisationsThroughFilterAndOuMap() throws Exception {
		db.addRmaObject(authorisation("CORBANKB", AuthorisationProps.Status.ENABLED));
		db.addRmaObject(authorisation("CORBANKC", AuthorisationProps.Status.REVOKED));
		db.addRmaObject(authorisation("OTHBANKD", AuthorisationProps.Status.ENABLED));

		List<Authorisation> page = new ArrayList<Authorisation>();
		// With no filter and PageInfo(2, 1), one row comes back and it is CORBANKC, the middle of
		// the three both in insertion order and in correspondent order.
		assertEquals(1, db.getAuthorisationList(page, 0, 10, null, ous, new PageInfo(2, 1)));
		assertEquals("CORBANKC", page.get(0).getCorrespondentBic().getName().trim());

		// AND filter: a correspondent matching COR* combined with status Enabled leaves only
		// CORBANKB, and the size call has to agree with the page.
		Filter filter = FilterUtilTest.filter("{\"op\":\"and\",\"criteria\":{\"corBic\":\"COR*\",\"authStatus\":[\"Enabled\"]}}");
		page.clear();
		db.getAuthorisationList(page, 0, 10, filter, ous, new PageInfo(1, 10));
		assertEquals(1, page.size());
		assertEquals("CORBANKB", page.get(0).getCorrespondentBic().getName().trim());
		assertEquals(1, db.getAuthorisationListSize(filter, ous));

		// OR filter: OTHBANKD matches the BIC pattern and CORBANKC matches Revoked, which gives 2.
		Filter or = FilterUtilTest.filter("{\"op\":\"or\",\"criteria\":{\"corBic\":\"OTH*\",\"authStatus\":[\"Revoked\"]}}");
		assertEquals(2, db.getAuthorisationListSize(or, ous));
		// An empty OU map gives zero rather than every row, and so does a map naming only OU2.
		assertEquals(0, db.getAuthorisationListSize(null, Collections.<String, List<String>>emptyMap()));
		assertEquals(0, db.getAuthorisationListSize(null, Collections.singletonMap("OU2", List.of("OWNBANKA"))));

		assertEquals(List.of("OU1"), db.getOuList(ous));
		assertEquals(List.of("OWNBANKA"), trim(db.getOwnBicList(ous)));
		assertEquals(List.of("swift.fin"), db.getServiceList(ous));
		List<String> cor = new ArrayList<String>();
		// COR* with Bic.Type.ALL lists the two COR correspondents, and the pattern leaves OTHBANKD
		// out.
		db.getCorBicList(cor, "COR*", Bic.Type.ALL, 0, 10, ous, false);
		assertEquals(List.of("CORBANKB", "CORBANKC"), trim(cor));
	}

	/**
	 * Copies each string with its padding stripped into a new list and leaves the input unchanged.
	 */
	static List<String> trim(List<String> list) {
		List<String> out = new ArrayList<String>();
		for (String s : list) {
			out.add(s.trim());
		}
		return out;
	}

	@Test
	void auditLogOfAuthorisationAndQuery() throws Exception {
		// An authorisation log record is written with a SIGNATURE update indicator. Reading by own
		// BIC, correspondent, service and type returns it with the action and the indicator set
		// intact.
		AuthorisationLogRecord ar = new AuthorisationLogRecord();
		ar.setOu("OU1");
		ar.setAction(AuthorisationAction.ENABLE);
		ar.setObject(AuthorisationActionObject.AUTHORISATION);
		ar.setUserId("alice");
		ar.setOwnBic("OWNBANKA");
		ar.setCorrespondentBic("CORBANKB");
		ar.setService("swift.fin");
		ar.setType(Authorisation.Type.TO_SND);
		AuthorisationProps props = new AuthorisationProps();
		props.setStatus(AuthorisationProps.Status.ENABLED);
		props.setSignature("sig-1");
		ar.setProperties(props);
		ar.setUpdateIndicatorSet(EnumSet.of(AuthorisationUpdateIndicator.SIGNATURE));
		db.addLogRecord(ar);
		List<AuthorisationLogRecord> log = db.getAuthorisationLogRecordList("OWNBANKA", "CORBANKB", "swift.fin", Authorisation.Type.TO_SND);
		assertEquals(1, log.size());
		assertEquals(AuthorisationAction.ENABLE, log.get(0).getAction());
		assertEquals(EnumSet.of(AuthorisationUpdateIndicator.SIGNATURE), log.get(0).getUpdateIndicatorSet());

		// Query/answer log records are keyed by the id given here, 7, and read back by that id; an
		// empty indicator set is passed.
		QueryAnswerLogRecord qr = new QueryAnswerLogRecord();
		qr.setId("7");
		qr.setOu("OU1");
		qr.setAction(QueryAnswerAction.CREATE);
		qr.setObject(QueryAnswerActionObject.QUERY);
		qr.setUserId("bob");
		qr.setType(AbstractQueryAnswer.Type.SENT);
		QueryProps qp = new QueryProps();
		qp.setText("text");
		qr.setProperties(qp);
		qr.setUpdateIndicatorSet(EnumSet.noneOf(com.ibm.dnf.rma.common.QueryAnswerUpdateIndicator.class));
		db.addLogRecord(qr);
		List<QueryAnswerLogRecord> qlog = db.getQueryAnswerLogRecordList("7");
		assertEquals(1, qlog.size());
		assertEquals(QueryAnswerActionObject.QUERY, qlog.get(0).getObject());
		assertEquals("text", qlog.get(0).getProperties().getText());
	}

	@Test
	void savedFiltersAsUserPreferences() throws Exception {
		// Adding a preference assigns its id. Two saved filters for the same user and type are
		// both listed, and the name pattern My* narrows the list to one.
		UserPreference p = new UserPreference();
		p.setUserId("alice");
		p.setType("rmaFilter");
		p.setName("My enabled");
		p.setValue("{\"op\":\"and\"}");
		db.addUserPreference(p);
		assertNotNull(p.getId());
		UserPreference other = new UserPreference();
		other.setUserId("alice");
		other.setType("rmaFilter");
		other.setName("Revoked");
		other.setValue("{}");
		db.addUserPreference(other);

		assertEquals(2, db.getUserPreferences("alice", "rmaFilter").size());
		List<UserPreference> mine = db.getUserPreferences("alice", "rmaFilter", "My*");
		assertEquals(1, mine.size());
		p.setDescription("changed");
		// Update, read by id, delete, and then a read by the same id returns null.
		db.updateUserPreference(p);
		assertEquals("changed", db.getUserPreference(p.getId()).getDescription());
		db.deleteUserPreference(p.getId());
		assertNull(db.getUserPreference(p.getId()));
	}
}
