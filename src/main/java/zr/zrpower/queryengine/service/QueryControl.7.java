package zr.zrpower.queryengine.service;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_BUTTON;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_PARAMETER;

public class QueryControl {
    private static Log log;
    static dbEngine engine;
    static String dataBaseType = (SysPreperty.getProperty()).DataBaseType;
    static Hashtable entryCache = new Hashtable();
    static Hashtable queryCache = new Hashtable();
    static Hashtable headerCache = new Hashtable();
    static Hashtable indexCache = new Hashtable();
    static Hashtable columnCache = new Hashtable();
    static Hashtable nameCache = new Hashtable();
    static Hashtable rowCache = new Hashtable();
    // Marks tables whose button rows have already been queried
    static Hashtable textCache = new Hashtable();
    static Hashtable buttonQueryResults = new Hashtable();
    // Role rows per user, keyed by user ID
    static Hashtable dictionaryCache = new Hashtable();

    public String CreatePageNavigateBySql(String sql1, int page, int size) {
        log.WriteLog(decodeString(""), decodeString(""));

        long time1 = System.currentTimeMillis();

        String top = "";
        dbSet set1 = engine.QuerySQL(sql1);
        int count = 0;
        if (set1 == null) {
            count = 0;
        } else {
            count = set1.Row(0).Column(decodeString("")).getInteger();
        }

        String sb = buildPagination(size, count, page);
        long time6 = System.currentTimeMillis();
        log.WriteLog(decodeString(""), decodeString("") + (time6 - time1) + decodeString(""));
        set1 = null;
        return sb;
    }

    public String[] CreatePageNavigate(String table, SessionUser userInfo, String A, String sddate, String eddate, String resultcolumn, String result, int page) {
        log.WriteLog(decodeString(""), decodeString(""));
        long time1 = System.currentTimeMillis();
        String[] top = new String[2];
        String displayname = "";
        StringBuffer buffer = new StringBuffer("");
        String rowid = lookupValue(table);
        String nosql = fieldNames(table);
        String othersql = fieldNamesWithWidths(table);
        if (othersql.indexOf(rowid) == -1 && nosql.indexOf(rowid) == -1) {
            if (othersql.trim().length() > 0) {
                othersql = rowid + "" + othersql;
            } else {
                othersql = rowid;
            }
        }
        String from = getFromClause(table);
        String join = getJoinCondition(table);
        String where = buildWhereClause(table, userInfo, A, sddate, eddate, resultcolumn, result);
        String order = queryFirstValue(userInfo.getUserID());
        if (!dataBaseType.equals("") && !dataBaseType.equals("")) {
            buffer.append(decodeString(""));
            buffer.append(decodeString("") + othersql);
        } else {
            buffer.append(decodeString("") + othersql);
        }
        if (nosql.trim().length() > 0) {
            buffer.append("" + nosql);
        }
        buffer.append(decodeString("") + from);
        buffer.append(decodeString("") + join);
        buffer.append(decodeString("") + where);
        if (!dataBaseType.equals("") && !dataBaseType.equals("")) {
            buffer.append(decodeString("") + order + decodeString(""));
        } else {
            buffer.append(decodeString("") + order);
        }
        long time2 = System.currentTimeMillis();
        dbSet set = engine.QuerySQL(buffer.toString());
        long time3 = System.currentTimeMillis();
        log.WriteLog(decodeString("") + (time3 - time2) + decodeString(""));
        int count = 0;
        if (set == null) {
            count = 0;
        } else if (!dataBaseType.equals("") && !dataBaseType.equals("")) {
            count = set.Row(0).Column(decodeString("")).getInteger();
        } else {
            count = set.RowCount();
        }
        long time4 = System.currentTimeMillis();
        int size = userInfo.getUserPageSize();
        String sb = buildPagination(size, count, page);
        long time5 = System.currentTimeMillis();
        long time6 = System.currentTimeMillis();
        log.WriteLog(decodeString(""), decodeString("") + (time6 - time1) + decodeString(""));
        set = null;
        top[0] = sb;
        top[1] = String.valueOf(count);
        return top;
    }

