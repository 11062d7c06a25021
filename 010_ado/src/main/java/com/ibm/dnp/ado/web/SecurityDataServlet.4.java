package com.ibm.dnp.ado.web;

import com.ibm.dnp.ado.common.AdoMessages;
import com.ibm.dnp.jab.common.CommandData;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonMemberKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Servlet that builds role data for RMA and MER access rights. It lists the configured queues,
 * local addresses and BIC access controls, matches them against a role's access rights, and marks
 * each entry as created ("C"), deleted ("D") or unchanged ("-").
 */
@SuppressWarnings("serial")
public class SecurityDataServlet extends AbstractDataServlet {

    private static final String CLAZZ = SecurityDataServlet.class.getName();
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

    /**
     * Only BIC access right values in this set are collected from the listing.
     */
    protected static final Set<String> RMA_ACCESS_RIGHTS;

    /**
     * User under which the list commands are executed.
     */
    protected String mquser;

    private void addAccessRightsForRma(Set<AccessRight> accessRights, Map<JsonMemberKey, Object> rolejson) throws IllegalArgumentException {
        LOGGER.entering(CLAZZ, "addAccessRightsForRma", new Object[] { accessRights, rolejson });

        // Only accessRights is checked; rolejson is written to whenever an entry is collected.
        if (accessRights == null) {
            throw new IllegalArgumentException("accessRights must not be null");
        }

        List<Map<JsonMemberKey, String>> types = new ArrayList<Map<JsonMemberKey, String>>();
        List<Map<JsonMemberKey, String>> objects = new ArrayList<Map<JsonMemberKey, String>>();

        Set<String> modifiedAttr = new TreeSet<String>(); // collects access right attributes of all created entries
        Set<String> unmodifiedAttr = new TreeSet<String>(); // collects access right attributes of all unmodified entries
        Set<String> deletedAttr = new TreeSet<String>(); // collects access right attributes of all deleted entries

        Set<String> modifiedBics = new TreeSet<String>(); // collects BIC names of all created entries
        Set<String> unmodifiedBics = new TreeSet<String>(); // collects BIC names of all unmodified entries
        Set<String> deletedBics = new TreeSet<String>(); // collects BIC names of all deleted entries

        for (AccessRight accessRight : accessRights) {
            String type = accessRight.getType();

            if (type.equals("DnfRmAccessControl")) {
                String lcstate = accessRight.getState();
                // States other than null, "-", "C" and "D" are ignored, so such an entry lands in
                // none of the lists.
                if (lcstate == null || "-".equals(lcstate)) {
                    unmodifiedBics.add(accessRight.getName());
                    unmodifiedAttr.add(accessRight.getAttribute());
                }
                else if ("C".equals(lcstate)) {
                    modifiedBics.add(accessRight.getName());
                    modifiedAttr.add(accessRight.getAttribute());
                }
                else if ("D".equals(lcstate)) {
                    deletedBics.add(accessRight.getName());
                    deletedAttr.add(accessRight.getAttribute());
                }
            }
            else {
                LOGGER.logp(Level.WARNING, CLAZZ, "addAccessRightsForRma", "Resource type '{0}' is not supported for RMA roles", type);
            }
        }

        // eliminate conflicts and add the remaining entries to the response
        for (String attr : modifiedAttr) {
            // An attribute that also occurs as unchanged or deleted is not reported as created; it
            // is moved to unmodifiedAttr and comes out as "-". For example, attribute X with one
            // "C" entry and one "D" entry yields a single X entry with state "-".
            if (!unmodifiedAttr.contains(attr) && !deletedAttr.contains(attr)) {
                Map<JsonMemberKey, String> attrMember = new HashMap<JsonMemberKey, String>(2);
                attrMember.put(Members.name, attr);
                attrMember.put(Members.state, "C");
                types.add(attrMember);
            }
            else {
                unmodifiedAttr.add(attr);
            }
        }

        // This loop runs after the created loop, so an attribute already moved to unmodifiedAttr
        // is caught by the first check and not reported as deleted.
        for (String attr : deletedAttr) {
            if (!unmodifiedAttr.contains(attr) && !modifiedAttr.contains(attr)) {
                Map<JsonMemberKey, String> attrMember = new HashMap<JsonMemberKey, String>(2);
                attrMember.put(Members.name, attr);
                attrMember.put(Members.state, "D");
                types.add(attrMember);
            }
            else {
                unmodifiedAttr.add(attr);
            }
        }

        // Unchanged entries go last. The types list therefore holds created, then deleted, then
        // unchanged names, each group sorted and without duplicates because of the TreeSets.
        for (String attr : unmodifiedAttr) {
            Map<JsonMemberKey, String> attrMember = new HashMap<JsonMemberKey, String>(2);
            attrMember.put(Members.name, attr);
            attrMember.put(Members.state, "-");
            types.add(attrMember);
        }

        // The member is only set when at least one DnfRmAccessControl entry with a known state was
        // seen.
        if (types.size() > 0) {
            rolejson.put(Members.types, types);
        }

        // Same conflict rules as for attributes, applied to BIC names independently of their
        // attributes.
        for (String bic : modifiedBics) {
            if (!unmodifiedBics.contains(bic) && !deletedBics.contains(bic)) {
                Map<JsonMemberKey, String> bicMember = new HashMap<JsonMemberKey, String>(2);
                bicMember.put(Members.name, bic);
                bicMember.put(Members.state, "C");
                objects.add(bicMember);
            }
            else {
                unmodifiedBics.add(bic);
            }
        }

        for (String bic : deletedBics) {
            if (!unmodifiedBics.contains(bic) && !modifiedBics.contains(bic)) {
                Map<JsonMemberKey, String> bicMember = new HashMap<JsonMemberKey, String>(2);
                bicMember.put(Members.name, bic);
                bicMember.put(Members.state, "D");
                objects.add(bicMember);
            }
            else {
                unmodifiedBics.add(bic);
            }
        }

        for (String bic : unmodifiedBics) {
            Map<JsonMemberKey, String> bicMember = new HashMap<JsonMemberKey, String>(2);
            bicMember.put(Members.name, bic);
            bicMember.put(Members.state, "-");
            objects.add(bicMember);
        }

        if (objects.size() > 0) {
            rolejson.put(Members.bics, objects);
        }

        LOGGER.exiting(CLAZZ, "addAccessRightsForRma");
    }

