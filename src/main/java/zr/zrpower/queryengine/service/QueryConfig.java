/*
 * Reads and writes query-engine configuration rows through one dbEngine per instance, and reads
 * table and column metadata. Each Get...ByWhere reader adds an optional filter to a fixed SELECT
 * and wraps each row in a model object through fullData. Each Save... method queues a delete of a
 * query's existing child rows, then one insert per record parsed from a delimited string, and
 * passes the whole list to ExecuteSQLs. New IDs come from GetMaxFieldNo, read once, plus each
 * record's index through formatIdWithOffset. querycopy clones a query and its child rows under a
 * new ID, checking the shared static stateFlag between steps; the static logger is created by the
 * first instance.
 */
package zr.zrpower.queryengine.service;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.Log;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_BRELATION;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_CONNECTION;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_INIT;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_ORDER;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_PARAMETER;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_QUERYFIELD;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_SHOWFIELD;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_TABLE;

// 查询配置逻辑：对查询主表和子配置进行保存、删除、复制、排序以及元数据读取。
public class QueryConfig {
	/**
	 * Counts instances across the whole class; only the first constructor call creates the shared
	 * static logger, and later instances reuse it.
	 */
	private static int instanceCount=0;
	/**
	 * Each instance owns its own engine, and every query and update in this class goes through it.
	 */
	dbEngine engine=null;
	private static Log logger;
	/**
	 * Read once per instance; the metadata methods compare it to choose between database-specific
	 * SQL forms.
	 */
	String dataBaseType=SysPreperty.getProperty().DataBaseType;
	/**
	 * Shared by all instances; querycopy checks it before each copy step and stops as soon as it
	 * is non-zero. No code in this class assigns it.
	 */
	public static int stateFlag = 0;

	public QueryConfig(){
		// The engine must be initialized before any method here issues SQL, so this order matters.
		engine = new dbEngine(SysPreperty.getProperty().MainDataSource,SysPreperty.getProperty().IsConvert);
		engine.initialize();
		// The logger is static, so it is set up once and shared by every later instance.
		if (instanceCount < 1){
			logger=new Log();
			logger.SetLogForClass(decodeString(""));
			logger.SetLogFile(decodeString(""));
		}
		instanceCount++;
	}


//------------------------------------------------------
	// 连接类操作
	public QUERY_CONFIG_CONNECTION[] GetConfigConnectionByWhere(String Where){
		// Returns null when the query yields no set or anything throws, including a null Where,
		// because trim is called inside the try; zero rows give an empty array.
		QUERY_CONFIG_CONNECTION[] oConfig=null;
		StringBuffer sSQL=new StringBuffer();
		dbSet oSet=null;
		try{
			// A blank filter selects the unfiltered form; otherwise the caller's text is appended
			// directly after the SQL prefix.
			if (Where.trim().length()==0){
				sSQL.append(decodeString("")) ;
			}else{
				sSQL.append(decodeString("")).append(Where);
			}
			// The closing clause is appended in both branches.
			sSQL.append(decodeString(""));
			oSet=engine.QuerySQL(sSQL.toString());
			if(oSet == null)
				return null;
			// The array length equals the row count, so an empty result is an empty array, not
			// null.
			oConfig=new QUERY_CONFIG_CONNECTION[oSet.RowCount()];
			for (int i = 0; i < oSet.RowCount(); i++) {
				oConfig[i]=new QUERY_CONFIG_CONNECTION();
				oConfig[i].fullData(oSet.Row(i));
			}
		}catch(Exception e){
			// The error is only logged; callers see null, the same as when no set comes back.
			logger.WriteLog(decodeString(""),decodeString("")+e.getMessage());
			return null;
		}
		oSet=null;
		return oConfig;
	}

  // 主配置类操作
  public QUERY_CONFIG_TABLE GetConfigByID(String _QueryID){
  	  // The object is created before the query, so an ID with no matching row returns an empty
  	  // QUERY_CONFIG_TABLE rather than null. Null comes back only on a null set or an exception.
  	  QUERY_CONFIG_TABLE oConfig=new QUERY_CONFIG_TABLE();
	StringBuffer sSQL=new StringBuffer();
	try{
		sSQL.append(decodeString("")+_QueryID.trim()+"") ;
		dbSet oSet=engine.QuerySQL(sSQL.toString());
	  if(oSet == null)
		return null;
	  // Only the first row is used, even if several rows match.
	  if(oSet.RowCount() > 0){
		  oConfig.fullData(oSet.Row(0));
	  }
	}catch(Exception e){
		logger.WriteLog(decodeString("")+e.toString());
		return null;
	}
	sSQL=null;
	return oConfig;
  }

  /**
   * Chooses between update and insert depending only on whether the lookup returns a set at all;
   * its row count isn't checked. Returns true only when ExecuteSQL reports success.
   */
  public boolean SaveBaseProperty(QUERY_CONFIG_TABLE _sBaseProperty){
		int iRet=0;
		StringBuffer sSQL=new StringBuffer();

		sSQL.append(decodeString("")+_sBaseProperty.getID()+"");
		if (engine.QuerySQL(sSQL.toString())!=null){
			// The buffer is cleared and reused for the write statement.
			sSQL.delete(0,sSQL.length());
			sSQL.append(decodeString("")+_sBaseProperty.getNAME()+"")
				.append(decodeString("")+_sBaseProperty.getMAINTABLE())
				.append(decodeString("")+_sBaseProperty.getTYPE()+"")
				.append(decodeString("")+_sBaseProperty.getBID()+"")
				.append(decodeString("")+_sBaseProperty.getCID()+"")
				.append(decodeString("")+_sBaseProperty.getIFFIRSTDATA())
				.append(decodeString("")+_sBaseProperty.getIFMULSEL())
				.append(decodeString("")+_sBaseProperty.getIFCOMBTN())
				.append(decodeString("")+_sBaseProperty.getQITEMTYPE())
				.append(decodeString("")+_sBaseProperty.getQTABLETYPE())
				.append(decodeString("")+_sBaseProperty.getID()+"");
		}
		else{
			// The insert branch writes the same properties as the update branch, with the ID
			// first.
			sSQL.delete(0,sSQL.length());
			sSQL.append(decodeString(""))
				.append(_sBaseProperty.getID()+decodeString("")+
				 _sBaseProperty.getNAME()+decodeString("")+
				 _sBaseProperty.getMAINTABLE()+decodeString("")+
				 _sBaseProperty.getTYPE()+decodeString("")+
				 _sBaseProperty.getBID()+decodeString(""))
				 .append(_sBaseProperty.getCID()+decodeString(""))
				 .append(_sBaseProperty.getIFFIRSTDATA()+decodeString("")+""+
				 _sBaseProperty.getIFMULSEL()+decodeString(""));
			sSQL.append(""+_sBaseProperty.getIFCOMBTN()+decodeString("")+
				 _sBaseProperty.getQITEMTYPE()+decodeString("")+
				 _sBaseProperty.getQTABLETYPE()+decodeString(""));
		}
		try{
			// An exception during execution counts as failure, so callers get false rather than an
			// error.
			iRet=engine.ExecuteSQL(sSQL.toString())?1:0;
		}catch(Exception e){
			iRet=0;
		}
		return iRet==0?false:true;
	}

