/*
 * Base for table-mapped entities. A subclass fills dbrow with its table name, columns and primary
 * key, fullData copies values in from a query row, and getData hands the same row to dbEngine's
 * insert and edit.
 */
package zr.zrpower.common.db;

// 实体基类：子类在dbrow中登记表名、列与主键
public class dbEntity {

    protected dbRow dbrow = new dbRow();

    /**
     * Turns a null column value into "" for the string getters of subclasses.
     */
    protected String getString(String value) {
        return value == null ? "" : value;
    }

    // 以同名列的值填充本实体的列
    public void fullData(dbRow row) {
        // Names are matched with case ignored through dbRow.Column. Columns the source row lacks
        // keep their current value.
        for (dbColumn c : dbrow.getColumns()) {
            dbColumn source = row.Column(c.getName());
            if (source != null) {
                c.setValue(source.getValue());
            }
        }
    }

    /**
     * Returns the live row, not a copy, so changes through it reach the entity.
     */
    public dbRow getData() {
        return dbrow;
    }
}
