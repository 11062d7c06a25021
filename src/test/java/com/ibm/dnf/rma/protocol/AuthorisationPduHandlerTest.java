/*
 * Parses small authorisation documents through AuthorisationPduHandler on a namespace-aware SAX
 * reader and checks the PDU it builds: the validity bounds as millisecond times, and the
 * permissions block kept as markup text. That text is then given to RMADataUtil.getPermissionList,
 * so these tests also fix the exact string form that parser receives.
 */
package com.ibm.dnf.rma.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.dnf.rma.common.Permission;
import com.ibm.dnf.rma.common.RMADataUtil;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class AuthorisationPduHandlerTest {

	@Test
	void authorisationMessageGivesValidityAndPermissions() throws Exception {
		String xml = "<Doc:Document xmlns:Doc=\"urn:rma\"><Doc:Authstn><Doc:Vldty><Doc:VldtyPrd>"
			+ "<Doc:FrDt>2011-05-01</Doc:FrDt><Doc:ToDt>2012-04-30</Doc:ToDt></Doc:VldtyPrd></Doc:Vldty>\n"
			+ "  <Doc:Permssn>\n    <Doc:RqstTp>fin 202</Doc:RqstTp>\n    <Doc:RqstTp>pacs.008</Doc:RqstTp>\n  </Doc:Permssn>"
			+ "</Doc:Authstn></Doc:Document>";
		// The input has newlines and indentation around the request types, but the expected string
		// below has none, so the captured permissions markup must not keep whitespace between
		// elements.
		AuthorisationPdu pdu = parse(xml);
		assertEquals(1304208000000L, pdu.getValidityStart().getTime());
		assertEquals(1335744000000L, pdu.getValidityEnd().getTime());
		assertEquals("<Doc:Permssn><Doc:RqstTp>fin 202</Doc:RqstTp><Doc:RqstTp>pacs.008</Doc:RqstTp></Doc:Permssn>",
			pdu.getPermissions());
		// The captured string is parsed a second time here, and the two RqstTp elements give two
		// permissions in document order.
		List<Permission> perms = RMADataUtil.getPermissionList(pdu.getPermissions());
		assertEquals(2, perms.size());
		assertEquals("fin 202", perms.get(0).getRequestType());
		assertEquals('R', perms.get(0).getType().getId());
	}

	@Test
	void anAttributeValueIsKeptEscapedInThePermissions() throws Exception {
		String xml = "<Doc:Document xmlns:Doc=\"urn:rma\"><Doc:Authstn><Doc:Permssn>"
			+ "<Doc:RqstTp Nm=\"R&amp;D\">fin 202</Doc:RqstTp></Doc:Permssn></Doc:Authstn></Doc:Document>";
		// The SAX parser hands the handler the unescaped attribute text R&D, so the expected
		// string shows that the handler escapes it again as &amp; and the stored permissions stay
		// well-formed XML.
		assertEquals("<Doc:Permssn><Doc:RqstTp Nm=\"R&amp;D\">fin 202</Doc:RqstTp></Doc:Permssn>", parse(xml).getPermissions());
	}

	/**
	 * Builds a new reader on each call and registers the handler as its content handler, giving it
	 * the same reader too; getPdu is read only after parse returns.
	 */
	private static AuthorisationPdu parse(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness has to be set before newSAXParser, because the factory applies it
		// only to parsers created afterwards; the Doc: names resolve through the urn:rma binding.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		AuthorisationPduHandler handler = new AuthorisationPduHandler(reader);
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		return handler.getPdu();
	}
}
