package zr.zrpower.queryengine.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.ItemField;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.Request;
import zr.zrpower.queryengine.html.CreateControl;

public class QueryControl {
    static dbEngine engine;
    static String dataBaseType = SysPreperty.getProperty().DataBaseType;
    static Hashtable entryCache = new Hashtable();
    static Hashtable itemListCache = new Hashtable();
    static Hashtable textCache = new Hashtable();
    static Hashtable handlerCache = new Hashtable();
    static Hashtable defaultValueCache = new Hashtable();
    static Hashtable jobCache = new Hashtable();

    private static Log log;

    private String buildControlHtml(String s, SessionUser operator, Request frejax, int iRows)
    {
        log.WriteLog(decodeString(""), decodeString(""));
        long lStartDate_1 = System.currentTimeMillis();
        StringBuffer stringBuf = new StringBuffer();
        String sqlStr = "";
        String str = "";
        String tmpStr = "";
        String sToDate = "";
        int iCount = 0;
        String queryID = frejax.getItem(decodeString(""));
        String requestqueryID = queryID;
        if ( QueryConfig.stateFlag == 0 )
        {
            if ( queryID == null )
            {
                queryID = "";
            }
            requestqueryID = "";
        }
        String sStringFromDate = requestqueryID;
        String sStringToDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
        Date today = new Date();
        Date sdFromDate = new Date();
        SimpleDateFormat todf = new SimpleDateFormat(decodeString(""));
        long lDateInterval = 0L;
        String sFromDate = "";
        String sToDateName = "";
        String defaultDateType = "";
        if (QueryControl.dataBaseType.equals("")) {
            if ( QueryConfig.stateFlag == 0 )
            {
            sqlStr = decodeString("") + s + decodeString("");
            }
        }
        if (QueryControl.dataBaseType.equals("")) {
            if ( QueryConfig.stateFlag == 0 )
            {
            sqlStr = decodeString("") + s + decodeString("");
            }
        }
        if (QueryControl.dataBaseType.equals("")) {
            if ( QueryConfig.stateFlag == 0 )
            {
            sqlStr = decodeString("") + s + decodeString("");
            }
        }
        ItemList itemList = new ItemList();
        itemList = (ItemList)itemListCache.get(s);

		// Item definitions are loaded once per query and cached
		if (QueryConfig.stateFlag == 0 && itemList == null) {
			try {
				dbRow[] rows = queryDbRows(sqlStr);
				itemList = new ItemList();
				if (rows != null) {
					for (int i = 0; i < rows.length; i++) {
						if (QueryControl.dataBaseType.equals("")) {
							rows[i].addColumn(decodeString(""), "");
							rows[i].addColumn(decodeString(""), "");
							rows[i].Column(decodeString("")).setValue(
									rows[i].Column(decodeString("")).getString());
							rows[i].Column(decodeString("")).setValue(
									rows[i].Column(decodeString("")).getString());
						}
						this.handlerCache.put(s + "" + rows[i].Column(decodeString("")).getString(),
								rows[i].Column(decodeString("")).getString());

						this.defaultValueCache.put(s + "" + rows[i].Column(decodeString("")).getString(),
								rows[i].Column(decodeString("")).getString());

						this.jobCache.put(s + "" + rows[i].Column(decodeString("")).getString(),
								rows[i].Column(decodeString("")).getString());
						itemList.fullFromDbRow(rows[i]);
					}
				}
			} catch (Exception e) {
				itemList = null;
			}

			if (itemList != null) {
				this.itemListCache.put(s, itemList);
			}
		}

		try {
			if (itemList != null) {
				for (int i = 0; i < itemList.getItemCount(); i++) {
					if (iCount % iRows == 0) {
						stringBuf.append(decodeString(""));
					}
					ItemField itemField = itemList.getItemField(i);
					int iItemFieldType = itemField.getType().getValue();

					String handler =  (String) this.handlerCache.get(s + "" + itemField.getName());

					if (QueryConfig.stateFlag == 0) {
						if (handler == null) {
							handler = "";
						}
					}
					if (QueryConfig.stateFlag == 0) {
						if (handler.equals("")) {
							handler = decodeString("");
						} else {
							handler = "";
						}
					}

					String defaultValue = (String) this.defaultValueCache.get(s + "" + itemField.getName());
					if (QueryConfig.stateFlag == 0) {
						if (defaultValue == null) {
							defaultValue = "";
						}
					}
					if (defaultValue.equals("")){
						defaultValue = "";
					}
					str = "";
					defaultDateType = "";
					if (defaultValue.length() > 0) {
						if (defaultValue.lastIndexOf(decodeString(""))>-1 ){
							defaultDateType = "";
							tmpStr = defaultValue.replaceAll(decodeString(""),"").replaceAll("","").trim();
							int iTemp = 0;
							try {
								iTemp = Integer.parseInt(tmpStr);
							} catch (NumberFormatException e) {
								iTemp = 0;
							}
							String sTestConnectDate = sdf.format(today);
							sStringToDate = sTestConnectDate + decodeString("");
							Date dTestConnectDate = sdf.parse(sTestConnectDate);
							dTestConnectDate.setTime((dTestConnectDate.getTime()/1000L - 60*iTemp)*1000L);
							sStringFromDate = sdf.format(dTestConnectDate) + decodeString("");
						}
						else if (defaultValue.lastIndexOf(decodeString(""))>-1 ){
							if (QueryControl.dataBaseType.equals("")) {
								str = defaultValue;
								tmpStr = defaultValue.replaceAll(decodeString(""),"").replaceAll("","").trim();
								int iTemp = 0;
								try {
									iTemp = Integer.parseInt(tmpStr);
								} catch (NumberFormatException e) {
									iTemp = 0;
								}

								lDateInterval = sdFromDate.getTime() - ((iTemp)*(24L)*(3600L)*(1000L));
								tmpStr = todf.format(lDateInterval);
								defaultValue = tmpStr;
							} else {
								str = defaultValue.replaceAll(decodeString(""), decodeString(""));
								defaultValue = resolveSqlTemplate(decodeString("")+str+decodeString(""),operator, "", "", "", "", "");
							}
						}
					}
					tmpStr = (String) this.jobCache.get(s + "" + itemField.getName());
					if (QueryConfig.stateFlag == 0) {
						if (tmpStr == null) {
							tmpStr = "";
						}

						sToDate = "";
					}
					if (defaultValue.length() > 0 && tmpStr.length() > 0 &&
						tmpStr.equals("") == false)
					{
							String sIntervalValue;
							if (QueryControl.dataBaseType.equals("")) {
								int iDateInterval = 0;
								try {
									iDateInterval = Integer.parseInt(tmpStr);
								} catch (NumberFormatException e) {
									iDateInterval = 0;
								}
								if (tmpStr.equals("")) {
									sIntervalValue = todf.format(sdFromDate.getTime());
								} else {
									sIntervalValue = todf.format(lDateInterval + ((iDateInterval)*(24L)*(3600L)*(1000L)));
								}
							} else {
								sIntervalValue = decodeString("") + str + "" + tmpStr + decodeString("");
							}
				            sToDate = resolveSqlTemplate(sIntervalValue,operator, "", "", "", "", "");
					}

					if (iItemFieldType == dbType.DATE.getValue() ||
						iItemFieldType == dbType.DATETIME.getValue())
					{
						sToDateName = itemField.getName();
						sFromDate = frejax.getItem(sToDateName + decodeString(""));
						if (iItemFieldType == dbType.DATETIME.getValue() && defaultValue.length() > 0) {
							sToDate = defaultValue + decodeString("");
							defaultValue = defaultValue + decodeString("");

							if (defaultDateType.equals("")) {
								defaultValue = sStringFromDate;
								sToDate = sStringToDate;
							}
						}
						// An empty request value falls back to the default only when a query id was passed
						if (sFromDate.length() == 0) {
							if (!queryID.equals("")) {
								sFromDate = defaultValue;
							}
						}

						CreateControl vc = null;
						vc = new CreateControl(itemField, operator, sFromDate);
						stringBuf.append(decodeString("")+itemField.getChineseName()+decodeString(""));
						stringBuf.append(decodeString("")+
								vc.GetOutPutHTML().replaceAll(sToDateName,sToDateName + decodeString(""))+
								handler+decodeString(""));

						sFromDate = frejax.getItem(sToDateName + decodeString(""));
						if (sFromDate.length() == 0) {
							if (!queryID.equals("")) {
								sFromDate = sToDate;
							}
						}
						CreateControl vc2 = null;
						vc2 = new CreateControl(itemField, operator, sFromDate);
						stringBuf.append(decodeString(""));
						stringBuf.append(decodeString("")+
								vc2.GetOutPutHTML().replaceAll(sToDateName,sToDateName + decodeString(""))+
								handler+decodeString(""));
						iCount++;
						iCount++;
					}
					else if (iItemFieldType == dbType.LONG.getValue() ||
							iItemFieldType == dbType.FLOAT.getValue())
					{
						sToDateName = itemField.getName();
						itemField.setName(sToDateName+decodeString(""));
						sFromDate = frejax.getItem(sToDateName+decodeString(""));

						CreateControl vc = null;
						vc = new CreateControl(itemField, operator, sFromDate);
						stringBuf.append(decodeString("")+itemField.getChineseName()+decodeString(""));
						stringBuf.append(decodeString("")+vc.GetOutPutHTML()+handler);
						itemField.setName(sToDateName+decodeString(""));
						sFromDate = frejax.getItem(sToDateName+decodeString(""));
						vc = new CreateControl(itemField, operator, sFromDate);
						stringBuf.append(decodeString("")+
								vc.GetOutPutHTML()+handler+
								decodeString(""));

						iCount++;
					}
					else
					{
						sFromDate = frejax.getItem(itemField.getName());
						if (sFromDate.length() == 0) {
							if (!queryID.equals("")) {
								sFromDate = defaultValue;
							}
						}
						CreateControl vc = null;
						vc = new CreateControl(itemField, operator, sFromDate);
						stringBuf.append(decodeString("")+itemField.getChineseName()+decodeString(""));
						stringBuf.append(decodeString("")+vc.GetOutPutHTML()+handler+decodeString(""));

						iCount++;
					}

					if (iCount % iRows == 0) {
						stringBuf.append(decodeString(""));
					}
				}
			}
		} catch (java.lang.Exception e) {
			log.WriteErrorLog(decodeString(""), e.toString());
		}
		long lEndDate_1 = System.currentTimeMillis();
		log.WriteLog(decodeString(""),decodeString("")+(lEndDate_1-lStartDate_1)+decodeString(""));
		return stringBuf.toString();
    }
}