	//保存关联属性：所属配置ID，关联串
	public boolean SaveRelationProperty(String _QueryID,String _sRelations){
		// Each relation record is split into at least five parts; parts 0 through 4 fill one
		// inserted row. A record with fewer parts throws, and the method then returns false.
		int iRet=0;
		String[] sRelations=_sRelations.split("");
		String sMaxNo="";
		StringBuffer sSQL=new StringBuffer();
		List sqls=new ArrayList();	//清空与插入在同一事务中执行
		try{
			sSQL.append(decodeString("")+_QueryID+"");	//清空关联表
			sqls.add(sSQL.toString());
			// The base number is read before the queued delete runs, so it still counts the rows
			// that are about to be removed.
			sMaxNo=GetMaxFieldNo(decodeString(""),decodeString(""),8);	//获取当前最大关联ID
			for(int i=0;i<sRelations.length;i++){
				String[] sRelation=sRelations[i].split("");
				// A record with an empty first part is skipped, but its index still advances the
				// offset. With a base of 12, kept records 0 and 2 get 12 and 14.
				if(sRelation[0].length()!=0){
					sSQL.delete(0,sSQL.length());
					sSQL.append(decodeString("")+formatIdWithOffset(sMaxNo,8,i)+decodeString(""))
					.append(""+_QueryID+decodeString(""))
					.append(""+sRelation[0]+""+sRelation[1]+decodeString(""))
					.append(""+sRelation[2]+""+sRelation[3]+decodeString(""))
					.append(""+sRelation[4]+"")
					.append("");
					sqls.add(sSQL.toString());
				}
			}
			// The delete comes first in the list, followed by the inserts. Any exception while
			// building or executing the list returns false.
			iRet=engine.ExecuteSQLs((String[])sqls.toArray(new String[0]))?1:0;
		}catch(Exception ex){
			iRet=0;
		}
		return iRet==0?false:true;
	}