    public String CreateButtonNavigate(String table, String code, SessionUser userInfo) {
        StringBuffer buffer = new StringBuffer("");
        dbSet rs = null;
        String roleids = "";
        String con = "";
        if (code == null) {
            code = "";
        }
        if (code.length() == 0) {
            code = "";
        }
        QUERY_CONFIG_BUTTON[] buttondata = null;
        try {
            rs = null;
            String sql = "";
            String key = userInfo.getUserID();
            rs = (dbSet) dictionaryCache.get(key);
            if (rs == null) {
                sql = decodeString("") + userInfo.getUserID() + "";
                rs = engine.QuerySQL(sql);
                if (rs == null) {
                } else {
                    dictionaryCache.put(key, rs);
                }
            }
            if (rs != null && rs.RowCount() > 0) {
                for (int i = 0; i < rs.RowCount(); i++) {
                    con = con + "" + String.valueOf(rs.Row(i).Column(decodeString("")).getInteger());
                }
            }
            int i;
            key = null;
            String userid = "";
            userid = (String) textCache.get(table);
            if (userid == null) {
                sql = decodeString("") + table + decodeString("");
                rs = engine.QuerySQL(sql);
                textCache.put(table, "");
                if (rs == null) {
                } else {
                    buttonQueryResults.put(table, rs);
                }
            } else {
                rs = (dbSet) buttonQueryResults.get(table);
            }
            buttondata = new QUERY_CONFIG_BUTTON[rs.RowCount()];
            if (rs == null) {
                buttondata = null;
            } else {
                for (i = 0; i < rs.RowCount(); i++) {
                    buttondata[i] = new QUERY_CONFIG_BUTTON();
                    buttondata[i].fullData(rs.Row(i));
                }
            }
            rs = null;
        } catch (Exception ex) {
            buttondata = null;
        }
        if (buttondata != null) {
            for (int i = 0; i < buttondata.length; i++) {
                roleids = buttondata[i].getROLEIDS();
                if (roleids == null) {
                    roleids = "";
                }
                if ((roleids.length() > 0 && con.indexOf(roleids) > -1) || roleids.length() == 0) {
                    if (code.equals("")) {
                        buffer.append(buildButtonHtml(buttondata[i].getRUNNAME(), decodeString("") + CreateButtonScript(buttondata[i], table) + decodeString(""), buttondata[i].getICO(), userInfo.getUserImage()));
                    } else {
                        buffer.append(buildButtonHtml(buttondata[i].getRUNNAME(), decodeString("") + CreateButtonScript(buttondata[i], table) + decodeString(""), buttondata[i].getICO(), userInfo.getUserImage()));
                    }
                }
            }
        }
        return buffer.toString();
    }

    public String[][] GetExcelData(String table, SessionUser userInfo, String A, String sddate, String eddate, String resultcolumn, String result, String count, String numpage) {
        ItemList grid = null;
        grid = loadShowFieldsWithLayout(table);
        String order = queryFirstValue(userInfo.getUserID());
        String dataArray[][] = (String[][]) null;
        dbSet rs = null;
        int total = 0;
        int bakeupno = 0;
        int sum = 0;
        int nowno = 0;
        int maxnum = 0;
        try {
            bakeupno = Integer.parseInt(count);
            nowno = Integer.parseInt(numpage);
        } catch (NumberFormatException ex) {
            bakeupno = 0;
            nowno = 0;
        }
        String prefix = "";
        String[] yxxorder = getOrderClause(table);
        String orderSuffix = yxxorder[0];
        String from = yxxorder[1];
        String lastwhere = yxxorder[2];
        if (lastwhere.trim().length() > 0) {
            from = from + "" + lastwhere;
        }
        String join = getFromClause(table);
        String where = getJoinCondition(table);
        String sql = buildWhereClause(table, userInfo, A, sddate, eddate, resultcolumn, result);
        maxnum = 0;
        if (numpage.length() > 0) {
            try {
                maxnum = Integer.parseInt(numpage);
            } catch (NumberFormatException ex) {
            }
        } else {
        }
        String str = "";
        // Large exports are fetched in blocks of 5000 rows
        if (maxnum > 5000) {
            if (dataBaseType.equals("")) {
                prefix = decodeString("");
            }
            str = prefix + decodeString("") + from + decodeString("") + join + decodeString("") + where + decodeString("") + sql + decodeString("") + order + " " + orderSuffix;
            maxnum = bakeupno * 5000;
            if (maxnum > nowno) {
                maxnum = nowno;
            }
            if (dataBaseType.equals("") || dataBaseType.equals("")) {
                str = str + decodeString("") + String.valueOf(maxnum) + decodeString("") + String.valueOf((bakeupno - 1) * 5000);
            }
            if (dataBaseType.equals("")) {
                str = str + decodeString("") + String.valueOf((bakeupno - 1) * 5000) + "" + String.valueOf(maxnum);
            }
        } else {
            str = decodeString("") + from + decodeString("") + join + decodeString("") + where + decodeString("") + sql + decodeString("") + order + " " + orderSuffix;
        }
        rs = engine.QuerySQL(str);
        if (rs == null) {
        } else {
            
            Hashtable tab1[] = null;
            tab1 =buildCodeTables(rs,grid);
        	
            dataArray = new String[rs.RowCount()][grid.getItemCount()];
            for (int i = 0; i < rs.RowCount(); i++) {
                for (int j = 0; j < grid.getItemCount(); j++) {
                   String value = formatCodedValue(rs.Row(i), grid.getItemField(j), tab1);

                    if (value.equals(decodeString(""))) {
                        value = "";
                    }
                    dataArray[i][j] = value;
                }
            }
        }
        rs = null;
        return dataArray;
    }

