/*
 * Checks FilterUtil's conversion of JSON request text into a Filter, and of a filter list back
 * into JSON. Valid fields become enums, lists and date ranges. An unknown operator, a bad date or
 * an unknown status word leaves a null or drops the value, and the parse does not throw.
 */
package com.ibm.dnf.rma.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.FilterCriteriaIf;
import com.ibm.dnf.rma.common.QueryProps;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class FilterUtilTest {

	/**
	 * DatabaseHandlerTest also builds its filters through this helper.
	 */
	static Filter filter(String json) {
		return FilterUtil.requestToFilter(json);
	}

	@Test
	void jsonTextBecomesFilterAndListBecomesJson() {
		String json = "{\"name\":\"Mine\",\"isDefault\":true,\"op\":\"or\",\"criteria\":{\"ou\":[\"OU1\",\"OU2\"],"
			+ "\"corBic\":\"COR*\",\"authType\":\"toRcv\",\"authStatus\":[\"Enabled\",\"PendDel\"],"
			+ "\"queryStatus\":[1,\"2\"],\"valStart\":{\"op\":\"SetTo\",\"date\":\"2011-05-01\"}}}";
		Filter f = filter(json);
		assertEquals("Mine", f.getName());
		assertTrue(f.isDefault());
		assertEquals(Filter.Operator.OR, f.getOperator());
		// The raw request text is kept on the filter unchanged.
		assertEquals(json, f.getRawData());
		FilterCriteriaIf c = f.getCriteria();
		assertEquals(List.of("OU1", "OU2"), c.getOu());
		assertEquals(List.of("COR*"), c.getCorrespondentBic());
		assertEquals(Authorisation.Type.TO_RCV, c.getType());
		assertEquals(EnumSet.of(AuthorisationProps.Status.ENABLED, AuthorisationProps.Status.PENDING_DELETION),
			c.getAuthorisationStatus());
		// Query statuses accept either a number or a numeric string, and here 1 and "2" map to
		// ANSWERED and PROCESSED.
		assertEquals(EnumSet.of(QueryProps.Status.ANSWERED, QueryProps.Status.PROCESSED), c.getQueryStatus());
		// SetTo a single date gives a range covering that whole day: end minus start is 86399999
		// ms, one millisecond short of 24 hours.
		assertEquals(86399999L, c.getValidityStart().getEnd().getTime() - c.getValidityStart().getStart().getTime());

		f.setId("12");
		// The list JSON carries only the id, name and default flag, and the flag is written as a
		// string.
		assertEquals("[{\"rmfsId\":\"12\",\"name\":\"Mine\",\"isDefault\":\"true\"}]", FilterUtil.filterListToJson(List.of(f)));
	}

	@Test
	void badDateOperatorOrStatusIsRefused() {
		FilterCriteriaIf c = filter("{\"op\":\"xor\",\"criteria\":{\"valStart\":{\"op\":\"SetTo\",\"date\":\"1st May\"},"
			+ "\"valEnd\":{\"op\":\"Around\",\"date\":\"2011-05-01\"},\"answerStatus\":[\"one\",\"1\"],"
			+ "\"issuedDate\":{\"op\":\"WithinLast\",\"days\":\"7\"}}}").getCriteria();
		// The non-ISO date under SetTo, the unknown operator Around, and the WithinLast criterion
		// given here each leave their date criterion null.
		assertNull(c.getValidityStart());
		assertNull(c.getValidityEnd());
		assertNull(c.getIssuedDate());
		// The word "one" is dropped while "1" still maps to READ, so one bad entry does not
		// discard the rest of the list.
		assertEquals(EnumSet.of(com.ibm.dnf.rma.common.AnswerProps.Status.READ), c.getAnswerStatus());
		assertNull(filter("{\"op\":\"xor\"}").getOperator());
		// An unknown top-level op gives a null operator, and text that is not JSON gives no
		// criteria.
		assertNull(filter("not json").getCriteria());
	}
}
