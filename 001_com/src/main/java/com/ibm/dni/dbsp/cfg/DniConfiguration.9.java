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
						seq = Add2CTCursorRec1.getInt1();
						ctid = Add2CTCursorRec1.getBytes1();
						dbtypex = Add2CTCursorRec1.getString6();
					}
				}
				else
				{
					Add2CTCursorRec1.getString4();
					ctid = Add2CTCursorRec1.getBytes1();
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

				if (AddRemoveAttrCTRelCursorRec1.next() && !AddRemoveAttrCTRelCursorRec1.readTextColumn2().equals(""))
				{
					if (AddRemoveAttrCTRelCursorRec1.readTextColumn3().equals(""))
					{
						scState[0] = 3145;
					}
					else if (AddRemoveAttrCTRelCursorRec1.readIntColumn() == seq)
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
						String dbatt = AddRemoveAttrCTRelCursorRec1.readTextColumn1();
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
			scState[0] = 3001;
			psState[0] = ex.getSQLState().substring(0, 5);
			dbcode[0] = ex.getErrorCode();

			try { if (Add2CTCursorRec1 != null && !Add2CTCursorRec1.isClosed()) Add2CTCursorRec1.close();
			} catch (Exception ignored) {}
			try { if (AddRemoveAttrCTRelCursorRec1 != null && !AddRemoveAttrCTRelCursorRec1.isClosed()) AddRemoveAttrCTRelCursorRec1.close();
			} catch (Exception ignored) {}
		}
	}
}