    private void addConfigurationDataForMer(Set<String> ous, Set<AccessRight> accessRights, Map<JsonMemberKey, Object> rolejson) throws LocException {
        LOGGER.entering(CLAZZ, "addConfigurationDataForMer", new Object[] { ous, accessRights, rolejson });

        Map<JsonMemberKey, Object> queues = new HashMap<JsonMemberKey, Object>();

        List<CommandData> commandList = new ArrayList<CommandData>();
        List<AccessRight> useRights = new ArrayList<AccessRight>();
        List<AccessRight> addressRights = new ArrayList<AccessRight>();
        List<AccessRight> taRights = new ArrayList<AccessRight>();

        for (AccessRight accessRight : accessRights) {
            String type = accessRight.getType();

            if ("DnqERQueue".equals(type)) {
                // One list command per class is queued. The queue listing is added on the first
                // DnqERQueue right, whether USE or TEMPLATEADMIN, and covers all OUs ("%"); later
                // rights reuse its output.
                if (useRights.isEmpty() && taRights.isEmpty()) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("ou", "%");
                    args.put("ct", "DnqERQueue");
                    args.put("lo", "ncosv");
                    commandList.add(new CommandData("list", args));
                }
                String attr = accessRight.getAttribute();
                // Any attribute other than TEMPLATEADMIN is handled as a USE right.
                if (attr.equals("TEMPLATEADMIN")) {
                    taRights.add(accessRight);
                }
                else {
                    useRights.add(accessRight);
                }
            }
            else if ("DnqERLocalAddress".equals(type)) {
                if (addressRights.isEmpty()) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("ou", "%");
                    args.put("ct", "DnqERLocalAddress");
                    args.put("lo", "ncosv");
                    commandList.add(new CommandData("list", args));
                }
                addressRights.add(accessRight);
            }
        }

        // send commands
        if (!commandList.isEmpty()) {
            // Listings run as SYSOU / DNI_SYSADM across all OUs; the rows are narrowed to the
            // given OUs below.
            List<String> responseDataList = executeCommands(mquser, "SYSOU", "DNI_SYSADM", commandList, true);
            // No response at all is treated as an internal error rather than as an empty result.
            if (responseDataList == null || responseDataList.size() == 0) {
                LOGGER.logp(Level.WARNING, CLAZZ, "addConfigurationDataForMer", "No response data");
                LocException locException = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
                LOGGER.throwing(CLAZZ, "addConfigurationDataForMer", locException);
                throw locException;
            }
            List<List<List<String>>> listOutput = getListOutputForCommandList(responseDataList.get(0));

            // process output
            if (listOutput != null && listOutput.size() > 0) {
                Map<String, Map<JsonMemberKey, String>> queueData = new HashMap<String, Map<JsonMemberKey, String>>();
                Map<String, Map<JsonMemberKey, String>> addressData = new HashMap<String, Map<JsonMemberKey, String>>();
                for (int i = 0; i < listOutput.size(); i++) {
                    List<List<String>> output = listOutput.get(i);
                    if (output != null && output.size() > 0) {
                        for (List<String> row : output) {
                            if (row != null && row.size() > 0) {
                                // Row columns are 0 OU, 1 class, 2 name, 3 attribute and 4 value.
                                // Only empty rows are skipped, so every other row must have at
                                // least five entries.
                                String ou = row.get(0);
                                // Holding SYSOU admits rows of every OU; otherwise only rows of
                                // the listed OUs are kept.
                                if (ous.contains("SYSOU") || ous.contains(ou)) {
                                    String type = row.get(1);
                                    String name = row.get(2);
                                    String attr = row.get(3);
                                    String value = row.get(4);
                                    // Entries are grouped per OU and name. For example, OU "A" and
                                    // queue "Q1" give the key "A:Q1", so the same queue name in
                                    // two OUs stays separate.
                                    String key = ou + ":" + name;

                                    if ("DnqERQueue".equals(type)) {
                                        if (queueData.get(key) == null) {
                                            queueData.put(key, new HashMap<JsonMemberKey, String>());
                                            queueData.get(key).put(Members.ou, ou);
                                            queueData.get(key).put(Members.name, name);
                                        }
                                        if ("Purpose".equalsIgnoreCase(attr)) {
                                            queueData.get(key).put(Members.purpose, value);
                                        }
                                        if ("USE".equalsIgnoreCase(attr)) {
                                            // USE and TEMPLATEADMIN rows only mark the queue. The
                                            // empty string is a presence flag that is tested with
                                            // containsKey below.
                                            queueData.get(key).put(Members.use, "");
                                        }
                                        if ("TEMPLATEADMIN".equalsIgnoreCase(attr)) {
                                            queueData.get(key).put(Members.templates, "");
                                        }
                                    }
                                    else if ("DnqERLocalAddress".equals(type)) {
                                        // Address entries with these two names are never reported.
                                        if (!"DNIEMPTY".equals(name) && !"DNIUNPARSABLE".equals(name)) {
                                            if (addressData.get(key) == null) {
                                                addressData.put(key, new HashMap<JsonMemberKey, String>());
                                                addressData.get(key).put(Members.ou, ou);
                                                addressData.get(key).put(Members.name, name);
                                            }
                                            if ("AddressType".equalsIgnoreCase(attr)) {
                                                addressData.get(key).put(Members.type, value);
                                            }
                                            else if ("Address".equalsIgnoreCase(attr)) {
                                                addressData.get(key).put(Members.address, value);
                                            }
                                            else if ("DisplayName".equalsIgnoreCase(attr)) {
                                                addressData.get(key).put(Members.displayName, value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // check access rights for queues
                Map<String, Map<JsonMemberKey, String>> meques = new HashMap<String, Map<JsonMemberKey, String>>(); // for MER USE access rights
                Map<String, Map<JsonMemberKey, String>> tques = new HashMap<String, Map<JsonMemberKey, String>>(); // for MER TEMPLATEADMIN access rights
                Set<String> unmodifiedUse = new TreeSet<String>();
                Set<String> modifiedUse = new TreeSet<String>();
                Set<String> unmodifiedTa = new TreeSet<String>();
                Set<String> modifiedTa = new TreeSet<String>();

                for (String key : queueData.keySet()) {
                    Map<JsonMemberKey, String> quedata = queueData.get(key);
                    String queueName = quedata.get(Members.name);
                    if (quedata.containsKey(Members.use)) {
                        // A queue is included only if it carries the USE marker and at least one
                        // USE right matches its name.
                        List<AccessRight> rights = filterAccessRightsByName(useRights, queueName);
                        if (rights.size() > 0) {
                            // The queue is copied so the USE and TEMPLATEADMIN views can carry
                            // separate states. Each copy drops the other view's marker.
                            meques.put(key, new HashMap<JsonMemberKey, String>(quedata));
                            meques.get(key).remove(Members.templates);
                            for (AccessRight right : rights) {
                                String lcstate = right.getState();
                                if (lcstate == null || "-".equals(lcstate)) {
                                    // Unchanged rights go into both sets so that updateLcState
                                    // yields "-".
                                    unmodifiedUse.add(key);
                                    modifiedUse.add(key);
                                }
                                else if ("C".equals(lcstate)) {
                                    modifiedUse.add(key);
                                }
                                else if ("D".equals(lcstate)) {
                                    unmodifiedUse.add(key);
                                }
                            }
                        }
                    }
                    if (quedata.containsKey(Members.templates)) {
                        List<AccessRight> rights = filterAccessRightsByName(taRights, queueName);
                        if (rights.size() > 0) {
                            tques.put(key, new HashMap<JsonMemberKey, String>(quedata));
                            tques.get(key).remove(Members.use);
                            for (AccessRight right : rights) {
                                String lcstate = right.getState();
                                if (lcstate == null || "-".equals(lcstate)) {
                                    unmodifiedTa.add(key);
                                    modifiedTa.add(key);
                                }
                                else if ("C".equals(lcstate)) {
                                    modifiedTa.add(key);
                                }
                                else if ("D".equals(lcstate)) {
                                    unmodifiedTa.add(key);
                                }
                            }
                        }
                    }
                }

                if (!meques.isEmpty()) {
                    queues.put(Members.mequeues, updateLcState(meques, unmodifiedUse, modifiedUse));
                }

                if (!tques.isEmpty()) {
                    queues.put(Members.taqueues, updateLcState(tques, unmodifiedTa, modifiedTa));
                }

                // check access rights for local addresses
                Map<String, Map<JsonMemberKey, String>> meaddr = new HashMap<String, Map<JsonMemberKey, String>>();
                Set<String> unmodifiedAddr = new TreeSet<String>();
                Set<String> modifiedAddr = new TreeSet<String>();
                for (String key : addressData.keySet()) {
                    Map<JsonMemberKey, String> addrData = addressData.get(key);
                    List<AccessRight> rights = filterAccessRightsByName(addressRights, addrData.get(Members.name));
                    if (rights.size() > 0) {
                        // Unlike queues, the address map itself is stored, so updateLcState writes
                        // the state into the addressData entries.
                        meaddr.put(key, addrData);
                        for (AccessRight right : rights) {
                            String lcstate = right.getState();
                            if (lcstate == null || "-".equals(lcstate)) {
                                unmodifiedAddr.add(key);
                                modifiedAddr.add(key);
                            }
                            else if ("C".equals(lcstate)) {
                                modifiedAddr.add(key);
                            }
                            else if ("D".equals(lcstate)) {
                                unmodifiedAddr.add(key);
                            }
                        }
                    }
                }
                if (!meaddr.isEmpty()) {
                    // The return value is not needed because the states are set in place.
                    updateLcState(meaddr, unmodifiedAddr, modifiedAddr);
                    queues.put(Members.localAddresses, meaddr);
                }
            }
        }

        // The configuration member is omitted when nothing matched, including when no list command
        // was needed.
        if (!queues.isEmpty()) {
            rolejson.put(Members.configuration, queues);
        }

        LOGGER.exiting(CLAZZ, "addConfigurationDataForMer");
    }

    private HashMap<JsonMemberKey, Object> getConfigurationDataForRma(Set<String> ous, Set<AccessRight> accessRights) throws LocException {
        LOGGER.entering(CLAZZ, "getConfigurationDataForRma", new Object[] { ous, accessRights });

        HashMap<JsonMemberKey, Object> confData = new HashMap<JsonMemberKey, Object>();
        Map<String, Map<JsonMemberKey, String>> bics = null;

        List<CommandData> commandList = new ArrayList<CommandData>();
        List<AccessRight> bicRights = new ArrayList<AccessRight>();

        for (AccessRight access : accessRights) {
            String type = access.getType();
            if ("DnfRmAccessControl".equals(type)) {
                // A single listing serves all BIC access control rights.
                if (bicRights.isEmpty()) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("ou", "%");
                    args.put("ct", "DnfRmAccessControl");
                    args.put("lo", "ncosv");
                    commandList.add(new CommandData("list", args));
                }
                bicRights.add(access);
            }
        }

        // send commands
        if (!commandList.isEmpty()) {
            List<String> responseDataList = executeCommands(mquser, "SYSOU", "DNI_SYSADM", commandList, true);
            if (responseDataList == null || responseDataList.size() == 0) {
                LOGGER.logp(Level.WARNING, CLAZZ, "getConfigurationDataForRma", "No response data");
                LocException locException = new LocException(AdoMessages.AOF_INTERNAL_ERROR_0);
                LOGGER.throwing(CLAZZ, "getConfigurationDataForRma", locException);
                throw locException;
            }
            List<List<List<String>>> listOutput = getListOutputForCommandList(responseDataList.get(0));

            // process output
            if (listOutput != null && listOutput.size() > 0) {
                Map<String, Map<JsonMemberKey, Object>> bicData = new HashMap<String, Map<JsonMemberKey, Object>>();
                for (int i = 0; i < listOutput.size(); i++) {
                    List<List<String>> output = listOutput.get(i);
                    if (output != null && output.size() > 0) {
                        for (List<String> row : output) {
                            if (row != null && row.size() > 0) {
                                String ou = row.get(0);
                                String type = row.get(1);
                                String name = row.get(2);
                                String rmaAccessRight = row.get(3);

                                // Unlike the MER case, SYSOU grants nothing extra here; only rows
                                // of the listed OUs are kept.
                                if (ous.contains(ou)) {
                                    String key = ou + ":" + name;
                                    if ("DnfRmAccessControl".equals(type)) {
                                        Map<JsonMemberKey, Object> access = bicData.get(key);
                                        if (access == null) {
                                            access = new HashMap<JsonMemberKey, Object>();
                                            access.put(Members.ou, ou);
                                            access.put(Members.name, name);
                                            bicData.put(key, access);
                                        }
                                        // Only values in RMA_ACCESS_RIGHTS are collected. A BIC
                                        // with none of them gets no accessRights member and is
                                        // later matched by no right.
                                        if (RMA_ACCESS_RIGHTS.contains(rmaAccessRight)) {
                                            Set<String> bicAccessRights = (Set<String>) access.get(Members.accessRights);
                                            if (bicAccessRights == null) {
                                                bicAccessRights = new TreeSet<String>();
                                                access.put(Members.accessRights, bicAccessRights);
                                            }
                                            bicAccessRights.add(rmaAccessRight);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // check access rights for BICs
                bics = new HashMap<String, Map<JsonMemberKey, String>>();
                Set<String> unmodifiedBics = new TreeSet<String>();
                Set<String> modifiedBics = new TreeSet<String>();

                for (String key : bicData.keySet()) {
                    Map<JsonMemberKey, Object> bicEntry = bicData.get(key);
                    // A right must match both the BIC name and one of the access rights collected
                    // for that BIC.
                    List<AccessRight> rights = filterAccessRightsByNameAndAttr(bicRights, (String) bicEntry.get(Members.name), (Set<String>) bicEntry.get(Members.accessRights));
                    if (rights.size() > 0) {
                        Map<JsonMemberKey, String> bic = new HashMap<JsonMemberKey, String>();
                        bic.put(Members.ou, (String) bicEntry.get(Members.ou));
                        bic.put(Members.name, (String) bicEntry.get(Members.name));
                        bics.put(key, bic);
                    }
                }

                updateLcState(bics, unmodifiedBics, modifiedBics);
            }
        }

        // get bou data
        Map<String, Map<String, String>> boumap = getConfigurationData("DNFSYSOU", "DnfBic8Map", null);
        // bics is null when no DnfRmAccessControl right was given; no BIC data is produced then.
        if (boumap != null && boumap.size() > 0 && bics != null && bics.size() > 0) {
            Map<String, Map<JsonMemberKey, String>> boudata = new HashMap<String, Map<JsonMemberKey, String>>(bics.size());
            for (String key : boumap.keySet()) {
                // Map keys must have at least three ":"-separated parts, and the third part is
                // taken as the BIC8. The rebuilt "bou:bic8" matches a bics key only when the
                // entry's OU is the BOU mapped for that BIC8. For example, BOU "B1" for BIC8
                // "AAAABBCC" keeps the entry "B1:AAAABBCC".
                String bic8 = key.split(":")[2];
                String bou = boumap.get(key).get("BOU");
                String name = bou + ":" + bic8;
                // keep only BIC entries that are mapped to a BOU
                if (bics.containsKey(name)) {
                    boudata.put(name, bics.get(name));
                }
            }

            if (!boudata.isEmpty()) {
                confData.put(Members.bics, boudata);
            }
        }

        LOGGER.exiting(CLAZZ, "getConfigurationDataForRma", confData);
        // The result is never null; it is empty when no BIC survives the filtering.
        return confData;
    }

    /**
     * Returns all access right entries from the provided list that are valid for the entry with the given name.
     *
     * @param accessRights
     *            - access rights to filter
     * @param name
     *            - name of the entry
     * @return filtered access rights
     */
    private List<AccessRight> filterAccessRightsByName(List<AccessRight> accessRights, String name) {
        List<AccessRight> matchingRights = new ArrayList<AccessRight>();
        for (AccessRight access : accessRights) {
            String accessRightName = access.getName();
            if (accessRightName == null) {
                matchingRights.add(access);
            }
            else if (accessRightName.endsWith("*")) {
                if (name.startsWith(accessRightName.substring(0, accessRightName.length() - 1))) {
                    matchingRights.add(access);
                }
            }
            else if (name.equals(accessRightName)) {
                matchingRights.add(access);
            }
        }
        return matchingRights;
    }

    /**
     * Returns all access right entries from the provided list that are valid for the entry with the given name. Access rights with an attribute that is not among the provided attributes are
     * skipped.
     *
     * @param accessRights
     *            - access rights to filter
     * @param name
     *            - name of the entry
     * @param attributes
     *            - attributes to match
     * @return filtered access rights
     */
    private List<AccessRight> filterAccessRightsByNameAndAttr(List<AccessRight> accessRights, String name, Set<String> attributes) {
        List<AccessRight> matchingRights = new ArrayList<AccessRight>();
        for (AccessRight access : accessRights) {
            boolean matches = false;
            String accessRightName = access.getName();
            if (accessRightName == null) {
                matches = true;
            }
            else if (accessRightName.endsWith("*")) {
                if (name.startsWith(accessRightName.substring(0, accessRightName.length() - 1))) {
                    matches = true;
                }
            }
            else if (name.equals(accessRightName)) {
                matches = true;
            }
            // The attribute check applies only after a name match, and null attributes match
            // nothing.
            if (matches && attributes != null && attributes.contains(access.getAttribute())) {
                matchingRights.add(access);
            }
        }
        return matchingRights;
    }

    /**
     * Derives each entry's state from two key sets. A key in both sets becomes "-", a key only in
     * unmodifiedRights becomes "D", and a key only in modifiedRights becomes "C". Callers put an
     * unchanged right's key in both sets, a created one only in modifiedRights and a deleted one
     * only in unmodifiedRights. So a queue with one "C" right and one "D" right ends up "-". The
     * maps in data are changed in place, and modifiedRights loses every key that is also in
     * unmodifiedRights. Every key in either set must exist in data.
     */
    private Map<String, Map<JsonMemberKey, String>> updateLcState(Map<String, Map<JsonMemberKey, String>> data, Set<String> unmodifiedRights, Set<String> modifiedRights) {
        for (String key : unmodifiedRights) {
            Map<JsonMemberKey, String> values = data.get(key);
            if (modifiedRights.contains(key)) {
                values.put(Members.state, "-");
                // Removing the key here keeps the second loop from overwriting the "-" with "C".
                modifiedRights.remove(key);
            }
            else {
                values.put(Members.state, "D");
            }
        }
        for (String key : modifiedRights) {
            data.get(key).put(Members.state, "C");
        }
        return data;
    }

    /**
     * Builds the "accessRights" member as a JSON fragment for a MER role. It holds an object for
     * marights, one for TEMPLATEADMIN queues and one for USE rights, in that order. Each object is
     * added only when its source is present.
     */
    private String accessRightsForMer2Json(Map<JsonMemberKey, Object> role) throws IllegalArgumentException {
        LOGGER.entering(CLAZZ, "accessRightsForMer2Json", role);
        StringBuilder jsonBuilder = new StringBuilder("");
        JSONizer.appendName(jsonBuilder, Members.accessRights);
        jsonBuilder.append("[");

        // Each of these sources may be absent; an absent source skips its block.
        List<Map<JsonMemberKey, String>> marights = (List<Map<JsonMemberKey, String>>) role.get(Members.marights);
        List<Map<JsonMemberKey, String>> taqueues = (List<Map<JsonMemberKey, String>>) role.get(Members.taqueues);
        List<Map<JsonMemberKey, String>> mequeues = (List<Map<JsonMemberKey, String>>) role.get(Members.mequeues);
        List<Map<JsonMemberKey, String>> meaddresses = (List<Map<JsonMemberKey, String>>) role.get(Members.meaddresses);

        Map<String, List<Map<JsonMemberKey, String>>> metypes = (Map<String, List<Map<JsonMemberKey, String>>>) role.get(Members.metypes);

        String lcstate;

        if (marights != null) {
            jsonBuilder.append("{");
            JSONizer.appendName(jsonBuilder, Members.types);
            jsonBuilder.append("[");
            for (Map<JsonMemberKey, String> right : marights) {
                jsonBuilder.append(map2Json(right)).append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            jsonBuilder.append(",");
        }

        if (taqueues != null) {
            jsonBuilder.append("{");
            JSONizer.appendName(jsonBuilder, Members.types);
            jsonBuilder.append("[{");
            JSONizer.addString(jsonBuilder, Members.name, "TEMPLATEADMIN");
            jsonBuilder.append(",");
            // The TEMPLATEADMIN type's state is derived from the whole queue list.
            lcstate = getModificationState(taqueues);
            JSONizer.addString(jsonBuilder, Members.state, lcstate);
            JSONizer.closeObject(jsonBuilder);
            JSONizer.closeArray(jsonBuilder);
            jsonBuilder.append(",");
            JSONizer.appendName(jsonBuilder, Members.objects);
            jsonBuilder.append("{");
            JSONizer.appendName(jsonBuilder, Members.queues);
            jsonBuilder.append("[");
            for (Map<JsonMemberKey, String> right : taqueues) {
                jsonBuilder.append(map2Json(right)).append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            jsonBuilder.append(",");
        }

        if (mequeues != null || meaddresses != null || metypes != null) {

            // Missing parts become empty, so the USE block always holds queues, localAddresses and
            // messageTypes arrays, even if some of them are empty.
            if (mequeues == null) {
                mequeues = Collections.emptyList();
            }
            if (meaddresses == null) {
                meaddresses = Collections.emptyList();
            }
            if (metypes == null) {
                metypes = Collections.emptyMap();
            }

            jsonBuilder.append("{");
            JSONizer.appendName(jsonBuilder, Members.types);
            jsonBuilder.append("[{");
            JSONizer.addString(jsonBuilder, Members.name, "USE");
            jsonBuilder.append(",");
            // The USE state is derived from the queues only; addresses and message types do not
            // affect it.
            lcstate = getModificationState(mequeues);
            JSONizer.addString(jsonBuilder, Members.state, lcstate);
            JSONizer.closeObject(jsonBuilder);
            JSONizer.closeArray(jsonBuilder);
            jsonBuilder.append(",");
            JSONizer.appendName(jsonBuilder, Members.objects);
            jsonBuilder.append("{");
            // queues
            JSONizer.appendName(jsonBuilder, Members.queues);
            jsonBuilder.append("[");
            for (Map<JsonMemberKey, String> qdata : mequeues) {
                jsonBuilder.append(map2Json(qdata)).append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            jsonBuilder.append(",");
            // local addresses
            JSONizer.appendName(jsonBuilder, Members.localAddresses);
            jsonBuilder.append("[");
            for (Map<JsonMemberKey, String> laddress : meaddresses) {
                jsonBuilder.append(map2Json(laddress)).append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            jsonBuilder.append(",");
            // message types
            JSONizer.appendName(jsonBuilder, Members.messageTypes);
            jsonBuilder.append("[");
            // Each domain becomes an object with its name and its own types array.
            for (String domain : metypes.keySet()) {
                List<Map<JsonMemberKey, String>> mtypes = metypes.get(domain);
                jsonBuilder.append("{");
                JSONizer.addString(jsonBuilder, Members.domain, domain);
                jsonBuilder.append(",");
                JSONizer.appendName(jsonBuilder, Members.types);
                jsonBuilder.append("[");
                for (Map<JsonMemberKey, String> mtype : mtypes) {
                    jsonBuilder.append(map2Json(mtype)).append(",");
                }
                JSONizer.closeArray(jsonBuilder);
                JSONizer.closeObject(jsonBuilder);
                jsonBuilder.append(",");
            }
            JSONizer.closeArray(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            JSONizer.closeObject(jsonBuilder);
            jsonBuilder.append(",");
        }

        JSONizer.closeArray(jsonBuilder);

        LOGGER.exiting(CLAZZ, "accessRightsForMer2Json", jsonBuilder);
        return jsonBuilder.toString();
    }
}