	//保存初始条件
	public boolean SaveInitWhereProperty(String _QueryID,String _InitWhere){
		// Each initial-condition record must have at least six parts; part 3 is passed through
		// convertInitValue before it is stored.
		int iRet=0;
		String sMaxNo="";
		StringBuffer sSQL=new StringBuffer();
		List sqls=new ArrayList();	//清空与插入在同一事务中执行
		String[] sInitWhere=_InitWhere.split("");
		try{
			sSQL.append(decodeString("")+_QueryID).append("");
			sqls.add(sSQL.toString());
			sMaxNo=GetMaxFieldNo(decodeString(""),decodeString(""),8);	//获取当前最大初始条件ID
			for(int i=0;i<sInitWhere.length;i++){
				String[] sWhere=sInitWhere[i].split("");
				// Logs the record index once per record, including skipped ones.
				logger.WriteLog(String.valueOf(i));
				if(sWhere[0].length()!=0){
					sSQL.delete(0,sSQL.length());
					// IDs come from the one base number plus the record index, as in the other
					// save methods.
					sSQL.append(decodeString("")+formatIdWithOffset(sMaxNo,8,i)+decodeString(""))
					.append(""+_QueryID+decodeString(""))
					.append(""+sWhere[0]+decodeString(""))
					.append(""+sWhere[1]+decodeString(""))
					.append(""+sWhere[2]+decodeString(""))
					.append(""+convertInitValue(sWhere[3])+decodeString(""))
					.append(""+sWhere[4]+decodeString(""))
					.append(""+sWhere[5]+"")
					.append("");
					sqls.add(sSQL.toString());
				}
			}
			// The delete and every insert go to ExecuteSQLs as one list; a failure there or an
			// exception returns false.
			iRet=engine.ExecuteSQLs((String[])sqls.toArray(new String[0]))?1:0;
		}catch(Exception ex){
			iRet=0;
		}
		return iRet==0?false:true;
	}
	//获取初始条件
	public QUERY_CONFIG_INIT[] GetConfigInitByWhere(String Where){
		// Same pattern as the other readers: null on a null set or an exception, an empty array on
		// zero rows.
		QUERY_CONFIG_INIT[] oConfig=null;
		StringBuffer sSQL=new StringBuffer();
		dbSet oSet=null;
		try{
			if (Where.trim().length()==0){
				sSQL.append(decodeString("")) ;
			}else{
				sSQL.append(decodeString("")+Where);
			}
			sSQL.append(decodeString(""));
			oSet=engine.QuerySQL(sSQL.toString());
			if(oSet == null)
				return null;

			oConfig=new QUERY_CONFIG_INIT[oSet.RowCount()];
			for (int i = 0; i < oSet.RowCount(); i++) {
				oConfig[i]=new QUERY_CONFIG_INIT();
				oConfig[i].fullData(oSet.Row(i));
			}
		}catch(Exception e){
			logger.WriteLog(decodeString(""),decodeString("")+e.getMessage());
			return null;
		}
		oSet=null;
		return oConfig;
	}
	//保存查询字段
	//_QueryID所属配置ID _QuerField查询字段串
	public boolean SaveQueryFieldProperty(String _QueryID,String _QuerField){
		// Keeps four extra columns of each existing query field across the delete and reinsert. It
		// reads them into tables keyed by query ID plus field value, then restores them on
		// matching new entries. Fields not seen before get empty strings.
		int iRet=0;
		String sMaxNo="";
		StringBuffer sSQL=new StringBuffer();
		List sqls=new ArrayList();	//清空与插入在同一事务中执行
		String[] sQuerField=_QuerField.split("");
		String sTable,sField,sRelation,sRelationTable,sRelationField;
		sTable="";
		sField="";
		sRelation="";
		sRelationTable="";
		sRelationField="";
		// The four tables share one key per old row; if two old rows produce the same key, the
		// later row's values win.
		Hashtable oSave_shi=new Hashtable();
		Hashtable oSave_ltable=new Hashtable();
		Hashtable oSave_lfield=new Hashtable();
		Hashtable oSave_type=new Hashtable();
		try{
			sSQL.append(decodeString("")+_QueryID+"");
			// This read runs at once, while the delete is only queued, so the old values are
			// captured before anything is removed.
			dbSet oOldField=engine.QuerySQL(sSQL.toString());
			//如果存在，就读取
			if (oOldField!=null && oOldField.RowCount()>0){
				for (int i=0;i<oOldField.RowCount();i++){
					// The first column read is the one used as the lookup key; the other four are
					// the preserved values.
					sTable=oOldField.Row(i).Column(decodeString("")).getString();
					sRelation=oOldField.Row(i).Column(decodeString("")).getString();
					sRelationTable=oOldField.Row(i).Column(decodeString("")).getString();
					sRelationField=oOldField.Row(i).Column(decodeString("")).getString();
					sField=oOldField.Row(i).Column(decodeString("")).getString();
					oSave_shi.put(_QueryID+""+sTable, sRelation);
					oSave_ltable.put(_QueryID+""+sTable, sRelationTable);
					oSave_lfield.put(_QueryID+""+sTable, sRelationField);
					oSave_type.put(_QueryID+""+sTable, sField);
				}
			}
			//清空查询字段表

			sSQL.delete(0,sSQL.length());
			sSQL.append(decodeString("")+_QueryID+"") ;
			sqls.add(sSQL.toString());
			// The base ID is read while the old rows still exist, because the delete hasn't run
			// yet.
			sMaxNo=GetMaxFieldNo(decodeString(""),decodeString(""),8);	//获取当前最大查询字段ID
			for(int i=0;i<sQuerField.length;i++){
				// Blank entries are skipped, but the index still advances, so IDs can have gaps.
				if(!sQuerField[i].trim().equals("")) {
					// A field with no earlier row gets an empty value in each preserved column.
					String shi=(String)oSave_shi.get(_QueryID+""+sQuerField[i]);
					if(shi==null)
						shi="";
					String ltable=(String)oSave_ltable.get(_QueryID+""+sQuerField[i]);
					if(ltable==null)
						ltable="";
					String lfield=(String)oSave_lfield.get(_QueryID+""+sQuerField[i]);
					if(lfield==null)
						lfield="";
					String type=(String)oSave_type.get(_QueryID+""+sQuerField[i]);
					if(type==null)
						type="";

					sSQL.delete(0,sSQL.length());
					sSQL.append(decodeString("")+formatIdWithOffset(sMaxNo,8,i)+decodeString(""))
					.append(_QueryID+decodeString(""))
					.append(sQuerField[i]+decodeString(""))
					.append(shi+decodeString(""))
					.append(ltable+decodeString(""))
					.append(lfield+decodeString(""))
					.append(type+decodeString(""));
					sqls.add(sSQL.toString());
				}
			}
			iRet=engine.ExecuteSQLs((String[])sqls.toArray(new String[0]))?1:0;
		}catch(Exception ex){
			iRet=0;
			// On failure the message is logged and the method returns false.
			this.logger.WriteLog(decodeString(""),ex.getMessage());
		}
		return iRet==0?false:true;
	}
	/**
	 * Same reader pattern: null on a null set or an exception, otherwise one object per row.
	 */
	public QUERY_CONFIG_QUERYFIELD[] GetQueryFieldByWhere(String Where){
		QUERY_CONFIG_QUERYFIELD[] oConfig=null;
		StringBuffer sSQL=new StringBuffer();
		dbSet oSet=null;
		try{
			if (Where.trim().length()==0){
				sSQL.append(decodeString("")) ;
			}else{
				sSQL.append(decodeString("")).append(Where);
			}
			sSQL.append(decodeString(""));
			oSet=engine.QuerySQL(sSQL.toString());
			if(oSet == null)
				return null;
			oConfig=new QUERY_CONFIG_QUERYFIELD[oSet.RowCount()];
			for (int i = 0; i < oSet.RowCount(); i++) {
				oConfig[i]=new QUERY_CONFIG_QUERYFIELD();
				oConfig[i].fullData(oSet.Row(i));
			}
		}catch(Exception e){
			logger.WriteLog(decodeString(""),decodeString("")+e.getMessage());
			return null;
		}
		oSet=null;
		return oConfig;
	}
	//保存结果字段
	public boolean SaveResultFieldProperty(String _QueryID,String _Field,String _hiddenField){
		// Works in two separate batches. The first holds the delete and the result-field inserts,
		// and the second holds the hidden-field inserts. If the first batch fails, nothing hidden
		// is written; if the second fails, the first batch's changes remain.
		int iRet=0;
		String sFieldType,sFormatStyle;
		sFieldType="";
		sFormatStyle="";
		String sMaxNo="";
		StringBuffer sSQL=new StringBuffer();
		List sqls=new ArrayList();	//清空与结果字段的插入在同一事务中执行
		try{
			sSQL.append(decodeString("")+_QueryID+"");
			sqls.add(sSQL.toString()); //清空字段表
			// Each non-blank result-field record needs at least four parts: two stored values, a
			// type selector, and a format selector.
			String[] sField=_Field.split("");
			sMaxNo=GetMaxFieldNo(decodeString(""),decodeString(""),8);	//获取当前最大结果字段ID
			for(int i=0;i<sField.length;i++){
				if(!sField[i].trim().equals("")) {
					String[] sResultField=sField[i].split("");
					// Part 2 selects the type value through three cases: null, empty, or anything
					// else.
					if(sResultField[2]==null) sFieldType="";
					else if(sResultField[2].equals("")) sFieldType="";
					else sFieldType="";

					// sFormatStyle is declared outside the loop, so if part 3 matches none of the
					// compared values, the record keeps the previous record's format style.
					if(sResultField[3]==null) sFormatStyle="";
					if(sResultField[3].equals(decodeString(""))) sFormatStyle="";
					if(sResultField[3].equals(decodeString(""))) sFormatStyle="";
					if(sResultField[3].equals(decodeString(""))) sFormatStyle="";

					sSQL.delete(0,sSQL.length());
					// The ID comes from the shared base plus the record's index, including skipped
					// blank entries.
					sSQL.append(decodeString("")+formatIdWithOffset(sMaxNo,8,i)+decodeString(""))
						.append(""+_QueryID+decodeString("")+""+sResultField[0]+decodeString(""))
						.append(sResultField[1]+decodeString("")+sFieldType+""+decodeString(""))
						.append(sFormatStyle+decodeString(""));
					sqls.add(sSQL.toString());
				}
			}
			// The hidden-field string is split before the first batch runs, but it is only used
			// afterwards.
			String[] sHiddenField=_hiddenField.split("");
			if(!engine.ExecuteSQLs((String[])sqls.toArray(new String[0])))	//隐藏字段的编号在结果字段写入后获取
				return false;
			// Clearing the list keeps the first batch's statements out of the second call.
			sqls.clear();
			// Read after the first batch has run, so it reflects the rows just written.
			sMaxNo=GetMaxFieldNo(decodeString(""),decodeString(""),8);	//获取当前最大结果隐藏字段ID
			for(int i=0;i<sHiddenField.length;i++){
				if(!sHiddenField[i].trim().equals("")) {
					sSQL.delete(0,sSQL.length());
					sSQL.append(decodeString("")+formatIdWithOffset(sMaxNo,8,i)+decodeString(""))
					.append(""+_QueryID+decodeString(""))
					.append(""+sHiddenField[i]+decodeString(""))
					.append("");
					sqls.add(sSQL.toString());
				}
			}
			// Only this second batch's outcome decides the return value once the first batch has
			// succeeded.
			iRet=engine.ExecuteSQLs((String[])sqls.toArray(new String[0]))?1:0;
		}catch(Exception ex){
			iRet=0;
			this.logger.WriteLog(decodeString(""),ex.getMessage());
		}
		return iRet==0?false:true;
	}
	/**
	 * Same reader pattern: null on a null set or an exception, an empty array on zero rows.
	 */
	public QUERY_CONFIG_SHOWFIELD[] GetResultFieldByWhere(String Where){
		QUERY_CONFIG_SHOWFIELD[] oConfig=null;
		StringBuffer sSQL=new StringBuffer();
		dbSet oSet=null;
		try{
			if (Where.trim().length()==0){
				sSQL.append(decodeString("")) ;
			}else{
				sSQL.append(decodeString("")).append(Where);
			}
			sSQL.append(decodeString(""));
			oSet=engine.QuerySQL(sSQL.toString());
			if(oSet == null)
				return null;
			oConfig=new QUERY_CONFIG_SHOWFIELD[oSet.RowCount()];
			for (int i = 0; i < oSet.RowCount(); i++) {
				oConfig[i]=new QUERY_CONFIG_SHOWFIELD();
				oConfig[i].fullData(oSet.Row(i));
			}
		}catch(Exception e){
			logger.WriteLog(decodeString(""),decodeString("")+e.getMessage());
			return null;
		}
		oSet=null;
		return oConfig;
	}

