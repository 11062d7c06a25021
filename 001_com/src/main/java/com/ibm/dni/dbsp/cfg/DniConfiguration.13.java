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

	public static void deleteCOS(String dbspObjName, String machId, int[] retCode, String[] sqlStt, int[] sqlCode,
			String[] sqlMsg)
	{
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
			while (cos.next() && retCode[0] == 0)
			{
				rowCount++;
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
					if (!cos.getType().equals(LatestCTCursor.toString("")))
					{
						retCode[0] = 3017;
						sqlMsg[0] = dbspObjName;
					}
					sqlMsg[0] = LatestCTCursor.toString("");
					digest = cos.getData();
					qualifiedName = cos.getName();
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
			retCode[0] = 3001;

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
				if (!rcl.getName().equals(LatestCTCursor.toString("")))
				{
					RetCode[0] = 3122;
					SQLMsg[0] = rcl.getName();
					break;
				}
				rowCount++;
				if (rcl.getBlob() != null)
				{
					SQLMsg[0] = LatestCTCursor.toString("");
					deleteRecord(rcl.getBlob());
				}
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
			if (RetCode[0] == 0 && rowCount == 0)
				RetCode[0] = 3146;
			return;
		} catch (SQLException s)
		{
			RetCode[0] = 3001;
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
}
