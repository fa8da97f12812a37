package zr.zrpower.queryengine.service;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.Request;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_TABLE;

public class QueryControl
{
	private static Log log;

	// 数据库引擎
	static dbEngine engine;

	private static int counter = 0;

	// 数据库类型
	static String dataBaseType = SysPreperty.getProperty().DataBaseType;

	// 储存缓存
	static Hashtable entryCache = new Hashtable();
	static Hashtable fieldCache = new Hashtable();
	static Hashtable conditionCache = new Hashtable();
	static Hashtable headerCache = new Hashtable();
	static Hashtable indexCache = new Hashtable();
	static Hashtable pageCache = new Hashtable();
	static Hashtable queryCache = new Hashtable();
	static Hashtable rowCache = new Hashtable();
	static Hashtable textCache = new Hashtable();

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
		log.WriteLog(decodeString(""), decodeString(""));

		// 数据集
		dbSet queryResult = null;

		ItemList headFieldList = loadShowFieldsWithLayout(strQueryID);
		ItemList showFieldList = loadHiddenFields(strQueryID);

		long startTime = System.currentTimeMillis();
		long endTime1 = System.currentTimeMillis();
		long endTime2 = System.currentTimeMillis();

		// 获取当前Query对应的ConfigTable信息行
		QUERY_CONFIG_TABLE configInfo = loadConfigTable(strQueryID);

		int num = 0;

		// 构造SQL语句使用的各从句
		String strMainTable = "";
		String strJoinCondition = "";
		String strOrderFields = "";

		// 构造SQL语句
		StringBuffer strSQL = new StringBuffer("");
		StringBuffer strReturn = new StringBuffer("");
		StringBuffer strReturn1 = new StringBuffer("");

		strJoinCondition = getFromClause(strQueryID);

		strOrderFields = getJoinCondition(strQueryID);

		strMainTable = getMainTable(strQueryID);

		// where条件
		String strWhere = buildWhereClause(strQueryID, user, strFields, strOperats, strValue, strConnects, strTypes);

		String strOrderByFileds = buildItemsClause(strQueryID, user, request, strFields, strOperats, strValue,
				strConnects, strTypes);

		this.executeUpdate(user.getUserID(), strOrderByFileds);

		String _allInfos[] = getOrderClause(strQueryID);
		String strSortFields = _allInfos[0];
		String strFirstProp = _allInfos[1];
		String strHint = _allInfos[2];

		// 构造SQL语句
		if (dataBaseType.equals("") || dataBaseType.equals(""))
		{
			strSQL.append(decodeString(""));
			strSQL.append(decodeString("" )+strFirstProp);
		}

		if (dataBaseType.equals("" ))
		{
			strSQL.append(decodeString("")+strFirstProp );
		}
		// hint处理
		if(strHint.trim().length()>0)
		{
			strSQL.append(""+strHint);
		}
		strSQL.append(decodeString("" )+strJoinCondition);
		strSQL.append(decodeString("" )+strOrderFields);
		strSQL.append(decodeString("") + strWhere); // 条件
		strSQL.append(decodeString("") + strOrderByFileds);
		strSQL.append(" " + strSortFields);

		if (dataBaseType.equals("") || dataBaseType.equals(""))
		{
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

						strReturn.append(decodeString("") + queryResult.Row(i).Column(strMainTable).getString() + decodeString("") + queryResult.Row(i).Column(strMainTable).getString() + decodeString(""));
						if((i+1)%2 == 1)
						{
							strReturn.append(decodeString(""));
						}
						strReturn.append("");

						strReturn.append(decodeString("") + _clrStyle + decodeString("") + String.valueOf(num) + decodeString(""));

						if (configInfo.getIFMULSEL().equals(""))
						{
							if (strMainTable.length() > 0)
							{
								try
								{
									strReturn.append(decodeString("") + _clrStyle + decodeString("") + queryResult.Row(i).Column(strMainTable).getString() + decodeString(""));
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
							if (strMainTable.length() > 0)
							{
								try
								{
									strReturn.append(decodeString("") + _clrStyle + decodeString("") + queryResult.Row(i).Column(strMainTable).getString() + decodeString(""));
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
		String strMainTable = "";
		String strJoinCondition = "";
		String strOrderFields = "";

		String _firstProp = getSavedClause(user.getUserID());

		String _allInfos[] = getOrderClause(strQueryID);
		strJoinCondition = _allInfos[0];
		String strOrderByFileds = _allInfos[1];
		String strHint=_allInfos[2];
		if(strHint.trim().length()>0)
		{
			strOrderByFileds = strOrderByFileds +""+strHint;
		}

		strMainTable = getFromClause(strQueryID);
		strOrderFields = getJoinCondition(strQueryID);

		// where条件
		String strWhere = buildWhereClause(strQueryID, user, strFields, strOperats, strValue, strConnects, strTypes);

		strSQL.append(decodeString("") + strOrderByFileds);
		strSQL.append(decodeString("")
				+ strMainTable);
		strSQL.append(decodeString("") + strOrderFields);

		strSQL.append(decodeString("") + strWhere);

		strSQL.append(decodeString("") + _firstProp);

		strSQL.append(" " + strJoinCondition);

		// 构造表头信息
		strReturn.append(decodeString(""));

		if (targetFields != null)
			if (targetFields.getItemCount() > 0)
			{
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
		return GetQueryResultTableBySql(strSQL, nPageIndex, nPageLine, strCheckRows, strColumnsName, strIFMulSel,
				isPaging, true);
	}

}
