/*
 * Ordered rows of one query result, filled only inside the package by dbEngine.QuerySQL.
 */
package zr.zrpower.common.db;

import java.util.ArrayList;
import java.util.List;

// 查询结果数据集
public class dbSet {

    private List<dbRow> rows = new ArrayList<>();

    void addRow(dbRow row) {
        rows.add(row);
    }

    public int RowCount() {
        return rows.size();
    }

    /**
     * Valid indexes run from 0 to RowCount()-1. Any other index throws IndexOutOfBoundsException.
     */
    public dbRow Row(int i) {
        return rows.get(i);
    }
}
