/*
 * Renders a query item as one text input whose name and id are both the field's name, carrying the
 * caller's value escaped for an HTML attribute.
 */
package zr.zrpower.queryengine.html;

import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.ItemField;

// 查询项的表单输入控件
public class CreateControl {

    private ItemField field;
    private String value;

    public CreateControl(ItemField field, SessionUser user, String value) {
        this.field = field;
        this.value = value;
    }

    public String GetOutPutHTML() {
        return "<input type=\"text\" name=\"" + field.getName() + "\" id=\"" + field.getName() + "\" value=\"" + escape(value) + "\">";
    }

    // 请求中的取值按属性文本转义
    private static String escape(String s) {
        // The ampersand is replaced first so that the entities added afterwards are not escaped a
        // second time; a null value passes through String.valueOf and becomes the text null.
        return String.valueOf(s).replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }
}