	//保存查询条件
	public boolean SaveDetailParameterProperty(String _QueryID,String _sParameter,String _InSQL){
		// Replaces two child sets in one ExecuteSQLs call. Parameter records need at least three
		// parts; the second string holds one value per entry. Each set gets its own queued delete,
		// followed by its inserts.
		int iRet=0;
		String[] sParameter=_sParameter.split("");
		String sMaxNo="";
		StringBuffer sSQL=new StringBuffer();
		List sqls=new ArrayList();	//清空与插入在同一事务中执行
		try{
			sSQL.append(decodeString("")+_QueryID+"");	//清空参数表
			sqls.add(sSQL.toString());
			// The base number for parameters is read once; each record adds its index, skipped
			// records included.
			sMaxNo=GetMaxFieldNo(decodeString(""),decodeString(""),8);	//获取当前最大参数ID
			for(int i=0;i<sParameter.length;i++){
				String[] sReturn=sParameter[i].split("");
				if(sReturn[0].length()!=0){
					sSQL.delete(0,sSQL.length());
					sSQL.append(decodeString("")+formatIdWithOffset(sMaxNo,8,i)+decodeString(""))
					.append(""+_QueryID+decodeString(""))
					.append(""+sReturn[0]+decodeString(""))
					.append(""+sReturn[1]+decodeString(""))
					.append(""+sReturn[2]+"")
					.append("");
					sqls.add(sSQL.toString());
				}
			}


			String[] sInSQL=_InSQL.split("");

			sSQL.delete(0,sSQL.length());
			// The second delete is queued after the parameter inserts, in the same list.
			sSQL.append(decodeString("")+_QueryID+"");
			sqls.add(sSQL.toString());
			// A separate base number is read for the second table, again before any queued delete
			// runs.
			sMaxNo=GetMaxFieldNo(decodeString(""),decodeString(""),8);	//获取当前最大ID
			for(int i=0;i<sInSQL.length;i++){
				// Blank entries are skipped, but their index still advances the offset.
				if(!sInSQL[i].trim().equals("")) {
					sSQL.delete(0,sSQL.length());
					sSQL.append(decodeString("")+formatIdWithOffset(sMaxNo,8,i)+decodeString(""))
					.append(""+_QueryID+decodeString(""))
					.append(""+sInSQL[i]+"")
					.append("");
					sqls.add(sSQL.toString());
				}
			}
			// Both deletes and all inserts go in one call; false on failure or on any exception.
			iRet=engine.ExecuteSQLs((String[])sqls.toArray(new String[0]))?1:0;
		}catch(Exception ex){
			iRet=0;
			this.logger.WriteLog(decodeString(""),ex.getMessage());
		}
		return iRet==0?false:true;
	}
	public QUERY_CONFIG_PARAMETER[] GetDetailParameterFieldByWhere(String Where){
		QUERY_CONFIG_PARAMETER[] oConfig=null;
		StringBuffer sSQL=new StringBuffer();
		dbSet oSet=null;
		try{
			if (Where.trim().length()==0){
				sSQL.append(decodeString("")) ;
			}else{
				sSQL.append(decodeString("")).append(Where);
			}
			sSQL.append(decodeString(""));
			oSet=engine.QuerySQL(sSQL.toString());
			if(oSet == null)
				return null;
			oConfig=new QUERY_CONFIG_PARAMETER[oSet.RowCount()];
			for (int i = 0; i < oSet.RowCount(); i++) {
				oConfig[i]=new QUERY_CONFIG_PARAMETER();
				oConfig[i].fullData(oSet.Row(i));
			}
		}catch(Exception e){
			logger.WriteLog(decodeString(""),decodeString("")+e.getMessage());
			return null;
		}
		oSet=null;
		return oConfig;
	}
	//保存排序
	public boolean SaveSortProperty(String _QueryID,String _Sort){
		// Each sort record needs at least two parts: the sorted value and its direction or kind.
		// Records with an empty first part are skipped.
		int iRet=0;
		String sMaxNo="";
		StringBuffer sSQL=new StringBuffer();
		List sqls=new ArrayList();	//清空与插入在同一事务中执行
		String[] sSort=_Sort.split("");
		try{
			sSQL.append(decodeString("")+_QueryID).append("");
			sqls.add(sSQL.toString()); //清空排序表
			sMaxNo=GetMaxFieldNo(decodeString(""),decodeString(""),8);	//获取当前最大排序ID
			for(int i=0;i<sSort.length;i++){
				String[] sSort_zd=sSort[i].split("");
				if(sSort_zd[0].length()!=0){
					sSQL.delete(0,sSQL.length());
					sSQL.append(decodeString("")+formatIdWithOffset(sMaxNo,8,i)+decodeString(""))
					.append(""+_QueryID+decodeString(""))
					.append(""+sSort_zd[0]+decodeString("")+""+sSort_zd[1]+"")
					.append("");
					sqls.add(sSQL.toString());
				}
			}
			// The batch result sets iRet; exceptions count as failure.
			iRet=engine.ExecuteSQLs((String[])sqls.toArray(new String[0]))?1:0;
		}catch(Exception ex){
			iRet=0;
		}
		//刷新缓存
		try{
			// The refresh runs whether or not the save succeeded. Its exceptions are swallowed, so
			// the return value reflects only the save.
			QueryControl oQueryControl=new QueryControl();
			oQueryControl.inithashtable();
		}catch(Exception e){

		}
		return iRet==0?false:true;
	}
	/**
	 * Same reader pattern: null on a null set or an exception, an empty array on zero rows.
	 */
	public QUERY_CONFIG_ORDER[] GetSortByWhere(String Where){
		QUERY_CONFIG_ORDER[] oConfig=null;
		StringBuffer sSQL=new StringBuffer();
		dbSet oSet=null;
		try{
			if (Where.trim().length()==0){
				sSQL.append(decodeString("")) ;
			}else{
				sSQL.append(decodeString("")).append(Where);
			}
			sSQL.append(decodeString(""));
			oSet=engine.QuerySQL(sSQL.toString());
			if(oSet == null)
				return null;
			oConfig=new QUERY_CONFIG_ORDER[oSet.RowCount()];
			for (int i = 0; i < oSet.RowCount(); i++) {
				oConfig[i]=new QUERY_CONFIG_ORDER();
				oConfig[i].fullData(oSet.Row(i));
			}
		}catch(Exception e){
			logger.WriteLog(decodeString(""),decodeString("")+e.getMessage());
			return null;
		}
		oSet=null;
		return oConfig;
	}
//------------------------------------------------------------------
	public boolean DeleteConfigByID(String _QueryID){
	// Builds every delete for the query into one string, with the ID placed once per statement. It
	// then splits the string back into separate statements for ExecuteSQLs.
	int iRet=0;
	StringBuffer sSQL=new StringBuffer();
	try{
		sSQL.append(decodeString("")+_QueryID+decodeString("")+decodeString(""))
		.append(_QueryID+decodeString("")+decodeString("")+_QueryID)
		.append(decodeString(""))
		.append(_QueryID+decodeString("")+decodeString(""))
		.append(_QueryID+decodeString("")+decodeString(""))
		.append(_QueryID+decodeString("")+decodeString("")+_QueryID+decodeString("")+decodeString("")+_QueryID)
		.append(decodeString(""));
		// The split must produce exactly the statements appended above, so the separator in the
		// built text and in this split must match.
		String[] sSQL1=sSQL.toString().split("");
		// Returns true only if the whole list succeeds; exceptions are logged and give false.
		iRet=engine.ExecuteSQLs(sSQL1)?1:0;
	}catch(Exception e){
		iRet = 0;
		this.logger.WriteLog(decodeString(""),e.getMessage());
	}
	return iRet==0?false:true;
	}

