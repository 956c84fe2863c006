<%@ page contentType="text/html; charset=UTF-8" import="com.hp.webapp.tablerock.devkit.*" %>
<%@ taglib uri="/WEB-INF/devkit.tld" prefix="devkit" %>
<% String address = request.getParameter("address"); %>
<html>
<head><title>Device <%= address %></title></head>
<body>
<devkit:device id="dev" deviceName="<%= address %>">
<h1><devkit:element container="dev" elemName="Model"/> at <%= address %></h1>
<p>Product files: <devkit:element container="dev" elemName="baseProductURI"/></p>
<devkit:containerLoop container="dev" loopID="name">
<% String name = (String)pageContext.getAttribute("name");
   Object elem = ((IwebAppContainer)pageContext.getAttribute("dev")).getElement(name);
   // a friendly-name map shows the names that <baseProductURI>/<its name>.xml lists
   if (elem instanceof MapAttribute) ((MapAttribute)elem).update(Attribute.updateComplete, name + ".xml");
   if (elem instanceof Attribute) { %>
<h2><%= name %></h2>
<table>
<devkit:attribute id="attr" device="dev" name="<%= name %>">
<devkit:containerLoop container="attr" loopID="elem">
<tr><td><%= pageContext.getAttribute("elem") %></td><td><devkit:element container="attr" elemName='<%= (String)pageContext.getAttribute("elem") %>'/></td></tr>
</devkit:containerLoop>
</devkit:attribute>
</table>
<% } %>
</devkit:containerLoop>
</devkit:device>
</body>
</html>
