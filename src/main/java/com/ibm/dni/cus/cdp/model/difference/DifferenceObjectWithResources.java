/*
 * Declares the common view of a difference object: its created, removed, source-changed,
 * target-changed and admin resource set maps, its changed placeholders, and an emptiness test, so
 * DifferenceInstance and DifferenceOu can be handled through one type.
 */
package com.ibm.dni.cus.cdp.model.difference;

import com.ibm.dni.cus.cdp.model.bundle.ResourceSet;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;

import java.util.TreeMap;

public abstract interface DifferenceObjectWithResources
{
  public abstract TreeMap<Object, ResourceSet> getResourceSetsCreated();

  public abstract TreeMap<Object, ResourceSet> getResourceSetsRemoved();

  public abstract TreeMap<Object, ResourceSet> getResourceSetsChangedSource();

  public abstract TreeMap<Object, ResourceSet> getResourceSetsChangedTarget();

  public abstract TreeMap<Object, ResourceSet> getResourceSetsAdmin();

  public abstract boolean isEmpty();

  public abstract TreeMap<Object, Placeholder> getPlaceholdersWithChangedValue();
}