	//按表中指定字段的当前最大值生成下一个编号，截取为 iLen 位
	public String GetMaxFieldNo(String sTableName,String sFieldName,int iLen){
	// Reads the current maximum of sFieldName, adds 1, prefixes padding and cuts the result to its
	// last digits. If anything fails, including a null or empty set (the substring of an empty
	// string throws), the exception is printed and the value built so far, possibly empty, is
	// returned.
	StringBuffer sSQL=new StringBuffer();
	String s = "";
	int temp=0;
	s="";
	sSQL.append(decodeString("")+sFieldName+decodeString("")+sTableName);
	try{
		dbSet oSet= engine.QuerySQL(sSQL.toString());
		if(oSet != null && oSet.RowCount()>0){
			s = oSet.Row(0).Column(decodeString("")).getString();
			// The maximum must parse as an int; a non-numeric value throws and is caught below.
			if(s.length()>0){
				s=String.valueOf(Integer.parseInt(s)+ 1);
				// temp is the digit count of the incremented number, and it moves the cut point.
				// For a maximum of 12 with iLen 8, the result is 13, temp is 2 and the cut index
				// is 25 - 8 + 2 = 19.
				temp=s.length();
				s=decodeString("")+s;
			}
			else{
				// An empty maximum uses a fixed starting value, with temp set to 1.
				s=decodeString("");
				temp=1;
			}
		}
		oSet=null;
		// The cut depends on both iLen and temp, so it must stay in step with formatIdWithOffset,
		// which uses the same formula.
		s=s.substring(25-iLen+temp);
	}catch(Exception e){
      System.err.println(e.getMessage());
	}
  return s;
  }


  //在起始编号上加偏移量，生成 iLen 位编号
  private String formatIdWithOffset(String selectNo,int iLen,int iAdd){
	// Uses the same padding and cut as GetMaxFieldNo but adds iAdd to a given base instead of
	// querying. A base of 13 with offsets 0, 1 and 2 gives 13, 14 and 15 before padding.
	String s="";
	int temp =0;
	try{
	s=selectNo;
	if(s.length()>0){
	 // The base must parse as an int; otherwise the exception is printed and the unmodified input
	 // is returned.
	 s = String.valueOf(Integer.parseInt(s)+ iAdd);
	 temp=s.length();
	 StringBuffer ss=new StringBuffer();
	 ss.append(decodeString("")+s);
	 s=ss.toString();
	}
	else{
	 // An empty base ignores iAdd, so every offset yields the same fixed value.
	 s=decodeString("");
	 temp=1;
	}
	s=s.substring(25-iLen+temp);
	}catch(Exception e){
	System.err.println(e.getMessage());
	}
	return s;
 }
public QUERY_CONFIG_TABLE[] All_Query_List(String Where){
	// Unlike the other readers, zero rows return null rather than an empty array.
	QUERY_CONFIG_TABLE[] oConfigList=null;
	StringBuffer sSQL=new StringBuffer();
  try{

		if (Where.trim().length()==0)
			sSQL.append(decodeString(""));
		else
			sSQL.append(decodeString("")+Where);
		sSQL.append(decodeString(""));
		dbSet oSet=engine.QuerySQL(sSQL.toString());
		if (oSet == null || oSet.RowCount()== 0)
		  return null;
		oConfigList=new QUERY_CONFIG_TABLE[oSet.RowCount()];
		for (int i = 0; i < oSet.RowCount(); i++) {
			oConfigList[i]=new QUERY_CONFIG_TABLE();
			oConfigList[i].fullData(oSet.Row(i));
		}

  }catch(Exception e){
	// Exceptions, including a null Where, are logged and give null.
	this.logger.WriteLog(decodeString(""),decodeString("")+e.getMessage());
	return null;
  }
  sSQL=null;
  return oConfigList;
 }
 //获取表列表
	public List GetTableList(String Where){
	// Returns a list of two-element arrays, one per row; with no rows or a null set the list is
	// empty. There is no try block here.
	List rs = new ArrayList();
	StringBuffer sSQL=new StringBuffer();
	if(Where.trim().length()>0){
	// A non-blank filter is appended with a closing suffix; a blank one uses the unfiltered
	// statement.
	sSQL.append(decodeString("")).append(Where+decodeString(""));
	}else
	sSQL.append(decodeString(""));
	dbSet oSet = engine.QuerySQL(sSQL.toString());
	if(oSet !=null && oSet.RowCount()>0){
	int iEs = oSet.RowCount();
	for(int i=0;i<iEs;i++){
	String sInner[] = new String[2];
	sInner[0] = oSet.Row(i).Column(decodeString("")).getString();
	sInner[1] = oSet.Row(i).Column(decodeString("")).getString();
	rs.add(sInner);
	}
	}
	oSet=null;
	return rs;
	}
	//获得表的所有字段
	public List GetFieldList(String sTableName){
	// The table name is uppercased before it goes into the SQL. Each row yields a pair of column
	// values.
	List rs = new ArrayList();
	StringBuffer sSQL=new StringBuffer();
	sSQL.append(decodeString(""))
		.append(sTableName.toUpperCase()+decodeString(""));
	dbSet oSet = engine.QuerySQL(sSQL.toString());
	if(oSet !=null && oSet.RowCount()>0){
	  int iEs = oSet.RowCount();
	  for(int i=0;i<iEs;i++){
	  	String sInner[] = new String[2];
	  	sInner[0] = oSet.Row(i).Column(decodeString("")).getString();
	  	sInner[1] = oSet.Row(i).Column(decodeString("")).getString();
	  	rs.add(sInner);
	  }
	}
	oSet=null;
	return rs;
	}

