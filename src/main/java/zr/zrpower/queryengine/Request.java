/*
 * Wraps an HttpServletRequest and reads named parameters as text.
 */
package zr.zrpower.queryengine;

import javax.servlet.http.HttpServletRequest;

// 页面请求参数
public class Request {

    private HttpServletRequest request;

    public Request(HttpServletRequest request) {
        this.request = request;
    }

    // 没有该参数时返回空串
    public String getItem(String name) {
        String value = request.getParameter(name);
        return value == null ? "" : value;
    }
}
