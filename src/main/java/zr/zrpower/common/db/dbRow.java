/*
 * Ordered list of named columns with a table name and primary key. dbEngine fills rows from query
 * results and builds INSERT and UPDATE statements from them, so the order in which columns are
 * added is also the order of parameter binding.
 */
package zr.zrpower.common.db;

import java.util.ArrayList;
import java.util.List;

// 数据行：表名、主键与按名称存取的列
public class dbRow {

    private String tableName;
    private String primaryKey;
    private List<dbColumn> columns = new ArrayList<>();

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    String getTableName() {
        return tableName;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Duplicate names are not checked. A second column of the same name is still written by
     * dbEngine, but Column finds only the first.
     */
    public void addColumn(String name, Object value) {
        columns.add(new dbColumn(name, value));
    }

    public void addColumn(String name, Object value, dbType type) {
        addColumn(name, value);
    }

    // 行中没有该列时返回null
    public dbColumn Column(String name) {
        for (dbColumn c : columns) {
            if (c.getName().equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the live list, which dbEngine iterates to build and bind statements.
     */
    List<dbColumn> getColumns() {
        return columns;
    }
}
