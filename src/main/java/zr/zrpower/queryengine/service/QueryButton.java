/*
 * Reads and writes query button configuration rows through a shared dbEngine and wraps each row in
 * a QUERY_CONFIG_BUTTON. List and lookup methods build SQL from caller-supplied text, run it, and
 * fill one object per returned row. Add, edit and delete report their outcome in a
 * FunctionMessage. Add and edit also rebuild QueryControl's table afterwards. AddButton reads and
 * advances the static QueryConfig.stateFlag, so its behaviour depends on earlier calls.
 */
package zr.zrpower.queryengine.service;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_BUTTON;

public class QueryButton
{

	dbEngine engine;
	/**
	 * Shared by all instances and created only by the first constructor call, so any method that
	 * logs relies on at least one QueryButton having been built.
	 */
	private static Log log;
	private static int instanceCount = 0;

	/**
	 * Each instance gets its own initialized engine, but only the first instance sets up the
	 * static log; the counter makes later constructions skip that step.
	 */
	public QueryButton()
	{
		//实例化引擎
		engine = new dbEngine(SysPreperty.getProperty().MainDataSource,SysPreperty.getProperty().IsConvert);
		engine.initialize();

		if (instanceCount < 1)
		{
			//实例化日志方法
			log = new Log();
			//设定日志参数
			//设定日志类名
			log.SetLogForClass(decodeString(""));
			//设定日志文件
			log.SetLogFile(decodeString(""));
		}

		instanceCount++;
	}

	/**
	 * 获取查询配置按钮列表
	 * @param filter String
	 * @return QUERY_CONFIG_BUTTON[]
	 */
	public QUERY_CONFIG_BUTTON[] GetButtonList(String filter)
	{
		StringBuffer sql = new StringBuffer();
		QUERY_CONFIG_BUTTON[] table = null;
		dbSet drs = null;

		//拼写SQL语句
		sql.append(decodeString(""));
		try
		{
			// The trim is inside the try, so a null filter raises an exception that is caught and
			// logged, and the method returns null.
			if (filter.trim().length() > 0)
			{
				sql.append(decodeString("") + filter);
			}
			sql.append(decodeString(""));
			//执行SQL语句
			drs = engine.QuerySQL(sql.toString());
			// A null set gives null, while an empty set gives a zero-length array, so callers must
			// handle both.
			if (drs == null)
			{
				table = null;
			}
			else
			{
				table = new QUERY_CONFIG_BUTTON[drs.RowCount()];
				for (int i = 0; i < drs.RowCount(); i++)
				{
					table[i] = new QUERY_CONFIG_BUTTON();
					table[i].fullData(drs.Row(i));
				}
			}
			drs = null;
		} 
		catch (Exception e)
		{
			table = null;
			log.WriteLog(decodeString(""), decodeString("") + e.toString());
		} 

		return table;
	}

	/**
	 * 根据FID获取查询配置按钮列表
	 * @param fid String
	 * @return QUERY_CONFIG_BUTTON[]
	 */
	public QUERY_CONFIG_BUTTON[] GetButtonByFID(String fid)
	{
		StringBuffer sql = new StringBuffer();
		QUERY_CONFIG_BUTTON[] table = null;
		dbSet drs = null;

		//拼写SQL语句
		sql.append(decodeString("") + fid + decodeString(""));
		try
		{
			//执行SQL语句
			drs = engine.QuerySQL(sql.toString());
			if (drs == null)
			{
				table = null;
			}
			else
			{
				table = new QUERY_CONFIG_BUTTON[drs.RowCount()];
				for (int i = 0; i < drs.RowCount(); i++)
				{
					table[i] = new QUERY_CONFIG_BUTTON();
					table[i].fullData(drs.Row(i));
				}
			}
			drs = null;
		} 
		catch (Exception e)
		{
			table = null;
			log.WriteLog(decodeString(""), decodeString("") + e.toString());
		} 

		return table;
	}

	/**
	 * 新增查询按钮
	 * @param newButton QUERY_CONFIG_BUTTON
	 * @return FunctionMessage
	 */
	public FunctionMessage AddButton(QUERY_CONFIG_BUTTON newButton)
	{
		//存放查询结果
		dbSet drs = null;
		//返回操作结果
		FunctionMessage result = new FunctionMessage(1);
		//动态生成SQL语句
		StringBuffer sql = new StringBuffer();
		// The flag is read once here, so the duplicate check, the insert and the later increment
		// all use this one snapshot.
		int source = QueryConfig.stateFlag;

		try
		{
			//查询标识符是否重复
			sql.append(decodeString(""));
			sql.append(newButton.getID());
			sql.append("");
			// The insert runs only when the flag is 0 and this lookup returned no set. When the
			// flag is nonzero, a new ID is still generated but nothing is inserted and the result
			// is false.
			drs = engine.QuerySQL(sql.toString());
			//如果标识符没有重复（状态值非零时不检查）
			if (source != 0 || drs == null)
			{
				//获取编号
				newButton.setID(nextId(decodeString(""),decodeString(""),8));
				if (source == 0)
				{
					//执行插入
					boolean exeres = engine.ExecuteInsert(newButton.getData());
					if (exeres)
					{
						// 插入成功
						result.setMessage(decodeString(""));
						result.setResult(true);
					}
				}
				else
				{
					result.setResult(false);
				}
			}
			else
			{
				result.setResult(false);
				sql.delete(0, sql.length());
				sql.append(decodeString("") + newButton.getID() + decodeString(""));
				result.setMessage(sql.toString());
			}
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString(""), decodeString("") + e.toString());
		} 

