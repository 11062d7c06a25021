/* Stand-in for the broker service DNI_SYSADM: configuration lists and object sets. */
package hub;

import com.ibm.broker.plugin.ConfigurationStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Service DNI_SYSADM of the back-end stand-in: command <code>list</code>, answered from the
 * records "OU:CT:CO" of the configuration file.
 * <p>
 * Parameters <code>ou</code>, <code>ct</code>, <code>co</code> select records (<code>%</code> any
 * characters, <code>_</code> one); <code>cos</code> selects the records of a configuration object
 * set, the record <code>&lt;ou&gt;:DniCOS:&lt;cos&gt;</code> whose attribute <code>CT</code>
 * lists the CTs of the set (comma separated). <code>lo</code> gives the columns of each row in
 * order: <code>n</code> OU, <code>c</code> CT, <code>o</code> CO, <code>s</code> attribute name,
 * <code>v</code> attribute value; distinct rows, one per attribute when <code>s</code> or
 * <code>v</code> is asked. <code>lo=n</code> alone lists the names of the most specific entity
 * given: COS names for <code>cos</code>, CO names for <code>co</code>, CT names for
 * <code>ct</code>, else OU names. Each row is <code>Response/Row[@MPU=DNIH0100I]</code> with one
 * element per column; the reply carries <code>Properties/Common/LastUpdate</code>.
 */
public class SysAdmService implements HubService {

	/** Message id of a list row (a parameter list). */
	public static final String ROW = "DNIH0100I";

	private final HubStandIn hub;

	public SysAdmService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		if (!call.command.equals("list")) {
			throw new HubCall.Failure(HubStandIn.UNKNOWN_COMMAND, call.command, call.service);
		}
		String lo = call.param("lo") != null ? call.param("lo") : "n";
		String cos = call.param("cos");
		String co = call.param("co");
		String ct = call.param("ct");
		Set<String> setCts = null;
		if (cos != null && !lo.equals("n")) {
			setCts = new LinkedHashSet<String>();
			for (Map<String, String> r : select(call.param("ou"), "DniCOS", cos)) {
				setCts.addAll(Arrays.asList(r.getOrDefault("CT", "").split(",")));
			}
		}
		Set<List<String>> rows = new LinkedHashSet<List<String>>();
		List<Map<String, String>> records = cos != null && lo.equals("n") ? select(call.param("ou"), "DniCOS", cos)
				: select(call.param("ou"), ct, co);
		for (Map<String, String> r : records) {
			if (setCts != null && !setCts.contains(r.get(ConfigurationStandIn.CT))) {
				continue;
			}
			if (lo.equals("n")) {
				String which = cos != null || co != null ? ConfigurationStandIn.CO
						: ct != null ? ConfigurationStandIn.CT : ConfigurationStandIn.OU;
				rows.add(Arrays.asList(r.get(which)));
			} else if (lo.contains("s") || lo.contains("v")) {
				for (Map.Entry<String, String> a : r.entrySet()) {
					if (!a.getKey().startsWith("DNPJ.INT.")) {
						rows.add(row(lo, r, a.getKey(), a.getValue()));
					}
				}
			} else {
				rows.add(row(lo, r, null, null));
			}
		}
		for (List<String> row : rows) {
			Element e = HubCall.add(response, "Row", null);
			e.setAttribute("MPU", ROW);
			for (int i = 0; i < row.size(); i++) {
				HubCall.add(e, "C" + (i + 1), row.get(i));
			}
		}
		Element common = HubCall.add(HubCall.add(call.reply.getDocumentElement(), "Properties", null), "Common", null);
		HubCall.add(common, "LastUpdate", hub.getConfiguration().getCommon().get("LastUpdate"));
		return null;
	}

	private static List<String> row(String lo, Map<String, String> r, String name, String value) {
		List<String> row = new ArrayList<String>();
		for (char c : lo.toCharArray()) {
			row.add(c == 'n' ? r.get(ConfigurationStandIn.OU) : c == 'c' ? r.get(ConfigurationStandIn.CT)
					: c == 'o' ? r.get(ConfigurationStandIn.CO) : c == 's' ? name : value);
		}
		return row;
	}

	/** @return the records whose OU, CT and CO match the patterns (null: any) */
	List<Map<String, String>> select(String ou, String ct, String co) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : hub.getConfiguration().getRecords().values()) {
			if (matches(ou, r.get(ConfigurationStandIn.OU)) && matches(ct, r.get(ConfigurationStandIn.CT))
					&& matches(co, r.get(ConfigurationStandIn.CO))) {
				result.add(r);
			}
		}
		return result;
	}

	private static boolean matches(String pattern, String value) {
		if (pattern == null) {
			return true;
		}
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return value.matches(regex.toString());
	}
}
