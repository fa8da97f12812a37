/*
 * Lazily loads zrpower.properties from the classpath into one shared instance and copies four keys
 * into public fields.
 */
package zr.zrpower.common.util;

import java.io.InputStream;
import java.util.Properties;

// 系统设置：首次使用时从类路径上的zrpower.properties读入
public class SysPreperty {

    private static SysPreperty property;

    public String DataBaseType;
    public String MainDataSource;
    public boolean IsConvert;
    public String AppUrl;

    /**
     * Synchronized so concurrent first calls load the file only once. If loading fails, property
     * stays null and the next call tries again.
     */
    public static synchronized SysPreperty getProperty() {
        if (property == null) {
            Properties p = new Properties();
            try (InputStream in = SysPreperty.class.getResourceAsStream("/zrpower.properties")) {
                // A missing resource yields a null stream, so load throws here and the error
                // becomes an IllegalStateException.
                p.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("zrpower.properties: " + e);
            }
            property = new SysPreperty();
            property.DataBaseType = p.getProperty("DataBaseType");
            property.MainDataSource = p.getProperty("MainDataSource");
            // Boolean.parseBoolean gives true only for "true" in any case. A missing key gives
            // false.
            property.IsConvert = Boolean.parseBoolean(p.getProperty("IsConvert"));
            // Keys absent from the file leave their fields null.
            property.AppUrl = p.getProperty("AppUrl");
        }
        return property;
    }
}