		//刷新打开列表
		QueryControl queryControl = new QueryControl();
		// The table is rebuilt even when the insert failed or threw. If QueryControl then reports
		// a nonzero queryCount, the flag is raised by one, so later adds skip the insert while it
		// stays nonzero.
		queryControl.inithashtable();

		if (QueryControl.queryCount != 0)
		{
			source = source + 1;
			//标识状态值
			QueryConfig.stateFlag = source;
		}

		return result;
	}

	/**
	 * 修改按钮配置
	 * @param editButton QUERY_CONFIG_BUTTON
	 * @return FunctionMessage
	 */
	public FunctionMessage EditButton(QUERY_CONFIG_BUTTON editButton)
	{
		//动态生成SQL语句
		StringBuffer sql = new StringBuffer();
		//编辑后的行内容
		dbRow edit;
		//返回操作结果
		FunctionMessage result = new FunctionMessage(1);

		try
		{
			//获取编辑后的信息
			edit = editButton.getData();
			//动态生成SQL语句
			sql.append(decodeString("")+
					   editButton.getID());
			//执行SQL修改语句
			boolean exeres = engine.ExecuteEdit(edit, sql.toString());
			if (exeres)
			{
				result.setResult(true);
				result.setMessage(decodeString(""));
			}
			else
			{
				result.setResult(false);
				sql.delete(0, sql.length());
				sql.append(decodeString("") +
						   editButton.getID()+
					 decodeString(""));
				result.setMessage(sql.toString());
			}
		} 
		catch (Exception e)
		{
			log.WriteLog(decodeString(""), decodeString("") + e.toString());
		} 

		//刷新打开列表
		QueryControl queryControl = new QueryControl();
		queryControl.inithashtable();


		return result;
	}

	/**
	 * 删除配置按钮
	 * @param id String
	 * @return FunctionMessage
	 */
	public FunctionMessage DeleteButton(String id)
	{
		//返回操作结果
		FunctionMessage result = new FunctionMessage(1);

		//动态生成SQL语句
		StringBuffer sql = new StringBuffer();
		try
		{
			sql.append(decodeString("") + id);
			//执行删除语句
			boolean exeres = engine.ExecuteDelete(decodeString(""), sql.toString());
			if (exeres)
			{
				result.setResult(true);
				sql.delete(0, sql.length());
				sql.append(decodeString(""));
				result.setMessage(sql.toString());
			}
			else
			{
				result.setMessage(decodeString(""));
				result.setResult(false);
			}
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString(""), decodeString("")+e.toString());
		} 

		return result;
	}

	/**
	 * 获取按钮配置实体
	 * @param id String
	 * @return QUERY_CONFIG_BUTTON
	 */
	public QUERY_CONFIG_BUTTON getButtonByID(String id)
	{
		QUERY_CONFIG_BUTTON queryConfigButton = new QUERY_CONFIG_BUTTON();
		StringBuffer sql = new StringBuffer();
		dbSet drs;

		try
		{
			// A null id throws inside the try and the exception is logged, so the caller gets an
			// empty, unfilled object rather than null.
			sql.append(decodeString("") + id.trim() + "");
			//获取查询结果信息
			drs = engine.QuerySQL(sql.toString());
			if (drs == null)
			{
				return null;
			}

			// With no matching row the object is returned unfilled, and null comes back only when
			// the engine returns no set at all.
			if (drs.RowCount() > 0)
			{
				queryConfigButton.fullData(drs.Row(0));
			}
			drs = null;
		} 
		catch (Exception e)
		{
			log.WriteLog(decodeString(""), decodeString("") + e.toString());
		} 

		return queryConfigButton;
	}

	/**
	 * Reads the current value from the first row and adds one, then records how many digits the
	 * new number has. The digits are put after a prefix and the result is cut back by substring.
	 * Example: strlen 8 and a new value 123 give preIntLen 3, so characters from index 25-8+3=20
	 * onward are kept.
	 */
	private String nextId(String items,String keyvalue,int strlen)
	{
		String result = "";
		dbSet drs;
		StringBuffer sql = new StringBuffer();
		int preIntLen = 0;

		sql.append(decodeString("") + keyvalue + decodeString("") + items);
		try
		{
			//获取查询结果信息
			drs = engine.QuerySQL(sql.toString());
			if (drs != null)
			{
				if (drs.RowCount() > 0)
				{
					result = drs.Row(0).Column(decodeString("")).getString();
					if (result.length() > 0)
					{
						// A non-numeric value throws here, and the exception is caught below, so
						// the method returns the raw column text.
						int i = Integer.parseInt(result);
						i++;
						result = String.valueOf(i);
						preIntLen = result.length();
						result = decodeString("")+result;
					}
					else
					{
						result = decodeString("");
						preIntLen = 1;
					}
				}
			}

			result = result.substring(25 - strlen + preIntLen);
		}
		catch (Exception e)
		{
			log.WriteLog(decodeString(""), decodeString("") + e.toString());
		} 

		return result;
	}

	//按位置循环异或解码字符串常量
	private static String decodeString(String x)
	{
		char[] chars = x.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i < length)
		{
			// Each character is XORed with one of five values picked by its index modulo 5.
			// Because XOR undoes itself, applying the method twice gives back the input.
			chars[i] ^= (i % 5 == 0 ? 99 : i % 5 == 1 ? 26 : i % 5 == 2 ? 122 : i % 5 == 3 ? 38 : 99);
			i++;
		}
		return new String(chars);
	}	
}
