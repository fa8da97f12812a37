package zr.zrpower.queryengine.service;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.queryengine.ItemField;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_SHOWFIELD;

public class QueryControl {
    private static Log log;
    static dbEngine engine;
    private static int counter = 0;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
    //Cache define
    static Hashtable entryCache = new Hashtable();
    static Hashtable indexCache = new Hashtable();
    static Hashtable groupCache = new Hashtable();
    static Hashtable queryCache = new Hashtable();
    static Hashtable rowCache = new Hashtable();
    static Hashtable itemListCache2 = new Hashtable();
    static Hashtable textCache = new Hashtable();
    static Hashtable aliasCache = new Hashtable();

    //得到显示字段
    private ItemList loadShowFields(String key) {
        StringBuffer showitemBuffer = new StringBuffer();
        ItemList itemlist = null;
        QUERY_CONFIG_SHOWFIELD[] rshowfields = null;
        dbRow parentRow = null;
        log.WriteLog(decodeString(""), decodeString(""));
        dbSet rset0 = null;
        try {
            if (key.trim().length() > 0) {
                rset0 = (dbSet) groupCache.get(key + "");
                if (rset0 == null) {
                    String sql = decodeString("") + key + decodeString("");
                    rset0 = engine.QuerySQL(sql);
                    if (rset0 != null) groupCache.put(key + "", rset0);
                }
                if (rset0 != null) {
                    rshowfields = new QUERY_CONFIG_SHOWFIELD[rset0.RowCount()];
                    for (int rr = 0; rr < rset0.RowCount(); rr++) {
                        parentRow = rset0.Row(rr);
                        rshowfields[rr] = new QUERY_CONFIG_SHOWFIELD();
                        rshowfields[rr].fullData(parentRow);
                    }
                }
            }
        } catch (Exception ex) {
            log.WriteLog(decodeString(""), decodeString("") + ex.getMessage());
            rshowfields = null;
        }
        if (rshowfields != null) {
            itemlist = new ItemList();
            String[] fields = new String[rshowfields.length];
            for (int i = 0; i < rshowfields.length; i++) {
                fields[i] = rshowfields[i].getFIELD();
                if (showitemBuffer.toString().trim().length() == 0) {
                    showitemBuffer.append(rshowfields[i].getFIELD());
                } else {
                    showitemBuffer.append("" + rshowfields[i].getFIELD());
                }
            }
            itemlist = getItemListByParts(fields);
        }
        rshowfields = null;
        return itemlist;
    }

    //得到显示字段(包括宽度、对齐信息)
    private ItemList loadShowFieldsWithLayout(String key) {
        StringBuffer showitemBuffer = new StringBuffer();
        ItemList itemlist = null;
        QUERY_CONFIG_SHOWFIELD[] rshowfields = null;
        dbRow parentRow = null;
        dbSet rset0 = null;
        try {
            if (key.trim().length() > 0) {
                rset0 = (dbSet) groupCache.get(key + "");
                if (rset0 == null) {
                    String sql = decodeString("") + key + decodeString("");
                    rset0 = engine.QuerySQL(sql);
                    if (rset0 != null) groupCache.put(key + "", rset0);
                }
                if (rset0 != null) {
                    rshowfields = new QUERY_CONFIG_SHOWFIELD[rset0.RowCount()];
                    for (int rr = 0; rr < rset0.RowCount(); rr++) {
                        parentRow = rset0.Row(rr);
                        rshowfields[rr] = new QUERY_CONFIG_SHOWFIELD();
                        rshowfields[rr].fullData(parentRow);
                    }
                }
            }
        } catch (Exception ex) {
            log.WriteLog(decodeString(""), decodeString("") + ex.getMessage());
            rshowfields = null;
        }
        if (rshowfields != null) {
            itemlist = new ItemList();
            String[] fields = new String[rshowfields.length];
            Hashtable widthTable = new Hashtable();
            Hashtable alignTable = new Hashtable();
            for (int i = 0; i < rshowfields.length; i++) {
                fields[i] = rshowfields[i].getFIELD();
                if (widthTable.get(rshowfields[i].getFIELD()) == null) {
                    widthTable.put(rshowfields[i].getFIELD(), rshowfields[i].getCOLWIDTH());
                    alignTable.put(rshowfields[i].getFIELD(), rshowfields[i].getQALIGN());
                }
                if (showitemBuffer.toString().trim().length() == 0) {
                    showitemBuffer.append(rshowfields[i].getFIELD());
                } else {
                    showitemBuffer.append("" + rshowfields[i].getFIELD());
                }
            }
            try {
                itemlist = getItemListByKey(key);
                for (int k = 0; k < itemlist.getItemCount(); k++) {
                    if (widthTable.get(itemlist.getItemField(k).getName()) != null)
                        itemlist.getItemField(k).setColWidth(String.valueOf(widthTable.get(itemlist.getItemField(k).getName())));
                    if (alignTable.get(itemlist.getItemField(k).getName()) != null)
                        itemlist.getItemField(k).setQALIGN(String.valueOf(alignTable.get(itemlist.getItemField(k).getName())));
                }
            } catch (Exception ex) {
                log.WriteLog(decodeString("") + ex.getMessage());
            }

        }
        rshowfields = null;
        return itemlist;
    }

