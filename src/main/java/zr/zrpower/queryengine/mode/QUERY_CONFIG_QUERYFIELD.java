/*
 * Holds one row of the QUERY_CONFIG_QUERYFIELD table as a dbEntity with the string columns ID, FID
 * and FIELD, keyed on ID. The accessors look columns up by name, so they depend on initialize
 * having run in the constructor.
 */
package zr.zrpower.queryengine.mode;

import zr.zrpower.common.db.dbEntity;
import zr.zrpower.common.db.dbType;

public class QUERY_CONFIG_QUERYFIELD extends dbEntity {

    public QUERY_CONFIG_QUERYFIELD() {
        super();
        initialize();
    }
    
            /**
             * Each name added here must match the string its accessor passes to Column, or the
             * lookup there will not find the column.
             */
            protected void initialize(){
        this.dbrow.setTableName("QUERY_CONFIG_QUERYFIELD");
	this.dbrow.addColumn("ID",null,dbType.STRING);
	this.dbrow.addColumn("FID",null,dbType.STRING);
	this.dbrow.addColumn("FIELD",null,dbType.STRING);
        this.dbrow.setPrimaryKey("ID");
    }


    public String getID(){ return this.getString(this.dbrow.Column("ID").getString());}


    public void setID(String ID){ this.dbrow.Column("ID").setValue(ID);}


    public String getFID(){ return this.getString(this.dbrow.Column("FID").getString());}


    public void setFID(String FID){ this.dbrow.Column("FID").setValue(FID);}


    public String getFIELD(){ return this.getString(this.dbrow.Column("FIELD").getString());}


    public void setFIELD(String FIELD){ this.dbrow.Column("FIELD").setValue(FIELD);}



}
