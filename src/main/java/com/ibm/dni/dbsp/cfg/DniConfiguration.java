/*
 * Runs as database procedures that create, commit, approve, deploy, reject, modify, relate, delete
 * and reset CT, OU and COS configuration entries, along with their registrations and
 * access-control rows. Each public method binds its inputs by position to numbered statements of
 * SQLJ profile key 0, walks the cursor that comes back and issues follow-up statements row by row.
 * Results return through one-element arrays: a status that is 0 on success, and on an SQLException
 * the shared ERROR_CODE, the five-character SQL state and the vendor code. Private helpers build
 * 32-byte handles from the database clock and the static pendingStatus counter, unescape names and
 * parse hex keys.
 */
package com.ibm.dni.dbsp.cfg;

import com.ibm.dni.crypto.DniqCrypto;
import com.ibm.dni.crypto.DniqCryptoException;
import com.ibm.dni.crypto.DniqCryptoFactory;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;
import sqlj.runtime.ref.ResultSetIterImpl;

import unnamed.ConfigConstants;
import unnamed.ProfileKeys;

/**
 * Holds only static members, so callers never create an instance. ERROR_CODE, CODE_3097, CODE_3103
 * and the DATA_ tables and lengths used by addCO2OU are not declared here; they come in through
 * ConfigConstants. Statement numbers run from 0 to 176 in the order the methods appear, and each
 * number is registered at one call site, so a statement found in the profile can be traced back to
 * a single method here.
 */
public class DniConfiguration implements ConfigConstants
{

/**
 * Sequence number that buildRecord writes big-endian into bytes 1 and 2 of every handle and then
 * increments. Because it is a static short, every caller in the class loader shares one sequence,
 * and after 32767 it wraps to -32768. This counter is what still separates two handles built in
 * the same database microsecond from the same key bytes.
 */
static private short				                pendingStatus = 0 ;
/**
 * Status numbers 3157 and 3158 made public for callers. 3158 is also the literal that
 * rebuildAccessControl returns when an update in its second pass changes no row, and RETURN_CODE
 * further down holds the same value, so a caller testing any of the three sees the same number.
 */
public static final int ERROR_CODE_START = 3157;
public static final int ERROR_CODE_BASE = 3158;

