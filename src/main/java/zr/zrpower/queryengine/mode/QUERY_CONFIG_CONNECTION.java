/*
 * Entity for table QUERY_CONFIG_CONNECTION, keyed by ID, with FID, CFIELD, MFIELD and JOINTYPE
 * columns.
 */
package zr.zrpower.queryengine.mode;

import zr.zrpower.common.db.dbEntity;
import zr.zrpower.common.db.dbType;

/**
 * The columns exist from construction, so each getter returns "" instead of null. ID and FID are
 * set here, and the other columns are filled through fullData.
 */
public class QUERY_CONFIG_CONNECTION extends dbEntity {

    public QUERY_CONFIG_CONNECTION() {
        super();
        initialize();
    }

    protected void initialize(){
        this.dbrow.setTableName("QUERY_CONFIG_CONNECTION");
	// This order is the INSERT column and binding order.
	this.dbrow.addColumn("ID",null,dbType.STRING);
	this.dbrow.addColumn("FID",null,dbType.STRING);
	this.dbrow.addColumn("CFIELD",null,dbType.STRING);
	this.dbrow.addColumn("MFIELD",null,dbType.STRING);
	this.dbrow.addColumn("JOINTYPE",null,dbType.STRING);
        // The key is left out of the SET list when dbEngine.ExecuteEdit updates a row.
        this.dbrow.setPrimaryKey("ID");
    }

    public void setID(String ID){ this.dbrow.Column("ID").setValue(ID);}

    public void setFID(String FID){ this.dbrow.Column("FID").setValue(FID);}

    public String getCFIELD(){ return this.getString(this.dbrow.Column("CFIELD").getString());}

    public String getMFIELD(){ return this.getString(this.dbrow.Column("MFIELD").getString());}

    public String getJOINTYPE(){ return this.getString(this.dbrow.Column("JOINTYPE").getString());}

}
