/*
 * Definition of one query field. Its fields are package-private so that ItemList.fullFromDbRow can
 * fill them directly. Only some fields have setters, so the Chinese name, type, code flag and code
 * table can be set only from inside the package.
 */
package zr.zrpower.queryengine;

import zr.zrpower.common.db.dbType;

// 查询项：一个字段的定义（名称、中文名、类型、列宽、对齐、代码表与转换标志）
public class ItemField {

    String name = "";
    String chineseName = "";
    /**
     * Stays STRING unless ItemList finds a matching dbType code.
     */
    dbType type = dbType.STRING;
    String colWidth = "";
    String qalign = "";
    /**
     * The three flags start false, and ItemList sets each one true only for the text "1".
     */
    boolean code;
    String codeTable = "";
    boolean user;
    boolean unit;
    /**
     * Stays 0 when the source row has no CODEINPUT value.
     */
    int codeInput;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChineseName() {
        return chineseName;
    }

    public dbType getType() {
        return type;
    }

    public String getColWidth() {
        return colWidth;
    }

    public void setColWidth(String colWidth) {
        this.colWidth = colWidth;
    }

    public String getQALIGN() {
        return qalign;
    }

    public void setQALIGN(String qalign) {
        this.qalign = qalign;
    }

    public boolean isCode() {
        return code;
    }

    public String getCodeTable() {
        return codeTable;
    }

    public boolean isUser() {
        return user;
    }

    public boolean isUnit() {
        return unit;
    }

    public int getCodeInput() {
        return codeInput;
    }
}
