/*
 * Holds one column's name and raw value, and converts that value on read: text via toString,
 * numbers through Number or by parsing the trimmed text, and dates by cast. A null value reads as
 * null text or as 0.
 */
package zr.zrpower.common.db;

// 数据列：列名与取值，按所需类型读出
public class dbColumn {

    private String name;
    private Object value;

    dbColumn(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getString() {
        return value == null ? null : value.toString();
    }

    /**
     * A Number is narrowed, so a Double of 3.9 gives 3, while text such as " 42 " is trimmed and
     * parsed to 42. Text that is not an integer throws NumberFormatException.
     */
    public int getInteger() {
        return value == null ? 0 : value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    /**
     * Goes through getDouble, so null gives 0 and text is parsed the same way.
     */
    public float getFloat() {
        return (float) getDouble();
    }

    public double getDouble() {
        return value == null ? 0 : value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
    }

    /**
     * A value that is not a java.util.Date throws ClassCastException.
     */
    public java.util.Date getDate() {
        return (java.util.Date) value;
    }
}