	public List GetTableFieldList(String sTableName,boolean bIsSub){
	  // Splits the argument into table names. The first name is queried alone; the rest are joined
	  // into a list for a second query. Both queries add their rows to the same result list.
	  List rs = new ArrayList();
	  String sSQL = "";
	  dbSet oSet=null;
	  String[] sTableNames= sTableName.split(decodeString(""));
	  if(sTableNames.length>0){
		  sTableName = sTableNames[0];
		  // For one database type, an extra query runs and its rows are later joined to the main
		  // rows by index. Both result sets must therefore have a row at every index of the main
		  // set.
		  if(dataBaseType.equals("")){
				sSQL=decodeString("")+sTableName+decodeString("");
				String asSQL=decodeString("")+sTableName+decodeString("");
				oSet=engine.QuerySQL(asSQL);
			}
			else{
			sSQL=decodeString("")+sTableName+decodeString("");
			}
			dbSet oSet1= engine.QuerySQL(sSQL);
			if(oSet1 !=null && oSet1.RowCount()>0){
			int iEs = oSet1.RowCount();
			for(int i=0;i<iEs;i++){
				String sInner[] = new String[2];
				// The first element joins two columns; when bIsSub is true, a third column is
				// added.
				sInner[0] = oSet1.Row(i).Column(decodeString("")).getString()+""+ oSet1.Row(i).Column(decodeString("")).getString();
				if(bIsSub)
					sInner[0] = sInner[0]+ ""+oSet1.Row(i).Column(decodeString("")).getString();

				if(dataBaseType.equals("")){
					// The row index i is used on oSet too, so this relies on oSet having at least
					// as many rows, in the same order.
					sInner[1] = oSet1.Row(i).Column(decodeString("")).getString()+""+oSet.Row(i).Column(decodeString("")).getString();
				}
				else{
					sInner[1] = oSet1.Row(i).Column(decodeString("")).getString()+""+oSet1.Row(i).Column(decodeString("")).getString();
				}
			  rs.add(sInner);
			}
		}
	   // Names after the first are gathered into one list and handled the same way as the first.
	   if(sTableNames.length>1){
			String sTables = "";
			for(int i=1;i<sTableNames.length;i++){
				  // Each name is followed by a separator, and the closing text is added once after
				  // the loop.
				  sTables = sTables +""+ sTableNames[i]+ decodeString("");
			}
			sTables = sTables + decodeString("");
			if(dataBaseType.equals("")){
				sSQL=decodeString("")+sTables+decodeString("");
				String asSQL=decodeString("")+sTables+decodeString("");
				oSet=engine.QuerySQL(asSQL);
			}
			else{
				sSQL=decodeString("")+sTables+decodeString("");
			}
			oSet1= engine.QuerySQL(sSQL);
			if(oSet1 !=null && oSet1.RowCount()>0){
			int iEs = oSet1.RowCount();
			for(int i=0;i<iEs;i++){
				String sInner[] = new String[2];
				sInner[0] = oSet1.Row(i).Column(decodeString("")).getString()+""+oSet1.Row(i).Column(decodeString("")).getString();
				if(bIsSub){
					sInner[0] = sInner[0]+""+oSet1.Row(i).Column(decodeString("")).getString();
				}
				if(dataBaseType.equals("")){
						// Same index pairing with oSet as in the first pass.
						sInner[1] = oSet1.Row(i).Column(decodeString("")).getString()+""+oSet.Row(i).Column(decodeString("")).getString();
				}
				else{
						sInner[1] = oSet1.Row(i).Column(decodeString("")).getString()+""+oSet1.Row(i).Column(decodeString("")).getString();
				}
				rs.add(sInner);
			}
			}
		}
	}
	//释放内存
	oSet=null;
	// An empty list means no table name produced rows.
	return rs;
	}
	//获得字段的中文字段名称
	public String GetTableFieldCnNameByEn(String sEnName){
	// The three database-type checks aren't exclusive; when more than one matches, the later
	// assignment replaces sSQL. Only the first row is read, and the result stays at its initial
	// value when nothing is found.
	String sSQL ="";
	String sKey = "";
	String rs = "";
	dbSet oSet=null;
	if(dataBaseType.equals("")){
		sSQL=decodeString("")+sEnName+"";
	}
	if(dataBaseType.equals("")){
		sSQL=decodeString("")+sEnName+"";
	}
	if(dataBaseType.equals("")){
		sSQL=decodeString("")+sEnName+"";
		// Only for this type, an auxiliary query runs whose first row supplies the second half of
		// the key.
		String asSQL=decodeString("")+sEnName+"";
		oSet= engine.QuerySQL(asSQL);
	}
	dbSet oSet1 = engine.QuerySQL(sSQL);
	if(oSet1 !=null && oSet1.RowCount()>0){
		if(dataBaseType.equals("")){
			// Reads row 0 of oSet, so it needs the auxiliary query to have returned at least one
			// row.
			sKey =  oSet1.Row(0).Column(decodeString("")).getString()+""+oSet.Row(0).Column(decodeString("")).getString();
		}
		else{
				sKey =  oSet1.Row(0).Column(decodeString("")).getString()+""+oSet1.Row(0).Column(decodeString("")).getString();
		}
	  rs = sKey;
	}
	oSet=null;
	return rs;
	}

