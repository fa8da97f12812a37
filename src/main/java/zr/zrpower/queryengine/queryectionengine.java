/*
 * Answers GET and POST alike as a test endpoint for the query engine. Each request sets GBK
 * encoding and builds a QueryControl. It reads the session's userinfo attribute, prints a fixed
 * message, and logs every parameter through PrintRequest before writing an empty body. The log
 * that PrintRequest uses is set up in init, so requests rely on init having run first.
 */
package zr.zrpower.queryengine;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zr.zrpower.common.util.Log;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.service.QueryControl;

public class queryectionengine extends HttpServlet {

    Log log;

    public queryectionengine() {
        super();
    }

    @Override
    public void init() throws ServletException {

        // The log is built in init and not in the constructor, so it is ready once the container
        // has initialised the servlet.
        log = new Log();
        log.SetLogFile("queryectionengine.log");
        log.SetLogForClass("queryectionengine");
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html; charset=GBK");
        // The encoding is set before any parameter is read, so the values that PrintRequest logs
        // are decoded as GBK.
        request.setCharacterEncoding("GBK");

        try {
            new QueryControl();
            HttpSession session = request.getSession(true);
            SessionUser userInfo = (SessionUser) (session.getAttribute("userinfo"));
            response.getWriter().print("<p>测试:调用成功！</p>");
            this.PrintRequest(request);
            String html = "";

            response.getWriter().print(html);
        } catch (Exception ex) {
            // An exception from any step in the try block is written into the page as its toString
            // text and does not reach the container.
            response.getWriter().print("<p>查询引擎发生异常！</p><p>详细错误信息:</p><p>" + ex.toString() + "</p>");
        }

    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // POST takes the same path as GET.
        doGet(request, response);
    }

    @Override
    public void destroy() {
    }

    // Writes every request parameter name and its first value to the log.
    private void PrintRequest(HttpServletRequest Request) {
        try {
            Enumeration enu = Request.getParameterNames();
            while (enu.hasMoreElements()) {
                String name = (String) enu.nextElement();
                String[] values = Request.getParameterValues(name);

                log.WriteLog("name=" + name + "  value=" + values[0]);
                if (values.length > 0) {
                    log.WriteLog("name=" + name + "添加");
                }
            }
        } catch (Exception ex) {
            // A failure while reading parameters goes only to the error log and does not stop
            // doGet from finishing its response.
            log.WriteErrorLog(ex.toString());
        }
    }
}
