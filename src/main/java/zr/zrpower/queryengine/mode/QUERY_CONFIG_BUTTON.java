/*
 * Entity for table QUERY_CONFIG_BUTTON with six string columns keyed by ID.
 */
package zr.zrpower.queryengine.mode;

import zr.zrpower.common.db.dbEntity;
import zr.zrpower.common.db.dbType;

/**
 * The constructor registers the columns, so the getters below always find them and turn null
 * values into "". Only ID can be set through this class, and FID has no accessor here.
 */
public class QUERY_CONFIG_BUTTON extends dbEntity {

    public QUERY_CONFIG_BUTTON() {
        super();
        initialize();
    }

    protected void initialize(){
        this.dbrow.setTableName("QUERY_CONFIG_BUTTON");
	// The order in which columns are added here is the column and parameter order dbEngine uses
	// for INSERT.
	this.dbrow.addColumn("ID",null,dbType.STRING);
	this.dbrow.addColumn("FID",null,dbType.STRING);
	this.dbrow.addColumn("RUNNAME",null,dbType.STRING);
	this.dbrow.addColumn("PATHORJS",null,dbType.STRING);
	this.dbrow.addColumn("ICO",null,dbType.STRING);
	this.dbrow.addColumn("ROLEIDS",null,dbType.STRING);
        this.dbrow.setPrimaryKey("ID");
    }

    public String getID(){ return this.getString(this.dbrow.Column("ID").getString());}

    public void setID(String ID){ this.dbrow.Column("ID").setValue(ID);}

    public String getRUNNAME(){ return this.getString(this.dbrow.Column("RUNNAME").getString());}

    public String getPATHORJS(){ return this.getString(this.dbrow.Column("PATHORJS").getString());}

    public String getICO(){ return this.getString(this.dbrow.Column("ICO").getString());}

    public String getROLEIDS(){ return this.getString(this.dbrow.Column("ROLEIDS").getString());}

}
