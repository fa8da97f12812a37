/*
 * Holds one row of the QUERY_CONFIG_BRELATION table as a dbEntity whose dbrow has the string
 * columns ID, FID and BID, keyed on ID. The constructor runs initialize first, so each getter and
 * setter finds its column by name.
 */
package zr.zrpower.queryengine.mode;

import zr.zrpower.common.db.dbEntity;
import zr.zrpower.common.db.dbType;

public class QUERY_CONFIG_BRELATION extends dbEntity {

    public QUERY_CONFIG_BRELATION() {
        super();
        initialize();

    }
    
    protected void initialize(){
        this.dbrow.setTableName("QUERY_CONFIG_BRELATION");
	this.dbrow.addColumn("ID",null,dbType.STRING);
	this.dbrow.addColumn("FID",null,dbType.STRING);
	this.dbrow.addColumn("BID",null,dbType.STRING);
        this.dbrow.setPrimaryKey("ID");
    }

    /**
     * The raw column string goes through the inherited getString before it is returned.
     */
    public String getID(){ return this.getString(this.dbrow.Column("ID").getString());}


    public void setID(String ID){ this.dbrow.Column("ID").setValue(ID);}


    public String getFID(){ return this.getString(this.dbrow.Column("FID").getString());}


    public void setFID(String FID){ this.dbrow.Column("FID").setValue(FID);}


    public String getBID(){ return this.getString(this.dbrow.Column("BID").getString());}


    public void setBID(String BID){ this.dbrow.Column("BID").setValue(BID);}



}
