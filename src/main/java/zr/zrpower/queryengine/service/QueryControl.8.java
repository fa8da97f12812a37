package zr.zrpower.queryengine.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.StringWork;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.ItemField;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.Request;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_INIT;

public class QueryControl {
    static dbEngine engine;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
    static Hashtable entryCache = new Hashtable();
    static Hashtable headerCache = new Hashtable();
    static Hashtable indexCache = new Hashtable();
    static Hashtable itemListCache2 = new Hashtable();
    static Hashtable textCache = new Hashtable();
    static Hashtable bindingCache = new Hashtable();
    static Hashtable chartCache = new Hashtable();

    private String buildItemsClause(String key, SessionUser user, Request params, String arg1, String arg2, String arg3, String arg4, String arg5) {
        StringWork sw = new StringWork();
        StringBuffer condition = new StringBuffer(decodeString(""));
        String query = "";
        ItemList itemList = null;
        String names = "";
        Hashtable fields = new Hashtable();

        if (dataBaseType.equals(""))
        {
            query = decodeString("")
                    + key + decodeString("");
        }
        if (dataBaseType.equals(""))
        {
            query = decodeString("")
                    + key + decodeString("");
        }
        if (dataBaseType.equals(""))
        {
            query = decodeString("")
                    + key + decodeString("");
        }

        int t = 0;
        try
        {
            itemList = (ItemList) itemListCache2.get(key);//getValue
            if (itemList == null)
            {
                dbRow[] rowItems = queryRows(query);
                itemList = new ItemList();
                if (rowItems != null)
                {
                    for (int i = 0; i < rowItems.length; i++)
                    {
                        if (dataBaseType.equals("")) {
                            rowItems[i].addColumn(decodeString(""), "");
                            rowItems[i].addColumn(decodeString(""), "");
                            rowItems[i].Column(decodeString("")).setValue(rowItems[i].Column(decodeString("")).getString());
                            rowItems[i].Column(decodeString("")).setValue(rowItems[i].Column(decodeString("")).getString());
                        }
                        fields.put(key + "" + rowItems[i].Column(decodeString("")).getString(), rowItems[i].Column(decodeString("")).getString());
                        itemList.fullFromDbRow(rowItems[i]);
                    }
                }
                if (itemList != null)
                {
                    itemListCache2.put(key, itemList);//cache sign
                }
            }
        }
        catch( Exception e)
        {
            itemList = null;
        }

        if (itemList != null)//has fields
        {
            for (int icount = 0; icount < itemList.getItemCount(); icount++)
            {
                ItemField field = itemList.getItemField(icount);
                int fieldtype = field.getType().getValue();
                if (fieldtype != dbType.LONG.getValue() &&
                        fieldtype != dbType.FLOAT.getValue() &&
                        fieldtype != dbType.DATE.getValue() &&
                        fieldtype != dbType.DATETIME.getValue())//string
                {
                    String svalue = params.getItem(field.getName().toUpperCase());
                    if (field.getCodeInput() == 4 && svalue != null && svalue.indexOf(decodeString("")) == 0)
                    {
                        svalue = "";
                    }
                    if (svalue == null){svalue = "";}
                    if (svalue.trim().length() > 0)
                    {
                        if (field.isUnit())//单位转换-
                        {
                            String svvalue = sw.CutLastZero(svalue, 2);
                            svalue = svvalue + decodeString("");
                        }

                        names = (String)fields.get(key + "" + field.getName());
                        if (names == null){names = "";}
                        if (names.equals(""))
                        {
                            svalue = svalue.replaceAll("", "");
                            condition.append(decodeString("")+buildCondition(field.getName(), "", svalue, fieldtype, user, arg1, arg2, arg3, arg4, arg5));
                        }
                        else
                        {
                            condition.append(decodeString("")+buildCondition(field.getName(), decodeString(""), svalue, fieldtype, user, arg1, arg2, arg3, arg4, arg5));
                        }
                    }
                }
                else//long float date
                {
                    String svalue = params.getItem((field.getName() + decodeString("")).toUpperCase());
                    if (svalue == null){svalue = "";}
                    if (svalue.trim().length() > 0)
                    {
                        condition.append(decodeString("")+buildCondition(field.getName(), decodeString(""), svalue, fieldtype, user, arg1, arg2, arg3, arg4, arg5));
                    }
                    svalue = params.getItem((field.getName() + decodeString("")).toUpperCase());
                    if (svalue == null){svalue = "";}
                    if (svalue.trim().length() > 0)
                    {
                        condition.append(decodeString("")+buildCondition(field.getName(), decodeString(""), svalue, fieldtype, user, arg1, arg2, arg3, arg4, arg5));
                    }
                }
            }
        }
        return condition.toString();
    }

