package com.ibm.dnp.jab.common;

import java.util.List;
import java.util.Map;

import com.ibm.dnp.nlsutil.LocException;

/**
 * Decides whether a user may access resources.
 */
public interface AccessControlHandlerIf {

	/**
	 * @param userId the user
	 * @param ou the organizational unit of the resources
	 * @param resources the resources, each a map with the configuration type
	 *        (<code>DNPJ.INT.CT</code>), the configuration object (<code>DNPJ.INT.CO</code>) and the
	 *        access wanted as a key without value
	 * @return true if the user may access every resource
	 * @throws LocException if the access rights can't be determined
	 */
	boolean isPermitted(String userId, String ou, List<Map<String, String>> resources) throws LocException;
}
