package zr.zrpower.queryengine.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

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
import zr.zrpower.queryengine.html.CreateControl;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_BUTTON;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_CONNECTION;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_INIT;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_ORDER;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_PARAMETER;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_SHOWFIELD;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_TABLE;

/**
 * Instances hold no state of their own: every field is static, so all instances share the engine,
 * the log, the caches and the timer, and each new instance replaces the shared engine.
 */
public class QueryControl {
    public static int queryCount;

    // 数据库引擎
    static dbEngine engine;

    // 数据库类型
    static String dataBaseType= SysPreperty.getProperty().DataBaseType;

    //查询录入缓存表
    static Hashtable entryCache =new Hashtable();

    /**
     * Holds GetConfigTable results keyed by query id; a null result set is not stored, so that id
     * is queried again on the next call.
     */
    static Hashtable fieldCache =new Hashtable();

    static Hashtable lookupCache=new Hashtable();

    /**
     * Split-value arrays from loadSplitValues keyed by field name; present only for names whose
     * flag in indexCache records a hit.
     */
    static Hashtable headerCache=new Hashtable();

    /**
     * Per field name, the flag loadSplitValues writes after its lookup, one value for a hit and
     * another for a miss, so each name is queried at most once between reloads.
     */
    static Hashtable indexCache=new Hashtable();

    /**
     * Title item lists for GetQueryTHTitle keyed by query id. inithashtable does not clear this
     * table, so the timer reload leaves these entries in place.
     */
    static Hashtable titleItemListCache=new Hashtable();

    /**
     * Search-form item lists built by buildControlHtml, keyed by query id; an entry is written
     * only when loading did not throw.
     */
    static Hashtable itemListCache=new Hashtable();

    // report numbers whose connection rows have already been queried
    static Hashtable connectionQueried=new Hashtable();

    /**
     * Connection rows per report number, written only when the query returned a set; getFromClause
     * and getJoinCondition both read it after checking connectionQueried, so whichever of them
     * runs first loads the rows for both.
     */
    static Hashtable connectionRows=new Hashtable();

    /**
     * Key column per query id from getMainTable; a null result is not stored and is looked up
     * again on the next call.
     */
    static Hashtable nameCache=new Hashtable();

    /**
     * Show-field rows keyed by query id, shared by fieldNames, fieldNamesWithWidths,
     * loadShowFields and loadShowFieldsWithLayout. Each builds its own SQL text, but all use the
     * same key, so the rows loaded by whichever of them runs first serve all four until the next
     * reload.
     */
    static Hashtable groupCache=new Hashtable();

    //页面配置缓存
    static Hashtable pageCache=new Hashtable();

    //查询缓存表
    static Hashtable queryCache=new Hashtable();

    /**
     * Item lists from getItemListByKey keyed by entry name. The ItemFields stored here are the
     * objects loadShowFieldsWithLayout writes widths and alignment onto.
     */
    static Hashtable rowCache=new Hashtable();

    /**
     * Item lists loaded by buildItemsClause keyed by query key; filled in the same pass as
     * itemFieldCache.
     */
    static Hashtable itemListCache2=new Hashtable();

    //查询文本信息缓存表
    static Hashtable textCache=new Hashtable();

    /**
     * Button rows per table for CreateButtonNavigate; textCache marks that the query ran, and this
     * table holds the rows only when it returned a set.
     */
    static Hashtable buttonQueryResults=new Hashtable();

    /**
     * Item lists from getItemField keyed by the entry name as passed; an empty list is stored too,
     * so a missing entry is not queried again before a reload.
     */
    static Hashtable exportCache=new Hashtable();

    /**
     * Item lists from getItemListByParts keyed by the built name list text, so the same names in
     * another order make a separate entry.
     */
    static Hashtable itemListByPartsCache=new Hashtable();

    //标识查询结果缓存
    static Hashtable stateCache=new Hashtable();

    //参数是否已经加载标志
    static Hashtable paramLoadedFlags=new Hashtable();

    //参数配置数据集缓存
    static Hashtable menuCache=new Hashtable();

    /**
     * Item lists for GetIsmustJs keyed by query key, loaded in the same pass as mustDefaultCache
     * and mustNickDefaultCache.
     */
    static Hashtable aliasCache=new Hashtable();

    /**
     * Flag per key that buildWhereClause has run its init-row query; set even when the query
     * returned nothing, so an empty configuration is not queried again until the reload.
     */
    static Hashtable bindingCache=new Hashtable();

    /**
     * Init rows for buildWhereClause keyed like bindingCache; holds an entry only when the query
     * returned a set.
     */
    static Hashtable chartCache=new Hashtable();

    static Hashtable dictCache=new Hashtable();

    /**
     * Order rows per report number for getOrderClause, stored only when the query returned a set;
     * orderQueried tells whether to look here.
     */
    static Hashtable aliasCache2=new Hashtable();

    /**
     * Flag per prefixed button id that getButtonByID has already queried it.
     */
    static Hashtable buttonCheckCache=new Hashtable();

    /**
     * Button rows per prefixed id for getButtonByID, present only when the query returned a set; a
     * flagged id with no entry makes getButtonByID return null.
     */
    static Hashtable buttonSetCache=new Hashtable();

    /**
     * Per-item values read in buildControlHtml, keyed by the query id joined to the item name; the
     * value decides whether a fixed snippet follows the item's control.
     */
    static Hashtable handlerCache=new Hashtable();

    /**
     * Default-value text per item for buildControlHtml with the same key form as handlerCache; it
     * may carry a minute-offset or day-offset marker, or text resolved through resolveSqlTemplate.
     */
    static Hashtable defaultValueCache=new Hashtable();

    /**
     * Second per-item value for buildControlHtml with the same key form; when numeric it is a day
     * count added to the default to give the default of the second date control.
     */
    static Hashtable jobCache=new Hashtable();

    // Role rows per user, keyed by user ID
    static Hashtable dictionaryCache=new Hashtable();

    /**
     * GetIsNumber results keyed by table, stored only when at least one row came back.
     */
    static Hashtable isNumberCache = new Hashtable();

    static Hashtable itemCache = new Hashtable();

    static Hashtable conditionCache = new Hashtable();

    static Hashtable columnCache = new Hashtable();

    static Hashtable configCache = new Hashtable<>();

    static Hashtable sqlCache = new Hashtable<>();

    static Hashtable resultCache = new Hashtable<>();

    static Hashtable valueCache = new Hashtable<>();

    static Hashtable reportCache = new Hashtable<>();

    // report numbers whose order rows have already been queried
    static Hashtable orderQueried = new Hashtable<>();

    // per-field settings of the query items, keyed by query key and field name, kept with itemListCache2
    static Hashtable itemFieldCache = new Hashtable();

    // default values of the query items, keyed by query key and field name, kept with aliasCache
    static Hashtable mustDefaultCache = new Hashtable();

    /**
     * Second per-item default for GetIsmustJs keyed like mustDefaultCache; a non-empty value adds
     * an extra check block for date items.
     */
    static Hashtable mustNickDefaultCache = new Hashtable();

    /**
     * Created by the first instance only; it runs ReloadTask every hour, and nothing in this class
     * cancels it.
     */
    static Timer refreshTimer;

    /**
     * Set to 1 after every constructor call; while it is still below 1 the constructor also sets
     * up the log, runs runScan and starts the timer.
     */
    private static int counter = 0;

    //日志控制器
    private static Log log;

    /**
     * Every call opens a new dbEngine on the main data source and replaces the shared static
     * engine, so constructing another instance switches all instances to the newest engine. Only
     * the first call sets up the shared log, runs runScan once and schedules the reload task.
     */
    public QueryControl() {
        engine = new dbEngine(SysPreperty.getProperty().MainDataSource, SysPreperty.getProperty().IsConvert);
        engine.initialize();
        if (counter<1) {
            this.log = new Log();
            this.log.SetLogForClass(this.decodeString(""));
            this.log.SetLogFile(this.decodeString(""));
            // runScan runs synchronously before the timer exists, so the first constructor returns
            // only after its per-row updates finish.
            this.runScan();
            // reload every hour
            int i = 3600 ;
            // schedule with delay 0 and period 3600 * 1000 = 3,600,000 ms runs the first reload at
            // once on the timer's own thread, then again one hour after each previous run.
            refreshTimer=new Timer();
            ReloadTask timerTask=new ReloadTask();
            refreshTimer.schedule(timerTask,0,i * 1000);
        }
        // counter is written after the check on every call, so the setup branch above runs for the
        // first instance only.
        counter =1;
    }



    /**
     * Returns the display names of the layout-enriched show fields in list order, caching the list
     * per query id. When no list can be loaded the result is an empty array rather than null; an
     * exception while reading names is logged and leaves the remaining slots null.
     */
    public String[] GetQueryTHTitle(String queryid) {
        ItemList Mylist = null;
        Mylist = (ItemList) this.titleItemListCache.get(queryid);
        if (Mylist == null) {
            log.WriteLog(this.decodeString(""));
            Mylist = this.loadShowFieldsWithLayout(queryid);
            // Only a non-null list is cached, so a query id for which loading yields null is
            // loaded again on every call.
            if (Mylist != null) {
                this.titleItemListCache.put(queryid, Mylist);
            }
        }

        // The array length is the item count; a null list gives a zero-length array, so the loop
        // below does nothing.
        String[] rMyTitle = new String[Mylist == null ? 0 : Mylist.getItemCount()];
        try {
            for (int i = 0; i < rMyTitle.length; i++) {
                rMyTitle[i] =
                        Mylist.getItemField(i).
                        getChineseName();
            }
        } catch (Exception e) {
            log.WriteLog(this.decodeString(""), e.getMessage());
        }
        return rMyTitle;
    }

    /**
     * Returns the NAME of the config table row for the query, or an empty string when
     * GetConfigTable returns null.
     */
    public String GetQueryTitle(String queryid){
        String result="";
        QUERY_CONFIG_TABLE queryConfig=new QUERY_CONFIG_TABLE();
        queryConfig=GetConfigTable(queryid);
        if(queryConfig!=null) result=queryConfig.getNAME();
        return result;
    }
    /**
     *
     * @param queryid String
     * @param myType String
     * @param user SessionUser
     * @param request Request
     * @return String
     */
    public String CreateQueryItem(String queryid,String myType,SessionUser user, Request request) {
        // myType is normalized so that null and empty take the same path; it then selects the form
        // layout, passed to buildControlHtml as 2 or 3 cells per row. When it matches neither
        // value the result is an empty string.
        String result = "";
        if(myType==null){
            myType="";
        }
        if(myType.length()==0){
            myType="";
        }
        if(myType.equals("")){
            result = this.buildControlHtml(queryid, user, request,2);
        }
        if(myType.equals("")){
            result = this.buildControlHtml(queryid, user, request,3);
        }
        return result;
    }

    /**
     * Renders the search form for query s as table rows of labelled input controls, iRows cells
     * per row. Item definitions come from itemListCache or a database load that also fills
     * handlerCache, defaultValueCache and jobCache; each item then gets its request value, or a
     * default when the request carries a query id, and is drawn by CreateControl. Date items take
     * two cells (start and end), numeric items one cell holding two inputs, and other items one
     * cell. Failures in the rendering loop are logged and the HTML built so far is returned.
     */
    private String buildControlHtml(String s, SessionUser operator, Request request, int iRows)
    {
        log.WriteLog(decodeString(""), decodeString(""));
        long lStartDate_1 = System.currentTimeMillis();
        StringBuffer stringBuf = new StringBuffer();
        String sqlStr = "";
        String str = "";
        String tmpStr = "";
        String sToDate = "";
        int iCount = 0;
        // queryID is the request's query-id item; below it only decides whether empty request
        // values fall back to defaults. While stateFlag is 0 a null id becomes empty and
        // sStringFromDate starts out empty.
        String queryID = request.getItem(decodeString(""));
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
        // sdf serves the minute-offset range and todf the day-offset dates; both patterns are
        // fixed.
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(""));
        Date today = new Date();
        Date sdFromDate = new Date();
        SimpleDateFormat todf = new SimpleDateFormat(decodeString(""));
        // lDateInterval, sStringFromDate and sStringToDate are declared outside the item loop and
        // are not reset per item, so an item without its own offset default sees the values left
        // by the last item that set them, or their initial values.
        long lDateInterval = 0L;
        String sFromDate = "";
        String sToDateName = "";
        String defaultDateType = "";
        // The three blocks choose the item SQL by database type, each only while stateFlag is 0;
        // with any other flag sqlStr stays empty and the load below is skipped as well.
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
        // The new ItemList is replaced at once by the cache lookup; null here means the items have
        // not been loaded since the last reload.
        ItemList itemList = new ItemList();
        itemList = (ItemList)itemListCache.get(s);

