/*
 * Reads a signing section from the XML subtree of a SectionStub. The first SignFormat element's
 * trimmed text becomes the format, and the first MandatorySigning element's trimmed text becomes a
 * boolean flag. Both values are fixed in the constructor, and the getters only return them.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspSigningSection;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.logging.Logger;

import org.w3c.dom.NodeList;

public class SigningSectionImpl extends AspSectionImpl implements AspSigningSection
{
	private static final String CLS = SigningSectionImpl.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLS);
	//-- instance member ----
	// all as sent in <SignFormat> element (except whitespace trimming)
	private String signing_format;
	private boolean signing_mandatory;

	public SigningSectionImpl(final SectionStub stub)
	{
		super(stub);

		NodeList nlst;

		nlst= stub.getRoot().getElementsByTagName("SignFormat");
		// getElementsByTagName searches all descendants, not only direct children. A missing
		// element is logged and thrown as AspRuntimeException, so construction fails.
		if (nlst.getLength() < 1) {
			AspRuntimeException e = new AspRuntimeException(
					AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
					new Object[]{stub.getName(), "SignFormat"});
			LogUtil.log(LOGGER, CLS, "<constructor>", e);
			throw e;
		}
		signing_format = nlst.item(0).getTextContent().trim();

		nlst= stub.getRoot().getElementsByTagName("MandatorySigning");
		if (nlst.getLength() < 1) {
			AspRuntimeException e = new AspRuntimeException(
					AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
					new Object[]{stub.getName(), "MandatorySigning"});
			LogUtil.log(LOGGER, CLS, "<constructor>", e);
			throw e;
		}
		// Boolean.parseBoolean gives true only for "true" in any letter case, so text such as
		// "yes" or "1" gives false.
		signing_mandatory =
				Boolean.parseBoolean(nlst.item(0).getTextContent().trim());
	}

	//-- public interface ----

	/** @see AspSigningSection#getSignFormat() */
	@Override
	public final String getSignFormat()
	{
		return signing_format;
	}

	/** @see AspSigningSection#isMandatorySigning() */
	@Override
	public final boolean isMandatorySigning()
	{
		return signing_mandatory;
	}

}

/* end of file */
