/*
 * Ordered list of ItemField entries. A field is added either ready-made through addItem or built
 * from a definition row by fullFromDbRow.
 */
package zr.zrpower.queryengine;

import java.util.ArrayList;
import java.util.List;

import zr.zrpower.common.db.dbColumn;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbType;

// 查询项列表
public class ItemList {

    private List<ItemField> items = new ArrayList<>();

    public int getItemCount() {
        return items.size();
    }

    public ItemField getItemField(int i) {
        return items.get(i);
    }

    public void addItem(ItemField item) {
        items.add(item);
    }

    // 由字段定义行添加一个查询项，列名同属性名；标志列取 1 为真，TYPE 取 dbType 的值
    public void fullFromDbRow(dbRow row) {
        ItemField item = new ItemField();
        item.name = value(row, "NAME");
        item.chineseName = value(row, "CHINESENAME");
        // TYPE text is compared with each dbType code, so "4" gives DATE. Empty or unknown text
        // keeps the default STRING.
        String type = value(row, "TYPE");
        for (dbType t : dbType.values()) {
            if (String.valueOf(t.getValue()).equals(type)) {
                item.type = t;
            }
        }
        item.colWidth = value(row, "COLWIDTH");
        item.qalign = value(row, "QALIGN");
        // Flags compare the trimmed text exactly, so "1" is true and "Y" or "" is false.
        item.code = value(row, "ISCODE").equals("1");
        item.codeTable = value(row, "CODETABLE");
        item.user = value(row, "ISUSER").equals("1");
        item.unit = value(row, "ISUNIT").equals("1");
        String codeInput = value(row, "CODEINPUT");
        // Empty gives 0. Non-numeric text throws NumberFormatException before the item is added.
        item.codeInput = codeInput.length() > 0 ? Integer.parseInt(codeInput) : 0;
        items.add(item);
    }

    /**
     * A missing column or a null value reads as "". Any other value is trimmed.
     */
    private static String value(dbRow row, String name) {
        dbColumn c = row.Column(name);
        return c == null || c.getString() == null ? "" : c.getString().trim();
    }
}