		// Item definitions are loaded once per query and cached
		if (QueryConfig.stateFlag == 0 && itemList == null) {
			try {
				// queryRows returns null when the query gives no set; the list then stays empty
				// but is still cached below, so that load is not retried until the next reload.
				dbRow[] rows = queryRows(sqlStr);
				itemList = new ItemList();
				if (rows != null) {
					for (int i = 0; i < rows.length; i++) {
						// For one database type the row lacks two columns the item parser reads,
						// so they are added and filled by copying two existing columns before
						// fullFromDbRow runs.
						if (QueryControl.dataBaseType.equals("")) {
							rows[i].addColumn(decodeString(""), "");
							rows[i].addColumn(decodeString(""), "");
							rows[i].Column(decodeString("")).setValue(
									rows[i].Column(decodeString("")).getString());
							rows[i].Column(decodeString("")).setValue(
									rows[i].Column(decodeString("")).getString());
						}
						// The three per-item values are keyed by the query id joined to the item
						// name, the same key the rendering loop builds to find them. If a column
						// reads as null, Hashtable.put throws NullPointerException and the catch
						// below drops the whole list.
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
				// Any failure discards the partial list and skips caching, so the next call loads
				// again.
				itemList = null;
			}

			if (itemList != null) {
				this.itemListCache.put(s, itemList);
			}
		}

		try {
			if (itemList != null) {
				for (int i = 0; i < itemList.getItemCount(); i++) {
					// A row opens whenever the cell count is a multiple of iRows, before the item
					// is drawn; the matching close is checked after the count has been advanced.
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
					// While stateFlag is 0 the stored handler text is not emitted itself: one
					// fixed value maps to a fixed snippet appended after the control, and any
					// other value to nothing.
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
					// Defaults are recognised by markers: one marker means a minute offset from
					// now, another a day offset; the text left after stripping the markers must
					// parse as an integer, and otherwise the offset is 0.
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
							// Formatting now with sdf and parsing it back drops whatever precision
							// sdf does not print; the start then moves back 60 * iTemp seconds, so
							// iTemp = 30 puts it 1,800 seconds before the end. Both ends receive
							// the same fixed suffix.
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

								// Day offset: iTemp days back from now in milliseconds, so iTemp =
								// 7 gives 7 * 24 * 3600 * 1000 = 604,800,000 ms earlier. The
								// result, formatted with todf, replaces the default and is kept in
								// lDateInterval for the end date below.
								lDateInterval = sdFromDate.getTime() - ((iTemp)*(24L)*(3600L)*(1000L));
								tmpStr = todf.format(lDateInterval);
								defaultValue = tmpStr;
							} else {
								// For the other database types the default, after a fixed
								// substitution, is wrapped and resolved through
								// resolveSqlTemplate, which may evaluate it in the database; str
								// keeps the substituted text for building the end date.
								str = defaultValue.replaceAll(decodeString(""), decodeString(""));
								defaultValue = resolveSqlTemplate(decodeString("")+str+decodeString(""),operator, "", "", "", "", "");
							}
						}
					}
					// jobCache supplies the end-date offset; with stateFlag 0 a missing value
					// becomes empty and sToDate is reset for each item.
					tmpStr = (String) this.jobCache.get(s + "" + itemField.getName());
					if (QueryConfig.stateFlag == 0) {
						if (tmpStr == null) {
							tmpStr = "";
						}

						sToDate = "";
					}
					// An end date is computed only when both a default and an offset exist. For
					// the day-offset dialect it is lDateInterval plus the offset in days, so a
					// start 7 days back with an offset of 7 ends now, and a non-numeric offset
					// adds 0. Otherwise the offset is combined with str into an expression
					// resolved through resolveSqlTemplate.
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

					// Date items render two controls, start and end, from the same field; every
					// occurrence of the field name in CreateControl's HTML is rewritten with a
					// suffix so the two inputs post under different names, which are read back
					// from the request with the same suffixes.
					if (iItemFieldType == dbType.DATE.getValue() ||
						iItemFieldType == dbType.DATETIME.getValue())
					{
						sToDateName = itemField.getName();
						sFromDate = request.getItem(sToDateName + decodeString(""));
						// A DATETIME item with a default gets fixed suffixes on both ends, and the
						// check on defaultDateType can replace them with the minute-offset pair
						// held in sStringFromDate and sStringToDate.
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

						// The end control falls back to sToDate, the computed end default, under
						// the same query-id rule as the start.
						sFromDate = request.getItem(sToDateName + decodeString(""));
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
						// Two cells are counted because the start and end controls each occupy
						// one.
						iCount++;
						iCount++;
					}
					else if (iItemFieldType == dbType.LONG.getValue() ||
							iItemFieldType == dbType.FLOAT.getValue())
					{
						// Numeric items render two inputs in one cell: the same ItemField is
						// renamed with two suffixes in turn, so CreateControl names each input
						// after the suffixed name and the request value is read under that name.
						// Unlike the other branches, no default fills an empty request value.
						sToDateName = itemField.getName();
						itemField.setName(sToDateName+decodeString(""));
						sFromDate = request.getItem(sToDateName+decodeString(""));

						CreateControl vc = null;
						vc = new CreateControl(itemField, operator, sFromDate);
						stringBuf.append(decodeString("")+itemField.getChineseName()+decodeString(""));
						stringBuf.append(decodeString("")+vc.GetOutPutHTML()+handler);
						itemField.setName(sToDateName+decodeString(""));
						sFromDate = request.getItem(sToDateName+decodeString(""));
						vc = new CreateControl(itemField, operator, sFromDate);
						stringBuf.append(decodeString("")+
								vc.GetOutPutHTML()+handler+
								decodeString(""));

						iCount++;
					}
					else
					{
						// Other types read the request value under the plain item name and fall
						// back to the default when a query id was passed.
						sFromDate = request.getItem(itemField.getName());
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
			// Any exception ends the loop early; the form built so far is still returned after the
			// elapsed-time log.
			log.WriteErrorLog(decodeString(""), e.toString());
		}
		long lEndDate_1 = System.currentTimeMillis();
		log.WriteLog(decodeString(""),decodeString("")+(lEndDate_1-lStartDate_1)+decodeString(""));
		return stringBuf.toString();
    }

  /**
   * Counts the form rows the query's items need under the cell rules of buildControlHtml: each
   * date item takes two cells, each other item one. Items are loaded into queryCache and then
   * split into date items and other items.
   */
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
    // result first counts every item; it is replaced only when ASqlCondition matches one of the
    // two layout values, otherwise the plain item count is returned.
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
      // The list is cached even when empty, so a query that returned no set is not retried until
      // the reload.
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

    // Two cells per row: non-date items pair up and each date item fills a row alone. With 5
    // non-date and 2 date items that is 5 / 2 = 2, plus 1 for the odd leftover, plus 2, giving 5
    // rows.
    if (ASqlCondition == null)
      ASqlCondition = "";
    if (ASqlCondition.length() == 0)
      ASqlCondition = "";
    //返回未合并字段查询详细表行数
    if (ASqlCondition.equals(""))
      result = ( (ftRowCount / 2)
                      +
            ( ( (ftRowCount > 0) && (ftRowCount % 2 == 1)) ?
             1 : 0)
                      + ztRowCount);

    // Three cells per row, counting each date item as two cells: 5 non-date and 2 date items make
    // 9 cells, 9 / 3 = 3 rows with no remainder; 4 and 2 make 8 cells, 8 / 3 = 2 plus 1 for the
    // remainder, 3 rows.
    if (ASqlCondition.equals(""))
      result = ( (ftRowCount + 2 * ztRowCount) / 3)
          + ( ( (ftRowCount + 2 * ztRowCount > 0)
               && ( (ftRowCount + 2 * ztRowCount) % 3 == 1
                   || (ftRowCount + 2 * ztRowCount) % 3 == 2)) ? 1 : 0);
    return result;
  }

  /**
   * Dispatches on ASqlCondition to buildPageHtml or buildResultTable, passing the other arguments
   * on by position; an unmatched value returns an empty string. By position, ADetailFld through
   * AMSQLKJQry become the five extra values for the WHERE and item clauses, AURLReWriteSuffix the
   * mode that decides whether rows are fetched, and AColWidth the page number.
   */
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

