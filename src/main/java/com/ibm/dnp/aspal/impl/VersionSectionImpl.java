/*
 * Gives lazy, cached access to the PublicationDateTime of a version section. The raw text is
 * looked up in the stub's XML on first request, and the Date is parsed from that text on first
 * request. getPublicationDateTime relies on getPublicationDateTimeString to fill the text before
 * parsing.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspPeriodFactory;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspVersionInfoSection;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.NodeList;

public class VersionSectionImpl extends AspSectionImpl implements AspVersionInfoSection
{
	private static final String ELEM_PUBDATTIME = "PublicationDateTime";

	//-- instance member ----

	/**
	 * text between the tags
	 * @see #ELEM_PUBDATTIME
	*/
	private String sPublDateTime = null;

	private Date publDateTime = null;

	public VersionSectionImpl(final SectionStub stub)
	{
		super(stub);
	}

	//-- public interface ----

	/**
	 * Return publication date/time of the section.<br>
	 * Calls {@link #getPublicationDateTimeString()}
	 * @see AspVersionInfoSection#getPublicationDateTime()
	 */
	public Date getPublicationDateTime()
	{
		if (publDateTime == null)
		{
			if (sPublDateTime == null)
			{
				// Called only to fill sPublDateTime, and it throws if the element is missing.
				getPublicationDateTimeString();
			}
			try {
				publDateTime =
					AspPeriodFactory.DEFAULT.newDateTime(sPublDateTime);
			} catch (RuntimeException e) {
				// Only a runtime exception caused by ParseException is rethrown, carrying the text
				// and the parser's error offset. Any other one is dropped here, so null is
				// returned and the next call parses again.
				if (e.getCause() instanceof ParseException)
					throw new AspRuntimeException(AspalMessages.MALFORMED_ACTIVATION_DATETIME_2,
							new Object[]{sPublDateTime,
							Integer.valueOf(
									((ParseException)e.getCause()).getErrorOffset())},
							e.getCause());
			}
		}
		return publDateTime;
	}

	/** @see AspVersionInfoSection#getPublicationDateTimeString() */
	public String getPublicationDateTimeString()
	{
		if (sPublDateTime == null)
		{
			final NodeList nodes = section_stub.getRoot().getElementsByTagName(ELEM_PUBDATTIME);
			if (nodes.getLength() == 0) {
				throw new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
						new Object[]{section_stub.getRoot().getNodeName(), ELEM_PUBDATTIME});
			}
			// The text is stored untrimmed, so surrounding whitespace is passed on to the date
			// parser.
			sPublDateTime = nodes.item(0).getTextContent();
		}
		return sPublDateTime;
	}

}

/* end of file */
