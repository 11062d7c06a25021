/* Stand-in for the message broker's plug-in API: path expressions over a message tree. */
package com.ibm.broker.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the broker's XPath expressions, covering the location paths the nodes use: steps
 * separated by '/', a leading '/' for the root of the tree, "*" for any child, "@x" for an
 * attribute, the broker extension "?name" (create the step when it is missing) and a last-step
 * predicate {@code [set-value("v")]} that sets the value of each element found. The result is the
 * list of elements found.
 */
public class MbXPath {
	private static final Pattern SET_VALUE = Pattern.compile("^(.*)\\[set-value\\(\"(.*)\"\\)\\]$", Pattern.DOTALL);

	private final String expression;
	private final MbElement root;

	public MbXPath(String expression, MbElement root) {
		this.expression = expression;
		this.root = root;
	}

	/** Evaluates the expression with the given context element. */
	List<MbElement> evaluate(MbElement context) throws MbException {
		String path = expression.trim();
		String newValue = null;
		Matcher m = SET_VALUE.matcher(path);
		if (m.matches()) {
			path = m.group(1);
			newValue = m.group(2);
		}
		List<MbElement> current = new ArrayList<MbElement>();
		if (path.startsWith("/")) {
			MbElement top = root != null ? root : context;
			while (top.getParent() != null) {
				top = top.getParent();
			}
			current.add(top);
			path = path.substring(1);
		} else {
			current.add(context);
		}
		if (!path.isEmpty()) {
			for (String step : path.split("/")) {
				List<MbElement> next = new ArrayList<MbElement>();
				boolean create = step.startsWith("?");
				String s = create ? step.substring(1) : step;
				for (MbElement e : current) {
					boolean found = false;
					for (MbElement c : e.children()) {
						if (c.matches(s)) {
							next.add(c);
							found = true;
							if (create) {
								break;
							}
						}
					}
					if (!found && create) {
						next.add(s.startsWith("@")
								? e.createElementAsLastChild(MbElement.XMLNSC_ATTRIBUTE, s.substring(1), null)
								: e.createElementAsLastChild(MbElement.TYPE_NAME, s, null));
					}
				}
				current = next;
			}
		}
		if (newValue != null) {
			for (MbElement e : current) {
				e.setValue(newValue);
			}
		}
		return current;
	}
}
