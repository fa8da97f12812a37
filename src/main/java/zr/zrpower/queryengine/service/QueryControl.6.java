package zr.zrpower.queryengine.service;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.queryengine.ItemField;
import zr.zrpower.queryengine.ItemList;

public class QueryControl
{
    private static Log log;
    static dbEngine engine;
    private static int counter = 0;
    static Hashtable entryCache = new Hashtable();
    static Hashtable textCache = new Hashtable();


/**
 * 取查询结果显示的字段ItemFieldColumn[]，构成的Table<br>
 * ＜br＞str_sql 查询语句 ＜br＞int_pge_no 分页的页 ＜br＞int_pge_len
 * 每页有多少条 ＜br＞grd_col_ids = {itemfieldColumnId,ColWidth} ＜br＞str_key_field_name =
 * 点行时提交的字段名 ＜br＞str_class_name = 决定每行前的操作列 ＜br＞b
 * = 行样式
 */
public String GetQueryResultTableBySql(String str_sql, int int_pge_no, int int_pge_len, String grd_col_ids[][], String str_key_field_name, String str_class_name, boolean b, boolean dowith_serial)
{
    log.WriteLog(decodeString(""), decodeString(""));
    dbSet ds = null;
    long lg_get_db_time = System.currentTimeMillis();
    StringBuffer sbf_sql = new StringBuffer();
    StringBuffer sb = new StringBuffer();
    StringBuffer sbf_col_widths = new StringBuffer();
    String str_bgColor = "";
    String pkValue = "";
    int tr_count = 0;

    sbf_sql.append(decodeString(""));
    sbf_sql.append(str_sql);
    sbf_sql.append(decodeString("") + String.valueOf(int_pge_no * int_pge_len) + decodeString("") + String.valueOf((int_pge_no - 1) * int_pge_len));
    ds = engine.QuerySQL(sbf_sql.toString());
    log.WriteLog(decodeString("") + sbf_sql.toString());

    try
    {
        ItemList il = new ItemList();
        for(int i = 0; i < grd_col_ids.length; i++)
        {
            try
            {
                ItemField itfd = getItemField(grd_col_ids[i][0].toUpperCase());
                itfd.setColWidth(grd_col_ids[i][1]);
                il.addItem(itfd);
            }
            catch(Exception ecdw)
            {
                log.WriteLog(decodeString("") + ecdw.getMessage() + decodeString("") + grd_col_ids[i][0]);
            }
        }
/* 生成 表头 行 */
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        if(dowith_serial)
        {
            sb.append(decodeString(""));
        }
        if(il != null && il.getItemCount() > 0)
        {
            log.WriteLog(decodeString(""));
            if((str_class_name.equals("") || str_class_name.equals("")))
            {
                sb.append(decodeString(""));
                sbf_col_widths.append(decodeString(""));
            }

            for(int i = 0; i < il.getItemCount(); i++)
            {
                sb.append(decodeString("") + il.getItemField(i).getColWidth() + decodeString("") + il.getItemField(i).getName() + decodeString("") + String.valueOf(i + 1) + decodeString("") + il.getItemField(i).getChineseName() + decodeString(""));
                sbf_col_widths.append(decodeString("") + il.getItemField(i).getColWidth() + decodeString(""));
            }
        }
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        if(dowith_serial)
        {
            sb.append(decodeString(""));
            sb.append(decodeString(""));
            sb.append(decodeString(""));
        }
        else if(!str_class_name.equals(""))
        {
            sb.append(decodeString(""));
            sb.append(decodeString(""));
            sb.append(decodeString(""));
        }
        else if(!dowith_serial && str_class_name.equals(""))
        {
            sb.append(decodeString(""));
            sb.append(decodeString(""));
            sb.append(decodeString(""));
        }
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        if(dowith_serial)
        {
            sb.append(decodeString(""));
        }
        sb.append(sbf_col_widths);
        sb.append(decodeString(""));
        sb.append(decodeString(""));
/* 生成 表体 行 */
        if(ds != null && ds.RowCount() > 0)
        {
            Hashtable[] codeTables = buildCodeTables(ds, il);
            log.WriteLog(decodeString(""));
            for(int i = 0; i < ds.RowCount(); i++)
            {
                tr_count++;
/* 套色 */
                if(b)
                {
                    sb.append(decodeString(""));
                }
                else
                {
                    sb.append(decodeString(""));
                }

                if((i + 1) % 2 == 1)
                {
                    sb.append(decodeString(""));
                }
                sb.append("");

                if(dowith_serial)
                {
                    sb.append(decodeString(""));
                }

                if(!str_class_name.equals(""))
                {
                    try
                    {
                        pkValue = ds.Row(i).Column(str_key_field_name).getString();
                        if(pkValue == null)
                            pkValue = "";
                    }
                    catch(Exception ecdw)
                    {
                        log.WriteLog(decodeString("") + ecdw.getMessage());
                    }
                    if(str_class_name.equals(""))
                    {
                        sb.append(decodeString("") + pkValue + decodeString(""));
                    }
                    else if(str_class_name.equals(""))
                    {
                        sb.append(decodeString("") + pkValue + decodeString(""));
                    }
                }

                if(il != null && il.getItemCount() > 0)
                {
                    for(int j = 0; j < il.getItemCount(); j++)
                    {
                        String alignto = il.getItemField(j).getQALIGN();
                        if(alignto == null)
                            alignto = "";
                        if(alignto.equals(""))
                            alignto = decodeString("");
                        if(alignto.equals(""))
                            alignto = decodeString("");
                        if(alignto.equals(""))
                            alignto = decodeString("");

                        pkValue = formatCodedValue(ds.Row(i), il.getItemField(j), codeTables);
                        sb.append(decodeString("") + alignto + decodeString("") + il.getItemField(j).getColWidth() + decodeString("") + 
                                   formatRawValue(ds.Row(i), il.getItemField(j)) + decodeString("") + pkValue + decodeString("") + pkValue + decodeString(""));

                    }
                }
                sb.append(decodeString(""));
            }
        }
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));

        if(dowith_serial)
        {
            sb.append(decodeString(""));
            sb.append(decodeString(""));

            for(int k = 1; k <= tr_count; k++)
            {
                sb.append(decodeString("") + String.valueOf(k) + decodeString(""));
            }

            sb.append(decodeString(""));
        }

        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append("");
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
        sb.append(decodeString(""));
    }
    catch(Exception e)
    {
        log.WriteLog(decodeString("") + e.getMessage());
    }
//time log
    long lg_make_table_time = System.currentTimeMillis();
    log.WriteLog(decodeString(""), decodeString("") + (lg_make_table_time - lg_get_db_time) + decodeString(""));
    ds = null;
    return sb.toString();
}
}
