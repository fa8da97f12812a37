package zr.zrpower.queryengine.service;
import java.util.Hashtable;
import java.util.TimerTask;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_BUTTON;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_TABLE;

public class QueryControl
{

	//日志控制器
	private static Log log;

	private static int counter = 0;

	static dbEngine engine;

	static Hashtable entryCache = new Hashtable();
	static Hashtable fieldCache = new Hashtable();
	static Hashtable isNumberCache = new Hashtable();
	static Hashtable headerCache = new Hashtable();
	static Hashtable indexCache = new Hashtable();
	static Hashtable lookupCache = new Hashtable();
	static Hashtable itemListCache = new Hashtable();

	static Hashtable connectionQueried = new Hashtable();

	static Hashtable connectionRows = new Hashtable();

	static Hashtable nameCache = new Hashtable();

	static Hashtable groupCache = new Hashtable();

	static Hashtable pageCache = new Hashtable();
	static Hashtable queryCache = new Hashtable();
	static Hashtable rowCache = new Hashtable();
	static Hashtable itemListCache2 = new Hashtable();
	static Hashtable textCache = new Hashtable();
	static Hashtable buttonQueryResults = new Hashtable();
	static Hashtable exportCache = new Hashtable();
	static Hashtable itemListByPartsCache = new Hashtable();
	static Hashtable stateCache = new Hashtable();
	static Hashtable paramLoadedFlags = new Hashtable();
	static Hashtable menuCache = new Hashtable();
	static Hashtable aliasCache = new Hashtable();
	static Hashtable bindingCache = new Hashtable();
	static Hashtable chartCache = new Hashtable();

	static Hashtable dictCache = new Hashtable();

	static Hashtable aliasCache2 = new Hashtable();

	static Hashtable buttonCheckCache = new Hashtable();

	static Hashtable buttonSetCache = new Hashtable();

	static Hashtable handlerCache = new Hashtable();

	static Hashtable defaultValueCache = new Hashtable();

	static Hashtable jobCache = new Hashtable();

	static Hashtable dictionaryCache = new Hashtable();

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

	public String[][] getCodeTable(String code_name){
		String[][] entrys = (String[][])null;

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

	public QUERY_CONFIG_TABLE GetConfigTable(String id)
	{
		new QUERY_CONFIG_TABLE();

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

		textCache.clear();
		buttonQueryResults.clear();
		exportCache.clear();
		itemListByPartsCache.clear();
		stateCache.clear();

		paramLoadedFlags.clear();

		menuCache.clear();
		aliasCache.clear();
		bindingCache.clear();
		chartCache.clear();

		dictCache.clear();
		aliasCache2.clear();
		buttonCheckCache.clear();
		buttonSetCache.clear();
		handlerCache.clear();
		defaultValueCache.clear();

		jobCache.clear();

		dictionaryCache.clear();
	}

	private void reloadCaches()
	{
		log.WriteLog(decode(""));
		inithashtable();
		log.WriteLog(decode(""));
	}

	//异或解码混淆的字符串常量
	private static String decode(String s)
	{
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

	class ScanTask extends TimerTask
	{
		@Override
		public void run()
		{
			QueryControl.log.WriteLog("");
			runScan();
		}
	}

	class ReloadTask extends TimerTask
	{
		@Override
		public void run()
		{
			QueryControl.log.WriteLog(decode(""));
			QueryControl.this.reloadCaches();
		}

		//异或解码混淆的字符串常量
		private String decode(String s)
		{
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
