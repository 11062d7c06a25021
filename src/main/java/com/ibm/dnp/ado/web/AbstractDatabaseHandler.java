package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.ado.common.DatabaseException;
import com.ibm.dnp.ado.common.UserPreference;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/**
 * <p><strong>The abstract database handler</strong> support data retrieval
 * from and persistence into the database</p>
 */
public class AbstractDatabaseHandler 
{
	private static final String COPYRIGHT = "\n Licensed materials - Property of Sample Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Sample Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n"; //$NON-NLS-1$	

	private static final String CLAZZ = AbstractDatabaseHandler.class.getName();

	private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

	// Database schema or collection
	protected String schema = null;

	// Database characteristics
	protected DataSource dataSource = null;
	/**
	 * Any value other than -1 is applied to every connection that getConnection() hands out.
	 */
	protected int transactionIsolation = -1;

	/**SQL statement templates
	 * */
	/*
	 * Common templates 
	 */
	protected static final String TEMPLATE_GET_CURRENT_TIME =
		"SELECT CURRENT TIMESTAMP FROM SYSIBM.SYSDUMMY1";
	
	/*
	 * DNI_UPREF templates 
	 */
	protected static final String TEMPLATE_INSERT_UPREF = 
		"SELECT UPR_ID FROM FINAL TABLE (" +
		"INSERT INTO %1$s.DNI_UPREF(" +
		"USER_ID," +
		"UPR_SCOPE," +
		"UPR_TYPE," +
		"UPR_NAME," +
    	"UPR_DESCR," +
    	"UPR_VALUE," +
    	"UPDATE_UTS" +
    	") " +
		"VALUES(?,?,?,?,?,?," +
		"CURRENT TIMESTAMP - CURRENT TIMEZONE" +
		"))";
	/**
	 * %1$s is replaced by the schema through String.format. The schema goes into the text rather
	 * than being bound, so it must be a valid qualifier. UPDATE_UTS is set in UTC by the same
	 * expression the insert uses.
	 */
	protected static final String TEMPLATE_UPDATE_UPREF = 
		"UPDATE %1$s.DNI_UPREF " +
		"SET " +
		"USER_ID=?," +
		"UPR_SCOPE=?," +
		"UPR_TYPE=?," +
		"UPR_NAME=?," +
    	"UPR_DESCR=?," +
    	"UPR_VALUE=?," +
    	"UPDATE_UTS=CURRENT TIMESTAMP - CURRENT TIMEZONE " +
    	"WHERE " +
    	"UPR_ID=?";
	protected static final String TEMPLATE_DELETE_UPREF = 
		"DELETE FROM %1$s.DNI_UPREF " +
		"WHERE UPR_ID=?";
	protected static final String TEMPLATE_SELECT_UPREF_BYID =
		"SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS " +
		"FROM %1$s.DNI_UPREF " +
		"WHERE UPR_ID=?";					
	/**
	 * Rows come back ordered by name, and the wildcard filter in getUserPreferences keeps that
	 * order.
	 */
	protected static final String TEMPLATE_SELECT_UPREF =
		"SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS " +
		"FROM %1$s.DNI_UPREF " +
		"WHERE USER_ID=? AND UPR_TYPE=? " +
	    "ORDER BY UPR_NAME ASC";	

	/**
	 * Pairs a bound value with its java.sql.Types code. The code matters for null values, where it
	 * becomes the setNull type, and for Date values, where it chooses TIMESTAMP or DATE binding.
	 */
	protected class SqlParameter
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Sample Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Sample Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n"; //$NON-NLS-1$

		private Object value = null;
		
		private int type = 0;
		
		/**
		 * @param value
		 * @param type
		 */
		protected SqlParameter(Object value,int type)
		{
			this.value = value;
			this.type = type;
		}

		/**
		 * @return the value
		 */
		public Object getValue() {
			return value;
		}

		/**
		 * @return the type
		 */
		public int getType() {
			return type;
		}
		
