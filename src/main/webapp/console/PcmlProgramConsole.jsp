<%@ page contentType="text/html; charset=UTF-8" import="com.seldabex.common.as400.AS400Helper,com.seldabex.common.as400.pcml.PcmlProgram,com.seldabex.common.as400.pcml.PcmlProgramManager" %>
<%
  String name = request.getParameter("programName");
  String shown = String.valueOf(name).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  PcmlProgramManager pm = AS400Helper.getProgramManager(application);
  PcmlProgram program = (pm != null && name != null && pm.exist(name)) ? (PcmlProgram) pm.createProgram(name) : null;
%>
<html>
<head><title>PCML program <%= shown %></title></head>
<body>
<h1>PCML program <%= shown %></h1>
<% if (program == null) { %>
<p>Program <%= shown %> is not found.</p>
<% } else { %>
<table>
  <tr><th>Class</th><td><%= program.getClass().getName() %></td></tr>
  <tr><th>PCML file</th><td><%= program.getFileName() %></td></tr>
  <tr><th>Program</th><td><%= program.getProgram() %></td></tr>
</table>
<% } %>
<p><a href="<%= request.getContextPath() %>/servlet/pcml">All programs</a></p>
</body>
</html>
