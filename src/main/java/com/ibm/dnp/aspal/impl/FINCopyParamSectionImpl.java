package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspFINCopyParamSection;

import org.w3c.dom.NodeList;

/**
 * FIN-Copy parameter section: the element <code>RMABypass</code> tells
 * whether the service bypasses the RMA check.
 */
public class FINCopyParamSectionImpl extends AspSectionImpl implements AspFINCopyParamSection
{
	private final boolean rma_bypass;

	public FINCopyParamSectionImpl(final SectionStub stub)
	{
		super(stub);
		// The element is optional. If it is absent, or its text is anything but "true" in any
		// case, the service does not bypass the RMA check.
		boolean _rma_bypass = false;
		NodeList nlst;

		nlst= stub.getRoot().getElementsByTagName("RMABypass");
		if(nlst.getLength() > 0) {
			_rma_bypass =
				Boolean.parseBoolean(nlst.item(0).getTextContent().trim());
		}

		rma_bypass = _rma_bypass;
	}

	//-- public interface ----

	/** @see AspFINCopyParamSection#isRMABypass() */
	public final boolean isRMABypass()
	{
		return rma_bypass;
	}

}

/* end of file */
