package zr.zrpower.queryengine.service;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.Request;

public class QueryControl {
  private static Log log;
  static dbEngine engine;
  static String dataBaseType = SysPreperty.getProperty().DataBaseType;

  //查询录入缓存表
  static Hashtable entryCache = new Hashtable();

  //查询缓存表
  static Hashtable queryCache = new Hashtable();
  //查询文本信息缓存表
  static Hashtable textCache = new Hashtable();


  public int GetQueryItemRowNum(String AQueryKey, String ASqlCondition) {

    String SQL = "";
    if (dataBaseType.equals(""))
      SQL = decodeText("") +
          AQueryKey + decodeText("");

    if (dataBaseType.equals(""))
      SQL = decodeText("") +
          AQueryKey + decodeText("");

    if (dataBaseType.equals(""))
      SQL = decodeText("") +
          AQueryKey + decodeText("");
    int result = 0, ztRowCount = 0, ftRowCount = 0;

    //一个查询定义的查询项对象
    ItemList queryItem = new ItemList();
    queryItem = (ItemList) queryCache.get(AQueryKey);

    if (queryItem == null) {
      //执行查询
      dbRow[] dbRows = queryRows(SQL); //查询数据
      queryItem = new ItemList();

      if (dbRows != null) {
        for (int r = 0; r < dbRows.length; r++) {

          //补充该数据库类型所需的列并复制列值
          if (dataBaseType.equals("")) {
            dbRows[r].addColumn(decodeText(""), "");
            dbRows[r].addColumn(decodeText(""), "");
            dbRows[r].Column(decodeText("")).setValue(dbRows[r].Column(decodeText("")).
                                          getString());
            dbRows[r].Column(decodeText("")).setValue(dbRows[r].Column(decodeText("")).
                                          getString());
          }

          queryItem.fullFromDbRow(dbRows[r]); //添加查询项对象fields

        }
      }
      if (queryItem != null) {
        queryCache.put(AQueryKey, queryItem);
      }
    }
    try {
      if (queryItem != null) {
        int i = 0;
        while (i < queryItem.getItemCount()) {
          result++;
          if ( (queryItem.getItemField(i).getType().getValue() ==
                dbType.DATE.getValue())
              || (queryItem.getItemField(i).getType().getValue() ==
                  dbType.DATETIME.getValue())) {
            i++;
            ztRowCount++;
          }
          else {
            i++;
            ftRowCount++;
          }
        }
      }
    }
    catch (Exception ex) {
      log.WriteErrorLog(decodeText(""), ex.toString());
    }

    if (ASqlCondition == null)
      ASqlCondition = "";
    if (ASqlCondition.length() == 0)
      ASqlCondition = "";
    //返回未合并字段查询详细表行数
    if (ASqlCondition.equals(""))
      result = (int) ( (ftRowCount / 2)
                      +
            ( ( (ftRowCount > 0) && (ftRowCount % 2 == 1)) ?
             1 : 0)
                      + ztRowCount);

    if (ASqlCondition.equals(""))
      result = (int) ( (ftRowCount + 2 * ztRowCount) / 3)
          + ( ( (ftRowCount + 2 * ztRowCount > 0)
               && ( (ftRowCount + 2 * ztRowCount) % 3 == 1
                   || (ftRowCount + 2 * ztRowCount) % 3 == 2)) ? 1 : 0);
    return result;
  }

  public String GetQueryResultTable(
      String AQueryKey, //查询定义KEY
      String ASqlCondition,
      SessionUser loginUser,
      Request request,
      String ADetailFld,
      String ADetailZTFld,
      String AShtWHL,
      String ALKJStr,
      String AMSQLKJQry,
      String AURLReWriteSuffix,
      int AColWidth) {

    String result = "";
    if (ASqlCondition == null)
      ASqlCondition = "";
    if (ASqlCondition.length() == 0)
      ASqlCondition = "";

    //根据字段输出方法，调用 不同的输出格式的方法
    if (ASqlCondition.equals(""))
      result = buildPageHtml(AQueryKey, loginUser, request, ADetailFld,
                             ADetailZTFld,
                             AShtWHL, ALKJStr, AMSQLKJQry, AURLReWriteSuffix,
                             AColWidth);

    if (ASqlCondition.equals(""))
      result = buildResultTable(AQueryKey, loginUser, request, ADetailFld,
                                ADetailZTFld, AShtWHL, ALKJStr,
                                AMSQLKJQry, AURLReWriteSuffix, AColWidth);

    return result;

  }

}
