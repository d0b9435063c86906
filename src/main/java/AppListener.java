/*
 * Seeds a shared "counter" attribute of zero in the servlet context when the application starts,
 * and when it stops, logs that attribute's final value and removes it. Between the two events,
 * other servlets in the same context, such as LastModified, may update the counter.
 */
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

/**
 * Listens for context starting & stopping.
 **/
public  class AppListener
    extends HttpServlet
    implements ServletContextListener {

    private ServletContext context = null;

    /**
     * When the WAR is deployed.
     */
    public void contextInitialized(ServletContextEvent event) {
        context = event.getServletContext();
        context.setAttribute("counter",new Integer(0));
    }

    /**
     * When the WAR is undeployed.
     */
    public void contextDestroyed(ServletContextEvent event) {
        context = event.getServletContext();
        // String.valueOf yields "null" if the attribute is absent, so logging does not throw.
        String num = String.valueOf(context.getAttribute("counter"));
        context.log(num);
        context.removeAttribute("counter");
    }

}
