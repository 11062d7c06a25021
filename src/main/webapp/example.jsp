<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:dnp:weblib" prefix="w" %>
<%-- Example of the weblib tags: the product name and a JNDI value, each put into a scoped variable. --%>
<w:productName var="product" scope="page"/>
<w:jndiLookup jndi="java:comp/env/poshEncoding" var="encoding" scope="request" cache="false"/>
<html>
<head><title>weblib tags</title></head>
<body>
<p>Product: <span id="product">${product}</span></p>
<p>Descriptor encoding: <span id="encoding">${requestScope.encoding}</span></p>
</body>
</html>
