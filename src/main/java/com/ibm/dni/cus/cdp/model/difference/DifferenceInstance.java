/*
 * Collects the differences found for one named instance in six sorted maps: resource sets to
 * create, to remove, changed on the source side, changed on the target side, admin resource sets,
 * and placeholders whose value changed. The getters return the live maps, so callers fill them in
 * place, and the setters replace them outright. isEmpty decides whether there is anything to act
 * on from five of the maps, while toString and toStringFormatted render all six for tracing or
 * display. Equality and hash code depend on the name alone.
 */
package com.ibm.dni.cus.cdp.model.difference;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.util.TreeMap;

public class DifferenceInstance extends ClonableModelObject
  implements DifferenceObjectWithResources
{
  private static final long serialVersionUID = -1370859132764768254L;
  /**
   * Class name passed to TraceWriter as the source of trace entries.
   */
  static final String sourceClazz = DifferenceInstance.class.getName();

  private String name = "";

  private TreeMap<Object, ResourceSet> resourceSetsCreated = new TreeMap();
  private TreeMap<Object, ResourceSet> resourceSetsRemoved = new TreeMap();
  private TreeMap<Object, ResourceSet> resourceSetsChangedSource = new TreeMap();
  private TreeMap<Object, ResourceSet> resourceSetsChangedTarget = new TreeMap();
  /**
   * Admin resource sets are shown by both render methods but are not counted by isEmpty.
   */
  private TreeMap<Object, ResourceSet> resourceSetsAdmin = new TreeMap();
  private TreeMap<Object, Placeholder> placeholdersWithChangedValue = new TreeMap();

  public DifferenceInstance(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * Each section lists a map's values in ascending key order, separated by commas with none after
   * the last, and an empty map gives "[]"; for example created sets with keys "a" and "b" render
   * as " ResourcesetsToBeCreated[A,B]" and a newline, where A and B are each set's toString, and a
   * null value appears as "null".
   */
  public String toString()
  {
    String result = this.name;

    result = result + " ResourcesetsToBeCreated" + "[";
    for (int i = 0; i < this.resourceSetsCreated.keySet().size(); i++) {
      // Indexing keySet().toArray() at i picks the i-th smallest key, whose value is then
      // appended.
      result = result + this.resourceSetsCreated.get(this.resourceSetsCreated.keySet().toArray()[i]);
      if (i < this.resourceSetsCreated.keySet().size() - 1) {
        result = result + ",";
      }
    }
    result = result + "]\n";

    result = result + " ResourcesetsToBeRemoved" + "[";
    for (int i = 0; i < this.resourceSetsRemoved.keySet().size(); i++) {
      result = result + this.resourceSetsRemoved.get(this.resourceSetsRemoved.keySet().toArray()[i]);
      if (i < this.resourceSetsRemoved.keySet().size() - 1) {
        result = result + ",";
      }
    }
    result = result + "]\n";

    result = result + " ResourcesetsToBeChangedSource" + "[";
    for (int i = 0; i < this.resourceSetsChangedSource.keySet().size(); i++) {
      result = result + this.resourceSetsChangedSource.get(this.resourceSetsChangedSource.keySet().toArray()[i]);
      if (i < this.resourceSetsChangedSource.keySet().size() - 1) {
        result = result + ",";
      }
    }
    result = result + "]\n";

    result = result + " ResourcesetsToBeChangedTarget" + "[";
    for (int i = 0; i < this.resourceSetsChangedTarget.keySet().size(); i++) {
      result = result + this.resourceSetsChangedTarget.get(this.resourceSetsChangedTarget.keySet().toArray()[i]);
      if (i < this.resourceSetsChangedTarget.keySet().size() - 1) {
        result = result + ",";
      }
    }
    result = result + "]\n";

    result = result + " PlaceholdersWithChangedValues" + "[";
    for (int i = 0; i < this.placeholdersWithChangedValue.keySet().size(); i++) {
      result = result + this.placeholdersWithChangedValue.get(this.placeholdersWithChangedValue.keySet().toArray()[i]);
      if (i < this.placeholdersWithChangedValue.keySet().size() - 1) {
        result = result + ",";
      }
    }
    result = result + "]\n";

    result = result + "  ResourcesetsAdmin: [";
    for (int i = 0; i < this.resourceSetsAdmin.size(); i++) {
      // Unlike the other sections, admin sets are rendered with toStringDiff, and this section has
      // no trailing newline, so the string ends right after "]".
      result = result + this.resourceSetsAdmin.get(this.resourceSetsAdmin.keySet().toArray()[i]).toStringDiff();
      if (i < this.resourceSetsAdmin.size() - 1) {
        result = result + ",";
      }
    }
    result = result + "]";

    return result;
  }

  /**
   * Puts each entry on its own line under its header, using toStringFormatted for resource sets
   * and toExtString for placeholders; an empty map leaves only its header line, and lines end with
   * CDPConstants.NewLine.
   */
  public String toStringFormatted()
  {
    String result = this.name + CDPConstants.NewLine;

    result = result + " ResourcesetsToBeCreated" + ":" + CDPConstants.NewLine;
    for (int i = 0; i < this.resourceSetsCreated.keySet().size(); i++) {
      result = result + "   " + this.resourceSetsCreated.get(this.resourceSetsCreated.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
    }

    result = result + " ResourcesetsToBeRemoved" + ":" + CDPConstants.NewLine;
    for (int i = 0; i < this.resourceSetsRemoved.keySet().size(); i++) {
      result = result + "   " + this.resourceSetsRemoved.get(this.resourceSetsRemoved.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
    }

    result = result + " ResourcesetsToBeChangedSource" + ":" + CDPConstants.NewLine;
    for (int i = 0; i < this.resourceSetsChangedSource.keySet().size(); i++) {
      result = result + "   " + this.resourceSetsChangedSource.get(this.resourceSetsChangedSource.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
    }

    result = result + " ResourcesetsToBeChangedTarget" + ":" + CDPConstants.NewLine;
    for (int i = 0; i < this.resourceSetsChangedTarget.keySet().size(); i++) {
      result = result + "    " + this.resourceSetsChangedTarget.get(this.resourceSetsChangedTarget.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
    }

    result = result + " PlaceholdersWithChangedValues" + ":" + CDPConstants.NewLine;
    for (int i = 0; i < this.placeholdersWithChangedValue.keySet().size(); i++) {
      result = result + "   " + this.placeholdersWithChangedValue.get(this.placeholdersWithChangedValue.keySet().toArray()[i]).toExtString() + CDPConstants.NewLine;
    }

    result = result + "  ResourcesetsAdmin" + ":" + CDPConstants.NewLine;
    for (int i = 0; i < this.resourceSetsAdmin.size(); i++) {
      result = result + "   " + this.resourceSetsAdmin.get(this.resourceSetsAdmin.keySet().toArray()[i]).toStringFormatted() + CDPConstants.NewLine;
    }

    return result;
  }

  /**
   * Sums the sizes of five maps, leaving out resourceSetsAdmin, so an instance holding only admin
   * sets counts as empty; with 2 created sets and 1 changed placeholder it traces "Differences
   * detected: 3" and returns false.
   */
  public boolean isEmpty()
  {
    String trc = "isEmtpy";
    if (this.resourceSetsCreated.size() + this.resourceSetsRemoved.size() + this.resourceSetsChangedSource.size() + this.resourceSetsChangedTarget.size() + this.placeholdersWithChangedValue.size() == 0)
    {
      return true;
    }
    TraceWriter.trace("Differences detected: " + String.valueOf(this.resourceSetsCreated.size() + this.resourceSetsRemoved.size() + this.resourceSetsChangedSource.size() + this.resourceSetsChangedTarget.size() + this.placeholdersWithChangedValue.size()), sourceClazz, trc);
    return false;
  }

  public TreeMap<Object, ResourceSet> getResourceSetsCreated()
  {
    return this.resourceSetsCreated;
  }

  /**
   * Each setter stores the caller's map itself, so later changes made through either reference are
   * seen by both.
   */
  public void setResourceSetsCreated(TreeMap<Object, ResourceSet> resourceSetsCreated) {
    this.resourceSetsCreated = resourceSetsCreated;
  }

  public TreeMap<Object, ResourceSet> getResourceSetsRemoved() {
    return this.resourceSetsRemoved;
  }

  public void setResourceSetsRemoved(TreeMap<Object, ResourceSet> resourceSetsRemoved) {
    this.resourceSetsRemoved = resourceSetsRemoved;
  }

  public TreeMap<Object, ResourceSet> getResourceSetsChangedSource() {
    return this.resourceSetsChangedSource;
  }

  public void setResourceSetsChangedSource(TreeMap<Object, ResourceSet> resourceSetsChangedSource) {
    this.resourceSetsChangedSource = resourceSetsChangedSource;
  }

  public TreeMap<Object, ResourceSet> getResourceSetsChangedTarget() {
    return this.resourceSetsChangedTarget;
  }

  public void setResourceSetsChangedTarget(TreeMap<Object, ResourceSet> resourceSetsChangedTarget) {
    this.resourceSetsChangedTarget = resourceSetsChangedTarget;
  }

  /**
   * Only the names are compared and the maps are ignored; null or any object that is not a
   * DifferenceInstance gives false.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof DifferenceInstance)) {
      return false;
    }
    DifferenceInstance diffInst = (DifferenceInstance)obj;
    return this.name.equals(diffInst.getName());
  }

  /**
   * Hashes only the name, matching equals; a null name hashes to 0.
   */
  public int hashCode()
  {
    return this.name == null ? 0 : this.name.hashCode();
  }

  public TreeMap<Object, ResourceSet> getResourceSetsAdmin() {
    return this.resourceSetsAdmin;
  }

  public void setResourceSetsAdmin(TreeMap<Object, ResourceSet> resourceSetsAdmin) {
    this.resourceSetsAdmin = resourceSetsAdmin;
  }

  public TreeMap<Object, Placeholder> getPlaceholdersWithChangedValue()
  {
    return this.placeholdersWithChangedValue;
  }

  public void setPlaceholdersWithChangedValue(TreeMap<Object, Placeholder> placeholdersWithChangedValue) {
    this.placeholdersWithChangedValue = placeholdersWithChangedValue;
  }
}
