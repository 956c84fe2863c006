<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/devkit.tld" prefix="devkit" %>
<% String client = request.getParameter("client"); %>
<html>
<head><title>Select a device</title></head>
<body>
<% if (client == null) { %>
<p>Name a status client: DeviceSelect.jsp?client=address</p>
<% } else { %>
<h1>Devices of <%= client %></h1>
<devkit:deviceEnum id="devices" client="<%= client %>" minDevices="1" filter="${param.filter}">
<devkit:enumMinimum client="<%= client %>" minDevices="2"><p>Choose one of these devices:</p></devkit:enumMinimum>
<ul>
<devkit:deviceEnumLoop client="<%= client %>" loopID="address">
<% String address = (String)pageContext.getAttribute("address"); %>
<devkit:device id="dev" deviceName="<%= address %>">
<li><a href="Device.jsp?address=<%= address %>"><%= address %></a>: <devkit:element container="dev" elemName="Model"/></li>
</devkit:device>
</devkit:deviceEnumLoop>
</ul>
</devkit:deviceEnum>
<% } %>
</body>
</html>
