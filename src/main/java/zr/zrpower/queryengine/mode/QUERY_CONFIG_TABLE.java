/*
 * Entity for table QUERY_CONFIG_TABLE, keyed by ID, with eleven string columns covering the name,
 * main table, type and several IF and Q settings.
 */
package zr.zrpower.queryengine.mode;

import zr.zrpower.common.db.dbEntity;
import zr.zrpower.common.db.dbType;

/**
 * Every getter reads through getString, so a null or absent database value comes back as "", never
 * null. Only ID and NAME can be set here, and the other columns are filled by fullData from a
 * query row whose column names match with case ignored.
 */
public class QUERY_CONFIG_TABLE extends dbEntity {

    public QUERY_CONFIG_TABLE() {
        super();
        initialize();
    }

    protected void initialize(){
        this.dbrow.setTableName("QUERY_CONFIG_TABLE");
	// Registration order is the order dbEngine uses for INSERT columns and bound values, and,
	// minus ID, for the UPDATE SET list.
	this.dbrow.addColumn("ID",null,dbType.STRING);
	this.dbrow.addColumn("NAME",null,dbType.STRING);
	this.dbrow.addColumn("MAINTABLE",null,dbType.STRING);
	this.dbrow.addColumn("TYPE",null,dbType.STRING);
	this.dbrow.addColumn("BID",null,dbType.STRING);
	this.dbrow.addColumn("CID",null,dbType.STRING);
	this.dbrow.addColumn("IFFIRSTDATA",null,dbType.STRING);
	this.dbrow.addColumn("IFMULSEL",null,dbType.STRING);
	this.dbrow.addColumn("IFCOMBTN",null,dbType.STRING);
	this.dbrow.addColumn("QITEMTYPE",null,dbType.STRING);
	this.dbrow.addColumn("QTABLETYPE",null,dbType.STRING);
        // Because ID is the key, ExecuteEdit never changes it and binds only the other ten
        // columns.
        this.dbrow.setPrimaryKey("ID");
    }

    public String getID(){ return this.getString(this.dbrow.Column("ID").getString());}

    public void setID(String ID){ this.dbrow.Column("ID").setValue(ID);}

    public String getNAME(){ return this.getString(this.dbrow.Column("NAME").getString());}

    public void setNAME(String NAME){ this.dbrow.Column("NAME").setValue(NAME);}

    public String getMAINTABLE(){ return this.getString(this.dbrow.Column("MAINTABLE").getString());}

    public String getTYPE(){ return this.getString(this.dbrow.Column("TYPE").getString());}

    public String getBID(){ return this.getString(this.dbrow.Column("BID").getString());}

    public String getCID(){ return this.getString(this.dbrow.Column("CID").getString());}

    public String getIFFIRSTDATA(){ return this.getString(this.dbrow.Column("IFFIRSTDATA").getString());}

    public String getIFMULSEL(){ return this.getString(this.dbrow.Column("IFMULSEL").getString());}

    public String getIFCOMBTN(){ return this.getString(this.dbrow.Column("IFCOMBTN").getString());}

    public String getQITEMTYPE(){ return this.getString(this.dbrow.Column("QITEMTYPE").getString());}

    public String getQTABLETYPE(){ return this.getString(this.dbrow.Column("QTABLETYPE").getString());}

}
