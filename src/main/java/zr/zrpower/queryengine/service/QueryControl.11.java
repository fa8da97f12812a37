package zr.zrpower.queryengine.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_PARAMETER;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_TABLE;

/**
 * <p><b>描述：</b> 查询引擎控制类，负责读取查询配置、生成分页信息及解析SQL模板。</p>
 */
public class QueryControl {

    //Log日志对象
    private static Log log;

    //数据库类型
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;

    //参数配置数据集缓存
    static Hashtable menuCache = new Hashtable();

    //数据库引擎
    static dbEngine engine;

    //页面配置缓存
    static Hashtable pageCache = new Hashtable();

    //参数是否已经加载标志
    static Hashtable paramLoadedFlags = new Hashtable();

    static Hashtable groupCache = new Hashtable();

    static Hashtable fieldCache = new Hashtable();

    static Hashtable indexCache = new Hashtable();

    static Hashtable nameCache = new Hashtable();

    static Hashtable textCache = new Hashtable();

    //标识查询结果缓存
    static Hashtable stateCache = new Hashtable();

    static Hashtable entryCache = new Hashtable();

    /**
     * 生成分页信息
     * 1 每页显示条数
     * 2 总记录数
     * 3 当前页号
     *
     * @return String
     */
    private String buildPagination(int RowsPerPage, int AllRows, int pageNo) {
        log.WriteLog(decodeString(""), decodeString(""));
        long t0 = System.currentTimeMillis();
        String result = decodeString("");
        String realsource = decodeString("");
        StringBuffer pageInfo = new StringBuffer();
        pageInfo.append(realsource);
        int TotalPage = 0, i = 0, temp = AllRows;
        if (RowsPerPage > 0) {
            while (temp - RowsPerPage > 0 || temp > 0) {
                TotalPage++;
                temp = temp - RowsPerPage;
            }
        }
        if (pageNo > TotalPage) {
            pageNo = TotalPage;
        }
        if (TotalPage > 1) {
            int PrePageNo = pageNo - 1;
            if (PrePageNo < 1) {
                PrePageNo = 1;
            }
            int NextPageNo = pageNo + 1;
            if (NextPageNo > TotalPage) {
                NextPageNo = TotalPage;
            }
            pageInfo.append(decodeString(""));
            pageInfo.append(decodeString("") + String.valueOf(PrePageNo)
                    + decodeString(""));
            pageInfo.append(decodeString("") + String.valueOf(NextPageNo)
                    + decodeString(""));
            pageInfo.append(decodeString("") + String.valueOf(TotalPage)
                    + decodeString(""));
            pageInfo.append(decodeString(""));
            for (i = 1; i <= TotalPage; i++) {
                if (pageNo == i) //当前页
                {
                    pageInfo.append(decodeString("") + i + decodeString(""));
                    pageInfo.append(i + decodeString(""));
                } else {
                    pageInfo.append(decodeString("") + i + decodeString(""));
                    pageInfo.append(i + decodeString(""));
                }
            }
            pageInfo.append(decodeString(""));
            pageInfo.append(decodeString("") + pageNo + "")
                    .append(TotalPage + decodeString(""))
                    .append(AllRows + "");
        } else {
            pageInfo.append(decodeString("") + AllRows
                    + "");
        }
        result = decodeString("") + ""
                + decodeString("") + pageInfo.toString();
        long t1 = System.currentTimeMillis();
        log.WriteLog(decodeString(""),
                decodeString("") + (t1 - t0) + decodeString(""));
        return result;
    }

    /**
     * 根据标识查询ID及其值，并缓存结果
     * 1 标识
     *
     * @return String
     */
    private String lookupValue(String tag) {
        String result = "";
        result = (String) stateCache.get(tag);
        if (result == null) {
            //实时查询数据库
            //获得主键ID
            String sql = decodeString("")
                    + tag + decodeString("");
            dbSet set = engine.QuerySQL(sql);
            String ID = "", LVALUE = "";
            if (null != set && set.RowCount() > 0) {
                ID = set.Row(0).Column(decodeString("")).getString();
            }
            //根据ID获得值
            sql = decodeString("") + ID + "";
            set = engine.QuerySQL(sql);
            if (null != set && set.RowCount() > 0) {
                LVALUE = set.Row(0).Column(decodeString("")).getString();
            }
            result = ID + "" + LVALUE;
            set = null;
            if (null != result) {
                stateCache.put(tag, result);
            }
        }
        return result;
    }

