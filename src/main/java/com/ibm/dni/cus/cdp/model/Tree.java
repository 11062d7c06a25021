package com.ibm.dni.cus.cdp.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A tree node holding a root object and its child trees in insertion order.
 */
public class Tree {
	private final Object root;
	private final ArrayList<Tree> children = new ArrayList<Tree>();

	public Tree(Object root) {
		this.root = root;
	}

	public void addChild(Tree child) {
		children.add(child);
	}

	public Iterator<Tree> childrenIterator() {
		return children.iterator();
	}

	public Object getRoot() {
		return root;
	}

	public int numberOfChildren() {
		return children.size();
	}

	/**
	 * @return The first child, or <code>null</code> when there is none.
	 */
	public Tree oneChild() {
		return children.isEmpty() ? null : children.get(0);
	}
}
