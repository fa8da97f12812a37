package zr.zrpower.queryengine.service;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.queryengine.ItemField;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_CONNECTION;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_ORDER;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_TABLE;


public class QueryControl {
    private static Log log;
    static dbEngine engine;
    private static int counter = 0;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
    static Hashtable entryCache = new Hashtable<>();
    static Hashtable fieldCache = new Hashtable<>();
    static Hashtable configCache = new Hashtable<>();
    static Hashtable sqlCache = new Hashtable<>();
    static Hashtable resultCache = new Hashtable<>();
    static Hashtable valueCache = new Hashtable<>();
    // report numbers whose connection rows have already been queried
    static Hashtable connectionQueried = new Hashtable<>();
    static Hashtable connectionRows = new Hashtable<>();
    static Hashtable nameCache = new Hashtable<>();
    static Hashtable rowCache = new Hashtable<>();
    static Hashtable reportCache = new Hashtable<>();
    static Hashtable exportCache = new Hashtable<>();
    static Hashtable itemListByPartsCache = new Hashtable<>();
    // report numbers whose order rows have already been queried
    static Hashtable orderQueried = new Hashtable<>();
    static Hashtable aliasCache2 = new Hashtable<>();


    private ItemField getItemField(String entryname) {
        ItemField exportField = null;
        String strsql = "";
        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryname + decode("");
        }

        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryname + decode("");
        }

        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryname + decode("");
        }
        ItemList exportFields = new ItemList();
        exportFields = (ItemList) exportCache.get(entryname);
        if (exportFields == null) {

            dbRow[] rows = queryRows(strsql);
            exportFields = new ItemList();
            if (rows != null) {
                for (int i = 0; i < rows.length; i++) {
                    if (dataBaseType.equals("")) {
                        rows[i].addColumn(decode(""), "");
                        rows[i].Column(decode("")).setValue(
                            rows[i].Column(decode(""))
                            .getString());
                    }
                    exportFields.fullFromDbRow(rows[i]);

                }

            }
            if (exportFields != null) {
                exportCache.put(entryname, exportFields);
            }
        }
        if (exportFields.getItemCount() > 0) {
            exportField = exportFields.getItemField(0);
        }
        return exportField;
    }

    private ItemList getItemListByParts(String[] entryNames) {
        StringBuffer entryName = new StringBuffer(decode(""));
        for (int i = 0; i < entryNames.length; i++) {
            entryName.append(decode("") + entryNames[i].toUpperCase() + "");
        }
        entryName.append("");
        String strsql = "";
        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryName.toString();
        }

        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryName.toString();
        }

        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryName.toString();
        }

        String sqlKey = entryName.toString();
        ItemList exportFields = new ItemList();
        exportFields = (ItemList) itemListByPartsCache.get(sqlKey);
        if (exportFields == null) {

            dbRow[] rows = queryRows(strsql);
            exportFields = new ItemList();
            if (rows != null) {
                for (int i = 0; i < rows.length; i++) {
                    if (dataBaseType.equals("")) {
                        rows[i].addColumn(decode(""), "");
                        rows[i].Column(decode("")).setValue(
                            rows[i].Column(decode(""))
                            .getString());
                    }

                    exportFields.fullFromDbRow(rows[i]);

                }
            }
            if (exportFields != null) {
                itemListByPartsCache.put(sqlKey, exportFields);
            }
        }
        return exportFields;

    }

    private ItemList getItemListByKey(String entryname) {
        String strsql = "";
        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryname + decode("");
        }

        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryname + decode("");
        }

        if (dataBaseType.equals("")) {
            strsql = decode("")
                + entryname + decode("");
        }
        ItemList exportFields = new ItemList();
        exportFields = (ItemList) rowCache.get(entryname);
        if (exportFields == null) {

            dbRow[] rows = queryRows(strsql);
            exportFields = new ItemList();
            if (rows != null) {
                for (int i = 0; i < rows.length; i++) {
                    if (dataBaseType.equals("")) {
                        rows[i].addColumn(decode(""), "");
                        rows[i].addColumn(decode(""), "");
                        rows[i].Column(decode("")).setValue(
                            rows[i].Column(decode(""))
                            .getString());
                        rows[i].Column(decode("")).setValue(
                            rows[i].Column(decode(""))
                            .getString());
                    }

                    exportFields.fullFromDbRow(rows[i]);

                }
            }
            if (exportFields != null) {
                rowCache.put(entryname, exportFields);
            }
        }
        return exportFields;
    }

    private String getFromClause(String entryname) {
        StringBuffer fromClause = new StringBuffer();
        String ldfromdbname = "";

        String fromSource = null;
        String fromTarget = null;
        QUERY_CONFIG_TABLE config = new QUERY_CONFIG_TABLE();
        config = GetConfigTable(entryname);
        fromClause.append(config.getMAINTABLE() + " ");

        dbSet rs = null;
        String strsql = "";
        strsql = decode("") + entryname + decode("");

        if ( (String) connectionQueried.get(entryname) == null) {
            rs = engine.QuerySQL(strsql);
            connectionQueried.put(entryname, "");
            if (rs != null) {
                connectionRows.put(entryname, rs);
            }
        } else {
            rs = (dbSet) connectionRows.get(entryname);
        }

        if (rs != null) {
            for (int i = 0; i < rs.RowCount(); i++) {
                fromSource  =  rs.Row(i).Column(decode("")).
                    getString().split(decode(""))[0] ;
                if (fromClause.toString().indexOf(fromSource+" ")==-1){
                fromClause.append( "" + fromSource+" ");
                }

                fromTarget = rs.Row(i).Column(decode("")).
                    getString().split(decode(""))[0];
                if (fromClause.toString().indexOf(fromTarget+" ")==-1){
                fromClause.append( "" + fromTarget+" ");
                }

            }
        }
        return fromClause.toString();
    }

    private String getMainTable(String entryname) {

        String ldfromdbname = "";
        String maintable = null;

        maintable = (String) nameCache.get(entryname);

        if (maintable == null) {
            QUERY_CONFIG_TABLE config = new QUERY_CONFIG_TABLE();

            config = GetConfigTable(entryname);
            String configTable = config.getMAINTABLE();
            ldfromdbname = decode("") + configTable +
                "";

            dbSet rs = engine.QuerySQL(ldfromdbname);


            if (rs != null) {
                maintable = rs.Row(0).Column(decode("")).getString();
            }
            rs = null;
            if (maintable != null) {
                nameCache.put(entryname, maintable);
            }
        }
        return maintable;
    }

    private String getJoinCondition(String entryname) {
        StringBuffer buffer = new StringBuffer(decode(""));
        QUERY_CONFIG_CONNECTION[] entrys = null;
        dbSet rs = null;
        log.WriteLog(decode(""), decode(""));

        long startTime = System.currentTimeMillis();

        try {
            if (entryname.trim().length() > 0) {
                String strsql = decode("") + entryname + decode("");
                if ( (String) connectionQueried.get(entryname) == null) {

                    rs = engine.QuerySQL(strsql);
                    connectionQueried.put(entryname, "");
                    if (rs != null) {
                        connectionRows.put(entryname, rs);
                    }
                } else {
                    rs = (dbSet) connectionRows.get(entryname);
                }

                if (rs != null) {
                    entrys = new QUERY_CONFIG_CONNECTION[rs.RowCount()];
                    for (int i = 0; i < rs.RowCount(); i++) {
                        entrys[i] = new QUERY_CONFIG_CONNECTION();
                        entrys[i].fullData(rs.Row(i));

                    }
                }
                rs = null;
            }
        } catch (Exception ex) {
            log.WriteLog(decode(""),
                         decode("") + ex.getMessage());
            entrys = null;
        }

        if (entrys != null) {
            for (int i = 0; i < entrys.length; i++) {

                if (entrys[i].getJOINTYPE().equals("")) {
                    buffer.append(decode("") + entrys[i].getCFIELD() + "" +
                                  entrys[i].getMFIELD() +
                                  decode(""));
                } else if (entrys[i].getJOINTYPE().equals("")) {
                    buffer.append(decode("") + entrys[i].getCFIELD() + "" +
                                  entrys[i].getMFIELD() +
                                  decode(""));
                } else if (entrys[i].getJOINTYPE().equals("")) {
                    buffer.append(decode("") + entrys[i].getCFIELD() + "" +
                                  entrys[i].getMFIELD() +
                                  decode(""));
                } else {
                    buffer.append(decode("") + entrys[i].getCFIELD() + "" +
                                  entrys[i].getMFIELD() +
                                  decode(""));
                }
            }
        }
        long endTime = System.currentTimeMillis();
        log.WriteLog(decode(""),
                     decode("") +
                     (endTime - startTime) + decode(""));
        return buffer.toString();
    }

    private String[] getOrderClause(String reportNum) {
        StringBuffer buffer = new StringBuffer();
        String[] returnString = new String[3];
        QUERY_CONFIG_ORDER[] entrys = null;
        dbSet rs = null;
        String lookupField = lookupValue(reportNum);
        String selectFields = fieldNames(reportNum);
        String selectFieldsWithWidths = fieldNamesWithWidths(reportNum);
        if (selectFieldsWithWidths.indexOf(lookupField) == -1 &&
            selectFields.indexOf(lookupField) == -1) {
            selectFieldsWithWidths = (selectFieldsWithWidths.trim().length() > 0) ?
                (lookupField + "" + selectFieldsWithWidths) : lookupField;
        }

        log.WriteLog(decode(""), decode(""));
        long startTime = System.currentTimeMillis();
        try {
            if (reportNum.trim().length() > 0) {
                String strsql = decode("") + reportNum + decode("");
                if ( (String) orderQueried.get(reportNum) == null) {

                    rs = engine.QuerySQL(strsql);
                    orderQueried.put(reportNum, "");
                    if (rs != null) {
                        aliasCache2.put(reportNum, rs);
                    }
                } else {
                    rs = (dbSet) aliasCache2.get(reportNum);
                }

                if (rs != null) {
                    entrys = new QUERY_CONFIG_ORDER[rs.RowCount()];
                    for (int i = 0; i < rs.RowCount(); i++) {
                        entrys[i] = new QUERY_CONFIG_ORDER();
                        entrys[i].fullData(rs.Row(i));
                    }
                }
            }
        } catch (Exception ex) {
            log.WriteLog(decode(""),
                         decode("") + ex.getMessage());
            entrys = null;
        }

        if (entrys != null) {
            log.WriteLog("");
            buffer.append(decode(""));
            for (int i = 0; i < entrys.length; i++) {
                buffer.append(entrys[i].getFIELD() + decode(""));
                buffer.append( (entrys[i].getTYPE().equals("")) ? decode("") : decode(""));
                if (i < entrys.length - 1) {
                    buffer.append("");
                }
                if (selectFieldsWithWidths.indexOf(entrys[i].getFIELD()) == -1 &&
                    selectFields.indexOf(entrys[i].getFIELD()) == -1) {
                    if (selectFieldsWithWidths.trim().length() > 0) {
                        selectFieldsWithWidths = selectFieldsWithWidths + "" + entrys[i].getFIELD();
                    } else if (selectFields.trim().length() > 0) {
                        selectFields = selectFields + "" + entrys[i].getFIELD();
                    } else {
                        selectFieldsWithWidths = entrys[i].getFIELD();
                    }
                }

            }
        }
        long endTime = System.currentTimeMillis();
        log.WriteLog(decode(""),
                     decode("") +
                     (endTime - startTime) + decode(""));
        rs = null;
        returnString[0] = buffer.toString();
        returnString[1] = selectFieldsWithWidths;
        returnString[2] = selectFields;
        return returnString;
    }

}