  /**
   * Creates one CT entry unless an entry with the same unescaped name already exists. Statement 0
   * looks the name up, and a returned row sets code[0] to 3119 and entity_name[0] to the name, so
   * the insert is skipped. Otherwise statement 1 inserts a new 32-byte handle built from the hex
   * source, together with the name, user_string, digest and fixed texts. The method leaves only 0,
   * 3119 or ERROR_CODE in code[0]; exceptions other than SQLException are not caught here.
   */
  public static void createCT(
      String name
    , String digest
    , String source
    , String user_string
    , int[] code
    , String[] state
    , int[] database_error_code
    , String[] entity_name
      )
    {
  // ct stays null until statement 0 has produced a cursor. The catch block uses that null to
  // decide whether there is anything to close.
  CreateCursor ct = null;
  code[0] = 0;

	try {
    // unescapeString drops an escape character that stands before one of three listed characters
    // and keeps all other text unchanged. A null name stays null and is bound as null to both
    // statements.
    String conf_name = unescapeString(name);
    // entity_name[0] is overwritten with a progress text before each step, and the catch block
    // never touches it. After an SQL error the caller can therefore read which step was under way
    // when the error happened.
    entity_name[0] = LatestCTCursor.toString("");

    // Every statement in this class follows the same SQLJ runtime sequence. The method takes the
    // default connection context and its execution context, and reports a missing one through
    // RuntimeRefErrors. It then registers statement N of profile key 0, binds values, executes and
    // releases. All of it runs inside a block synchronized on the execution context, so two
    // threads sharing that context cannot interleave their bindings.
    ConnectionContext ctx = DefaultContext.getDefaultContext();
    if(ctx == null)
      RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ExecutionContext execCtx = ctx.getExecutionContext();
    if(execCtx == null)
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    synchronized(execCtx)
    {
      // Statement 0 takes the unescaped name as its single input. The cursor wraps the result set
      // together with the context's fetch size and row limit, so later reads follow those
      // settings.
      RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 0);
      try
      {
        stmt.setString(1, conf_name);
        ct = new CreateCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
      }
      finally
      {
        // releaseStatement sits in finally, so the registration is freed even when binding or
        // execution throws. The cursor that was already built stays open and is closed separately,
        // either further down or in the catch block.
        execCtx.releaseStatement();
      }
    }

    entity_name[0] = LatestCTCursor.toString("");
    // an existing entry with this name stops the create
    if (ct.next()) {
       // 3119 is the CT duplicate code. The insert below is guarded by code[0] == 0, so a clash
       // leaves the table untouched, and entity_name[0] names the entry that already exists.
       code[0] = 3119;
       entity_name[0] = conf_name;
    }
    if (code[0] == 0) {
       entity_name[0] = LatestCTCursor.toString("");
    }
    // Only the first row is examined, so further rows with the same name are never read. The
    // cursor is closed before the insert begins, which means the lookup and the insert never hold
    // the context at the same time.
    ct.close();

    if (code[0] == 0) {
      // hexToBytes skips the first two characters of source and turns the following character
      // pairs into a 24-byte array. buildRecord then runs its own clock query and returns 32
      // bytes: a zero byte, the two-byte pendingStatus value, five clock bytes and those 24 key
      // bytes. An SQL error inside buildRecord reaches the catch block below like any other.
      byte ba[] = buildRecord(hexToBytes(source));
      entity_name[0] = LatestCTCursor.toString("");

      ConnectionContext ctx1 = DefaultContext.getDefaultContext();
      if(ctx1 == null)
        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      ExecutionContext execCtx1 = ctx1.getExecutionContext();
      if(execCtx1 == null)
        RuntimeRefErrors.raise_NULL_EXEC_CTX();
      synchronized(execCtx1)
      {
        // Statement 1 receives ten values by position: handle, name, a LatestCTCursor text, a
        // literal, user_string, four literals and digest. Adding or moving a column means changing
        // this list and the profile statement together.
        RTStatement stmt = execCtx1.registerStatement(ctx1, ProfileKeys.getKey(0), 1);
        try
        {
          stmt.setBytes(1, ba);
          stmt.setString(2, conf_name);
          stmt.setString(3, LatestCTCursor.toString(""));
          stmt.setString(4, "");
          stmt.setString(5, user_string);
          stmt.setString(6, "");
          stmt.setString(7, "");
          stmt.setString(8, "");
          stmt.setString(9, "");
          stmt.setString(10, digest);
          execCtx1.executeUpdate();
        }
        finally
        {
          execCtx1.releaseStatement();
        }
      }
    }
  } catch(SQLException e) {
  	// Every SQLException ends here, whether it comes from the lookup, from the clock query inside
  	// buildRecord or from the insert. code[0] becomes ERROR_CODE, state[0] gets the first five
  	// characters of the SQL state and database_error_code[0] the vendor code. entity_name[0] keeps
  	// the last progress text.
  	code[0] = ERROR_CODE;
  	state[0] = e.getSQLState().substring(0,5);
	database_error_code[0] = e.getErrorCode();
  	try {
    	// The guard closes the cursor only when it exists and is still open, so a cursor already
    	// closed on the normal path is skipped. A failure while closing is dropped, which keeps
    	// the error details already stored.
    	if (ct != null && !ct.isClosed())
       		ct.close();
    } catch (Exception e5) {
	}
  }
}

  /**
   * COS counterpart of createCT with the same three steps. Statement 2 looks up the unescaped
   * name, and a returned row gives 3112 with the name in entity_name[0]. Otherwise statement 3
   * inserts the new handle. Statement 3 takes nine values, with user_string in the fourth slot and
   * digest last, one literal fewer than statement 1.
   */
  public static void createCOS(
      String name
    , String digest
    , String source
    , String user_string
    , int[] code
    , String[] state
    , int[] database_error_code
    , String[] entity_name
      )
    {
  // As in createCT, a null cursor here tells the catch block that statement 2 never completed.
  CreateCursor ct = null;
  code[0] = 0;

  try {
    String conf_name = unescapeString(name);
    entity_name[0] = LatestCTCursor.toString("");

    ConnectionContext ctx = DefaultContext.getDefaultContext();
    if(ctx == null)
      RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ExecutionContext execCtx = ctx.getExecutionContext();
    if(execCtx == null)
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    synchronized(execCtx)
    {
      // Statement 2 is bound with the unescaped name only. Its first row is enough to refuse the
      // create.
      RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 2);
      try
      {
        stmt.setString(1, conf_name);
        ct = new CreateCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
      }
      finally
      {
        execCtx.releaseStatement();
      }
    }

    entity_name[0] = LatestCTCursor.toString("");
    // an existing entry with this name stops the create
    if (ct.next()) {
       // 3112 is the COS duplicate code. The insert block below runs only while code[0] is still
       // 0, so it is skipped.
       code[0] = 3112;
       entity_name[0] = conf_name;
    }
    if (code[0] == 0) {
       entity_name[0] = LatestCTCursor.toString("");
    }
    // The lookup cursor is closed before any handle is built, so buildRecord's clock query never
    // overlaps it.
    ct.close();

    if (code[0] == 0) {
      // The handle is built exactly as in createCT. Every COS entry therefore receives a fresh
      // counter value and the current database clock, even when the source key repeats.
      byte ba[] = buildRecord(hexToBytes(source));
      entity_name[0] = LatestCTCursor.toString("");

      ConnectionContext ctx1 = DefaultContext.getDefaultContext();
      if(ctx1 == null)
        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      ExecutionContext execCtx1 = ctx1.getExecutionContext();
      if(execCtx1 == null)
        RuntimeRefErrors.raise_NULL_EXEC_CTX();
      synchronized(execCtx1)
      {
        // Statement 3 binds handle, name, a LatestCTCursor text, user_string, four literals and
        // digest, in that order.
        RTStatement stmt = execCtx1.registerStatement(ctx1, ProfileKeys.getKey(0), 3);
        try
        {
          stmt.setBytes(1, ba);
          stmt.setString(2, conf_name);
          stmt.setString(3, LatestCTCursor.toString(""));
          stmt.setString(4, user_string);
          stmt.setString(5, "");
          stmt.setString(6, "");
          stmt.setString(7, "");
          stmt.setString(8, "");
          stmt.setString(9, digest);
          execCtx1.executeUpdate();
        }
        finally
        {
          execCtx1.releaseStatement();
        }
      }
    }
  } catch(SQLException e) {
    // Same error mapping as createCT: ERROR_CODE, the five-character SQL state and the vendor
    // code, with the lookup cursor closed if it is still open.
    code[0] = ERROR_CODE;
    state[0] = e.getSQLState().substring(0,5);
	database_error_code[0] = e.getErrorCode();
    try {
      if (ct != null && !ct.isClosed())
       ct.close();
    } catch (Exception e5) {
	}
  }
}

  /**
   * Commits the pending CT rows selected for name on behalf of user_string. Rows come from
   * statement 4 with the unescaped name, or from statement 5 with the raw trimmed name and
   * user_string. Each row whose name column equals user_string, ignoring surrounding blanks, loses
   * its old registration handle and is updated through statement 6. The first row owned by someone
   * else stops the loop with 3057, and a query with no rows gives 3070.
   */
  public static void commitCT(
	String name
	, String user_string
	, int[] code
	, String[] state
	, int[] database_error_code
	, String[] entity_name
	  )
	{
    // matched counts the rows acted on. When code[0] is still 0, it is the only signal that
    // separates an empty result from a successful commit.
    int matched = 0;
    CommitCTCursor ct = null;
    String new_name = "";
    code[0] = 0;

	try {
      entity_name[0] = LatestCTCursor.toString("");
      // Surrounding blanks are removed before the escape check. A null name raises a
      // NullPointerException, which the SQLException handler does not catch.
      String hlp_entity = name.trim();
      String found_name;
      // unescapeChecked returns null when name contains a special character with an even number of
      // escape characters directly before it. Names without such a character are bound unescaped
      // to statement 4. The others go to statement 5 exactly as typed, and statement 5 also takes
      // user_string as its fourth value.
      if ((found_name = unescapeChecked(hlp_entity)) != null) {
        ConnectionContext ctx = DefaultContext.getDefaultContext();
        if(ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execCtx = ctx.getExecutionContext();
        if(execCtx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(execCtx)
        {
          // Statement 4 takes the unescaped name, a LatestCTCursor text and a literal. The rows it
          // returns expose a name, a data handle, a digest and a size.
          RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 4);
          try
          {
            stmt.setString(1, found_name);
            stmt.setString(2, LatestCTCursor.toString(""));
            stmt.setString(3, "");
            ct = new CommitCTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
          }
          finally
          {
            execCtx.releaseStatement();
          }
        }
      } else {
        ConnectionContext ctx = DefaultContext.getDefaultContext();
        if(ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execCtx = ctx.getExecutionContext();
        if(execCtx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(execCtx)
        {
          // Statement 5 receives the trimmed name without unescaping, so escape characters reach
          // the database unchanged on this path.
          RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 5);
          try
          {
            stmt.setString(1, hlp_entity);
            stmt.setString(2, LatestCTCursor.toString(""));
            stmt.setString(3, "");
            stmt.setString(4, user_string);
            ct = new CommitCTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
          }
          finally
          {
            execCtx.releaseStatement();
          }
        }
      }

      // Rows are handled in cursor order while the cursor stays open. The handle deletion and the
      // update for each row run as separate registered statements alongside the open result set.
      while (ct.next()) {
        // Both sides are trimmed before comparing, so an owner stored as "ABC  " matches a caller
        // passing "ABC". A difference in case still counts as a mismatch, because equals is
        // case-sensitive.
        if (ct.getName().trim().equals(user_string.trim())) {
          matched++;
          entity_name[0] = LatestCTCursor.toString("");
          // A null data handle means the row has no registration to remove. Otherwise deleteRecord
          // issues statement 165 and ignores one particular SQL state, rethrowing any other error
          // into the catch block below.
          if (ct.getData() != null) {
            entity_name[0] = LatestCTCursor.toString("");
            deleteRecord(ct.getData());
          }

          // Digest and size are read before statement 6 is registered, because they are the key
          // statement 6 uses to find the row it commits.
          byte dig[] = ct.getDigest();
          int digsize = ct.getSize();
          entity_name[0] = LatestCTCursor.toString("");
          ConnectionContext ctx = DefaultContext.getDefaultContext();
          if(ctx == null)
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          ExecutionContext execCtx = ctx.getExecutionContext();
          if(execCtx == null)
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          synchronized(execCtx)
          {
            // Statement 6 binds a LatestCTCursor text, the digest, the size and another
            // LatestCTCursor text. It therefore targets the row identified by that digest and size
            // pair.
            RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 6);
            try
            {
              stmt.setString(1, LatestCTCursor.toString(""));
              stmt.setBytes(2, dig);
              stmt.setInt(3, digsize);
              stmt.setString(4, LatestCTCursor.toString(""));
              execCtx.executeUpdate();
            }
            finally
            {
              execCtx.releaseStatement();
            }
          }
		} else {
           // 3057 reports a row owned by a different user, and entity_name[0] receives that owner.
           // Rows handled earlier in the loop keep their updates, because this method issues no
           // rollback.
           code[0] = 3057;
           entity_name[0] = ct.getName();
           break;
        }
      }//while_end

		// The progress text is refreshed only when no code was set. After 3057, entity_name[0]
		// still shows the foreign owner.
		if (code[0] == 0)
		   entity_name[0] = LatestCTCursor.toString("");

		// The cursor closes here only on the normal path. The catch block handles the case where
		// an error interrupted the loop.
		ct.close();

		// With no code set and no row matched, the cursor must have been empty, because a
		// non-matching first row would already have set 3057. That case is reported as 3070.
		if ((code[0]==0) && (matched==0))
		   code[0] = 3070;

  } catch(SQLException e) {
    code[0] = ERROR_CODE;
    state[0] = e.getSQLState().substring(0,5);
	database_error_code[0] = e.getErrorCode();
    try {
      if (ct != null && !ct.isClosed())
       ct.close();
    } catch (Exception e5) {
	}
	// After the SQL state has been stored, one particular state is turned back into 3070. That
	// error then reaches the caller as if nothing had been found, while state[0] and
	// database_error_code[0] still hold the details.
	if (state[0].equals(LatestCTCursor.toString("")))
	   code[0] = 3070;
  }
}

	  /**
	   * OU counterpart of commitCT with identical control flow. Statements 7 and 8 select the
	   * rows, statement 9 commits each one owned by user_string, a foreign owner stops the loop
	   * with 3055 and an empty result gives 3071.
	   */
	  public static void commitOU(
		String name
		, String user_string
		, int[] code
		, String[] state
		, int[] database_error_code
		, String[] entity_name
		  )
		{
	    // matched plays the same role as in commitCT: a zero after the loop, with code[0] still 0,
	    // becomes 3071.
	    int matched = 0;
	    CommitOUCursor ct = null;
	    String new_name = "";
	    code[0] = 0;

		try {
	      entity_name[0] = LatestCTCursor.toString("");
	      String hlp_entity = name.trim();
	      String found_name;
	      // The escape check chooses between statement 7 with the unescaped name and statement 8
	      // with the raw name, which also takes user_string as its fourth value.
	      if ((found_name = unescapeChecked(hlp_entity)) != null) {
	        ConnectionContext ctx = DefaultContext.getDefaultContext();
	        if(ctx == null)
	          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
	        ExecutionContext execCtx = ctx.getExecutionContext();
	        if(execCtx == null)
	          RuntimeRefErrors.raise_NULL_EXEC_CTX();
	        synchronized(execCtx)
	        {
	          RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 7);
	          try
	          {
	            stmt.setString(1, found_name);
	            stmt.setString(2, LatestCTCursor.toString(""));
	            stmt.setString(3, "");
	            ct = new CommitOUCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
	          }
	          finally
	          {
	            execCtx.releaseStatement();
	          }
	        }
	      } else {
	        ConnectionContext ctx = DefaultContext.getDefaultContext();
	        if(ctx == null)
	          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
	        ExecutionContext execCtx = ctx.getExecutionContext();
	        if(execCtx == null)
	          RuntimeRefErrors.raise_NULL_EXEC_CTX();
	        synchronized(execCtx)
	        {
	          RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 8);
	          try
	          {
	            stmt.setString(1, hlp_entity);
	            stmt.setString(2, LatestCTCursor.toString(""));
	            stmt.setString(3, "");
	            stmt.setString(4, user_string);
	            ct = new CommitOUCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
	          }
	          finally
	          {
	            execCtx.releaseStatement();
	          }
	        }
	      }

	      // Each row is compared with user_string after trimming. A match deletes the old handle
	      // and runs statement 9, and a mismatch ends the loop.
	      while (ct.next()) {
	        if (ct.getName().trim().equals(user_string.trim())) {
	          matched++;
	          entity_name[0] = LatestCTCursor.toString("");
	          // A null data column means there is no earlier registration to remove for this OU
	          // row.
	          if (ct.getData() != null) {
	            entity_name[0] = LatestCTCursor.toString("");
	            deleteRecord(ct.getData());
	          }

	          byte dig[] = ct.getDigest();
	          int digsize = ct.getSize();
	          entity_name[0] = LatestCTCursor.toString("");
	          ConnectionContext ctx = DefaultContext.getDefaultContext();
	          if(ctx == null)
	            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
	          ExecutionContext execCtx = ctx.getExecutionContext();
	          if(execCtx == null)
	            RuntimeRefErrors.raise_NULL_EXEC_CTX();
	          synchronized(execCtx)
	          {
	            RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 9);
	            try
	            {
	              stmt.setString(1, LatestCTCursor.toString(""));
	              stmt.setBytes(2, dig);
	              stmt.setInt(3, digsize);
	              stmt.setString(4, LatestCTCursor.toString(""));
	              execCtx.executeUpdate();
	            }
	            finally
	            {
	              execCtx.releaseStatement();
	            }
	          }
			} else {
	           // 3055 is the OU code for a row owned by another user. Rows committed earlier in
	           // this call stay committed.
	           code[0] = 3055;
	           entity_name[0] = ct.getName();
	           break;
	        }
	      }//while_end

			if (code[0] == 0)
			   entity_name[0] = LatestCTCursor.toString("");

			ct.close();

			// An empty cursor is reported as 3071, but only when no other code was set.
			if ((code[0]==0) && (matched==0))
			   code[0] = 3071;

	  } catch(SQLException e) {
	    code[0] = ERROR_CODE;
	    state[0] = e.getSQLState().substring(0,5);
		database_error_code[0] = e.getErrorCode();
	    try {
	      if (ct != null && !ct.isClosed())
	       ct.close();
	    } catch (Exception e5) {
		}
		// As in commitCT, one SQL state is reported as the not-found code 3071 instead of
		// ERROR_CODE.
		if (state[0].equals(LatestCTCursor.toString("")))
		   code[0] = 3071;
	  }
	}

	  /**
	   * COS counterpart of commitCT. Statements 10 and 11 select the pending rows and statement 12
	   * commits each row owned by user_string. Another owner stops the loop with 3049, and an
	   * empty result gives 3073, as does the one SQL state mapped in the catch block.
	   */
	  public static void commitCOS(
		String name
		, String user_string
		, int[] code
		, String[] state
		, int[] database_error_code
		, String[] entity_name
		  )
		{
	    int matched = 0;
	    CommitCOSCursor ct = null;
	    String new_name = "";
	    code[0] = 0;

		try {
	      entity_name[0] = LatestCTCursor.toString("");
	      String hlp_entity = name.trim();
	      String found_name;
	      // Statement 10 receives the unescaped name. Statement 11 receives the raw trimmed name
	      // plus user_string as its fourth value.
	      if ((found_name = unescapeChecked(hlp_entity)) != null) {
	        ConnectionContext ctx = DefaultContext.getDefaultContext();
	        if(ctx == null)
	          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
	        ExecutionContext execCtx = ctx.getExecutionContext();
	        if(execCtx == null)
	          RuntimeRefErrors.raise_NULL_EXEC_CTX();
	        synchronized(execCtx)
	        {
	          RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 10);
	          try
	          {
	            stmt.setString(1, found_name);
	            stmt.setString(2, LatestCTCursor.toString(""));
	            stmt.setString(3, "");
	            ct = new CommitCOSCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
	          }
	          finally
	          {
	            execCtx.releaseStatement();
	          }
	        }
	      } else {
	        ConnectionContext ctx = DefaultContext.getDefaultContext();
	        if(ctx == null)
	          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
	        ExecutionContext execCtx = ctx.getExecutionContext();
	        if(execCtx == null)
	          RuntimeRefErrors.raise_NULL_EXEC_CTX();
	        synchronized(execCtx)
	        {
	          RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 11);
	          try
	          {
	            stmt.setString(1, hlp_entity);
	            stmt.setString(2, LatestCTCursor.toString(""));
	            stmt.setString(3, "");
	            stmt.setString(4, user_string);
	            ct = new CommitCOSCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
	          }
	          finally
	          {
	            execCtx.releaseStatement();
	          }
	        }
	      }

	      // The loop matches commitCT: a trimmed owner comparison, handle removal when a handle is
	      // present, then statement 12 keyed by digest and size.
	      while (ct.next()) {
	        if (ct.getName().trim().equals(user_string.trim())) {
	          matched++;
	          entity_name[0] = LatestCTCursor.toString("");
	          if (ct.getData() != null) {
	            entity_name[0] = LatestCTCursor.toString("");
	            deleteRecord(ct.getData());
	          }

	          byte dig[] = ct.getDigest();
	          int digsize = ct.getSize();
	          entity_name[0] = LatestCTCursor.toString("");
	          ConnectionContext ctx = DefaultContext.getDefaultContext();
	          if(ctx == null)
	            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
	          ExecutionContext execCtx = ctx.getExecutionContext();
	          if(execCtx == null)
	            RuntimeRefErrors.raise_NULL_EXEC_CTX();
	          synchronized(execCtx)
	          {
	            // Statement 12 binds the same four values as statement 6, in the same order.
	            RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 12);
	            try
	            {
	              stmt.setString(1, LatestCTCursor.toString(""));
	              stmt.setBytes(2, dig);
	              stmt.setInt(3, digsize);
	              stmt.setString(4, LatestCTCursor.toString(""));
	              execCtx.executeUpdate();
	            }
	            finally
	            {
	              execCtx.releaseStatement();
	            }
	          }
			} else {
	           // 3049 identifies a COS row owned by another user, and entity_name[0] reports that
	           // owner's name.
	           code[0] = 3049;
	           entity_name[0] = ct.getName();
	           break;
	        }
	      }//while_end

			if (code[0] == 0)
			   entity_name[0] = LatestCTCursor.toString("");

			ct.close();

			// 3073 marks a COS commit that found no row at all.
			if ((code[0]==0) && (matched==0))
			   code[0] = 3073;

	  } catch(SQLException e) {
	    code[0] = ERROR_CODE;
	    state[0] = e.getSQLState().substring(0,5);
		database_error_code[0] = e.getErrorCode();
	    try {
	      if (ct != null && !ct.isClosed())
	       ct.close();
	    } catch (Exception e5) {
		}
		// This mapping also turns one SQL state into 3073, which keeps it consistent with the
		// empty-result case.
		if (state[0].equals(LatestCTCursor.toString("")))
		   code[0] = 3073;
	  }
	}


    public static final int RETURN_CODE = 3158;

    /*
     * Results are passed back through the one-element arrays: sqlCode gets the
     * return code, sqlState and nativeError describe a failed SQL call.
     */
    public static void approveCT(String deployId, String referenceStr,
            String auditorStr, int[] sqlCode, String[] sqlState,
            int[] nativeError, String[] errorMsg) {
        // Approves the pending CT rows for deployId. Statement 13 (unescaped id) or statement 14
        // (raw id plus auditor) selects the rows. Each row has its old handle deleted, is copied
        // through statement 15 with referenceStr, and is then updated through statement 16 by key
        // and revision. When auditorStr differs from the fixed literal and a row's first text
        // column equals referenceStr, the loop stops with 3043. If nothing was approved, the code
        // is 3074.
        Object ce = null;
        int referenceInt = 0;
        String referenceDB = "";
        String currentTimeStr = "";
        String newCurrentTimeStr = "";
        String tmp = "";
        String auditor = "";
        String referenceToInsert = "";
        int count = 0;
        ApproveDeployCTCursor sqlCTApprove = null;
        String tableKey="";
        sqlCode[0] = 0;
        try {
            // When auditorStr differs from the fixed literal, auditor takes the value of
            // referenceStr. Only statement 14 binds auditor, as its fourth value; statement 13
            // does not use it.
            if (!auditorStr.equals("")) auditor = referenceStr;
            errorMsg[0] = LatestCTCursor.toString("");
            // deployId is trimmed in place, so the escape check and whichever statement runs both
            // see the trimmed text.
            deployId = deployId.trim();
            if ( (tableKey = unescapeChecked(deployId)) != null) {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    // Statement 13 takes the unescaped id, followed by a literal and a
                    // LatestCTCursor text.
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 13);
                    try
                    {
                        stmt.setString(1, tableKey);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        sqlCTApprove = new ApproveDeployCTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            } else {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    // Statement 14 takes the raw id, the same two texts and auditor.
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 14);
                    try
                    {
                        stmt.setString(1, deployId);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        stmt.setString(4, auditor);
                        sqlCTApprove = new ApproveDeployCTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            }
            // Rows are processed in cursor order. A stop on 3043 leaves the rows approved before
            // it in place, since nothing is rolled back here.
            while (sqlCTApprove.next()) {
                // with an auditor given, an entry of the same reference stops the approval
                if ( (!auditorStr.equals("")) && (sqlCTApprove.textColumn1().trim().
                equals(referenceStr.trim()))) {
                    // 3043 is set and the loop is left before count is raised, so this row is
                    // neither counted nor copied.
                    sqlCode[0] = 3043;
                    break;
                }
                // count is checked after the loop: zero, with no other code set, gives 3074.
                count++;
                errorMsg[0] = LatestCTCursor.toString("");
                // All columns of the row are read into locals before any further statement is
                // registered. These locals feed statements 15 and 16 below.
                byte[] config = sqlCTApprove.bytesColumn1();
                int sqlRev = sqlCTApprove.intColumn();
                String loadType = sqlCTApprove.textColumn2();
                String groupName = sqlCTApprove.textColumn3();
                String previous = sqlCTApprove.textColumn4();
                String configName = sqlCTApprove.textColumn5();
                String description = sqlCTApprove.textColumn6();
                String group = sqlCTApprove.textColumn7();
                // The second bytes column holds the row's old registration handle. It is removed
                // before the copy, so the approved row no longer points to it.
                if (sqlCTApprove.bytesColumn2() != null) {
                    deleteRecord(sqlCTApprove.bytesColumn2());
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    // Statement 15 gets eleven values in order: key bytes, load type, revision, a
                    // LatestCTCursor text, group name, referenceStr, configuration name, a
                    // literal, group, description and previous.
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 15);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setString(2, loadType);
                        stmt.setInt(3, sqlRev);
                        stmt.setString(4, LatestCTCursor.toString(""));
                        stmt.setString(5, groupName);
                        stmt.setString(6, referenceStr);
                        stmt.setString(7, configName);
                        stmt.setString(8, "");
                        stmt.setString(9, group);
                        stmt.setString(10, description);
                        stmt.setString(11, previous);
                        execCtx.executeUpdate();
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx1 = DefaultContext.getDefaultContext();
                if (connCtx1 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx1 = connCtx1.getExecutionContext();
                if (execCtx1 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx1)
                {
                    // Statement 16 then targets the same key bytes and revision with one
                    // LatestCTCursor text. It runs after statement 15, and both address the row by
                    // that same pair.
                    RTStatement stmt = execCtx1.registerStatement(connCtx1, ProfileKeys.getKey(0), 16);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setInt(2, sqlRev);
                        stmt.setString(3, LatestCTCursor.toString(""));
                        execCtx1.executeUpdate();
                    }
                    finally
                    {
                        execCtx1.releaseStatement();
                    }
                }
            }
            // The progress text is refreshed only on success, so after 3043 errorMsg[0] keeps the
            // text of the step that preceded the stop.
            if (sqlCode[0] == 0) errorMsg[0] = LatestCTCursor.toString("");

            sqlCTApprove.close();

            // Returns early with 3074 when the cursor gave no row; errorMsg[0] keeps the text set
            // just before.
            if ( (sqlCode[0] == 0) && (count == 0)) {
                sqlCode[0] = 3074;
                return;
            }

        } catch (SQLException e) {
            // SQL errors map to ERROR_CODE, with the five-character SQL state in sqlState[0] and
            // the vendor code in nativeError[0]. The approve cursor is closed if it is still open.
            sqlCode[0] = ERROR_CODE;
            sqlState[0] = e.getSQLState().substring(0, 5);
            nativeError[0] = e.getErrorCode();
            try {
                if ( (sqlCTApprove != null) && (!sqlCTApprove.isClosed())) {
                    sqlCTApprove.close();
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * OU counterpart of approveCT. Statement 17 or 18 selects the rows, statement 19 copies each
     * row with referenceStr, user name, detail, OU name and group, and statement 20 updates it by
     * key and revision. A row whose first text column equals referenceStr, while auditorStr
     * differs from the fixed literal, stops the loop with 3041. Nothing approved gives 3075.
     */
    public static void approveOU(String deployId, String referenceStr,
            String auditorStr, int[] sqlCode, String[] sqlState,
            int[] nativeError, String[] errorMsg) {
        Object ce = null;
        int referenceInt = 0;
        String referenceDB = "";
        String currentTimeStr = "";
        String newCurrentTimeStr = "";
        String tmp = "";
        String auditor = "";
        String referenceToInsert = "";
        int count = 0;
        ApproveDeployOUCursor sqlOUApprove = null;
        String tableKey="";
        sqlCode[0] = 0;
        try {
            // As in approveCT, auditor takes referenceStr when auditorStr differs from the fixed
            // literal, and only statement 18 binds it.
            if (!auditorStr.equals("")) auditor = referenceStr;
            errorMsg[0] = LatestCTCursor.toString("");
            deployId = deployId.trim();
            if ( (tableKey = unescapeChecked(deployId)) != null) {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 17);
                    try
                    {
                        stmt.setString(1, tableKey);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        sqlOUApprove = new ApproveDeployOUCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            } else {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    // Statement 18 receives the raw trimmed id, a literal, a LatestCTCursor text
                    // and auditor.
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 18);
                    try
                    {
                        stmt.setString(1, deployId);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        stmt.setString(4, auditor);
                        sqlOUApprove = new ApproveDeployOUCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            }

            // Each row is handled while the select cursor stays open. The loop ends early only on
            // the 3041 check.
            while (sqlOUApprove.next()) {
                // with an auditor given, an entry of the same reference stops the approval
                if ( (!auditorStr.equals("")) && (sqlOUApprove.textColumn1().trim().
                                                  equals(referenceStr.trim()))) {
                    // The 3041 row is neither counted nor copied, and rows already approved in
                    // this call keep their changes.
                    sqlCode[0] = 3041;
                    break;
                }
                count++;
                errorMsg[0] = LatestCTCursor.toString("");
                byte[] config = sqlOUApprove.bytesColumn1();
                int sqlRev = sqlOUApprove.intColumn();
                String loadType = sqlOUApprove.textColumn2();
                String groupName = sqlOUApprove.textColumn3();
                String userName = sqlOUApprove.textColumn4();
                String ouname = sqlOUApprove.textColumn5();
                String detail = sqlOUApprove.textColumn6();
                if (sqlOUApprove.bytesColumn2() != null) {
                    deleteRecord(sqlOUApprove.bytesColumn2());
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    // Statement 19 binds ten values: key bytes, load type, revision, a
                    // LatestCTCursor text, referenceStr, user name, a literal, detail, OU name and
                    // group name.
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 19);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setString(2, loadType);
                        stmt.setInt(3, sqlRev);
                        stmt.setString(4, LatestCTCursor.toString(""));
                        stmt.setString(5, referenceStr);
                        stmt.setString(6, userName);
                        stmt.setString(7, "");
                        stmt.setString(8, detail);
                        stmt.setString(9, ouname);
                        stmt.setString(10, groupName);
                        execCtx.executeUpdate();
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx1 = DefaultContext.getDefaultContext();
                if (connCtx1 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx1 = connCtx1.getExecutionContext();
                if (execCtx1 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx1)
                {
                    // Statement 20 addresses the row by key bytes and revision, the same pair that
                    // statement 19 copied.
                    RTStatement stmt = execCtx1.registerStatement(connCtx1, ProfileKeys.getKey(0), 20);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setInt(2, sqlRev);
                        stmt.setString(3, LatestCTCursor.toString(""));
                        execCtx1.executeUpdate();
                    }
                    finally
                    {
                        execCtx1.releaseStatement();
                    }
                }
            }
            if (sqlCode[0] == 0) errorMsg[0] = LatestCTCursor.toString("");

            sqlOUApprove.close();

            // 3075 is the OU code for an approval that found no row.
            if ( (sqlCode[0] == 0) && (count == 0)) {
                sqlCode[0] = 3075;
                return;
            }

        } catch (SQLException e) {
            // Error mapping matches approveCT, with the OU cursor closed if it is still open.
            sqlCode[0] = ERROR_CODE;
            sqlState[0] = e.getSQLState().substring(0, 5);
            nativeError[0] = e.getErrorCode();
            try {
                if ( (sqlOUApprove != null) && (!sqlOUApprove.isClosed())) {
                    sqlOUApprove.close();
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * COS counterpart of approveCT. Statement 21 or 22 selects the rows, statement 23 copies each
     * row with referenceStr, user name, detail, COS name and group, and statement 24 updates it by
     * key and revision. The reference check stops the loop with 3036, and an empty result gives
     * 3077.
     */
    public static void approveCOS(String deployId, String referenceStr,
            String auditorStr, int[] sqlCode, String[] sqlState,
            int[] nativeError, String[] errorMsg) {
        Object ce = null;
        int referenceInt = 0;
        String referenceDB = "";
        String currentTimeStr = "";
        String newCurrentTimeStr = "";
        String tmp = "";
        String auditor = "";
        String referenceToInsert = "";
        int count = 0;
        ApproveDeployCOSCursor sqlCOSApprove = null;
        String tableKey="";
        sqlCode[0] = 0;
        try {
            if (!auditorStr.equals("")) auditor = referenceStr;
            errorMsg[0] = LatestCTCursor.toString("");
            deployId = deployId.trim();
            // The unescaped id goes to statement 21. A name that unescapeChecked rejects goes to
            // statement 22 as typed, together with auditor.
            if ( (tableKey = unescapeChecked(deployId)) != null) {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 21);
                    try
                    {
                        stmt.setString(1, tableKey);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        sqlCOSApprove = new ApproveDeployCOSCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }

            } else {
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 22);
                    try
                    {
                        stmt.setString(1, deployId);
                        stmt.setString(2, "");
                        stmt.setString(3, LatestCTCursor.toString(""));
                        stmt.setString(4, auditor);
                        sqlCOSApprove = new ApproveDeployCOSCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
            }

            // The COS loop keeps the same order as the CT and OU versions: check the reference,
            // count, delete the old handle, copy, then update.
            while (sqlCOSApprove.next()) {
                // with an auditor given, an entry of the same reference stops the approval
                if ( (!auditorStr.equals("")) && (sqlCOSApprove.textColumn1().trim().
                                                  equals(referenceStr.trim()))) {
                    // 3036 is the COS code for the reference stop. As in the other approve
                    // routines, earlier rows stay approved.
                    sqlCode[0] = 3036;
                    break;
                }
                count++;
                errorMsg[0] = LatestCTCursor.toString("");
                byte[] config = sqlCOSApprove.bytesColumn1();
                int sqlRev = sqlCOSApprove.intColumn();
                String loadType = sqlCOSApprove.textColumn2();
                String groupName = sqlCOSApprove.textColumn3();
                String userName = sqlCOSApprove.textColumn4();
                String cosName = sqlCOSApprove.textColumn5();
                String detail = sqlCOSApprove.textColumn6();
                if (sqlCOSApprove.bytesColumn2() != null) {
                    deleteRecord(sqlCOSApprove.bytesColumn2());
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx = DefaultContext.getDefaultContext();
                if (connCtx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx = connCtx.getExecutionContext();
                if (execCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx)
                {
                    // Statement 23 uses the same ten-value layout as statement 19, with the COS
                    // name in place of the OU name.
                    RTStatement stmt = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 23);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setString(2, loadType);
                        stmt.setInt(3, sqlRev);
                        stmt.setString(4, LatestCTCursor.toString(""));
                        stmt.setString(5, referenceStr);
                        stmt.setString(6, userName);
                        stmt.setString(7, "");
                        stmt.setString(8, detail);
                        stmt.setString(9, cosName);
                        stmt.setString(10, groupName);
                        execCtx.executeUpdate();
                    }
                    finally
                    {
                        execCtx.releaseStatement();
                    }
                }
                errorMsg[0] = LatestCTCursor.toString("");
                ConnectionContext connCtx1 = DefaultContext.getDefaultContext();
                if (connCtx1 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext execCtx1 = connCtx1.getExecutionContext();
                if (execCtx1 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

                synchronized (execCtx1)
                {
                    // Statement 24 follows statement 23 for the same key bytes and revision.
                    RTStatement stmt = execCtx1.registerStatement(connCtx1, ProfileKeys.getKey(0), 24);
                    try
                    {
                        stmt.setBytes(1, config);
                        stmt.setInt(2, sqlRev);
                        stmt.setString(3, LatestCTCursor.toString(""));
                        execCtx1.executeUpdate();
                    }
                    finally
                    {
                        execCtx1.releaseStatement();
                    }
                }
            }
            if (sqlCode[0] == 0) errorMsg[0] = LatestCTCursor.toString("");

            sqlCOSApprove.close();

            // 3077 reports a COS approval that found nothing.
            if ( (sqlCode[0] == 0) && (count == 0)) {
                sqlCode[0] = 3077;
                return;
            }

        } catch (SQLException e) {
            // SQL errors map to ERROR_CODE and the state details, and the COS cursor is closed if
            // it is still open.
            sqlCode[0] = ERROR_CODE;
            sqlState[0] = e.getSQLState().substring(0, 5);
            nativeError[0] = e.getErrorCode();
            try {
                if ( (sqlCOSApprove != null) && (!sqlCOSApprove.isClosed())) {
                    sqlCOSApprove.close();
                }
            } catch (Exception ignored) {}
        }
    }



  /**
   * Deploys the approved CT rows for name. Statement 25 (unescaped name) or statement 26 (raw
   * name) selects rows using filter. For each row the old handle is deleted, statement 27 writes
   * the row carrying user, statement 28 updates it by key and revision, and for a revision above 1
   * statement 29 addresses the previous revision. Rows whose original revision is 3 or more then
   * have their access records refreshed. An empty result gives 3078.
   */
  public static void deployCT(String name, String user, String option, int[] returnCode, String[] sqlState, int[] sqlCode, String[] progress) {
    Object rowData = null;
    int rowStatus = 0;
    String ownerName = "";
    String typeName = "";
    String stateName = "";
    String labelName = "";
    // filter is bound as the fourth value of statement 25 or 26, so both selections use the same
    // text.
    String filter = LatestCTCursor.toString("");
    String creatorName = "";
    String remarkName = "";
    String locationName = "";
    int rowCount = 0;
    ApproveDeployCTCursor cursor = null;
    String message = "";
    // returnCode[0] is cleared first. Later it holds the last result of refreshAccessRecords, 3078
    // or ERROR_CODE.
    returnCode[0] = 0;
    try {
      if (option.equals("")) {
        filter = LatestCTCursor.toString("");
      }
      progress[0] = LatestCTCursor.toString("");
      String trimmedName = name.trim();
      String unescapedName;
      // A name that passes unescapeChecked is bound unescaped to statement 25. A name containing
      // an unescaped special character goes to statement 26 as typed. Both statements take the
      // same four values.
      if ((unescapedName = unescapeChecked(trimmedName)) != null) {
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 25);
          try {
            statement.setString(1, unescapedName);
            statement.setString(2, "");
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, filter);
            cursor = new ApproveDeployCTCursor(executionContext.executeQuery(),
                executionContext.getFetchSize(), executionContext.getMaxRows());
          } finally {
            executionContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 26);
          try {
            statement.setString(1, trimmedName);
            statement.setString(2, "");
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, filter);
            cursor = new ApproveDeployCTCursor(executionContext.executeQuery(),
                executionContext.getFetchSize(), executionContext.getMaxRows());
          } finally {
            executionContext.releaseStatement();
          }
        }
      }
      // rowCount is raised before any work on the row. Any selected row, even one where the
      // refresh later stops the loop, therefore prevents the 3078 code.
      while (cursor.next()) {
        rowCount++;
        progress[0] = LatestCTCursor.toString("");
        // The row's columns are copied into locals first, because deleteRecord and the three
        // writes below each register their own statements.
        byte[] recordId = cursor.bytesColumn1();
        int version = cursor.intColumn();
        String recordName = cursor.textColumn1();
        String owner = cursor.textColumn2();
        String remark = cursor.textColumn4();
        String category = cursor.textColumn5();
        String state = cursor.textColumn6();
        String location = cursor.textColumn7();
        // A non-null second bytes column is the row's old registration handle. Deleting it first
        // keeps the deployed row from pointing to it.
        if (cursor.bytesColumn2() != null) {
          deleteRecord(cursor.bytesColumn2());
        }
        // stateMarker is null when state equals the fixed literal and a literal text otherwise.
        // For such rows statement 27 stores SQL NULL in that column.
        String stateMarker = !state.equals("") ? "" : null;
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          // Statement 27 takes eleven values: key bytes, record name, revision, a LatestCTCursor
          // text, owner, user, category, stateMarker, location, state and remark.
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 27);
          try {
            statement.setBytes(1, recordId);
            statement.setString(2, recordName);
            statement.setInt(3, version);
            statement.setString(4, LatestCTCursor.toString(""));
            statement.setString(5, owner);
            statement.setString(6, user);
            statement.setString(7, category);
            statement.setString(8, stateMarker);
            statement.setString(9, location);
            statement.setString(10, state);
            statement.setString(11, remark);
            executionContext.executeUpdate();
          } finally {
            executionContext.releaseStatement();
          }
        }
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
        if (defaultContext1 == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
        if (executionContext1 == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext1) {
          // Statement 28 addresses the row by key bytes and revision with two LatestCTCursor
          // texts, after statement 27 has written it.
          RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 28);
          try {
            statement.setBytes(1, recordId);
            statement.setInt(2, version);
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, LatestCTCursor.toString(""));
            executionContext1.executeUpdate();
          } finally {
            executionContext1.releaseStatement();
          }
        }
        // For a revision above 1, version is lowered by one and statement 29 addresses the
        // preceding revision with a literal. For example, revision 4 leads to statement 29 on
        // revision 3.
        if (version > 1) {
          version--;
          ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
          if (defaultContext2 == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
          if (executionContext2 == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized (executionContext2) {
            RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 29);
            try {
              statement.setBytes(1, recordId);
              statement.setInt(2, version);
              statement.setString(3, "");
              executionContext2.executeUpdate();
            } finally {
              executionContext2.releaseStatement();
            }
          }
        }
        // version has already been lowered, so the refresh below runs only when the original
        // revision was 3 or more. Revision 1 stays 1 and revision 2 becomes 1, and both skip to
        // the next row; revision 3 becomes 2 and goes on to the refresh.
        if (version <= 1) {
          continue;
        }
        try {
          // The delete flag is true when state equals the fixed literal, and refreshAccessRecords
          // then only removes the records of the handle. Otherwise it rewrites the records found
          // for recordName so they carry this handle.
          returnCode[0] = refreshAccessRecords(state.equals(""), recordId, recordName, progress);
          if (returnCode[0] == 0) {
            // A zero result moves on to the next row, and returnCode[0] keeps that zero.
            continue;
          }
        } catch (SQLException e) {
          // An SQL error from the refresh is passed over and the loop continues with the next row.
          // returnCode[0] keeps whatever it held before the call.
          continue;
        }
        // A non-zero refresh result ends the loop, leaving that code in returnCode[0].
        break;
      }
      if (returnCode[0] == 0) {
        progress[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // rowCount is tested regardless of returnCode[0], so an empty selection always reports 3078.
      if (rowCount == 0) {
        returnCode[0] = 3078;
        progress[0] = LatestCTCursor.toString("");
      }
      return;
    } catch (SQLException e) {
      // Errors from the select, the writes or deleteRecord land here, and the cursor is closed if
      // it is still open. Errors raised inside refreshAccessRecords were already absorbed by the
      // inner catch.
      returnCode[0] = ERROR_CODE;
      sqlState[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      } catch (Exception closeError) {}
    }
  }

  /**
   * Deploys the approved OU rows for name through statement 30 or 31. For each row, statement 32
   * runs first, then the old handle is deleted, statement 33 writes the row with user, statement
   * 34 updates it by key and revision, statement 35 touches the previous revision when the
   * revision is above 1, and rebuildAccessControl runs for the record name. When the last rebuild
   * returned 0 and rows existed, statement 36 follows. No rows give 3079.
   */
  public static void deployOU(String name, String user, String option, int[] returnCode, String[] sqlState, int[] sqlCode, String[] progress) {
    Object rowData = null;
    int rowStatus = 0;
    String ownerName = "";
    String typeName = "";
    String stateName = "";
    String filter = LatestCTCursor.toString("");
    String creatorName = "";
    String remarkName = "";
    String locationName = "";
    int rowCount = 0;
    ApproveDeployOUCursor cursor = null;
    String message = "";
    returnCode[0] = 0;
    try {
      if (option.equals("")) {
        filter = LatestCTCursor.toString("");
      }
      progress[0] = LatestCTCursor.toString("");
      String trimmedName = name.trim();
      String unescapedName;
      // Same branch rule as deployCT: the unescaped name goes to statement 30, and a name with an
      // unescaped special character goes to statement 31 as typed.
      if ((unescapedName = unescapeChecked(trimmedName)) != null) {
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 30);
          try {
            statement.setString(1, unescapedName);
            statement.setString(2, "");
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, filter);
            cursor = new ApproveDeployOUCursor(executionContext.executeQuery(),
                executionContext.getFetchSize(), executionContext.getMaxRows());
          } finally {
            executionContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 31);
          try {
            statement.setString(1, trimmedName);
            statement.setString(2, "");
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, filter);
            cursor = new ApproveDeployOUCursor(executionContext.executeQuery(),
                executionContext.getFetchSize(), executionContext.getMaxRows());
          } finally {
            executionContext.releaseStatement();
          }
        }
      }
      // rowCount is raised first, so any selected row prevents the 3079 code at the end.
      while (cursor.next()) {
        rowCount++;
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          // Statement 32 runs once per row before the row's columns are read. It binds four
          // LatestCTCursor texts and no values from the row.
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 32);
          try {
            statement.setString(1, LatestCTCursor.toString(""));
            statement.setString(2, LatestCTCursor.toString(""));
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, LatestCTCursor.toString(""));
            executionContext.executeUpdate();
          } finally {
            executionContext.releaseStatement();
          }
        }
        progress[0] = LatestCTCursor.toString("");
        // Column positions differ from deployCT: here category, state and location come from text
        // columns 4, 5 and 6.
        byte[] recordId = cursor.bytesColumn1();
        int version = cursor.intColumn();
        String recordName = cursor.textColumn1();
        String owner = cursor.textColumn2();
        String category = cursor.textColumn4();
        String state = cursor.textColumn5();
        String location = cursor.textColumn6();
        // A non-null second bytes column is the previous handle, deleted before the row is
        // rewritten.
        if (cursor.bytesColumn2() != null) {
          deleteRecord(cursor.bytesColumn2());
        }
        // stateMarker is null when state equals the fixed literal, so statement 33 stores SQL NULL
        // for such rows.
        String stateMarker = !state.equals("") ? "" : null;
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
        if (defaultContext1 == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
        if (executionContext1 == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext1) {
          // Statement 33 binds ten values: key bytes, record name, revision, a LatestCTCursor
          // text, user, category, stateMarker, location, state and owner.
          RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 33);
          try {
            statement.setBytes(1, recordId);
            statement.setString(2, recordName);
            statement.setInt(3, version);
            statement.setString(4, LatestCTCursor.toString(""));
            statement.setString(5, user);
            statement.setString(6, category);
            statement.setString(7, stateMarker);
            statement.setString(8, location);
            statement.setString(9, state);
            statement.setString(10, owner);
            executionContext1.executeUpdate();
          } finally {
            executionContext1.releaseStatement();
          }
        }
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
        if (defaultContext2 == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
        if (executionContext2 == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext2) {
          // Statement 34 addresses the row by key bytes and revision with two LatestCTCursor
          // texts.
          RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 34);
          try {
            statement.setBytes(1, recordId);
            statement.setInt(2, version);
            statement.setString(3, LatestCTCursor.toString(""));
            statement.setString(4, LatestCTCursor.toString(""));
            executionContext2.executeUpdate();
          } finally {
            executionContext2.releaseStatement();
          }
        }
        // As in deployCT, a revision above 1 is lowered and statement 35 addresses the preceding
        // revision. Revision 2 gives statement 35 on revision 1.
        if (version > 1) {
          version--;
          ConnectionContext defaultContext3 = DefaultContext.getDefaultContext();
          if (defaultContext3 == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext executionContext3 = defaultContext3.getExecutionContext();
          if (executionContext3 == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized (executionContext3) {
            RTStatement statement = executionContext3.registerStatement(defaultContext3, ProfileKeys.getKey(0), 35);
            try {
              statement.setBytes(1, recordId);
              statement.setInt(2, version);
              statement.setString(3, "");
              executionContext3.executeUpdate();
            } finally {
              executionContext3.releaseStatement();
            }
          }
        }
        // Each row overwrites returnCode[0] with the rebuild result, 0 or 3158, so only the last
        // row decides whether statement 36 runs. An SQL error inside the rebuild is not caught per
        // row; it ends the whole method in the catch block.
        returnCode[0] = rebuildAccessControl(recordName, progress);
      }
      // Statement 36 binds three LatestCTCursor texts. It runs once after the loop, and only when
      // rows were found and the last rebuild returned 0.
      if (returnCode[0] == 0 && rowCount != 0) {
        progress[0] = LatestCTCursor.toString("");
        ConnectionContext defaultContext = DefaultContext.getDefaultContext();
        if (defaultContext == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext executionContext = defaultContext.getExecutionContext();
        if (executionContext == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized (executionContext) {
          RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 36);
          try {
            statement.setString(1, LatestCTCursor.toString(""));
            statement.setString(2, LatestCTCursor.toString(""));
            statement.setString(3, LatestCTCursor.toString(""));
            executionContext.executeUpdate();
          } finally {
            executionContext.releaseStatement();
          }
        }
      }
      // After 3158 the progress text is left as the rebuild set it, pointing at the access-control
      // step that stopped.
      if (returnCode[0] == 0) {
        progress[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // 3079 is set only when returnCode[0] is still 0, which is always the case when no row
      // reached the rebuild.
      if (returnCode[0] == 0 && rowCount == 0) {
        returnCode[0] = 3079;
        progress[0] = LatestCTCursor.toString("");
      }
    } catch (SQLException e) {
      // SQL errors map to ERROR_CODE and the state details, and the cursor is closed if it is
      // still open.
      returnCode[0] = ERROR_CODE;
      sqlState[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      } catch (Exception closeError) {}
    }
  }



    /**
     * Deploys the approved COS rows for uuid. Statement 37 or 38 selects rows using disposition, a
     * LatestCTCursor text and datetime. Each row has its old handle deleted, is written by
     * statement 39 with user and updated by statement 40, and for a revision above 1 statement 41
     * addresses the previous revision. Statement 42 then runs once, even when nothing was
     * selected, and an empty selection finally reports 3081.
     */
    public static void deployCOS (String uuid, String user, String localtime, int rc[], String SQLState[], int SQLError[], String SQLErrorText[]) {

        // datetime is bound as the fourth value of statement 37 or 38.
        String datetime = LatestCTCursor.toString("");
        String disposition = "";
        String localz = "";
        String retstmt = "";
        String uuidstr = "";
        String text = "";
        String TRGID = "";
        int version = 0;
        ApproveDeployCOSCursor results = null;

        // rc[0] is cleared here, and nothing inside the loop sets it, so the block for statement
        // 42 below is reached on every normal path.
        rc[0] = 0;

        try {

                if ( localtime.equals("") ) {
                    datetime = LatestCTCursor.toString("");
                }

                SQLErrorText[0] = LatestCTCursor.toString("");

                // .. LOOK UP BY THE CONVERTED ID WHEN THERE IS ONE, ELSE BY THE TRIMMED ONE //
                String localUuid = uuid.trim();
                // localz first holds the unescaped uuid for statement 37. Inside the loop it is
                // reused as the per-row marker bound to statement 39.
                if ( (localz = unescapeChecked(localUuid)) != null ) {
                 ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                  if (__sJT_connCtx == null)
                     RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                  ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                  if (__sJT_execCtx == null)
                     RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  synchronized(__sJT_execCtx)
                  {
                    RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 37);
                    try
                    {
                      __sJT_stmt.setString(1, localz);
                      __sJT_stmt.setString(2, disposition);
                      __sJT_stmt.setString(3, LatestCTCursor.toString(""));
                      __sJT_stmt.setString(4, datetime);

                      results = new ApproveDeployCOSCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                    } finally {
                      __sJT_execCtx.releaseStatement();  
                    }
                  }  
                } else {
                  ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                  if (__sJT_connCtx == null)
                     RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                  ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                  if (__sJT_execCtx == null)
                     RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  synchronized(__sJT_execCtx)
                  {
                    RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 38);
                    try
                    {
                      __sJT_stmt.setString(1, localUuid);
                      __sJT_stmt.setString(2, disposition);
                      __sJT_stmt.setString(3, LatestCTCursor.toString(""));
                      __sJT_stmt.setString(4, datetime);

                      results = new ApproveDeployCOSCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                    } finally {
                      __sJT_execCtx.releaseStatement();  
                    }
                  }
                }

                // version is used here as a row counter, not as a revision; the revision of each
                // row is decver.
                version = 0;

                while (results.next())
                    {

                    // Counting happens before any write, so a selected row prevents the 3081 code
                    // even if a later statement fails.
                    ++version;

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    byte UUI[] = results.bytesColumn1();
                    int decver = results.intColumn();
                    retstmt = results.textColumn1();
                    TRGID = results.textColumn2();
                    String RE = results.textColumn4();
                    String UPD = results.textColumn5();
                    String CREUID = results.textColumn6();

                    // A non-null second bytes column is the row's previous handle, removed before
                    // the row is written again.
                    if ( results.bytesColumn2() != null ) {
                        deleteRecord(results.bytesColumn2());
                    }

                    // localz becomes a literal text when UPD differs from the fixed literal and
                    // null otherwise. Statement 39 therefore stores SQL NULL for rows whose UPD
                    // matches that literal.
                    if (!UPD.equals (""))
                        localz = "";
                    else
                        localz = null;

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                    if (__sJT_connCtx == null)
                       RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                    ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                    if (__sJT_execCtx == null)
                       RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(__sJT_execCtx)
                    {
                      // Statement 39 binds ten values: key bytes, the name text, revision, a
                      // LatestCTCursor text, user, RE, localz, CREUID, UPD and TRGID.
                      RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 39);
                      try
                      {
                        __sJT_stmt.setBytes(1, UUI);
                        __sJT_stmt.setString(2, retstmt);
                        __sJT_stmt.setInt(3, decver);
                        __sJT_stmt.setString(4, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(5, user);
                        __sJT_stmt.setString(6, RE);
                        __sJT_stmt.setString(7, localz);
                        __sJT_stmt.setString(8, CREUID);
                        __sJT_stmt.setString(9, UPD);
                        __sJT_stmt.setString(10, TRGID);

                        __sJT_execCtx.executeUpdate();
                      } finally {
                        __sJT_execCtx.releaseStatement();  
                      }
                    }

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    ConnectionContext __sJT_connCtx1 = DefaultContext.getDefaultContext();
                    if (__sJT_connCtx1 == null)
                       RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                    ExecutionContext __sJT_execCtx1 = __sJT_connCtx1.getExecutionContext();
                    if (__sJT_execCtx1 == null)
                       RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(__sJT_execCtx1)
                    {
                      // Statement 40 addresses the row by key bytes and revision with two
                      // LatestCTCursor texts, after statement 39 has written it.
                      RTStatement __sJT_stmt = __sJT_execCtx1.registerStatement(__sJT_connCtx1, ProfileKeys.getKey(0), 40);
                      try
                      {
                        __sJT_stmt.setBytes(1, UUI);
                        __sJT_stmt.setInt(2, decver);
                        __sJT_stmt.setString(3, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(4, LatestCTCursor.toString(""));

                        __sJT_execCtx1.executeUpdate();
                      } finally {
                        __sJT_execCtx1.releaseStatement();  
                      }
                    }

                    // A revision above 1 is lowered and statement 41 addresses the preceding
                    // revision with a literal. For example, 5 leads to statement 41 on revision 4.
                    if (decver > 1) {
                        decver--;

                        ConnectionContext __sJT_connCtx2 = DefaultContext.getDefaultContext();
                        if (__sJT_connCtx2 == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                        ExecutionContext __sJT_execCtx2 = __sJT_connCtx2.getExecutionContext();
                        if (__sJT_execCtx2 == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized(__sJT_execCtx2)
                        {
                          RTStatement __sJT_stmt = __sJT_execCtx2.registerStatement(__sJT_connCtx2, ProfileKeys.getKey(0), 41);
                          try
                          {
                            __sJT_stmt.setBytes(1, UUI);
                            __sJT_stmt.setInt(2, decver);
                            __sJT_stmt.setString(3, "");

                            __sJT_execCtx2.executeUpdate();
                          } finally {
                            __sJT_execCtx2.releaseStatement();  
                          }
                        }
                    }
                    }

                // rc[0] never changes inside the loop, so on the normal path statement 42 runs
                // even when no row was selected. It binds three LatestCTCursor texts.
                if (rc[0] == 0) {

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                    if (__sJT_connCtx == null)
                       RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                    ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                    if (__sJT_execCtx == null)
                       RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(__sJT_execCtx)
                    {
                      RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 42);
                      try
                      {
                        __sJT_stmt.setString(1, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(3, LatestCTCursor.toString(""));

                        __sJT_execCtx.executeUpdate();
                      } finally {
                        __sJT_execCtx.releaseStatement();  
                      }
                    }
                }

                if (rc[0] == 0) {
                    SQLErrorText[0] = LatestCTCursor.toString("");
                    }

                // The select cursor closes before the row count is tested.
                results.close();

                // .. NO ROWS MATCHED //
                if (version == 0) {
                    // 3081 reports that the selection returned no row. It replaces the 0 in rc[0]
                    // after statement 42 has already run.
                    rc[0] = 3081;
                    SQLErrorText[0] = LatestCTCursor.toString("");
                    }

        } catch (SQLException e) {
            // SQL errors map to ERROR_CODE in rc[0], the five-character SQL state and the vendor
            // code. The select cursor is closed if it is still open.
            rc[0] = ERROR_CODE;
            SQLState[0] = e.getSQLState().substring(0, 5);
            SQLError[0] = e.getErrorCode();
            try {
                if ( results != null && !results.isClosed() ) results.close();
            } catch (Exception cre) {
            }
        }
    }

    /**
     * Rejects the CT rows for uuid. Statement 43 (unescaped id) or statement 44 (raw id) selects
     * the rows. For each row the old handle is deleted, insertRegist creates a new registration
     * whose key comes from the hex in disposition, and statement 45 points the row at that new
     * handle. An empty selection gives 3078.
     */
    public static void rejectCT (String uuid, String user, String disposition, String comments, int rc[], String SQLState[],int SQLError[], String SQLErrorText[]) {

        // allrequests counts every selected row. Zero after the loop gives 3078 without looking at
        // rc[0], since nothing in the loop sets it.
        int allrequests = 0;
        String localz = "";
        RejectCTCursor checkin = null;
       	rc[0] = 0;

        try {

		SQLErrorText[0] = LatestCTCursor.toString("");

		String localUuid = uuid.trim();
                // The unescaped id goes to statement 43. An id with an unescaped special character
                // goes to statement 44 as typed. Both bind the same three values.
                if ( (localz = unescapeChecked(localUuid)) != null ) {
            	  ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                  if (__sJT_connCtx == null)
                     RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                  ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                  if (__sJT_execCtx == null)
                     RuntimeRefErrors.raise_NULL_EXEC_CTX();
                  synchronized(__sJT_execCtx)
                  {
                    RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 43);
                    try
                    {
                      __sJT_stmt.setString(1, localz);
                      __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                      __sJT_stmt.setString(3, "");

                      checkin = new RejectCTCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                    } finally {
                      __sJT_execCtx.releaseStatement();  
                    }
                  }  
        	} else {

                ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                if (__sJT_connCtx == null)
                   RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                if (__sJT_execCtx == null)
                   RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(__sJT_execCtx)
                {
                  RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 44);
                  try
                  {
                    __sJT_stmt.setString(1, localUuid);
                    __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                    __sJT_stmt.setString(3, "");

                    checkin = new RejectCTCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                  } finally {
                    __sJT_execCtx.releaseStatement();  
                  }
                }
            }

		// Each row is rewritten while the select cursor stays open; insertRegist and statement 45
		// run once per row.
		while (checkin.next()) {
                    ++allrequests;

                    SQLErrorText[0] = LatestCTCursor.toString("");

                    // A non-null key column is the row's current registration handle. It is
                    // removed before the replacement is inserted.
                    if ((checkin.getKey () != null)) {

                        SQLErrorText[0] = LatestCTCursor.toString("");

                        deleteRecord(checkin.getKey());

                    }

                    SQLErrorText[0] = LatestCTCursor.toString("");

			// insertRegist receives user as the service name, two LatestCTCursor texts as value
			// and service type, disposition as the hex key string fed to hexToBytes, and comments
			// as the key type. Each call inserts one registration row and returns its new 32-byte
			// handle.
			byte pointer [] = insertRegist(user,LatestCTCursor.toString(""),LatestCTCursor.toString(""),disposition,comments);

			// Payload and count are the row key that statement 45 uses to find the row being
			// rejected.
			byte content [] = checkin.getPayload();
			int index = checkin.getCount();

                      	SQLErrorText[0] = LatestCTCursor.toString("");

                      	ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                        if (__sJT_connCtx == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                        ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                        if (__sJT_execCtx == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized(__sJT_execCtx)
                        {
                          // Statement 45 binds a LatestCTCursor text, the new handle, the payload,
                          // the count and another LatestCTCursor text.
                          RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 45);
                          try
                          {
                            __sJT_stmt.setString(1, LatestCTCursor.toString(""));
                            __sJT_stmt.setBytes(2, pointer);
                            __sJT_stmt.setBytes(3, content);
                            __sJT_stmt.setInt(4, index);
                            __sJT_stmt.setString(5, LatestCTCursor.toString(""));

                            __sJT_execCtx.executeUpdate();
                          } finally {
                            __sJT_execCtx.releaseStatement();  
                          }
                        }

		}

              // With rc[0] still 0 the progress text is refreshed once more before the cursor
              // closes.
              if (rc[0] == 0) {
                SQLErrorText[0] = LatestCTCursor.toString("");
                }

            checkin.close();

            // An empty selection is reported as 3078, the same code deployCT uses when it finds no
            // rows.
            if (allrequests == 0) {
                // .. NO ROWS MATCHED //
      		rc[0] = 3078;
                SQLErrorText[0] = LatestCTCursor.toString("");
                }

        } catch (SQLException e) {

            // SQL errors, including those from insertRegist and deleteRecord, map to ERROR_CODE
            // and the SQL state details. The select cursor is closed if it is still open.
            rc[0] = ERROR_CODE;
            SQLState[0] = e.getSQLState().substring(0, 5);
            SQLError[0] = e.getErrorCode();
            try {
                if ( checkin != null && !checkin.isClosed() ) checkin.close();
            } catch (Exception cre) {
            }

        }
    }

    /**
     * OU counterpart of rejectCT. Statement 46 or 47 selects the rows, each row's old handle is
     * deleted, a new registration is inserted from disposition and comments, and statement 48
     * points the row at it. An empty selection gives 3079.
     */
    public static void rejectOU (String uuid, String user, String disposition, String comments, int rc[], String SQLState[],int SQLError[], String SQLErrorText[]) {

        int allrequests = 0;
        String localz = "";
        RejectOUCursor checkin = null;
       	rc[0] = 0;

        try {

		SQLErrorText[0] = LatestCTCursor.toString("");

		String localUuid = uuid.trim();
 		// The escape check picks statement 46 for the unescaped id and statement 47 for the raw
 		// one.
 		if ( (localz = unescapeChecked(localUuid)) != null ) {

            	    ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                    if (__sJT_connCtx == null)
                       RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                    ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                    if (__sJT_execCtx == null)
                       RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(__sJT_execCtx)
                    {
                      RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 46);
                      try
                      {
                        __sJT_stmt.setString(1, localz);
                        __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                        __sJT_stmt.setString(3, "");

                        checkin = new RejectOUCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                      } finally {
                        __sJT_execCtx.releaseStatement();  
                      }
                    }  
        	} else {

                ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                if (__sJT_connCtx == null)
                   RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                if (__sJT_execCtx == null)
                   RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(__sJT_execCtx)
                {
                  RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 47);
                  try
                  {
                    __sJT_stmt.setString(1, localUuid);
                    __sJT_stmt.setString(2, LatestCTCursor.toString(""));
                    __sJT_stmt.setString(3, "");

                    checkin = new RejectOUCursor(__sJT_execCtx.executeQuery(), __sJT_execCtx.getFetchSize(), __sJT_execCtx.getMaxRows());
                  } finally {
                    __sJT_execCtx.releaseStatement();  
                  }
                }
            }

		// Rows are counted before any work, so every selected row counts toward avoiding 3079.
		while (checkin.next()) {
      			++allrequests;

                        SQLErrorText[0] = LatestCTCursor.toString("");

			if ((checkin.getKey () != null)) {

                          SQLErrorText[0] = LatestCTCursor.toString("");

				deleteRecord(checkin.getKey());

			}

                        SQLErrorText[0] = LatestCTCursor.toString("");

			// Same argument roles as in rejectCT: disposition supplies the hex key, comments the
			// key type and user the service name.
			byte pointer2 [] = insertRegist(user,LatestCTCursor.toString(""),LatestCTCursor.toString(""),disposition,comments);

			byte content2 [] = checkin.getPayload();
                	int index2 = checkin.getCount();

                	SQLErrorText[0] = LatestCTCursor.toString("");

                	ConnectionContext __sJT_connCtx = DefaultContext.getDefaultContext();
                        if (__sJT_connCtx == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();

                        ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
                        if (__sJT_execCtx == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized(__sJT_execCtx)
                        {
                          // Statement 48 uses the same five-value layout as statement 45, applied
                          // to OU rows.
                          RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_connCtx, ProfileKeys.getKey(0), 48);
                          try
                          {
                            __sJT_stmt.setString(1, LatestCTCursor.toString(""));
                            __sJT_stmt.setBytes(2, pointer2);
                            __sJT_stmt.setBytes(3, content2);
                            __sJT_stmt.setInt(4, index2);
                            __sJT_stmt.setString(5, LatestCTCursor.toString(""));

                            __sJT_execCtx.executeUpdate();
                          } finally {
                            __sJT_execCtx.releaseStatement();  
                          }
                        }
		}

              if (rc[0] == 0) {

                SQLErrorText[0] = LatestCTCursor.toString("");

            	}

            checkin.close();

            // 3079 marks an OU reject that found no row.
            if (allrequests == 0) {
                // .. NO ROWS MATCHED //

                rc[0] = 3079;

                SQLErrorText[0] = LatestCTCursor.toString("");

            }

        } catch (SQLException e) {
            // SQL errors map to ERROR_CODE and the state details, with the select cursor closed if
            // it is still open.
            rc[0] = ERROR_CODE;
            SQLState[0] = e.getSQLState().substring(0, 5);
            SQLError[0] = e.getErrorCode();
            try {
                if ( checkin != null && !checkin.isClosed() ) checkin.close();
            } catch (Exception cre) {
            }

        }
    }


  /**
   * COS counterpart of rejectCT with different parameter roles. item selects the rows through
   * statement 49 or 50, and each row's signature handle is deleted. insertRegist then builds a new
   * registration with itemt as service name, itemv as hex key string and owner as key type, and
   * statement 51 points the row at it using payload and sequence. An empty selection gives 3081.
   */
  public static void rejectCOS(String item, String itemt, String itemv, String owner, int[] OUT_sqlcode, String[] OUT_sqlstate, int[] OUT_sqlerrd0, String[] OUT_sqlerrm)
  {
    RejectCOSCursor cursor = null;int rowCount = 0;
    String blank = "";
    
    OUT_sqlcode[0] = 0;
    try
    {
      OUT_sqlerrm[0] = LatestCTCursor.toString("");
      String trimmed = item.trim();
      String oid;
      // The unescaped item goes to statement 49. An item with an unescaped special character goes
      // to statement 50 as typed.
      if ((oid = unescapeChecked(trimmed)) != null)
      {
        ConnectionContext connContext = DefaultContext.getDefaultContext(); if (connContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext = connContext.getExecutionContext(); if (execContext == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext)
        {
          RTStatement stmt = execContext.registerStatement(connContext, ProfileKeys.getKey(0), 49);
          try {
            stmt.setString(1, oid);stmt.setString(2, LatestCTCursor.toString(""));stmt.setString(3, "");cursor = new RejectCOSCursor(execContext.executeQuery(), execContext.getFetchSize(), execContext.getMaxRows());
          } finally {
            execContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext connContext2 = DefaultContext.getDefaultContext(); if (connContext2 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext2 = connContext2.getExecutionContext(); if (execContext2 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext2)
        {
          RTStatement stmt2 = execContext2.registerStatement(connContext2, ProfileKeys.getKey(0), 50);
          try {
            stmt2.setString(1, trimmed);stmt2.setString(2, LatestCTCursor.toString(""));stmt2.setString(3, "");cursor = new RejectCOSCursor(execContext2.executeQuery(), execContext2.getFetchSize(), execContext2.getMaxRows());
          } finally {
            execContext2.releaseStatement();
          }
        }
      }
      // rowCount is raised before any work on the row, so only a truly empty selection reaches
      // 3081.
      while (cursor.next()) {
        rowCount++;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        // A non-null signature is the row's current handle, removed before the new one replaces
        // it.
        if (cursor.getSignature() != null)
        {
          OUT_sqlerrm[0] = LatestCTCursor.toString("");
          deleteRecord(cursor.getSignature());
        }
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        // itemv is parsed by hexToBytes, which reads pairs starting at its third character and
        // stops quietly at the first pair that cannot be parsed.
        byte[] regist = insertRegist(itemt, LatestCTCursor.toString(""), LatestCTCursor.toString(""), itemv, owner);
        
        byte[] payload = cursor.getPayload();
        int sequence = cursor.getSequence();
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext3 = DefaultContext.getDefaultContext(); if (connContext3 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext3 = connContext3.getExecutionContext(); if (execContext3 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext3)
        {
          RTStatement stmt3 = execContext3.registerStatement(connContext3, ProfileKeys.getKey(0), 51);
          try {
            // Statement 51 binds a LatestCTCursor text, the new handle, payload, sequence and
            // another LatestCTCursor text.
            stmt3.setString(1, LatestCTCursor.toString(""));stmt3.setBytes(2, regist);stmt3.setBytes(3, payload);stmt3.setInt(4, sequence);stmt3.setString(5, LatestCTCursor.toString(""));execContext3.executeUpdate();
          } finally {
            execContext3.releaseStatement();
          }
        }
      }
      if (OUT_sqlcode[0] == 0) {
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // nothing matched the item
      if (rowCount == 0) {
        // 3081 marks a COS reject that found no row.
        OUT_sqlcode[0] = 3081;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
    }
    catch (SQLException sqlException) {
      // SQL errors map to ERROR_CODE and the state details; the cursor is closed if it is still
      // open.
      OUT_sqlcode[0] = ERROR_CODE;
      OUT_sqlstate[0] = sqlException.getSQLState().substring(0, 5);
      OUT_sqlerrd0[0] = sqlException.getErrorCode();
      try {
        if ((cursor != null) && (!cursor.isClosed())) cursor.close(); } catch (Exception ignored) {}
    }
  }
  
  /**
   * Reverses the approval of the CT rows for item. Statement 52 or 53 selects the rows, and
   * statement 54 runs with each row's payload and count. A new registration is then inserted from
   * itemt, itemv and owner, and statement 55 writes a row that points to it. Unlike rejectCT, no
   * old handle is deleted. An empty selection gives 3078.
   */
  public static void rejectApproveCT(String item, String itemt, String itemv, String owner, int[] OUT_sqlcode, String[] OUT_sqlstate, int[] OUT_sqlerrd0, String[] OUT_sqlerrm)
  {
    Object unusedPayload = null;int unusedCount = 0; Object unusedRegist = null;int rowCount = 0; RejectCTCursor cursor = null;
    String blank = "";
    
    OUT_sqlcode[0] = 0;
    try
    {
      OUT_sqlerrm[0] = LatestCTCursor.toString("");
      String trimmed = item.trim();
      String oid;
      if ((oid = unescapeChecked(trimmed)) != null)
      {
        ConnectionContext connContext = DefaultContext.getDefaultContext(); if (connContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext = connContext.getExecutionContext(); if (execContext == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext)
        {
          RTStatement stmt = execContext.registerStatement(connContext, ProfileKeys.getKey(0), 52);
          try {
            // The select values come in a different order from rejectCT: the literal is second and
            // the LatestCTCursor text third.
            stmt.setString(1, oid);stmt.setString(2, "");stmt.setString(3, LatestCTCursor.toString(""));cursor = new RejectCTCursor(execContext.executeQuery(), execContext.getFetchSize(), execContext.getMaxRows());
          } finally {
            execContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext connContext2 = DefaultContext.getDefaultContext(); if (connContext2 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext2 = connContext2.getExecutionContext(); if (execContext2 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext2)
        {
          RTStatement stmt2 = execContext2.registerStatement(connContext2, ProfileKeys.getKey(0), 53);
          try {
            stmt2.setString(1, trimmed);stmt2.setString(2, "");stmt2.setString(3, LatestCTCursor.toString(""));cursor = new RejectCTCursor(execContext2.executeQuery(), execContext2.getFetchSize(), execContext2.getMaxRows());
          } finally {
            execContext2.releaseStatement();
          }
        }
      }
      // Every selected row is counted first; no row is skipped or refused in this loop.
      while (cursor.next()) {
        rowCount++;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        // Payload and count identify the row. Both statements below use them, statement 54 before
        // the new handle exists and statement 55 after.
        byte[] payload = cursor.getPayload();
        int count = cursor.getCount();
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext3 = DefaultContext.getDefaultContext(); if (connContext3 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext3 = connContext3.getExecutionContext(); if (execContext3 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext3)
        {
          // Statement 54 binds payload, count and a LatestCTCursor text, and runs before
          // insertRegist for the same row.
          RTStatement stmt3 = execContext3.registerStatement(connContext3, ProfileKeys.getKey(0), 54);
          try {
            stmt3.setBytes(1, payload);stmt3.setInt(2, count);stmt3.setString(3, LatestCTCursor.toString(""));execContext3.executeUpdate();
          } finally {
            execContext3.releaseStatement();
          }
        }
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        // insertRegist takes itemt as service name, itemv as hex key string and owner as key type,
        // and returns the new 32-byte handle.
        byte[] regist = insertRegist(itemt, LatestCTCursor.toString(""), LatestCTCursor.toString(""), itemv, owner);
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext4 = DefaultContext.getDefaultContext(); if (connContext4 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext4 = connContext4.getExecutionContext(); if (execContext4 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext4)
        {
          // Statement 55 binds a literal, the new handle, payload, count and a LatestCTCursor
          // text.
          RTStatement stmt4 = execContext4.registerStatement(connContext4, ProfileKeys.getKey(0), 55);
          try {
            stmt4.setString(1, "");stmt4.setBytes(2, regist);stmt4.setBytes(3, payload);stmt4.setInt(4, count);stmt4.setString(5, LatestCTCursor.toString(""));execContext4.executeUpdate();
          } finally {
            execContext4.releaseStatement();
          }
        }
      }
      if (OUT_sqlcode[0] == 0) {
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // nothing matched the item
      if (rowCount == 0) {
        // An empty selection gives 3078.
        OUT_sqlcode[0] = 3078;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
    }
    catch (SQLException sqlException) {
      // SQL errors map to ERROR_CODE and the state details; the cursor is closed if it is still
      // open.
      OUT_sqlcode[0] = ERROR_CODE;
      OUT_sqlstate[0] = sqlException.getSQLState().substring(0, 5);
      OUT_sqlerrd0[0] = sqlException.getErrorCode();
      try {
        if ((cursor != null) && (!cursor.isClosed())) cursor.close(); } catch (Exception ignored) {}
    }
  }
  
  /**
   * OU counterpart of rejectApproveCT using statements 56 to 59. An empty selection gives 3079.
   */
  public static void rejectApproveOU(String item, String itemt, String itemv, String owner, int[] OUT_sqlcode, String[] OUT_sqlstate, int[] OUT_sqlerrd0, String[] OUT_sqlerrm)
  {
    Object unusedPayload = null;int unusedCount = 0; Object unusedRegist = null;int rowCount = 0; RejectOUCursor cursor = null;
    String blank = "";
    
    OUT_sqlcode[0] = 0;
    try
    {
      OUT_sqlerrm[0] = LatestCTCursor.toString("");
      String trimmed = item.trim();
      String oid;
      if ((oid = unescapeChecked(trimmed)) != null)
      {
        ConnectionContext connContext = DefaultContext.getDefaultContext(); if (connContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext = connContext.getExecutionContext(); if (execContext == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext)
        {
          RTStatement stmt = execContext.registerStatement(connContext, ProfileKeys.getKey(0), 56);
          try {
            // Statement 56 takes the unescaped item, a literal and a LatestCTCursor text, in the
            // same order as statement 52.
            stmt.setString(1, oid);stmt.setString(2, "");stmt.setString(3, LatestCTCursor.toString(""));cursor = new RejectOUCursor(execContext.executeQuery(), execContext.getFetchSize(), execContext.getMaxRows());
          } finally {
            execContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext connContext2 = DefaultContext.getDefaultContext(); if (connContext2 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext2 = connContext2.getExecutionContext(); if (execContext2 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext2)
        {
          RTStatement stmt2 = execContext2.registerStatement(connContext2, ProfileKeys.getKey(0), 57);
          try {
            stmt2.setString(1, trimmed);stmt2.setString(2, "");stmt2.setString(3, LatestCTCursor.toString(""));cursor = new RejectOUCursor(execContext2.executeQuery(), execContext2.getFetchSize(), execContext2.getMaxRows());
          } finally {
            execContext2.releaseStatement();
          }
        }
      }
      // Each selected OU row runs both writes; the loop has no early exit.
      while (cursor.next()) {
        rowCount++;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] payload = cursor.getPayload();
        int count = cursor.getCount();
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext3 = DefaultContext.getDefaultContext(); if (connContext3 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext3 = connContext3.getExecutionContext(); if (execContext3 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext3)
        {
          // Statement 58 runs with the row key before the replacement handle is built, and
          // statement 59 afterwards writes the row that points to the handle.
          RTStatement stmt3 = execContext3.registerStatement(connContext3, ProfileKeys.getKey(0), 58);
          try {
            stmt3.setBytes(1, payload);stmt3.setInt(2, count);stmt3.setString(3, LatestCTCursor.toString(""));execContext3.executeUpdate();
          } finally {
            execContext3.releaseStatement();
          }
        }
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] regist = insertRegist(itemt, LatestCTCursor.toString(""), LatestCTCursor.toString(""), itemv, owner);
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext4 = DefaultContext.getDefaultContext(); if (connContext4 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext4 = connContext4.getExecutionContext(); if (execContext4 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext4)
        {
          // Statement 59 mirrors statement 55: a literal, the new handle, payload, count and a
          // LatestCTCursor text.
          RTStatement stmt4 = execContext4.registerStatement(connContext4, ProfileKeys.getKey(0), 59);
          try {
            stmt4.setString(1, "");stmt4.setBytes(2, regist);stmt4.setBytes(3, payload);stmt4.setInt(4, count);stmt4.setString(5, LatestCTCursor.toString(""));execContext4.executeUpdate();
          } finally {
            execContext4.releaseStatement();
          }
        }
      }
      if (OUT_sqlcode[0] == 0) {
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // nothing matched the item
      if (rowCount == 0) {
        // 3079 marks an OU reverse approval that found no row.
        OUT_sqlcode[0] = 3079;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
    }
    catch (SQLException sqlException) {
      // SQL errors map to ERROR_CODE and the state details; the cursor is closed if it is still
      // open.
      OUT_sqlcode[0] = ERROR_CODE;
      OUT_sqlstate[0] = sqlException.getSQLState().substring(0, 5);
      OUT_sqlerrd0[0] = sqlException.getErrorCode();
      try {
        if ((cursor != null) && (!cursor.isClosed())) cursor.close(); } catch (Exception ignored) {}
    }
  }
  
  /**
   * COS counterpart of rejectApproveCT using statements 60 to 63, with payload and sequence as the
   * row key. An empty selection gives 3081.
   */
  public static void rejectApproveCOS(String item, String itemt, String itemv, String owner, int[] OUT_sqlcode, String[] OUT_sqlstate, int[] OUT_sqlerrd0, String[] OUT_sqlerrm)
  {
    Object unusedPayload = null;int unusedCount = 0; Object unusedRegist = null;int rowCount = 0; RejectCOSCursor cursor = null;
    String blank = "";
    
    OUT_sqlcode[0] = 0;
    try
    {
      OUT_sqlerrm[0] = LatestCTCursor.toString("");
      String trimmed = item.trim();
      String oid;
      if ((oid = unescapeChecked(trimmed)) != null)
      {
        ConnectionContext connContext = DefaultContext.getDefaultContext(); if (connContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext = connContext.getExecutionContext(); if (execContext == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext)
        {
          RTStatement stmt = execContext.registerStatement(connContext, ProfileKeys.getKey(0), 60);
          try {
            // Statement 60 takes the unescaped item, a literal and a LatestCTCursor text.
            stmt.setString(1, oid);stmt.setString(2, "");stmt.setString(3, LatestCTCursor.toString(""));cursor = new RejectCOSCursor(execContext.executeQuery(), execContext.getFetchSize(), execContext.getMaxRows());
          } finally {
            execContext.releaseStatement();
          }
        }
      } else {
        ConnectionContext connContext2 = DefaultContext.getDefaultContext(); if (connContext2 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext2 = connContext2.getExecutionContext(); if (execContext2 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext2)
        {
          RTStatement stmt2 = execContext2.registerStatement(connContext2, ProfileKeys.getKey(0), 61);
          try {
            stmt2.setString(1, trimmed);stmt2.setString(2, "");stmt2.setString(3, LatestCTCursor.toString(""));cursor = new RejectCOSCursor(execContext2.executeQuery(), execContext2.getFetchSize(), execContext2.getMaxRows());
          } finally {
            execContext2.releaseStatement();
          }
        }
      }
      // Every COS row is counted and rewritten; the loop has no early exit.
      while (cursor.next()) {
        rowCount++;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        byte[] payload = cursor.getPayload();
        int sequence = cursor.getSequence();
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext3 = DefaultContext.getDefaultContext(); if (connContext3 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext3 = connContext3.getExecutionContext(); if (execContext3 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext3)
        {
          // Statement 62 binds payload, sequence and a LatestCTCursor text before the new
          // registration is created.
          RTStatement stmt3 = execContext3.registerStatement(connContext3, ProfileKeys.getKey(0), 62);
          try {
            stmt3.setBytes(1, payload);stmt3.setInt(2, sequence);stmt3.setString(3, LatestCTCursor.toString(""));execContext3.executeUpdate();
          } finally {
            execContext3.releaseStatement();
          }
        }
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        // insertRegist uses itemv as the hex key string and owner as the key type, as in
        // rejectCOS.
        byte[] regist = insertRegist(itemt, LatestCTCursor.toString(""), 
          LatestCTCursor.toString(""), 
          itemv, owner);
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
        ConnectionContext connContext4 = DefaultContext.getDefaultContext(); if (connContext4 == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execContext4 = connContext4.getExecutionContext(); if (execContext4 == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (execContext4)
        {
          // Statement 63 binds a literal, the new handle, payload, sequence and a LatestCTCursor
          // text.
          RTStatement stmt4 = execContext4.registerStatement(connContext4, ProfileKeys.getKey(0), 63);
          try {
            stmt4.setString(1, "");stmt4.setBytes(2, regist);stmt4.setBytes(3, payload);stmt4.setInt(4, sequence);stmt4.setString(5, LatestCTCursor.toString(""));execContext4.executeUpdate();
          } finally {
            execContext4.releaseStatement();
          }
        }
      }
      if (OUT_sqlcode[0] == 0) {
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
      cursor.close();
      // nothing matched the item
      if (rowCount == 0) {
        // 3081 marks a COS reverse approval with no row.
        OUT_sqlcode[0] = 3081;
        OUT_sqlerrm[0] = LatestCTCursor.toString("");
      }
    }
    catch (SQLException sqlException) {
      // SQL errors map to ERROR_CODE and the state details; the cursor is closed if it is still
      // open.
      OUT_sqlcode[0] = ERROR_CODE;
      OUT_sqlstate[0] = sqlException.getSQLState().substring(0, 5);
      OUT_sqlerrd0[0] = sqlException.getErrorCode();
      try {
        if ((cursor != null) && (!cursor.isClosed())) cursor.close(); } catch (Exception ignored) { }
    }
  }

// Modify routines for CT, OU and COS entries: each reads the latest entry for the key and then
// writes the change through a second statement, or reports a status code.
  public static void modifyCT( String domProKey
                             , String domPro
                             , String label
    , int[]    status
    , String[] sqlStatus
    , int[]    sqlCode
       , String[] position
       )    {
    // Changes the stored value of the CT entry keyed by domProKey. Statement 64 reads the latest
    // row. If one exists it must pass three checks: the key name, the value column and the label,
    // in that order. Only then does statement 65 write domPro into it by signature and sequence.
    // Without such a row, statement 66 reads the active row and statement 67 inserts a new
    // revision carrying domPro and label. The checks give 3122, 3126 and 3130, and the active path
    // gives 3027 or 3025.
    LatestCTCursor LatestCTCursor1 = null;
    ActiveCTCursor ActiveCTCursor1 = null;
    status[0] = 0;
    try {
      // The key is unescaped without the special-character check used elsewhere, so it always goes
      // to the same statement. A null key stays null.
      domProKey = unescapeString(domProKey);
      position[0] = LatestCTCursor.toString("");
      {
        sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
        if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
        if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(sqlj_ectx)
        {
          // Statement 64 binds the key and a literal, and only the first row of its cursor is
          // used.
          sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 64);
          try {
            int i = 1;
            sqlj_stmt.setString(i++, domProKey);
            sqlj_stmt.setString(i++, "");
            LatestCTCursor1 = new LatestCTCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
          } finally {
            sqlj_ectx.releaseStatement();
          }
        }
      }
      // A latest row decides the whole outcome; the active-row lookup runs only when there is
      // none.
      if (LatestCTCursor1.next() ) {
        // 3122 is set when the row's key name differs from the LatestCTCursor text, and
        // position[0] then carries that key name.
        if (LatestCTCursor1.getKeyName().equals( LatestCTCursor.toString("") ) == false) {
          status[0] = 3122;
          position[0] = LatestCTCursor1.getKeyName();
        }
        else {
          // 3126 is set when the value column equals the fixed literal. position[0] keeps the
          // progress text.
          if (LatestCTCursor1.getValue().equals("") )  {
            status[0] = 3126;
          }
          else {
            // The label check trims both sides, so trailing blanks in the stored label do not
            // matter. On a mismatch, position[0] returns the stored label.
            if (LatestCTCursor1.getLabel().trim().equals(label.trim()) == false) {
              status[0] = 3130;
              position[0] = LatestCTCursor1.getLabel();
            }
            else {
              // Signature and sequence identify the row that statement 65 rewrites with domPro.
              byte[] signature = LatestCTCursor1.getSignature();
              int sequence = LatestCTCursor1.getSequence();
              position[0] = LatestCTCursor.toString("");
              {
                sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
                if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
                if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(sqlj_ectx)
                {
                  // Statement 65 binds domPro, signature, sequence and a LatestCTCursor text.
                  sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 65);
                  try {
                    int i = 1;
                    sqlj_stmt.setString(i++, domPro);
                    sqlj_stmt.setBytes(i++, signature);
                    sqlj_stmt.setInt(i++, sequence);
                    sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                    sqlj_ectx.executeUpdate();
                  } finally {
                    sqlj_ectx.releaseStatement();
                  }
                }
              }
            }
          }
        }
      }
      else {
        // This branch runs only when statement 64 returned no row. The active cursor is opened
        // here and closed before the outer cursor.
        position[0] = LatestCTCursor.toString("");
        {
          sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
          if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
          if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
          synchronized(sqlj_ectx)
          {
            // Statement 66 takes only the unescaped key.
            sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 66);
            try {
              int i = 1;
              sqlj_stmt.setString(i++, domProKey);
              ActiveCTCursor1 = new ActiveCTCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
            } finally {
              sqlj_ectx.releaseStatement();
            }
          }
        }
        // No active row means the key is unknown, which gives 3025 below.
        if (ActiveCTCursor1.next() ) {
          // A new revision is allowed only when the fourth text column equals the fixed literal
          // and the first equals the LatestCTCursor text. Any other active row gives 3027 with the
          // key.
          if ( (ActiveCTCursor1.getString4().equals("")) &&                (ActiveCTCursor1.getString1().equals( LatestCTCursor.toString("") ))                ) {
            byte[] signature = ActiveCTCursor1.getBytes1();
            // The new revision is one above the active one: active revision 4 leads to an insert
            // with revision 5.
            int sequence = ActiveCTCursor1.getInt1() + 1;
            String refStrA = ActiveCTCursor1.getString2();
            String refStrB = ActiveCTCursor1.getString5();
            position[0] = LatestCTCursor.toString("");
            {
              sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
              if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
              if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
              synchronized(sqlj_ectx)
              {
                // Statement 67 binds eleven values: signature, key, new revision, a LatestCTCursor
                // text, refStrA, label, two literals, refStrB, a literal and domPro.
                sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 67);
                try {
                  int i = 1;
                  sqlj_stmt.setBytes(i++, signature);
                  sqlj_stmt.setString(i++, domProKey);
                  sqlj_stmt.setInt(i++, sequence);
                  sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                  sqlj_stmt.setString(i++, refStrA);
                  sqlj_stmt.setString(i++, label);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, refStrB);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, domPro);
                  sqlj_ectx.executeUpdate();
                } finally {
                  sqlj_ectx.releaseStatement();
                }
              }
            }
          }
          else {
            // 3027 returns the key in position[0] so the caller can report which entry could not
            // be revised.
            status[0] = 3027;
            position[0] = domProKey;
          }
        }
        else {
          // 3025 reports that neither a latest nor an active row exists for the key.
          status[0] = 3025;
          position[0] = domProKey;
        }
        if (status[0] == 0) {
          position[0] = LatestCTCursor.toString("");
        }
        // The active cursor is opened only on this path, so it is closed inside this branch.
        ActiveCTCursor1.close();
      }
      if (status[0] == 0) {
        position[0] = LatestCTCursor.toString("");
      }
      // The latest cursor closes last on the normal path. The catch block closes whichever of the
      // two is still open.
      LatestCTCursor1.close();
    }
    catch (SQLException e) {
      // SQL errors give ERROR_CODE with the five-character state and vendor code.
      status[0] = ERROR_CODE;
      sqlStatus[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        // Each cursor has its own try, so a failure while closing one does not prevent closing the
        // other.
        if (LatestCTCursor1 != null  && LatestCTCursor1.isClosed() == false) {
          LatestCTCursor1.close();
        }
      }
      catch (Exception err) {}
      try {
        if (ActiveCTCursor1 != null  && ActiveCTCursor1.isClosed() == false) {
          ActiveCTCursor1.close();
        }
      }
      catch (Exception err) {}
    }
  }

  /**
   * OU counterpart of modifyCT with statements 68 to 71. The latest-row checks give 3123, 3127 and
   * 3131, an active row that cannot take a new revision gives 3024, and a key with no row gives
   * 3023. Statement 71 takes one reference text fewer than statement 67.
   */
  public static void modifyOU( String domProKey
                             , String domPro
                             , String label
    , int[]    status
    , String[] sqlStatus
    , int[]    sqlCode
       , String[] position
       )    {
    LatestOUCursor LatestOUCursor1 = null;
    ActiveOUCursor ActiveOUCursor1 = null;
    status[0] = 0;
    try {
      // Unescaped without the special-character check, as in modifyCT.
      domProKey = unescapeString(domProKey);
      position[0] = LatestCTCursor.toString("");
      {
        sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
        if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
        if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(sqlj_ectx)
        {
          // Statement 68 binds the key and a literal and yields at most the one row used below.
          sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 68);
          try {
            int i = 1;
            sqlj_stmt.setString(i++, domProKey);
            sqlj_stmt.setString(i++, "");
            LatestOUCursor1 = new LatestOUCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
          } finally {
            sqlj_ectx.releaseStatement();
          }
        }
      }
      if (LatestOUCursor1.next() ) {
        // 3123 reports a latest OU row whose key name differs from the LatestCTCursor text.
        if (LatestOUCursor1.getKeyName().equals( LatestCTCursor.toString("") ) == false) {
          status[0] = 3123;
          position[0] = LatestOUCursor1.getKeyName();
        }
        else {
          // 3127 is set when the value column equals the fixed literal.
          if (LatestOUCursor1.getValue().equals("") )  {
            status[0] = 3127;
          }
          else {
            // The label comparison ignores surrounding blanks, and a mismatch returns the stored
            // label with 3131.
            if (LatestOUCursor1.getLabel().trim().equals(label.trim()) == false) {
              status[0] = 3131;
              position[0] = LatestOUCursor1.getLabel();
            }
            else {
              byte[] signature = LatestOUCursor1.getSignature();
              int sequence = LatestOUCursor1.getSequence();
              position[0] = LatestCTCursor.toString("");
              {
                sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
                if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
                if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(sqlj_ectx)
                {
                  // Statement 69 binds domPro, signature, sequence and a LatestCTCursor text.
                  sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 69);
                  try {
                    int i = 1;
                    sqlj_stmt.setString(i++, domPro);
                    sqlj_stmt.setBytes(i++, signature);
                    sqlj_stmt.setInt(i++, sequence);
                    sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                    sqlj_ectx.executeUpdate();
                  } finally {
                    sqlj_ectx.releaseStatement();
                  }
                }
              }
            }
          }
        }
      }
      else {
        position[0] = LatestCTCursor.toString("");
        {
          sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
          if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
          if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
          synchronized(sqlj_ectx)
          {
            // Statement 70 reads the active OU row for the key.
            sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 70);
            try {
              int i = 1;
              sqlj_stmt.setString(i++, domProKey);
              ActiveOUCursor1 = new ActiveOUCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
            } finally {
              sqlj_ectx.releaseStatement();
            }
          }
        }
        if (ActiveOUCursor1.next() ) {
          // For OU the gate tests the third text column instead of the fourth. A row that fails it
          // gives 3024.
          if ( (ActiveOUCursor1.getString3().equals("")) &&                (ActiveOUCursor1.getString1().equals(LatestCTCursor.toString("")))                ) {
            byte[] signature = ActiveOUCursor1.getBytes1();
            // The new revision is the active revision plus one, as in modifyCT.
            int sequence = ActiveOUCursor1.getInt1() + 1;
            String refStrA = ActiveOUCursor1.getString4();
            position[0] = LatestCTCursor.toString("");
            {
              sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
              if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
              if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
              synchronized(sqlj_ectx)
              {
                // Statement 71 binds ten values: signature, key, new revision, a LatestCTCursor
                // text, label, two literals, refStrA, a literal and domPro.
                sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 71);
                try {
                  int i = 1;
                  sqlj_stmt.setBytes(i++, signature);
                  sqlj_stmt.setString(i++, domProKey);
                  sqlj_stmt.setInt(i++, sequence);
                  sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                  sqlj_stmt.setString(i++, label);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, refStrA);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, domPro);
                  sqlj_ectx.executeUpdate();
                } finally {
                  sqlj_ectx.releaseStatement();
                }
              }
            }
          }
          else {
            // 3024 returns the key so the caller sees which OU entry was refused.
            status[0] = 3024;
            position[0] = domProKey;
          }
        }
        else {
          // 3023 reports an OU key with neither a latest nor an active row.
          status[0] = 3023;
          position[0] = domProKey;
        }
        if (status[0] == 0) {
          position[0] = LatestCTCursor.toString("");
        }
        ActiveOUCursor1.close();
      }
      if (status[0] == 0) {
        position[0] = LatestCTCursor.toString("");
      }
      LatestOUCursor1.close();
    }
    catch (SQLException e) {
      // SQL errors map as in modifyCT, and both cursors are closed independently.
      status[0] = ERROR_CODE;
      sqlStatus[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (LatestOUCursor1 != null  && LatestOUCursor1.isClosed() == false) {
          LatestOUCursor1.close();
        }
      }
      catch (Exception err) {}
      try {
        if (ActiveOUCursor1 != null  && ActiveOUCursor1.isClosed() == false) {
          ActiveOUCursor1.close();
        }
      }
      catch (Exception err) {}
    }
  }

  /**
   * COS counterpart of modifyCT, keyed by descKey with desc as the value. It uses statements 72 to
   * 75. The latest-row checks give 3125, 3129 and 3133, an active row that fails the gate gives
   * 3029, and a key with no row gives 3016.
   */
  public static void modifyCOS( String descKey
                              , String desc
                              , String label
    , int[]    status
    , String[] sqlStatus
    , int[]    sqlCode
       , String[] position
       )    {
    LatestCOSCursor LatestCOSCursor1 = null;
    ActiveCOSCursor ActiveCOSCursor1 = null;
    status[0] = 0;
    try {
      // Unescaped without the special-character check, as in the other modify routines.
      descKey = unescapeString(descKey);
      position[0] = LatestCTCursor.toString("");
      {
        sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
        if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
        if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(sqlj_ectx)
        {
          // Statement 72 binds the key and a literal.
          sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 72);
          try {
            int i = 1;
            sqlj_stmt.setString(i++, descKey);
            sqlj_stmt.setString(i++, "");
            LatestCOSCursor1 = new LatestCOSCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
          } finally {
            sqlj_ectx.releaseStatement();
          }
        }
      }
      if (LatestCOSCursor1.next() ) {
        // 3125 reports a latest COS row whose key name differs from the LatestCTCursor text.
        if (LatestCOSCursor1.getKeyName().equals( LatestCTCursor.toString("") ) == false) {
          status[0] = 3125;
          position[0] = LatestCOSCursor1.getKeyName();
        }
        else {
          if (LatestCOSCursor1.getValue().equals("") )  {
            status[0] = 3129;
          }
          else {
            // Trimmed label comparison; a mismatch returns the stored label with 3133.
            if (LatestCOSCursor1.getLabel().trim().equals(label.trim()) == false) {
              status[0] = 3133;
              position[0] = LatestCOSCursor1.getLabel();
            }
            else {
              byte[] signature = LatestCOSCursor1.getSignature();
              int sequence = LatestCOSCursor1.getSequence();
              position[0] = LatestCTCursor.toString("");
              {
                sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
                if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
                if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(sqlj_ectx)
                {
                  // Statement 73 binds desc, signature, sequence and a LatestCTCursor text.
                  sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 73);
                  try {
                    int i = 1;
                    sqlj_stmt.setString(i++, desc);
                    sqlj_stmt.setBytes(i++, signature);
                    sqlj_stmt.setInt(i++, sequence);
                    sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                    sqlj_ectx.executeUpdate();
                  } finally {
                    sqlj_ectx.releaseStatement();
                  }
                }
              }
            }
          }
        }
      }
      else {
        position[0] = LatestCTCursor.toString("");
        {
          sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
          if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
          if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
          synchronized(sqlj_ectx)
          {
            // Statement 74 reads the active COS row for the key.
            sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 74);
            try {
              int i = 1;
              sqlj_stmt.setString(i++, descKey);
              ActiveCOSCursor1 = new ActiveCOSCursor(sqlj_ectx.executeQuery(), sqlj_ectx.getFetchSize(), sqlj_ectx.getMaxRows());
            } finally {
              sqlj_ectx.releaseStatement();
            }
          }
        }
        if (ActiveCOSCursor1.next() ) {
          // The gate tests the third and first text columns, and a failing row gives 3029 with the
          // key.
          if ( (ActiveCOSCursor1.getString3().equals("")) &&                (ActiveCOSCursor1.getString1().equals( LatestCTCursor.toString("") ))                ) {
            byte[] signature = ActiveCOSCursor1.getBytes1();
            // Active revision plus one: revision 2 becomes 3 in statement 75.
            int sequence = ActiveCOSCursor1.getInt1() + 1;
            String refStrA = ActiveCOSCursor1.getString4();
            position[0] = LatestCTCursor.toString("");
            {
              sqlj.runtime.ConnectionContext sqlj_ctx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
              if (sqlj_ctx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
              sqlj.runtime.ExecutionContext sqlj_ectx = sqlj_ctx.getExecutionContext();
              if (sqlj_ectx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_EXEC_CTX();
              synchronized(sqlj_ectx)
              {
                // Statement 75 binds the same ten-value layout as statement 71, with desc last.
                sqlj.runtime.profile.RTStatement sqlj_stmt = sqlj_ectx.registerStatement(sqlj_ctx, unnamed.ProfileKeys.getKey(0), 75);
                try {
                  int i = 1;
                  sqlj_stmt.setBytes(i++, signature);
                  sqlj_stmt.setString(i++, descKey);
                  sqlj_stmt.setInt(i++, sequence);
                  sqlj_stmt.setString(i++, LatestCTCursor.toString(""));
                  sqlj_stmt.setString(i++, label);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, refStrA);
                  sqlj_stmt.setString(i++, "");
                  sqlj_stmt.setString(i++, desc);
                  sqlj_ectx.executeUpdate();
                } finally {
                  sqlj_ectx.releaseStatement();
                }
              }
            }
          }
          else {
            // 3029 returns the key in position[0].
            status[0] = 3029;
            position[0] = descKey;
          }
        }
        else {
          // 3016 reports a COS key with no row. addCO2COS and removeCOFromCOS use the same code
          // for a missing COS.
          status[0] = 3016;
          position[0] = descKey;
        }
        if (status[0] == 0) {
          position[0] = LatestCTCursor.toString("");
        }
        ActiveCOSCursor1.close();
      }
      if (status[0] == 0) {
        position[0] = LatestCTCursor.toString("");
      }
      LatestCOSCursor1.close();
    }
    catch (SQLException e) {
      // SQL errors map as in modifyCT, and both cursors are closed independently.
      status[0] = ERROR_CODE;
      sqlStatus[0] = e.getSQLState().substring(0, 5);
      sqlCode[0] = e.getErrorCode();
      try {
        if (LatestCOSCursor1 != null  && LatestCOSCursor1.isClosed() == false) {
          LatestCOSCursor1.close();
        }
      }
      catch (Exception err) {}
      try {
        if (ActiveCOSCursor1 != null  && ActiveCOSCursor1.isClosed() == false) {
          ActiveCOSCursor1.close();
        }
      }
      catch (Exception err) {}
    }
  }



  /**
   * Links attribute ATTR_NAME to the CT instance CT_INSTANCE_NAME. After ORDER is validated,
   * statement 76 finds the instance. A pending row is checked against CT_REF_VALUE and reused,
   * while any other row gets a new revision inserted by statement 77. Statement 78 then looks up
   * the attribute relation. An existing relation gives 3082, one at the same revision is rewritten
   * through statement 79 and possibly 80, and otherwise statement 81 inserts it. A missing
   * instance gives 3025.
   */
  public static void addAttr2CT(String ATTR_NAME, String CT_INSTANCE_NAME, String ORDER, String CT_REF_VALUE, int[] RETURNCODE, String[] SQLSTATE, int[] SQLERRORCODE, String[] MESSAGETEXT)  {
  String CT_INSTANCE_NAME_UC = null;
  String ATTR_NAME_UC = null;
  String ATTR_ORDER_UC = null;
  byte[] CT_INSTANCE_ID = null;
  int MAX_ATTR_ORDER = ((Integer)(0)).intValue();
  String ATTR_STRING_VALUE = "";
  Add2CTCursor CTCursor = null;
  AddRemoveAttrCTRelCursor RTRCursor = null;
  RETURNCODE[0] = 0;

    try {
    CT_INSTANCE_NAME_UC = unescapeString(CT_INSTANCE_NAME);
    ATTR_NAME_UC = unescapeString(ATTR_NAME);
    // ORDER may be null. Otherwise its uppercase form must equal one of three fixed literals, or
    // the method returns 3064 at once with ORDER echoed in MESSAGETEXT[0]. That happens before any
    // statement runs, and SQLSTATE is left untouched.
    if (ORDER != null && !ORDER.toUpperCase().equals("") &&
            (!ORDER.toUpperCase().equals("") && 
            !ORDER.toUpperCase().equals(""))
        ) { 
      RETURNCODE[0] = 3064; /* incorrect order value */
      MESSAGETEXT[0] = ORDER; /*for additional information*/
      // This return happens inside the try before any cursor exists, so there is nothing to close.
      return;
    } /* order value is incorrect */
    /* get CT template and instance */
    MESSAGETEXT[0] = LatestCTCursor.toString("");
    {
    ConnectionContext connCtx = DefaultContext.getDefaultContext();
    if (connCtx == null) {
      RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    }
    ExecutionContext execCtx = connCtx.getExecutionContext();
    if (execCtx == null) {
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    }
    synchronized(execCtx) {
      RTStatement rtStatement = null;
      rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 76);
      try {
        // Statement 76 takes the unescaped instance name only, and its first row decides the path.
        rtStatement.setString(1, CT_INSTANCE_NAME_UC);
        CTCursor = new Add2CTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
      }
      finally {
        {
          execCtx.releaseStatement();
        }
      }
    }
    }
    MESSAGETEXT[0] = LatestCTCursor.toString("");
    // No row at all leads to 3025 further down, with the unescaped name as the message.
    if (CTCursor.next()) {
      // The first text column chooses between reusing a pending row and creating a new revision.
      if (CTCursor.getString1().equals("")) {
        if (!CTCursor.getString2().equals(LatestCTCursor.toString(""))) {
          // 3122 returns the second text column. 3126 and 3130 follow the pattern of modifyCT,
          // with CT_REF_VALUE compared after trimming.
          RETURNCODE[0] = 3122;
          MESSAGETEXT[0] = CTCursor.getString2();
        } else if (CTCursor.getString3().equals("")) {
            RETURNCODE[0] = 3126;
        } else if (!CTCursor.getString4().trim().equals(CT_REF_VALUE.trim())) { /* incorrect value */
          // On 3130 the stored reference value is returned so the caller can compare it with
          // CT_REF_VALUE.
          RETURNCODE[0] = 3130;
          MESSAGETEXT[0] = CTCursor.getString4(); /* for additional information */
        } else {
          CT_INSTANCE_ID = CTCursor.getBytes1();
          // MAX_ATTR_ORDER holds the instance's revision number here, and it is later bound as the
          // revision of the attribute relation.
          MAX_ATTR_ORDER = CTCursor.getInt1();
          CTCursor.getString3();
        }
      } else {
        CTCursor.getString1();
        CT_INSTANCE_ID = CTCursor.getBytes1();
        // A new revision is one above the stored one: stored 6 gives 7, and that 7 is also the
        // revision the relation statements use.
        MAX_ATTR_ORDER = CTCursor.getInt1() + 1;
        CTCursor.getString2();
        String INSTANCE_NAME = CTCursor.getString5();
        String INSTANCE_OWNER = CTCursor.getString6();
        String INSTANCE_STATUS = CTCursor.getString7();
        MESSAGETEXT[0] = LatestCTCursor.toString("");
        {
        ConnectionContext connCtx = DefaultContext.getDefaultContext();
        if (connCtx == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext execCtx = connCtx.getExecutionContext();
        if (execCtx == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized(execCtx) {
          RTStatement rtStatement = null;
          rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 77);
          try {
            // Statement 77 binds eleven values: instance id, name, new revision, a LatestCTCursor
            // text, INSTANCE_NAME, CT_REF_VALUE, two literals, INSTANCE_STATUS, a literal and
            // INSTANCE_OWNER.
            rtStatement.setBytes(1, CT_INSTANCE_ID);
            rtStatement.setString(2, CT_INSTANCE_NAME_UC);
            rtStatement.setInt(3, MAX_ATTR_ORDER);
            rtStatement.setString(4, LatestCTCursor.toString(""));
            rtStatement.setString(5, INSTANCE_NAME);
            rtStatement.setString(6, CT_REF_VALUE);
            rtStatement.setString(7, "");
            rtStatement.setString(8, "");
            rtStatement.setString(9, INSTANCE_STATUS);
            rtStatement.setString(10, "");
            rtStatement.setString(11, INSTANCE_OWNER);
            execCtx.executeUpdate();
          }
          finally {
            {
              execCtx.releaseStatement();
            }
          }
        }
        }
      } 
    } else {
      // 3025 reports a CT instance name with no row, and MESSAGETEXT[0] returns the unescaped
      // name.
      RETURNCODE[0] = 3025;
      MESSAGETEXT[0] = CT_INSTANCE_NAME_UC;
    } 
    if (RETURNCODE[0] == 0)  MESSAGETEXT[0] = LatestCTCursor.toString(""); 
    // The instance cursor is closed before the relation lookup begins, whatever code was set.
    CTCursor.close();
    if (RETURNCODE[0] == 0) {
      MESSAGETEXT[0] = LatestCTCursor.toString("");
      {
      ConnectionContext connCtx = DefaultContext.getDefaultContext();
      if (connCtx == null) {
        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      }
      ExecutionContext execCtx = connCtx.getExecutionContext();
      if (execCtx == null) {
        RuntimeRefErrors.raise_NULL_EXEC_CTX();
      }
      synchronized(execCtx) {
        RTStatement rtStatement = null;
        rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 78);
        try {
          // Statement 78 looks up the relation by instance id and unescaped attribute name.
          rtStatement.setBytes(1, CT_INSTANCE_ID);
          rtStatement.setString(2, ATTR_NAME_UC);
          RTRCursor = new AddRemoveAttrCTRelCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
        }
        finally {
          {
            execCtx.releaseStatement();
          }
        }
      }
      }
      MESSAGETEXT[0] = LatestCTCursor.toString("");
      // Only the first relation row is read. rs is false when none exists, which leads to the
      // insert branch.
      boolean rs = RTRCursor.next();
      if (rs && (!((RTRCursor.textColumn1()).equals("")))) {
        /* attr. relation already exists */
        RETURNCODE[0] = 3082;
      } else if (rs && ((RTRCursor.textColumn1()).equals("") && RTRCursor.intColumn() == MAX_ATTR_ORDER) ){  /*the same record */ 
        // A relation row at the current revision is rewritten. Statement 79 runs first on id,
        // revision and attribute name, and statement 80 follows only when the stored order differs
        // from the requested one.
        MESSAGETEXT[0] = LatestCTCursor.toString("");
        {
        ConnectionContext connCtx = DefaultContext.getDefaultContext();
        if (connCtx == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext execCtx = connCtx.getExecutionContext();
        if (execCtx == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized(execCtx) {
          RTStatement rtStatement = null;
          rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 79);
          try {
            // Statement 79 binds id, revision and attribute name.
            rtStatement.setBytes(1, CT_INSTANCE_ID);
            rtStatement.setInt(2, MAX_ATTR_ORDER);
            rtStatement.setString(3, ATTR_NAME_UC);
            execCtx.executeUpdate();
          }
          finally {
            {
              execCtx.releaseStatement();
            }
          }
        }
        }
        // A null ORDER is compared as the fixed literal; otherwise its uppercase form is used,
        // matching the check at the top.
        ATTR_ORDER_UC = (ORDER == null ? "" : ORDER.toUpperCase());
        if (!RTRCursor.textColumn2().equals(ATTR_ORDER_UC)) { /* updating insertion order */
          // The third text column carries the stored value into the row written by statement 80.
          ATTR_STRING_VALUE = RTRCursor.textColumn3();
          MESSAGETEXT[0] = LatestCTCursor.toString("");
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 80);
            try {
              // Statement 80 binds id, revision, attribute name, order, the carried value and a
              // literal.
              rtStatement.setBytes(1, CT_INSTANCE_ID);
              rtStatement.setInt(2, MAX_ATTR_ORDER);
              rtStatement.setString(3, ATTR_NAME_UC);
              rtStatement.setString(4, ATTR_ORDER_UC);
              rtStatement.setString(5, ATTR_STRING_VALUE);
              rtStatement.setString(6, "");
              execCtx.executeUpdate();
            }
            finally {
              {
                execCtx.releaseStatement();
              }
            }
          }
          }
        }
      } /* the record exist */
      else  { /*insert new record into DB */
        // For a new relation, ORDER is normalized the same way and statement 81 binds id,
        // revision, attribute name, order and two literals.
        ATTR_ORDER_UC = (ORDER == null ? "" : ORDER.toUpperCase());
        MESSAGETEXT[0] = LatestCTCursor.toString("");
        {
        ConnectionContext connCtx = DefaultContext.getDefaultContext();
        if (connCtx == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext execCtx = connCtx.getExecutionContext();
        if (execCtx == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized(execCtx) {
          RTStatement rtStatement = null;
          rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 81);
          try {
            rtStatement.setBytes(1, CT_INSTANCE_ID);
            rtStatement.setInt(2, MAX_ATTR_ORDER);
            rtStatement.setString(3, ATTR_NAME_UC);
            rtStatement.setString(4, ATTR_ORDER_UC);
            rtStatement.setString(5, "");
            rtStatement.setString(6, "");
            execCtx.executeUpdate();
          }
          finally {
            {
              execCtx.releaseStatement();
            }
          }
        }
        }
      } /* the record doesn't exist */
      if (RETURNCODE[0] == 0) MESSAGETEXT[0] = LatestCTCursor.toString(""); 
      // The relation cursor closes here on the normal path. On an SQL error the catch block closes
      // both cursors.
      RTRCursor.close();
    }
     } catch (SQLException e) { 
       // Error mapping as elsewhere; each cursor is checked and closed independently.
       RETURNCODE[0] = ERROR_CODE;
       SQLSTATE[0] = e.getSQLState().substring(0,5);
       SQLERRORCODE[0] = e.getErrorCode(); 
       try {  
         if (CTCursor != null && !CTCursor.isClosed()) CTCursor.close();
       } catch (Exception e1) {}; 
       try {  
         if (RTRCursor != null && !RTRCursor.isClosed()) RTRCursor.close();
       } catch (Exception e1) {}; 
    }
  }

  /**
   * Links the COS instance CO_NAME to the CT instance CT_INSTANCE_NAME, optionally for one
   * attribute. Statement 82 finds the COS instance and either checks a pending row against
   * CO_REF_VALUE or inserts a new revision through statement 83; a missing COS gives 3016.
   * Statement 84 checks the CT instance. Statement 85 or 86 then lists existing relations. A
   * conflicting relation gives 3095, a matching one at the current revision is updated through
   * statement 88, and otherwise statement 87 inserts.
   */
  public static void addCO2COS(String CT_INSTANCE_NAME, String ATTR_NAME, String CO_NAME, String CO_REF_VALUE, int[] RETURNCODE, String[] SQLSTATE, int[] SQLERRORCODE, String[] MESSAGETEXT)  {
  String CO_NAME_UC = null;
  String CT_INSTANCE_NAME_UC = null;
  String ATTR_NAME_UC = null;
  byte[] CT_INSTANCE_ID = null;
  byte[] COS_INSTANCE_ID = null;
  int MAX_COS_ATTR_ORDER = ((Integer)(0)).intValue();
  Add2COSCursor COSCursor = null;
  AddCTCursor CTCursor = null;
  AddRemoveCTCOSRelCursor CTCOSRelCursor = null;
  RETURNCODE[0] = 0;

try { 
    // All three names are unescaped, and null inputs stay null.
    CO_NAME_UC = unescapeString(CO_NAME);
    CT_INSTANCE_NAME_UC = unescapeString(CT_INSTANCE_NAME);
    ATTR_NAME_UC = unescapeString(ATTR_NAME);

    /* get COS template and instance */
    MESSAGETEXT[0] = LatestCTCursor.toString("");
    {
    ConnectionContext connCtx = DefaultContext.getDefaultContext();
    if (connCtx == null) {
      RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    }
    ExecutionContext execCtx = connCtx.getExecutionContext();
    if (execCtx == null) {
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    }
    synchronized(execCtx) {
      RTStatement rtStatement = null;
      rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 82);
      try {
        // Statement 82 takes the unescaped COS name only.
        rtStatement.setString(1, CO_NAME_UC); 
        COSCursor = new Add2COSCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
      }
      finally {
        {
          execCtx.releaseStatement();
        }
      }
    }
    }
    MESSAGETEXT[0] = LatestCTCursor.toString("");
    if (COSCursor.next()) {
      // The first text column decides between reusing a pending COS row and writing a new
      // revision.
      if (COSCursor.getString1().equals("")) {
        if (!COSCursor.getString2().equals(LatestCTCursor.toString(""))) {
          // 3125, 3129 and 3133 follow the same three checks as modifyCOS, the last comparing
          // CO_REF_VALUE after trimming.
          RETURNCODE[0] =  3125;
          MESSAGETEXT[0] = COSCursor.getString2();
        } else if (COSCursor.getString3().equals("")) {
          RETURNCODE[0] = 3129;
        } else if (!COSCursor.getString4().trim().equals(CO_REF_VALUE.trim())) {
          RETURNCODE[0] = 3133; /* incorrect attribute value */
          MESSAGETEXT[0] = COSCursor.getString4(); /* for additional information */
        } else {
          // The pending row's revision is kept as is and later matched against relation rows.
          COS_INSTANCE_ID = COSCursor.getBytes1();
          MAX_COS_ATTR_ORDER = COSCursor.getInt1();
          COSCursor.getString3();
        }
      } else { /* insert by order */
        COSCursor.getString1();
        COS_INSTANCE_ID = COSCursor.getBytes1();
        // Stored revision 2 leads to an insert at revision 3, and 3 is then the revision matched
        // against relation rows below.
        MAX_COS_ATTR_ORDER = COSCursor.getInt1() + 1;
        COSCursor.getString2();
        String INSTANCE_OWNER = COSCursor.getString5();
        String INSTANCE_STATUS = COSCursor.getString6();
        MESSAGETEXT[0] = LatestCTCursor.toString("");
        {
        ConnectionContext connCtx = DefaultContext.getDefaultContext();
        if (connCtx == null) {
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        }
        ExecutionContext execCtx = connCtx.getExecutionContext();
        if (execCtx == null) {
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        }
        synchronized(execCtx) {
          RTStatement rtStatement = null;
          rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 83);
          try {
            // Statement 83 binds ten values: id, name, new revision, a LatestCTCursor text,
            // CO_REF_VALUE, two literals, INSTANCE_STATUS, a literal and INSTANCE_OWNER.
            rtStatement.setBytes(1, COS_INSTANCE_ID);
            rtStatement.setString(2, CO_NAME_UC);
            rtStatement.setInt(3, MAX_COS_ATTR_ORDER);
            rtStatement.setString(4, LatestCTCursor.toString(""));
            rtStatement.setString(5, CO_REF_VALUE);
            rtStatement.setString(6, "");
            rtStatement.setString(7, "");
            rtStatement.setString(8, INSTANCE_STATUS);
            rtStatement.setString(9, "");
            rtStatement.setString(10, INSTANCE_OWNER);
            execCtx.executeUpdate();
          }
          finally {
            {
              execCtx.releaseStatement();
            }
          }
        }
        }
      } 
    } else { /* CO instance does not exist */
      // 3016 reports a COS name with no row. The following blocks are skipped because they require
      // code 0.
      RETURNCODE[0] = 3016;
      MESSAGETEXT[0] = CO_NAME_UC;
    } 
    if (RETURNCODE[0] == 0)  MESSAGETEXT[0] = LatestCTCursor.toString(""); 
    COSCursor.close();
      
    // The CT check runs only once the COS side succeeded, so the CT cursor is never opened after a
    // COS failure.
    if (RETURNCODE[0] == 0)  { /* check CT instance for existing */
      MESSAGETEXT[0] = LatestCTCursor.toString("");
	  {
	  ConnectionContext connCtx = DefaultContext.getDefaultContext();
	  if (connCtx == null) {
	    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
	  }
	  ExecutionContext execCtx = connCtx.getExecutionContext();
	  if (execCtx == null) {
	    RuntimeRefErrors.raise_NULL_EXEC_CTX();
	  }
	  synchronized(execCtx) {
	    RTStatement rtStatement = null;
	    rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 84);
	    try {
	      // Statement 84 takes the unescaped CT name and a literal.
	      rtStatement.setString(1, CT_INSTANCE_NAME_UC); 
	      rtStatement.setString(2, "");
	      CTCursor = new AddCTCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
	    }
	    finally {
	      {
	       execCtx.releaseStatement();
	      }
	    }
	  }
	  }
	  MESSAGETEXT[0] = LatestCTCursor.toString("");
	  if (CTCursor.next()) {
	      // A CT row whose first text column equals the literal is refused with 3089. Any other
	      // row supplies the instance id.
	      if ((CTCursor.getString1()).equals("")) {
	        RETURNCODE[0] = 3089;
	        MESSAGETEXT[0] = CT_INSTANCE_NAME_UC;
	      }
	      else { 
	        CT_INSTANCE_ID = CTCursor.getBytes1();
	      }
	  }
	  else {
	    // 3090 reports a CT name with no row at all.
	    RETURNCODE[0] = 3090; /* CT instance does not exist */
	    MESSAGETEXT[0] = CT_INSTANCE_NAME_UC;} 
	    if (RETURNCODE[0] == 0) MESSAGETEXT[0] = LatestCTCursor.toString(""); 
	      CTCursor.close();
      }

      if (RETURNCODE[0] == 0) {
      MESSAGETEXT[0] = LatestCTCursor.toString("");
        // When ATTR_NAME_UC equals the fixed literal, statement 85 lists relations by the two ids.
        // Otherwise statement 86 also filters by attribute name.
        if (ATTR_NAME_UC.equals("")) {
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 85);
            try {
              rtStatement.setBytes(1, COS_INSTANCE_ID );
              rtStatement.setBytes(2, CT_INSTANCE_ID); 
              CTCOSRelCursor = new AddRemoveCTCOSRelCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
            }
            finally {
           {
       execCtx.releaseStatement();
      }
            }
          }
          }
        }
        else {
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 86);
            try {
              rtStatement.setBytes(1, COS_INSTANCE_ID );
              rtStatement.setBytes(2, CT_INSTANCE_ID); 
              rtStatement.setString(3, ATTR_NAME_UC);
              CTCOSRelCursor = new AddRemoveCTCOSRelCursor(execCtx.executeQuery(), execCtx.getFetchSize(), execCtx.getMaxRows());
            }
            finally {
              {
               execCtx.releaseStatement();
              }
            }
          }
          }
        }
        // FilledCTRef marks a conflicting relation and stops the scan. FilledCORef marks a
        // relation that already exists at the current COS revision for the same attribute.
        boolean FilledCTRef = false;
        boolean FilledCORef = false;
       while (CTCOSRelCursor.next())  { /* for every reference */
        // Rows whose first text column equals the literal can only set FilledCORef and are then
        // skipped. Only the other rows can conflict.
        if ((CTCOSRelCursor.textColumn1()).equals("")) {
          // A candidate matches when its revision equals MAX_COS_ATTR_ORDER and either no
          // attribute was requested and the row has none, or both name the same attribute after
          // trimming.
          if (CTCOSRelCursor.intColumn() == MAX_COS_ATTR_ORDER && (ATTR_NAME_UC.equals("") && CTCOSRelCursor.textColumn2() == null ||
              !ATTR_NAME_UC.equals("") && CTCOSRelCursor.textColumn2() != null && CTCOSRelCursor.textColumn2().trim().equals(ATTR_NAME_UC.trim()))) {
            FilledCORef = true;
          }
          continue;
        }
        /* a null attribute name means an empty row */
        if (ATTR_NAME_UC.equals("") ||
            !ATTR_NAME_UC.equals("") && (CTCOSRelCursor.textColumn2() == null || CTCOSRelCursor.textColumn2().trim().equals(ATTR_NAME_UC.trim()))) {
          // A remaining row conflicts when no attribute was requested, or when the row has no
          // attribute or the same one. The first conflict ends the scan.
          FilledCTRef = true;
          break;
        }
      } 
      
      if (RETURNCODE[0] == 0) MESSAGETEXT[0] = LatestCTCursor.toString("");
        // The relation cursor is closed before either write, so statement 87 or 88 runs without an
        // open result set.
        CTCOSRelCursor.close();
        // 3095 reports the conflict, and neither write runs.
        if (FilledCTRef) { RETURNCODE[0] = 3095; } else 
        { /*updating or inserting reference*/
        if (!FilledCORef) {
          // The attribute becomes null so that statement 87 stores SQL NULL, the form the scan
          // above treats as a row without an attribute.
          if (ATTR_NAME_UC.equals("")) ATTR_NAME_UC = null;
          MESSAGETEXT[0] = LatestCTCursor.toString("");
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 87);
            try {
              // Statement 87 binds COS id, CT id, revision, two literals and the attribute name or
              // null.
              rtStatement.setBytes(1, COS_INSTANCE_ID);
              rtStatement.setBytes(2, CT_INSTANCE_ID); 
              rtStatement.setInt(3, MAX_COS_ATTR_ORDER);
              rtStatement.setString(4, "");
              rtStatement.setString(5, ""); 
              rtStatement.setString(6, ATTR_NAME_UC);
              execCtx.executeUpdate();
            }
            finally {
              {
              execCtx.releaseStatement();
            }
            }
          }
          }
        } else { /* this attribute relation already exist */
          MESSAGETEXT[0] = LatestCTCursor.toString("");
          {
          ConnectionContext connCtx = DefaultContext.getDefaultContext();
          if (connCtx == null) {
             RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
          }
          ExecutionContext execCtx = connCtx.getExecutionContext();
          if (execCtx == null) {
            RuntimeRefErrors.raise_NULL_EXEC_CTX();
          }
          synchronized(execCtx) {
            RTStatement rtStatement = null;
            rtStatement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 88);
            try {
              // Statement 88 binds COS id, CT id, revision and the attribute name three times,
              // each time after a literal.
              rtStatement.setBytes(1, COS_INSTANCE_ID );
              rtStatement.setBytes(2, CT_INSTANCE_ID); 
              rtStatement.setInt(3, MAX_COS_ATTR_ORDER);
              rtStatement.setString(4, "");
              rtStatement.setString(5, ATTR_NAME_UC);
              rtStatement.setString(6, "");
              rtStatement.setString(7, ATTR_NAME_UC);
              rtStatement.setString(8, "");
              rtStatement.setString(9, ATTR_NAME_UC);
              execCtx.executeUpdate();
            }
            finally {
              {
                execCtx.releaseStatement();
              }
            }
          }
          }
        }
        } /*else */
      } 
    } catch (SQLException e) { 
       // Error mapping as elsewhere; all three cursors are closed independently if they are still
       // open.
       RETURNCODE[0] = ERROR_CODE;
       SQLSTATE[0] = e.getSQLState().substring(0,5);
       SQLERRORCODE[0] = e.getErrorCode(); 
       try {  
         if (COSCursor != null && !COSCursor.isClosed()) COSCursor.close();
       } catch (Exception e1) {}; 
       try {  
         if (CTCursor != null && !CTCursor.isClosed()) CTCursor.close();
       } catch (Exception e1) {}; 
       try {  
         if (CTCOSRelCursor != null && !CTCOSRelCursor.isClosed()) CTCOSRelCursor.close();
       } catch (Exception e1) {}; 
     } 
  }



    /**
     * Attaches a value for one OU attribute to the object name. Statement 89 finds the object and
     * reuses a pending row or inserts a new revision through statement 90. Statement 91 reads the
     * OU attribute and validates value and checkValue, and statement 92 explains a missing
     * attribute. If checkValue is longer than one character, the value is re-encrypted under a key
     * that depends on systemName and name. Statement 93 then chooses between updating and
     * inserting the relation row. Crypto failures give CODE_3097, and other non-SQL exceptions
     * give CODE_3103.
     */
    public static void addCO2OU(String type, String name, String ouType, String ouName, String value,
            String expectedValue, String checkValue, String comment, String systemName, int[] returnCode,
            String[] sqlState, int[] sqlCode, String[] message) {
        byte[] ouId = null;
        byte[] objectId = null;
        int version = 0;
        String unusedName = "";
        String attrType = "";
        String unusedValue = "";
        Add2OUCursor objectCursor = null;
        AddAttrCursor attrCursor = null;
        AddRemoveCTOURelCursor relCursor = null;
        AddCTCursor ctCursor = null;
        // encryptionFlag stays a single blank unless the value is re-encrypted. It is bound next
        // to the value in every relation write.
        String encryptionFlag = " ";
        returnCode[0] = 0;
        try {
            // All five name and value inputs are unescaped first. A null value stays null, which
            // the attribute checks below distinguish from a value that is present.
            String normType = unescapeString(type);
            String normName = unescapeString(name);
            String normOuType = unescapeString(ouType);
            String normOuName = unescapeString(ouName);
            String storedValue = unescapeString(value);
            message[0] = LatestCTCursor.toString("");
            ConnectionContext defaultContext = DefaultContext.getDefaultContext();
            if (defaultContext == null) {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            ExecutionContext executionContext = defaultContext.getExecutionContext();
            if (executionContext == null) {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (executionContext) {
                // Statement 89 takes the unescaped object name, and its first row decides between
                // reuse and a new revision.
                RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 89);
                try {
                    statement.setString(1, normName);
                    objectCursor = new Add2OUCursor(executionContext.executeQuery(), executionContext.getFetchSize(),
                            executionContext.getMaxRows());
                } finally {
                    executionContext.releaseStatement();
                }
            }
            message[0] = LatestCTCursor.toString("");
            if (objectCursor.next()) {
                // A pending row is reused after three checks; the last compares its fourth text
                // column with expectedValue after trimming.
                if (objectCursor.getString1().equals("")) {
                    if (!objectCursor.getString2().equals(LatestCTCursor.toString(""))) {
                        returnCode[0] = 3123;
                        message[0] = objectCursor.getString2();
                    } else if (objectCursor.getString3().equals("")) {
                        returnCode[0] = 3127;
                    } else if (!objectCursor.getString4().trim().equals(expectedValue.trim())) {
                        returnCode[0] = 3131;
                        message[0] = objectCursor.getString4();
                    } else {
                        // The pending row's id and version are kept and used to key the relation
                        // writes.
                        objectId = objectCursor.getBytes1();
                        version = objectCursor.getInt1();
                        objectCursor.getString3();
                    }
                } else {
                    // a new version of the object is inserted
                    objectId = objectCursor.getBytes1();
                    // The new version is the stored one plus one: stored 1 gives 2, and version
                    // then keys the relation writes below.
                    version = objectCursor.getInt1() + 1;
                    String description = objectCursor.getString5();
                    String unusedDescription = "";
                    String owner = objectCursor.getString6();
                    message[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                    if (defaultContext1 == null) {
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                    if (executionContext1 == null) {
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext1) {
                        // Statement 90 binds ten values: id, name, new version, a LatestCTCursor
                        // text, expectedValue, two literals, owner, a literal and description.
                        RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 90);
                        try {
                            statement.setBytes(1, objectId);
                            statement.setString(2, normName);
                            statement.setInt(3, version);
                            statement.setString(4, LatestCTCursor.toString(""));
                            statement.setString(5, expectedValue);
                            statement.setString(6, "");
                            statement.setString(7, "");
                            statement.setString(8, owner);
                            statement.setString(9, "");
                            statement.setString(10, description);
                            executionContext1.executeUpdate();
                        } finally {
                            executionContext1.releaseStatement();
                        }
                    }
                }
            } else {
                // 3023 reports an object name with no row, and message[0] returns the unescaped
                // name.
                returnCode[0] = 3023;
                message[0] = normName;
            }
            if (returnCode[0] == 0) {
                message[0] = LatestCTCursor.toString("");
            }
            // The object cursor closes before the attribute lookup, whatever code was set.
            objectCursor.close();
            if (returnCode[0] == 0) {
                message[0] = LatestCTCursor.toString("");
                ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                if (defaultContext1 == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                if (executionContext1 == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext1) {
                    // Statement 91 takes the attribute type, the OU name and four literals.
                    RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 91);
                    try {
                        statement.setString(1, normType);
                        statement.setString(2, normOuName);
                        statement.setString(3, "");
                        statement.setString(4, "");
                        statement.setString(5, "");
                        statement.setString(6, "");
                        attrCursor = new AddAttrCursor(executionContext1.executeQuery(), executionContext1.getFetchSize(),
                                executionContext1.getMaxRows());
                    } finally {
                        executionContext1.releaseStatement();
                    }
                }
                message[0] = LatestCTCursor.toString("");
                if (attrCursor.next()) {
                    // 3091 and 3068 depend on the first and second text columns. Only a row
                    // passing both supplies the OU id and attribute type.
                    if (attrCursor.getString1().equals("")) {
                        returnCode[0] = 3091;
                        message[0] = normOuName;
                    } else if (attrCursor.getString2().equals("")) {
                        returnCode[0] = 3068;
                        message[0] = normOuName;
                    } else {
                        ouId = attrCursor.getBytes1();
                        attrType = attrCursor.getString3();
                        // The four checks are separate if statements, so when several apply the
                        // last one sets returnCode[0] and message[0]. 3099 tests whether a value
                        // was given, and 3101 and 3102 test the length of checkValue.
                        if (attrType.equals("") && storedValue != null) {
                            returnCode[0] = 3099;
                            message[0] = attrType;
                        }
                        if ((attrType.equals("") || attrType.equals("")) && storedValue == null) {
                            returnCode[0] = 3099;
                            message[0] = attrType;
                        }
                        if (attrType.equals("") && (checkValue == null || checkValue.length() == 0)) {
                            returnCode[0] = 3101;
                            message[0] = normOuName;
                        }
                        // A checkValue of "AB" has length 2, which is more than 1, and gives 3102
                        // when the attribute type matches the literal. A null or zero-length one
                        // gives 3101 instead, and exactly one character passes both tests.
                        if (attrType.equals("") && checkValue != null && checkValue.length() > 1) {
                            returnCode[0] = 3102;
                            message[0] = normOuName;
                        }
                    }
                } else {
                    message[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                    if (defaultContext2 == null) {
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                    if (executionContext2 == null) {
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext2) {
                        // When no attribute row exists, statement 92 looks up the type itself. The
                        // caller then learns whether the type is unknown (3090) or only the OU
                        // attribute is missing (3067).
                        RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 92);
                        try {
                            statement.setString(1, normType);
                            statement.setString(2, "");
                            ctCursor = new AddCTCursor(executionContext2.executeQuery(),
                                    executionContext2.getFetchSize(), executionContext2.getMaxRows());
                        } finally {
                            executionContext2.releaseStatement();
                        }
                    }
                    message[0] = LatestCTCursor.toString("");
                    // Either outcome sets a non-zero code, so the relation writes are skipped
                    // whenever the attribute row is missing.
                    if (!ctCursor.next()) {
                        returnCode[0] = 3090;
                        message[0] = normType;
                    } else {
                        returnCode[0] = 3067;
                        message[0] = normOuName;
                    }
                    if (returnCode[0] == 0) {
                        message[0] = LatestCTCursor.toString("");
                    }
                    ctCursor.close();
                }
                if (returnCode[0] == 0) {
                    message[0] = LatestCTCursor.toString("");
                }
                attrCursor.close();
            }
            // Runs whenever checkValue is longer than one character; returnCode[0] is not
            // consulted. A DniqCryptoException from this block gives CODE_3097, and any other
            // exception raised in it gives CODE_3103.
            if (checkValue != null && checkValue.length() > 1) {
                // re-encrypt the value: decrypt with a key hashed from the constant seed parts,
                // encrypt with a key hashed from the full seed plus the system and object names
                DniqCrypto crypto = DniqCryptoFactory.createDniqCrypto();
                // The old seed has (DATA_LENGTH_2 + DATA_LENGTH_3 + 1) << 1 bytes, because + binds
                // tighter than <<. The first DATA_LENGTH_2 << 1 bytes come from DATA_BYTES_2 and
                // the rest from DATA_BYTES_3.
                byte[] oldSeed = new byte[ConfigConstants.DATA_LENGTH_2 + ConfigConstants.DATA_LENGTH_3 + 1 << 1];
                Object unusedKey = null;
                Object unusedCipher = null;
                String originalValue = storedValue;
                int pos;
                for (pos = 0; pos < ConfigConstants.DATA_LENGTH_2 << 1; pos++) {
                    oldSeed[pos] = ConfigConstants.DATA_BYTES_2[pos];
                }
                int part3Index = 0;
                for (; pos < ConfigConstants.DATA_LENGTH_3 + ConfigConstants.DATA_LENGTH_2 + 1 << 1; pos++) {
                    oldSeed[pos] = ConfigConstants.DATA_BYTES_3[part3Index++];
                }
                byte[] unusedBuffer = new byte[32];
                byte[] oldKey = new byte[24];
                // The old key is the first 24 bytes of the SHA-256 digest of the old seed, so it
                // depends only on the constant tables.
                byte[] oldHash = crypto.calculateSHA256(oldSeed);
                for (int k = 0; k < 24; k++) {
                    oldKey[k] = oldHash[k];
                }
                // The new seed has (TOTAL_LENGTH + 1) << 1 bytes, filled from DATA_BYTES_1 through
                // DATA_BYTES_4 in four consecutive ranges. Each range ends at the running sum of
                // the lengths shifted left by one.
                byte[] newSeed = new byte[ConfigConstants.TOTAL_LENGTH + 1 << 1];
                int offset = 0;
                int firstIndex = 0;
                for (; offset < ConfigConstants.DATA_LENGTH_1 << 1; offset++) {
                    newSeed[offset] = ConfigConstants.DATA_BYTES_1[firstIndex++];
                }
                int secondIndex = 0;
                for (; offset < ConfigConstants.DATA_LENGTH_1 + ConfigConstants.DATA_LENGTH_2 << 1; offset++) {
                    newSeed[offset] = ConfigConstants.DATA_BYTES_2[secondIndex++];
                }
                int thirdIndex = 0;
                for (; offset < ConfigConstants.DATA_LENGTH_1 + ConfigConstants.DATA_LENGTH_2
                        + ConfigConstants.DATA_LENGTH_3 << 1; offset++) {
                    newSeed[offset] = ConfigConstants.DATA_BYTES_3[thirdIndex++];
                }
                int fourthIndex = 0;
                for (; offset < ConfigConstants.TOTAL_LENGTH + 1 << 1; offset++) {
                    newSeed[offset] = ConfigConstants.DATA_BYTES_4[fourthIndex++];
                }
                byte[] unusedBuffer2 = new byte[32];
                Object unusedBytes = null;
                try {
                    // The system name bytes overwrite the seed starting at index 78, and the
                    // positions after the name up to index 95 are zeroed. For a 5-byte name,
                    // indexes 78 to 82 hold it and 83 to 95 become 0. The encoding name comes from
                    // a LatestCTCursor text.
                    byte[] bytes = systemName.trim().getBytes(LatestCTCursor.toString(""));
                    int j;
                    for (j = 0; j < bytes.length; j++) {
                        newSeed[j + 78] = bytes[j];
                    }
                    for (; j < 18; j++) {
                        newSeed[j + 78] = 0;
                    }
                    // The object name fills the slot starting at index 98 the same way,
                    // zero-padded up to index 115.
                    byte[] nameBytes = normName.trim().getBytes(LatestCTCursor.toString(""));
                    int n;
                    for (n = 0; n < nameBytes.length; n++) {
                        newSeed[n + 98] = nameBytes[n];
                    }
                    for (; n < 18; n++) {
                        newSeed[n + 98] = 0;
                    }
                } catch (UnsupportedEncodingException e) {}
                // The new key is the first 24 bytes of the SHA-256 digest of the mixed seed, so it
                // changes with the system and object names. If the encoding is unsupported, the
                // constant bytes stay where the names would have gone.
                byte[] newHash = crypto.calculateSHA256(newSeed);
                byte[] newKey = new byte[24];
                for (int k = 0; k < 24; k++) {
                    newKey[k] = newHash[k];
                }
                // The stored value is base64-decoded, decrypted with the old key, encrypted with
                // the new key and base64-encoded again, all through the DniqCrypto instance.
                storedValue = crypto.encodeBase64(crypto.encrypt(crypto.decrypt(crypto.decodeBase64(storedValue), oldKey), newKey));
                // The flag becomes a LatestCTCursor text, so relation writes bind a different flag
                // for converted values than for plain ones.
                encryptionFlag = LatestCTCursor.toString("");
            }
            // The relation work runs only when all earlier checks left returnCode[0] at 0.
            if (returnCode[0] == 0) {
                message[0] = LatestCTCursor.toString("");
                ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                if (defaultContext1 == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                if (executionContext1 == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (executionContext1) {
                    RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 93);
                    try {
                        // Statement 93 binds the object id, OU id, OU type and OU name, then the
                        // same four again in the same order.
                        statement.setBytes(1, objectId);
                        statement.setBytes(2, ouId);
                        statement.setString(3, normOuType);
                        statement.setString(4, normOuName);
                        statement.setBytes(5, objectId);
                        statement.setBytes(6, ouId);
                        statement.setString(7, normOuType);
                        statement.setString(8, normOuName);
                        relCursor = new AddRemoveCTOURelCursor(executionContext1.executeQuery(),
                                executionContext1.getFetchSize(), executionContext1.getMaxRows());
                    } finally {
                        executionContext1.releaseStatement();
                    }
                }
                message[0] = LatestCTCursor.toString("");
                boolean next = relCursor.next();
                // A first row whose first text column differs from the literal is acted on only
                // when its second text column is non-null. A null there leads to no write.
                if (next && !relCursor.textColumn1().equals("")) {
                    if (relCursor.textColumn2() != null) {
                        message[0] = LatestCTCursor.toString("");
                        // At the same version, statement 97 updates value and flag in place. At a
                        // different version, statement 98 writes a row for the current version and
                        // carries over the description.
                        if (relCursor.intColumn() == version) {
                            ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                            if (defaultContext2 == null) {
                                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                            }
                            ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                            if (executionContext2 == null) {
                                RuntimeRefErrors.raise_NULL_EXEC_CTX();
                            }
                            synchronized (executionContext2) {
                                RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 97);
                                try {
                                    statement.setString(1, storedValue);
                                    statement.setString(2, encryptionFlag);
                                    statement.setBytes(3, objectId);
                                    statement.setBytes(4, ouId);
                                    statement.setString(5, normOuType);
                                    statement.setString(6, normOuName);
                                    statement.setInt(7, version);
                                    executionContext2.executeUpdate();
                                } finally {
                                    executionContext2.releaseStatement();
                                }
                            }
                        } else {
                            String relDescription = relCursor.textColumn3();
                            ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                            if (defaultContext2 == null) {
                                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                            }
                            ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                            if (executionContext2 == null) {
                                RuntimeRefErrors.raise_NULL_EXEC_CTX();
                            }
                            synchronized (executionContext2) {
                                RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 98);
                                try {
                                    statement.setBytes(1, objectId);
                                    statement.setBytes(2, ouId);
                                    statement.setString(3, relDescription);
                                    statement.setString(4, "");
                                    statement.setString(5, normOuType);
                                    statement.setString(6, normOuName);
                                    statement.setString(7, storedValue);
                                    statement.setString(8, encryptionFlag);
                                    statement.setInt(9, version);
                                    statement.setString(10, attrType);
                                    executionContext2.executeUpdate();
                                } finally {
                                    executionContext2.releaseStatement();
                                }
                            }
                        }
                    }
                } else if (next && (relCursor.textColumn1().equals("") && relCursor.intColumn() == version)) {
                    // A row marked by the literal at the current version is handled first by
                    // statement 94. Statement 95 then writes a fresh row when the stored value
                    // differs from the new one and the attribute type matches.
                    message[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                    if (defaultContext2 == null) {
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                    if (executionContext2 == null) {
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext2) {
                        RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 94);
                        try {
                            statement.setBytes(1, objectId);
                            statement.setInt(2, version);
                            statement.setBytes(3, ouId);
                            statement.setString(4, normOuName);
                            statement.setString(5, normOuType);
                            executionContext2.executeUpdate();
                        } finally {
                            executionContext2.releaseStatement();
                        }
                    }
                    if ((attrType.equals("") || attrType.equals("")) && !relCursor.textColumn2().equals(storedValue)) {
                        String relDescription = relCursor.textColumn3();
                        ConnectionContext defaultContext3 = DefaultContext.getDefaultContext();
                        if (defaultContext3 == null) {
                            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        }
                        ExecutionContext executionContext3 = defaultContext3.getExecutionContext();
                        if (executionContext3 == null) {
                            RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        }
                        synchronized (executionContext3) {
                            RTStatement statement = executionContext3.registerStatement(defaultContext3, ProfileKeys.getKey(0), 95);
                            try {
                                statement.setBytes(1, objectId);
                                statement.setBytes(2, ouId);
                                statement.setString(3, relDescription);
                                statement.setString(4, "");
                                statement.setString(5, normOuType);
                                statement.setString(6, normOuName);
                                statement.setString(7, storedValue);
                                statement.setString(8, encryptionFlag);
                                statement.setInt(9, version);
                                statement.setString(10, attrType);
                                executionContext3.executeUpdate();
                            } finally {
                                executionContext3.releaseStatement();
                            }
                        }
                    }
                } else {
                    // With no usable row, statement 96 inserts a relation with the value, flag,
                    // version and attribute type.
                    message[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext2 = DefaultContext.getDefaultContext();
                    if (defaultContext2 == null) {
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    }
                    ExecutionContext executionContext2 = defaultContext2.getExecutionContext();
                    if (executionContext2 == null) {
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    }
                    synchronized (executionContext2) {
                        RTStatement statement = executionContext2.registerStatement(defaultContext2, ProfileKeys.getKey(0), 96);
                        try {
                            statement.setBytes(1, objectId);
                            statement.setBytes(2, ouId);
                            statement.setString(3, "");
                            statement.setString(4, "");
                            statement.setString(5, normOuType);
                            statement.setString(6, normOuName);
                            statement.setString(7, storedValue);
                            statement.setString(8, encryptionFlag);
                            statement.setInt(9, version);
                            statement.setString(10, attrType);
                            executionContext2.executeUpdate();
                        } finally {
                            executionContext2.releaseStatement();
                        }
                    }
                }
                if (returnCode[0] == 0) {
                    message[0] = LatestCTCursor.toString("");
                }
                // The relation cursor closes on the normal path after any of the writes above.
                relCursor.close();
            }
        } catch (SQLException e) {
            // SQL errors map as elsewhere, and all four cursors are closed independently.
            returnCode[0] = ERROR_CODE;
            sqlState[0] = e.getSQLState().substring(0, 5);
            sqlCode[0] = e.getErrorCode();
            try {
                if (objectCursor != null && !objectCursor.isClosed()) {
                    objectCursor.close();
                }
            } catch (Exception ignored) {}
            try {
                if (attrCursor != null && !attrCursor.isClosed()) {
                    attrCursor.close();
                }
            } catch (Exception ignored) {}
            try {
                if (relCursor != null && !relCursor.isClosed()) {
                    relCursor.close();
                }
            } catch (Exception ignored) {}
            try {
                if (ctCursor != null && !ctCursor.isClosed()) {
                    ctCursor.close();
                }
            } catch (Exception ignored) {}
        } catch (DniqCryptoException e) {
            // CODE_3097 and CODE_3103 come from ConfigConstants. The exception message replaces
            // message[0], and no SQL state is set.
            returnCode[0] = CODE_3097;
            message[0] = e.getMessage();
        } catch (Exception e) {
            message[0] = e.getMessage();
            returnCode[0] = CODE_3103;
        }
    }


	/**
	 * Removes the attribute relation named by secondaryName from the CT instance dbName. Statement
	 * 99 finds the instance, which is checked against attrName or given a new revision through
	 * statement 100. Statement 101 finds the relation, which is deleted through statement 102 at
	 * the same revision or copied forward through statement 103; 3145 and 3083 cover rows that
	 * cannot be removed. Statements 104 and 105 then refuse with 3141 or 3142 while other
	 * relations still use the secondary.
	 */
	public static void removeAttrFromCT(
			String secondaryName,
			String dbName,
			String attrName,
			int[] scState,
			String[] psState,
			int[] dbcode,
			String[] dbtext) {

		byte[] ctid = null;
		int seq = 0;
		String dbtypex = "";

		AddRemoveAttrCTRelCursor AddRemoveAttrCTRelCursorRec1 = null;
		Add2CTCursor Add2CTCursorRec1 = null;

		scState[0] = 0;

		try { // SQL Error Handling starts here.

			// Both names are unescaped, while attrName is compared as given after trimming.
			dbName = unescapeString(dbName);
			secondaryName = unescapeString(secondaryName);

			dbtext[0] = LatestCTCursor.toString("");
			{
				ConnectionContext connCtx = DefaultContext.getDefaultContext();
				if (connCtx == null) {
					RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
				}
				ExecutionContext execCtx = connCtx.getExecutionContext();
				if (execCtx == null) {
					RuntimeRefErrors.raise_NULL_EXEC_CTX();
				}
				synchronized (execCtx) {
					RTStatement statement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 99);
					try {
						// Statement 99 takes the unescaped instance name only.
						statement.setString(1, dbName);
						Add2CTCursorRec1 = new Add2CTCursor(execCtx.executeQuery(), execCtx.getFetchSize(),
								execCtx.getMaxRows());
					}
					finally {
						execCtx.releaseStatement();
					}
				}
			}

			dbtext[0] = LatestCTCursor.toString("");

			if (Add2CTCursorRec1.next())
			{
				// Here the fourth text column chooses between reusing a pending row and creating a
				// new revision, unlike addAttr2CT, which uses the first.
				if (Add2CTCursorRec1.getString4().equals(""))
				{
					if (!Add2CTCursorRec1.getString1().equals(LatestCTCursor.toString("")))
					{
						scState[0] = 3122;
						dbtext[0] = Add2CTCursorRec1.getString1();
					}
					else if (Add2CTCursorRec1.getString6().equals(""))
					{
						scState[0] = 3126;
					}
					else if (!Add2CTCursorRec1.getString5().trim().equals(attrName.trim()))
					{
						scState[0] = 3130;
						dbtext[0] = Add2CTCursorRec1.getString5();
					}
					else
					{
						// The pending row's revision, id and type are kept for the relation steps.
						seq = Add2CTCursorRec1.getInt1();
						ctid = Add2CTCursorRec1.getBytes1();
						dbtypex = Add2CTCursorRec1.getString6();
					}
				}
				else
				{
					Add2CTCursorRec1.getString4();
					ctid = Add2CTCursorRec1.getBytes1();
					// The new revision is the stored one plus one, so 2 becomes 3, and seq keys
					// the relation writes.
					seq = Add2CTCursorRec1.getInt1() + 1;
					Add2CTCursorRec1.getString1();
					dbtypex = Add2CTCursorRec1.getString6();
					String dbType = Add2CTCursorRec1.getString3();
					String dbClass = Add2CTCursorRec1.getString2();
					String coid = Add2CTCursorRec1.getString7();

					dbtext[0] = LatestCTCursor.toString("");
					{
						ConnectionContext connCtx = DefaultContext.getDefaultContext();
						if (connCtx == null) {
							RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
						}
						ExecutionContext execCtx = connCtx.getExecutionContext();
						if (execCtx == null) {
							RuntimeRefErrors.raise_NULL_EXEC_CTX();
						}
						synchronized (execCtx) {
							RTStatement statement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 100);
							try {
								// Statement 100 binds eleven values: id, instance name, new
								// revision, a LatestCTCursor text, class, attrName, two literals,
								// coid, a literal and type.
								statement.setBytes(1, ctid);
								statement.setString(2, dbName);
								statement.setInt(3, seq);
								statement.setString(4, LatestCTCursor.toString(""));
								statement.setString(5, dbClass);
								statement.setString(6, attrName);
								statement.setString(7, "");
								statement.setString(8, "");
								statement.setString(9, coid);
								statement.setString(10, "");
								statement.setString(11, dbType);
								execCtx.executeUpdate();
							}
							finally {
								execCtx.releaseStatement();
							}
						}
					}
				}
			}
			else
			{
				// 3025 reports an instance name with no row.
				scState[0] = 3025;
				dbtext[0] = dbName;
			}

			if (scState[0] == 0) dbtext[0] = LatestCTCursor.toString("");

			Add2CTCursorRec1.close();

			if (scState[0] == 0)
			{
				dbtext[0] = LatestCTCursor.toString("");
				{
					ConnectionContext connCtx = DefaultContext.getDefaultContext();
					if (connCtx == null) {
						RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
					}
					ExecutionContext execCtx = connCtx.getExecutionContext();
					if (execCtx == null) {
						RuntimeRefErrors.raise_NULL_EXEC_CTX();
					}
					synchronized (execCtx) {
						RTStatement statement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 101);
						try {
							// Statement 101 binds the instance id and then secondaryName twice.
							statement.setBytes(1, ctid);
							statement.setString(2, secondaryName);
							statement.setString(3, secondaryName);
							AddRemoveAttrCTRelCursorRec1 = new AddRemoveAttrCTRelCursor(execCtx.executeQuery(),
									execCtx.getFetchSize(), execCtx.getMaxRows());
						}
						finally {
							execCtx.releaseStatement();
						}
					}
				}

				dbtext[0] = LatestCTCursor.toString("");

				// Only a first row whose second text column differs from the literal can be
				// removed. Anything else, including no row, gives 3083.
				if (AddRemoveAttrCTRelCursorRec1.next() && !AddRemoveAttrCTRelCursorRec1.textColumn2().equals(""))
				{
					// 3145 is set when the third text column equals the literal, and nothing is
					// written.
					if (AddRemoveAttrCTRelCursorRec1.textColumn3().equals(""))
					{
						scState[0] = 3145;
					}
					else if (AddRemoveAttrCTRelCursorRec1.intColumn() == seq)
					{
						// At the same revision, statement 102 removes the relation by id, revision
						// and secondary name.
						dbtext[0] = LatestCTCursor.toString("");
						ConnectionContext connCtx = DefaultContext.getDefaultContext();
						if (connCtx == null) {
							RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
						}
						ExecutionContext execCtx = connCtx.getExecutionContext();
						if (execCtx == null) {
							RuntimeRefErrors.raise_NULL_EXEC_CTX();
						}
						synchronized (execCtx) {
							RTStatement statement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 102);
							try {
								statement.setBytes(1, ctid);
								statement.setInt(2, seq);
								statement.setString(3, secondaryName);
								execCtx.executeUpdate();
							}
							finally {
								execCtx.releaseStatement();
							}
						}
					}
					else
					{
						// For an older revision, statement 103 writes a row for the current
						// revision, carrying over the attribute text from the first column.
						String dbatt = AddRemoveAttrCTRelCursorRec1.textColumn1();
						dbtext[0] = LatestCTCursor.toString("");
						ConnectionContext connCtx = DefaultContext.getDefaultContext();
						if (connCtx == null) {
							RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
						}
						ExecutionContext execCtx = connCtx.getExecutionContext();
						if (execCtx == null) {
							RuntimeRefErrors.raise_NULL_EXEC_CTX();
						}
						synchronized (execCtx) {
							RTStatement statement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 103);
							try {
								statement.setBytes(1, ctid);
								statement.setInt(2, seq);
								statement.setString(3, secondaryName);
								statement.setString(4, dbatt);
								statement.setString(5, "");
								statement.setString(6, "");
								execCtx.executeUpdate();
							}
							finally {
								execCtx.releaseStatement();
							}
						}
					}
				}
				else
				{
					scState[0] = 3083;
				}

				if (scState[0] == 0) dbtext[0] = LatestCTCursor.toString("");

				AddRemoveAttrCTRelCursorRec1.close();
			}

			// Check that there are no relationships for this secondary.
			if (scState[0] == 0)
			{
				dbtext[0] = LatestCTCursor.toString("");
				ConnectionContext connCtx = DefaultContext.getDefaultContext();
				if (connCtx == null) {
					RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
				}
				ExecutionContext execCtx = connCtx.getExecutionContext();
				if (execCtx == null) {
					RuntimeRefErrors.raise_NULL_EXEC_CTX();
				}
				DeleteCOOURelCursor DeleteCOOURelCursorRec1;
				synchronized (execCtx) {
					// Statement 104 binds the instance id, secondaryName and two literals. Any row
					// means another relation still uses the secondary.
					RTStatement statement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 104);
					try {
						statement.setBytes(1, ctid);
						statement.setString(2, secondaryName);
						statement.setString(3, "");
						statement.setString(4, "");
						DeleteCOOURelCursorRec1 = new DeleteCOOURelCursor(execCtx.executeQuery(),
								execCtx.getFetchSize(), execCtx.getMaxRows());
					}
					finally {
						execCtx.releaseStatement();
					}
				}

				if (DeleteCOOURelCursorRec1.next())
				{
					scState[0] = 3141;
					// The message joins left, right and label with LatestCTCursor texts between
					// them.
					dbtext[0] = DeleteCOOURelCursorRec1.getLeft() + LatestCTCursor.toString("") + DeleteCOOURelCursorRec1.getRight()
							+ LatestCTCursor.toString("") + DeleteCOOURelCursorRec1.getLabel();
				}

				if (scState[0] == 0) dbtext[0] = LatestCTCursor.toString("");

				DeleteCOOURelCursorRec1.close();
			}

			if (scState[0] == 0)
			{
				dbtext[0] = LatestCTCursor.toString("");
				ConnectionContext connCtx = DefaultContext.getDefaultContext();
				if (connCtx == null) {
					RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
				}
				ExecutionContext execCtx = connCtx.getExecutionContext();
				if (execCtx == null) {
					RuntimeRefErrors.raise_NULL_EXEC_CTX();
				}
				DeleteSecRelCursor DeleteSecRelCursorRec1;
				synchronized (execCtx) {
					// Statement 105 is the last check, and a row gives 3142 with the secondary's
					// name.
					RTStatement statement = execCtx.registerStatement(connCtx, ProfileKeys.getKey(0), 105);
					try {
						statement.setBytes(1, ctid);
						statement.setString(2, secondaryName);
						statement.setString(3, "");
						statement.setString(4, "");
						DeleteSecRelCursorRec1 = new DeleteSecRelCursor(execCtx.executeQuery(),
								execCtx.getFetchSize(), execCtx.getMaxRows());
					}
					finally {
						execCtx.releaseStatement();
					}
				}

				if (DeleteSecRelCursorRec1.next())
				{
					scState[0] = 3142;
					dbtext[0] = DeleteSecRelCursorRec1.getSecondaryName();
				}

				if (scState[0] == 0) dbtext[0] = LatestCTCursor.toString("");

				DeleteSecRelCursorRec1.close();
			}
		}
		catch (SQLException ex)
		{
			// SQL errors map as elsewhere, and the instance and relation cursors are closed if
			// they are still open.
			scState[0] = ERROR_CODE;
			psState[0] = ex.getSQLState().substring(0, 5);
			dbcode[0] = ex.getErrorCode();

			try { if (Add2CTCursorRec1 != null && !Add2CTCursorRec1.isClosed()) Add2CTCursorRec1.close();
			} catch (Exception ignored) {}
			try { if (AddRemoveAttrCTRelCursorRec1 != null && !AddRemoveAttrCTRelCursorRec1.isClosed()) AddRemoveAttrCTRelCursorRec1.close();
			} catch (Exception ignored) {}
		}
	}


    /**
     * Removes the relationship between a CT object and a COS object.
     * The result code is written to returnCode[0]; on an SQL error the SQL state
     * and error code are written to sqlState[0] and sqlCode[0].
     */
    public static void removeCOFromCOS(String ctName, String cosName, String relationship, String ownerName,
            int returnCode[], String sqlState[], int sqlCode[], String errorInfo[])
    {
        // Statement 106 finds the COS, which is checked against ownerName or given a new revision
        // through statement 107. Statement 108 finds the CT instance. Statement 109 or 110 finds
        // the relation, which is deleted through statement 111 or 112 at the same revision or
        // written forward through statement 113. 3145 and 3098 cover relations that cannot be
        // removed.
        byte ctId[] = null;
        byte cosId[] = null;
        int sequence = 0;
        String emptyValue = "";
        Add2COSCursor add2coscursor = null;
        AddCTCursor addctcursor = null;
        AddRemoveCTCOSRelCursor relcursor = null;
        returnCode[0] = 0;
        try
        {
            // cosName, relationship and ctName are unescaped, while ownerName is compared as
            // given, after trimming.
            cosName = unescapeString(cosName);
            relationship = unescapeString(relationship);
            ctName = unescapeString(ctName);
            errorInfo[0] = LatestCTCursor.toString("");
            ConnectionContext defaultContext = DefaultContext.getDefaultContext();
            if(defaultContext == null)
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext executionContext = defaultContext.getExecutionContext();
            if(executionContext == null)
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized(executionContext)
            {
                RTStatement statement = executionContext.registerStatement(defaultContext, ProfileKeys.getKey(0), 106);
                try
                {
                    // Statement 106 takes the unescaped COS name only.
                    statement.setString(1, cosName);
                    add2coscursor = new Add2COSCursor(executionContext.executeQuery(), executionContext.getFetchSize(),
                            executionContext.getMaxRows());
                }
                finally
                {
                    executionContext.releaseStatement();
                }
            }
            errorInfo[0] = LatestCTCursor.toString("");
            if(add2coscursor.next())
            {
                // The third text column chooses between reusing a pending row and writing a new
                // revision.
                if(add2coscursor.getString3().equals(""))
                {
                    if(!add2coscursor.getString1().equals(LatestCTCursor.toString("")))
                    {
                        returnCode[0] = 3125;
                        errorInfo[0] = add2coscursor.getString1();
                    } else
                    if(add2coscursor.getString5().equals(""))
                        returnCode[0] = 3129;
                    else
                    if(!add2coscursor.getString4().trim().equals(ownerName.trim()))
                    {
                        returnCode[0] = 3133;
                        errorInfo[0] = add2coscursor.getString4();
                    } else
                    {
                        // The pending row's id and revision are kept for the relation lookup.
                        cosId = add2coscursor.getBytes1();
                        sequence = add2coscursor.getInt1();
                        add2coscursor.getString5();
                    }
                } else
                {
                    add2coscursor.getString3();
                    cosId = add2coscursor.getBytes1();
                    // The new revision is the stored one plus one, and the same number is matched
                    // against relation rows later.
                    sequence = add2coscursor.getInt1() + 1;
                    add2coscursor.getString1();
                    add2coscursor.getString5();
                    String s12 = add2coscursor.getString2();
                    String s13 = add2coscursor.getString6();
                    errorInfo[0] = LatestCTCursor.toString("");
                    ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                    if(defaultContext1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                    if(executionContext1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(executionContext1)
                    {
                        RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 107);
                        try
                        {
                            // Statement 107 binds ten values: id, name, revision, a LatestCTCursor
                            // text, ownerName, two literals, s13, a literal and s12.
                            statement.setBytes(1, cosId);
                            statement.setString(2, cosName);
                            statement.setInt(3, sequence);
                            statement.setString(4, LatestCTCursor.toString(""));
                            statement.setString(5, ownerName);
                            statement.setString(6, "");
                            statement.setString(7, "");
                            statement.setString(8, s13);
                            statement.setString(9, "");
                            statement.setString(10, s12);
                            executionContext1.executeUpdate();
                        }
                        finally
                        {
                            executionContext1.releaseStatement();
                        }
                    }
                }
            } else
            {
                // 3016 reports a COS name with no row.
                returnCode[0] = 3016;
                errorInfo[0] = cosName;
            }
            if(returnCode[0] == 0)
                errorInfo[0] = LatestCTCursor.toString("");
            add2coscursor.close();
            if(returnCode[0] == 0)
            {
                errorInfo[0] = LatestCTCursor.toString("");
                ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                if(defaultContext1 == null)
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                if(executionContext1 == null)
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized(executionContext1)
                {
                    RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 108);
                    try
                    {
                        // Statement 108 takes the unescaped CT name and a literal.
                        statement.setString(1, ctName);
                        statement.setString(2, "");
                        addctcursor = new AddCTCursor(executionContext1.executeQuery(), executionContext1.getFetchSize(),
                                executionContext1.getMaxRows());
                    }
                    finally
                    {
                        executionContext1.releaseStatement();
                    }
                }
                errorInfo[0] = LatestCTCursor.toString("");
                if(addctcursor.next())
                {
                    // A CT row whose first text column equals the literal gives 3089, and no row
                    // gives 3090.
                    if(addctcursor.getString1().equals(""))
                    {
                        returnCode[0] = 3089;
                        errorInfo[0] = ctName;
                    } else
                    {
                        ctId = addctcursor.getBytes1();
                    }
                } else
                {
                    returnCode[0] = 3090;
                    errorInfo[0] = ctName;
                }
                if(returnCode[0] == 0)
                    errorInfo[0] = LatestCTCursor.toString("");
                addctcursor.close();
            }
            if(returnCode[0] == 0)
            {
                errorInfo[0] = LatestCTCursor.toString("");
                // A relationship equal to the fixed literal selects statement 109, which uses the
                // ids only. Otherwise statement 110 also filters by relationship.
                if(relationship.equals(""))
                {
                    ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                    if(defaultContext1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                    if(executionContext1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(executionContext1)
                    {
                        RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 109);
                        try
                        {
                            statement.setBytes(1, cosId);
                            statement.setBytes(2, ctId);
                            relcursor = new AddRemoveCTCOSRelCursor(executionContext1.executeQuery(),
                                    executionContext1.getFetchSize(), executionContext1.getMaxRows());
                        }
                        finally
                        {
                            executionContext1.releaseStatement();
                        }
                    }
                } else
                {
                    ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                    if(defaultContext1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                    ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                    if(executionContext1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                    synchronized(executionContext1)
                    {
                        RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 110);
                        try
                        {
                            statement.setBytes(1, cosId);
                            statement.setBytes(2, ctId);
                            statement.setString(3, relationship);
                            relcursor = new AddRemoveCTCOSRelCursor(executionContext1.executeQuery(),
                                    executionContext1.getFetchSize(), executionContext1.getMaxRows());
                        }
                        finally
                        {
                            executionContext1.releaseStatement();
                        }
                    }
                }
                errorInfo[0] = LatestCTCursor.toString("");
                // Only a first relation row whose second text column differs from the literal can
                // be removed. Anything else gives 3098.
                if(relcursor.next() && !relcursor.textColumn2().equals(""))
                {
                    if(relcursor.textColumn3().equals(""))
                    {
                        returnCode[0] = 3145;
                    } else
                    if(relcursor.intColumn() == sequence)
                    {
                        // At the current revision the delete matches the lookup that found the
                        // row: statement 111 without relationship, statement 112 with it.
                        if(relationship.equals(""))
                        {
                            errorInfo[0] = LatestCTCursor.toString("");
                            ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                            if(defaultContext1 == null)
                                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                            ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                            if(executionContext1 == null)
                                RuntimeRefErrors.raise_NULL_EXEC_CTX();
                            synchronized(executionContext1)
                            {
                                RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0),
                                        111);
                                try
                                {
                                    statement.setBytes(1, cosId);
                                    statement.setInt(2, sequence);
                                    statement.setBytes(3, ctId);
                                    executionContext1.executeUpdate();
                                }
                                finally
                                {
                                    executionContext1.releaseStatement();
                                }
                            }
                        } else
                        {
                            errorInfo[0] = LatestCTCursor.toString("");
                            ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                            if(defaultContext1 == null)
                                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                            ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                            if(executionContext1 == null)
                                RuntimeRefErrors.raise_NULL_EXEC_CTX();
                            synchronized(executionContext1)
                            {
                                RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0),
                                        112);
                                try
                                {
                                    statement.setBytes(1, cosId);
                                    statement.setInt(2, sequence);
                                    statement.setBytes(3, ctId);
                                    statement.setString(4, relationship);
                                    executionContext1.executeUpdate();
                                }
                                finally
                                {
                                    executionContext1.releaseStatement();
                                }
                            }
                        }
                    } else
                    {
                        // For an older revision, statement 113 writes a row at the current
                        // revision and stores SQL NULL for the relationship when it equals the
                        // fixed literal.
                        String relationshipOrNull = relationship.equals("") ? null : relationship;
                        errorInfo[0] = LatestCTCursor.toString("");
                        ConnectionContext defaultContext1 = DefaultContext.getDefaultContext();
                        if(defaultContext1 == null)
                            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        ExecutionContext executionContext1 = defaultContext1.getExecutionContext();
                        if(executionContext1 == null)
                            RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized(executionContext1)
                        {
                            RTStatement statement = executionContext1.registerStatement(defaultContext1, ProfileKeys.getKey(0), 113);
                            try
                            {
                                statement.setBytes(1, cosId);
                                statement.setBytes(2, ctId);
                                statement.setInt(3, sequence);
                                statement.setString(4, "");
                                statement.setString(5, "");
                                statement.setString(6, relationshipOrNull);
                                executionContext1.executeUpdate();
                            }
                            finally
                            {
                                executionContext1.releaseStatement();
                            }
                        }
                    }
                } else
                {
                    returnCode[0] = 3098;
                }
                if(returnCode[0] == 0)
                    errorInfo[0] = LatestCTCursor.toString("");
                relcursor.close();
            }
        }
        catch(SQLException sqlexception)
        {
            // Error mapping as elsewhere; the three cursors are closed independently.
            returnCode[0] = ERROR_CODE;
            sqlState[0] = sqlexception.getSQLState().substring(0, 5);
            sqlCode[0] = sqlexception.getErrorCode();
            try
            {
                if(add2coscursor != null && !add2coscursor.isClosed())
                    add2coscursor.close();
            }
            catch(Exception ex1) { }
            try
            {
                if(addctcursor != null && !addctcursor.isClosed())
                    addctcursor.close();
            }
            catch(Exception exception5) { }
            try
            {
                if(relcursor != null && !relcursor.isClosed())
                    relcursor.close();
            }
            catch(Exception exception6) { }
        }
    }


  /**
   * Reads the organizational unit and the certificate template, updates their
   * relation rows and reports the outcome through the output arrays.
   */
  public static void removeCOFromOU(String technicalKeyLabel, String
      ouLabel, String organizationLabel, String organizationUnitLabel,
      String certificateAttributeList, int[] returnCode, String[] returnSqlCode
      , int[] returnDiagnosticMessageTokens, String[]
      returnDiagnosticTextTokens) 
  {      
    // Statement 114 finds the OU ouLabel. A row whose third text column differs from the literal
    // is copied to a new revision by statement 115; otherwise checks 3123, 3127 and 3131 apply
    // against certificateAttributeList. Statement 116 fetches the template content for
    // technicalKeyLabel, giving 3090 if it is absent. Statement 117 or 118 lists relations, each
    // counted row is written forward, and no counted row gives 3100. outvar0 holds the OU id,
    // outvar1 the template content and outvar2 the revision.
    byte[] outvar0 = null;
    byte[] outvar1 = null;
    int outvar2 = 0;
    String outvar3 = "";
    String outvar4 = "";
    String outvar7 = "";
    Add2OUCursor cursor = null;
    GetCTCursor cursor2 = null;
    AddRemoveCTOURelCursor cursor1 = null;
    returnCode[0] = 0;
    try {  
      // Every label except certificateAttributeList is unescaped. A null organizationUnitLabel
      // stays null and later selects statement 118.
      technicalKeyLabel = unescapeString(technicalKeyLabel);
      ouLabel = unescapeString(ouLabel);
      organizationLabel = unescapeString(organizationLabel);
      organizationUnitLabel = unescapeString(organizationUnitLabel);
    
      {
        returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
        ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
        if(_ctx_ == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext _exectx_ = _ctx_.getExecutionContext();
        if(_exectx_ == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized (_exectx_) {
          RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
            ProfileKeys.getKey(0), 114);
          
          try {
            // Set IN parameters
            _stmt_.setString(1, ouLabel);
        
            // Statement 114 takes the unescaped ouLabel only.
            cursor = new Add2OUCursor(
              _exectx_.executeQuery(), _exectx_.getFetchSize(),
              _exectx_.getMaxRows());
          }
          finally {
            _exectx_.releaseStatement();
          }  
        }
      }
      returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
      if (cursor.next()) {
        // A row whose third text column differs from the literal is copied to a new revision; a
        // row that matches it is treated as pending and checked.
        if (cursor.getString3().equals("") == false) {
          outvar0=cursor.getBytes1();
          // The new revision is the stored one plus one, so 3 becomes 4, and outvar2 then also
          // selects the relation rows of the current revision.
          outvar2=(cursor.getInt1())+1;
          outvar4=cursor.getString2();
          outvar7=cursor.getString5();
          outvar3=cursor.getString6();
          
          returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
          {
            ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
            if(_ctx_ == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext _exectx_ = _ctx_.getExecutionContext();
            if(_exectx_ == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (_exectx_) {
              RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                ProfileKeys.getKey(0), 115);
              
              try {
                // Set IN parameters
                _stmt_.setBytes(1, outvar0);
                _stmt_.setString(2, ouLabel);
                _stmt_.setInt(3, outvar2);
                _stmt_.setString(4, LatestCTCursor.toString(""));
                // Statement 115 binds ten values: id, ouLabel, revision, a LatestCTCursor text,
                // certificateAttributeList, two literals, outvar3, a literal and outvar4.
                _stmt_.setString(5, certificateAttributeList);
                _stmt_.setString(6, "");
                _stmt_.setString(7, "");
                _stmt_.setString(8, outvar3);
                _stmt_.setString(9, "");
                _stmt_.setString(10, outvar4);
                _exectx_.executeUpdate();
              }
              finally {
                _exectx_.releaseStatement();
              }  
            }
          }
        } else {
          // For a pending OU row, 3123 is set when the first text column differs from the
          // LatestCTCursor text, 3127 when the fifth equals the literal, and 3131 when the fourth
          // differs from certificateAttributeList after trimming.
          if (cursor.getString1().equals(LatestCTCursor.
            toString("")) == false) {
            // NON LATEST CT VERSION
            returnCode[0] = 3123;
            returnDiagnosticTextTokens[0] = cursor.getString1();
          } else if (cursor.getString5().equals("")) {
            returnCode[0] = 3127;
          } else if (cursor.getString4().trim().equals(
            certificateAttributeList.trim()) == false)
            {
            returnCode[0] = 3131;
            returnDiagnosticTextTokens[0] = cursor.getString4();
          } else {
            // GET THE VALUES WE NEED
            outvar0=cursor.getBytes1();
            // The pending row's id and revision are kept without writing a new row.
            outvar2=cursor.getInt1();
            cursor.getString5();
          }
        }
      } else {
        // ORGANIZATIONAL UNIT LABEL NOT FOUND
        returnCode[0] = 3023;
        // 3023 reports an OU label with no row.
        returnDiagnosticTextTokens[0] = ouLabel;
      }
      if (returnCode[0] == 0) {
        returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
      }
      // The OU cursor closes before the template lookup, whatever code was set.
      cursor.close();
      if (returnCode[0] == 0) {
          returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
         
          {
            ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
            if(_ctx_ == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext _exectx_ = _ctx_.getExecutionContext();
            if(_exectx_ == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (_exectx_) {
              RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                ProfileKeys.getKey(0), 116);
              
              try {
                // Set IN parameters
                _stmt_.setString(1, technicalKeyLabel);
                _stmt_.setString(2, "");
            
                // Statement 116 takes technicalKeyLabel and a literal.
                cursor2 = new GetCTCursor(
                  _exectx_.executeQuery(), _exectx_.getFetchSize(),
                  _exectx_.getMaxRows());
              }
              finally {
                _exectx_.releaseStatement();
              }  
            }
          }
          // Only the content of the first template row is used. It becomes the second key of every
          // relation statement.
          if (cursor2.next()) {
            outvar1=cursor2.getContent();              
          } else {
            // CERTIFICATE TEMPLATE NOT FOUND
            returnCode[0] = 3090;
            returnDiagnosticTextTokens[0] = technicalKeyLabel;
          }
      }
      if (returnCode[0] == 0) {
        returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
        // A non-null organization unit label is added to the relation lookup. Statement 117 binds
        // id, content, organization and unit twice; statement 118 binds the same values without
        // the unit.
        if (organizationUnitLabel != null)
          {
            ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
            if(_ctx_ == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext _exectx_ = _ctx_.getExecutionContext();
            if(_exectx_ == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (_exectx_) {
              RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                ProfileKeys.getKey(0), 117);
              
              try {
                // Set IN parameters
                _stmt_.setBytes(1, outvar0);
                _stmt_.setBytes(2, outvar1);
                _stmt_.setString(3, organizationLabel);
                _stmt_.setString(4, organizationUnitLabel);
                _stmt_.setBytes(5, outvar0);
                _stmt_.setBytes(6, outvar1);
                _stmt_.setString(7, organizationLabel);
                _stmt_.setString(8, organizationUnitLabel);
            
                cursor1 = new AddRemoveCTOURelCursor(
                  _exectx_.executeQuery(), _exectx_.getFetchSize(),
                  _exectx_.getMaxRows());
              }
              finally {
                _exectx_.releaseStatement();
              }  
            }
          }
        else
          {
            ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
            if(_ctx_ == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext _exectx_ = _ctx_.getExecutionContext();
            if(_exectx_ == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (_exectx_) {
              RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                ProfileKeys.getKey(0), 118);
              
              try {
                // Set IN parameters
                _stmt_.setBytes(1, outvar0);
                _stmt_.setBytes(2, outvar1);
                _stmt_.setString(3, organizationLabel);
                _stmt_.setBytes(4, outvar0);
                _stmt_.setBytes(5, outvar1);
                _stmt_.setString(6, organizationLabel);
            
                cursor1 = new AddRemoveCTOURelCursor(
                  _exectx_.executeQuery(), _exectx_.getFetchSize(),
                  _exectx_.getMaxRows());
              }
              finally {
                _exectx_.releaseStatement();
              }  
            }
          }
        
        returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
        // The counter decides 3100 after the loop; rows skipped by the tests below do not count.
        int certTemplateOUCount = 0;
        while (cursor1.next()) {
          // A row whose fifth text column equals the literal stops the scan with 3145, leaving
          // rows handled earlier in place.
          if (cursor1.textColumn5().equals("")) {
            returnCode[0] = 3145;
            break;
          } else if (cursor1.textColumn1().equals("") == false) {
            // COUNT THE RELATION ROWS FOR CHECKING LATER
            certTemplateOUCount++;
            if (cursor1.intColumn() == outvar2 && cursor1.
              textColumn1().equals("") == true) {
              
              outvar7=cursor1.textColumn4();
              
              returnDiagnosticTextTokens[0] = LatestCTCursor.
                toString("");
              {
                ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
                if(_ctx_ == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext _exectx_ = _ctx_.getExecutionContext();
                if(_exectx_ == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized (_exectx_) {
                  RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                    ProfileKeys.getKey(0), 119);
                  
                  try {
                    // Set IN parameters
                    _stmt_.setBytes(1, outvar0);
                    _stmt_.setInt(2, outvar2);
                    _stmt_.setBytes(3, outvar1);
                    _stmt_.setString(4, outvar7);
                    _stmt_.setString(5, organizationLabel);
                    _exectx_.executeUpdate();
                  }
                  finally {
                    _exectx_.releaseStatement();
                  }  
                }
              }
            } else if (cursor1.intColumn() == outvar2 && cursor1.
              textColumn1().equals("") == true) {
              
              outvar7=cursor1.textColumn4();
              
              returnDiagnosticTextTokens[0] = LatestCTCursor.
                toString("");
              {
                ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
                if(_ctx_ == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext _exectx_ = _ctx_.getExecutionContext();
                if(_exectx_ == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized (_exectx_) {
                  RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                    ProfileKeys.getKey(0), 120);
                  
                  try {
                    // Set IN parameters
                    _stmt_.setString(1, "");
                    _stmt_.setBytes(2, outvar0);
                    _stmt_.setInt(3, outvar2);
                    _stmt_.setBytes(4, outvar1);
                    _stmt_.setString(5, outvar7);
                    _stmt_.setString(6, organizationLabel);
                    _exectx_.executeUpdate();
                  }
                  finally {
                    _exectx_.releaseStatement();
                  }  
                }
              }
            } else {
              // Counted rows that reach this branch are written forward by statement 121 with the
              // OU id, template content, organizationLabel, their own text columns and the current
              // revision.
              outvar4=cursor1.textColumn2();
              outvar3=cursor1.textColumn3();
              outvar7=cursor1.textColumn4();
              
              returnDiagnosticTextTokens[0] = LatestCTCursor.
                toString("");
              {
                ConnectionContext _ctx_ = DefaultContext.getDefaultContext();
                if(_ctx_ == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                ExecutionContext _exectx_ = _ctx_.getExecutionContext();
                if(_exectx_ == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
                synchronized (_exectx_) {
                  RTStatement _stmt_ = _exectx_.registerStatement(_ctx_, 
                    ProfileKeys.getKey(0), 121);
                  
                  try {
                    // Set IN parameters
                    _stmt_.setBytes(1, outvar0);
                    _stmt_.setBytes(2, outvar1);
                    _stmt_.setString(3, "");
                    _stmt_.setString(4, "");
                    _stmt_.setString(5, organizationLabel);
                    _stmt_.setString(6, outvar7);
                    _stmt_.setString(7, outvar3);
                    _stmt_.setInt(8, outvar2);
                    _stmt_.setString(9, outvar4);
                    _exectx_.executeUpdate();
                  }
                  finally {
                    _exectx_.releaseStatement();
                  }  
                }
              }
            }
          }
        }
        // With no counted relation row and no other code set, the result is 3100.
        if (returnCode[0] == 0 && certTemplateOUCount == 
          0)
          {
          // No relation row was counted
          returnCode[0] = 3100;
        }
        if (returnCode[0] == 0) {
          returnDiagnosticTextTokens[0] = LatestCTCursor.toString("");
        }
        // The relation cursor closes on the normal path; the template cursor from statement 116 is
        // left to the runtime.
        cursor1.close();
      }
    }
    catch (SQLException sqle) {
      // SQL errors map as elsewhere, and each of the three cursors is closed independently.
      returnCode[0] = ERROR_CODE;
      returnSqlCode[0] = sqle.getSQLState().substring(0, 5);
      returnDiagnosticMessageTokens[0] = sqle.getErrorCode();
      try {
        if (cursor != null && cursor.isClosed() == false) {
        cursor.close();
        }
      }
      catch (Exception ignoredException) {
      }
      try {
        if (cursor2 != null && cursor2.isClosed() == false) {
          cursor2.close();
        }
      }
      catch (Exception ignoredException) {
      }
      try {
        if (cursor1 != null && cursor1.isClosed() == false) {
          cursor1.close();
        }
      }
      catch (Exception ignoredException) {
      }
    }
  }



   //==================================================================
   public static void deleteCT(
            String name,
            String trusteeName,
            int[] status,         // out - status
            String[] sqlState,    // out - state
            int[] errorCode,      // out - error.code
            String[] message)     // out - message
   //==================================================================
   {
      // Deletes the CT entry name for trusteeName. Statement 122 or 123 selects the rows, and the
      // loop processes them while status[0] stays 0. Each row is checked and then removed
      // (statement 124 for revision 1, statement 125 otherwise) or written forward (statement
      // 126). For a row that passes, statements 127, 128 and 129 refuse the delete while
      // references remain, statement 130 lists its relations for removal or copying through
      // statements 131 and 132, and statement 133 follows for a revision above 1. If no row is
      // counted, the result is 3025.
      byte[] payload = null;
      int revision = 0;
      DeleteCTCursor deleteCTCursor = null;
      DeleteCTRelCursor deleteCTRelCursor = null;
      // activities counts rows that were acted on or refused. On the raw-name path, rows belonging
      // to another trustee are taken back out.
      int activities  = 0;

      status[0]  = 0;

      try
      {
         name     = name.trim();
         String trusteeNameL;
         // trusteeNameL holds the unescaped name or null. It also decides later whether a trustee
         // mismatch is an error or a skipped row.
         if ((trusteeNameL = unescapeChecked(name)) != null)
         {
            message[0] = LatestCTCursor.toString("");
            ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
            if (sqlj_connCtx == null)
               RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
            if (sqlj_execCtx == null)
               RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (sqlj_execCtx)
            {
               RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 122);
               try
               {
                  sqlj_stmt.setString(1, trusteeNameL);
                  deleteCTCursor = new DeleteCTCursor(sqlj_execCtx.executeQuery(), sqlj_execCtx.getFetchSize(),
                        sqlj_execCtx.getMaxRows());
               }
               finally { sqlj_execCtx.releaseStatement(); }
            }
         }
         else
         {
            message[0] = LatestCTCursor.toString("");
            ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
            if (sqlj_connCtx == null)
               RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
            if (sqlj_execCtx == null)
               RuntimeRefErrors.raise_NULL_EXEC_CTX();
            synchronized (sqlj_execCtx)
            {
               // Statement 123 binds the raw name, five literal or LatestCTCursor values, and
               // trusteeName as the seventh value.
               RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 123);
               try
               {
                  sqlj_stmt.setString(1, name);
                  sqlj_stmt.setString(2, "");
                  sqlj_stmt.setString(3, "");
                  sqlj_stmt.setString(4, "");
                  sqlj_stmt.setString(5, LatestCTCursor.toString(""));
                  sqlj_stmt.setString(6, "");
                  sqlj_stmt.setString(7, trusteeName);
                  deleteCTCursor = new DeleteCTCursor(sqlj_execCtx.executeQuery(), sqlj_execCtx.getFetchSize(),
                        sqlj_execCtx.getMaxRows());
               }
               finally { sqlj_execCtx.releaseStatement(); }
            }
         }
         message[0] = LatestCTCursor.toString("");
         // next() is evaluated before the status test, so after a refusal one more row is fetched
         // but not processed.
         while (deleteCTCursor.next() && status[0] == 0)
         {
            ++activities;
            // A row needs both its title and author columns to differ from the literal. Otherwise
            // 3144 is set and the reference checks below are skipped.
            if (!deleteCTCursor.getTitle().equals("") && !deleteCTCursor.getAuthor().equals(""))
            {
               if (deleteCTCursor.getUserId().equals(""))
               {
                  // For a pending row, 3122, 3126 and the trustee test follow the usual latest-row
                  // checks.
                  if (!deleteCTCursor.getStatus().equals(LatestCTCursor.toString("")))
                  {
                     status[0]  = 3122;
                     message[0] = deleteCTCursor.getStatus();
                  }
                  else if (deleteCTCursor.getComment().equals(""))
                  {
                     status[0]  = 3126;
                  }
                  else if (!deleteCTCursor.getTimestamp().trim().equals(trusteeName.trim()))
                  {
                     // With an unescaped name, a trustee mismatch is an error, 3130. On the
                     // raw-name path the row belongs to someone else and is skipped without error.
                     if (trusteeNameL != null)
                     {
                        status[0]  = 3130;
                        message[0] = deleteCTCursor.getTimestamp();
                     }
                     else
                     {
                        // rows of another trustee are not counted
                        --activities;
                     }
                  }
                  else
                  {
                     payload  = deleteCTCursor.getPayload();
                     revision = deleteCTCursor.getRevision();
                     // When revision 1 is the row's only revision, its handle is deleted and
                     // statement 124 removes the row by payload. Higher revisions go to statement
                     // 125 together with their revision.
                     if (deleteCTCursor.getRevision() == 1)
                     {
                        if (deleteCTCursor.getSignature() != null)
                        {
                           message[0] = LatestCTCursor.toString("");
                           deleteRecord(deleteCTCursor.getSignature());
                        }
                        message[0] = LatestCTCursor.toString("");
                        ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
                        if (sqlj_connCtx == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
                        if (sqlj_execCtx == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized (sqlj_execCtx)
                        {
                           RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 124);
                           try
                           {
                              sqlj_stmt.setBytes(1, payload);
                              sqlj_stmt.setString(2, LatestCTCursor.toString(""));
                              sqlj_execCtx.executeUpdate();
                           }
                           finally { sqlj_execCtx.releaseStatement(); }
                        }
                     }
                     else
                     {
                        message[0] = LatestCTCursor.toString("");
                        ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
                        if (sqlj_connCtx == null)
                           RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
                        if (sqlj_execCtx == null)
                           RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        synchronized (sqlj_execCtx)
                        {
                           RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 125);
                           try
                           {
                              sqlj_stmt.setString(1, "");
                              sqlj_stmt.setBytes(2, payload);
                              sqlj_stmt.setInt(3, revision);
                              sqlj_stmt.setString(4, LatestCTCursor.toString(""));
                              sqlj_execCtx.executeUpdate();
                           }
                           finally { sqlj_execCtx.releaseStatement(); }
                        }
                     }
                  }
               }
               else
               {
                  // For a row that is not pending, 3027 refuses it when its status text differs
                  // from the LatestCTCursor text.
                  if (!deleteCTCursor.getStatus().equals(LatestCTCursor.toString("")))
                  {
                     status[0]  = 3027;
                     message[0] = name;
                  }
                  else
                  {
                     message[0] = LatestCTCursor.toString("");
                     payload  = deleteCTCursor.getPayload();
                     String ownerName = deleteCTCursor.getOwnerName();
                     // Otherwise a new revision one above the stored one is written by statement
                     // 126, so 2 becomes 3, and revision then keys the relation work below.
                     revision = deleteCTCursor.getRevision() + 1;
                     String title    = deleteCTCursor.getAuthor();
                     String notes    = deleteCTCursor.getChangeType();
                     message[0] = LatestCTCursor.toString("");
                     ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
                     if (sqlj_connCtx == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                     ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
                     if (sqlj_execCtx == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                     synchronized (sqlj_execCtx)
                     {
                        RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 126);
                        try
                        {
                           // Statement 126 binds eleven values: payload, owner name, revision, a
                           // LatestCTCursor text, title, trusteeName, four literals and notes.
                           sqlj_stmt.setBytes(1, payload);
                           sqlj_stmt.setString(2, ownerName);
                           sqlj_stmt.setInt(3, revision);
                           sqlj_stmt.setString(4, LatestCTCursor.toString(""));
                           sqlj_stmt.setString(5, title);
                           sqlj_stmt.setString(6, trusteeName);
                           sqlj_stmt.setString(7, "");
                           sqlj_stmt.setString(8, "");
                           sqlj_stmt.setString(9, "");
                           sqlj_stmt.setString(10, "");
                           sqlj_stmt.setString(11, notes);
                           sqlj_execCtx.executeUpdate();
                        }
                        finally { sqlj_execCtx.releaseStatement(); }
                     }
                  }
               }
            }
            else
            {
               // 3144 refuses a row whose title or author matches the literal.
               status[0] = 3144;
            }
            if (status[0] == 0)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               DeleteCTCOSRelCursor cosRelCursor;
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 127);
                  try
                  {
                     // Statement 127 lists the COS relations of the payload, and any row blocks
                     // the delete with 3140.
                     sqlj_stmt.setBytes(1, payload);
                     sqlj_stmt.setString(2, "");
                     sqlj_stmt.setString(3, "");
                     cosRelCursor = new DeleteCTCOSRelCursor(sqlj_execCtx.executeQuery(),
                           sqlj_execCtx.getFetchSize(), sqlj_execCtx.getMaxRows());
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
               // the CT is still referenced
               if (cosRelCursor.next())
               {
                  status[0]  = 3140;
                  // A null left side is replaced by the literal, so the message never contains the
                  // text null.
                  message[0] = (cosRelCursor.getLeft() == null ? "" : cosRelCursor.getLeft())
                        + LatestCTCursor.toString("") + cosRelCursor.getRight();
               }
               if (status[0] == 0)
                  message[0] = LatestCTCursor.toString("");
               cosRelCursor.close();
            }
            if (status[0] == 0)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               DeleteCOOURelCursor coouRelCursor;
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 128);
                  try
                  {
                     // Statement 128 lists CO and OU relations, and a row gives 3141 with left,
                     // right and label joined.
                     sqlj_stmt.setBytes(1, payload);
                     sqlj_stmt.setString(2, "");
                     sqlj_stmt.setString(3, "");
                     coouRelCursor = new DeleteCOOURelCursor(sqlj_execCtx.executeQuery(),
                           sqlj_execCtx.getFetchSize(), sqlj_execCtx.getMaxRows());
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
               if (coouRelCursor.next())
               {
                  status[0]  = 3141;
                  message[0] = coouRelCursor.getLeft() + LatestCTCursor.toString("") + coouRelCursor.getRight()
                        + LatestCTCursor.toString("") + coouRelCursor.getLabel();
               }
               if (status[0] == 0)
                  message[0] = LatestCTCursor.toString("");
               coouRelCursor.close();
            }
            if (status[0] == 0)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               DeleteSecRelCursor secRelCursor;
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 129);
                  try
                  {
                     // Statement 129 lists secondary relations, and a row gives 3142 with the
                     // secondary name.
                     sqlj_stmt.setBytes(1, payload);
                     sqlj_stmt.setString(2, "");
                     sqlj_stmt.setString(3, "");
                     secRelCursor = new DeleteSecRelCursor(sqlj_execCtx.executeQuery(),
                           sqlj_execCtx.getFetchSize(), sqlj_execCtx.getMaxRows());
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
               if (secRelCursor.next())
               {
                  status[0]  = 3142;
                  message[0] = secRelCursor.getSecondaryName();
               }
               if (status[0] == 0)
                  message[0] = LatestCTCursor.toString("");
               secRelCursor.close();
            }
            if (status[0] == 0)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 130);
                  try
                  {
                     // Statement 130 binds the payload twice and a literal. Each returned relation
                     // is either removed at the current revision or written forward for it.
                     sqlj_stmt.setBytes(1, payload);
                     sqlj_stmt.setBytes(2, payload);
                     sqlj_stmt.setString(3, "");
                     deleteCTRelCursor = new DeleteCTRelCursor(sqlj_execCtx.executeQuery(),
                           sqlj_execCtx.getFetchSize(), sqlj_execCtx.getMaxRows());
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
               while (deleteCTRelCursor.next())
               {
                  // A relation at the current revision is deleted by statement 131 using payload,
                  // revision and relation name.
                  if (deleteCTRelCursor.getRevision() == revision)
                  {
                     // relation of the current revision
                     String relation = deleteCTRelCursor.getRelationName();
                     message[0] = LatestCTCursor.toString("");
                     ConnectionContext sqlj_connCtx1 = DefaultContext.getDefaultContext();
                     if (sqlj_connCtx1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                     ExecutionContext sqlj_execCtx1 = sqlj_connCtx1.getExecutionContext();
                     if (sqlj_execCtx1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                     synchronized (sqlj_execCtx1)
                     {
                        RTStatement sqlj_stmt = sqlj_execCtx1.registerStatement(sqlj_connCtx1, ProfileKeys.getKey(0), 131);
                        try
                        {
                           sqlj_stmt.setBytes(1, payload);
                           sqlj_stmt.setInt(2, revision);
                           sqlj_stmt.setString(3, relation);
                           sqlj_execCtx1.executeUpdate();
                        }
                        finally { sqlj_execCtx1.releaseStatement(); }
                     }
                  }
                  else
                  {
                     // An older relation is written forward by statement 132 with its owner and
                     // name at the current revision.
                     String pidName = deleteCTRelCursor.getRelationOwner();
                     String pid     = deleteCTRelCursor.getRelationName();
                     message[0] = LatestCTCursor.toString("");
                     ConnectionContext sqlj_connCtx1 = DefaultContext.getDefaultContext();
                     if (sqlj_connCtx1 == null)
                        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                     ExecutionContext sqlj_execCtx1 = sqlj_connCtx1.getExecutionContext();
                     if (sqlj_execCtx1 == null)
                        RuntimeRefErrors.raise_NULL_EXEC_CTX();
                     synchronized (sqlj_execCtx1)
                     {
                        RTStatement sqlj_stmt = sqlj_execCtx1.registerStatement(sqlj_connCtx1, ProfileKeys.getKey(0), 132);
                        try
                        {
                           sqlj_stmt.setBytes(1, payload);
                           sqlj_stmt.setInt(2, revision);
                           sqlj_stmt.setString(3, "");
                           sqlj_stmt.setString(4, "");
                           sqlj_stmt.setString(5, pid);
                           sqlj_stmt.setString(6, pidName);
                           sqlj_execCtx1.executeUpdate();
                        }
                        finally { sqlj_execCtx1.releaseStatement(); }
                     }
                  }
               }
               if (status[0] == 0)
                   message[0] = LatestCTCursor.toString("");
               deleteCTRelCursor.close();
            }
            // For a revision above 1, statement 133 addresses the payload with two literals once
            // the relations are handled.
            if (status[0] == 0 && revision > 1)
            {
               message[0] = LatestCTCursor.toString("");
               ConnectionContext sqlj_connCtx = DefaultContext.getDefaultContext();
               if (sqlj_connCtx == null)
                  RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
               ExecutionContext sqlj_execCtx = sqlj_connCtx.getExecutionContext();
               if (sqlj_execCtx == null)
                  RuntimeRefErrors.raise_NULL_EXEC_CTX();
               synchronized (sqlj_execCtx)
               {
                  RTStatement sqlj_stmt = sqlj_execCtx.registerStatement(sqlj_connCtx, ProfileKeys.getKey(0), 133);
                  try
                  {
                     sqlj_stmt.setString(1, "");
                     sqlj_stmt.setBytes(2, payload);
                     sqlj_stmt.setString(3, "");
                     sqlj_execCtx.executeUpdate();
                  }
                  finally { sqlj_execCtx.releaseStatement(); }
               }
            }
         }
         // nothing found to delete
         if (status[0] == 0 && activities == 0)
         {
            // 3025 means no row was counted, and message[0] returns the name after trimming.
            status[0]  = 3025;
            message[0] = name;
         }
         if (status[0] == 0)
             message[0] = LatestCTCursor.toString("");
         // The selection cursor closes last on the normal path.
         deleteCTCursor.close();
      }
      catch (SQLException sqle)
      {
         // SQL errors map as elsewhere, and the main and relation cursors are closed
         // independently.
         status[0]  = ERROR_CODE;
         sqlState[0]  = sqle.getSQLState().substring(0,5);
         errorCode[0] = sqle.getErrorCode();
         try
         {
            if (deleteCTCursor != null && !deleteCTCursor.isClosed())
                deleteCTCursor.close();
         }
         catch (Exception e) {}
         try
         {
            if (deleteCTRelCursor != null && !deleteCTRelCursor.isClosed())
                deleteCTRelCursor.close();
         }
         catch (Exception e) {}
      }
   } // end deleteCT


	public static void deleteCOS(String dbspObjName, String machId, int[] retCode, String[] sqlStt, int[] sqlCode,
			String[] sqlMsg)
	{
		// Deletes the COS dbspObjName for machine machId, following the same structure as
		// deleteCT. Statement 134 or 135 selects rows. Each row is checked and then removed
		// through statement 136 or 137, or written forward through statement 138. Statement 139
		// refuses with 3143 while a registration remains, statement 140 removes or copies
		// relations through statements 141 and 142, and statement 143 follows for a reference
		// count above 1. If no row is counted, the result is 3016.
		String qualifiedName = "";
		byte[] digest = null;
		String user = "";
		int refCount = 0;
		DeleteCOSCursor cos = null;
		DeleteCOSRegCursor creg = null;
		DeleteCOSRelCursor crel = null;
		int rowCount = 0;
		retCode[0] = 0;
		try
		{
			dbspObjName = dbspObjName.trim();
			// dbspName is the unescaped name or null. Null selects statement 135 and also turns a
			// host mismatch into a skipped row.
			String dbspName = unescapeChecked(dbspObjName);
			if (dbspName != null)
			{
				sqlMsg[0] = LatestCTCursor.toString("");
				ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
				if (sqlj$ctx == null)
					RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
				ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
				if (sqlj$ec == null)
					RuntimeRefErrors.raise_NULL_EXEC_CTX();
				RTStatement sqlj$stmt;
				synchronized (sqlj$ec)
				{
					sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 134);
					try
					{
						sqlj$stmt.setString(1, dbspName);
						cos = new DeleteCOSCursor(sqlj$ec.executeQuery(), sqlj$ec.getFetchSize(), sqlj$ec.getMaxRows());
					} finally
					{
						sqlj$ec.releaseStatement();
					}
				}
			} else
			{
				sqlMsg[0] = LatestCTCursor.toString("");
				ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
				if (sqlj$ctx == null)
					RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
				ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
				if (sqlj$ec == null)
					RuntimeRefErrors.raise_NULL_EXEC_CTX();
				RTStatement sqlj$stmt;
				synchronized (sqlj$ec)
				{
					// Statement 135 binds the raw name, five literal or LatestCTCursor values, and
					// machId as the seventh value.
					sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 135);
					try
					{
						sqlj$stmt.setString(1, dbspObjName);
						sqlj$stmt.setString(2, "");
						sqlj$stmt.setString(3, "");
						sqlj$stmt.setString(4, "");
						sqlj$stmt.setString(5, LatestCTCursor.toString(""));
						sqlj$stmt.setString(6, "");
						sqlj$stmt.setString(7, machId);
						cos = new DeleteCOSCursor(sqlj$ec.executeQuery(), sqlj$ec.getFetchSize(), sqlj$ec.getMaxRows());
					} finally
					{
						sqlj$ec.releaseStatement();
					}
				}
			}
			sqlMsg[0] = LatestCTCursor.toString("");
			// As in deleteCT, next() runs before the code check, so one extra row may be fetched
			// after a refusal.
			while (cos.next() && retCode[0] == 0)
			{
				rowCount++;
				// A comment column equal to the literal refuses the row with 3144.
				if (cos.getComment().equals(""))
					retCode[0] = 3144;
				else if (cos.getPath().equals(""))
				{
					if (!cos.getType().equals(LatestCTCursor.toString("")))
					{
						retCode[0] = 3125;
						sqlMsg[0] = cos.getType();
					} else if (cos.getUser().equals(""))
						retCode[0] = 3129;
					else if (!cos.getHost().trim().equals(machId.trim()))
					{
						// A host mismatch is an error, 3133, when the name was unescaped.
						// Otherwise the row is simply not counted.
						if (dbspName != null)
						{
							retCode[0] = 3133;
							sqlMsg[0] = cos.getHost();
						} else
							rowCount--;
					} else
					{
						digest = cos.getData();
						refCount = cos.getSize();
						// A size of 1 means this is the only copy: its handle is deleted and
						// statement 136 removes it. Larger sizes go to statement 137 together with
						// the size.
						if (cos.getSize() == 1)
						{
							if (cos.getDigest() != null)
							{
								sqlMsg[0] = LatestCTCursor.toString("");
								deleteRecord(cos.getDigest());
							}
							sqlMsg[0] = LatestCTCursor.toString("");
							ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
							if (sqlj$ctx == null)
								RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
							ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
							if (sqlj$ec == null)
								RuntimeRefErrors.raise_NULL_EXEC_CTX();
							RTStatement sqlj$stmt;
							synchronized (sqlj$ec)
							{
								sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 136);
								try
								{
									sqlj$stmt.setBytes(1, digest);
									sqlj$stmt.setString(2, LatestCTCursor.toString(""));
									sqlj$ec.executeUpdate();
								} finally
								{
									sqlj$ec.releaseStatement();
								}
							}
						} else
						{
							sqlMsg[0] = LatestCTCursor.toString("");
							ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
							if (sqlj$ctx == null)
								RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
							ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
							if (sqlj$ec == null)
								RuntimeRefErrors.raise_NULL_EXEC_CTX();
							RTStatement sqlj$stmt;
							synchronized (sqlj$ec)
							{
								sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 137);
								try
								{
									sqlj$stmt.setString(1, "");
									sqlj$stmt.setBytes(2, digest);
									sqlj$stmt.setInt(3, refCount);
									sqlj$stmt.setString(4, LatestCTCursor.toString(""));
									sqlj$ec.executeUpdate();
								} finally
								{
									sqlj$ec.releaseStatement();
								}
							}
						}
					}
				} else
				{
					// A row that is not pending is refused with 3017 when its type differs from
					// the LatestCTCursor text.
					if (!cos.getType().equals(LatestCTCursor.toString("")))
					{
						retCode[0] = 3017;
						sqlMsg[0] = dbspObjName;
					}
					else
					{
						sqlMsg[0] = LatestCTCursor.toString("");
						digest = cos.getData();
						qualifiedName = cos.getName();
						// Otherwise the row gets a new revision one above its size, so size 2
						// gives 3, written by statement 138 with machId and the owner.
						refCount = cos.getSize() + 1;
						user = cos.getOwner();
						sqlMsg[0] = LatestCTCursor.toString("");
						ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
						if (sqlj$ctx == null)
							RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
						ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
						if (sqlj$ec == null)
							RuntimeRefErrors.raise_NULL_EXEC_CTX();
						RTStatement sqlj$stmt;
						synchronized (sqlj$ec)
						{
							sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 138);
							try
							{
								sqlj$stmt.setBytes(1, digest);
								sqlj$stmt.setString(2, qualifiedName);
								sqlj$stmt.setInt(3, refCount);
								sqlj$stmt.setString(4, LatestCTCursor.toString(""));
								sqlj$stmt.setString(5, machId);
								sqlj$stmt.setString(6, "");
								sqlj$stmt.setString(7, "");
								sqlj$stmt.setString(8, "");
								sqlj$stmt.setString(9, "");
								sqlj$stmt.setString(10, user);
								sqlj$ec.executeUpdate();
							} finally
							{
								sqlj$ec.releaseStatement();
							}
						}
					}
				}
				if (retCode[0] == 0)
				{
					ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
					if (sqlj$ctx == null)
						RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
					ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
					if (sqlj$ec == null)
						RuntimeRefErrors.raise_NULL_EXEC_CTX();
					RTStatement sqlj$stmt;
					synchronized (sqlj$ec)
					{
						sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 139);
						try
						{
							sqlj$stmt.setBytes(1, digest);
							creg = new DeleteCOSRegCursor(sqlj$ec.executeQuery(), sqlj$ec.getFetchSize(), sqlj$ec.getMaxRows());
						} finally
						{
							sqlj$ec.releaseStatement();
						}
					}
					// Statement 139 checks registrations by digest. Any row gives 3143 and stops
					// the later steps.
					if (creg.next())
						retCode[0] = 3143;
					if (retCode[0] == 0)
						sqlMsg[0] = LatestCTCursor.toString("");
					creg.close();
				}
				if (retCode[0] == 0)
				{
					sqlMsg[0] = LatestCTCursor.toString("");
					ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
					if (sqlj$ctx == null)
						RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
					ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
					if (sqlj$ec == null)
						RuntimeRefErrors.raise_NULL_EXEC_CTX();
					RTStatement sqlj$stmt;
					synchronized (sqlj$ec)
					{
						sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 140);
						try
						{
							sqlj$stmt.setBytes(1, digest);
							sqlj$stmt.setBytes(2, digest);
							sqlj$stmt.setString(3, "");
							crel = new DeleteCOSRelCursor(sqlj$ec.executeQuery(), sqlj$ec.getFetchSize(), sqlj$ec.getMaxRows());
						} finally
						{
							sqlj$ec.releaseStatement();
						}
					}
					while (crel.next())
					{
						// Relation rows at refCount are updated through statement 141. Others are
						// written forward through statement 142 with their label and data.
						if (crel.getCount() == refCount)
						{
							String pLevelCondition = null;
							byte[] qNameCondition = null;
							pLevelCondition = crel.getLabel();
							qNameCondition = crel.getData();
							sqlMsg[0] = LatestCTCursor.toString("");
							ConnectionContext sqlj$ctx1 = DefaultContext.getDefaultContext();
							if (sqlj$ctx1 == null)
								RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
							ExecutionContext sqlj$ec1 = sqlj$ctx1.getExecutionContext();
							if (sqlj$ec1 == null)
								RuntimeRefErrors.raise_NULL_EXEC_CTX();
							RTStatement sqlj$stmt1;
							synchronized (sqlj$ec1)
							{
								sqlj$stmt1 = sqlj$ec1.registerStatement(sqlj$ctx1, ProfileKeys.getKey(0), 141);
								try
								{
									sqlj$stmt1.setBytes(1, digest);
									sqlj$stmt1.setInt(2, refCount);
									sqlj$stmt1.setBytes(3, qNameCondition);
									sqlj$stmt1.setString(4, pLevelCondition);
									sqlj$ec1.executeUpdate();
								} finally
								{
									sqlj$ec1.releaseStatement();
								}
							}
						} else
						{
							String pLevelCondition = null;
							byte[] qNameCondition = null;
							qNameCondition = crel.getData();
							pLevelCondition = crel.getLabel();
							sqlMsg[0] = LatestCTCursor.toString("");
							ConnectionContext sqlj$ctx1 = DefaultContext.getDefaultContext();
							if (sqlj$ctx1 == null)
								RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
							ExecutionContext sqlj$ec1 = sqlj$ctx1.getExecutionContext();
							if (sqlj$ec1 == null)
								RuntimeRefErrors.raise_NULL_EXEC_CTX();
							RTStatement sqlj$stmt1;
							synchronized (sqlj$ec1)
							{
								sqlj$stmt1 = sqlj$ec1.registerStatement(sqlj$ctx1, ProfileKeys.getKey(0), 142);
								try
								{
									sqlj$stmt1.setBytes(1, digest);
									sqlj$stmt1.setBytes(2, qNameCondition);
									sqlj$stmt1.setInt(3, refCount);
									sqlj$stmt1.setString(4, "");
									sqlj$stmt1.setString(5, "");
									sqlj$stmt1.setString(6, pLevelCondition);
									sqlj$ec1.executeUpdate();
								} finally
								{
									sqlj$ec1.releaseStatement();
								}
							}
						}
					}
					if (retCode[0] == 0)
						sqlMsg[0] = LatestCTCursor.toString("");
					crel.close();
				}
				// Statement 143 addresses the digest with two literals when refCount is above 1.
				if (retCode[0] == 0 && refCount > 1)
				{
					sqlMsg[0] = LatestCTCursor.toString("");
					ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
					if (sqlj$ctx == null)
						RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
					ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
					if (sqlj$ec == null)
						RuntimeRefErrors.raise_NULL_EXEC_CTX();
					RTStatement sqlj$stmt;
					synchronized (sqlj$ec)
					{
						sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 143);
						try
						{
							sqlj$stmt.setString(1, "");
							sqlj$stmt.setBytes(2, digest);
							sqlj$stmt.setString(3, "");
							sqlj$ec.executeUpdate();
						} finally
						{
							sqlj$ec.releaseStatement();
						}
					}
				}
			}
			if ((retCode[0] == 0) && (rowCount == 0))
			{
				// 3016 reports that no row was counted.
				retCode[0] = 3016;
				sqlMsg[0] = dbspObjName;
			}
			if (retCode[0] == 0)
			{
				sqlMsg[0] = LatestCTCursor.toString("");
			}
			cos.close();
		} catch (SQLException s)
		{
			// SQL errors map as elsewhere, and the three cursors are closed independently.
			retCode[0] = ERROR_CODE;

			sqlStt[0] = s.getSQLState().substring(0, 5);
			sqlCode[0] = s.getErrorCode();
			try
			{
				if (cos != null && !cos.isClosed())
					cos.close();
			} catch (Exception x)
			{
			}
			try
			{
				if (crel != null && !crel.isClosed())
					crel.close();
			} catch (Exception x)
			{
			}
			try
			{
				if (creg != null && !creg.isClosed())
					creg.close();
			} catch (Exception x)
			{
			}
		}
	}

	public static void resetCT(String DbspObjName, String CTName, int[] RetCode, String[] SQLSTT, int[] SQLCode,
			String[] SQLMsg)
	{
		// Resets the CT rows for DbspObjName. Statement 144 or 145 selects the rows, and the first
		// row whose name column differs from the LatestCTCursor text stops the loop with 3122.
		// Each accepted row has its blob handle deleted and statement 146 applied with its payload
		// and count. When its code equals the literal and the count is above 1, statement 147
		// addresses the previous count. If no row is accepted, the result is 3146.
		byte[] CTpayload = null;
		int refCount = 0;
		String CTstatement = "";
		int rowCount = 0;
		ResetCTCursor rcl = null;
		String PLevelCondition = "";
		RetCode[0] = 0;
		try
		{
			SQLMsg[0] = LatestCTCursor.toString("");
			DbspObjName = DbspObjName.trim();
			// The unescaped name goes to statement 144. A name with an unescaped special character
			// goes to statement 145 as typed, with an extra LatestCTCursor text.
			String DbspName = unescapeChecked(DbspObjName);
			if (DbspName != null)
			{
				ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
				if (sqlj$ctx == null)
					RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
				ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
				if (sqlj$ec == null)
					RuntimeRefErrors.raise_NULL_EXEC_CTX();
				RTStatement sqlj$stmt;
				synchronized (sqlj$ec)
				{
					sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 144);
					try
					{
						sqlj$stmt.setString(1, DbspName);
						sqlj$stmt.setString(2, "");
						rcl = new ResetCTCursor(sqlj$ec.executeQuery(), sqlj$ec.getFetchSize(), sqlj$ec.getMaxRows());
					} finally
					{
						sqlj$ec.releaseStatement();
					}
				}
			} else
			{
				ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
				if (sqlj$ctx == null)
					RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
				ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
				if (sqlj$ec == null)
					RuntimeRefErrors.raise_NULL_EXEC_CTX();
				RTStatement sqlj$stmt;
				synchronized (sqlj$ec)
				{
					sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 145);
					try
					{
						sqlj$stmt.setString(1, DbspObjName);
						sqlj$stmt.setString(2, "");
						sqlj$stmt.setString(3, LatestCTCursor.toString(""));
						rcl = new ResetCTCursor(sqlj$ec.executeQuery(), sqlj$ec.getFetchSize(), sqlj$ec.getMaxRows());
					} finally
					{
						sqlj$ec.releaseStatement();
					}
				}
			}
			while (rcl.next())
			{
				// The name check runs before counting, so a refused first row leaves rowCount at 0
				// while the code is already 3122.
				if (!rcl.getName().equals(LatestCTCursor.toString("")))
				{
					RetCode[0] = 3122;
					SQLMsg[0] = rcl.getName();
					// Rows reset earlier in the loop stay reset when a later row stops it.
					break;
				}
				rowCount++;
				// A non-null blob is the row's current handle, deleted before the reset statement
				// runs.
				if (rcl.getBlob() != null)
				{
					SQLMsg[0] = LatestCTCursor.toString("");
					deleteRecord(rcl.getBlob());
				}
				// Payload and count are the row key for statement 146, and code decides whether
				// statement 147 runs.
				CTpayload = rcl.getPayload();
				refCount = rcl.getCount();
				CTstatement = rcl.getCode();
				SQLMsg[0] = LatestCTCursor.toString("");
				ConnectionContext sqlj$ctx = DefaultContext.getDefaultContext();
				if (sqlj$ctx == null)
					RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
				ExecutionContext sqlj$ec = sqlj$ctx.getExecutionContext();
				if (sqlj$ec == null)
					RuntimeRefErrors.raise_NULL_EXEC_CTX();
				RTStatement sqlj$stmt;
				synchronized (sqlj$ec)
				{
					sqlj$stmt = sqlj$ec.registerStatement(sqlj$ctx, ProfileKeys.getKey(0), 146);
					try
					{
						sqlj$stmt.setBytes(1, CTpayload);
						sqlj$stmt.setInt(2, refCount);
						sqlj$ec.executeUpdate();
					} finally
					{
						sqlj$ec.releaseStatement();
					}
				}
				// With a count of 3 and a matching code, statement 147 runs on count 2. A count of
				// 1 gets no second statement.
				if ("".equals(CTstatement) && (refCount > 1))
				{
					refCount = refCount - 1;
					SQLMsg[0] = LatestCTCursor.toString("");
					ConnectionContext sqlj$ctx1 = DefaultContext.getDefaultContext();
					if (sqlj$ctx1 == null)
						RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
					ExecutionContext sqlj$ec1 = sqlj$ctx1.getExecutionContext();
					if (sqlj$ec1 == null)
						RuntimeRefErrors.raise_NULL_EXEC_CTX();
					RTStatement sqlj$stmt1;
					synchronized (sqlj$ec1)
					{
						sqlj$stmt1 = sqlj$ec1.registerStatement(sqlj$ctx1, ProfileKeys.getKey(0), 147);
						try
						{
							sqlj$stmt1.setString(1, "");
							sqlj$stmt1.setBytes(2, CTpayload);
							sqlj$stmt1.setInt(3, refCount);
							sqlj$stmt1.setString(4, "");
							sqlj$ec1.executeUpdate();
						} finally
						{
							sqlj$ec1.releaseStatement();
						}
					}
				}
			}
			if (RetCode[0] == 0)
				SQLMsg[0] = LatestCTCursor.toString("");
			rcl.close();
			// 3146 is set only when no row was accepted and no other code was set.
			if (RetCode[0] == 0 && rowCount == 0)
				RetCode[0] = 3146;
			return;
		} catch (SQLException s)
		{
			// SQL errors map as elsewhere, and the cursor is closed if it is still open.
			RetCode[0] = ERROR_CODE;
			SQLSTT[0] = s.getSQLState().substring(0, 5);
			SQLCode[0] = s.getErrorCode();
			try
			{
				if (rcl != null && !rcl.isClosed())
					rcl.close();
			} catch (Exception x)
			{
			}
		}
	}



    /**
     * OU counterpart of resetCT using statements 148 to 151. A foreign name column gives 3123, and
     * no accepted row gives 3147.
     */
    public static void resetOU (String id, String idType, int[] SQL_returnCode,
            String[] SQL_SQLSTATE, int[] SQL_SQLCODE, String[] sqlMsg) {

        // Declare input field variables
        Object name_input = null;
        String name_charOnly = null;
        String name_sensitive1 = null;
        int name_len = 0;
        int name_int = 0;
        String group_input = "";
        ResetOUCursor cursor = null;
        String group_charOnly = null;


        SQL_returnCode[0] = 0;  //initialize all fields to success before performing db2 call
        try {
            sqlMsg[0] = LatestCTCursor.toString("");

            // Validate input fields
            name_charOnly = id;
            name_charOnly = name_charOnly.trim();

            // name_sensitive1 receives the unescaped id for statement 148. Otherwise the trimmed
            // id goes to statement 149 as typed, with a LatestCTCursor text as its third value.
            if ( (name_sensitive1 = unescapeChecked(name_charOnly)) != null) {
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            148/*stmtNumber*/);
                    try {
                        st.setString(1 /*chainChar*/, name_sensitive1);
                        st.setString(2 /*chainChar*/, group_input);
                        cursor = new ResetOUCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
            }

            else {
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            149/*stmtNumber*/);
                    try {
                        st.setString(1 /*chainChar*/, name_charOnly);
                        st.setString(2 /*chainChar*/, group_input);
                        st.setString(3 /*chainChar*/, LatestCTCursor.toString(""));
                        cursor = new ResetOUCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
            }
            while ( cursor.next() )
            {
                // 3123 is set for the first row whose name column differs from the LatestCTCursor
                // text, and the loop ends there.
                if ( cursor.getName().equals(LatestCTCursor.toString("")) != true ) {
                    SQL_returnCode[0] = 3123;
                    sqlMsg[0] = cursor.getName();
                    break;
                }
                name_int += 1;

                // A non-null blob is the previous handle, removed before the row is reset.
                if ( cursor.getBlob() != null)  {
                    sqlMsg[0] = LatestCTCursor.toString("");
                    byte[] objectBytes = cursor.getBlob();
                    deleteRecord(objectBytes);
                }

                // Update input fields
                byte[] name_Blob = cursor.getPayload();
                int name_count = cursor.getCount();
                group_charOnly = cursor.getCode();

                sqlMsg[0] = LatestCTCursor.toString("");
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            150/*stmtNumber*/);
                    try {
                        // Statement 150 binds payload and count, the two values that identify the
                        // row.
                        st.setBytes(1 /*varBytes*/, name_Blob);
                        st.setInt(2, name_count);
                        _ec.executeUpdate();
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
                // Statement 151 runs only for a code equal to the literal and a count above 1. It
                // binds the code twice, around the payload and the lowered count.
                if ("".equals(group_charOnly)) {
                    if (name_count > 1) {
                        --name_count;

                        sqlMsg[0] = LatestCTCursor.toString("");
                        // Create statement context
                        ConnectionContext ctx1 = DefaultContext.getDefaultContext();
                        if (ctx1 == null) {
                            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        }
                        ExecutionContext _ec1 = ctx1.getExecutionContext();
                        if (_ec1 == null) {
                            RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        }
                        synchronized (_ec1) {
                            RTStatement st1 = _ec1.registerStatement(ctx1,
                                    ProfileKeys.getKey(0)/*keys*/,
                                    151/*stmtNumber*/);
                            try {
                                st1.setString(1 /*chainChar*/, group_charOnly);
                                st1.setBytes(2 /*varBytes*/, name_Blob);
                                st1.setInt(3, name_count);
                                st1.setString(4 /*chainChar*/, group_charOnly);
                                _ec1.executeUpdate();
                            }
                            finally {
                                _ec1.releaseStatement();
                            }
                        }
                    }
                }
            }
            if (SQL_returnCode[0] == 0) { sqlMsg[0] = LatestCTCursor.toString(""); }
            cursor.close();

            // 3147 reports that no OU row was accepted.
            if ((SQL_returnCode[0] == 0) && (name_int == 0)) 
            {
                SQL_returnCode[0] = 3147;
            }
            return;
        }
        catch (SQLException exc) {
            // Assign return codes
            SQL_returnCode[0] = ERROR_CODE;
            // SQL errors map as elsewhere, and the cursor is closed if it is still open.
            SQL_SQLSTATE[0] = exc.getSQLState().substring(0, 5);
            SQL_SQLCODE[0] = exc.getErrorCode();
            try {
                if ((cursor != null) && (cursor.isClosed() != true)) {
                    cursor.close();
                }
            }
            catch (Exception exc2) {
            }
        }

    }
    // End: procedureBody

    public static void resetCOS (String id, String idType, int[] SQL_returnCode,
            String[] SQL_SQLSTATE, int[] SQL_SQLCODE, String[] sqlMsg) {

        // Declare input field variables
        Object name_input = null;
        // COS counterpart of resetCT using statements 152 to 155. A foreign name column gives
        // 3125, and no accepted row gives 3148.
        String name_sensitive1 = null;
        String name_charOnly = null;
        int name_len = 0;
        ResetCOSCursor cursor = null;
        String group_charOnly = null;
        String group_input = "";
        int name_int = 0;


        SQL_returnCode[0] = 0;  //initialize all fields to success before performing db2 call

        try {
            sqlMsg[0] = LatestCTCursor.toString("");

            // Validate input fields
            name_charOnly = id;
            name_charOnly = name_charOnly.trim();
            // The unescaped id goes to statement 152, and an id with an unescaped special
            // character goes to statement 153 as typed.
            if ((name_sensitive1 = unescapeChecked(name_charOnly)) != null) {
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            152/*stmtNumber*/);
                    try {
                        st.setString(1 /*chainChar*/, name_sensitive1);
                        st.setString(2 /*chainChar*/, group_input);
                        cursor = new ResetCOSCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
            }

            else {
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            153/*stmtNumber*/);
                    try {
                        st.setString(1 /*chainChar*/, name_charOnly);
                        st.setString(2 /*chainChar*/, group_input);
                        st.setString(3 /*chainChar*/, LatestCTCursor.toString(""));
                        cursor = new ResetCOSCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }
            }
            while ( cursor.next() )
            {
                // 3125 stops the loop at the first foreign name column.
                if ((cursor.getName().equals(LatestCTCursor.toString(""))) != true) {
                    SQL_returnCode[0] = 3125;
                    sqlMsg[0] = cursor.getName();
                    break;
                }
                name_int += 1;

                if ( cursor.getBlob() != null)  {
                    sqlMsg[0] = LatestCTCursor.toString("");
                    byte[] objectBytes = cursor.getBlob();
                    deleteRecord(objectBytes);
                }

                // Update input fields
                byte[] name_Blob = cursor.getPayload();
                // Payload and count identify the row for statement 154, and code decides whether
                // statement 155 runs.
                int name_count = cursor.getCount();
                group_charOnly = cursor.getCode();

                sqlMsg[0] = LatestCTCursor.toString("");
                // Create statement context
                ConnectionContext ctx = DefaultContext.getDefaultContext();
                if (ctx == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec = ctx.getExecutionContext();
                if (_ec == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec) {
                    RTStatement st = _ec.registerStatement(ctx,
                            ProfileKeys.getKey(0)/*keys*/,
                            154/*stmtNumber*/);
                    try {
                        st.setBytes(1 /*varBytes*/, name_Blob);
                        st.setInt(2, name_count);
                        _ec.executeUpdate();
                    }
                    finally {
                        _ec.releaseStatement();
                    }
                }

                // A count of 4 with a matching code leads to statement 155 on count 3.
                if ("".equals(group_charOnly)) {
                    if (name_count > 1) {
                        --name_count;

                        sqlMsg[0] = LatestCTCursor.toString("");
                        // Create statement context
                        ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                        if (ctx2 == null) {
                            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                        }
                        ExecutionContext _ec2 = ctx2.getExecutionContext();
                        if (_ec2 == null) {
                            RuntimeRefErrors.raise_NULL_EXEC_CTX();
                        }
                        synchronized (_ec2) {
                            RTStatement st2 = _ec2.registerStatement(ctx2,
                                    ProfileKeys.getKey(0)/*keys*/,
                                    155/*stmtNumber*/);
                            try {
                                st2.setString(1 /*chainChar*/, group_charOnly);
                                st2.setBytes(2 /*varBytes*/, name_Blob);
                                st2.setInt(3, name_count);
                                st2.setString(4 /*chainChar*/, group_charOnly);
                                _ec2.executeUpdate();
                            }
                            finally {
                                _ec2.releaseStatement();
                            }
                        }
                    }
                }
            }
            if (SQL_returnCode[0] == 0) { sqlMsg[0] = LatestCTCursor.toString(""); }

            cursor.close();

            // 3148 reports that no COS row was accepted.
            if ((SQL_returnCode[0] == 0) && (name_int == 0))
            {
                SQL_returnCode[0] = 3148;
            }

            return;
        }
        catch (SQLException exc) {
            // Assign return codes
            SQL_returnCode[0] = ERROR_CODE;
            // SQL errors map as elsewhere, and the cursor is closed if it is still open.
            SQL_SQLSTATE[0] = exc.getSQLState().substring(0, 5);
            SQL_SQLCODE[0] = exc.getErrorCode();
            try {
                if ((cursor != null) && (cursor.isClosed() != true)) {
                    cursor.close();
                }
            }
            catch (Exception exc2) {
            }
        }
    }
    // End: procedureBody

    public static void createCOSRegist (String coAttrib, String coState, String coId,
            String coManage, String coKeyType, String coRegType,
            String coAttrGrp, String coPolicy, int[] SQL_returnCode,
            String[] SQL_SQLSTATE, int[] SQL_SQLCODE, String[] sqlMsg) {

        // Declare input field variables
        byte[] coKeyLabel_binData = new byte[32];
        // Registers a COS key. Statement 156 looks up the COS named coAttrib to get its key bytes,
        // giving 3150 if it is absent and 3155 when its name column equals the literal. Statement
        // 157 refuses with 3151 when the key, coState and coId are already registered. Statement
        // 158 inserts the key, state, id, key type, registration type, group, policy and coManage.
        // coKeyType is parsed before the try block, and hexToBytes catches its own errors.
        byte[] coKeyType_binData = hexToBytes(coKeyType);


        GetCOSCursor cursor = null;
        CheckCOSCursor cursor2 = null;

        SQL_returnCode[0] = 0;  //initialize all fields to success before performing db2 call
        try {

            // Only coAttrib is unescaped; coState and coId are bound as given.
            String coAttrib_charOnly = unescapeString(coAttrib);

            sqlMsg[0] = LatestCTCursor.toString("");

            // Create statement context
            ConnectionContext ctx = DefaultContext.getDefaultContext();
            if (ctx == null) {
                RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
            }
            ExecutionContext _ec = ctx.getExecutionContext();
            if (_ec == null) {
                RuntimeRefErrors.raise_NULL_EXEC_CTX();
            }
            synchronized (_ec) {
                RTStatement st = _ec.registerStatement(ctx,
                        ProfileKeys.getKey(0)/*keys*/,
                        156/*stmtNumber*/);
                try {
                    // Statement 156 takes the unescaped attribute name and a literal.
                    st.setString(1 /*chainChar*/, coAttrib_charOnly);
                    st.setString(2 /*chainChar*/, "");
                    cursor = new GetCOSCursor(_ec.executeQuery(), _ec.getFetchSize(), _ec.getMaxRows());
                }
                finally {
                    _ec.releaseStatement();
                }
            }

            sqlMsg[0] = LatestCTCursor.toString("");
            if ( !cursor.next() ) {
                // 3150 reports that the COS name has no row, and the message text is the trimmed
                // name.
                SQL_returnCode[0] = 3150;
                sqlMsg[0] = coAttrib_charOnly.trim();
            }
            else if (cursor.getObjectName().equals("")) {
                SQL_returnCode[0] = 3155;
                sqlMsg[0] = coAttrib_charOnly.trim();
            }
            else {
                // The key bytes come from the COS row and replace the 32-byte array allocated
                // above.
                coKeyLabel_binData = cursor.getObjectBytes();
            }


            if (SQL_returnCode[0] == 0) { sqlMsg[0] = LatestCTCursor.toString(""); }
            // The lookup cursor closes before the duplicate check, whatever code was set.
            cursor.close();

            if ( SQL_returnCode[0] == 0 ) {
                sqlMsg[0] = LatestCTCursor.toString("");
                // Create statement context
                ConnectionContext ctx2 = DefaultContext.getDefaultContext();
                if (ctx2 == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec2 = ctx2.getExecutionContext();
                if (_ec2 == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec2) {
                    RTStatement st2 = _ec2.registerStatement(ctx2,
                            ProfileKeys.getKey(0)/*keys*/,
                            157/*stmtNumber*/);
                    try {
                        st2.setBytes(1 /*varBytes*/, coKeyLabel_binData);
                        st2.setString(2 /*chainChar*/, coState);
                        st2.setString(3 /*chainChar*/, coId);
                        cursor2 = new CheckCOSCursor(_ec2.executeQuery(), _ec2.getFetchSize(), _ec2.getMaxRows());
                    }
                    finally {
                        _ec2.releaseStatement();
                    }
                }

                sqlMsg[0] = LatestCTCursor.toString("");
                if ( cursor2.next() ) {
                    SQL_returnCode[0]= 3151;
                    // The message joins attribute, state and id with LatestCTCursor texts between
                    // them.
                    sqlMsg[0] = coAttrib_charOnly.trim() + LatestCTCursor.toString("") +
                            coState.trim() + LatestCTCursor.toString("") + coId.trim();
                }
                if (SQL_returnCode[0] == 0) { sqlMsg[0] = LatestCTCursor.toString(""); }

                cursor2.close();
            }

            if ( SQL_returnCode[0] == 0 ) {
                sqlMsg[0] = LatestCTCursor.toString("");

                // Create statement context
                ConnectionContext ctx3 = DefaultContext.getDefaultContext();
                if (ctx3 == null) {
                    RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
                }
                ExecutionContext _ec3 = ctx3.getExecutionContext();
                if (_ec3 == null) {
                    RuntimeRefErrors.raise_NULL_EXEC_CTX();
                }
                synchronized (_ec3) {
                    RTStatement st3 = _ec3.registerStatement(ctx3,
                            ProfileKeys.getKey(0)/*keys*/,
                            158/*stmtNumber*/);
                    try {
                        // Statement 158 binds eight values in order: key bytes, coState, coId,
                        // parsed key type, coRegType, coAttrGrp, coPolicy and coManage.
                        st3.setBytes(1 /*varBytes*/, coKeyLabel_binData);
                        st3.setString(2 /*chainChar*/, coState);
                        st3.setString(3 /*chainChar*/, coId);
                        st3.setBytes(4 /*varBytes*/, coKeyType_binData);
                        st3.setString(5 /*chainChar*/, coRegType);
                        st3.setString(6 /*chainChar*/, coAttrGrp);
                        st3.setString(7 /*chainChar*/, coPolicy);
                        st3.setString(8 /*chainChar*/, coManage);
                        _ec3.executeUpdate();
                    }
                    finally {
                        _ec3.releaseStatement();
                    }
                }
            }
        }
        catch (SQLException exc) {
            // Assign return codes
            SQL_returnCode[0] = ERROR_CODE;
            // SQL errors map as elsewhere, and both cursors are closed independently.
            SQL_SQLSTATE[0] = exc.getSQLState().substring(0, 5);
            SQL_SQLCODE[0] = exc.getErrorCode();
            try {
                if ((cursor != null) && (cursor.isClosed() != true)) {
                    cursor.close();
                }
            }
            catch (Exception exc2) {
            }
            try {
                if ((cursor2 != null) && (cursor2.isClosed() != true)) {
                    cursor2.close();
                }
            }
            catch (Exception exc2) {
            }
        }

    }
    // End: procedureBody


  
  
  public static void updateCOSRegist(String oldKey, String regName, String value, String lastName, String lastValue, String[] regist, int[] errorCode, String[] sqlState, int[] sqlCode, String[] errorMessage) {
    
    byte[] handle = new byte[32];
    byte[] quadlist = new byte[24];
    CheckCOSCursor c2 = null;
    UpdCOSRegCursor c3 = null;
    
    errorCode[0] = 0;
    try {
      String hexKey = unescapeString(oldKey);
      
      errorMessage[0] = LatestCTCursor.toString("");
      int j = 0;
      
      
      
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),159);
          try {

            
            __stat.setString (1,hexKey);
            __stat.setString (2,"");
            c2 = new CheckCOSCursor(exectx.executeQuery(),exectx.getFetchSize(), exectx.getMaxRows ());
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
       } errorMessage[0] = LatestCTCursor.toString("");  if (!c2.next()) {
        errorCode[0] = 3150;
        // No row found for the supplied key
        errorMessage[0] = hexKey.trim ();
      } else {
        
        
        
        handle = c2.getData();
        
      }


      if (errorCode[0] == 0) {
        errorMessage[0] = LatestCTCursor.toString("");
      }

      
      c2.close ();


      if (errorCode[0] == 0) {
        
        errorMessage[0] = LatestCTCursor.toString("");
        
        {
          
          
          ConnectionContext ctx =
            DefaultContext.getDefaultContext ();
          if (ctx == null)
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
          ExecutionContext exectx =
            ctx.getExecutionContext ();
          if (exectx == null)
            RuntimeRefErrors.raise_NULL_EXEC_CTX ();
          synchronized (exectx) {
            
            RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),160);
            try {

              
              __stat.setBytes (1,handle);
              __stat.setString (2,regName);
              __stat.setString (3,value);
              c3 = new UpdCOSRegCursor(exectx.executeQuery(),exectx.getFetchSize(), exectx.getMaxRows ());
            }
            finally {exectx.releaseStatement();}
          }
          
          

          
        } errorMessage[0] = LatestCTCursor.toString("");  if (!c3.next()) {
          errorCode[0] = 3152;
          // No row returned for the supplied values
          errorMessage[0] = hexKey.trim () + LatestCTCursor.toString("") + regName.trim() + LatestCTCursor.toString("") + value.trim();
        } else {
          
          errorMessage[0] = LatestCTCursor.toString("");
          
          {
            
            
            ConnectionContext ctx =
              DefaultContext.getDefaultContext ();
            if (ctx == null)
              RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
            ExecutionContext exectx =
              ctx.getExecutionContext ();
            if (exectx == null)
              RuntimeRefErrors.raise_NULL_EXEC_CTX ();
            synchronized (exectx) {
              
              RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),161);
              try {

                
                __stat.setString (1,lastName);
                __stat.setString (2,lastValue);
                __stat.setBytes (3,handle);
                __stat.setString (4,regName);
                __stat.setString (5,value);
                exectx.executeUpdate ();
              }
              finally {exectx.releaseStatement();}
            }
            
            

            
          }
          
          
          byte[] handles = c3.getReg();
          
          StringBuffer sb = new StringBuffer(48);
          
          // Two hex digits per byte; sign-extended values keep only their last two digits
          for (j=0; j < handles.length; j++ ) {
            String num = Integer.toHexString((int)handles[j]);
            if (num.length() < 2)
              sb.append('0');
             if (num.startsWith (LatestCTCursor.toString(""))) {
                sb.append(num.substring (6));
             } else sb.append (num);
          }
          
          
          regist[0] = sb.toString();
          
        }

        if (errorCode[0] == 0) {
          errorMessage[0] = LatestCTCursor.toString("");
        }

        
        c3.close ();

      }
    
    } catch (SQLException sqle) {
     
      errorCode[0] = ERROR_CODE;
      sqlState[0] = sqle.getSQLState().substring(0,5);
      sqlCode[0] = sqle.getErrorCode();

      try {
        if (c2 != null && ! c2.isClosed ())  c2.close ();
        if (c3 != null && ! c3.isClosed ())  c3.close ();
      } catch (Exception e) { }
    
    }
  }

  /**
   * Deletes a COS registration.
   *
   */

  public static void deleteCOSRegist(String regist, int[] errorCode, String[] sqlState, int[] sqlCode, String[] errorMessage) {

    byte[] quad = hexToBytes(regist);
    errorCode[0] = 0;

    try {

      errorMessage[0] = LatestCTCursor.toString("");

      
      
      
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),162);
          try {

            
            __stat.setBytes (1,quad);
            exectx.executeUpdate ();
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }
    } catch (SQLException sqle) {
     
      errorCode[0] = ERROR_CODE;
      sqlState[0] = sqle.getSQLState().substring(0,5);
      sqlCode[0] = sqle.getErrorCode();

    }

  }

  /**
   * Creates a COS registration handle from a counter, the current time
   * read from the database and the supplied key bytes.
   *
   * @param parms Key bytes, at most 24 of which are copied.
   *
   * @return Byte array containing the COS registration handle
   */
  private static byte[] buildRecord(byte[] parms) throws SQLException {
    byte[] result = new byte[32];
    long temp = 0;
    long hour,minutes,seconds,microseconds;

    
    
    {
      
      
      ConnectionContext ctx =
        DefaultContext.getDefaultContext ();
      if (ctx == null)
        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
      ExecutionContext exectx =
        ctx.getExecutionContext ();
      if (exectx == null)
        RuntimeRefErrors.raise_NULL_EXEC_CTX ();
      RTResultSet __rs;
      synchronized (exectx) {
        exectx.registerStatement (ctx,ProfileKeys.getKey (0),163);
        try {

          
          __rs = exectx.executeQuery ();
        }
        finally {exectx.releaseStatement();}
      }
      try {
        ResultSetIterImpl.checkColumns (__rs,4);
        if (! __rs.next ())
          RuntimeRefErrors.raise_NO_ROW_SELECT_INTO ();
        hour = __rs.getLongNoNull (1);
        minutes = __rs.getLongNoNull (2);
        seconds = __rs.getLongNoNull (3);
        microseconds = __rs.getLongNoNull (4);
        if (__rs.next ())
          RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO ();
      }
      finally {__rs.close();}
    }
    temp=(hour*3600)+(minutes*60)+seconds;
    temp=(1000000*temp)+microseconds;

    result[0] = 0;
    result[1] = (byte)(pendingStatus >>> 8);
    result[2] = (byte)(pendingStatus);
    result[3] = (byte)(temp >>> 32);
    result[4] = (byte)(temp >>> 24);
    result[5] = (byte)(temp >>> 16);
    result[6] = (byte)(temp >>> 8);
    result[7] = (byte)(temp);

    for (int i=0;i < ((parms.length <= 24) ? parms.length : 24);i++)
      result[i+8] = parms[i];

    pendingStatus++;

    return result;
  }

  /**
   * Adds a new COS registration handle.
   *
   * @param nuServiceName Object service name
   *
   * @param value Value for service name
   *
   * @param serviceType Registration service type
   *
   * @param keyString Hex key string
   *
   * @param keyType Key type
   *
   * @return The new registration handle
   */
  private static byte[] insertRegist(String nuServiceName, String value, String serviceType, String keyString, String keyType) throws SQLException {
    byte[] record = buildRecord(hexToBytes(keyString));

    
    
    {
      
      
      ConnectionContext ctx =
        DefaultContext.getDefaultContext ();
      if (ctx == null)
        RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
      ExecutionContext exectx =
        ctx.getExecutionContext ();
      if (exectx == null)
        RuntimeRefErrors.raise_NULL_EXEC_CTX ();
      synchronized (exectx) {
        
        RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),164);
        try {
          
          __stat.setBytes (1,record);
          __stat.setString (2,value);
          __stat.setString (3,nuServiceName);
          __stat.setString (4,serviceType);
          __stat.setString (5,"");
          __stat.setString (6,"");
          __stat.setString (7,keyType);
          exectx.executeUpdate ();
        }
        finally {exectx.releaseStatement();}
      }
      
      

      
    }
    
    return record;
  }

  /**
   * Deletes a COS registration handle. An SQL error with one particular
   * SQL state is ignored.
   *
   * @param cosregist Object service registration handle
   *
   */
  private static void deleteRecord(byte[] cosregist) throws SQLException {

    try {

      
      
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),165);
          try {

            
            __stat.setBytes (1,cosregist);
            exectx.executeUpdate ();
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }
    } catch (SQLException sqle) {
     
      if (! sqle.getSQLState().substring(0,5).equals(LatestCTCursor.toString(""))) throw sqle;

    }

  }

  /**
   * Removes escape characters from a string, unless it holds a special
   * character that is not escaped.
   *
   * @param inStr String to be parsed
   *
   * @return The unescaped string, or null if an unescaped special character was found
   */
  private static String unescapeChecked(String inStr)
  {
    int slash = 0;
    int ii,jj,kk;
    boolean last = false;
    String outString = "";


    // A special character preceded by an even number of escape
    // characters is not escaped.
    for (ii = 0; ii < inStr.length(); ii++) {
      if (inStr.substring(ii,ii+1).equals("")
           || inStr.substring(ii,ii+1).equals("")) {
        slash = 0;
        for (jj = ii-1; jj >= 0 && inStr.substring(jj,jj+1).equals(""); jj--)
          slash++;
        if ((slash % 2) == 0) {
          last = true;
          break;
        }
      }
    }

    if (! last) {
      for (kk=0; kk < inStr.length(); kk++) {
        if (inStr.substring(kk,kk+1).equals("")) {
          if (kk < inStr.length() - 1
                && (inStr.substring(kk+1,kk+2).equals("")
                     || inStr.substring(kk+1,kk+2).equals("")
                     || inStr.substring(kk+1,kk+2).equals(""))) {
            outString += inStr.charAt(kk+1);
            kk++;
          } else outString += inStr.charAt(kk);
        } else outString += inStr.charAt(kk);
      }
    } else return null;


    return outString;
  }

  /**
   * Removes escape characters from a string.
   *
   * @param commaDelim String to be unescaped
   *
   * @return The unescaped string, or null for null input
   */
  private static String unescapeString(String commaDelim)
  {
    int kk;
    String outString = "";

    if (commaDelim == null)
      return null;


    for (kk=0; kk < commaDelim.length(); kk++) {
      if (commaDelim.substring(kk,kk+1).equals("")) {
        if (kk < commaDelim.length() - 1
              && (commaDelim.substring(kk+1,kk+2).equals("")
                     || commaDelim.substring(kk+1,kk+2).equals("")
                     || commaDelim.substring(kk+1,kk+2).equals(""))) {
          outString += commaDelim.charAt(kk+1);
          kk++;
        } else outString += commaDelim.charAt(kk);
      } else outString += commaDelim.charAt(kk);
    }


    return outString;
  }

  /**
   * Convert a hex string to a byte array. The first two characters are
   * skipped; parsing stops quietly at the first error.
   *
   * @param hexString String to be converted to byte array
   *
   * @return Byte array of 24 bytes
   */
  private static byte[] hexToBytes(String hexString)
  {
    int ii;

    byte[] hexByte = new byte[24];

    try {
      for (ii=0; ii < hexByte.length; ii++) {
        hexByte[ii]=(byte)Integer.parseInt( hexString.substring((2*(ii+1)),(2*(ii+2))),16);
      }
    } catch (Exception e) { }

    return hexByte;
  }

  /**
   * Refresh the access control lists.
   *
   * @param delete Whether to only delete the entries
   *
   * @param cosregist Registration handle for which to refresh lists
   *
   * @param cosRegistStr Registration key string
   *
   * @param errorMessage Error message string
   *
   * @return Always 0
   */
  private static int refreshAccessRecords(boolean delete, byte[] cosregist, String cosRegistStr, String[] errorMessage) throws SQLException 
  {
    int rc = 0;
    byte[] rowid = null;
    String registType = "";
    String key = "";
    String resource = "";
    String oldname = "";
    String newname = "";
    short routing = 0;
    AccessControlCursor c3 = null;

    if (delete) {

      errorMessage[0] = LatestCTCursor.toString("");

      
      
      
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),166);
          try {

            
            __stat.setBytes (1,cosregist);
            exectx.executeUpdate ();
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }

    } else {

      errorMessage[0] = LatestCTCursor.toString("");

      // Retrieve the list of access control records which
      // have the supplied key.
      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),167);
          try {

            
            __stat.setString (1,cosRegistStr);
            __stat.setString (2,"");
            __stat.setString (3,"");
            __stat.setString (4,"");
            __stat.setString (5,"");
            __stat.setString (6,"");
            __stat.setString (7,"");
            c3 = new AccessControlCursor(exectx.executeQuery(),exectx.getFetchSize(), exectx.getMaxRows ());
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }

      while (c3.next()) {
        
        rowid = c3.getBytes1();
        oldname = c3.getString1();
        newname = c3.getString3();
        registType = c3.getString4();
        key = c3.getString5();
        resource = c3.getString6();
        routing = c3.getShort1();
        
        errorMessage[0] = LatestCTCursor.toString("");
        {
          
          
          ConnectionContext ctx =
            DefaultContext.getDefaultContext ();
          if (ctx == null)
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
          ExecutionContext exectx =
            ctx.getExecutionContext ();
          if (exectx == null)
            RuntimeRefErrors.raise_NULL_EXEC_CTX ();
          synchronized (exectx) {
            
            RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),168);
            try {

              
              __stat.setBytes (1,rowid);
              __stat.setString (2,oldname);
              __stat.setBytes (3,cosregist);
              __stat.setString (4,cosRegistStr);
              __stat.setString (5,newname);
              __stat.setString (6,registType);
              __stat.setString (7,key);
              __stat.setShort (8,routing);
              __stat.setString (9,resource);
              exectx.executeUpdate ();
            }
            finally {exectx.releaseStatement();}
          }
          
          

          
        }
      } errorMessage[0] = LatestCTCursor.toString("");

      c3.close ();
      errorMessage[0] = LatestCTCursor.toString("");


      {
        
        
        ConnectionContext ctx =
          DefaultContext.getDefaultContext ();
        if (ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
        ExecutionContext exectx =
          ctx.getExecutionContext ();
        if (exectx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX ();
        synchronized (exectx) {
          
          RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),169);
          try {

            
            __stat.setString (1,cosRegistStr);
            __stat.setString (2,"");
            __stat.setString (3,"");
            __stat.setString (4,"");
            __stat.setString (5,"");
            __stat.setString (6,"");
            __stat.setString (7,"");
            c3 = new AccessControlCursor(exectx.executeQuery(),exectx.getFetchSize(), exectx.getMaxRows ());
          }
          finally {exectx.releaseStatement();}
        }
        
        

        
      }

      while (c3.next()) {
        
        rowid = c3.getBytes1();
        oldname = c3.getString1();
        newname = c3.getString3();
        registType = c3.getString4();
        key = c3.getString5();
        resource = c3.getString6();
        routing = c3.getShort1();
        
        errorMessage[0] = LatestCTCursor.toString("");
        {
          
          
          ConnectionContext ctx =
            DefaultContext.getDefaultContext ();
          if (ctx == null)
            RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX ();
          ExecutionContext exectx =
            ctx.getExecutionContext ();
          if (exectx == null)
            RuntimeRefErrors.raise_NULL_EXEC_CTX ();
          synchronized (exectx) {
            
            RTStatement __stat = exectx.registerStatement (ctx,ProfileKeys.getKey (0),170);
            try {

              
              __stat.setString (1,oldname);
              __stat.setBytes (2,rowid);
              __stat.setBytes (3,cosregist);
              __stat.setString (4,newname);
              __stat.setString (5,registType);
              exectx.executeUpdate ();
            }
            finally {exectx.releaseStatement();}
          }
          
          

          
        }
      } errorMessage[0] = LatestCTCursor.toString("");

      c3.close ();

    }

    return rc;
  }



  // Runs three passes over the access control rows selected for the key and writes each
  // row through the statement of its pass. Returns 3158 when a row of the second pass
  // updates nothing, else 0.
  private static int rebuildAccessControl(String aclKey, String[] aclQual) throws SQLException {
    int    sqlCode             = 0;
    String aclObject           = "";
    String aclPrivType         = "";
    String aclExceptObjectType = "";
    String aclExceptObject     = "";
    String currentTimestamp    = "";
    int    updCount            = 0;

    aclQual[0] = LatestCTCursor.toString("");
    ConnectionContext    ctx  = DefaultContext.getDefaultContext();
    if (ctx  == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ExecutionContext       ec = ctx.getExecutionContext();
    if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

    AccessControlCursor aclCursor;

    synchronized (ec) {
      RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 171);
      try {
        _SJstmt.setString(1, aclKey);
        _SJstmt.setString(2, "");
        _SJstmt.setString(3, "");
        _SJstmt.setString(4, "");
        _SJstmt.setString(5, "");
        _SJstmt.setString(6, "");

        aclCursor = new AccessControlCursor(ec.executeQuery(), ec.getFetchSize(),
            ec.getMaxRows());
      } finally {
        ec.releaseStatement();
      }
    }

    while (aclCursor.next()) {
      byte[] aclGroup        = aclCursor.getBytes1();
      byte[] aclGroupNullInd = aclCursor.getBytes2();
      aclKey                 = aclCursor.getString1();
      aclObject              = aclCursor.getString2();
      aclPrivType            = aclCursor.getString3();
      aclExceptObjectType    = aclCursor.getString4();
      aclExceptObject        = aclCursor.getString5();
      currentTimestamp       = aclCursor.getString6();
      short aclStatus        = aclCursor.getShort1();

      aclQual[0] = LatestCTCursor.toString("");
      ctx = DefaultContext.getDefaultContext();
      if (ctx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      ec = ctx.getExecutionContext();
      if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
      synchronized (ec) {
        RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 172);
        try {
          _SJstmt.setBytes(1, aclGroup);
          _SJstmt.setString(2, aclKey);
          _SJstmt.setBytes(3, aclGroupNullInd);
          _SJstmt.setString(4, aclObject);
          _SJstmt.setString(5, aclPrivType);
          _SJstmt.setString(6, aclExceptObjectType);
          _SJstmt.setString(7, aclExceptObject);
          _SJstmt.setShort(8, aclStatus);
          _SJstmt.setString(9, currentTimestamp);

          ec.executeUpdate();
        } finally {
          ec.releaseStatement();
        }
      }
    }

    aclQual[0] = LatestCTCursor.toString("");
    aclCursor.close();

    aclQual[0] = LatestCTCursor.toString("");
    ctx = DefaultContext.getDefaultContext();
    if (ctx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ec = ctx.getExecutionContext();
    if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

    synchronized (ec) {
      RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 173);
      try {
        _SJstmt.setString(1, aclKey);
        _SJstmt.setString(2, "");
        _SJstmt.setString(3, "");
        _SJstmt.setString(4, "");
        _SJstmt.setString(5, "");
        _SJstmt.setString(6, "");

        aclCursor = new AccessControlCursor(ec.executeQuery(), ec.getFetchSize(),
            ec.getMaxRows());
      } finally {
        ec.releaseStatement();
      }
    }

    while (aclCursor.next()) {
      byte[] aclGroup        = aclCursor.getBytes1();
      byte[] aclGroupNullInd = aclCursor.getBytes2();
      aclKey                 = aclCursor.getString1();
      aclCursor.getString2();
      aclPrivType            = aclCursor.getString3();
      aclExceptObjectType    = aclCursor.getString4();
      aclCursor.getString5();
      currentTimestamp       = aclCursor.getString6();
      aclCursor.getShort1();

      ExecutionContext currentExecCtx = DefaultContext.getDefaultContext().getExecutionContext();
      aclQual[0] = LatestCTCursor.toString("");
      DefaultContext currentContext = DefaultContext.getDefaultContext();
      if (currentContext == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      if (currentExecCtx == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

      synchronized (currentExecCtx) {
        RTStatement _SJstmt = currentExecCtx.registerStatement(currentContext, ProfileKeys.getKey(0), 174);
        try {
          _SJstmt.setString(1, currentTimestamp);
          _SJstmt.setString(2, aclKey);
          _SJstmt.setBytes(3, aclGroup);
          _SJstmt.setBytes(4, aclGroupNullInd);
          _SJstmt.setString(5, aclPrivType);
          _SJstmt.setString(6, aclExceptObjectType);

          currentExecCtx.executeUpdate();
        } finally {
          currentExecCtx.releaseStatement();
        }
      }
      if (currentExecCtx.getUpdateCount() == 0) {
        sqlCode = 3158;
        break;
      }
    }

    aclQual[0] = LatestCTCursor.toString("");
    aclCursor.close();

    aclQual[0] = LatestCTCursor.toString("");
    ctx = DefaultContext.getDefaultContext();
    if (ctx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ec = ctx.getExecutionContext();
    if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();

    synchronized (ec) {
      RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 175);
      try {
        _SJstmt.setString(1, aclKey);
        _SJstmt.setString(2, "");
        _SJstmt.setString(3, "");
        _SJstmt.setString(4, "");
        _SJstmt.setString(5, "");
        _SJstmt.setString(6, "");

        aclCursor = new AccessControlCursor(ec.executeQuery(), ec.getFetchSize(),
            ec.getMaxRows());
      } finally {
        ec.releaseStatement();
      }
    }

    while (aclCursor.next()) {
      byte[] aclGroup        = aclCursor.getBytes1();
      byte[] aclGroupNullInd = aclCursor.getBytes2();
      String rowKey          = aclCursor.getString1();
      aclCursor.getString2();
      aclPrivType            = aclCursor.getString3();
      aclExceptObjectType    = aclCursor.getString4();
      aclCursor.getString5();
      aclCursor.getString6();
      aclCursor.getShort1();

      aclQual[0] = LatestCTCursor.toString("");
      ctx = DefaultContext.getDefaultContext();
      if (ctx == null) RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
      ec = ctx.getExecutionContext();
      if (ec == null) RuntimeRefErrors.raise_NULL_EXEC_CTX();
      synchronized (ec) {
        RTStatement _SJstmt = ec.registerStatement(ctx, ProfileKeys.getKey(0), 176);
        try {
          _SJstmt.setString(1, rowKey);
          _SJstmt.setBytes(2, aclGroup);
          _SJstmt.setBytes(3, aclGroupNullInd);
          _SJstmt.setString(4, aclPrivType);
          _SJstmt.setString(5, aclExceptObjectType);

          ec.executeUpdate();
        } finally {
          ec.releaseStatement();
        }
      }
    }

    aclQual[0] = LatestCTCursor.toString("");
    aclCursor.close();

    return sqlCode;
  }

  public static void getInfo(String reqObj,
                             String[] reqResponse) {
    try {
      if (reqObj == null || reqObj.trim().length() == 0) {
        // no request given, use the default request
        reqObj = LatestCTCursor.toString("");
      }
      reqObj.toUpperCase();
      reqResponse[0] = "";

      if (!reqObj.equals(LatestCTCursor.toString("")) &&
          !reqObj.equals(LatestCTCursor.toString("")) &&
          !reqObj.equals(LatestCTCursor.toString(""))) {
        reqResponse[0] += LatestCTCursor.toString("");
      }

      if (reqObj.equals(LatestCTCursor.toString("")) ||
          reqObj.equals(LatestCTCursor.toString(""))) {
        reqResponse[0] += LatestCTCursor.toString("");
        reqResponse[0] += getBuildInfo() + "\n";
        reqResponse[0] += LatestCTCursor.toString("");
      }

      // Append selected system properties
      if (reqObj.equals(LatestCTCursor.toString("")) ||
          reqObj.equals(LatestCTCursor.toString(""))) {
        reqResponse[0] += LatestCTCursor.toString("");
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
        reqResponse[0] += LatestCTCursor.toString("") +
            System.getProperty(LatestCTCursor.toString("")) + "\n";
      }
    }
    catch (Exception e) {
      reqResponse[0] += LatestCTCursor.toString("") +
          e.getMessage();
    }
  }

  public static String getBuildInfo() {
    return LatestCTCursor.toString("");
  }

}
