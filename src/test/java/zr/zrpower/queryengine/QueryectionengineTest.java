/*
 * Runs the servlet end to end over real HTTP. One GET and one POST must each get status 200 and
 * the same paragraph, and every parameter sent must afterwards appear in queryectionengine.log.
 * Each value carries a System.nanoTime stamp, so lines left in the log by earlier runs cannot
 * satisfy the checks. The server is started once for the class and stopped after all tests.
 */
package zr.zrpower.queryengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// The servlet as web.xml maps it, served from src/main/webapp by an embedded Jetty.
public class QueryectionengineTest {

    private static Server server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the operating system pick a free port; call reads the bound port back from
        // the first connector.
        server = new Server(0);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Parent-first class loading makes the webapp resolve classes from the test classpath
        // before its own.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static String call(String method, String query) throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // Only GET puts the parameters into the URL; for POST the same text is sent as the request
        // body below.
        String url = "http://localhost:" + port + "/queryectionengine" + (method.equals("GET") ? "?" + query : "");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(query.getBytes(StandardCharsets.US_ASCII));
            }
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        // The body is decoded as GBK, so the Chinese paragraph compares equal only when the
        // servlet wrote those bytes in that charset.
        return new String(c.getInputStream().readAllBytes(), Charset.forName("GBK"));
    }

    @Test
    public void getAndPostAnswerTheTestPageAndLogEachParameter() throws Exception {
        String stamp = String.valueOf(System.nanoTime());
        assertEquals("<p>测试:调用成功！</p>", call("GET", "city=hz" + stamp + "&unit=3301" + stamp));
        assertEquals("<p>测试:调用成功！</p>", call("POST", "page=2" + stamp + "&size=20" + stamp));
        // Both the log and src/main/webapp are relative paths, so the test must run with the
        // project root as the working directory.
        String log = new String(Files.readAllBytes(Paths.get("queryectionengine.log")), StandardCharsets.UTF_8);
        // Each logged line separates name and value with two spaces.
        assertTrue(log.contains("name=city  value=hz" + stamp));
        assertTrue(log.contains("name=unit  value=3301" + stamp));
        assertTrue(log.contains("name=page  value=2" + stamp));
        assertTrue(log.contains("name=size  value=20" + stamp));
    }
}
