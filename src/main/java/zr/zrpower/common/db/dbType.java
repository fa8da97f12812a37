/*
 * Field types, each with a numeric code. ItemList matches a row's TYPE text against these codes.
 */
package zr.zrpower.common.db;

// 字段数据类型
public enum dbType {
    STRING(1), LONG(2), FLOAT(3), DATE(4), DATETIME(5);

    private final int value;

    dbType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
