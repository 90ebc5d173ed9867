/*
 * Starts the web application of src/main/webapp in an embedded Jetty on a free local port and
 * checks three of its servlets over HTTP: the startup page that lists the context's entries, the
 * PCML console with its redirect to a JSP, and the SOAP RPC router. start must run before any
 * test, because every request URL is built from base. Host.start runs first, so the IBM i host is
 * already listening when the web application starts. Requests go through open, which turns off
 * redirect following, and through get, which also demands a 200 status and reads the body as
 * UTF-8.
 */
package com.seldabex.common;

import static org.junit.Assert.*;

import com.seldabex.common.as400.Host;
import com.seldabex.common.helper.DateTimeHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import org.apache.soap.Constants;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.server.ServiceManagerClient;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web application of src/main/webapp, started from its own web.xml in an embedded Jetty. */
public class WebAppTest {
    static Server server;
    /**
     * Holds the scheme, host, chosen port and the /app context path; every request path is
     * appended to it.
     */
    static String base;

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        // Port 0 lets the system pick a free port, and start reads the real one back from the
        // first connector to build base.
        server = new Server(new InetSocketAddress("localhost", 0));
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/app");
        // Gives the web application JSP support, which the console test needs for its
        // PcmlProgramConsole.jsp requests.
        webapp.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
        server.setHandler(webapp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static HttpURLConnection open(String path, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        // Redirects are not followed, so a test can see the 302 status and its Location header
        // itself, as the details request does.
        c.setInstanceFollowRedirects(false);
        return c;
    }

    static String get(String path, String method) throws Exception {
        HttpURLConnection c = open(path, method);
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void startPageListsTheApplicationContext() throws Exception {
        // The startup page must give the same listing for both GET and POST.
        for (String method : new String[] {"GET", "POST"}) {
            String page = get("/servlet/startup", method);
            // Each expected line pairs an entry name with a class name in square brackets.
            assertTrue(page.contains("system.configuration=[com.seldabex.common.configuration.XmlConfiguration]"));
            assertTrue(page.contains("com.seldabex.common.context.PropertiesManager=[com.seldabex.common.context.PropertiesManager]"));
            assertTrue(page.contains("application.as400.connections=[com.seldabex.common.as400.AS400InterfaceManager]"));
            assertTrue(page.contains("application.as400.pcmls=[com.seldabex.common.as400.pcml.PcmlProgramManager]"));
        }
    }

    @Test
    public void consoleListsProgramsAndShowsDetails() throws Exception {
        assertTrue(get("/servlet/pcml", "GET").contains("<a href=\"/app/servlet/pcml/details?programName=orders\">orders</a>"));

        HttpURLConnection details = open("/servlet/pcml/details?programName=orders", "GET");
        // The details servlet does not render the page itself; it redirects to the JSP console,
        // keeping the programName query.
        assertEquals(302, details.getResponseCode());
        assertTrue(details.getHeaderField("Location").endsWith("/app/console/PcmlProgramConsole.jsp?programName=orders"));

        String page = get("/console/PcmlProgramConsole.jsp?programName=orders", "GET");
        assertTrue(page.contains("<td>com.seldabex.common.as400.pcml.generic.PcmlRequest</td>"));
        assertTrue(page.contains("<td>orders.orders</td>"));
        assertTrue(page.contains("<td>ORDERS</td>"));
        // %3C is the URL encoding of '<', so the page must show the unknown name HTML-escaped as
        // &lt;nope.
        assertTrue(get("/console/PcmlProgramConsole.jsp?programName=%3Cnope", "GET").contains("Program &lt;nope is not found."));
    }

    @Test
    public void soapServicesAreListedAndCalled() throws Exception {
        URL router = new URL(base + "/servlet/rpcrouter");
        ServiceManagerClient manager = new ServiceManagerClient(router);
        // The router lists exactly one service, urn:dates, and its provider class is
        // DateTimeHelper.
        assertEquals(Arrays.asList("urn:dates"), Arrays.asList(manager.list()));
        assertEquals("com.seldabex.common.helper.DateTimeHelper", manager.query("urn:dates").getProviderClass());

        Call call = new Call();
        call.setTargetObjectURI("urn:dates");
        call.setMethodName("getUTCDate");
        call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
        Vector params = new Vector();
        // The date is sent as a SOAP-encoded string parameter named date, and the expected answer
        // is what DateTimeHelper.getUTCDate returns for the same input when called directly.
        params.add(new Parameter("date", String.class, "2024-02-29", null));
        call.setParams(params);
        Response response = call.invoke(router, "");
        assertFalse(response.generatedFault());
        assertEquals(DateTimeHelper.getUTCDate("2024-02-29"), response.getReturnValue().getValue());
    }
}
