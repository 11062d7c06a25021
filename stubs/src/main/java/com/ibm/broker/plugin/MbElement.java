/* Stand-in for the message broker's plug-in API: one element of a message tree. */
package com.ibm.broker.plugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for an element of a broker message tree: a name, a value, a namespace and an ordered
 * list of children. The folders directly under a message root belong to a parser ("MQHMD" gives
 * the folder MQMD, "MQHRF2" MQRFH2, "NONE"/"BLOB" BLOB, "XMLNSC" and "XMLNS" their own names).
 */
public class MbElement {
	public static final int TYPE_NAME = 0x01000000;
	public static final int TYPE_VALUE = 0x02000000;
	public static final int TYPE_NAME_VALUE = 0x03000000;
	/** XMLNSC attribute (a name-value element serialised as an attribute). */
	static final int XMLNSC_ATTRIBUTE = 0x03000100;
	/** XMLNSC namespace declaration ("xmlns" or "xmlns:p" with the namespace as value). */
	static final int XMLNSC_NAMESPACE_DECL = 0x03000102;

	private int type;
	private String name = "";
	private Object value;
	private String namespace = "";
	private MbElement parent;
	private final List<MbElement> children = new ArrayList<MbElement>();

	MbElement(int type, String name, Object value) {
		this.type = type;
		this.name = name == null ? "" : name;
		this.value = value;
	}

	/** @return the folder name a parser class name gives under a message root */
	static String folderName(String parserClassName) {
		switch (parserClassName) {
		case "MQHMD":
			return "MQMD";
		case "MQHRF2":
			return "MQRFH2";
		case "NONE":
		case "BLOB":
			return "BLOB";
		default:
			return parserClassName;
		}
	}

	/** @return a deep copy of this element and its subtree, detached */
	MbElement copy() {
		MbElement c = new MbElement(type, name, value instanceof byte[] ? ((byte[]) value).clone() : value);
		c.namespace = namespace;
		for (MbElement child : children) {
			child.copy().attachAt(c, c.children.size());
		}
		return c;
	}

	private void attachAt(MbElement newParent, int index) {
		parent = newParent;
		newParent.children.add(index, this);
	}

	private MbElement createAt(MbElement newParent, int index, int type, String name, Object value) {
		MbElement e = new MbElement(type, name, value);
		e.attachAt(newParent, index);
		return e;
	}

	private int index() {
		return parent == null ? -1 : parent.children.indexOf(this);
	}

	private MbElement treeRoot() {
		MbElement e = this;
		while (e.parent != null) {
			e = e.parent;
		}
		return e;
	}

	static boolean isAttribute(int type) {
		return type == XMLNSC_ATTRIBUTE || type == XMLNSC_NAMESPACE_DECL;
	}

	// ---- navigation

	public MbElement getParent() throws MbException {
		return parent;
	}

	public MbElement getFirstChild() throws MbException {
		return children.isEmpty() ? null : children.get(0);
	}

	public MbElement getLastChild() throws MbException {
		return children.isEmpty() ? null : children.get(children.size() - 1);
	}

	public MbElement getNextSibling() throws MbException {
		int i = index();
		return i < 0 || i + 1 >= parent.children.size() ? null : parent.children.get(i + 1);
	}

	public MbElement getPreviousSibling() throws MbException {
		int i = index();
		return i <= 0 ? null : parent.children.get(i - 1);
	}

	/**
	 * Finds the first element along a path of names separated by '/'. A leading '/' starts at the
	 * root of the tree, otherwise at this element; a step "@x" names an attribute, "*" any child.
	 * @return the element, or null when a step is missing
	 */
	public MbElement getFirstElementByPath(String path) throws MbException {
		MbElement e = this;
		String p = path;
		if (p.startsWith("/")) {
			e = treeRoot();
			p = p.substring(1);
		}
		if (p.isEmpty()) {
			return e;
		}
		for (String step : p.split("/")) {
			e = e.findChild(step);
			if (e == null) {
				return null;
			}
		}
		return e;
	}

	/** @return the first child matching one path step ("name", "@name" or "*") */
	MbElement findChild(String step) {
		for (MbElement c : children) {
			if (c.matches(step)) {
				return c;
			}
		}
		return null;
	}

