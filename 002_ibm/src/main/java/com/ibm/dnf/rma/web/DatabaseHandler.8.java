package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DateTimeFilterCriterionIf;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.Filter.Operator;
import com.ibm.dnf.rma.common.FilterCriteriaIf;
import com.ibm.dnf.rma.common.NetworkStatus;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler implements DatabaseHandlerIf {

  /**
   * Pairs a value with a java.sql.Types code. The code is used for setNull and to choose between
   * DATE and TIMESTAMP for a Date value.
   */
  protected class SqlParameter {
    private Object value = null;
    private int type = 0;
    
    protected SqlParameter(Object value, int type) {
      this.value = value;
      this.type = type;
    }
    
    public Object getValue() {
      return value;
    }
    
    public int getType() {
      return type;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(" Value: ").append(getValue());
      sb.append(" Type: ").append(getType());
      return sb.toString();
    }
    
  }

  private final static String CLAZZ = DatabaseHandler.class.getName();
  private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);

  private String schema = null;
  
  /**
   * JDBC parameter indexes start at 1, hence index + 1. Values are bound in list order.
   */
  private void addParameters(PreparedStatement ps, List<SqlParameter> params) throws SQLException {
    LOGGER.entering(CLAZZ, "addParameters");
    int index = 0;
    // Timestamps and dates are bound with a GMT calendar, so the driver converts them in UTC
    // rather than in the JVM default zone.
    Calendar calC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    if (params != null) {
      for (SqlParameter param : params) {
        // A null value is bound with setNull using the parameter's own SQL type.
        if (param.getValue() == null) {
          LOGGER.logp(Level.FINER, CLAZZ, "addParameters", "Parameter[" + (index + 1) + "] is null");
          ps.setNull(index + 1, param.getType());
        } else {
          if (param.getValue() instanceof Character) {
            Character pi = (Character)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Character)[" + (index + 1) + "]" + pi);
            ps.setString(index + 1, pi.toString());
          } else if (param.getValue() instanceof String) {
            String pi = (String)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(String)[" + (index + 1) + "]" + pi);
            ps.setString(index + 1, pi);
          } else if (param.getValue() instanceof Integer) {
            Integer pi = (Integer)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Integer)[" + (index + 1) + "]" + pi);
            ps.setInt(index + 1, pi);
          } else if (param.getValue() instanceof Long) {
            Long pi = (Long)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Long)[" + (index + 1) + "]" + pi);
            ps.setLong(index + 1, pi);
          } else if (param.getValue() instanceof Boolean) {
            Boolean pi = (Boolean)param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Boolean)[" + (index + 1) + "]" + pi);
            ps.setBoolean(index + 1, pi);
          } else if (param.getValue() instanceof Date) {
            // A Date must carry Types.TIMESTAMP or Types.DATE; otherwise no value is set for it.
            if (param.getType() == Types.TIMESTAMP) {
              Timestamp t = convertToTimestamp((Date)param.getValue());
              LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
                  "Parameter(Timestamp)[" + (index + 1) + "]" + t);
              ps.setTimestamp(index + 1, t, calC);
            } else if (param.getType() == Types.DATE) {
              java.sql.Date d = convertToDate((Date)param.getValue());
              LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
                  "Parameter(Date)[" + (index + 1) + "]" + d);
              ps.setDate(index + 1, d, calC);
            }
          } else if (param.getValue() instanceof byte[]) {
            byte[] b = (byte[])param.getValue();
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(byte[])[" + (index + 1) + "]" + b);
            ps.setBytes(index + 1, b);
          } else {
            LOGGER.logp(Level.FINER, CLAZZ, "addParameters",
              "Parameter(Object)[" + (index + 1) + "]" + param.getValue());
            ps.setObject(index + 1, param.getValue());
          }
        }
        index++;
      }
    }
    LOGGER.exiting(CLAZZ, "addParameters");
  }

  private void addParameters(PreparedStatement ps, Object[] params, int[] types) throws SQLException {
    // types must be at least as long as params. Entry i of each forms one parameter.
    List<SqlParameter> tmp = new ArrayList<SqlParameter>(params.length);
    for (int i = 0; i < params.length; i++) {
      tmp.add(new SqlParameter(params[i], types[i]));
    }
    addParameters(ps, tmp);
  }

  /**
   * Values are inlined as literals rather than bound, and each OU needs at least one OWNBIC.
   * Deleting two characters keeps the quote of the last "','" separator, e.g. {X=[A,B]} gives
   * WHERE ( OU='X' AND OWNBIC IN ( 'A','B' ) ).
   */
  private String buildWhereClause(Map<String, List<String>> userPermissions) {
    StringBuilder whereClause = new StringBuilder("WHERE");
    if (userPermissions.isEmpty()) {
      whereClause.append(" 1=0 ");
    } else {
      Set<String> ouList = userPermissions.keySet();
      for (String ou : ouList) {
        // quotes are doubled so that the values stay SQL string literals
        whereClause.append(" ( OU='").append(String.valueOf((Object)ou).replace("'", "''"))
            .append("' AND OWNBIC IN ( '");
        List<String> ownbics = userPermissions.get(ou);
        for (String ownbic : ownbics) {
          whereClause.append(String.valueOf((Object)ownbic).replace("'", "''")).append("','");
        }
        whereClause.delete(whereClause.length() - 2, whereClause.length());
        whereClause.append(" ) ) OR");
      }
      // remove or
      if (whereClause.length() > 2) {
        // Cuts the trailing "OR" left by the last OU.
        whereClause.delete(whereClause.length() - 2, whereClause.length());
      }
    }
    return whereClause.toString();
  }

  /**
   * Prefixes each column with alias and adds no bracket per OU; SQL binds AND before OR, so each
   * OU term stays grouped. The result has no outer bracket, so conditions added after it need one.
   * E.g. alias r and {X=[A]} give "WHERE r.OU='X' AND r.OWNBIC IN ( 'A' ) ".
   */
  private String buildWhereClause(Map<String, List<String>> userPermissions, String alias) {
    StringBuilder whereClause = new StringBuilder("WHERE ");
    if (userPermissions.isEmpty()) {
      whereClause.append("1=0 ");
    } else {
      Set<String> ouList = userPermissions.keySet();
      for (String ou : ouList) {
        // quotes are doubled so that the values stay SQL string literals
        whereClause.append(alias).append(".OU='").append(String.valueOf((Object)ou).replace("'", "''"))
            .append("' AND ").append(alias).append(".OWNBIC IN ( '");
        List<String> ownbics = userPermissions.get(ou);
        for (String ownbic : ownbics) {
          whereClause.append(String.valueOf((Object)ownbic).replace("'", "''")).append("','");
        }
        whereClause.delete(whereClause.length() - 2, whereClause.length());
        whereClause.append(" ) OR ");
      }
      // remove or
      if (whereClause.length() > 2) {
        // Cuts the trailing "OR " (3 characters) left by the last OU.
        whereClause.delete(whereClause.length() - 3, whereClause.length());
      }
    }
    return whereClause.toString();
  }

  /**
   * whereClause and params are appended to together, and params must end up in the same order as
   * the '?' marks for addParameters.
   */
  private String buildWhereClauseForIds(Filter filter, Map<String, List<String>> userPermissions,
      StringBuilder whereClause, List<SqlParameter> params) {
    // build the first section
    whereClause.append("WHERE");
    // Without a filter or criteria, the clause is just WHERE plus the permission condition.
    if (filter != null) {
      if (filter.getCriteria() != null) {
        StringBuilder conditions = new StringBuilder(500);
        Operator operator = filter.getOperator();
        FilterCriteriaIf criteria = filter.getCriteria();
        boolean and = Operator.AND.equals(operator);

        if (criteria.getOu() != null) {
          appendCondition("OU", criteria.getOu(), conditions, params, and);
        }
        if (criteria.getOwnBic() != null) {
          appendCondition("OWNBIC", criteria.getOwnBic(), conditions, params, and);
        }
        if (criteria.getCorrespondentBic() != null) {
          appendCondition("CORBIC", criteria.getCorrespondentBic(), conditions, params, and);
        }
        if (criteria.getService() != null) {
          appendCondition("SERVICE", criteria.getService(), conditions, params, and);
        }
        if (criteria.getBootstrap() != null) {
          appendCondition("*BOOTSTRAP*", criteria.getBootstrap(), conditions, params, and);
        }
        if (criteria.getPermissions() != null) {
          appendCondition("PERM_IND", criteria.getPermissions(), conditions, params, and);
        }
        if (criteria.getAuthorisationStatus() != null) {
          // match either the current or the pending status
          conditions.append(" ( ");
          appendCondition("STATUS", criteria.getAuthorisationStatus(), conditions, params, false);
          // For an empty set only STATUS IS NULL is added and the PND_STATUS term is skipped.
          if (!criteria.getAuthorisationStatus().isEmpty()) {
            appendCondition("PND_STATUS", criteria.getAuthorisationStatus(), conditions, params, false);
          }
          // Removes the " OR " left by the last status term before the bracket is closed.
          conditions.delete(conditions.length() - 4, conditions.length());
          if (and) {
            conditions.append(") AND ");
          } else {
            conditions.append(") OR ");
          }
        }
        if (criteria.getChangeStatus() != null) {
          appendCondition("STATUS_CHANGE", criteria.getChangeStatus(), conditions, params, and);
        }
        if (criteria.getNetworkStatus() != null) {
          appendCondition("STATUS_NETWORK", criteria.getNetworkStatus(), conditions, params, and);
        }
        if (criteria.getValidityStart() != null) {
          appendCondition("VALIDITY_START", criteria.getValidityStart(), conditions, params, and);
        }
        if (criteria.getValidityEnd() != null) {
          appendCondition("VALIDITY_END", criteria.getValidityEnd(), conditions, params, and);
        }
        if (criteria.getIssuedDate() != null) {
          appendCondition("ISSUED_UTS", criteria.getIssuedDate(), conditions, params, and);
        }
        if (criteria.getChangeDate() != null) {
          appendCondition("UPDATED_UTS", criteria.getChangeDate(), conditions, params, and);
        }
        if (criteria.getQnAStatus() != null) {
          appendCondition("STATUS_QA", criteria.getQnAStatus(), conditions, params, and);
        }
        if (criteria.getBicStale() != null) {
          appendCondition("*BICSTALE*", criteria.getBicStale(), conditions, params, and);
        }
        if (criteria.getLocked() != null) {
          appendCondition("*LOCKED*", criteria.getLocked(), conditions, params, and);
        }
        if (criteria.getImported() != null) {
          appendCondition("*IMPORTED*", criteria.getImported(), conditions, params, and);
        }
        // Every condition ends in " AND " (5 characters) or " OR " (4), so the trailing one is cut
        // by that length.
        if (conditions.length() > 0) {
          // if AND remove ' AND ' else remove ' OR '
          if (and) {
            conditions.delete(conditions.length() - 5, conditions.length());
          } else {
            conditions.delete(conditions.length() - 4, conditions.length());
          }
          // The filter group is always ANDed with the permission condition, so an OR filter can
          // never widen the rows beyond what the user's permissions allow.
          whereClause.append(" (").append(conditions).append(" ) AND ");
        }
      }
    }
    appendCondition(userPermissions, whereClause, params);
    return whereClause.toString();
  }

  private String buildWhereClauseForData(List<String> rmrlIds, Filter filter,
      Map<String, List<String>> userPermissions, StringBuilder whereClause, List<SqlParameter> params) {
    // build the first section
    whereClause.append("WHERE");
    // restrict to the given RMRL ids
    appendCondition("RMRL_ID", rmrlIds, whereClause, params, true);
    if (filter != null) {
      if (filter.getCriteria() != null) {
        StringBuilder conditions = new StringBuilder(500);
        Operator operator = filter.getOperator();
        FilterCriteriaIf criteria = filter.getCriteria();
        boolean and = Operator.AND.equals(operator);

        // Unlike the id query, OU, OWNBIC, CORBIC and SERVICE criteria are not applied here.
        if (criteria.getBootstrap() != null) {
          appendCondition("*BOOTSTRAP*", criteria.getBootstrap(), conditions, params, and);
        }
        if (criteria.getPermissions() != null) {
          appendCondition("PERM_IND", criteria.getPermissions(), conditions, params, and);
        }
        if (criteria.getAuthorisationStatus() != null) {
          // match either the current or the pending status
          conditions.append(" ( ");
          appendCondition("STATUS", criteria.getAuthorisationStatus(), conditions, params, false);
          if (!criteria.getAuthorisationStatus().isEmpty()) {
            appendCondition("PND_STATUS", criteria.getAuthorisationStatus(), conditions, params, false);
          }
          conditions.delete(conditions.length() - 4, conditions.length());
          if (and) {
            conditions.append(") AND ");
          } else {
            conditions.append(") OR ");
          }
        }
        if (criteria.getChangeStatus() != null) {
          appendCondition("STATUS_CHANGE", criteria.getChangeStatus(), conditions, params, and);
        }
        if (criteria.getNetworkStatus() != null) {
          appendCondition("STATUS_NETWORK", criteria.getNetworkStatus(), conditions, params, and);
        }
        if (criteria.getValidityStart() != null) {
          appendCondition("VALIDITY_START", criteria.getValidityStart(), conditions, params, and);
        }
        if (criteria.getValidityEnd() != null) {
          appendCondition("VALIDITY_END", criteria.getValidityEnd(), conditions, params, and);
        }
        if (criteria.getIssuedDate() != null) {
          appendCondition("ISSUED_UTS", criteria.getIssuedDate(), conditions, params, and);
        }
        if (criteria.getChangeDate() != null) {
          appendCondition("UPDATED_UTS", criteria.getChangeDate(), conditions, params, and);
        }
        if (criteria.getQnAStatus() != null) {
          appendCondition("STATUS_QA", criteria.getQnAStatus(), conditions, params, and);
        }
        if (criteria.getBicStale() != null) {
          appendCondition("*BICSTALE*", criteria.getBicStale(), conditions, params, and);
        }
        if (criteria.getLocked() != null) {
          appendCondition("*LOCKED*", criteria.getLocked(), conditions, params, and);
        }
        if (criteria.getImported() != null) {
          appendCondition("*IMPORTED*", criteria.getImported(), conditions, params, and);
        }
        if (conditions.length() > 0) {
          // if AND remove ' AND ' else remove ' OR '
          if (and) {
            conditions.delete(conditions.length() - 5, conditions.length());
          } else {
            conditions.delete(conditions.length() - 4, conditions.length());
          }
          whereClause.append("( ").append(conditions).append(" ) AND ");
        }
      }
    }
    appendCondition(userPermissions, whereClause, params);
    return whereClause.toString();
  }

  private void appendCondition(String field, List<String> values, StringBuilder whereClause,
      List<SqlParameter> params, boolean and) {
    StringBuilder likePart = new StringBuilder("");
    StringBuilder inPart = new StringBuilder("");
    List<SqlParameter> likeParams = new ArrayList<SqlParameter>();
    List<SqlParameter> inParams = new ArrayList<SqlParameter>();
    String key = null;
    // values must hold at least one non-null entry, or the bracket stays empty. E.g. ["AB*","CD"]
    // on OWNBIC gives " ( (OWNBIC LIKE ?) OR OWNBIC IN (?)) AND " with AB%, CD.
    whereClause.append(" ( ");
    for (String value : values) {
      key = value;
      // Only '*' turns a value into a LIKE pattern. A value without '*' is matched exactly through
      // IN, even if it holds '%' or '_'.
      if (key.contains("*")) {
        key = key.replace("*", "%");
        likePart.append("(");
        // CHAR columns are blank-padded, so a pattern that does not end in '%' is matched against
        // the trimmed column. "*AB" becomes RTRIM(field) LIKE '%AB'.
        if (!key.endsWith("%")) {
          likePart.append("RTRIM(").append(field).append(")");
        } else {
          likePart.append(field);
        }
        likePart.append(" LIKE ?) OR ");
        likeParams.add(new SqlParameter(key, Types.CHAR));
      } else {
        inPart.append("?,");
        inParams.add(new SqlParameter(value, Types.CHAR));
      }
    }
    // LIKE parameters go in before IN parameters because the LIKE terms come first in the SQL
    // text.
    if (likePart.length() > 0) {
      whereClause.append(likePart);
      params.addAll(likeParams);
    }
    if (inPart.length() > 0) {
      // remove the last ','
      inPart.deleteCharAt(inPart.length() - 1);
      inPart.append(")");
      whereClause.append(field).append(" IN (").append(inPart);
      params.addAll(inParams);
    } else if (likePart.length() > 0) {
      whereClause.delete(whereClause.length() - 4, whereClause.length());
    }
    if (and) {
      whereClause.append(") AND ");
    } else {
      whereClause.append(") OR ");
    }
  }

  private void appendCondition(String field, EnumSet<?> values, StringBuilder whereClause,
      List<SqlParameter> params, boolean and) {
    StringBuilder statusList = new StringBuilder(" ");
    statusList.append(field);
    // An empty set becomes IS NULL. Otherwise there is one placeholder per element, in iteration
    // order.
    if (!values.isEmpty()) {
      statusList.append(" IN (");
      for (Object e : values) {
        statusList.append(" ? ,");
        if (e instanceof AuthorisationProps.Status) {
          // Authorisation status ids are bound as CHAR and the other enums as INTEGER.
          params.add(new SqlParameter(((AuthorisationProps.Status)e).getId(), Types.CHAR));
        } else if (e instanceof ChangeStatus) {
          params.add(new SqlParameter(((ChangeStatus)e).getId(), Types.INTEGER));
        } else if (e instanceof NetworkStatus) {
          params.add(new SqlParameter(((NetworkStatus)e).getId(), Types.INTEGER));
        } else if (e instanceof Authorisation.QnAStatus) {
          params.add(new SqlParameter(((Authorisation.QnAStatus)e).getId(), Types.INTEGER));
        } else {
          params.add(new SqlParameter(null, Types.INTEGER));
        }
      }
      if (statusList.lastIndexOf(",") > -1) {
        statusList.deleteCharAt(statusList.lastIndexOf(","));
      }
      statusList.append(" )");
    } else {
      statusList.append(" IS NULL");
    }
    whereClause.append(statusList);
    // Unlike the other overloads, no bracket is added here, so the trailing operator is the only
    // separator and callers trim it by its length.
    if (and) {
      whereClause.append(" AND ");
    } else {
      whereClause.append(" OR ");
    }
  }

  private void appendCondition(String field, DateTimeFilterCriterionIf criterion,
      StringBuilder whereClause, List<SqlParameter> params, boolean and) {
    whereClause.append(" ( ").append(field);
    // BETWEEN includes both ends, a start alone uses >=, and an end alone uses a strict <.
    if (criterion.getStart() != null) {
      if (criterion.getEnd() != null) {
        whereClause.append(" BETWEEN ? AND ? ");
        // VALIDITY columns are compared as DATE and all others as TIMESTAMP. Both are bound with
        // the GMT calendar in addParameters.
        if (field.startsWith("VALIDITY")) {
          params.add(new SqlParameter(convertToDate(criterion.getStart()), Types.DATE));
          params.add(new SqlParameter(convertToDate(criterion.getEnd()), Types.DATE));
        } else {
          params.add(new SqlParameter(convertToTimestamp(criterion.getStart()), Types.TIMESTAMP));
          params.add(new SqlParameter(convertToTimestamp(criterion.getEnd()), Types.TIMESTAMP));
        }
      } else {
        whereClause.append(" >= ? ");
        if (field.startsWith("VALIDITY")) {
          params.add(new SqlParameter(convertToDate(criterion.getStart()), Types.DATE));
        } else {
          params.add(new SqlParameter(convertToTimestamp(criterion.getStart()), Types.TIMESTAMP));
        }
      }
    } else {
      if (criterion.getEnd() != null) {
        whereClause.append(" < ? ");
        if (field.startsWith("VALIDITY")) {
          params.add(new SqlParameter(convertToDate(criterion.getEnd()), Types.DATE));
        } else {
          params.add(new SqlParameter(convertToTimestamp(criterion.getEnd()), Types.TIMESTAMP));
        }
      } else {
        // With no bounds, isNotSet selects rows without a value; otherwise it selects rows with
        // any value.
        if (criterion.isNotSet()) {
          whereClause.append(" IS NULL ");
        } else {
          whereClause.append(" IS NOT NULL ");
        }
      }
    }
    if (and) {
      whereClause.append(") AND ");
    } else {
      whereClause.append(") OR ");
    }
  }

  private void appendCondition(String field, Boolean criterion, StringBuilder whereClause,
      List<SqlParameter> params, boolean and) {
    whereClause.append(" ( ");
    // Names in '*' are pseudo fields: they expand to fixed SQL and bind no parameter. The outer
    // bracket keeps their inner OR from mixing with the filter operator.
    if (field.startsWith("*")) {
      if ("*BOOTSTRAP*".equals(field)) {
        // criterion is unboxed, so it must not be null.
        if (criterion) {
          // true means an authorisation type is set but neither the current nor the pending record
          // has been issued. false matches rows where either has been issued.
          whereClause.append("AUTH_TYPE IS NOT NULL").append(" AND ");
          whereClause.append("ISSUED_UTS IS NULL").append(" AND ");
          whereClause.append("PND_ISSUED_UTS IS NULL");
        } else {
          whereClause.append("ISSUED_UTS IS NOT NULL").append(" OR ");
          whereClause.append("PND_ISSUED_UTS IS NOT NULL");
        }
      } else if ("*BICSTALE*".equals(field)) {
        // A BIC counts as stale when it is not in DNI_BIC. true matches rows where OWNBIC or
        // CORBIC is stale; false matches rows where both are listed.
        StringBuilder notBuilder = new StringBuilder(" ");
        if (criterion) {
          notBuilder.append(" NOT ");
        }
        // The schema name goes into the SQL text, not in as a parameter.
        notBuilder.append("IN (SELECT DISTINCT BIC_CODE FROM ").append(schema).append(".DNI_BIC)");
        whereClause.append("( OWNBIC").append(notBuilder).append(" )");
        if (criterion) {
          whereClause.append(" OR ");
        } else {
          whereClause.append(" AND ");
        }
        whereClause.append("( CORBIC ").append(notBuilder).append(" )");
      } else if ("*LOCKED*".equals(field)) {
        whereClause.append("LOCK_USER").append(" IS ");
        if (criterion) {
          whereClause.append("NOT ");
        }
        whereClause.append("NULL");
      } else if ("*IMPORTED*".equals(field)) {
        // true means the row was imported and has not been issued since the import.
        if (criterion) {
          whereClause.append("IMPORTED_UTS IS NOT NULL");
          whereClause.append(" AND ( ISSUED_UTS IS NULL OR ISSUED_UTS < IMPORTED_UTS )");
        } else {
          whereClause.append("IMPORTED_UTS IS NULL");
          whereClause.append(" OR ( ISSUED_UTS IS NOT NULL AND ISSUED_UTS > IMPORTED_UTS )");
        }
      }
    } else if ("PERM_IND".equals(field)) {
      // true means PERM_IND is Y or the pending indicator is Y or M.
      if (criterion) {
        whereClause.append("PERM_IND").append(" = 'Y' OR ").append("PND_PERM_IND")
            .append(" IN ('Y','M')");
      } else {
        whereClause.append("PERM_IND").append(" <> 'Y' AND ").append("PND_PERM_IND")
            .append(" NOT IN ('Y','M')");
      }
    } else {
      whereClause.append(field).append("= ?");
      params.add(new SqlParameter(criterion, Types.BOOLEAN));
    }
    if (and) {
      whereClause.append(") AND ");
    } else {
      whereClause.append(") OR ");
    }
  }

  private void appendCondition(Map<String, List<String>> userPermissions,
      StringBuilder whereClause, List<SqlParameter> params) {
    whereClause.append(" (");
    // An empty permission map adds 1=0, so the query returns no rows at all rather than every row.
    if (userPermissions.isEmpty()) {
      whereClause.append(" 1=0 ");
    } else {
      Set<String> ouList = userPermissions.keySet();
      for (String ou : ouList) {
        // Each OU becomes its own bracketed term with bound values. params get the OU first and
        // then its OWNBICs, matching the placeholder order. E.g. {X=[A,B]} gives " ( ( OU=? AND
        // OWNBIC IN ( ?,? ) ) ) " with X, A, B.
        whereClause.append(" ( OU=? AND OWNBIC IN ( ");
        // Type 0 is only read by setNull; non-null strings go through setString.
        params.add(new SqlParameter(ou, 0));
        List<String> ownbics = userPermissions.get(ou);
        for (String ownbic : ownbics) {
          whereClause.append("?,");
          params.add(new SqlParameter(ownbic, 0));
        }
        whereClause.deleteCharAt(whereClause.length() - 1);
        whereClause.append(" ) ) OR");
      }
      // remove or
      if (whereClause.length() > 2) {
        whereClause.delete(whereClause.length() - 2, whereClause.length());
      }
    }
    // The outer bracket keeps the OR chain together when it is ANDed after the filter section.
    whereClause.append(") ");
  }

}