    /**
     * 根据传递参数获得配置文件参数
     * 1 表ID
     *
     * @return QUERY_CONFIG_PARAMETER[]
     */
    private QUERY_CONFIG_PARAMETER[] loadParameters(String ID) {
        QUERY_CONFIG_PARAMETER[] result = null;
        dbSet set = null;
        QUERY_CONFIG_PARAMETER param = null;
        log.WriteLog(decodeString(""), decodeString(""));
        long t0 = System.currentTimeMillis();
        try {
            String sql = "";
            if (ID.trim().length() == 0) {
                sql += decodeString("");
            } else {
                sql += decodeString("") + ID;
            }
            sql += decodeString("");

            if (((String) paramLoadedFlags.get(ID + "")) == null) {
                set = engine.QuerySQL(sql);
                if (null != set) {
                    menuCache.put(ID + "", set);
                }
                paramLoadedFlags.put(ID + "", "");
            } else {
                set = (dbSet) menuCache.get(ID + "");
            }
            if (set == null) {
                return null;
            } else {
                result = new QUERY_CONFIG_PARAMETER[set.RowCount()];
                for (int i = 0; i < set.RowCount(); i++) {
                    result[i] = new QUERY_CONFIG_PARAMETER();
                    result[i].fullData(set.Row(i));
                }
            }
            set = null;
        } catch (Exception e) {
            log.WriteLog(decodeString(""),
                    decodeString("") + e.getMessage());
            result = null;
        }
        long t1 = System.currentTimeMillis();
        log.WriteLog(decodeString(""),
                decodeString("") + (t1 - t0) + decodeString(""));
        return result;
    }


    //装入页面配置信息
    private QUERY_CONFIG_TABLE loadConfigTable(String pageSign) {
        QUERY_CONFIG_TABLE result = new QUERY_CONFIG_TABLE();
        result = (QUERY_CONFIG_TABLE) pageCache.get(pageSign);
        if (null == result) {
            result = new QUERY_CONFIG_TABLE();
            dbSet set = null;
            StringBuffer tmpBuf = new StringBuffer();
            try {
                tmpBuf.append(decodeString("")).append(
                        pageSign.trim()).append("");
                set = engine.QuerySQL(tmpBuf.toString());
                if (set == null) {
                    result = null;
                } else {
                    if (set.RowCount() > 0) {
                        result.fullData(set.Row(0));
                    }
                }

                set = null;
                if (null != result) {
                    pageCache.put(pageSign, result);
                }
            } catch (Exception e) {
                log.WriteLog(decodeString("")
                        + e.toString());
                result = null;
            }
        }
        return result;
    }