	boolean matches(String step) {
		if (step.equals("*")) {
			return !isAttribute(type);
		}
		if (step.startsWith("@")) {
			return isAttribute(type) && name.equals(step.substring(1));
		}
		return !isAttribute(type) && name.equals(step);
	}

	List<MbElement> children() {
		return children;
	}

	// ---- properties

	public String getName() throws MbException {
		return name;
	}

	public void setName(String name) throws MbException {
		this.name = name == null ? "" : name;
	}

	public Object getValue() throws MbException {
		return value;
	}

	/** @return the value as text (bytes as hexadecimal), or null when there is none */
	public String getValueAsString() throws MbException {
		if (value instanceof byte[]) {
			StringBuilder sb = new StringBuilder();
			for (byte b : (byte[]) value) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		return value == null ? null : value.toString();
	}

	public void setValue(Object value) throws MbException {
		this.value = value;
		if (type == TYPE_NAME) {
			type = TYPE_NAME_VALUE;
		}
	}

	public int getType() throws MbException {
		return type;
	}

	public void setNamespace(String namespace) throws MbException {
		this.namespace = namespace == null ? "" : namespace;
	}

	// ---- changes

	/** Removes this element with its subtree from the tree it is in. */
	public void detach() throws MbException {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	/** Adds a detached element as the last child of this one. */
	public void addAsLastChild(MbElement element) throws MbException {
		element.detach();
		element.attachAt(this, children.size());
	}

	public MbElement createElementAsFirstChild(int type) throws MbException {
		return createAt(this, 0, type, "", null);
	}

	public MbElement createElementAsFirstChild(int type, String name, Object value) throws MbException {
		return createAt(this, 0, type, name, value);
	}

	public MbElement createElementAsLastChild(int type) throws MbException {
		return createAt(this, children.size(), type, "", null);
	}

	public MbElement createElementAsLastChild(int type, String name, Object value) throws MbException {
		return createAt(this, children.size(), type, name, value);
	}

	/** Creates the folder of a parser (for example "MQHMD" gives MQMD) as the last child. */
	public MbElement createElementAsLastChild(String parserClassName) throws MbException {
		return createAt(this, children.size(), TYPE_NAME, folderName(parserClassName), null);
	}

	public MbElement createElementAfter(int type) throws MbException {
		return createAt(parent, index() + 1, type, "", null);
	}

	/** Creates the folder of a parser as the sibling before this element. */
	public MbElement createElementBefore(String parserClassName) throws MbException {
		return createAt(parent, index(), TYPE_NAME, folderName(parserClassName), null);
	}

	/**
	 * Parses a bit stream into a new last child. Parser "XMLNSC" (or "XMLNS") builds the XML tree;
	 * "NONE" or "BLOB" makes the folder BLOB with one element BLOB holding the bytes.
	 */
	public MbElement createElementAsLastChildFromBitstream(byte[] bitstream, String parserClassName,
			String messageType, String messageSet, String messageFormat, int encoding, int ccsid, int options)
			throws MbException {
		MbElement folder = createElementAsLastChild(parserClassName);
		if ("XMLNSC".equals(parserClassName) || "XMLNS".equals(parserClassName)) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new ByteArrayInputStream(bitstream));
				folder.fromDom(doc.getDocumentElement());
			} catch (Exception e) {
				folder.detach();
				throw new MbParserException(MbElement.class.getName(), "createElementAsLastChildFromBitstream",
						"", "ParserException", e.toString(), null);
			}
		} else {
			folder.createElementAsLastChild(TYPE_NAME_VALUE, "BLOB", bitstream == null ? new byte[0] : bitstream.clone());
		}
		return folder;
	}

	private void fromDom(Element el) throws MbException {
		MbElement e = createElementAsLastChild(TYPE_NAME);
		e.setName(el.getLocalName() == null ? el.getNodeName() : el.getLocalName());
		if (el.getNamespaceURI() != null) {
			e.setNamespace(el.getNamespaceURI());
		}
		NamedNodeMap attrs = el.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			boolean decl = a.getName().equals("xmlns") || a.getName().startsWith("xmlns:");
			e.createElementAsLastChild(decl ? XMLNSC_NAMESPACE_DECL : XMLNSC_ATTRIBUTE, a.getName(), a.getValue());
		}
		boolean hasElements = false;
		StringBuilder text = new StringBuilder();
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				hasElements = true;
				e.fromDom((Element) n);
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		if (!hasElements) {
			e.setValue(text.toString());
		} else if (!text.toString().trim().isEmpty()) {
			e.createElementAsLastChild(TYPE_VALUE, "", text.toString().trim());
		}
	}

	/**
	 * Serialises the children of this element as an XML document (the XMLNSC folder gives its
	 * document element). The ccsid selects the encoding: 1208 (or 0) UTF-8, 819 ISO-8859-1.
	 */
	public byte[] toBitstream(String messageType, String messageSet, String messageFormat, int encoding,
			int ccsid, int options) throws MbException {
		Charset cs = ccsid == 819 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			for (MbElement c : children) {
				if (!isAttribute(c.type) && c.type != TYPE_VALUE) {
					doc.appendChild(c.toDom(doc));
					break;
				}
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, cs.name());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new MbRecoverableException(MbElement.class.getName(), "toBitstream", "", "WriteFailed",
					e.toString(), null);
		}
	}

	private Element toDom(Document doc) {
		String prefix = namespace.isEmpty() ? null : prefixFor(namespace);
		Element el = namespace.isEmpty() ? doc.createElement(name)
				: doc.createElementNS(namespace, prefix == null || prefix.isEmpty() ? name : prefix + ":" + name);
		StringBuilder text = new StringBuilder();
		if (value != null && type != TYPE_NAME) {
			text.append(value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString());
		}
		for (MbElement c : children) {
			if (c.type == XMLNSC_NAMESPACE_DECL) {
				el.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, c.name, String.valueOf(c.value));
			} else if (c.type == XMLNSC_ATTRIBUTE) {
				el.setAttribute(c.name, c.value == null ? "" : c.value.toString());
			} else if (c.type == TYPE_VALUE) {
				el.appendChild(doc.createTextNode(c.value == null ? "" : c.value.toString()));
			} else {
				el.appendChild(c.toDom(doc));
			}
		}
		if (text.length() > 0) {
			el.appendChild(doc.createTextNode(text.toString()));
		}
		return el;
	}

	/** @return the prefix a namespace declaration in scope gives the namespace ("" for default), or null */
	private String prefixFor(String ns) {
		for (MbElement e = this; e != null; e = e.parent) {
			for (MbElement c : e.children) {
				if (c.type == XMLNSC_NAMESPACE_DECL && ns.equals(c.value)) {
					return c.name.equals("xmlns") ? "" : c.name.substring("xmlns:".length());
				}
			}
		}
		return null;
	}

	// ---- XPath

	/** Evaluates a path expression with the broker's extensions (see {@link MbXPath}). */
	public Object evaluateXPath(String expression) throws MbException {
		return new MbXPath(expression, this).evaluate(this);
	}

	public Object evaluateXPath(MbXPath xpath) throws MbException {
		return xpath.evaluate(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		dump(sb, 0);
		return sb.toString();
	}

	/** Writes this element and its subtree, one element a line, indented by depth. */
	void dump(StringBuilder sb, int depth) {
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(isAttribute(type) ? "@" : "").append(name.isEmpty() && type == TYPE_VALUE ? "(value)" : name);
		if (!namespace.isEmpty() && !isAttribute(type)) {
			sb.append(" {").append(namespace).append('}');
		}
		if (type != TYPE_NAME) {
			sb.append(" = ").append(display(value));
		}
		sb.append('\n');
		for (MbElement c : children) {
			c.dump(sb, depth + 1);
		}
	}

	private static String display(Object v) {
		if (v == null) {
			return "NULL";
		}
		if (v instanceof byte[]) {
			byte[] b = (byte[]) v;
			String s = new String(b, StandardCharsets.UTF_8);
			boolean printable = s.chars().allMatch(ch -> ch >= 0x20 && ch != 0xfffd || ch == '\n' || ch == '\r' || ch == '\t');
			if (printable) {
				return "(" + b.length + " bytes) '" + s.replace("\n", "\\n").replace("\r", "\\r") + "'";
			}
			StringBuilder sb = new StringBuilder("X'");
			for (byte x : b) {
				sb.append(String.format("%02X", x & 0xff));
			}
			return sb.append("'").toString();
		}
		if (v instanceof String) {
			return "'" + v + "'";
		}
		return v.toString();
	}
}
