/*
 * Starts an embedded Tomcat serving src/main/webapp at the root context, requests /LastModified
 * several times and checks each status code and counter text. Conditional requests reuse the first
 * Last-Modified value, and stopping the server must log the final count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

public class LastModifiedTest
{
    private final Tomcat tomcat = new Tomcat();
    private long lastModified;

    private String get(String query, long since) throws Exception
    {
        // Port 0 in the setup lets the OS pick a free port, so the real one is read from the
        // connector here.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:"
            + tomcat.getConnector().getLocalPort() + "/LastModified" + query)
            .openConnection();
        c.setIfModifiedSince(since);
        // Gives 0 when the response has no Last-Modified header.
        lastModified = c.getLastModified();
        // A 304 has no body, so the scan finds nothing and the result is "304 null"; a first page
        // gives "200 counter:1".
        return c.getResponseCode() + " " + new Scanner(c.getInputStream())
            .findWithinHorizon("counter:\\d+", 0);
    }

    @Test
    public void countsPagesAnswers304ReloadsAndLogsCountAtUndeploy()
            throws Exception
    {
        final List<String> log = new ArrayList<String>();
        // Listens on the root logger so the messages logged when the app is undeployed can be
        // checked.
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord record) { log.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        tomcat.setBaseDir("target/tomcat");
        tomcat.setPort(0);
        tomcat.setAddDefaultWebXmlToWebapp(false);
        tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
        tomcat.start();

        assertEquals("200 counter:1", get("", 0));
        long since = lastModified;
        assertEquals("200 counter:2", get("", 0));
        assertEquals("304 null", get("", since));
        // HTTP dates have one-second resolution, so the wait lets a later Last-Modified differ
        // from since.
        Thread.sleep(1100);
        assertEquals("200 counter:3", get("?reload=yes", 0));
        assertEquals("304 null", get("", since));
        assertEquals("200 counter:4", get("?reload=true", 0));
        assertEquals("200 counter:5", get("", since));
        tomcat.stop();
        assertTrue(log.contains("5"));
    }
}