	/**
	 * Builds one page of the result grid: header cells from the layout show fields, value cells
	 * from the plain show fields, the data rows of a paged query and a trailing column of line
	 * numbers. Rows are fetched only when queryMode matches a fixed value; otherwise only the grid
	 * frame with its headers is returned.
	 */
	private String buildPageHtml(String pageKey, SessionUser userInfo,
			Request request, String actionType, String showPrefix,
			String showAttr, String queryKey, String fixedQuery,
			String queryMode, int currentPage) {

		final StringBuffer htmlSb;

		log.WriteLog(decodeString(""), decodeString(""));


		final ItemList fieldsList = loadShowFieldsWithLayout(pageKey);
		final ItemList valueFieldsList = loadShowFields(pageKey);

		final long timestamp = System.currentTimeMillis();


		final QUERY_CONFIG_TABLE configEntry = this.loadConfigTable(pageKey);

		int rowCounter = 0;

		final StringBuffer sqlStatement = new StringBuffer("");
		final StringBuffer colWidthsBuffer = new StringBuffer("");
		htmlSb = new StringBuffer("");

		// 根据查询定制的FROM对表的几种形式（单一表，多表连接等），建立FROM 子句
		final String tableFromClause = this.getFromClause(pageKey);
		final String joinCondition = this.getJoinCondition(pageKey);
		// keyColumn, from getMainTable, is read from every row for the row's identifying
		// attributes and for the selection input.
		final String keyColumn = this.getMainTable(pageKey);

		// actionType, showPrefix, showAttr, queryKey and fixedQuery are not interpreted here; they
		// become the five extra values of buildWhereClause and buildItemsClause.
		final String queryClause = this.buildWhereClause(pageKey, userInfo,
				actionType, showPrefix, showAttr, queryKey, fixedQuery);
		final String itemsClause = this.buildItemsClause(pageKey, userInfo,
				request, actionType, showPrefix, showAttr, queryKey, fixedQuery);

		// The item clause is stored for this user before the query runs; GetQueryResultPrintTable,
		// CreatePageNavigate and GetExcelData read it back through queryFirstValue, so they apply
		// the filter of the last page built for the user.
		this.executeUpdate(userInfo.getUserID(), itemsClause);

		// getOrderClause returns the ORDER BY text, the select list (which also carries the lookup
		// field and any sorted fields) and the plain field list; the plain list is appended after
		// the select list only when not blank.
		final String[] orderInfo = this.getOrderClause(pageKey);
		final String orderByClause = orderInfo[0];
		final String selectFieldsWithWidths = orderInfo[1];
		final String selectFields = orderInfo[2];

		if (dataBaseType.equals("") || dataBaseType.equals("")) {
			sqlStatement.append(decodeString(""));
			sqlStatement.append(decodeString("") + selectFieldsWithWidths);
		}
		if (dataBaseType.equals("")) {
			sqlStatement.append(decodeString("") + selectFieldsWithWidths);
		}

		if (selectFields.trim().length() > 0) {
			sqlStatement.append("" + selectFields);
		}
		sqlStatement.append(decodeString("") + tableFromClause);
		sqlStatement.append(decodeString("") + joinCondition);
		sqlStatement.append(decodeString("") + queryClause);
		sqlStatement.append(decodeString("") + itemsClause);
		sqlStatement.append(" " + orderByClause);

		// Paging bounds: page 3 at a page size of 20 gives 60 and 40 for these dialects; the other
		// dialect takes 40 and 60 in that order. Page 1 gives 20 and 0.
		if (dataBaseType.equals("") || dataBaseType.equals("")) {
			sqlStatement.append(decodeString("")
					+ String.valueOf(currentPage * userInfo.getUserPageSize())
					+ decodeString("")
					+ String.valueOf((currentPage - 1)
							* userInfo.getUserPageSize()));
		}
		if (dataBaseType.equals("")) {
			sqlStatement
					.append(decodeString("")
							+ String.valueOf((currentPage - 1)
									* userInfo.getUserPageSize())
							+ ""
							+ String.valueOf(currentPage
									* userInfo.getUserPageSize()));
		}

		log.WriteLog(decodeString(""), sqlStatement.toString());

		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));

		if ((fieldsList != null) && (fieldsList.getItemCount() > 0)) {

			// A selection column is added to the header and to the width list only when IFMULSEL
			// matches one of two values; the same values decide below whether each row gets a
			// selection input.
			if (configEntry.getIFMULSEL().equals("")
					|| configEntry.getIFMULSEL().equals("")) {
				htmlSb.append(decodeString(""));
				colWidthsBuffer.append(decodeString(""));
			}

			// Header cells carry width, field name, a 1-based column number and the display name;
			// colWidthsBuffer collects the same widths in the same order so the body's column
			// definitions line up with the header.
			for (int i = 0; i < fieldsList.getItemCount(); i++) {
				htmlSb.append(decodeString("")
						+ fieldsList.getItemField(i).getColWidth()
						+ decodeString("")
						+ fieldsList.getItemField(i).getName()
						+ decodeString("") + (i + 1) + decodeString("")
						+ fieldsList.getItemField(i).getChineseName()
						+ decodeString(""));
				colWidthsBuffer.append(decodeString("")
						+ fieldsList.getItemField(i).getColWidth()
						+ decodeString(""));
			}

		}

		if ((valueFieldsList != null) && (valueFieldsList.getItemCount() > 0)) {

			// Value fields follow the layout fields; their header numbers start at the value-field
			// count.
			for (int i = 0; i < valueFieldsList.getItemCount(); i++) {
				htmlSb.append(decodeString("")
						+ valueFieldsList.getItemField(i).getName()
						+ decodeString("")
						+ (valueFieldsList.getItemCount() + i)
						+ decodeString("")
						+ valueFieldsList.getItemField(i).getChineseName()
						+ decodeString(""));
				colWidthsBuffer.append(decodeString(""));
			}

		}

		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));

		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(colWidthsBuffer);
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));

		// Rows are fetched only when queryMode matches; otherwise the grid is returned with
		// headers and no data rows.
		if (queryMode.equals("")) {
			try {
				final long timestart = System.currentTimeMillis();

				final dbSet standardSet = engine.QuerySQL(sqlStatement
						.toString());

				final long timeend = System.currentTimeMillis();
				log.WriteLog(decodeString("") + (timeend - timestart)
						+ decodeString(""));
				if (standardSet != null) {

					// Code lookups for the whole page are prepared once from the fetched rows,
					// before the row loop formats each cell.
					Hashtable[] dropdownTables = buildCodeTables(standardSet,
							fieldsList);

					for (int sysCodeIndex = 0; sysCodeIndex < standardSet
							.RowCount(); sysCodeIndex++) {

						rowCounter++;

						htmlSb.append(decodeString("")
								+ standardSet.Row(sysCodeIndex).Column(keyColumn).getString()
								+ decodeString("")
								+ standardSet.Row(sysCodeIndex).Column(keyColumn).getString()
								+ decodeString(""));

						// Odd rows (the 1st, 3rd, and so on) get an extra fixed fragment after
						// their opening markup.
						if ((sysCodeIndex + 1) % 2 == 1) {
							htmlSb.append(decodeString(""));
						}
						htmlSb.append("");
						htmlSb.append(decodeString(""));

						// IFMULSEL chooses the selection input: one value gives one kind of input
						// per row and another a second kind, each carrying the key column value;
						// an empty key column gives a placeholder cell. A failing key read is
						// swallowed and leaves the cell out.
						if (configEntry.getIFMULSEL().equals("")) {
							if (keyColumn.length() > 0) {
								try {
									htmlSb.append(decodeString("")
											+ standardSet.Row(sysCodeIndex).Column(keyColumn).getString()
											+ decodeString(""));
								} catch (Exception e) {
								}
							} else {
								htmlSb.append(decodeString(""));
							}
						}

						if (configEntry.getIFMULSEL().equals("")) {
							if (keyColumn.length() > 0) {
								try {
									htmlSb.append(decodeString("")
											+ standardSet.Row(sysCodeIndex).Column(keyColumn).getString()
											+ decodeString(""));
								} catch (Exception e) {
								}
							} else {
								htmlSb.append(decodeString(""));
							}
						}

						if ((fieldsList != null) && (fieldsList.getItemCount() > 0)) {
							for (int colIndex = 0; colIndex < fieldsList
									.getItemCount(); colIndex++) {
								// QALIGN is normalized: null becomes empty and three fixed values
								// map to fixed alignment attributes.
								String alignAttr = fieldsList.getItemField(
										colIndex).getQALIGN();

								if (alignAttr == null) {
									alignAttr = "";
								}

								if (alignAttr.equals("")) {
									alignAttr = decodeString("");
								}

								if (alignAttr.equals("")) {
									alignAttr = decodeString("");
								}

								if (alignAttr.equals("")) {
									alignAttr = decodeString("");
								}

								// Each cell carries the raw value from formatRawValue and the
								// display text from formatCodedValue twice, so coded fields show
								// decoded names while keeping the stored value.
								String text = formatCodedValue(standardSet.Row(sysCodeIndex), fieldsList.getItemField(colIndex),
										dropdownTables);

								htmlSb.append(decodeString("") + alignAttr
										+ decodeString("")
										+ fieldsList.getItemField(colIndex).getColWidth()
										+ decodeString("") + formatRawValue(standardSet.Row(sysCodeIndex), fieldsList.getItemField(colIndex))
										+ decodeString("") + text
										+ decodeString("") + text
										+ decodeString(""));
							}

						}

						if (valueFieldsList != null && valueFieldsList.getItemCount() > 0) {

							for (int extraColIndex = 0; extraColIndex < valueFieldsList
									.getItemCount(); extraColIndex++) {

								htmlSb.append(decodeString("")
										+ formatRawValue(standardSet.Row(sysCodeIndex), valueFieldsList.getItemField(extraColIndex))
										+ decodeString(""));

							}
						}
						htmlSb.append(decodeString(""));
					}
				}
			} catch (Exception e) {
				// A query or formatting failure is logged with its message and the grid is closed
				// normally, holding whatever rows were appended before the failure.
				log.WriteLog(decodeString(""), decodeString("") + e.getMessage());
			}
		}

		htmlSb.append(decodeString(""));

		htmlSb.append(decodeString(""));

		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));

		htmlSb.append(decodeString(""));

		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));

		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));

		// Line numbers 1 to rowCounter are emitted only in the fetch mode, one per data row, so 15
		// rows give 15 entries.
		if(queryMode.equals("")){
			for (int i = 1; i <=  rowCounter; i++)
				htmlSb.append(decodeString("")
						+ String.valueOf(i) + decodeString(""));
		}
		
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));

		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));
		htmlSb.append(decodeString(""));

		final long timestampEnd = System.currentTimeMillis();

		log.WriteLog(decodeString(""), decodeString("") + (timestampEnd - timestamp)
				+ decodeString(""));


		return htmlSb.toString();
	}

	//
	// 函数:buildResultTable
	// 功能:构造查询结果页面
	// 入参:strQueryID 查询编号
	// user 用户类变量
	// strFields参数数组
	// strOperats参数符号数组
	// strValue 参数数组
	// int _nPageIndex 页号
	// 出参:String结果页面代码
	//
	private String buildResultTable(String strQueryID, SessionUser user, Request request, String strFields,
			String strOperats, String strValue, String strConnects, String strTypes, String _Mode, int _nPageIndex)
	{
		// Same assembly as buildPageHtml, but every row also gets an alternating style and a
		// serial-number cell; strFields through strTypes pass on as the five extra clause values,
		// _Mode gates the fetch and _nPageIndex is the page number.
		log.WriteLog(decodeString(""), decodeString(""));

		// 数据集
		dbSet queryResult = null;

		ItemList headFieldList = loadShowFieldsWithLayout(strQueryID);
		ItemList showFieldList = loadShowFields(strQueryID);

		long startTime = System.currentTimeMillis();

		// 获取当前Query对应的ConfigTable信息行
		QUERY_CONFIG_TABLE configInfo = loadConfigTable(strQueryID);

		int num = 0;

		// 构造SQL语句使用的各从句
		String strKeyColumn = "";
		String strFromClause = "";
		String strJoinCondition = "";

		// 构造SQL语句
		StringBuffer strSQL = new StringBuffer("");
		StringBuffer strReturn = new StringBuffer("");
		StringBuffer strReturn1 = new StringBuffer("");

		strFromClause = getFromClause(strQueryID);

		strJoinCondition = getJoinCondition(strQueryID);

		strKeyColumn = getMainTable(strQueryID);

		// where条件
		String strWhere = buildWhereClause(strQueryID, user, strFields, strOperats, strValue, strConnects, strTypes);

		String strItemsClause = buildItemsClause(strQueryID, user, request, strFields, strOperats, strValue,
				strConnects, strTypes);

		// As in buildPageHtml, the item clause is stored for the user before the query, for the
		// print, navigation and export methods to read back.
		this.executeUpdate(user.getUserID(), strItemsClause);

		String _allInfos[] = getOrderClause(strQueryID);
		String strSortFields = _allInfos[0];
		String strSelectFieldsWithWidths = _allInfos[1];
		// strHint is the third element of getOrderClause, the plain field list, appended after the
		// select list when not blank.
		String strHint = _allInfos[2];

		// 构造SQL语句
		if (dataBaseType.equals("") || dataBaseType.equals(""))
		{
			strSQL.append(decodeString(""));
			strSQL.append(decodeString("" )+strSelectFieldsWithWidths);
		}

		if (dataBaseType.equals("" ))
		{
			strSQL.append(decodeString("")+strSelectFieldsWithWidths );
		}
		// hint处理
		if(strHint.trim().length()>0)
		{
			strSQL.append(""+strHint);
		}
		strSQL.append(decodeString("" )+strFromClause);
		strSQL.append(decodeString("" )+strJoinCondition);
		strSQL.append(decodeString("") + strWhere); // 条件
		strSQL.append(decodeString("") + strItemsClause);
		strSQL.append(" " + strSortFields);

		if (dataBaseType.equals("") || dataBaseType.equals(""))
		{
			// Page 2 at a size of 10 gives 20 then 10 for these dialects, and 10 then 20 for the
			// other.
			strSQL.append(decodeString("") + String.valueOf(_nPageIndex * (user.getUserPageSize()))
					+ decodeString("")
					+ String.valueOf((_nPageIndex - 1) * (user.getUserPageSize())));
		}

		if (dataBaseType.equals("" ))
		{
			strSQL.append(decodeString("")
					+ String.valueOf((_nPageIndex - 1) * (user.getUserPageSize())) + ""
					+ String.valueOf(_nPageIndex * (user.getUserPageSize())));
		}

		log.WriteLog(decodeString("" ), strSQL.toString());

		strReturn.append(decodeString( ""));

		strReturn.append(decodeString("" ));

		strReturn.append(decodeString("" ));

		if (headFieldList != null)
			if (headFieldList.getItemCount() > 0)
			{
				// 表前几列显示条件CheckBox或Radio(单选或多选)
				if (configInfo.getIFMULSEL().equals("") || configInfo.getIFMULSEL().equals(""))
				{
					strReturn.append(decodeString(""));
					strReturn1.append(decodeString(""));

				}

				// 数据字段头HTML处理
				for (int i = 0; i < headFieldList.getItemCount(); i++)
				{
					strReturn.append(decodeString("")
							+ headFieldList.getItemField(i).getColWidth()
							+ decodeString("")
							+ headFieldList.getItemField(i).getName()
							+ decodeString("") + String.valueOf((i + 1))
							+ decodeString("")
							+ headFieldList.getItemField(i).getChineseName()
							+ decodeString(""));

					strReturn1.append(decodeString("") + headFieldList.getItemField(i).getColWidth()
							+ decodeString(""));
				}
			}

		if (showFieldList != null)
		{
			for (int i = 0; i < showFieldList.getItemCount(); i++)
			{

				strReturn.append(decodeString( "")
						+ showFieldList.getItemField(i).getName()
						+ decodeString( "")
						+ String.valueOf((showFieldList.getItemCount() + i))
						+ decodeString( "")
						+ showFieldList.getItemField(i).getChineseName()
						+ decodeString( ""));
				strReturn1.append(decodeString(""));
			}
		}

		strReturn.append(decodeString( ""));

		strReturn.append(decodeString( ""));

		// 产生含有数据的表格
		if (_Mode.equals(""))
			try
			{
				// 执行SQL语句
				long p1 = System.currentTimeMillis();
				queryResult = engine.QuerySQL(strSQL.toString());
				long p2 = System.currentTimeMillis();

				log.WriteLog(decodeString("") + (p2 - p1) + decodeString(""));

				// 如果有结果则处理生成表格
				if (queryResult != null)
				{

					// 预先读取Code描述
					Hashtable[] fieldCodeData = buildCodeTables(queryResult, headFieldList);

					for (int i = 0; i < queryResult.RowCount(); i++)
					{
						// num counts rows from 1 and the style alternates with its parity; the
						// same number appears in the serial cell.
						num++;
						String _clrStyle = "";
						if (num % 2 == 0)
						{
							_clrStyle = decodeString("");
						}
						else
						{
							_clrStyle = decodeString("");
						}

						// The row opening repeats the key column value; odd rows get an extra
						// fragment.
						strReturn.append(decodeString("") + queryResult.Row(i).Column(strKeyColumn).getString() + decodeString("") + queryResult.Row(i).Column(strKeyColumn).getString() + decodeString(""));
						if((i+1)%2 == 1)
						{
							strReturn.append(decodeString(""));
						}
						strReturn.append("");

						strReturn.append(decodeString("") + _clrStyle + decodeString("") + String.valueOf(num) + decodeString(""));

						if (configInfo.getIFMULSEL().equals(""))
						{
							if (strKeyColumn.length() > 0)
							{
								try
								{
									strReturn.append(decodeString("") + _clrStyle + decodeString("") + queryResult.Row(i).Column(strKeyColumn).getString() + decodeString(""));
								}
								catch (Exception ex)
								{
								}
							}
							else
							{
								strReturn.append(decodeString("") + _clrStyle + decodeString(""));
							}
						}

						if (configInfo.getIFMULSEL().equals(""))
						{
							if (strKeyColumn.length() > 0)
							{
								try
								{
									strReturn.append(decodeString("") + _clrStyle + decodeString("") + queryResult.Row(i).Column(strKeyColumn).getString() + decodeString(""));
								}
								catch (Exception ex)
								{
								}
							}
							else
							{
								strReturn.append(decodeString("") + _clrStyle + decodeString(""));
							}
						}

						if (headFieldList != null)
							if (headFieldList.getItemCount() > 0)
							{
								for (int j = 0; j < headFieldList.getItemCount(); j++)
								{
									String str = headFieldList.getItemField(j).getQALIGN();
									if (str == null)
										str = "";
									if (str.equals(""))
										str = decodeString("");
									if (str.equals(""))
										str = decodeString("");
									if (str.equals(""))
										str = decodeString("");
									String sss = formatCodedValue(queryResult.Row(i), headFieldList.getItemField(j), fieldCodeData);

									// Cells carry the row number, style, alignment, width, the raw
									// value and the display text twice, as in buildPageHtml.
									strReturn.append(decodeString("")
											+ String.valueOf((num)) + decodeString("") + _clrStyle
											+ decodeString("") + str
											+ decodeString("") + headFieldList.getItemField(j).getColWidth()
											+ decodeString("")
											+ formatRawValue(queryResult.Row(i), headFieldList.getItemField(j)) + decodeString("") + sss + decodeString("")
											+ sss + decodeString(""));
								}
							}

						if (showFieldList != null)
							if (showFieldList.getItemCount() > 0)
								for (int j = 0; j < showFieldList.getItemCount(); j++)
									strReturn.append(decodeString("") + _clrStyle
											+ decodeString("")
											+ formatRawValue(queryResult.Row(i), showFieldList.getItemField(j)) + decodeString(""));

						strReturn.append(decodeString("") + _clrStyle + decodeString(""));
					}
				}

			}
			catch (Exception ex)
			{
				// Failures are logged and the table is closed with the rows appended so far.
				log.WriteLog(decodeString(""), decodeString("") + ex.getMessage());
			}

		// 表格结束
		strReturn.append(decodeString("" ));
		long endTime3 = System.currentTimeMillis();

		log.WriteLog(decodeString(""), decodeString(""  ) + (endTime3 - startTime) + decodeString("" ));

		return strReturn.toString();
	}

	
	//
	// 函数:GetQueryResultPrintTable
	// 功能:返回查询结果的打印页面
	// 入参:strQueryID 查询编号
	// user 用户类变量
	// strFields参数数组
	// strOperats参数符号数组
	// strValue 参数数组
	// 出参:String
	//
	public String GetQueryResultPrintTable(String strQueryID, SessionUser user, String strFields, String strOperats,
			String strValue, String strConnects, String strTypes)
	{
		// 记录日志
		log.WriteLog(decodeString(""), decodeString(""));

		// Builds a printable table of all matching rows with no paging or selection columns.
		// Instead of rebuilding the item clause from a request it appends the clause last stored
		// for the user by executeUpdate, so it reflects the latest result page built for that
		// user.
		long startTime = System.currentTimeMillis();
		// 构造SQL语句
		StringBuffer strSQL = new StringBuffer("");
		// 构造返回HTML字符串
		StringBuffer strReturn = new StringBuffer("");
		// 数据集
		dbSet queryResult = null;
		// 数据字段表
		ItemList targetFields = loadShowFieldsWithLayout(strQueryID);
		// 构造SQL语句使用的各从句
		String strFromClause = "";
		String strSortFields = "";
		String strJoinCondition = "";

		String strSavedClause = queryFirstValue(user.getUserID());

		String _allInfos[] = getOrderClause(strQueryID);
		strSortFields = _allInfos[0];
		String strSelectFieldsWithWidths = _allInfos[1];
		// The third element of getOrderClause is folded into the select list when not blank.
		String strHint=_allInfos[2];
		if(strHint.trim().length()>0)
		{
			strSelectFieldsWithWidths = strSelectFieldsWithWidths +""+strHint;
		}

		strFromClause = getFromClause(strQueryID);
		strJoinCondition = getJoinCondition(strQueryID);

		// where条件
		String strWhere = buildWhereClause(strQueryID, user, strFields, strOperats, strValue, strConnects, strTypes);

		strSQL.append(decodeString("") + strSelectFieldsWithWidths);
		strSQL.append(decodeString("")
				+ strFromClause);
		strSQL.append(decodeString("") + strJoinCondition);

		strSQL.append(decodeString("") + strWhere);

		strSQL.append(decodeString("") + strSavedClause);

		strSQL.append(" " + strSortFields);

		// 构造表头信息
		strReturn.append(decodeString(""));

		if (targetFields != null)
			if (targetFields.getItemCount() > 0)
			{
				// The title row spans as many columns as there are layout fields and shows the
				// config table's NAME.
				strReturn.append(decodeString( "")
						+ String.valueOf(targetFields.getItemCount())
						+ ""+this.GetQueryTitle(strQueryID)+ decodeString( ""));

				strReturn.append(decodeString("" ));
				for (int i = 0; i < targetFields.getItemCount(); i++)
				{
					strReturn.append(decodeString(""));
					strReturn.append(targetFields
							.getItemField(i).getChineseName());
					strReturn.append(decodeString(""));
				}
				strReturn.append(decodeString(""));
			}

		try
		{
			// 执行SQL语句
			queryResult = engine.QuerySQL(strSQL.toString());

			// 如果查询结果存在则添加表格数据
			if (queryResult != null)
			{

				// 预先读取Code描述
				Hashtable[] fieldCodeData = this.buildCodeTables(queryResult, targetFields);

				for (int i = 0; i < queryResult.RowCount(); i++)
				{
					// 构造表格行
					strReturn.append(decodeString(""));

					if (targetFields != null)
						if (targetFields.getItemCount() > 0)
							for (int j = 0; j < targetFields.getItemCount(); j++)
							{
								strReturn.append(decodeString(""));
								// Print cells hold only the display text from formatCodedValue,
								// with no raw values.
								strReturn.append(this.formatCodedValue(queryResult.Row(i), targetFields.getItemField(j), fieldCodeData));
								strReturn.append(decodeString(""));
							}

					strReturn.append(decodeString(""));
				}

			}
			queryResult = null;
		}
		catch (Exception ex)
		{
			// Failures are logged and the table is still closed, so the caller gets the header and
			// any rows built before the error.
			log.WriteLog(decodeString(""), decodeString("")
					+ ex.getMessage());
		}
		// 表格结束
		strReturn.append(decodeString("" ));

		long endTime3 = System.currentTimeMillis();

		log.WriteLog(decodeString(""), decodeString(""  ) + (endTime3 - startTime)
				+ decodeString("" ));

		return strReturn.toString();
	}

	
	//
	// 函数:GetQueryResultTableBySql
	// 功能:根据SQL返回查询结果
	// 入参:strSQL 查询SQL
	// strColumnsName 显示的列名
	// isPaging 是否分页
	// 出参:String
	//
	public String GetQueryResultTableBySql(String strSQL, int nPageIndex, int nPageLine, String[][] strCheckRows,String strColumnsName, String strIFMulSel,
			boolean isPaging)
	{
		// Delegates with dowith_serial set to true, so this form always yields the serial-number
		// column.
		return GetQueryResultTableBySql(strSQL, nPageIndex, nPageLine, strCheckRows, strColumnsName, strIFMulSel,
				isPaging, true);
	}