    /**
     * 描述：更新SQL语句中的特殊关键字
     * 1 sql语句
     * 2 用户对象
     * 3 其余参数可由外部传入
     */
    private String resolveSqlTemplate(String sql,
                                      SessionUser userObj,
                                      String dmonth,
                                      String nmonth,
                                      String qyear,
                                      String nyear,
                                      String excluded) {
        log.WriteLog(decodeString(""), decodeString(""));
        long t0 = System.currentTimeMillis();
        String result = "";
        dbSet set = null;
        java.util.Date currentTime = new java.util.Date();
        String tmpSql = "";
        if (dataBaseType.equals("")) {
            tmpSql = sql.replaceAll(decodeString(""), decodeString(""));
        } else {
            tmpSql = sql.replaceAll(decodeString(""),
                    decodeString(""));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getLoginID());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getName());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getUserID());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getLCODE());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getUnitName());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            StringWork digital = new StringWork();
            tmpSql = tmpSql.replaceAll(decodeString(""),
                    digital.CutLastZero(userObj.getUnitID(), 2));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""),
                                       userObj.getUnitID());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getCustom1());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getCustom2());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getCustom3());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getCustom4());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            tmpSql = tmpSql.replaceAll(decodeString(""), userObj.getCustom5());
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
            tmpSql = tmpSql.replaceAll(decodeString(""), sdf.format(currentTime));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
            tmpSql = tmpSql.replaceAll(decodeString(""), sdf.format(currentTime));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
            tmpSql = tmpSql.replaceAll(decodeString(""), sdf.format(currentTime));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
            tmpSql = tmpSql.replaceAll(decodeString(""),
                    sdf.format(currentTime));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
            tmpSql = tmpSql.replaceAll(decodeString(""), sdf.format(currentTime));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
            tmpSql = tmpSql.replaceAll(decodeString(""), sdf.format(currentTime));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
            tmpSql = tmpSql.replaceAll(decodeString(""), sdf.format(currentTime));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
            tmpSql = tmpSql.replaceAll(decodeString(""), sdf.format(currentTime));
        }
        if (tmpSql.indexOf(decodeString("")) > -1 && dmonth != null) {
            tmpSql = tmpSql.replaceAll(decodeString(""), dmonth.replaceAll(
                    "", decodeString("")));
        }
        if (tmpSql.indexOf(decodeString("")) > -1 && nmonth != null) {
            tmpSql = tmpSql.replaceAll(decodeString(""), nmonth.replaceAll(
                    "", decodeString("")));
        }
        if (tmpSql.indexOf(decodeString("")) > -1 && qyear != null) {
            tmpSql = tmpSql.replaceAll(decodeString(""), qyear.replaceAll(
                    "", decodeString("")));
        }
        if (tmpSql.indexOf(decodeString("")) > -1 && nyear != null) {
            tmpSql = tmpSql.replaceAll(decodeString(""), nyear.replaceAll(
                    "", decodeString("")));
        }
        if (tmpSql.indexOf(decodeString("")) > -1 && excluded != null) {
            tmpSql = tmpSql.replaceAll(decodeString(""), excluded.replaceAll(
                    "", decodeString("")));
        }
        log.WriteLog(decodeString(""), tmpSql);
        result = tmpSql;
        //包含特殊标记时，通过数据库计算最终结果
        if (tmpSql.indexOf("") != -1 ||
            tmpSql.indexOf("") != -1 ||
            tmpSql.indexOf(decodeString("")) != -1 ||
            tmpSql.indexOf("") != -1 ||
            tmpSql.indexOf("") != -1 ||
            tmpSql.indexOf("") != -1) {
            if (tmpSql.toLowerCase().indexOf(decodeString("")) >
                -1) { //不用处理
                result = tmpSql;
            } else {
                String getMaxSql = "";
                if (dataBaseType.equals("")) {
                    getMaxSql = decodeString("") +
                                tmpSql +
                                decodeString("");
                } else {
                    getMaxSql = decodeString("") +
                                tmpSql +
                                decodeString("");
                }
                try {
                    set = engine.QuerySQL(getMaxSql);
                    log.WriteLog(getMaxSql);
                    if (set != null) {
                        result = set.Row(0).Column(decodeString("")).getValue()
                                .toString();
                    } else {
                        result = tmpSql;
                    }
                } catch (Exception e) {
                    log.WriteLog(decodeString(""), e.getMessage());
                }
                if (result.equals(decodeString(""))) {
                    result = tmpSql;
                }
            }
            set = null;
        }
        long t1 = System.currentTimeMillis();
        log.WriteLog(decodeString(""),
                decodeString("") + (t1 - t0) + decodeString(""));
        return result;
    }


    //取得系统编号名称数据集
    public String[][] GetDocNameArray() {
        log.WriteLog(decodeString(""), decodeString(""));
        long t0 = System.currentTimeMillis();
        String docName[][] = null;
        String sql = decodeString("");
        dbSet set = engine.QuerySQL(sql);
        if (null != set && set.RowCount() > 0) {
            docName = new String[set.RowCount()][2];
            for (int i = 0; i < set.RowCount(); i++) {
                docName[i][0] = set.Row(i).Column(decodeString("")).getString();
                docName[i][1] = set.Row(i).Column(decodeString("")).getString();
            }
        }
        long t1 = System.currentTimeMillis();
        log.WriteLog(decodeString(""),
                decodeString("") + (t1 - t0) + decodeString(""));
        return docName;
    }

}
