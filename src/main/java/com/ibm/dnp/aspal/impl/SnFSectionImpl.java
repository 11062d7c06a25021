/*
 * Reads one boolean from a section's XML subtree: the trimmed text of the first SnFFeatureUsed
 * element, later returned by isSnFFeatureUsed.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspSnFParamSection;

import org.w3c.dom.NodeList;

public class SnFSectionImpl extends AspSectionImpl implements AspSnFParamSection
{
	private boolean feature_used;

	public SnFSectionImpl(final SectionStub stub)
	{
		super(stub);
		boolean _feature_used = false;
		NodeList nlst;

		nlst= stub.getRoot().getElementsByTagName("SnFFeatureUsed");
		// An absent element is not an error, and the flag then stays false, as it does for any
		// text other than "true".
		if(nlst.getLength() > 0) {
			_feature_used =
				Boolean.parseBoolean(nlst.item(0).getTextContent().trim());
		}

		feature_used = _feature_used;
	}

	//-- public interface ----

	/** @see AspSnFParamSection#isSnFFeatureUsed() */
	public final boolean isSnFFeatureUsed()
	{
		return feature_used;
	}

}

/* end of file */
