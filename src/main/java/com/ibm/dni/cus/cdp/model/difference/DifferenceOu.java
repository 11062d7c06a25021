/*
 * Holds the same six sorted difference maps as DifferenceInstance for one name: resource sets
 * created, removed, changed on source and target sides, admin sets, and changed placeholders. The
 * getters return the live maps and the setters replace them, so callers fill the object in place.
 * provideKey defines the key form and key() applies it to the name, letting a map of these be
 * looked up from a name alone. isEmpty and the two render methods work as in DifferenceInstance,
 * except that toString wraps the name in parentheses.
 */
package com.ibm.dni.cus.cdp.model.difference;

import com.ibm.dni.cus.cdp.appl.CDPConstants;
import com.ibm.dni.cus.cdp.model.ClonableModelObject;
import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.util.TreeMap;

public class DifferenceOu extends ClonableModelObject
  implements DifferenceObjectWithResources
{
  private static final long serialVersionUID = -474490090321189742L;
  /**
   * Class name passed to TraceWriter as the source of trace entries.
   */
  static final String sourceClazz = DifferenceOu.class.getName();

  private String name = "";

  private TreeMap<Object, ResourceSet> resourceSetsCreated = new TreeMap();
  private TreeMap<Object, ResourceSet> resourceSetsRemoved = new TreeMap();
  private TreeMap<Object, ResourceSet> resourceSetsChangedSource = new TreeMap();
  private TreeMap<Object, ResourceSet> resourceSetsChangedTarget = new TreeMap();
  /**
   * Rendered by toString and toStringFormatted but left out of the isEmpty count.
   */
  private TreeMap<Object, ResourceSet> resourceSetsAdmin = new TreeMap();
  private TreeMap<Object, Placeholder> placeholdersWithChangedValue = new TreeMap();

  public DifferenceOu(String name) {
    this.name = name;
  }

  /**
   * Returns the value unchanged; because key() goes through it too, a key built from "X" matches
   * key() of an object named "X".
   */
  public static Object provideKey(String value) {
    return value;
  }

  public Object key() {
    return provideKey(this.name);
  }

  /**
   * Counts five maps, not resourceSetsAdmin; a nonzero total is traced first, e.g. 1 removed set
   * plus 2 target-changed sets traces "Differences detected: 3" and returns false.
   */
  public boolean isEmpty() {
    String trc = "isEmtpy";
    if (this.resourceSetsCreated.size() + this.resourceSetsRemoved.size() + this.resourceSetsChangedSource.size() + this.resourceSetsChangedTarget.size() + this.placeholdersWithChangedValue.size() == 0)
    {
      return true;
    }
    TraceWriter.trace("Differences detected: " + String.valueOf(this.resourceSetsCreated.size() + this.resourceSetsRemoved.size() + this.resourceSetsChangedSource.size() + this.resourceSetsChangedTarget.size() + this.placeholdersWithChangedValue.size()), sourceClazz, trc);
    return false;
  }

  /**
   * An object named N holding only one created set S gives "(N) ResourcesetsToBeCreated[S]" and a
   * newline, then four more headers with "[]", then "  ResourcesetsAdmin: []" with no trailing
   * newline.
   */
  public String toString()
  {
    String result = "(" + this.name + ")";

    result = result + " ResourcesetsToBeCreated" + "[";
    for (int i = 0; i < this.resourceSetsCreated.keySet().size(); i++) {
      // toArray()[i] is the i-th key in ascending order, so values appear sorted by key with
      // commas only between them.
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
      // Admin sets are rendered with toStringDiff rather than toString.
      result = result + this.resourceSetsAdmin.get(this.resourceSetsAdmin.keySet().toArray()[i]).toStringDiff();
      if (i < this.resourceSetsAdmin.size() - 1) {
        result = result + ",";
      }
    }
    result = result + "]";

    return result;
  }

  /**
   * One line per entry under each header, using toStringFormatted for resource sets and
   * toExtString for placeholders; target-changed lines are indented four spaces, the others three.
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
   * Prints an empty object: the parenthesized name followed by every header with empty brackets.
   */
  public static void main(String[] args)
  {
    DifferenceOu diff = new DifferenceOu("BANKA");

    System.out.println(diff.toString());
  }

  public String getName()
  {
    return this.name;
  }

  public TreeMap<Object, ResourceSet> getResourceSetsCreated()
  {
    return this.resourceSetsCreated;
  }

  /**
   * Each setter stores the caller's map itself, not a copy, so changes made through either
   * reference are seen by both.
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
