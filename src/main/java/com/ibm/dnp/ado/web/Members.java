package com.ibm.dnp.ado.web;

import com.ibm.dnp.weblib.json.JsonMemberKey;

/**
 * Enumeration type of all JSON member names that are defined in the ADO UI implementation.
 */
public enum Members implements JsonMemberKey {
  /**
   * Each constant's identifier is the exact JSON member name sent and read, so renaming a constant
   * changes the JSON format.
   */
  date,
  ou, // <organizational unit>
  service,
  events,
  text, // <command response>
  exp, // user exit (expand field)
  /**
   * Holds an autonomic system ID.
   */
  sys, // <sys_id>: autonomic system ID ("sys:identifier")
  /**
   * Holds an Indirect Node user ID.
   */
  usr, // <user_id>: Indirect Node user ID ("usr:identifier")
  sfdEvents,
  recoverEvents,
  code,
  items,
  msgid, // message id
  values, // list of values
  dir, // <directory>
  directories, // array of directories to create
  displayName,
  permissions,
  files, // Display of files (usually DNI messages) depending on their status.
  name, // <name>
  lastUpdate, // time_stamp
  content, // <data> tag on import
  path, // <path>: Path of directory to create (absolute)
  user, // <user_id>
  rolegroup, // <role_group>
  role, // <role_name>
  roles, // <group tag for mqms_def_role_XXX & mqms_assign_role elements>
  description, // <description> - Text for general use
  accessRights,
  configuration,
  type, // <type> tag
  objects, // array of objects to delete
  taqueues, // array of Task Assign Queues
  mequeues, // array of Message Exchange Queues
  /**
   * Holds both taqueues and mequeues.
   */
  queues, // all queues (taqueues and mequeues)
  purpose, // <type> tag (EIN,VIN)
  localAddresses, // Local addresses
  address, // <address>
  messageTypes, // Message types
  domain, // <domain>
  types, // Domain types
  state, // <state_id>
  use, // <info_use> enum_id (MESSAGE,SITE)
  templates, // info templates
  cfgState, // enum id of state <cfg_state>
  autState, // enum id of state <aut_state>
  xstState, // enum id of state <xst_state>
  cfgLifeCycle, // lifecycle of the configuration object
  autLifeCycle, // lifecycle of the configuration object before authorization
  modUser, // user which created the modification (filled in "mod" event)
  comUser, // user which committed a configuration change (filled in "mod" event)
  rejUser, // user which rejected a configuration change (filled in "rej" event)
  appUser,
  revUser,
  reactUser,
  autUser,
  rejComment, // rejection comment
  revComment,
  actions,
  marights,
  meaddresses,
  metypes,
  bics,
  actionList,
  action, // field activation form for queue action editor
  entity,
  isDualAutEnabled,
  isDniUA,
  isInUse,
  current,
  pending;

  /**
   *
   * {@inheritDoc}
   */
  public final String getMemberName() {
    // The returned name is case-sensitive and equals the declaration, e.g. "cfgState" for
    // cfgState.
    return name();
  }
}
