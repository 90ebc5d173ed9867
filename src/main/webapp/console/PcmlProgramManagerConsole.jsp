<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.net.URLEncoder,com.seldabex.common.as400.AS400Helper,com.seldabex.common.as400.pcml.PcmlProgramManager" %>
<html>
<head><title>PCML programs</title></head>
<body>
<h1>PCML programs</h1>
<%
  PcmlProgramManager pm = AS400Helper.getProgramManager(application);
  if (pm == null) {
%>
<p>No PCML program manager is configured.</p>
<%
  } else {
    List names = Collections.list(pm.programNames());
    Collections.sort(names);
%>
<ul>
<% for (Iterator i = names.iterator(); i.hasNext(); ) { String name = (String) i.next(); %>
  <li><a href="<%= request.getContextPath() %>/servlet/pcml/details?programName=<%= URLEncoder.encode(name, "UTF-8") %>"><%= name %></a></li>
<% } %>
</ul>
<% } %>
</body>
</html>