		@Override
		public String toString()
		{
			StringBuilder string = new StringBuilder();
			
			string.append("{Value=").append(getValue()); //$NON-NLS-1$
			string.append(",Type=").append(getType()); //$NON-NLS-1$
			string.append("}"); //$NON-NLS-1$
			
			return string.toString();
		}
		
		
	}	
	
	/**
	 * Maps the current row to one value. The caller moves the cursor, so an implementation must
	 * not call next(), or rows in between would be skipped.
	 */
	protected interface ResultSetMapper<T>
	{
		public static final String COPYRIGHT = "\n Licensed materials - Property of Sample Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Sample Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n"; //$NON-NLS-1$

		public T map(ResultSet resultSet) throws SQLException, UnsupportedEncodingException;			
	}

	protected class StringMapper implements ResultSetMapper<String>
	{		
		private static final String COPYRIGHT = "\n Licensed materials - Property of Sample Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Sample Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n"; //$NON-NLS-1$

		public String map(ResultSet resultSet) throws SQLException
		{
			// Fixed-length CHAR values come back padded with blanks, hence the trim; null stays
			// null.
			String value = resultSet.getString(1);
			if (value != null)
			{
				value = value.trim();
			}
			
			return value;
		}	
	}

	protected class DateMapper implements ResultSetMapper<Date>
	{		
		private static final String COPYRIGHT = "\n Licensed materials - Property of Sample Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Sample Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n"; //$NON-NLS-1$

		public Date map(ResultSet resultSet) throws SQLException
		{
			// Reads only column 1, with a GMT calendar, so a value stored in UTC gives the correct
			// instant.
			return resultSet.getTimestamp(1,Calendar.getInstance(TimeZone.getTimeZone("GMT"))); //$NON-NLS-1$
		}	
	}

	protected class TimestampMapper implements ResultSetMapper<Timestamp>
	{		
		private static final String COPYRIGHT = "\n Licensed materials - Property of Sample Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Sample Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n"; //$NON-NLS-1$

		public Timestamp map(ResultSet resultSet) throws SQLException
		{
			// Same as DateMapper; "UTC" and "GMT" both give a zero-offset zone.
			return resultSet.getTimestamp(1,Calendar.getInstance(TimeZone.getTimeZone("UTC"))); //$NON-NLS-1$
		}	
	}	

	protected class UserPreferenceMapper implements ResultSetMapper<UserPreference>
	{		
		private static final String COPYRIGHT = "\n Licensed materials - Property of Sample Vendor\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Sample Vendor 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Sample Vendor.\n"; //$NON-NLS-1$

		public UserPreference map(ResultSet resultSet) 
			throws SQLException, UnsupportedEncodingException
		{
			// Columns are matched by name, ignoring case, so this works for any subset and order
			// of DNI_UPREF columns; other columns are ignored. A null binary column leaves the
			// matching field unset.
			UserPreference item = new UserPreference();
			// UPDATE_UTS is written as CURRENT TIMESTAMP - CURRENT TIMEZONE, i.e. in UTC, so it is
			// read with a GMT calendar to get the correct instant whatever the JVM zone.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
			
			ResultSetMetaData metaData = resultSet.getMetaData();
			int columns = metaData.getColumnCount();
			for (int i = 1; i <= columns; i++)
			{
				String colName = metaData.getColumnName(i);
				if (colName.equalsIgnoreCase("UPR_ID")) //$NON-NLS-1$
				{
					item.setId(resultSet.getString(i));
				}
				else if (colName.equalsIgnoreCase("USER_ID")) //$NON-NLS-1$
				{
					item.setUserId(resultSet.getString(i));
				}
				else if (colName.equalsIgnoreCase("UPR_SCOPE")) //$NON-NLS-1$
				{
					item.setScope(resultSet.getString(i));
				}
				else if (colName.equalsIgnoreCase("UPR_TYPE")) //$NON-NLS-1$
				{
					item.setType(resultSet.getString(i));
				}
				else if (colName.equalsIgnoreCase("UPR_NAME")) //$NON-NLS-1$
				{
					byte[] data = resultSet.getBytes(i);
					if (data != null)
					{
						item.setName(new String(data,"UTF-8")); //$NON-NLS-1$
					}
				}
				else if (colName.equalsIgnoreCase("UPR_DESCR")) //$NON-NLS-1$
				{
					byte[] data = resultSet.getBytes(i);
					if (data != null)
					{
						item.setDescription(new String(data,"UTF-8")); //$NON-NLS-1$
					}
				}
				else if (colName.equalsIgnoreCase("UPR_VALUE")) //$NON-NLS-1$
				{
					byte[] data = resultSet.getBytes(i);
					if (data != null)
					{
						item.setValue(new String(data,"UTF-8")); //$NON-NLS-1$
					}
				}
				else if (colName.equalsIgnoreCase("UPDATE_UTS")) //$NON-NLS-1$
				{
					item.setLastUpdateDate(resultSet.getTimestamp(i,cal));
				}
			}
			
			return item;
		}	
	}
	
	/**
	 * <p>Creates a new <code>AbstractDatabaseHandler</code> instance.</p>
	 *
	 * @param dataSource The database data source
	 * @param schema the database schema or collection that contains the tables
	 * @throws DatabaseException A database error occurred
	 */
	public AbstractDatabaseHandler(DataSource dataSource,String schema) throws DatabaseException
	{
		// Neither argument is checked here. The schema is substituted into every statement text.
		this.schema = schema;
		this.dataSource = dataSource;
	}
	
	/**
	 * @param transactionIsolation a transaction isolation level value 
	 */
	protected void setTransactionIsolation(int transactionIsolation)
	{
		this.transactionIsolation = transactionIsolation;
	}

	/**
	 * @return A database connection.
	 * @throws SQLException A database error occurred
	 */
	protected Connection getConnection() throws SQLException
	{		
		Connection connection = this.dataSource.getConnection();
		// -1 means: keep the data source's default isolation level
		if (this.transactionIsolation != -1)
		{
			connection.setTransactionIsolation(this.transactionIsolation);
		}
		
		return connection;
	}

	/**
	 * @return The current time on the database server
	 * @throws DatabaseException A database error occurred
	 */
	public Timestamp getCurrentTimestamp() throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"getCurrentTimestamp"); //$NON-NLS-1$
		Timestamp currentTimestamp = null;
		
        // construct the SQL select statement
        String statement = String.format(AbstractDatabaseHandler.TEMPLATE_GET_CURRENT_TIME,this.schema);
        
        // SYSIBM.SYSDUMMY1 holds one row, so at most one timestamp is expected; null is returned
        // if none comes back. The template has no schema placeholder, so format leaves it
        // unchanged.
        List<Timestamp> timeList = select(statement,null,new AbstractDatabaseHandler.TimestampMapper());
        if ((timeList != null) && (timeList.size() > 0))
        {
        	currentTimestamp = timeList.get(0);
        }
        
        LOGGER.exiting(CLAZZ,"getCurrentTimestamp",currentTimestamp); //$NON-NLS-1$
        return currentTimestamp;
	}
	
	/**
	 * @param item a <code>UserPreference</code> field value
	 * @throws DatabaseException A database error occurred
	 */
	public void addUserPreference(UserPreference item) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"addUserPreference",item); //$NON-NLS-1$
		
		// The template wraps the INSERT in SELECT ... FROM FINAL TABLE, so the generated UPR_ID
		// comes back as a result row. That is why this goes through select() rather than
		// execute().
		String statement = String.format(AbstractDatabaseHandler.TEMPLATE_INSERT_UPREF,this.schema);
		// Checks run in order and only the first failure is reported. The unchecked exception is
		// thrown before any database work.
		IllegalArgumentException exception = null; 
		
		if (item == null)
		{
			exception = new IllegalArgumentException("item must not be null"); //$NON-NLS-1$
		}
		else if (item.getUserId() == null)
		{
			exception = new IllegalArgumentException("item.userId must not be null"); //$NON-NLS-1$			
		}
		else if (item.getType() == null)
		{
			exception = new IllegalArgumentException("item.type must not be null"); //$NON-NLS-1$			
		}
		else if (item.getValue() == null)
		{
			exception = new IllegalArgumentException("item.value must not be null"); //$NON-NLS-1$			
		}
		
		if (exception != null)
		{	
			LOGGER.throwing(CLAZZ,"addUserPreference", exception); //$NON-NLS-1$
			throw exception;
		}
		
		List<SqlParameter> parameters = new ArrayList<AbstractDatabaseHandler.SqlParameter>(6);
		byte[] buffer = null;
		try
		{
			// The order must follow the column order of the INSERT template: user, scope, type,
			// name, description, value.
			parameters.add(new SqlParameter(item.getUserId(),Types.CHAR));
			parameters.add(new SqlParameter(item.getScope(),Types.CHAR));
			parameters.add(new SqlParameter(item.getType(),Types.CHAR));
			
			// Name, description and value are stored as UTF-8 bytes bound as VARBINARY, and
			// UserPreferenceMapper decodes them the same way. A null name or description is bound
			// as SQL NULL, while value is required.
			if (item.getName() != null)
			{
				buffer = item.getName().getBytes("UTF-8"); //$NON-NLS-1$
			}
			else
			{
				buffer = null;
			}
			parameters.add(new SqlParameter(buffer,Types.VARBINARY));
			
			if (item.getDescription() != null)
			{
				buffer = item.getDescription().getBytes("UTF-8"); //$NON-NLS-1$
			}
			else
			{
				buffer = null;
			}
			parameters.add(new SqlParameter(buffer,Types.VARBINARY));
			
			buffer = item.getValue().getBytes("UTF-8"); //$NON-NLS-1$
			parameters.add(new SqlParameter(buffer,Types.VARBINARY));
		}
		catch (UnsupportedEncodingException e)
		{
			LOGGER.logp(Level.SEVERE,CLAZZ,"addUserPreference","Failed to convert a string to UTF-8 encoding [{0}]",e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			buffer = null;
			
       		DatabaseException de = new DatabaseException(AdoMessages.AOF_INTERNAL_ERROR_0);
       		LOGGER.throwing(CLAZZ,"addUserPreference", de); //$NON-NLS-1$
			throw de;
		}
		
		List<UserPreference> results = select(statement,parameters,new UserPreferenceMapper());			
		// The mapper reads columns by name, so a result holding only UPR_ID fills just the id. The
		// item's id is set only when exactly one row comes back.
		if ((results != null) && (results.size() == 1))
		{
			item.setId(results.get(0).getId());
		}
		
		LOGGER.exiting(CLAZZ,"addUserPreference"); //$NON-NLS-1$
	}
	
	/**
	 * @param item a <code>UserPreference</code> field value
	 * @throws DatabaseException A database error occurred
	 */
	public void updateUserPreference(UserPreference item) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"updateUserPreference",item); //$NON-NLS-1$
		
		String statement = String.format(AbstractDatabaseHandler.TEMPLATE_UPDATE_UPREF,this.schema);
		IllegalArgumentException exception = null; 
		
		if (item == null)
		{
			exception = new IllegalArgumentException("item must not be null"); //$NON-NLS-1$
		}
		else if (item.getId() == null)
		{
			exception = new IllegalArgumentException("item.id must not be null"); //$NON-NLS-1$						
		}
		else if (item.getUserId() == null)
		{
			exception = new IllegalArgumentException("item.userId must not be null"); //$NON-NLS-1$			
		}
		else if (item.getType() == null)
		{
			exception = new IllegalArgumentException("item.type must not be null"); //$NON-NLS-1$			
		}
		else if (item.getValue() == null)
		{
			exception = new IllegalArgumentException("item.criteria must not be null"); //$NON-NLS-1$			
		}
		
		if (exception != null)
		{	
			LOGGER.throwing(CLAZZ,"updateUserPreference", exception); //$NON-NLS-1$
			throw exception;
		}
		
		List<SqlParameter> parameters = new ArrayList<AbstractDatabaseHandler.SqlParameter>(7);
		byte[] buffer = null;
		try
		{
			parameters.add(new SqlParameter(item.getUserId(),Types.CHAR));
			parameters.add(new SqlParameter(item.getScope(),Types.CHAR));
			parameters.add(new SqlParameter(item.getType(),Types.CHAR));
			if (item.getName() != null)
			{
				buffer = item.getName().getBytes("UTF-8"); //$NON-NLS-1$
			}
			else
			{
				buffer = null;
			}
			parameters.add(new SqlParameter(buffer,Types.VARBINARY));
			
			if (item.getDescription() != null)
			{
				buffer = item.getDescription().getBytes("UTF-8"); //$NON-NLS-1$
			}
			else
			{
				buffer = null;
			}
			parameters.add(new SqlParameter(buffer,Types.VARBINARY));
			
			buffer = item.getValue().getBytes("UTF-8"); //$NON-NLS-1$
			
			parameters.add(new SqlParameter(buffer,Types.VARBINARY));
			// UPR_ID feeds the WHERE clause, so it comes last, after the six SET values; seven
			// parameters in total.
			parameters.add(new SqlParameter(item.getId(),Types.CHAR));
		}
		catch (UnsupportedEncodingException e)
		{
			LOGGER.logp(Level.SEVERE,CLAZZ,"updateUserPreference","Failed to convert a string to UTF-8 encoding [{0}]",e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			buffer = null;
			
       		DatabaseException de = new DatabaseException(AdoMessages.AOF_INTERNAL_ERROR_0);
       		LOGGER.throwing(CLAZZ,"updateUserPreference", de); //$NON-NLS-1$
			throw de;
		}

		// An id with no matching row updates nothing and raises no error.
		execute(statement,parameters);
		
		LOGGER.exiting(CLAZZ,"updateUserPreference");		 //$NON-NLS-1$
	}
	
	/**
	 * @param id The unique id of the <code>UserPreference</code> field value to delete
	 * @throws DatabaseException A database error occurred
	 */
	public void deleteUserPreference(String id) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"deleteUserPreference",id); //$NON-NLS-1$
		
		String statement = String.format(AbstractDatabaseHandler.TEMPLATE_DELETE_UPREF,this.schema);
		IllegalArgumentException exception = null; 
		
		if (id == null)
		{
			exception = new IllegalArgumentException("id must not be null"); //$NON-NLS-1$
		}
		
		if (exception != null)
		{	
			LOGGER.throwing(CLAZZ,"deleteUserPreference", exception); //$NON-NLS-1$
			throw exception;
		}
		
		// An id with no matching row deletes nothing and raises no error.
		execute(statement,Arrays.asList(new SqlParameter(id,Types.CHAR)));
		
		LOGGER.exiting(CLAZZ,"deleteUserPreference");		 //$NON-NLS-1$
	}
	
	/**
	 * @param id The unique id of the <code>UserPreference</code> field value to return
	 * @throws DatabaseException A database error occurred
	 */
	public UserPreference getUserPreference(String id) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"getUserPreference"); //$NON-NLS-1$
		
		String statement = String.format(AbstractDatabaseHandler.TEMPLATE_SELECT_UPREF_BYID,this.schema);
		UserPreference userPref = null;
		IllegalArgumentException exception = null; 
		
		if (id == null)
		{
			exception = new IllegalArgumentException("id must not be null"); //$NON-NLS-1$
		}
		
		if (exception != null)
		{	
			LOGGER.throwing(CLAZZ,"getUserPreference", exception); //$NON-NLS-1$
			throw exception;
		}
		
		List<SqlParameter> parameters = new ArrayList<AbstractDatabaseHandler.SqlParameter>(1);
		parameters.add(new SqlParameter(id,Types.CHAR));
		
		List<UserPreference> results = select(statement,parameters,new UserPreferenceMapper());
		// Anything other than exactly one row leaves the result null.
		if ((results != null) && (results.size() == 1))
		{
			userPref = results.get(0);
		}
		
		LOGGER.exiting(CLAZZ,"getUserPreference",userPref); //$NON-NLS-1$
		return userPref;
	}
	
	/**
	 * @param userId The user identifier
	 * @param type The preference type
	 * @return A <code>List</code> that contains all of the preferences from the data source
	 * @throws DatabaseException A database error occurred
	 */
	public List<UserPreference> getUserPreferences(String userId,String type) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"getUserPreferences",new Object[]{userId,type}); //$NON-NLS-1$
		
		String statement = String.format(AbstractDatabaseHandler.TEMPLATE_SELECT_UPREF,this.schema);
		List<UserPreference> list = null;
		IllegalArgumentException exception = null; 
		
		if (userId == null)
		{
			exception = new IllegalArgumentException("userId must not be null"); //$NON-NLS-1$
		}
		else if (type == null)
		{
			exception = new IllegalArgumentException("type must not be null"); //$NON-NLS-1$			
		}
		
		if (exception != null)
		{	
			LOGGER.throwing(CLAZZ,"getUserPreferences", exception); //$NON-NLS-1$
			throw exception;
		}
		
		List<SqlParameter> parameters = new ArrayList<AbstractDatabaseHandler.SqlParameter>(2);
		parameters.add(new SqlParameter(userId,Types.CHAR));
		parameters.add(new SqlParameter(type,Types.CHAR));
		
		list = select(statement,parameters,new UserPreferenceMapper());			
		
		LOGGER.exiting(CLAZZ,"getUserPreferences",list); //$NON-NLS-1$
		return list;
	}

	/**
	 * @param userId The user identifier
	 * @param type The preference type
	 * @param name The preference name
	 * @return A <code>List</code> that contains the preferences matching the name parameter
	 * @throws DatabaseException A database error occurred
	 */
	public List<UserPreference> getUserPreferences(String userId,String type,String name) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"getUserPreferences",new Object[]{userId,type,name}); //$NON-NLS-1$
		
		List<UserPreference> list = null;
		IllegalArgumentException exception = null; 
		
		if (userId == null)
		{
			exception = new IllegalArgumentException("userId must not be null"); //$NON-NLS-1$
		}
		else if (type == null)
		{
			exception = new IllegalArgumentException("type must not be null"); //$NON-NLS-1$			
		}
		else if (name == null)
		{
			exception = new IllegalArgumentException("name must not be null"); //$NON-NLS-1$			
		}
		
		if (exception != null)
		{	
			LOGGER.throwing(CLAZZ,"getUserPreferences", exception); //$NON-NLS-1$
			throw exception;
		}
		
		// Name filtering happens in memory over all preferences of this user and type, keeping the
		// query's ORDER BY UPR_NAME order.
		List<UserPreference> results = getUserPreferences(userId,type);
		if (results != null)
		{
			// Turns the name into a regular expression. Each "*" becomes ".*" and every other run
			// of characters is quoted, so regex metacharacters in the name match literally. "ab*c"
			// becomes "^\Qab\E.*\Qc\E$".
			StringBuilder pattern = new StringBuilder(name.length());
			
			int wpStart = 0; // zero-based index of character in {name}
			int length = name.length();
			while (wpStart < length)
			{
				int wpPos = name.indexOf('*',wpStart);
				if (wpPos == -1)
				{
					pattern.append(Pattern.quote(name.substring(wpStart)));
					wpStart = length;
				}
				else
				{
					if (wpPos > wpStart)
					{
						pattern.append(Pattern.quote(name.substring(wpStart, wpPos)));  
					}
					
					pattern.append(".*"); //$NON-NLS-1$
					wpStart = wpPos + 1;
				}			
			}			
			
			// Matching ignores case, including non-ASCII letters, and must cover the whole name.
			// Preferences without a name never match.
			int flags = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
			Pattern regex = Pattern.compile("^" + pattern.toString() + "$",flags); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
			list = new ArrayList<UserPreference>(results.size());
			for (UserPreference item : results)
			{
				if ((item.getName() != null) && regex.matcher(item.getName()).matches())
				{
					list.add(item);
				}
			}
		}
		
		LOGGER.exiting(CLAZZ,"getUserPreferences",list); //$NON-NLS-1$
		return list;
	}
	
	/**
	 * <p>Executes a database statement that does not return a result set</p>
	 * @param statement The database statement to execute
	 * @param parameters The parameter values for the database statement to execute. May be <code>null</code>
	 * @return The warnings reported on the statement, or <code>null</code> if there are none
	 * @throws DatabaseException Statement execution failed or an error occurred while executing the statement
	 */
	protected  SQLWarning execute(String statement,List<SqlParameter> parameters) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"execute",new Object[]{statement,parameters}); //$NON-NLS-1$
		
		SQLWarning sqlWarning = null;
		Connection connection = null;
        PreparedStatement preparedStatement = null;						
        
        try
        {            
        	try
        	{
				// get a JDBC connection
				connection = getConnection();
				
	            // create the prepared statement
	            preparedStatement = connection.prepareStatement(statement);
	            
				// fill in the prepared statement parameters if any
	            setParameters(preparedStatement,parameters);
	            
	            // execute the SQL statement
	            preparedStatement.executeUpdate();				
        	}
        	catch (SQLException se)
        	{
				// retry once on a new connection
				if (preparedStatement != null)
				{
					// The failed statement is discarded, and the connection is closed only when it
					// is in auto-commit mode. The second attempt runs on a new connection; if it
					// fails too, the outer catch converts the error.
					preparedStatement.close();
				}
				
        		if ((connection != null) && (!connection.isClosed()) && (connection.getAutoCommit()))
				{
					connection.close();
				}
				
				// get a JDBC connection
				connection = getConnection();
				
	            // create the prepared statement
				preparedStatement = connection.prepareStatement(statement);
	            
				// fill in the prepared statement parameters if any
				setParameters(preparedStatement,parameters);
	            
	            // execute the SQL statement
				preparedStatement.executeUpdate();
        	}
				
			// check for warnings on the statement
			sqlWarning = preparedStatement.getWarnings();
			
			// close the prepared statement
			preparedStatement.close();
			// Cleared so the finally block does not close it a second time. Warnings are read
			// before the close because a closed statement no longer reports them.
			preparedStatement = null;
			
        }
        catch (SQLException e)
        {
        	// Every SQL error, including a failed retry, leaves as a DatabaseException carrying
        	// the statement text, error code, SQLState and messages.
        	DatabaseException ue = createDatabaseException(statement, e);
        	
        	ue.printStackTrace();
            LOGGER.throwing(CLAZZ,"execute", ue); //$NON-NLS-1$            
            throw ue;
        }
		finally
		{
			try
			{
				if (preparedStatement != null)
				{
					preparedStatement.close();
				}
				
        		// Only auto-commit connections are closed here; with auto-commit off the
        		// connection stays open.
        		if ((connection != null) && (!connection.isClosed()) && (connection.getAutoCommit()))
				{
					connection.close();
				}
			}
			catch (SQLException se)
			{
				// Failed to close the database resources
				LOGGER.logp(Level.SEVERE,CLAZZ,"execute","Failed to release database resources [{0}]",se); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
        
        LOGGER.exiting(CLAZZ,"execute",sqlWarning); //$NON-NLS-1$
        return sqlWarning;		
	}
	
	/**
	 * <p>Executes a SELECT statement that returns the results in the provided list.</p>	
	 * @param list A <code>List</code> that will contain the result values
	 * @param statement The database statement to execute
	 * @param parameters The parameter values for the database statement to execute. May be <code>null</code>
	 * @param mapper A mapper for interpreting values from the query result.
	 * @param start The start offset in the result set
	 * @param quantity The number of items to return. Set to {@code -1} to retrieve all items
	 * @return The number of rows in the result set
	 * @throws DatabaseException An error occurred 
	 */
	protected <T> int select
	(
		List<T> list,
		String statement,
		List<SqlParameter> parameters,
		ResultSetMapper<T> mapper,
		int start,
		int quantity
	) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"select",new Object[]{statement,parameters,start,quantity}); //$NON-NLS-1$
		
		int rows = 0;
		
		if (list == null)
		{
			list = new ArrayList<T>();
		}
		
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;		
        
        try
        {					
        	// get a JDBC connection
        	try
        	{
				connection = getConnection();
				
	            // create the prepared statement
	            preparedStatement = connection.prepareStatement
				(
					statement,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY
				);
	            
	            // fill in the prepared statement parameters if any
	            setParameters(preparedStatement,parameters);
	            
	            // execute the SQL statement            
	            resultSet = preparedStatement.executeQuery();
        	}
        	catch (SQLException se)
        	{
				// retry once on a new connection
				if (preparedStatement != null)
				{
					preparedStatement.close();
				}
				
        		if ((connection != null) && (!connection.isClosed()) && (connection.getAutoCommit()))
				{
					connection.close();
				}
				
				// get a JDBC connection
				connection = getConnection();
								
	            // create the prepared statement
				preparedStatement = connection.prepareStatement
				(
					statement,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY
				);
	            
	            // fill in the prepared statement parameters if any
				setParameters(preparedStatement,parameters);
	            
	            // execute the SQL statement            
				resultSet = preparedStatement.executeQuery();
        	}
            
            // take the requested results
			if (start > 0)
			{
				// absolute(start) puts the cursor on row start (1-based), and the first next() in
				// the loop moves past it, so start is the number of rows skipped. With start 10
				// and quantity 5, rows 11 to 15 are mapped. Zero or a negative start leaves the
				// cursor before the first row.
				resultSet.absolute(start);
			}
			
			if (quantity == -1)
			{
				// -1 means no limit. Any other value caps the rows mapped, and 0 maps none while
				// still counting the rows.
				quantity = Integer.MAX_VALUE;
			}

			for (int i = 0; (i < quantity) && (resultSet.next()); i++)
			{
				list.add(mapper.map(resultSet));
			}			
			
			// get the number of rows in the result set
			if (resultSet.last())
			{
				rows = resultSet.getRow();
			}						
        }
        catch (SQLException se)
        {
        	DatabaseException ue = createDatabaseException(statement, se);        	
            LOGGER.throwing(CLAZZ,"select", ue); //$NON-NLS-1$            
            throw ue;
        }
        catch (UnsupportedEncodingException e)
        {
			LOGGER.logp(Level.SEVERE,CLAZZ,"select","Failed to convert a string to UTF-8 encoding [{0}]",e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			
       		DatabaseException de = new DatabaseException(AdoMessages.AOF_INTERNAL_ERROR_0);
       		LOGGER.throwing(CLAZZ,"select", de); //$NON-NLS-1$
			throw de;        	
        }
		finally
		{
			try
			{
				if (preparedStatement != null)
				{
					// Closing the statement also closes its ResultSet, which is never closed on
					// its own.
					preparedStatement.close();
					preparedStatement = null;
				}		
				
        		if ((connection != null) && (!connection.isClosed()) && (connection.getAutoCommit()))
				{
					connection.close();
				}
			}
			catch (SQLException se)
			{
				// Failed to close the database resources
				LOGGER.logp(Level.SEVERE,CLAZZ,"select","Failed to release database resources [{0}]",se); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
        
        LOGGER.exiting(CLAZZ,"select",rows); //$NON-NLS-1$
        return rows;			
	}	
	
	/**
	 * <p>Executes a SELECT statement that returns the results in the returned list.</p>	
	 * @param statement The database statement to execute
	 * @param parameters The parameter values for the database statement to execute. May be <code>null</code>
	 * @param mapper A mapper for interpreting values from the query result.
	 * @return A <code>List</code> that contains the result values
	 * @throws DatabaseException An error occurred 
	 */
	protected <T> List<T> select(String statement,List<SqlParameter> parameters,ResultSetMapper<T> mapper) throws DatabaseException
	{
		LOGGER.entering(CLAZZ,"select",new Object[]{statement,parameters}); //$NON-NLS-1$
		
		// The result is never null; no rows gives an empty list.
		List<T> list = new ArrayList<T>();
		
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;		
        
        try
        {					
        	// get a JDBC connection
        	try 
        	{
				connection = getConnection();
				
	            // create the prepared statement
	            preparedStatement = connection.prepareStatement(statement);
	            
	            // fill in the prepared statement parameters if any
	            setParameters(preparedStatement,parameters);
	            
	            // execute the SQL statement            
	            resultSet = preparedStatement.executeQuery();	            
        	}
        	catch (SQLException se)
        	{
				// retry once on a new connection
				if (preparedStatement != null)
				{
					preparedStatement.close();
				}
				
        		if ((connection != null) && (!connection.isClosed()) && (connection.getAutoCommit()))
				{
					connection.close();
				}
				
				// get a JDBC connection
				connection = getConnection();				
            

	            // create the prepared statement
				preparedStatement = connection.prepareStatement(statement);
	            
	            // fill in the prepared statement parameters if any
				setParameters(preparedStatement,parameters);
	            
	            // execute the SQL statement            
				resultSet = preparedStatement.executeQuery();				    
        	}			
            
            // take the requested results
			while (resultSet.next())
			{
				list.add(mapper.map(resultSet));
			}			
        }
        catch (SQLException se)
        {
        	DatabaseException ue = createDatabaseException(statement, se);
        	
            LOGGER.throwing(CLAZZ,"select", ue); //$NON-NLS-1$            
            throw ue;
        }
        catch (UnsupportedEncodingException e)
        {
			LOGGER.logp(Level.SEVERE,CLAZZ,"select","Failed to convert a string to UTF-8 encoding [{0}]",e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			
       		DatabaseException de = new DatabaseException(AdoMessages.AOF_INTERNAL_ERROR_0);
       		LOGGER.throwing(CLAZZ,"select", de); //$NON-NLS-1$
			throw de;        	
        }
		finally
		{
			try
			{
				if (preparedStatement != null)
				{
					preparedStatement.close();
					preparedStatement = null;
				}		
				
        		if ((connection != null) && (!connection.isClosed()) && (connection.getAutoCommit()))
				{
					connection.close();
				}
			}
			catch (SQLException se)
			{
				// Failed to close the database resources
				LOGGER.logp(Level.SEVERE,CLAZZ,"select","Failed to release database resources [{0}]",se); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
        
        LOGGER.exiting(CLAZZ,"select",list); //$NON-NLS-1$
        return list;			
	}
	
	/**
	 * <p>Adds the parameter values to the given prepared statement</p>
	 * @param preparedStatement The prepared statement to fill in with parameter values. 
	 * Must not be <code>null</code>
	 * @param parameters The list of parameter values to fill in. May be <code>null</code>
	 * @throws SQLException Statement parameter assignment failed 
	 */
	protected void setParameters(PreparedStatement preparedStatement,List<SqlParameter> parameters) throws SQLException
	{
		LOGGER.entering(CLAZZ,"setParameters",new Object[]{preparedStatement,parameters}); //$NON-NLS-1$
		
		// One GMT calendar is shared by all Date bindings of this statement.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
		Timestamp ts = null;
		java.sql.Date date = null;
		
		int parameterCount = (parameters != null)? parameters.size() : 0;
		// JDBC parameters are 1-based, hence index + 1 throughout. A null list binds nothing.
		for (int index = 0; index < parameterCount; index++)
		{
			SqlParameter parameterItem = parameters.get(index);
			
			// Bound with setNull and the declared type, since no type can be taken from a null
			// value.
			if (parameterItem.getValue() == null)
			{
				LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter[" + (index + 1) + "] is null"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				preparedStatement.setNull(index + 1,parameterItem.getType());
			}
			else if (parameterItem.getValue() instanceof Character)
			{
				Character parameterValue = (Character)parameterItem.getValue();
				LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(Character)[" + (index + 1) + "]" + parameterValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				preparedStatement.setString(index + 1,parameterValue.toString());
			}
			else if (parameterItem.getValue() instanceof String)
			{
				String parameterValue = (String)parameterItem.getValue();
				LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(String)[" + (index + 1) + "]" + parameterValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				preparedStatement.setString(index + 1,parameterValue);
			}
			else if (parameterItem.getValue() instanceof Integer)
			{
				Integer parameterValue = (Integer)parameterItem.getValue();
				LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(Integer)[" + (index + 1) + "]" + parameterValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				preparedStatement.setInt(index + 1,parameterValue.intValue());
			}
			else if (parameterItem.getValue() instanceof Long)
			{
				Long parameterValue = (Long)parameterItem.getValue();
				LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(Long)[" + (index + 1) + "]" + parameterValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				preparedStatement.setLong(index + 1,parameterValue.longValue());
			}
			else if (parameterItem.getValue() instanceof Boolean)
			{
				Boolean parameterValue = (Boolean)parameterItem.getValue();
				LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(Boolean)[" + (index + 1) + "]" + parameterValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				preparedStatement.setBoolean(index + 1,parameterValue.booleanValue());
			}
			else if (parameterItem.getValue() instanceof Date)
			{
				// Timestamp and java.sql.Date values also land here, being Date subclasses. Both
				// bindings use the GMT calendar, so the instant is written as UTC, matching how
				// UPDATE_UTS is read.
				if (parameterItem.getType() == Types.TIMESTAMP)
				{
					ts = convertToTimestamp((Date)parameterItem.getValue());
					LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(Timestamp)[" + (index + 1) + "]" + ts); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					preparedStatement.setTimestamp(index + 1,ts,cal);
				}
				else if (parameterItem.getType() == Types.DATE)
				{
					date = convertToDate((Date)parameterItem.getValue());
					LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(Date)[" + (index + 1) + "]" + date); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					preparedStatement.setDate(index + 1,date,cal);
				}				
			}	
			else if (parameterItem.getValue() instanceof byte[])
			{
				byte[] parameterValue = (byte[])parameterItem.getValue();
				LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(byte[])[" + (index + 1) + "]" + parameterValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				preparedStatement.setBytes(index + 1,parameterValue);
			}
			else
			{
				Object parameterObject = parameterItem.getValue();
				LOGGER.logp(Level.FINER,CLAZZ,"setParameters","Parameter(Object)[" + (index + 1) + "]" + parameterObject); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				preparedStatement.setObject(index + 1,parameterObject);
			}
		}
		
		LOGGER.exiting(CLAZZ,"setParameters"); //$NON-NLS-1$
	}
	
	/**
	 * @param field The WHERE clause column to compare against
	 * @param values A <code>List</code> of values.
	 * @param builder The statement builder
	 * @param parameters The list that receives the parameter values
	 */
	protected void appendCondition
	(
		String field,
		List<String> values,
		StringBuilder builder,
		List<SqlParameter> parameters
	)
	{
		// Builds one parenthesised condition. Values containing "*" become OR-ed LIKE terms and
		// the rest form a single IN list. Placeholders go into builder and their values are
		// appended to parameters in the same order. values and its items must not be null, and an
		// empty list appends only the parentheses.
		StringBuilder likeClause = new StringBuilder(values.size() * 32);
		StringBuilder equalsClause = new StringBuilder(values.size() * 32);
		List<SqlParameter> likeParameters = new ArrayList<AbstractDatabaseHandler.SqlParameter>();
		List<SqlParameter> equalsParameters = new ArrayList<AbstractDatabaseHandler.SqlParameter>();
				
		builder.append("( ");		 //$NON-NLS-1$
		for (String strItem : values)
		{
			if (strItem.contains("*")) //$NON-NLS-1$
			{
				// escape any special characters in string values
				String likeString = strItem.replace("$", "$$").replace("%", "$%").replace("_", "$_").replace("*", "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				// A pattern ending with a literal must match the end of the value, so trailing
				// blanks of a fixed-length CHAR column are trimmed first. A pattern ending in "%"
				// already absorbs them.
				if (!likeString.endsWith("%")) //$NON-NLS-1$
				{
					likeClause.append("RTRIM(").append(field).append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				else
				{
					likeClause.append(field);
				}
				// JDBC escape syntax that makes "$" the LIKE escape character, matching the
				// escaping done above.
				likeClause.append(" LIKE ? { ESCAPE '$' } OR "); //$NON-NLS-1$
				
				likeParameters.add(new SqlParameter(likeString,Types.CHAR));
			}
			else
			{
				equalsClause.append("?,"); //$NON-NLS-1$
				equalsParameters.add(new SqlParameter(strItem,Types.CHAR));
			}
		}
		
		// LIKE terms come first in the text, so their parameters are added before the IN
		// parameters to line up with the placeholders.
		if (likeClause.length() > 0)
		{
			builder.append(likeClause);
			parameters.addAll(likeParameters);
		}
		
		if (equalsClause.length() > 0)
		{
			equalsClause.deleteCharAt(equalsClause.length() - 1);
			equalsClause.append(")"); //$NON-NLS-1$
			
			builder.append(field).append(" IN (").append(equalsClause); //$NON-NLS-1$
			parameters.addAll(equalsParameters);
		}
		else
		{			
			if (likeClause.length() > 0)
			{
				// Only when no IN list follows: the loop ends every LIKE term with " OR ", and
				// those four characters would otherwise sit right before the closing parenthesis.
				// With values ["A*","B"] and field F the result is "( F LIKE ? { ESCAPE '$' } OR F
				// IN (?) )", with parameters "A%" then "B".
				builder.delete(builder.length() - 4, builder.length()); // remove " OR "
			}
		}
		
		builder.append(" )"); //$NON-NLS-1$
	}

	/**
	 * <p>Converts a date/time value to a timestamp value to use within SQL database operations</p>
	 * @param date The date/time value to convert. May be <code>null</code>
	 * @return A timestamp value or <code>null</code> if the parameter is <code>null</code>
	 */
	protected Timestamp convertToTimestamp(Date date)
	{
		Timestamp timestamp = null;

		// A Timestamp is returned as the same instance, not a copy. Other dates carry over only
		// their millisecond value.
		if (date instanceof Timestamp)
		{
			// Nothing to do here
			timestamp = (Timestamp)date;
		}
		else if (date != null)
		{
			timestamp = new Timestamp(date.getTime());
		}
		
		return timestamp;
	}
	
	/**
	 * <p>Converts a date/time value to a date value to use within SQL database operations</p>
	 * @param date The date/time value to convert. May be <code>null</code>
	 * @return A date value or <code>null</code> if the parameter is <code>null</code>
	 */
	protected java.sql.Date convertToDate(Date date)
	{
		java.sql.Date dic = null;
		
		if (date != null)
		{
			// Keeps the full millisecond value; no time of day is cleared here.
			dic = new java.sql.Date(date.getTime());
		}
		
		return dic;
	}
	
    /**
     * <p>Creates a <code>DatabaseException</code> from a <code>SQLException</code></p>
     * @param queryString The SQL query against which the error occurred
     * @param e SQL error
     * @return A <code>DatabaseException</code> that contains all of the given information
     */
    protected DatabaseException createDatabaseException
	(
	    String queryString,
	    SQLException e
	)
    {
        // Arguments are passed in this fixed order: statement, error code, SQLState, message,
        // localized message.
        return new DatabaseException
	    (
	        AdoMessages.DATABASE_EXECUTE_FAILED_5,
		    new Object[]
            {
                queryString,
                Integer.valueOf(e.getErrorCode()),
                e.getSQLState(),
                e.getMessage(),
                e.getLocalizedMessage()
		    }
		);
    }
      
}// end class {@link AbstractDatabaseHandler}
