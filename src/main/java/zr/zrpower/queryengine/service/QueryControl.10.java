package zr.zrpower.queryengine.service;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbRow;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.db.dbType;
import zr.zrpower.common.util.Log;
import zr.zrpower.queryengine.ItemField;
import zr.zrpower.queryengine.ItemList;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_SHOWFIELD;

public class QueryControl
{
  private static Log log;
  static dbEngine engine;

  static Hashtable entryCache = new Hashtable();
  static Hashtable indexCache = new Hashtable();
  static Hashtable resultCache = new Hashtable();
  static Hashtable itemListCache = new Hashtable();
  static Hashtable connectionQueried = new Hashtable();
  static Hashtable connectionRows = new Hashtable();
  static Hashtable groupCache = new Hashtable();
  static Hashtable textCache = new Hashtable();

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

				String name = currentItem.getName().split(decodeString(""))[1];

				if (currentItem.isUser()) {
				  String temp = rs.Row(i).Column(name).getString();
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

}
