/* Stand-in for the configuration and access-control flows a node's handler terminals lead to. */
package com.ibm.broker.plugin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the configuration and access-control flows behind the terminals cfgCommon,
 * cfgCpn, cfgScpn and accessCtrl. It answers from a configuration file, one record a line:
 * <pre>
 *   Common Instance=DNI1 QueueManager=QM1 ...        the common properties
 *   SYSOU:DniFileDir:In Path=/data/in read=* write=alice,bob
 * </pre>
 * (records keyed "OU:CT:CO", attributes name=value, '#' starts a comment). Requests and answers
 * travel in the LocalEnvironment of the propagated assembly, under ComIbmDni:
 * <ul>
 * <li>cfgCommon: answer Properties/Common/&lt;name&gt; = value;</li>
 * <li>cfgCpn, cfgScpn: request Request/Filter (repeated), each with the attributes a record must
 * have (an element with no value: the attribute must be present); answer
 * Properties/&lt;OU&gt;/&lt;CT&gt;/&lt;CO&gt;/&lt;attribute&gt; = value for each matching record;</li>
 * <li>accessCtrl: request Request/{UserId, OU, Resource (repeated, with the record's CT and CO and
 * the rights asked as attributes with no value)}; answer Response/Permitted = Yes|No. A right is
 * granted when the record's attribute of that name lists the user (comma separated) or "*".</li>
 * </ul>
 */
public class ConfigurationStandIn {
	public static final String OU = "DNPJ.INT.OU";
	public static final String CT = "DNPJ.INT.CT";
	public static final String CO = "DNPJ.INT.CO";

	private final Map<String, String> common = new LinkedHashMap<String, String>();
	private final Map<String, Map<String, String>> records = new LinkedHashMap<String, Map<String, String>>();

	public ConfigurationStandIn(File file) throws IOException {
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String l = line.trim();
			if (l.isEmpty() || l.startsWith("#")) {
				continue;
			}
			String[] parts = l.split("\\s+");
			Map<String, String> attrs = parts[0].equals("Common") ? common : new LinkedHashMap<String, String>();
			if (attrs != common) {
				String[] key = parts[0].split(":", 3);
				attrs.put(OU, key[0]);
				attrs.put(CT, key[1]);
				attrs.put(CO, key[2]);
				records.put(parts[0], attrs);
			}
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				attrs.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
		}
	}

	/** @return the common properties */
	public Map<String, String> getCommon() {
		return common;
	}

	/** @return the records by key "OU:CT:CO", each with its attributes and the DNPJ.INT.* keys */
	public Map<String, Map<String, String>> getRecords() {
		return records;
	}

	/** Connects the stand-in to the node's terminal of that name, if it is one it serves. */
	public void connect(MbNode node, String terminal) {
		switch (terminal) {
		case "cfgCommon":
			node.getOutputTerminal(terminal).connect(this::answerCommon);
			break;
		case "cfgCpn":
		case "cfgScpn":
			node.getOutputTerminal(terminal).connect(this::answerConfiguration);
			break;
		case "accessCtrl":
			node.getOutputTerminal(terminal).connect(this::answerAccess);
			break;
		default:
			break;
		}
	}

	private static MbElement folder(MbMessageAssembly a, String path) throws MbException {
		MbElement e = a.getLocalEnvironment().getRootElement();
		for (String step : path.split("/")) {
			MbElement c = e.getFirstElementByPath(step);
			e = c != null ? c : e.createElementAsLastChild(MbElement.TYPE_NAME, step, null);
		}
		return e;
	}

	void answerCommon(MbMessageAssembly a) throws MbException {
		MbElement out = folder(a, "ComIbmDni/Properties/Common");
		for (Map.Entry<String, String> p : common.entrySet()) {
			out.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, p.getKey(), p.getValue());
		}
	}

	void answerConfiguration(MbMessageAssembly a) throws MbException {
		MbElement request = a.getLocalEnvironment().getRootElement().getFirstElementByPath("ComIbmDni/Request");
		MbElement out = folder(a, "ComIbmDni/Properties");
		for (Map<String, String> record : records.values()) {
			boolean match = false;
			for (MbElement f = request == null ? null : request.getFirstChild(); f != null && !match; f = f.getNextSibling()) {
				match = true;
				for (MbElement t = f.getFirstChild(); t != null; t = t.getNextSibling()) {
					String want = t.getValueAsString();
					String have = record.get(t.getName());
					match &= have != null && (want == null || want.equals(have));
				}
			}
			if (match) {
				MbElement r = out;
				for (String step : new String[] {record.get(OU), record.get(CT), record.get(CO)}) {
					MbElement c = r.getFirstElementByPath(step);
					r = c != null ? c : r.createElementAsLastChild(MbElement.TYPE_NAME, step, null);
				}
				for (Map.Entry<String, String> p : record.entrySet()) {
					if (!p.getKey().startsWith("DNPJ.INT.")) {
						r.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, p.getKey(), p.getValue());
					}
				}
			}
		}
	}

	void answerAccess(MbMessageAssembly a) throws MbException {
		MbElement request = a.getLocalEnvironment().getRootElement().getFirstElementByPath("ComIbmDni/Request");
		String user = request.getFirstElementByPath("UserId").getValueAsString();
		String ou = request.getFirstElementByPath("OU").getValueAsString();
		boolean permitted = true;
		for (MbElement res = request.getFirstChild(); res != null; res = res.getNextSibling()) {
			if (!res.getName().equals("Resource")) {
				continue;
			}
			Map<String, String> record = records.get(ou + ":" + res.getFirstElementByPath(CT).getValueAsString()
					+ ":" + res.getFirstElementByPath(CO).getValueAsString());
			for (MbElement right = res.getFirstChild(); right != null; right = right.getNextSibling()) {
				if (right.getName().startsWith("DNPJ.INT.")) {
					continue;
				}
				String granted = record == null ? null : record.get(right.getName());
				permitted &= granted != null
						&& (granted.equals("*") || (("," + granted + ",").contains("," + user + ",")));
			}
		}
		folder(a, "ComIbmDni/Response").createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Permitted",
				permitted ? "Yes" : "No");
	}
}