/**
 * 取查询结果显示的字段ItemFieldColumn[]，构成的Table<br>
 * ＜br＞str_sql 查询语句 ＜br＞int_pge_no 分页的页 ＜br＞int_pge_len
 * 每页有多少条 ＜br＞grd_col_ids = {itemfieldColumnId,ColWidth} ＜br＞str_key_field_name =
 * 点行时提交的字段名 ＜br＞str_class_name = 决定每行前的操作列 ＜br＞b
 * = 行样式
 */
public String GetQueryResultTableBySql(String str_sql, int int_pge_no, int int_pge_len, String grd_col_ids[][], String str_key_field_name, String str_class_name, boolean b, boolean dowith_serial)
{
    // Renders an arbitrary SQL result as a grid: the statement is wrapped in a paging envelope,
    // each column spec is resolved to an ItemField through getItemField, and rows are rendered as
    // in buildPageHtml with an optional serial column and a selection input chosen by
    // str_class_name.
    log.WriteLog(decodeString(""), decodeString(""));
    dbSet ds = null;
    long lg_get_db_time = System.currentTimeMillis();
    StringBuffer sbf_sql = new StringBuffer();
    StringBuffer sb = new StringBuffer();
    StringBuffer sbf_col_widths = new StringBuffer();
    String pkValue = "";
    int tr_count = 0;

    sbf_sql.append(decodeString(""));
    sbf_sql.append(str_sql);
    // Paging envelope: page 2 with 15 lines gives 30 and 15. The query runs before the try block,
    // so an exception from it reaches the caller instead of being logged.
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
                // Each spec is {column id, width}, and the id is upper-cased for the lookup.
                // setColWidth writes onto the ItemField cached in exportCache, so the width stays
                // with that id for later callers until the reload. A spec with no matching item
                // makes setColWidth throw; the catch logs it and leaves that column out.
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
            // A header selection cell is added only when str_class_name matches one of two values.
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
        // The footer column set depends first on dowith_serial and only then on str_class_name, so
        // the serial layout takes precedence.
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

                // The key value is read from str_key_field_name for the selection input; a missing
                // column is logged and pkValue keeps its previous content.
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

                        // pkValue is reused for the cell's display text once the selection input
                        // has been written.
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

            // Serial numbers 1 to tr_count match the number of data rows rendered.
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

    /**
     * sql1 must return a count in its first row under a fixed column name; a null set counts as 0
     * rows and yields the single-page summary. The count and size then go to buildPagination with
     * the requested page.
     */
    public String CreatePageNavigateBySql(String sql1, int page, int size) {
        log.WriteLog(decodeString(""), decodeString(""));

        long time1 = System.currentTimeMillis();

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

    /**
     * Counts the rows matching the query's WHERE clause and the user's stored item filter, then
     * returns the pagination HTML in [0] and the count as text in [1].
     */
    public String[] CreatePageNavigate(String table, SessionUser userInfo, String A, String sddate, String eddate, String resultcolumn, String result, int page) {
        log.WriteLog(decodeString(""), decodeString(""));
        long time1 = System.currentTimeMillis();
        String[] top = new String[2];
        StringBuffer buffer = new StringBuffer("");
        String rowid = lookupValue(table);
        String nosql = fieldNames(table);
        String othersql = fieldNamesWithWidths(table);
        // The lookup field from lookupValue is put at the front of the select list unless either
        // field list already contains it as a substring.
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
        String savedClause = queryFirstValue(userInfo.getUserID());
        // Except for the two database types excluded by the condition, the statement is built as a
        // count query; for those two the matching rows themselves are fetched.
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
            buffer.append(decodeString("") + savedClause + decodeString(""));
        } else {
            buffer.append(decodeString("") + savedClause);
        }
        long time2 = System.currentTimeMillis();
        dbSet set = engine.QuerySQL(buffer.toString());
        long time3 = System.currentTimeMillis();
        log.WriteLog(decodeString("") + (time3 - time2) + decodeString(""));
        int count = 0;
        // A null set counts 0; otherwise the count is either the count column of the first row or
        // the number of rows fetched, matching how the statement was built above.
        if (set == null) {
            count = 0;
        } else if (!dataBaseType.equals("") && !dataBaseType.equals("")) {
            count = set.Row(0).Column(decodeString("")).getInteger();
        } else {
            count = set.RowCount();
        }
        // Page size comes from the user's settings; buildPagination clamps the requested page.
        int size = userInfo.getUserPageSize();
        String sb = buildPagination(size, count, page);
        long time6 = System.currentTimeMillis();
        log.WriteLog(decodeString(""), decodeString("") + (time6 - time1) + decodeString(""));
        set = null;
        top[0] = sb;
        top[1] = String.valueOf(count);
        return top;
    }

    /**
     * Builds the button bar for a table: the user's role ids are concatenated, the table's button
     * rows are loaded once and cached, and each button whose ROLEIDS is empty or occurs in that
     * concatenation is rendered by buildButtonHtml around the script from CreateButtonScript. Any
     * exception while loading leaves the bar empty.
     */
    public String CreateButtonNavigate(String table, String code, SessionUser userInfo) {
        StringBuffer buffer = new StringBuffer("");
        dbSet rs = null;
        String roleids = "";
        String userRoles = "";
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
            // Role rows are cached only when the query returned a set, so a failed lookup is
            // retried on the next call.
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
                    userRoles = userRoles + "" + String.valueOf(rs.Row(i).Column(decodeString("")).getInteger());
                }
            }
            int i;
            key = null;
            String queried = "";
            // textCache marks that the table's button query ran, even when it returned null, so a
            // table without buttons is not queried again until the reload.
            queried = (String) textCache.get(table);
            if (queried == null) {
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
            if (rs == null) {
                buttondata = null;
            } else {
                buttondata = new QUERY_CONFIG_BUTTON[rs.RowCount()];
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
                // ROLEIDS is tested with indexOf against the concatenated role ids, so the check
                // is a substring match.
                if ((roleids.length() > 0 && userRoles.indexOf(roleids) > -1) || roleids.length() == 0) {
                    // code only chooses which fixed wrapper surrounds the button script.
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

    /**
     * Returns display-text cells for export, one row per matching record and one column per layout
     * show field, filtered by the user's stored item filter. count is the 1-based block number and
     * numpage the total row count; above 5000 rows only the requested block of 5000 is fetched.
     */
    public String[][] GetExcelData(String table, SessionUser userInfo, String A, String sddate, String eddate, String resultcolumn, String result, String count, String numpage) {
        ItemList grid = null;
        grid = loadShowFieldsWithLayout(table);
        String savedClause = queryFirstValue(userInfo.getUserID());
        String dataArray[][] = null;
        dbSet rs = null;
        int bakeupno = 0;
        int nowno = 0;
        int maxnum = 0;
        try {
            // A non-numeric count or numpage sets both the block number and the row cap to 0.
            bakeupno = Integer.parseInt(count);
            nowno = Integer.parseInt(numpage);
        } catch (NumberFormatException ex) {
            bakeupno = 0;
            nowno = 0;
        }
        String prefix = "";
        String[] orderInfo = getOrderClause(table);
        String orderSuffix = orderInfo[0];
        String selectFieldsWithWidths = orderInfo[1];
        String selectFields = orderInfo[2];
        if (selectFields.trim().length() > 0) {
            selectFieldsWithWidths = selectFieldsWithWidths + "" + selectFields;
        }
        String fromClause = getFromClause(table);
        String joinCondition = getJoinCondition(table);
        String whereClause = buildWhereClause(table, userInfo, A, sddate, eddate, resultcolumn, result);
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
            str = prefix + decodeString("") + selectFieldsWithWidths + decodeString("") + fromClause + decodeString("") + joinCondition + decodeString("") + whereClause + decodeString("") + savedClause + " " + orderSuffix;
            // Block bounds: a total of 12,000 and block 3 give an upper bound of min(15,000,
            // 12,000) = 12,000 and a lower bound of 10,000; block 1 gives 5,000 and 0.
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
            // At 5000 rows or fewer the whole result is fetched with no paging clause and no
            // prefix.
            str = decodeString("") + selectFieldsWithWidths + decodeString("") + fromClause + decodeString("") + joinCondition + decodeString("") + whereClause + decodeString("") + savedClause + " " + orderSuffix;
        }
        rs = engine.QuerySQL(str);
        // A null result set leaves the return value null rather than an empty array.
        if (rs == null) {
        } else {
            
            Hashtable tab1[] = null;
            tab1 =buildCodeTables(rs,grid);
        	
            dataArray = new String[rs.RowCount()][grid.getItemCount()];
            for (int i = 0; i < rs.RowCount(); i++) {
                for (int j = 0; j < grid.getItemCount(); j++) {
                   String value = formatCodedValue(rs.Row(i), grid.getItemField(j), tab1);

                    // One fixed display value is written as an empty cell.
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

    /**
     * Starts from the button's PATHORJS and adds the parameters loadParameters returns for the
     * table and button id. Without a placeholder marker in PATHORJS, the parameters are appended
     * as name/field pairs joined by a separator, with the joiner chosen by another marker; with
     * the marker, each named placeholder is replaced by its field. Errors are logged and the
     * script built so far is returned.
     */
    public String CreateButtonScript(QUERY_CONFIG_BUTTON buttonData, String table) {
        log.WriteLog(decodeString(""), decodeString(""));
        long time1 = System.currentTimeMillis();
        String script = "";
        StringBuffer buffer = new StringBuffer();
        if (buttonData == null) {
        } else {
            try {
                script = buttonData.getPATHORJS();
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
                            script = script + "" + buffer.toString();
                        } else {
                            script = script + "" + buffer.toString();
                        }
                    } else {
                        for (int i = 0; i < parameterData.length; i++) {
                            // replaceAll reads the built placeholder as a regular expression and
                            // the field text as a replacement pattern.
                            script = script.replaceAll(decodeString("") + parameterData[i].getNAME() + decodeString(""), "" + parameterData[i].getFIELD() + "");
                        }
                    }
                }
            } catch (Exception ex) {
                log.WriteLog(decodeString(""), ex.getMessage());
            }
        }
        long time2 = System.currentTimeMillis();
        log.WriteLog(decodeString(""), decodeString("") + (time2 - time1) + decodeString(""));
        return script;
    }

    /**
     * Wraps a button around script, with images taken from AppUrl plus the UserImage segment and
     * the icon file icofileName. A fixed marker in TextName adds two extra fragments and drops the
     * first character of the label.
     */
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

    /**
     * Turns the form values in params into SQL conditions for the query's items. Items and a
     * per-item flag are loaded once into itemListCache2 and itemFieldCache; string-like items read
     * one request value under the upper-cased name, numeric and date items read two suffixed
     * values, and each non-blank value adds one condition through buildCondition. The result
     * starts with a fixed prefix, which is all it contains when no value was supplied.
     */
    private String buildItemsClause(String key, SessionUser user, Request params, String arg1, String arg2, String arg3, String arg4, String arg5) {
        StringWork sw = new StringWork();
        StringBuffer condition = new StringBuffer(decodeString(""));
        String query = "";
        ItemList itemList = null;
        String names = "";
        Hashtable fields = itemFieldCache;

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
                    // For items with code input 4, a value starting with a fixed marker is treated
                    // as no value.
                    if (field.getCodeInput() == 4 && svalue != null && svalue.indexOf(decodeString("")) == 0)
                    {
                        svalue = "";
                    }
                    if (svalue == null){svalue = "";}
                    if (svalue.trim().length() > 0)
                    {
                        // Unit values pass through CutLastZero with 2 and get a fixed suffix
                        // before the comparison.
                        if (field.isUnit())//单位转换-
                        {
                            String svvalue = sw.CutLastZero(svalue, 2);
                            svalue = svvalue + decodeString("");
                        }

                        // The per-item flag from itemFieldCache chooses the operator: one flag
                        // value passes one operator after a replacement on the value, and any
                        // other value a second fixed operator.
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
                    // The two suffixed request values give two conditions with two different fixed
                    // operators, so either end of the range can be supplied alone.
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

    /**
     * Copies a dbSet into an array and names each row's table from one of its columns. Returns
     * null when the query gives no set and an empty array for zero rows; callers treat null as an
     * empty load.
     */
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


    /**
     * Builds the fixed WHERE conditions of the query from its init rows, cached through
     * bindingCache and chartCache: each row's field, SYMBOL and WHEREVALUE become a condition
     * through buildCondition, wrapped in its QLEFT and QRIGHT text and joined by its LOGIC. The
     * five trailing values fill WHEREVALUE placeholders; a row naming a placeholder whose value is
     * null gets a fixed condition instead. An empty result is replaced by a fixed default.
     */
    private String buildWhereClause(String key, SessionUser user, String svalue, String evalue, String arg1, String arg2, String arg3)
    {
        log.WriteLog(decodeString(""),decodeString(""));
        long start = System.currentTimeMillis();
        StringBuffer condition = new StringBuffer("");
        ItemList itemList = null;
        String query = "";
        QUERY_CONFIG_INIT[] items = null;

        try
        {
            if (key.trim().length() > 0)
            {
                query = decodeString("")
                        + key + decodeString("");

                dbSet _binding = null;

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
                    items = new QUERY_CONFIG_INIT[_binding.RowCount()];
                    for (int i = 0; i < _binding.RowCount(); i++) {
                        items[i] = new QUERY_CONFIG_INIT();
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
            String[] aryItems = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                aryItems[i] = items[i].getFIELD();
            }

            // Field types come from one getItemListByParts call for all init fields; the first
            // item of each name decides the type used below.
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
                int fieldType = ((dbType)tmpType.get(items[i].getFIELD())).getValue();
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
                    condition.append(this.buildCondition(items[i].getFIELD(), items[i].getSYMBOL(), items[i].getWHEREVALUE(), fieldType, user, svalue, evalue, arg1, arg2, arg3));
                }
                if (!items[i].getQRIGHT().equals("")){
                    condition.append(items[i].getQRIGHT());
                }

                // Connectors go only between rows, so three rows get one after the first and one
                // after the second. LOGIC selects which of two connectors; any other value adds
                // none.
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

    /**
     * Produces one comparison of name, operator and value after resolving the value's
     * placeholders. Date types reformat the value into a database-specific date expression, two
     * operators compared without case get list-style handling, and string types get fixed
     * characters added at both ends unless already present. When loadSplitValues lists extra
     * fields, the same comparison is repeated for each inside a group.
     */
    private String buildCondition(String name, String operator, String wherevalue, int type, SessionUser user, String svalue, String evalue, String arg1,
                                  String arg2, String arg3)
    {
        StringBuffer sb = new StringBuffer();
        String condition = "";

        wherevalue = resolveSqlTemplate(wherevalue, user, svalue, evalue, arg1, arg2, arg3);

        if (type == dbType.DATE.getValue() || type == dbType.DATETIME.getValue())//date
        {
            try
            {
                Date first = new Date();
                // The value is parsed with one pattern, then with a second if that fails, and
                // reformatted with a third; failing both falls through to the fixed expressions in
                // the catch.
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
            // For the list-style operators, a value containing a fixed marker is used as given;
            // otherwise one leading and one trailing fixed character are stripped and the value is
            // wrapped.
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
                    // A fixed character is added at each end unless the value already starts or
                    // ends with it or with a second character, or contains a fixed keyword; one
                    // fixed value is left untouched.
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

        // With split values f1 and f2 for name, the output is the comparison on name followed by
        // the same comparison on f1 and on f2, each joined by a fixed connector, between an
        // opening and a closing fragment.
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

    /**
     * Returns the extra field names configured for a field, or null when there are none. The
     * lookup runs once per name between reloads: a hit stores the array in headerCache and one
     * flag in indexCache, a miss stores another flag, and later calls read the array only when the
     * flag is the hit value.
     */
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
                // The stored text is split into the array of extra names; a blank value counts as
                // a miss.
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

    /**
     * Looks up one item definition by entry name. The list is cached in exportCache even when
     * empty, so the first item is returned when present and null otherwise.
     */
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
                    // For one database type a missing column is added and filled from another
                    // before parsing.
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

    /**
     * Loads the item definitions for several names at once. The names are upper-cased and built
     * into one list text that serves both as the SQL tail and as the cache key; an empty list is
     * cached when nothing is found.
     */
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

    /**
     * Loads all item definitions for one entry name, cached in rowCache; for one database type two
     * columns are added and copied before parsing, as in buildControlHtml.
     */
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

    /**
     * Builds the FROM list: the config table's MAINTABLE first, then the two tables of each
     * connection row, each taken as the part before a separator in its column. A table is skipped
     * when its name followed by a space already appears, so a table joined several times is listed
     * once.
     */
    private String getFromClause(String entryname) {
        StringBuffer fromClause = new StringBuffer();

        String fromSource = null;
        String fromTarget = null;
        QUERY_CONFIG_TABLE config = new QUERY_CONFIG_TABLE();
        config = GetConfigTable(entryname);
        fromClause.append(config.getMAINTABLE() + " ");

        dbSet rs = null;
        String strsql = "";
        strsql = decode("") + entryname + decode("");

        // Connection rows are shared with getJoinCondition through connectionQueried and
        // connectionRows; the flag is set even when the query returned null, so a query with no
        // connections is not asked again until the reload.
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

    /**
     * Finds the key column for the query by looking up its MAINTABLE and reading a column of the
     * first row; the result is cached in nameCache only when found.
     */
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

    /**
     * Turns the query's connection rows into join conditions appended to a fixed prefix. JOINTYPE
     * selects one of three templates and any other value a fourth; each template joins CFIELD and
     * MFIELD. Errors are logged and give the bare prefix.
     */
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

    /**
     * Returns three strings: [0] the ORDER BY text, [1] the select list from fieldNamesWithWidths
     * and [2] the list from fieldNames. The lookup field is put in front of [1] when neither list
     * contains it, and each sort field missing from both lists is added to [1], or to [2] when [1]
     * is blank, or becomes [1], so every sorted column is also selected.
     */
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
                // Order rows are loaded once per report number; orderQueried is set even when the
                // query returns null.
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
            // Each sort field gets one of two direction keywords by TYPE, and separators go
            // between entries only, with none after the last.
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

  /**
   * Joins the FIELD values of the query's show-field rows, in row order, into one list; the rows
   * come from groupCache and are loaded on a miss. A blank name or a failure gives an empty
   * string.
   */
  private String fieldNames(String queryName) {
		StringBuffer buf = new StringBuffer();
		QUERY_CONFIG_SHOWFIELD[] field = null;
		String sqlStr = null;
		log.WriteLog(decodeString(""), decodeString(""));
		long t1 = System.currentTimeMillis();
		dbSet rs = null;
		try {
		  if (queryName.trim().length() > 0) {
			  rs = (dbSet) groupCache.get(queryName + "");
			  if (rs == null) {
				  sqlStr = decodeString("");
				  sqlStr = sqlStr + queryName + decodeString("");
				  rs = engine.QuerySQL(sqlStr);
				  if (rs != null) {
					  groupCache.put(queryName + "", rs);
				  }
			  }
			  if (rs != null) {
				  field = new QUERY_CONFIG_SHOWFIELD[rs.RowCount()];
				  for (int k = 0; k < rs.RowCount(); k++) {
					  field[k] = new QUERY_CONFIG_SHOWFIELD();
					  field[k].fullData(rs.Row(k));
				  }
			  }
		  }
		}
		catch (Exception e) {
		  log.WriteLog(decodeString(""),
				decodeString("") + e.getMessage());
		  field = null;
		}

		if (field != null) {
		  String[] fieldname = new String[field.length];
		  for (int i = 0; i < field.length; i++) {
			  fieldname[i] = field[i].getFIELD();
			  if (buf.toString().trim().length() == 0)
				buf.append(field[i].getFIELD());
			  else
				buf.append("" + field[i].getFIELD());
		  }

		}
		long t2 = System.currentTimeMillis();
		log.WriteLog(decodeString(""),
					 decodeString("") + (t2 - t1) + decodeString(""));
		rs = null;
		return buf.toString();
	  }

	  /**
	   * Reads the same cached show-field rows as fieldNames and joins their FIELD values in row
	   * order; a blank name or a failure gives an empty string.
	   */
	  private String fieldNamesWithWidths(String queryName) {
		StringBuffer buf = new StringBuffer();
		Hashtable tempCols = new Hashtable();
		QUERY_CONFIG_SHOWFIELD[] field = null;
		String sqlStr = null;
		log.WriteLog(decodeString(""), decodeString(""));
		long t1 = System.currentTimeMillis();
		dbSet rs = null;
		try {
		  if (queryName.trim().length() > 0) {
			  rs = (dbSet) groupCache.get(queryName + "");
			  if (rs == null) {
				  sqlStr = decodeString("");
				  sqlStr = sqlStr + queryName + decodeString("");
				  rs = engine.QuerySQL(sqlStr);
				  if (rs != null) {
					  groupCache.put(queryName + "", rs);
				  }
			  }
			  if (rs != null) {
				  field = new QUERY_CONFIG_SHOWFIELD[rs.RowCount()];
				  for (int k = 0; k < rs.RowCount(); k++) {
					  field[k] = new QUERY_CONFIG_SHOWFIELD();
					  field[k].fullData(rs.Row(k));
				  }
			  }
		  }
		}
		catch (Exception e) {
		  log.WriteLog(decodeString(""),
				decodeString("") + e.getMessage());
		  field = null;
		}

		if (field != null) {
		  String[] fieldname = new String[field.length];
		  for (int i = 0; i < field.length; i++) {
			  fieldname[i] = field[i].getFIELD();
			  if (tempCols.get(field[i].getFIELD()) == null) {
				  tempCols.put(field[i].getFIELD(), field[i].getCOLWIDTH());
			  }
			  if (buf.toString().trim().length() == 0)
				buf.append(field[i].getFIELD());
			  else
				buf.append("" + field[i].getFIELD());
		  }

		}
		long t2 = System.currentTimeMillis();
		log.WriteLog(decodeString(""),
					 decodeString("") + (t2 - t1) + decodeString(""));
		rs = null;
		return buf.toString();
	  }


	  /**
	   * Prepares the decode maps formatCodedValue uses for a result set: [0] user values to names,
	   * [1] unit values to names, [2] codes keyed by code table name joined to the code. Returns
	   * null for a null result set, so callers call it only after checking the set.
	   */
	  private Hashtable[] buildCodeTables(dbSet rs, ItemList list) {
		log.WriteLog(decodeString(""));

		int rowNum = 0;

		if (rs == null)
		  return null;

		Hashtable ht[] = new Hashtable[3];
		Hashtable dec_hashtable = new Hashtable();
		Hashtable dec_hashtable2 = new Hashtable();
		Hashtable dec_hashtable3 = new Hashtable();

		StringBuffer userStr = new StringBuffer();
		userStr.append(decodeString(""));
		StringBuffer unitStr = new StringBuffer();
		unitStr.append(decodeString(""));
		String str1 = null;
		String str2 = null;
		String str4 = "";

		// Code table names of all coded items are joined so that each table is loaded once after
		// the row scan.
		for (int i = 0; i < list.getItemCount(); i++) {
		  ItemField currentItem = list.getItemField(i);
		  if (currentItem.isCode()) {
			  if (str4.length() == 0)
				str4 = currentItem.getCodeTable();
			  else
				str4 += "" + currentItem.getCodeTable();
		  }

		}

		rowNum = rs.RowCount();
		for (int i = 0; i < rowNum; i++) {

		  for (int j = 0; j < list.getItemCount(); j++) {
			  try {
				ItemField currentItem = list.getItemField(j);

				// Item names come in two parts and the part after the separator is the result-set
				// column; a name without the separator throws here, and the catch skips that item
				// for this row.
				String name = currentItem.getName().split(decodeString(""))[1];

				if (currentItem.isUser()) {
				  String temp = rs.Row(i).Column(name).getString();
				  // Distinct user and unit values are collected by a substring test, so a value
				  // already contained in the list text is not added again.
				  if (temp != null && userStr.toString().indexOf(temp) == -1) {
					  userStr.append(decodeString("") + temp + "");
				  }
				}

				if (currentItem.isUnit()) {
				  String temp = rs.Row(i).Column(name).getString();
				  if (temp != null && unitStr.toString().indexOf(temp) == -1) {
					  unitStr.append(decodeString("") + temp + "");
				  }
				}
			  }
			  catch (Exception e) {

			  }
		  }
		}

		// The collected lists only decide whether a lookup runs, once they have grown past ten
		// characters; getCodeTable is then called with a fixed table name and its pairs fill the
		// map.
		if (userStr.toString().length() > 10) {
		  str1 = decodeString("");
		  String[][] detail1 = getCodeTable(str1);

		  for (int p = 0; p < detail1.length; p++) {
			  dec_hashtable.put(detail1[p][0], detail1[p][1]);
		  }
		}

		if (unitStr.toString().length() > 10) {

		  str2 = decodeString("");

		  String[][] detail2 = getCodeTable(str2);
		  for (int p = 0; p < detail2.length; p++) {
			  dec_hashtable2.put(detail2[p][0], detail2[p][1]);
		  }
		}
		try {
		  // Each coded item's table is loaded through getCodeTable, which caches it, and entries
		  // are keyed by the table name joined to the code, the same key formatCodedValue builds.
		  String[] codeTable = str4.split("");
		  if (codeTable != null && codeTable.length > 0) {
			  for (int i = 0; i < codeTable.length; i++) {
				  if (codeTable[i].length() > 0) {
					String[][] detail3 = getCodeTable(codeTable[i]);
					for (int p = 0; p < detail3.length; p++) {
					  dec_hashtable3.put(codeTable[i] + "" + detail3[p][0], detail3[p][1]);
					}
				  }
			  }
		  }
		}
		catch (Exception ex1) {
		  log.WriteLog(decodeString(""),
					   ex1.getMessage());
		}

		ht[0] = dec_hashtable;
		ht[1] = dec_hashtable2;
		ht[2] = dec_hashtable3;
		return ht;
	  }

	  /**
	   * Gives the display text of one cell by type: dates and datetimes as the first 10 or 19
	   * characters of the value's text, floats through a digit rewrite, longs as integers, and
	   * other types as strings decoded through code tables, user names or unit names. An empty
	   * result becomes a fixed placeholder.
	   */
	  private String formatCodedValue(dbRow row, ItemField item, Hashtable[] hashtable) {
		Hashtable dec_hashtable = hashtable[0];
		Hashtable dec_hashtable2 = hashtable[1];
		Hashtable dec_hashtable3 = hashtable[2];
		String value = "";
		int type = item.getType().getValue();
		String name = item.getName().split(decodeString(""))[1];

		if (type == dbType.DATE.getValue()) {

		  try {
			value = row.Column(name).getDate().toString();
			if (value.length() > 10) {
				value = value.substring(0, 10);
			}
		  }
		  catch (Exception ex2) {
			value = "";
		  }

		}
		else if (type == dbType.DATETIME.getValue()) {

		  try {
			value = row.Column(name).getDate().toString();
			if (value.length() > 19) {
				value = value.substring(0, 19);
			}
		  }
		  catch (Exception ex2) {
			value = "";
		  }

		}
		else if (type == dbType.FLOAT.getValue()) {

		  try {
			value = String.valueOf(row.Column(name).getDouble());
			// When the float text holds the marker, the number after its last occurrence is read
			// as x and the text before it has a fixed substring removed; a separator is then
			// inserted after x + 1 characters, or the text is padded to x + 1 characters. Digits
			// 12345 with x = 3 give 1234, separator, 5; digits 12 with x = 3 get two pad
			// characters, four in all.
			if (value.lastIndexOf("") > -1) {
				int j = 0;
				j = value.lastIndexOf("");
				int x = Integer.parseInt(value.substring(j + 1, value.length()));
				value = value.substring(0, j).replaceAll(decodeString(""), "");
				if (value.length() > x) {
				  value = value.substring(0, x + 1) + "" + value.substring(x + 1, value.length());
				}
				if (value.length() <= x) {
				  int padCount = x - value.length() + 1;
				  for (int n = 0; n < padCount; n++) {
					value += "";
				  }
				}
			}
			// A trailing fixed character and then a fixed two-character ending are dropped, and a
			// fixed value becomes empty; any exception in this branch gives an empty string.
			if (!value.equals("") &&
				value.substring(value.length() - 1, value.length()).equals("")) {
			  value = value.substring(0, value.length() - 1);
			}
			if (!value.equals(decodeString("")) &&
				value.substring(value.length() - 2, value.length()).equals(decodeString(""))) {
			  value = value.substring(0, value.length() - 2);
			}
			if (value.equals(decodeString(""))) {
			  value = "";
			}
			value = value.trim();
			if (value.length() == 0) {
			  value = "";
			}
		  }
		  catch (Exception ex3) {
			value = "";
		  }
		}
		else if (type == dbType.LONG.getValue()) {

		  try {
			value = String.valueOf(row.Column(name).getInteger());
		  }
		  catch (Exception ex4) {
			value = "";
		  }
		  if (value.equals(""))
			value = "";
		}
		else {
		  try {
			value = row.Column(name).getString();
		  }
		  catch (Exception ex5) {
			value = "";
		  }

		  if (item.isCode()) {
			// Code input 4 values may hold several codes and go through translateCodes; other
			// coded values are looked up in the prepared map and stay unchanged when absent.
			if (item.getCodeInput() != 4) {
			  try {
				String codeTable = item.getCodeTable();
				if (dec_hashtable3.get(codeTable + "" + value) != null) {
				  value = dec_hashtable3.get(codeTable + "" + value).toString();

				}
				else {
				  if (value.length() > 0) {

				  }
				}
			  }
			  catch (Exception d) {
				log.WriteLog(decodeString(""),
							 d.getMessage());
				if (value.length() > 0) {
				}
			  }
			}
			else {
			  String codeTable = item.getCodeTable();
			  value = translateCodes(value, codeTable);
			}
		  }
		  // Two fixed item names are translated with translateText; other user items use the
		  // prepared map and fall back to a per-cell lookupName query, which returns the raw value
		  // when nothing matches.
		  if (item.isUser()) {
			if (item.getName().equals(decodeString("")) ||
				item.getName().equals(decodeString(""))) {
			  value = translateText(value);
			}
			else {
			  if (dec_hashtable != null && dec_hashtable.get(value) != null) {
				value = dec_hashtable.get(value).toString();
			  }
			  else {
				value = lookupName(value);
			  }
			}

		  }
		  // Unit values missing from the prepared map trigger a per-cell lookupUnit query, which
		  // returns empty when nothing matches.
		  if (item.isUnit()) {
			if (dec_hashtable2 != null && dec_hashtable2.get(value) != null) {
			  value = dec_hashtable2.get(value).toString();
			}
			else {
			  if (value.length() > 0) {
				value = lookupUnit(value);
			  }
			}
		  }
		}
		if (value == null || value.trim().length() <= 0) {
		  value = decodeString("");
		}
		return value;
	  }

	  /**
	   * Gives the stored value for a cell's value attribute: dates in one fixed pattern, floats
	   * via getFloat, longs as integers and other types as plain strings; any read failure or null
	   * gives an empty string.
	   */
	  private String formatRawValue(dbRow row, ItemField item) {
		String value = "";
		SimpleDateFormat dateFormt = new SimpleDateFormat(decodeString(""));
		int type = item.getType().getValue();
		String name = item.getName().split(decodeString(""))[1];

		if (type == dbType.DATE.getValue() || type == dbType.DATETIME.getValue()) {
		  try {
			value = dateFormt.format(row.Column(name).getDate());
		  }
		  catch (Exception ex2) {
			value = "";
		  }
		}
		else if (type == dbType.FLOAT.getValue()) {
		  try {
			value = String.valueOf(row.Column(name).getFloat());
		  }
		  catch (Exception ex3) {
			value = "";
		  }
		  if (value.equals(""))
			value = "";
		}
		else if (type == dbType.LONG.getValue()) {
		  try {
			value = String.valueOf(row.Column(name).getInteger());
		  }
		  catch (Exception ex4) {
			value = "";
		  }
		  if (value.equals(""))
			value = "";
		}
		else {
		  try {
			value = row.Column(name).getString();
		  }
		  catch (Exception ex5) {
			value = "";
		  }
		}
		if (value == null || value.trim().length() == 0) {
		  value = "";
		}
		return value;
	  }

	  /**
	   * Returns a column of the first row matching type and id, or an empty string when there is
	   * none.
	   */
	  private String lookupValue(String id, String type) {
		String value = "";
		String sql = decodeString("") + type + decodeString("") + id + "";
		dbSet rs = engine.QuerySQL(sql);
		if (rs != null && rs.RowCount() > 0) {
		  value = rs.Row(0).Column(decodeString("")).getString();
		}
		rs = null;
		sql = null;
		return value;
	  }

	  /**
	   * Replaces every code of codeTable found in codeValue with its name, one entry at a time
	   * with replaceAll, so each code text is read as a regular expression. When the query returns
	   * no rows the result is an empty string, not codeValue.
	   */
	  private String translateCodes(String codeValue, String codeTable) {
		String name = "";
		String sql = decodeString("") + codeTable + decodeString("") +
			codeValue.replaceAll("", decodeString("")) + decodeString("");
		dbSet rs = engine.QuerySQL(sql);
		if (rs != null && rs.RowCount() > 0) {
		  name = codeValue;
		  for (int i = 0; i < rs.RowCount(); i++) {
			name = name.replaceAll(rs.Row(i).Column(decodeString("")).
								   getString(), rs.Row(i).Column(decodeString("")).getString());
		  }
		}
		rs = null;
		return name;
	  }

	  /**
	   * Same replacement scheme as translateCodes against a fixed table; blank input or no
	   * matching rows gives an empty string.
	   */
	  private String translateText(String cs) {
		String name = "";
		if (cs.length() <= 0) {
		  return name;
		}
		String sql = decodeString("") + cs.replaceAll("", decodeString("")) + decodeString("");
		dbSet rs = engine.QuerySQL(sql);
		if (rs != null && rs.RowCount() > 0) {
		  name = cs;
		  for (int i = 0; i < rs.RowCount(); i++) {
			name = name.replaceAll(rs.Row(i).Column(decodeString("")).getString(), rs.Row(i).Column(decodeString("")).getString());
		  }
		}
		rs = null;
		return name;
	  }

	  /**
	   * One query per call; with no match the input value is returned unchanged.
	   */
	  private String lookupName(String userValue) {
		String value = userValue;
		String sql = decodeString("") + userValue + "";
		dbSet rs = engine.QuerySQL(sql);
		if (rs != null && rs.RowCount() > 0) {
		  value = rs.Row(0).Column(decodeString("")).getString();
		}
		rs = null;
		return value;
	  }

	  /**
	   * One query per call; with no match the result is empty.
	   */
	  private String lookupUnit(String unitValue) {
		String value = "";
		String sql = decodeString("") + unitValue + "";
		dbSet rs = engine.QuerySQL(sql);
		if (rs != null && rs.RowCount() > 0) {
		  value = rs.Row(0).Column(decodeString("")).getString();
		}
		rs = null;
		return value;
	  }

    /**
     * 生成分页信息
     * 1 每页显示条数
     * 2 总记录数
     * 3 当前页号
     *
     * @return String
     */
    private String buildPagination(int RowsPerPage, int AllRows, int pageNo) {
        // The page count is the ceiling of AllRows over RowsPerPage, found by subtracting until
        // nothing remains: 45 rows at 20 per page goes 45, 25, 5, giving 3 pages. A page size of 0
        // or less gives 0 pages.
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
        // The current page is clamped to the page count, so with 0 rows it becomes 0.
        if (pageNo > TotalPage) {
            pageNo = TotalPage;
        }
        if (TotalPage > 1) {
            // Previous and next stay within 1 to TotalPage: on page 1 of 3 they are 1 and 2, on
            // page 3 they are 2 and 3.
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
            // Every page number is listed; the current page gets different markup from the others.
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
            // With one page or none, only the row total is shown.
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
        // Resolves a tag in two queries, first its ID and then a value by that ID, and returns the
        // ID joined to the value. The result is cached in stateCache even when both parts are
        // empty, so an unmatched tag is not queried again until the reload; a missing ID still
        // runs the second query with an empty ID.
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
        // ID serves both as the cache key and as text appended to the SQL; CreateButtonScript
        // passes text it builds from the table and button id. A blank ID uses a different fixed
        // prefix. paramLoadedFlags is set even when the query returns null, and later calls then
        // return null until the reload.
        QUERY_CONFIG_PARAMETER[] result = null;
        dbSet set = null;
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
        // Loads the config row for a page and caches it in pageCache. A null set returns null
        // without caching, a set with no rows caches an unfilled object, and an exception returns
        // null.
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
        // Fills placeholders in sql with user fields, the current time and the five caller values
        // in a fixed order; then, if the text contains certain markers and not a fixed keyword,
        // wraps it in a query and returns the first value the database computes. When that query
        // gives no set, throws, or yields a fixed value, the substituted text is returned instead.
        log.WriteLog(decodeString(""), decodeString(""));
        long t0 = System.currentTimeMillis();
        String result = "";
        dbSet set = null;
        java.util.Date currentTime = new java.util.Date();
        String tmpSql = "";
        // One marker is rewritten differently per database type before any user placeholder is
        // handled.
        if (dataBaseType.equals("")) {
            tmpSql = sql.replaceAll(decodeString(""), decodeString(""));
        } else {
            tmpSql = sql.replaceAll(decodeString(""),
                    decodeString(""));
        }
        if (tmpSql.lastIndexOf(decodeString("")) > -1) {
            // User placeholders follow: login id, name, user id, LCODE, unit name, unit id cut by
            // CutLastZero, plain unit id and the five custom fields. replaceAll reads each
            // replacement as a pattern, in which backslash and dollar have meaning.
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
            // Eight placeholders take the current time in eight fixed formats, all from the same
            // instant so they agree with each other.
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
        // Caller values replace their placeholders only when not null, each after a fixed
        // substitution inside the value; a null value leaves its placeholder in the text.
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
            // Text already containing the fixed keyword is returned as substituted; otherwise it
            // is wrapped per database type into a query whose first row's column becomes the
            // result.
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
                // A fixed result value counts as no result and also falls back to the substituted
                // text.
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
        // Returns [code, name] pairs from one fixed query, or null when there are no rows.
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

    //得到显示字段
    private ItemList loadShowFields(String key) {
        // Reads the show-field rows from groupCache, loading them on a miss, and returns the item
        // definitions for those fields through getItemListByParts, in the order that method
        // returns them. Null when the key is blank, no rows set exists, or reading fails.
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
        // Returns every item getItemListByKey gives for the key, with width and QALIGN overlaid
        // from the show-field rows; for a field listed twice the first row wins. The overlay is
        // written onto the ItemFields cached in rowCache, so every holder of that cached list sees
        // the same widths.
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
                // An exception during the overlay is logged and the list is returned as far as it
                // was updated.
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
        // Stores values under the user id passed as sql: a fixed substitution runs on the text,
        // blank text becomes a fixed default, and the statement runs through ExecuteSQL.
        // buildPageHtml and buildResultTable call it with the item clause, which queryFirstValue
        // later reads back.
        String valuesbuffer = values.replaceAll("", decodeString(""));
        if (valuesbuffer.trim().length() == 0) valuesbuffer = decodeString("");
        String senttence = decodeString("") + valuesbuffer + decodeString("") + sql + "";
        engine.ExecuteSQL(senttence);
    }

    //得到首个字段值
    private String queryFirstValue(String sql) {
        // Reads back the text stored by executeUpdate for the given user id, or an empty string
        // when there is none.
        String value = "";
        String senttence = decodeString("") + sql + "";
        dbSet rset = engine.QuerySQL(senttence);
        if (rset != null && rset.RowCount() > 0) {
            value = rset.Row(0).Column(decodeString("")).getString();
        }
        return value;
    }

    /**
     * Builds client-side check script for the query's items. Items and two per-item defaults are
     * loaded once into aliasCache, mustDefaultCache and mustNickDefaultCache; for each item, flag
     * adds one kind of script and the default decides whether checks naming the item's display
     * name are emitted, two for date and numeric types (one per suffixed input) and one for
     * others. Date items with a second default get an extra block quoting it. Errors are logged
     * and the script so far is closed and returned.
     */
    public String GetIsmustJs(String key, String flag) {
        String itemSql = "";
        Hashtable defaults = mustDefaultCache;
        Hashtable nickDefaults = mustNickDefaultCache;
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
                    // Both defaults are keyed by the query key joined to the item name, the form
                    // the loop below builds to read them.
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
        // flag also decides whether four closing lines are added before the fixed tail.
        if (flag.equals("")) {
            js = js + decodeString("");
            js = js + decodeString("");
            js = js + decodeString("");
            js = js + decodeString("");
        }
        return js + decodeString("");
    }

	/**
	 * Returns one column per row for the table, with null values normalized; cached only when rows
	 * came back, so an empty result is queried again on each call.
	 */
	public String[] GetIsNumber(String table){
		String[] item_count = null;
		item_count = (String[])isNumberCache.get(table);
		if(item_count==null){
			String sql = "";
			sql = decode("") + table + decode("");
			dbSet rs = engine.QuerySQL(sql);
			if (rs != null && rs.RowCount() > 0){
				item_count = new String[rs.RowCount()];
				for (int i = 0; i < rs.RowCount(); i++){
					String tables = rs.Row(i).Column(decode("")).getString();
					if (tables == null)
						tables = "";
					if (tables.length() == 0){
						tables = "";
					}
					item_count[i] = tables;
				}

			}
			if(item_count!=null){
				isNumberCache.put(table, item_count);
			}
		}
		return item_count;
	}

	/**
	 * Returns [code, name] pairs for a code table, cached in entryCache. Two special names use
	 * their own fixed queries and return right after, even when nothing was found; any other name
	 * tries one query form and, when it gives no set, a second form. Only non-null results are
	 * cached.
	 */
	public String[][] getCodeTable(String code_name){
		String[][] entrys = null;

		entrys = (String[][])entryCache.get(code_name);
		String sql = "";
		if (entrys == null){
			if (code_name.equals(decode(""))){
				sql = decode("");
				dbSet rs = engine.QuerySQL(sql);
				if (rs != null && rs.RowCount() > 0){
					entrys = new String[rs.RowCount()][2];
					for (int i = 0; i < rs.RowCount(); i++){
						entrys[i][0] = rs.Row(i).Column(decode("")).getString();
						entrys[i][1] = rs.Row(i).Column(decode("")).getString();
					}
				}

				if (entrys != null){
					entryCache.put(code_name, entrys);
				}
			}
			if (code_name.equals(decode("")))
			{
				sql = decode("");
				dbSet rs = engine.QuerySQL(sql);
				if (rs != null && rs.RowCount() > 0){
					entrys = new String[rs.RowCount()][2];
					for (int i = 0; i < rs.RowCount(); i++){
						entrys[i][0] = rs.Row(i).Column(decode("")).getString();
						entrys[i][1] = rs.Row(i).Column(decode("")).getString();
					}
				}

				if (entrys != null){
					entryCache.put(code_name, entrys);
				}
			}
			if ((code_name.equals(decode("")))
				|| (code_name.equals(decode(""))))
			{
				return entrys;
			}
			sql = decode("")+code_name+decode("");
			dbSet rs = engine.QuerySQL(sql);
			if (rs == null){
				sql = decode("")+code_name+decode("");
				rs = engine.QuerySQL(sql);
			}
			if (rs != null && rs.RowCount() > 0){
				entrys = new String[rs.RowCount()][2];
				for (int i = 0; i < rs.RowCount(); i++){
					entrys[i][0] = rs.Row(i).Column(decode("")).getString();
					entrys[i][1] = rs.Row(i).Column(decode("")).getString();
				}
			}

			if (entrys != null)
				entryCache.put(code_name, entrys);
		}
		return entrys;
	}

	/**
	 * Loads the config row for an id into fieldCache. A null set is not cached and returns null, a
	 * set with no rows caches an unfilled object, and an exception is logged and returns null.
	 */
	public QUERY_CONFIG_TABLE GetConfigTable(String id)
	{

		QUERY_CONFIG_TABLE cg = (QUERY_CONFIG_TABLE)fieldCache.get(id);
		if (cg == null)
		{
			QUERY_CONFIG_TABLE table = new QUERY_CONFIG_TABLE();
			StringBuffer strSQL = new StringBuffer();
			try {
				strSQL.append(decode(""))
				.append(id.trim()).append("");
				dbSet rs = engine.QuerySQL(strSQL.toString());
				if (rs == null)
					table = null;
				else if (rs.RowCount() > 0)
					table.fullData(rs.Row(0));
				rs = null;
				if (table != null) {
					fieldCache.put(id, table);
					cg = table;
				}
			}
			catch (Exception e)
			{
				log.WriteLog(decode("") + e.toString());
			}
		}

		return cg;
	}

	/**
	 * Loads one button by id, caching its rows in buttonSetCache behind a flag in
	 * buttonCheckCache. Returns null when the query gave no set, an unfilled button when it gave
	 * no rows, and on an exception the button as filled so far.
	 */
	public QUERY_CONFIG_BUTTON getButtonByID(String id)
	{
		QUERY_CONFIG_BUTTON button = new QUERY_CONFIG_BUTTON();
		dbSet rs = null;
		StringBuffer strSQL = new StringBuffer();
		try {
			strSQL.append(decode("")+ id.trim() + "");
			if ((String)buttonCheckCache.get("" + id.trim()) == null ){
				rs = engine.QuerySQL(strSQL.toString());
				buttonCheckCache.put("" + id.trim(), "");
				if (rs != null) {
					buttonSetCache.put("" + id.trim(), rs);
				}
			}
			else {
				rs = (dbSet)buttonSetCache.get("" + id.trim());
			}

			if (rs == null)
				return null;
			if (rs.RowCount() > 0)
				button.fullData(rs.Row(0));
			rs = null;
		}catch (Exception e){
			log.WriteLog(decode(""),decode("") + e.toString());
		}
		return button;
	}

	/**
	 * Selects a list of ids and runs one update statement per id; called by the first constructor
	 * and by ScanTask.
	 */
	private void runScan(){
		String sql = "";
		sql = decode("");
		dbSet rs = engine.QuerySQL(sql);
		if (rs != null && rs.RowCount() > 0){
			for (int i = 0; i < rs.RowCount(); i++){
				String pid = rs.Row(i).Column(decode("")).getString();
				sql = decode("")
					+ pid +decode("");
				engine.ExecuteSQL(sql);
			}

		}
	}

	/**
	 * Empties the memo tables so the next calls reload from the database. Flag tables and their
	 * row tables are cleared together; a flag left without its rows would make the lookups read
	 * the missing entry as a cached empty result. Public, so callers can force a reload outside
	 * the hourly timer.
	 */
	public void inithashtable()
	{
		entryCache.clear();
		fieldCache.clear();

		isNumberCache.clear();
		headerCache.clear();
		indexCache.clear();
		lookupCache.clear();
		itemListCache.clear();

		connectionQueried.clear();
		connectionRows.clear();

		nameCache.clear();

		groupCache.clear();
		pageCache.clear();
		queryCache.clear();
		rowCache.clear();
		itemListCache2.clear();
		itemFieldCache.clear();

		textCache.clear();
		buttonQueryResults.clear();
		exportCache.clear();
		itemListByPartsCache.clear();
		stateCache.clear();

		paramLoadedFlags.clear();

		menuCache.clear();
		aliasCache.clear();
		mustDefaultCache.clear();
		mustNickDefaultCache.clear();
		bindingCache.clear();
		chartCache.clear();

		dictCache.clear();
		aliasCache2.clear();
		orderQueried.clear();
		buttonCheckCache.clear();
		buttonSetCache.clear();
		handlerCache.clear();
		defaultValueCache.clear();

		jobCache.clear();

		dictionaryCache.clear();
	}

	/**
	 * Called by ReloadTask on the timer thread; logs before and after clearing.
	 */
	private void reloadCaches()
	{
		log.WriteLog(decode(""));
		inithashtable();
		log.WriteLog(decode(""));
	}

	//异或解码混淆的字符串常量
	private static String decode(String s)
	{
		// XORs each character with one of five keys picked by its position modulo 5, so the keys
		// repeat every five characters; the output has the input's length, and applying it twice
		// returns the input.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 109;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 72;
					break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs);
	}

	/**
	 * Forwards to decode unchanged; decodeText below does the same.
	 */
	private static String decodeString(String s) { return decode(s); }

	private static String decodeText(String s) { return decode(s); }

	/**
	 * Inner timer task that logs and runs runScan on the enclosing instance.
	 */
	class ScanTask extends TimerTask
	{
		@Override
		public void run()
		{
			QueryControl.log.WriteLog("");
			runScan();
		}
	}

	/**
	 * Timer task scheduled hourly by the first constructor; each run empties the caches through
	 * the enclosing instance's reloadCaches, and because the caches are static this affects every
	 * instance.
	 */
	class ReloadTask extends TimerTask
	{
		@Override
		public void run()
		{
			// decode here resolves to this class's own method below, with its own five keys, not
			// the outer one.
			QueryControl.log.WriteLog(decode(""));
			QueryControl.this.reloadCaches();
		}

		//异或解码混淆的字符串常量
		private String decode(String s)
		{
			// Same XOR scheme as the outer decode, but with a different set of five keys.
			char[] cs = s.toCharArray();
			for (int i = 0; i < cs.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 118;
						break;
					case 1:
						key = 67;
						break;
					case 2:
						key = 83;
						break;
					case 3:
						key = 50;
						break;
					default:
						key = 39;
						break;
				}
				cs[i] = (char)(cs[i] ^ key);
			}
			return new String(cs);
		}
	}
}
