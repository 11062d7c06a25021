package com.ibm.dnp.jab.common;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Gives the configuration of a component: records of configuration objects, each under the key
 * <code>OU:CT:CO</code> (organizational unit, configuration type and configuration object), and the
 * common properties of the instance.
 */
public interface ConfigurationHandlerIf {

	/**
	 * @param filters the records wanted: a record is given when it matches one of the maps, that is
	 *        when it holds each key of the map with the map's value (a null value: any value). The
	 *        keys <code>DNPJ.INT.OU</code>, <code>DNPJ.INT.CT</code> and <code>DNPJ.INT.CO</code>
	 *        stand for the parts of the record's key.
	 * @return the records, by <code>OU:CT:CO</code>
	 * @throws ConfigurationException if the configuration can't be read
	 */
	Map<String, Map<String, String>> getConfiguration(List<Map<String, String>> filters) throws ConfigurationException;

	/** @return the time the configuration was last changed, null if not known */
	Date getLastUpdate();

	/**
	 * @return the common properties of the instance (such as <code>Instance</code>,
	 *         <code>Service</code>, <code>QueueManager</code>)
	 * @throws ConfigurationException if the configuration can't be read
	 */
	Map<String, String> getCommonProperties() throws ConfigurationException;
}