	public String Max_OrderNo(String maxTableName){
	// Computes a two-digit order number from the table's current maximum. For iMax 1 the value is
	// 1002, which gives "02"; for iMax 12 it gives "13"; 99 gives 1100, which gives "00". A zero
	// maximum takes the fixed branch.
	int iMax=0 ;
	String sMax= "";
	String sOrderNo="";
	StringBuffer sSQL=new StringBuffer();
	sSQL.append(decodeString("")).append(maxTableName+decodeString(""));
	try{

		dbSet oSet = engine.QuerySQL(sSQL.toString());
		if(oSet != null){
		// Reads row 0 without checking the row count; any exception is logged and the initial
		// value is returned.
		sMax = oSet.Row(0).Column(decodeString("")).getString();
	  if(sMax.length()==0)
			sMax="";
	  }
	  iMax = Integer.parseInt(sMax);
	  if(iMax==0)
			sOrderNo="";
	  else{
		// Adding 1001 pads the number to four digits, so substring(2,4) takes the two digits of
		// the next number.
		sOrderNo=String.valueOf(iMax + 1001);
		sOrderNo=sOrderNo.substring(2,4);
	  }
	  oSet=null;
	}catch(Exception e){
	this.logger.WriteLog(decodeString(""),decodeString("")+e.getMessage());
	}
	return sOrderNo;
	}
	/**
	 * 保存初始条件时对取值做替换转换<br>
	 * @param _s
	 * @return 字符串
	 */
	private String convertInitValue(String _s) {
		// replaceAll treats the first argument as a regular expression and the second as a
		// replacement string, where $ and backslash have special meaning.
		String sRet = "";
		sRet = _s.replaceAll("", decodeString(""));
		return sRet;
	}
	//复制查询，stateFlag不为0时跳过复制并返回false
	public boolean querycopy(String sOID){
		// Copies the source query row under a new ID and a prefixed name, then copies seven child
		// groups one after another. Each copied child row gets its own new ID and a parent ID
		// pointing to the copy. If stateFlag becomes non-zero, later steps are skipped and the
		// partial copy stays. The return value reflects only stateFlag, so a source that isn't
		// found still returns true.
		String sNo = null;
		QUERY_CONFIG_TABLE oQueryTable=new  QUERY_CONFIG_TABLE();
		dbSet oSet=null;
		QUERY_CONFIG_BRELATION[] arr_relation = null;
		QUERY_CONFIG_CONNECTION[] arr_connection = null;
		QUERY_CONFIG_SHOWFIELD[] arr_showField = null;
		QUERY_CONFIG_ORDER[] arr_order = null;
		QUERY_CONFIG_PARAMETER[] arr_para = null;
		QUERY_CONFIG_QUERYFIELD[] arr_queryfield = null;
		QUERY_CONFIG_INIT[] arr_init = null;
		String sMian = "";
		String sKey_formate = "";
		String sSQL="";
		sNo = "";
		sSQL=decodeString("")+sOID+"";
		oSet=engine.QuerySQL(sSQL);
		if (stateFlag==0){
			if (oSet!=null){
				if(oSet.RowCount()>0&&stateFlag==0){
					// The new ID is generated only when the source row exists; otherwise sNo stays
					// empty and no child is copied.
					sNo = GetMaxFieldNo(decodeString(""),decodeString(""),8);
					oQueryTable.fullData(oSet.Row(0));
					oQueryTable.setID(sNo);
					sMian = oSet.Row(0).Column(decodeString("")).getString();
					sKey_formate = decodeString("");
					// The copied name is the prefix text plus the source row's name column.
					oQueryTable.setNAME(sKey_formate+sMian);
					engine.ExecuteInsert(oQueryTable.getData());
				}
			}
		}
		// Children are copied only when a new parent ID was produced and stateFlag is still zero.
		if ((sNo.length()>0)&&stateFlag==0){
			sSQL=decodeString("")+sOID+decodeString("");
			oSet=engine.QuerySQL(sSQL);
			if (stateFlag==0){
				if (oSet!=null){
					if(oSet.RowCount()>0&&stateFlag==0){

						arr_showField = new QUERY_CONFIG_SHOWFIELD[oSet.RowCount()];
						for(int i=0;i<oSet.RowCount();i++){
							  arr_showField[i] = new QUERY_CONFIG_SHOWFIELD();
							  // Each child row asks GetMaxFieldNo again instead of using an
							  // offset. This depends on the previous insert already being visible
							  // to the next maximum query.
							  String subNo = GetMaxFieldNo(decodeString(""),decodeString(""),8);
							  arr_showField[i].fullData(oSet.Row(i));
							  arr_showField[i].setID(subNo);
							  arr_showField[i].setFID(sNo);
							  engine.ExecuteInsert(arr_showField[i].getData());
							// Only this first group increments QueryControl.queryCount when it
							// stops; the other groups just break.
							if (stateFlag!=0){
								QueryControl.queryCount++;
								break;
							}
							}

					}
				}
			}
			// Each later group repeats the same read, renumber, re-parent and insert steps, all
			// inside the previous group's flag check.
			if (stateFlag==0){
				sSQL=decodeString("")+sOID+decodeString("");
				oSet=engine.QuerySQL(sSQL);
				if (stateFlag==0){
					if (oSet!=null){
						if(oSet.RowCount()>0&&stateFlag==0){
								arr_queryfield = new QUERY_CONFIG_QUERYFIELD[oSet.RowCount()];
								for(int i=0;i<oSet.RowCount();i++){
										arr_queryfield[i] = new QUERY_CONFIG_QUERYFIELD();
										String subNo = GetMaxFieldNo(decodeString(""),decodeString(""),8);
									   	arr_queryfield[i].fullData(oSet.Row(i));
									   	arr_queryfield[i].setID(subNo);
									   	arr_queryfield[i].setFID(sNo);
									   	engine.ExecuteInsert(arr_queryfield[i].getData());
								   		if (stateFlag!=0){
											break;
										}
								  }
						}
					}
				}
				if (stateFlag==0){
					sSQL=decodeString("")+sOID+decodeString("");
					oSet=engine.QuerySQL(sSQL);
					if (stateFlag==0){
						if (oSet!=null){
							if(oSet.RowCount()>0&&stateFlag==0){
									arr_init = new QUERY_CONFIG_INIT[oSet.RowCount()];
									for(int i=0;i<oSet.RowCount();i++){
											arr_init[i] = new QUERY_CONFIG_INIT();
											String subNo = GetMaxFieldNo(decodeString(""),decodeString(""),8);
										   	arr_init[i].fullData(oSet.Row(i));
										   	arr_init[i].setID(subNo);
										   	arr_init[i].setFID(sNo);
										   	engine.ExecuteInsert(arr_init[i].getData());
									   		if (stateFlag!=0){
												break;
											}
									  }
							}
						}
					}
					if (stateFlag==0){
						sSQL=decodeString("")+sOID+decodeString("");
						oSet=engine.QuerySQL(sSQL);
						if (stateFlag==0){
							if (oSet!=null){
								if(oSet.RowCount()>0&&stateFlag==0){
										arr_connection = new QUERY_CONFIG_CONNECTION[oSet.RowCount()];
									for(int i=0;i<oSet.RowCount();i++){
											arr_connection[i] = new QUERY_CONFIG_CONNECTION();
											String subNo = GetMaxFieldNo(decodeString(""),decodeString(""),8);
										   	arr_connection[i].fullData(oSet.Row(i));
									   		arr_connection[i].setID(subNo);
									   		arr_connection[i].setFID(sNo);
									   		engine.ExecuteInsert(arr_connection[i].getData());
								   			if (stateFlag!=0){
												break;
											}
								  }
								}
							}
						}
						if (stateFlag==0){
							sSQL=decodeString("")+sOID+decodeString("");
							oSet=engine.QuerySQL(sSQL);
							if (stateFlag==0){
								if (oSet!=null){
									if(oSet.RowCount()>0&&stateFlag==0){
											arr_relation = new QUERY_CONFIG_BRELATION[oSet.RowCount()];
										for(int i=0;i<oSet.RowCount();i++){
												arr_relation[i] = new QUERY_CONFIG_BRELATION();
												String subNo = GetMaxFieldNo(decodeString(""),decodeString(""),8);
											   	arr_relation[i].fullData(oSet.Row(i));
										   		arr_relation[i].setID(subNo);
										   		arr_relation[i].setFID(sNo);
										   		engine.ExecuteInsert(arr_relation[i].getData());
									   			if (stateFlag!=0){
													break;
												}
									  }
									}
								}
							}
							if (stateFlag==0){
								sSQL=decodeString("")+sOID+decodeString("");
								oSet=engine.QuerySQL(sSQL);
								if (stateFlag==0){
									if (oSet!=null){
										if(oSet.RowCount()>0&&stateFlag==0){
											arr_para = new QUERY_CONFIG_PARAMETER[oSet.RowCount()];
											for(int i=0;i<oSet.RowCount();i++){
												arr_para[i] = new QUERY_CONFIG_PARAMETER();
												String subNo = GetMaxFieldNo(decodeString(""),decodeString(""),8);
											   	arr_para[i].fullData(oSet.Row(i));
										   		arr_para[i].setID(subNo);
										   		arr_para[i].setFID(sNo);
										   		engine.ExecuteInsert(arr_para[i].getData());
									   			if (stateFlag!=0){
													break;
												}
									  		}
										}
									}
								}
								if (stateFlag==0){
									sSQL=decodeString("")+sOID+decodeString("");
									oSet=engine.QuerySQL(sSQL);
									if (stateFlag==0){
										if (oSet!=null){
											if(oSet.RowCount()>0&&stateFlag==0){
												arr_order = new QUERY_CONFIG_ORDER[oSet.RowCount()];
												for(int i=0;i<oSet.RowCount();i++){
													arr_order[i] = new QUERY_CONFIG_ORDER();
													String subNo = GetMaxFieldNo(decodeString(""),decodeString(""),8);
											   		arr_order[i].fullData(oSet.Row(i));
										   			arr_order[i].setID(subNo);
										   			arr_order[i].setFID(sNo);
										   			engine.ExecuteInsert(arr_order[i].getData());
										   			if (stateFlag!=0){
														break;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}


		oSet =null;
		// Returns false only when stateFlag is non-zero at the end, whatever the inserts did.
		return stateFlag==0;
	}



	/**
	 * Reads four precision columns for the id and length pair. A null or empty column is replaced
	 * by a default, and the four values are joined with a separator. With no matching row, the
	 * four parts keep their initial values.
	 */
	public String getPrecision(String id,String length){
		String sReturn = "";
		String precise1 = "";
		String precise2 = "";
		String precise3 = "";
		String precise4 = "";
		String sSQL = decodeString("")+id+ decodeString("")+
						length+"";
		dbSet oSet = engine.QuerySQL(sSQL);
		if(oSet !=null && oSet.RowCount()>0){
			precise1 = oSet.Row(0).Column(decodeString("")).getString();
			precise2 = oSet.Row(0).Column(decodeString("")).getString();
			precise3 = oSet.Row(0).Column(decodeString("")).getString();
			precise4 = oSet.Row(0).Column(decodeString("")).getString();
			// Nulls are replaced first so that the length checks below can't throw.
			if(precise1 == null)
				precise1 = "";
			if(precise2 == null)
				precise2 = "";
			if(precise3 == null)
				precise3 = "";
			if(precise4 == null)
				precise4 = "";
			if(precise1.length() == 0)
				precise1 = "";
			if(precise2.length() == 0)
				precise2 = "";
			if(precise3.length() == 0)
				precise3 = "";
			if(precise4.length() == 0)
				precise4 = "";
		}
		// The separators must match the split in setPrecision so that the two methods round-trip.
		sReturn = precise1+""+precise2+""+precise3+""+precise4;
		return sReturn;
	}
	public boolean setPrecision(String id,String length,String precision){
		// The precision string must split into at least four parts; fewer throws an exception to
		// the caller, since this is outside any try.
		String precise1 = precision.split("")[0];
		String precise2 = precision.split("")[1];
		String precise3 = precision.split("")[2];
		String precise4 = precision.split("")[3];
		try{
			QueryControl oQueryControl = new QueryControl();
			// Refresh errors are ignored, so they never stop the update.
			oQueryControl.inithashtable();
		}catch(Exception ex){}
		String sSQL = decodeString("")+precise1+decodeString("")+precise2+
				 	  decodeString("")+precise3+decodeString("")+precise4+
				 	  decodeString("")+id+ decodeString("")+
					  length+"";
		// The engine's result is returned directly; there is no catch here.
		return engine.ExecuteSQL(sSQL);

	}
		//--------------
	// 字符串解码：按位置循环异或还原常量字符串
	private static String decodeString(String _sIn){
		// XORs each character with the key character at position i mod 5. The output has the same
		// length as the input, and applying the method twice returns the original text, since XOR
		// undoes itself.
		char[] arr=_sIn.toCharArray();
		int iLen = arr.length;
		int i = 0;
		while (i < iLen) {
			arr[i] = (char) (arr[i] ^ "l1?q0".charAt(i % 5));
			i++;
		}
		return new String(arr);
	}
}
