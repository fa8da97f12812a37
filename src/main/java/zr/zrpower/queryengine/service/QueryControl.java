package zr.zrpower.queryengine.service;

import java.util.Hashtable;
import java.util.Timer;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.Request;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_TABLE;

public class QueryControl {
    public static int queryCount;

    static dbEngine engine;

    static String dataBaseType= SysPreperty.getProperty().DataBaseType;

    static Hashtable entryCache =new Hashtable();

    static Hashtable fieldCache =new Hashtable();

    static Hashtable lookupCache=new Hashtable();

    static Hashtable headerCache=new Hashtable();

    static Hashtable indexCache=new Hashtable();

    static Hashtable titleItemListCache=new Hashtable();

    static Hashtable itemListCache=new Hashtable();

    static Hashtable connectionQueried=new Hashtable();

    static Hashtable connectionRows=new Hashtable();

    static Hashtable nameCache=new Hashtable();

    static Hashtable groupCache=new Hashtable();

    static Hashtable pageCache=new Hashtable();

    static Hashtable queryCache=new Hashtable();

    static Hashtable rowCache=new Hashtable();

    static Hashtable itemListCache2=new Hashtable();

    static Hashtable textCache=new Hashtable();

    static Hashtable buttonQueryResults=new Hashtable();

    static Hashtable exportCache=new Hashtable();

    static Hashtable itemListByPartsCache=new Hashtable();

    static Hashtable stateCache=new Hashtable();

    static Hashtable paramLoadedFlags=new Hashtable();

    static Hashtable menuCache=new Hashtable();

    static Hashtable aliasCache=new Hashtable();

    static Hashtable bindingCache=new Hashtable();

    static Hashtable chartCache=new Hashtable();

    static Hashtable dictCache=new Hashtable();

    static Hashtable aliasCache2=new Hashtable();

    static Hashtable buttonCheckCache=new Hashtable();

    static Hashtable buttonSetCache=new Hashtable();

    static Hashtable handlerCache=new Hashtable();

    static Hashtable defaultValueCache=new Hashtable();

    static Hashtable jobCache=new Hashtable();

    static Hashtable dictionaryCache=new Hashtable();

    static Timer refreshTimer;

    private static int counter = 0;

    private static Log log;

    public QueryControl() {
        engine = new dbEngine(SysPreperty.getProperty().MainDataSource, SysPreperty.getProperty().IsConvert);
        engine.initialize();
        if (counter<1) {
            this.log = new Log();
            this.log.SetLogForClass(this.decodeString(""));
            this.log.SetLogFile(this.decodeString(""));
            this.runPendingStatements();
            // reload every hour
            int i = 3600 ;
            refreshTimer=new Timer();
            ReloadTask timerTask=new ReloadTask();
            refreshTimer.schedule(timerTask,0,i * 1000);
        }
        counter =1;
    }



    public String[] GetQueryTHTitle(String queryid) {
        ItemList Mylist = null;
        Mylist = (ItemList) this.titleItemListCache.get(queryid);
        if (Mylist == null) {
            log.WriteLog(this.decodeString(""));
            Mylist = this.loadShowFieldsWithLayout(queryid);
            if (Mylist != null) {
                this.titleItemListCache.put(queryid, Mylist);
            }
        }

        String[] rMyTitle = new String[Mylist.getItemCount()];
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

    public String GetQueryTitle(String queryid){
        String result="";
        QUERY_CONFIG_TABLE queryConfig=new QUERY_CONFIG_TABLE();
        queryConfig=GetConfigTable(queryid);
        result=queryConfig.getNAME();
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


}
