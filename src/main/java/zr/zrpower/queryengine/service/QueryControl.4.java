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

public class QueryControl {

	private static Log log; //日志

	static dbEngine engine;//数据库控制器

	static private int counter = 0;

	static String dataBaseType = SysPreperty.getProperty().DataBaseType;
	static Hashtable entryCache = new Hashtable();
	static Hashtable fieldCache = new Hashtable();
	static Hashtable itemCache = new Hashtable();
	static Hashtable headerCache = new Hashtable();
	static Hashtable pageCache = new Hashtable();
	static Hashtable queryCache = new Hashtable();
	static Hashtable rowCache = new Hashtable();
	static Hashtable textCache = new Hashtable();

	private String buildPageHtml(String pageKey, SessionUser userInfo,
			Request request, String actionType, String showPrefix,
			String showAttr, String queryKey, String fixedQuery,
			String queryMode, int currentPage) {

		final StringBuffer htmlSb;

		log.WriteLog(decodeString(""), decodeString(""));

		final StringBuffer entryBuffer = null;
		final StringBuffer querySb = null;

		final ItemList fieldsList = loadShowFieldsWithLayout(pageKey);
		final ItemList valueFieldsList = loadShowFields(pageKey);

		final long timestamp = System.currentTimeMillis();

		final long queryStart = System.currentTimeMillis();
		long queryEnd = System.currentTimeMillis();

		final QUERY_CONFIG_TABLE configEntry = this.loadConfigTable(pageKey);

		int rowCounter = 0;
		String pk = "";
		final String pkdb = "";

		final StringBuffer sqlStatement = new StringBuffer("");
		final StringBuffer colWidthsBuffer = new StringBuffer("");
		htmlSb = new StringBuffer("");

		// 根据查询定制的FROM对表的几种形式（单一表，多表连接等），建立FROM 子句
		final String tableFromClause = this.getFromClause(pageKey);
		final String joinCondition = this.getJoinCondition(pageKey);
		final String keyColumn = this.getMainTable(pageKey);

		final String queryClause = this.buildWhereClause(pageKey, userInfo,
				actionType, showPrefix, showAttr, queryKey, fixedQuery);
		final String selectClause = this.buildItemsClause(pageKey, userInfo,
				request, actionType, showPrefix, showAttr, queryKey, fixedQuery);

		this.executeUpdate(userInfo.getUserID(), selectClause);

		final String[] orderInfo = this.getOrderClause(pageKey);
		final String orderByClause = orderInfo[0];
		final String primaryKeyColumn = orderInfo[1];
		final String topClause = orderInfo[2];

		if (dataBaseType.equals("") || dataBaseType.equals("")) {
			sqlStatement.append(decodeString(""));
			sqlStatement.append(decodeString("") + primaryKeyColumn);
		}
		if (dataBaseType.equals("")) {
			sqlStatement.append(decodeString("") + primaryKeyColumn);
		}

		if (topClause.trim().length() > 0) {
			sqlStatement.append("" + topClause);
		}
		sqlStatement.append(decodeString("") + tableFromClause);
		sqlStatement.append(decodeString("") + joinCondition);
		sqlStatement.append(decodeString("") + queryClause);
		sqlStatement.append(decodeString("") + selectClause);
		sqlStatement.append(" " + orderByClause);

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

			if (configEntry.getIFMULSEL().equals("")
					|| configEntry.getIFMULSEL().equals("")) {
				htmlSb.append(decodeString(""));
				colWidthsBuffer.append(decodeString(""));
			}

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

		if (queryMode.equals("")) {
			try {
				final long timestart = System.currentTimeMillis();

				final dbSet standardSet = engine.QuerySQL(sqlStatement
						.toString());

				final long timeend = System.currentTimeMillis();
				log.WriteLog(decodeString("") + (timeend - timestart)
						+ decodeString(""));
				if (standardSet != null) {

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

						if ((sysCodeIndex + 1) % 2 == 1) {
							htmlSb.append(decodeString(""));
						}
						htmlSb.append("");
						htmlSb.append(decodeString(""));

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

		final StringBuffer tailBuffer = null;

		return htmlSb.toString();
	}
}