    private dbRow[] queryRows(String query) {
        dbSet set = engine.QuerySQL(query);
        dbRow[] rowItems = null;
        if (set != null) {
            rowItems = new dbRow[set.RowCount()];
            for (int i = 0; i < set.RowCount(); i++) {
                rowItems[i] = new dbRow();
                rowItems[i] = set.Row(i);
                rowItems[i].setTableName(set.Row(i).Column(decodeString("")).getString());
            }
        }
        set = null;
        return rowItems;
    }

    private static Log log;

    private String buildWhereClause(String key, SessionUser user, String svalue, String evalue, String arg1, String arg2, String arg3)
    {
        log.WriteLog(decodeString(""),decodeString(""));
        long start = System.currentTimeMillis();
        StringBuffer condition = new StringBuffer("");
        ItemList itemList = null;
        String query = "";
        zr.zrpower.queryengine.mode.QUERY_CONFIG_INIT[] items = null;

        try
        {
            if (key.trim().length() > 0)
            {
                query = decodeString("")
                        + key + decodeString("");

                dbSet _binding = null;
                dbSet _tableBinding = null;

                String blockflag = (String) bindingCache.get(key);//getValue
                if (blockflag == null) {
                    _binding = engine.QuerySQL(query);
                    bindingCache.put(key, "");//cache sign
                    if (_binding != null) {
                        chartCache.put(key, _binding);//cache data
                    }
                } else {
                    _binding = (dbSet) chartCache.get(key);//get binding
                }

                if (_binding == null) {
                    items = null;
                } else {
                    items = new zr.zrpower.queryengine.mode.QUERY_CONFIG_INIT[_binding.RowCount()];
                    for (int i = 0; i < _binding.RowCount(); i++) {
                        items[i] = new zr.zrpower.queryengine.mode.QUERY_CONFIG_INIT();
                        items[i].fullData(_binding.Row(i));
                    }
                }
                _binding = null;
            } else {
                items = null;
            }
        }
        catch (Exception ex)
        {
            log.WriteLog(decodeString(""), decodeString("") + ex.getMessage());
            items = null;
        }

        if (items != null)
        {
            new ItemList();
            String[] aryItems = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                aryItems[i] = items[i].getFIELD();
            }

            itemList = this.getItemListByParts(aryItems);

            Hashtable tmpType = new Hashtable();
            for (int i = 0; i < itemList.getItemCount(); i++) {
                ItemField tmpField = itemList.getItemField(i);
                if (tmpType.get(tmpField.getName()) == null)
                 tmpType.put(tmpField.getName(), tmpField.getType());
            }

            for (int i = 0; i < items.length; i++)
            {
                if (!items[i].getQLEFT().equals("")){
                    condition.append(items[i].getQLEFT());
                }
                int ffff = ((dbType)tmpType.get(items[i].getFIELD())).getValue();
                if ( (items[i].getWHEREVALUE().indexOf(decodeString("")) > -1 && svalue == null)
                        || (items[i].getWHEREVALUE().indexOf(decodeString("")) > -1 && evalue == null)
                        || (items[i].getWHEREVALUE().indexOf(decodeString("")) > -1 && arg1 == null)
                        || (items[i].getWHEREVALUE().indexOf(decodeString("")) > -1 && arg2 == null)
                        || (items[i].getWHEREVALUE().indexOf(decodeString("")) > -1 && arg3 == null))
                {
                    condition.append(decodeString(""));
                }
                else
                {
                    condition.append(this.buildCondition(items[i].getFIELD(), items[i].getSYMBOL(), items[i].getWHEREVALUE(), (ffff), user, svalue, evalue, arg1, arg2, arg3));
                }
                if (!items[i].getQRIGHT().equals("")){
                    condition.append(items[i].getQRIGHT());
                }

                if (i+1 < items.length)
                {
                    if ( (items[i].getLOGIC().equals("")) ){condition.append(decodeString(""));}
                    if ( (items[i].getLOGIC().equals("")) ){condition.append(decodeString(""));}
                }
            }
        }

        if (condition.toString().trim().length() == 0)
            condition.append(decodeString(""));
        long end = System.currentTimeMillis();
        log.WriteLog(decodeString(""),decodeString("")+(end-start)+decodeString(""));

