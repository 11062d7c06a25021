package com.ibm.dni.dbsp.cfg;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.ref.DefaultContext;

import unnamed.ConfigConstants;
import unnamed.ProfileKeys;

public class DniConfiguration implements ConfigConstants
{

static private short				                pendingStatus = 0 ;
public static final int ERROR_CODE_START = 3157;
public static final int ERROR_CODE_BASE = 3158;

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
  CreateCursor ct = null;
  code[0] = 0;

	try {
    String tmp_table_name = unescapeString(name);
    entity_name[0] = LatestCTCursor.toString("");

    ConnectionContext ctx = DefaultContext.getDefaultContext();
    if(ctx == null)
      RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
    ExecutionContext execCtx = ctx.getExecutionContext();
    if(execCtx == null)
      RuntimeRefErrors.raise_NULL_EXEC_CTX();
    synchronized(execCtx)
    {
      RTStatement stmt = execCtx.registerStatement(ctx, ProfileKeys.getKey(0), 0);
      try
      {
        stmt.setString(1, tmp_table_name);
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
       code[0] = 3119;
       entity_name[0] = tmp_table_name;
    }
    if (code[0] == 0) {
       entity_name[0] = LatestCTCursor.toString("");
    }
    ct.close();

    if (code[0] == 0) {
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
        RTStatement stmt = execCtx1.registerStatement(ctx1, ProfileKeys.getKey(0), 1);
        try
        {
          stmt.setBytes(1, ba);
          stmt.setString(2, tmp_table_name);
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
  	code[0] = 3001;
  	state[0] = e.getSQLState().substring(0,5);
	database_error_code[0] = e.getErrorCode();
  	try {
    	if (ct != null && !ct.isClosed())
       		ct.close();
    } catch (Exception e5) {
	}
  }
}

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
       code[0] = 3112;
       entity_name[0] = conf_name;
    }
    if (code[0] == 0) {
       entity_name[0] = LatestCTCursor.toString("");
    }
    ct.close();

    if (code[0] == 0) {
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
    code[0] = 3001;
    state[0] = e.getSQLState().substring(0,5);
	database_error_code[0] = e.getErrorCode();
    try {
      if (ct != null && !ct.isClosed())
       ct.close();
    } catch (Exception e5) {
	}
  }
}

  public static void commitCT(
	String name
	, String user_string
	, int[] code
	, String[] state
	, int[] database_error_code
	, String[] entity_name
	  )
	{
    int matched = 0;
    CommitCTCursor ct = null;
    String new_name = "";
    code[0] = 0;

	try {
      entity_name[0] = LatestCTCursor.toString("");
      String hlp_entity = name.trim();
      String found_name;
      if ((found_name = lookupConfigName(hlp_entity)) != null) {
        ConnectionContext ctx = DefaultContext.getDefaultContext();
        if(ctx == null)
          RuntimeRefErrors.raise_NULL_DEFAULT_CONN_CTX();
        ExecutionContext execCtx = ctx.getExecutionContext();
        if(execCtx == null)
          RuntimeRefErrors.raise_NULL_EXEC_CTX();
        synchronized(execCtx)
        {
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
           code[0] = 3057;
           entity_name[0] = ct.getName();
           break;
        }
      }//while_end

		if (code[0] == 0)
		   entity_name[0] = LatestCTCursor.toString("");

		ct.close();

		if ((code[0]==0) && (matched==0))
		   code[0] = 3070;

  } catch(SQLException e) {
    code[0] = 3001;
    state[0] = e.getSQLState().substring(0,5);
	database_error_code[0] = e.getErrorCode();
    try {
      if (ct != null && !ct.isClosed())
       ct.close();
    } catch (Exception e5) {
	}
	if (state[0].equals(LatestCTCursor.toString("")))
	   code[0] = 3070;
  }
}

	  public static void commitOU(
		String name
		, String user_string
		, int[] code
		, String[] state
		, int[] database_error_code
		, String[] entity_name
		  )
		{
	    int matched = 0;
	    CommitOUCursor ct = null;
	    String new_name = "";
	    code[0] = 0;

		try {
	      entity_name[0] = LatestCTCursor.toString("");
	      String hlp_entity = name.trim();
	      String found_name;
	      if ((found_name = lookupConfigName(hlp_entity)) != null) {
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
	           code[0] = 3055;
	           entity_name[0] = ct.getName();
	           break;
	        }
	      }//while_end

			if (code[0] == 0)
			   entity_name[0] = LatestCTCursor.toString("");

			ct.close();

			if ((code[0]==0) && (matched==0))
			   code[0] = 3071;

	  } catch(SQLException e) {
	    code[0] = 3001;
	    state[0] = e.getSQLState().substring(0,5);
		database_error_code[0] = e.getErrorCode();
	    try {
	      if (ct != null && !ct.isClosed())
	       ct.close();
	    } catch (Exception e5) {
		}
		if (state[0].equals(LatestCTCursor.toString("")))
		   code[0] = 3071;
	  }
	}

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
	      if ((found_name = lookupConfigName(hlp_entity)) != null) {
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
	           code[0] = 3049;
	           entity_name[0] = ct.getName();
	           break;
	        }
	      }//while_end

			if (code[0] == 0)
			   entity_name[0] = LatestCTCursor.toString("");

			ct.close();

			if ((code[0]==0) && (matched==0))
			   code[0] = 3073;

	  } catch(SQLException e) {
	    code[0] = 3001;
	    state[0] = e.getSQLState().substring(0,5);
		database_error_code[0] = e.getErrorCode();
	    try {
	      if (ct != null && !ct.isClosed())
	       ct.close();
	    } catch (Exception e5) {
		}
		if (state[0].equals(LatestCTCursor.toString("")))
		   code[0] = 3073;
	  }
	}

}