    public String CreateButtonScript(QUERY_CONFIG_BUTTON buttonData, String table) {
        log.WriteLog(decodeString(""), decodeString(""));
        long time1 = System.currentTimeMillis();
        dbSet rs = null;
        String buttondata = "";
        StringBuffer buffer = new StringBuffer();
        if (buttonData == null) {
        } else {
            try {
                buttondata = buttonData.getPATHORJS();
                String sql = decodeString("") + table + decodeString("") + buttonData.getID() + "";
                QUERY_CONFIG_PARAMETER[] parameterData = loadParameters(sql);
                if (parameterData != null && parameterData.length > 0) {
                    if (buttonData.getPATHORJS().indexOf("") == -1) {
                        for (int i = 0; i < parameterData.length; i++) {
                            if (buffer.toString().trim().length() > 0) {
                                buffer.append("");
                            }
                            buffer.append(parameterData[i].getNAME() + decodeString("") + parameterData[i].getFIELD() + "");
                        }
                        if (buttonData.getPATHORJS().indexOf("") > -1) {
                            buttondata = buttondata + "" + buffer.toString();
                        } else {
                            buttondata = buttondata + "" + buffer.toString();
                        }
                    } else {
                        for (int i = 0; i < parameterData.length; i++) {
                            buttondata = buttondata.replaceAll(decodeString("") + parameterData[i].getNAME() + decodeString(""), "" + parameterData[i].getFIELD() + "");
                        }
                    }
                }
            } catch (Exception ex) {
                log.WriteLog(decodeString(""), ex.getMessage());
            }
        }
        long time2 = System.currentTimeMillis();
        log.WriteLog(decodeString(""), decodeString("") + (time2 - time1) + decodeString(""));
        return buttondata;
    }

    private String buildButtonHtml(String TextName, String script, String icofileName, String UserImage) {
        StringBuffer buffer = new StringBuffer();

        if (TextName.indexOf("") > -1) {
            buffer.append(decodeString(""));
            buffer.append(decodeString(""));
            TextName = TextName.substring(1);
        }
        buffer.append(decodeString("")
                + (SysPreperty.getProperty()).AppUrl + decodeString("") + UserImage
                + decodeString("")
                + (SysPreperty.getProperty()).AppUrl + decodeString("") + UserImage
                + decodeString("") + script
                + decodeString("") + TextName
                + decodeString("")
                + (SysPreperty.getProperty()).AppUrl + decodeString("") + UserImage + "" + icofileName
                + decodeString("") + TextName + decodeString("")
                + (SysPreperty.getProperty()).AppUrl + decodeString("") + UserImage
                + decodeString(""));

        return buffer.toString();
    }


}
