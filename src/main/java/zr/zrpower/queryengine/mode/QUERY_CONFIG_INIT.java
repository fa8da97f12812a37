/*
 * Entity for table QUERY_CONFIG_INIT, keyed by ID, holding one stored condition: field, symbol,
 * value, logic and the QLEFT and QRIGHT texts.
 */
package zr.zrpower.queryengine.mode;

import zr.zrpower.common.db.dbEntity;
import zr.zrpower.common.db.dbType;

/**
 * Getters return "" for null values. ID and FID can be set here, and the condition columns are
 * filled only through fullData or getData.
 */
public class QUERY_CONFIG_INIT extends dbEntity {

    public QUERY_CONFIG_INIT() {
        super();
        initialize();
    }

    protected void initialize(){
        this.dbrow.setTableName("QUERY_CONFIG_INIT");
	// Registration order fixes the INSERT column order and the order in which values are bound.
	this.dbrow.addColumn("ID",null,dbType.STRING);
	this.dbrow.addColumn("FID",null,dbType.STRING);
	this.dbrow.addColumn("FIELD",null,dbType.STRING);
	this.dbrow.addColumn("SYMBOL",null,dbType.STRING);
	this.dbrow.addColumn("WHEREVALUE",null,dbType.STRING);
	this.dbrow.addColumn("LOGIC",null,dbType.STRING);
	this.dbrow.addColumn("QLEFT",null,dbType.STRING);
	this.dbrow.addColumn("QRIGHT",null,dbType.STRING);
        // ID is left out of SET on edit, so the caller's WHERE text must select the row.
        this.dbrow.setPrimaryKey("ID");
    }

    public void setID(String ID){ this.dbrow.Column("ID").setValue(ID);}

    public void setFID(String FID){ this.dbrow.Column("FID").setValue(FID);}

    public String getFIELD(){ return this.getString(this.dbrow.Column("FIELD").getString());}

    public String getSYMBOL(){ return this.getString(this.dbrow.Column("SYMBOL").getString());}

    public String getWHEREVALUE(){ return this.getString(this.dbrow.Column("WHEREVALUE").getString());}

    public String getLOGIC(){ return this.getString(this.dbrow.Column("LOGIC").getString());}

    public String getQLEFT(){ return this.getString(this.dbrow.Column("QLEFT").getString());}

    public String getQRIGHT(){ return this.getString(this.dbrow.Column("QRIGHT").getString());}

}