        return condition.toString();
    }

    private String buildCondition(String name, String operator, String wherevalue, int type, SessionUser user, String svalue, String evalue, String arg1,
                                  String arg2, String arg3)
    {
        StringBuffer sb = new StringBuffer();
        String condition = "";

        String tempstr = wherevalue;
        wherevalue = resolveSqlTemplate(wherevalue, user, svalue, evalue, arg1, arg2, arg3);

        if (type == dbType.DATE.getValue() || type == dbType.DATETIME.getValue())//date
        {
            try
            {
                Date first = new Date();
                SimpleDateFormat f = new SimpleDateFormat(decodeString(""));

                try {
                    first = f.parse(wherevalue); //原目标日期
                } catch (Exception ex) {
                    first = new SimpleDateFormat(decodeString("")).parse(wherevalue);
                }

                f = new SimpleDateFormat(decodeString(""));
                if (dataBaseType.equals(""))
                    condition = decodeString("")+ f.format(first) +"";
                else
                 condition = decodeString("")+ f.format(first) +decodeString("");
            }
            catch (Exception ex)
            {
                // unparsable date: fall back to a fixed expression chosen by operator and database
                if (!operator.equals("") && !operator.equals(decodeString("")))
                {
                    if (!operator.equals("") && !operator.equals(decodeString("")))
                    {
                        if (operator.equals(decodeString("")))
                        {
                            if (dataBaseType.equals(""))
                                condition = decodeString("");
                            else
                                condition = decodeString("");
                        }
                        else
                        {
                            condition = decodeString("");
                        }
                    }
                    else
                    {
                        if (dataBaseType.equals(""))
                            condition = decodeString("");
                        else
                         condition = decodeString("");
                    }
                }
                else
                {
                    if (dataBaseType.equals(""))
                       condition = decodeString("");
                    else
                       condition = decodeString("");
                }
            }
        }
        else if (operator.equalsIgnoreCase(decodeString("")) || operator.equalsIgnoreCase(decodeString("")))
        {
            if (wherevalue.indexOf("") > -1)
            {
                condition = wherevalue;
            }
            else
            {
                if (wherevalue.startsWith("")) wherevalue = wherevalue.substring(1);
                if (wherevalue.endsWith("")) wherevalue = wherevalue.substring(0, wherevalue.length()-1);
                wherevalue = decodeString("") +  wherevalue + decodeString("");
                condition = wherevalue;
            }
        }
        else
        {
            condition = wherevalue;
            if (type == dbType.STRING.getValue()) //string
            {
                if (!condition.equalsIgnoreCase(decodeString("")))
                {
                    if (!condition.startsWith("") && condition.toLowerCase().indexOf(decodeString("")) == -1 && !condition.startsWith(""))
                    {
                        condition = "" + condition;
                    }
                    if (!condition.endsWith("") && condition.toLowerCase().indexOf(decodeString("")) == -1 && !condition.endsWith(""))
                    {
                        condition = condition + "";
                    }
                }
            }
        }

        String[] fflag = loadSplitValues(name);
        if (fflag != null)
        {
            sb.append(decodeString("") + name + " ");
            sb.append(" " + operator + " ");
            sb.append(condition);
            for (int i = 0; i < fflag.length; i++)
            {
                sb.append(decodeString("")+ fflag[i] + " " + operator + " " + condition);
            }
            sb.append(decodeString(""));
        }
        else
        {
            sb.append(" " + name + " ");
            sb.append(" " + operator + " ");
            sb.append(condition);
        }

        return sb.toString();
    }

    private String[] loadSplitValues(String name)
    {
        String[] fflag = null;
        String split = "";

        split = (String)indexCache.get(name);//getValue
        if (split == null)
        {
            split = "";
            String query = "";
            if (dataBaseType.equals(""))
            {
                query = decodeString("")
                        + name + "";
            }
            if (dataBaseType.equals(""))
            {
                query = decodeString("")
                        + name + "";
            }
            if (dataBaseType.equals(""))
            {
                query = decodeString("")
                        + name + "";
            }
            dbSet dbsplit = engine.QuerySQL(query);
            if (dbsplit != null)
            {
                if (dbsplit.RowCount() > 0)
                    split = dbsplit.Row(0).Column(decodeString("")).getString();
            }

            if (split != null && split.trim().length() > 0)
            {
                fflag = split.split("");

                headerCache.put(name, fflag);//cache data
                indexCache.put(name, "");//cache sign
            }
            else
            {
                indexCache.put(name, "");//cache sign
            }
        }
        else
        {
            if (split.equals("")) {
                fflag = (String[])headerCache.get(name);
            }
        }

        return fflag;
    }

}
