package com.ibm.dnp.ado.common;

import java.util.Objects;

/**
 * Simple class for assignments between a user, a organizational unit and a role or role group.
 */
public class Assignment implements Comparable<Assignment> {
  /**
   * Fields may be null; toString, compareTo and equals treat a null user, OU or state as a value of
   * its own.
   */
  private String user = null;
  private String ou = null;
  private String role = null;
  private String rolegroup = null;
  private String state = null;

  /**
   * Create a new instance with empty fields.
   */
  public Assignment() {
  }

  /**
   * Create a new instance with the supplied values.
   *
   * @param user The user name for the assignment.
   * @param ou The organizational unit for this assignment.
   * @param role The role for this assignment.
   * @param rolegroup The role group for this assignment.
   * @param state The state for this assignment.
   */
  public Assignment(final String user, final String ou, final String role, final String rolegroup,
      final String state) {
    this.user = user;
    this.ou = ou;
    this.role = role;
    this.rolegroup = rolegroup;
    this.state = state;
  }

  /**
   * Return the user field.
   *
   * @return The user.
   */
  public final String getUser() {
    return this.user;
  }

  /**
   * Return the OU field.
   *
   * @return The OU.
   */
  public final String getOu() {
    return this.ou;
  }

  /**
   * Return the role field.
   *
   * @return The role.
   */
  public final String getRole() {
    return this.role;
  }

  /**
   * Return the role group field.
   *
   * @return The role group.
   */
  public final String getRoleGroup() {
    return this.rolegroup;
  }

  /**
   * Set the state field.
   *
   * @param state The new state value.
   */
  public final void setState(final String state) {
    this.state = state;
  }

  /**
   * Set the user field.
   *
   * @param user The new user.
   */
  public final void setUser(final String user) {
    this.user = user;
  }

  /**
   * Set the OU field.
   *
   * @param ou The new OU.
   */
  public final void setOu(final String ou) {
    this.ou = ou;
  }

  /**
   * Set the role field.
   *
   * @param role The new role value.
   */
  public final void setRole(final String role) {
    this.role = role;
  }

  /**
   * Set the role group field.
   *
   * @param rolegroup The new role group.
   */
  public final void setRoleGroup(final String rolegroup) {
    this.rolegroup = rolegroup;
  }

  /**
   * Return the state field.
   *
   * @return The state.
   */
  public final String getState() {
    return this.state;
  }

  /**
   *
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Fields in a fixed order, colon-separated, with "-" for null, e.g. "u1:OU1:-:G1:-".
    StringBuilder buf = new StringBuilder(32);
    buf.append(user != null ? user : "-");
    buf.append(":");
    buf.append(ou != null ? ou : "-");
    buf.append(":");
    buf.append(role != null ? role : "-");
    buf.append(":");
    buf.append(rolegroup != null ? rolegroup : "-");
    buf.append(":");
    buf.append(state != null ? state : "-");
    return buf.toString();
  }

  /**
   *
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj) {
    boolean result = false;
    if (obj instanceof Assignment) {
      // Equality is defined by compareTo, so two instances are equal exactly when they sort to the
      // same position.
      result = compareTo((Assignment) obj) == 0;
    }
    return result;
  }

  /**
   *
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return Objects.hash(user, ou, rolegroup == null ? role : rolegroup, rolegroup == null, state);
  }

  /**
   *
   * {@inheritDoc}
   */
  public int compareTo(final Assignment other) {
    // Compare on user
    int result = 0;
    // A null user sorts before any non-null user; two nulls compare as equal.
    if ((user == null) && (other.getUser() == null)) {
      result = 0;
    } else if ((user != null) && (other.getUser() != null)) {
      result = user.compareTo(other.getUser());
    } else {
      result = user == null ? -1 : 1;
    }

    // Compare on ou
    if (result == 0) {
      if ((ou == null) || (other.getOu() == null)) {
        result = (ou == null ? 0 : 1) - (other.getOu() == null ? 0 : 1);
      } else {
        result = ou.compareTo(other.getOu());
      }
    }

    // Compare on role and/or role group
    if (result == 0) {
      // An assignment is compared by its role group name if it has one, otherwise by its role
      // name.
      boolean left = rolegroup == null;
      boolean right = other.getRoleGroup() == null;
      String selLeft = left ? role : rolegroup;
      String selRight = right ? other.getRole() : other.getRoleGroup();
      if ((selLeft == null) || (selRight == null)) {
        result = (selLeft == null ? 0 : 1) - (selRight == null ? 0 : 1);
      } else {
        result = selLeft.compareTo(selRight);
      }
      if (result == 0) { /* same name: role group assignments sort before role assignments */
        // Group gives 0 and role gives 1, so role group "A" against role "A" yields 0 - 1 = -1.
        result = (left ? 1 : 0) - (right ? 1 : 0);
      }
    }

    // Compare on state
    if (result == 0) {
      // Same null ordering as for user: null state first.
      if ((state == null) && (other.getState() == null)) {
        result = 0;
      } else if ((state != null) && (other.getState() != null)) {
        result = state.compareTo(other.getState());
      } else {
        result = state == null ? -1 : 1;
      }
    }
    return result;
  }
}
