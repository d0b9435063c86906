/*
 * Serves an HTML page that counts requests through a "counter" attribute in the servlet context
 * and shows the current time. A "timestamp" attribute in the same context sets the servlet's
 * last-modified value for conditional GETs. init seeds both attributes, which doGet expects to
 * find. A request with reload=true replaces the timestamp and changes later getLastModified
 * results.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>A test servlet to provide caching of a "last modified" date.
 * When the "reload" parameter is asserted, a new date will be
 * created.</p>
 */

public class LastModified extends HttpServlet
{
    public long getLastModified(HttpServletRequest req)
    {
        Date timestamp = (Date) getServletContext().
                getAttribute("timestamp");
        // Returning -1 tells HttpServlet the time is unknown, so every GET reaches doGet.
        return (timestamp == null) ? -1 : timestamp.getTime();
    }

    public void init()
    {
        ServletContext sc = getServletContext();
        
        sc.setAttribute("timestamp", new Date());
        // This resets any counter value that AppListener or earlier requests left in the context.
        sc.setAttribute("counter", new Integer(0));
    }

    public void doGet(HttpServletRequest req,
                      HttpServletResponse res)
            throws ServletException, IOException
    {
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();

        out.println("<HTML>");
        out.println("<HEAD><TITLE>Cache Test</TITLE></HEAD>");
        out.println("<BODY>");
        ServletContext sc = this.getServletContext();

        String reload = req.getParameter("reload");
        // Only the exact, case-sensitive value "true" renews the timestamp.
        if ((reload != null) && reload.equals("true"))
            sc.setAttribute("timestamp", new Date());
        
        // If the attribute is missing, the cast yields null and intValue throws; a stored 4
        // becomes 5, which is stored back and shown.
        int counter = ((Integer)
            sc.getAttribute("counter")).intValue() + 1;
        sc.setAttribute("counter", new Integer(counter));

        // The date shown is the request time, not the cached timestamp.
        out.println("<P><b>counter:" + counter + "  </b>date:"
            +  new Date() + "</b>");
        out.println("</BODY>");
        out.println("</HTML>");
    }
}