    //执行更新
    private void executeUpdate(String sql, String values) {
        String valuesbuffer = values.replaceAll("", decodeString(""));
        if (valuesbuffer.trim().length() == 0) valuesbuffer = decodeString("");
        String senttence = decodeString("") + valuesbuffer + decodeString("") + sql + "";
        engine.ExecuteSQL(senttence);
    }

    //得到首个字段值
    private String queryFirstValue(String sql) {
        String value = "";
        String senttence = decodeString("") + sql + "";
        dbSet rset = engine.QuerySQL(senttence);
        if (rset != null && rset.RowCount() > 0) {
            value = rset.Row(0).Column(decodeString("")).getString();
        }
        return value;
    }

    public String GetIsmustJs(String key, String flag) {
        String ismult = "";
        String itemSql = "";
        String helpData1 = "";
        String helpData2 = "";
        Hashtable defaults = new Hashtable();
        Hashtable nickDefaults = new Hashtable();
        String js_Head = decodeString("");
        String js = js_Head + decodeString("");

        if (dataBaseType.equals("")) {
            itemSql = decodeString("") + key + decodeString("");
        }
        if (dataBaseType.equals("")) {
            itemSql = decodeString("") + key + decodeString("");
        }
        if (dataBaseType.equals("")) {
            itemSql = decodeString("") + key + decodeString("");
        }

        int RowCount = 0;
        ItemList itemlist = new ItemList();
        dbRow row = null;
        itemlist = (ItemList) aliasCache.get(key);
        if (itemlist == null) {
            itemlist = new ItemList();
            dbRow[] rows = queryRows(itemSql);
            if (rows != null) {
                for (int i = 0; i < rows.length; i++) {
                    row = rows[i];
                    if (dataBaseType.equals("")) {
                        row.addColumn(decodeString(""), "");
                        row.addColumn(decodeString(""), "");
                        row.Column(decodeString("")).setValue(row.Column(decodeString("")).getString());
                        row.Column(decodeString("")).setValue(row.Column(decodeString("")).getString());
                    }
                    defaults.put(key + "" + row.Column(decodeString("")).getString(), row.Column(decodeString("")).getString());
                    nickDefaults.put(key + "" + row.Column(decodeString("")).getString(), row.Column(decodeString("")).getString());
                    itemlist.fullFromDbRow(row);
                }
            }
            if (itemlist != null) aliasCache.put(key, itemlist);
        }
        try {
            if (itemlist != null) {
                int i = 0;
                String NAME = "";
                while (i < itemlist.getItemCount()) {
                    ItemField item = itemlist.getItemField(i);
                    int t = item.getType().getValue();
                    String defaultValue = (String) defaults.get(key + "" + item.getName());
                    if (defaultValue == null) defaultValue = "";
                    if (t == dbType.DATE.getValue() || t == dbType.DATETIME.getValue() || t == dbType.LONG.getValue() || t == dbType.FLOAT.getValue()) {
                        NAME = item.getName();
                        if (flag.equals("")) {
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                        }
                        if (defaultValue.equals("")) {
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("") + item.getChineseName() + decodeString("");
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("") + item.getChineseName() + decodeString("");
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("");
                        }
                    } else {
                        NAME = item.getName();
                        if (flag.equals("")) {
                            js = js + decodeString("") + NAME + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                        }
                        if (defaultValue.equals("")) {
                            js = js + decodeString("") + NAME + decodeString("");
                            js = js + decodeString("") + item.getChineseName() + decodeString("");
                            js = js + decodeString("") + NAME + decodeString("");
                            js = js + decodeString("");
                        }
                    }
                    if (t == dbType.DATE.getValue() || t == dbType.DATETIME.getValue()) {
                        String nickDefaultValue = (String) nickDefaults.get(key + "" + item.getName());
                        if (nickDefaultValue == null) nickDefaultValue = "";
                        if (nickDefaultValue.length() == 0) nickDefaultValue = "";
                        if (!nickDefaultValue.equals("") && nickDefaultValue.length() > 0) {
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("") + nickDefaultValue + decodeString("");
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("") + item.getChineseName() + decodeString("") + nickDefaultValue + decodeString("");
                            js = js + decodeString("") + NAME + decodeString("") + decodeString("");
                            js = js + decodeString("");
                            js = js + decodeString("");
                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            log.WriteErrorLog(decodeString(""), e.toString());
        }
        if (flag.equals("")) {
            js = js + decodeString("");
            js = js + decodeString("");
            js = js + decodeString("");
            js = js + decodeString("");
        }
        return js + decodeString("");
    }

}
