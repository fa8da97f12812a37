/*
 * Entity for table QUERY_CONFIG_SHOWFIELD, keyed by ID, holding a field name with its column width
 * and alignment.
 */
package zr.zrpower.queryengine.mode;

import zr.zrpower.common.db.dbEntity;
import zr.zrpower.common.db.dbType;

/**
 * Getters turn null into "". Only ID and FID have setters, and the other columns come from
 * fullData.
 */
public class QUERY_CONFIG_SHOWFIELD extends dbEntity {

    public QUERY_CONFIG_SHOWFIELD() {
        super();
        initialize();
    }

    protected void initialize(){
        this.dbrow.setTableName("QUERY_CONFIG_SHOWFIELD");
	// The order here is the INSERT column and parameter order.
	this.dbrow.addColumn("ID",null,dbType.STRING);
	this.dbrow.addColumn("FID",null,dbType.STRING);
	this.dbrow.addColumn("FIELD",null,dbType.STRING);
	this.dbrow.addColumn("COLWIDTH",null,dbType.STRING);
	this.dbrow.addColumn("QALIGN",null,dbType.STRING);
        this.dbrow.setPrimaryKey("ID");
    }

    public void setID(String ID){ this.dbrow.Column("ID").setValue(ID);}

    public void setFID(String FID){ this.dbrow.Column("FID").setValue(FID);}

    public String getFIELD(){ return this.getString(this.dbrow.Column("FIELD").getString());}

    public String getCOLWIDTH(){ return this.getString(this.dbrow.Column("COLWIDTH").getString());}

    public String getQALIGN(){ return this.getString(this.dbrow.Column("QALIGN").getString());}

}
