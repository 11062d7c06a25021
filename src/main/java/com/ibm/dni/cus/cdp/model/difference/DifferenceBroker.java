/*
 * Holds the differences found for one broker: a name, a server name, an action string and three
 * sorted maps of broker archives, execution groups and placeholders. The constructors copy the
 * caller's maps into the object's own maps, while the getters and setters hand over the map
 * references themselves. key() identifies the broker by server name. toString and toExtString
 * render the execution groups and their archives, and setOverallAction pushes one action value
 * down to every execution group.
 */
package com.ibm.dni.cus.cdp.model.difference;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.data.BrokerArchive;
import com.ibm.dni.cus.cdp.model.data.ExecutionGroup;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.DescriptorResource;

import java.util.TreeMap;

public class DifferenceBroker implements CDPConstants
{
  private String name = "";
  private String servername = "";

  /**
   * The key is the server name, not name; after the no-argument constructor it is the empty string
   * until setServername is called.
   */
  public Object key()
  {
    return this.servername;
  }

  /**
   * Stays "none" unless the six-argument constructor or setAction replaces it.
   */
  private String action = "none";
  private TreeMap<Object, BrokerArchive> brokerArchives = new TreeMap();
  private TreeMap<Object, ExecutionGroup> executionGroups = new TreeMap();
  private TreeMap<Object, Placeholder> placeholders = new TreeMap();

  public DifferenceBroker()
  {
  }

  public DifferenceBroker(String name, String servername, TreeMap<Object, BrokerArchive> brokerArchives)
  {
    this.name = name;
    this.servername = servername;

    // putAll copies the entries into this object's own map, so later puts or removes on the
    // caller's map do not show here, though the archive objects themselves are shared.
    this.brokerArchives.putAll(brokerArchives);
  }

  public DifferenceBroker(String name, String servername, String action, TreeMap<Object, ExecutionGroup> executionGroups, TreeMap<Object, BrokerArchive> brokerArchives, TreeMap<Object, Placeholder> placeholders)
  {
    this.name = name;
    this.servername = servername;
    this.action = action;

    this.executionGroups.putAll(executionGroups);
    this.brokerArchives.putAll(brokerArchives);
    this.placeholders.putAll(placeholders);
  }

  public String toString()
  {
    String result = "Broker server: " + getServername() + 
      " Broker name: " + getName() + " key: " + key() + " " + getAction() + NewLine;

    result = result + "Broker relevant server place holders: \n";
    for (Placeholder place : this.placeholders.values()) {
      result = result + place.toString() + NewLine;
    }

    result = result + "ExecutionGroups:" + NewLine;
    // Each key is cast to String, so a non-String execution group key throws ClassCastException;
    // the archives listed come from each group, not from this broker's brokerArchives map.
    for (Object key : this.executionGroups.keySet())
    {
      String execKey = (String)key;
      result = result + execKey + NewLine;
      for (BrokerArchive barArch : this.executionGroups.get(execKey).getBrokerArchives().values()) {
        result = result + "BARs: " + barArch.toString() + "\n";
      }
    }

    return result;
  }

  public String toExtString()
  {
    String result = this.name + " (" + this.servername + ")\n";

    for (Object key : this.executionGroups.keySet()) {
      String execKey = (String)key;
      // The header label is looked up by key in DescriptorResource, so its text depends on the
      // resource bundle; groups are indented two spaces with their action, archives four, with an
      // empty line after each group.
      result = result + "  " + DescriptorResource.getDescriptorString("ExecutionGroupsHeader");
      result = result + " " + execKey + " " + this.executionGroups.get(execKey).getAction() + "\n";
      for (BrokerArchive barArch : this.executionGroups.get(execKey).getBrokerArchives().values()) {
        result = result + "    " + barArch.toExtString();
      }
      result = result + "\n";
    }

    return result;
  }

  /**
   * Only the execution groups change; the broker's own action field is left as it was, and with no
   * groups nothing happens.
   */
  public void setOverallAction(String action)
  {
    for (ExecutionGroup eg : this.executionGroups.values()) {
      eg.setAction(action);
      eg.setOverallAction(action);
    }
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getServername() {
    return this.servername;
  }

  public void setServername(String servername) {
    this.servername = servername;
  }

  public TreeMap<Object, BrokerArchive> getBrokerArchives() {
    return this.brokerArchives;
  }

  /**
   * Stores the given map itself, not a copy as the constructors do.
   */
  public void setBrokerArchives(TreeMap<Object, BrokerArchive> brokerArchives) {
    this.brokerArchives = brokerArchives;
  }

  public String getAction() {
    return this.action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public TreeMap<Object, ExecutionGroup> getExecutionGroups() {
    return this.executionGroups;
  }

  public void setExecutionGroups(TreeMap<Object, ExecutionGroup> executionGroups) {
    this.executionGroups = executionGroups;
  }

  public TreeMap<Object, Placeholder> getPlaceholders() {
    return this.placeholders;
  }

  public void setPlaceholders(TreeMap<Object, Placeholder> placeholders) {
    this.placeholders = placeholders;
  }
}
