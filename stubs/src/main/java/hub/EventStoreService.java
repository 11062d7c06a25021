/* Stand-in for the broker service DniEvent: the event store. */
package hub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.w3c.dom.Element;

/**
 * Service DniEvent of the back-end stand-in, command <code>Store</code>: writes the event of
 * <code>Request/Event</code> (<code>Code</code>, <code>Parameter</code> repeated, <code>Date</code>
 * yyyy-MM-ddTHH:mm:ss UTC, <code>Service</code>, <code>SystemId</code>, <code>Component</code>,
 * <code>SearchKey</code>, <code>BusinessGroup</code>, <code>MessageGroup</code>,
 * <code>Nested/Event</code>) as a row of DNI_EVENT, with the OU of the request and the broker of
 * the configuration's <code>BrokerUID</code>; a nested event is a row of its own. The table is
 * the one of the web app's data source <code>jdbc/dni/dbRR</code> in schema
 * <code>dniRuntimeSchemaName</code>, where the event viewer reads it.
 */
public class EventStoreService implements HubService {

	private static final String INSERT = "INSERT INTO %s.DNI_EVENT (EV_GMT_TSTMP, EV_ID, EV_OU_NAME, EV_SERVICE_NAME, "
			+ "EV_SYSTEM_ID, EV_COMP_NAME, EV_BROKER_NAME, EV_BUS_GRP_ID, EV_MSG_GRP_ID, EV_SEARCHKEY, EV_PRM_VALUE_01, "
			+ "EV_PRM_VALUE_02, EV_PRM_VALUE_03, EV_PRM_VALUE_04, EV_PRM_VALUE_05, EV_PRM_VALUE_06, EV_PRM_VALUE_07, "
			+ "EV_PRM_VALUE_08, EV_PRM_VALUE_09, EV_PRM_VALUE_10) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private final HubStandIn hub;

	public EventStoreService(HubStandIn hub) {
		this.hub = hub;
	}

	@Override
	public byte[] answer(HubCall call, Element response) throws Exception {
		if (!call.command.equals("Store")) {
			throw new HubCall.Failure(HubStandIn.UNKNOWN_COMMAND, call.command, call.service);
		}
		InitialContext ctx = new InitialContext();
		DataSource ds = (DataSource) ctx.lookup("java:comp/env/jdbc/dni/dbRR");
		String schema = (String) ctx.lookup("java:comp/env/dniRuntimeSchemaName");
		try (Connection con = ds.getConnection();
				PreparedStatement ps = con.prepareStatement(String.format(INSERT, schema))) {
			for (Element event : HubCall.children(call.request, "Event")) {
				store(ps, call.ou, event);
			}
		}
		return null;
	}

	private void store(PreparedStatement ps, String ou, Element event) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = text(event, "Date");
		// The column holds UTC: the UTC wall-clock time is stored as it reads.
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date utc = local.parse(date != null ? date : format.format(new Date()));
		ps.setTimestamp(1, new Timestamp(utc.getTime()));
		ps.setString(2, text(event, "Code"));
		ps.setString(3, ou);
		ps.setString(4, text(event, "Service"));
		ps.setString(5, text(event, "SystemId"));
		ps.setString(6, text(event, "Component"));
		ps.setString(7, hub.getConfiguration().getCommon().get("BrokerUID"));
		ps.setString(8, text(event, "BusinessGroup"));
		ps.setString(9, text(event, "MessageGroup"));
		ps.setString(10, text(event, "SearchKey"));
		List<Element> parameters = HubCall.children(event, "Parameter");
		for (int i = 0; i < 10; i++) {
			ps.setString(11 + i, i < parameters.size() ? parameters.get(i).getTextContent() : null);
		}
		ps.executeUpdate();
		for (Element nested : HubCall.children(event, "Nested")) {
			for (Element e : HubCall.children(nested, "Event")) {
				store(ps, ou, e);
			}
		}
	}

	private static String text(Element parent, String name) {
		List<Element> e = HubCall.children(parent, name);
		return e.isEmpty() ? null : e.get(0).getTextContent();
	}
}
