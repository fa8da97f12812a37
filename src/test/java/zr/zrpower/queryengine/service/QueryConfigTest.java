/*
 * Runs QueryConfig against the main data source with one test per group of operations: reading
 * each part of a definition, saving the base row, replacing each part list, deleting and
 * numbering, copying, metadata lookups and precision. Setup rows go in through direct SQL under
 * their own FID, and count checks afterwards whether a save kept or removed them. The save tests
 * pair a failing call with a succeeding one to show that a failed save leaves the earlier rows in
 * place while a successful one clears them.
 */
package zr.zrpower.queryengine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.db.dbSet;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_TABLE;

// Query definitions read, saved and copied through QueryConfig; its literals are blank, so a
// query ID or filter runs as the statement itself.
public class QueryConfigTest {

    static dbEngine db;
    static QueryConfig config;

    @BeforeClass
    public static void open() {
        db = new dbEngine(SysPreperty.getProperty().MainDataSource, false);
        db.initialize();
        config = new QueryConfig();
    }

    static void sql(String statement) {
        // The statement is also the failure message, so a setup insert that does not run
        // identifies itself.
        assertTrue(statement, db.ExecuteSQL(statement));
    }

    static int count(String table, String fid) {
        // QuerySQL answers null when no row matches, so that case is counted as 0 instead of
        // failing on RowCount.
        dbSet rows = db.QuerySQL("SELECT * FROM " + table + " WHERE FID='" + fid + "'");
        return rows == null ? 0 : rows.RowCount();
    }

    @Test
    public void readsEachPartOfADefinitionByItsFilter() {
        sql("INSERT INTO QUERY_CONFIG_TABLE (ID, NAME, MAINTABLE) VALUES ('Q-RD', '库存', 'STOCK')");
        sql("INSERT INTO QUERY_CONFIG_CONNECTION (ID, FID, CFIELD, MFIELD, JOINTYPE) VALUES ('CN-R1', 'Q-RD', 'ITEM.ID', 'STOCK.ITEMID', 'LEFT')");
        sql("INSERT INTO QUERY_CONFIG_INIT (ID, FID, FIELD, SYMBOL, WHEREVALUE) VALUES ('IN-R1', 'Q-RD', 'STOCK.QTY', '>', '0')");
        sql("INSERT INTO QUERY_CONFIG_QUERYFIELD (ID, FID, FIELD) VALUES ('QF-R1', 'Q-RD', 'STOCK.CODE')");
        sql("INSERT INTO QUERY_CONFIG_SHOWFIELD (ID, FID, FIELD, COLWIDTH) VALUES ('SF-R1', 'Q-RD', 'STOCK.QTY', '60')");
        sql("INSERT INTO QUERY_CONFIG_PARAMETER (ID, FID, NAME, FIELD) VALUES ('PA-R1', 'Q-RD', 'CODE', 'STOCK.CODE')");
        sql("INSERT INTO QUERY_CONFIG_ORDER (ID, FID, FIELD, TYPE) VALUES ('OR-R1', 'Q-RD', 'STOCK.CODE', 'DESC')");
        // Each part lookup below receives a complete SELECT: its table name followed by this
        // filter on the definition's FID.
        String of = " WHERE FID='Q-RD'";
        // GetConfigByID returns a single definition, while the list methods return arrays and the
        // checks read element 0.
        assertEquals("库存", config.GetConfigByID("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-RD'").getNAME());
        assertEquals("STOCK", config.All_Query_List("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-RD'")[0].getMAINTABLE());
        assertEquals("LEFT", config.GetConfigConnectionByWhere("SELECT * FROM QUERY_CONFIG_CONNECTION" + of)[0].getJOINTYPE());
        assertEquals("0", config.GetConfigInitByWhere("SELECT * FROM QUERY_CONFIG_INIT" + of)[0].getWHEREVALUE());
        assertEquals("STOCK.CODE", config.GetQueryFieldByWhere("SELECT * FROM QUERY_CONFIG_QUERYFIELD" + of)[0].getFIELD());
        assertEquals("60", config.GetResultFieldByWhere("SELECT * FROM QUERY_CONFIG_SHOWFIELD" + of)[0].getCOLWIDTH());
        assertEquals("CODE", config.GetDetailParameterFieldByWhere("SELECT * FROM QUERY_CONFIG_PARAMETER" + of)[0].getNAME());
        assertEquals("DESC", config.GetSortByWhere("SELECT * FROM QUERY_CONFIG_ORDER" + of)[0].getTYPE());
        // an empty filter leaves only the blank statement, which finds nothing
        assertNull(config.All_Query_List(""));
        // The sort lookup behaves the same way as the query list: an empty filter yields null.
        assertNull(config.GetSortByWhere(""));
    }

    @Test
    public void saveBaseRunsItsPropertiesJoinedAsTheStatement() {
        QUERY_CONFIG_TABLE table = new QUERY_CONFIG_TABLE();
        // The ID holds the opening of an INSERT and the NAME closes it, so the two joined give one
        // complete statement.
        table.setID("INSERT INTO QUERY_CONFIG_TABLE (ID, NAME) VALUES ('Q-SV', ");
        table.setNAME("'销售')");
        assertTrue(config.SaveBaseProperty(table));
        // Reading NAME back under Q-SV shows that the joined INSERT really ran.
        assertEquals("销售", db.QuerySQL("SELECT NAME FROM QUERY_CONFIG_TABLE WHERE ID='Q-SV'").Row(0).Column("NAME").getString());
    }

    @Test
    public void savePartsRunTheQueryIdAndKeepTheOldRowsWhenAnEntryFails() {
        sql("INSERT INTO QUERY_CONFIG_ORDER (ID, FID, FIELD) VALUES ('OR-P1', 'Q-PT', 'A')");
        sql("INSERT INTO QUERY_CONFIG_CONNECTION (ID, FID) VALUES ('CN-P1', 'Q-PT')");
        sql("INSERT INTO QUERY_CONFIG_INIT (ID, FID) VALUES ('IN-P1', 'Q-PT')");
        sql("INSERT INTO QUERY_CONFIG_SHOWFIELD (ID, FID) VALUES ('SF-P1', 'Q-PT')");
        sql("INSERT INTO QUERY_CONFIG_PARAMETER (ID, FID) VALUES ('PA-P1', 'Q-PT')");
        sql("INSERT INTO QUERY_CONFIG_QUERYFIELD (ID, FID) VALUES ('QF-P1', 'Q-PT')");
        // A one-character entry list such as A makes the save fail.
        assertFalse(config.SaveSortProperty("DELETE FROM QUERY_CONFIG_ORDER WHERE FID='Q-PT'", "A"));
        // a save that fails keeps the rows it would have replaced
        assertEquals(1, count("QUERY_CONFIG_ORDER", "Q-PT"));
        // With no entries only the delete runs, so the save succeeds and the Q-PT order row is
        // gone.
        assertTrue(config.SaveSortProperty("DELETE FROM QUERY_CONFIG_ORDER WHERE FID='Q-PT'", ""));
        assertEquals(0, count("QUERY_CONFIG_ORDER", "Q-PT"));
        // Relations and initial conditions follow the same pattern: entry A fails and an empty
        // list clears the rows.
        assertFalse(config.SaveRelationProperty("DELETE FROM QUERY_CONFIG_CONNECTION WHERE FID='Q-PT'", "A"));
        assertTrue(config.SaveRelationProperty("DELETE FROM QUERY_CONFIG_CONNECTION WHERE FID='Q-PT'", ""));
        assertEquals(0, count("QUERY_CONFIG_CONNECTION", "Q-PT"));
        assertFalse(config.SaveInitWhereProperty("DELETE FROM QUERY_CONFIG_INIT WHERE FID='Q-PT'", "A"));
        assertTrue(config.SaveInitWhereProperty("DELETE FROM QUERY_CONFIG_INIT WHERE FID='Q-PT'", ""));
        assertEquals(0, count("QUERY_CONFIG_INIT", "Q-PT"));
        // Result fields take a second list; with A in the first the save fails, and with both
        // lists empty it succeeds.
        assertFalse(config.SaveResultFieldProperty("DELETE FROM QUERY_CONFIG_SHOWFIELD WHERE FID='Q-PT'", "A", ""));
        assertTrue(config.SaveResultFieldProperty("DELETE FROM QUERY_CONFIG_SHOWFIELD WHERE FID='Q-PT'", "", ""));
        assertEquals(0, count("QUERY_CONFIG_SHOWFIELD", "Q-PT"));
        // A non-empty first list fails the parameter save just as a non-empty second list does on
        // the next line.
        assertFalse(config.SaveDetailParameterProperty("DELETE FROM QUERY_CONFIG_PARAMETER WHERE FID='Q-PT'", "A", ""));
        // the IN-SQL entry's insert fails, so the cleared parameters come back
        assertFalse(config.SaveDetailParameterProperty("DELETE FROM QUERY_CONFIG_PARAMETER WHERE FID='Q-PT'", "", "B"));
        assertEquals(1, count("QUERY_CONFIG_PARAMETER", "Q-PT"));
        // Only when both lists are empty does the parameter save succeed and leave no row.
        assertTrue(config.SaveDetailParameterProperty("DELETE FROM QUERY_CONFIG_PARAMETER WHERE FID='Q-PT'", "", ""));
        assertEquals(0, count("QUERY_CONFIG_PARAMETER", "Q-PT"));
        // the query fields only join their entries into their inserts, which fail as statements
        assertFalse(config.SaveQueryFieldProperty("DELETE FROM QUERY_CONFIG_QUERYFIELD WHERE FID='Q-PT'", "AB"));
        // The QF-P1 row from setup is still counted after the failed save.
        assertEquals(1, count("QUERY_CONFIG_QUERYFIELD", "Q-PT"));
    }

    @Test
    public void deleteAndNumberingAnswerWhatTheBlankStatementsGive() {
        sql("INSERT INTO QUERY_CONFIG_TABLE (ID, NAME) VALUES ('Q-DEL', '删除')");
        // each character of the joined IDs runs as its own statement; they fail together, roll back and report it
        assertFalse(config.DeleteConfigByID("Q-DEL"));
        // The definition row Q-DEL survives the failed delete.
        assertEquals(1, db.QuerySQL("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-DEL'").RowCount());
        // For this table, prefix and width 8 the next number comes back as an empty string.
        assertEquals("", config.GetMaxFieldNo("QUERY_CONFIG_TABLE", "SELECT MAX(ID) FROM ", 8));
        // Even a statement that selects the literal '5' yields an empty order number.
        assertEquals("", config.Max_OrderNo("SELECT '5' FROM QUERY_CONFIG_TABLE WHERE ID='Q-DEL'"));
    }

    @Test
    public void copyOfADefinitionThatIsNotFoundCopiesNothing() {
        // The table is counted before the copy so that any new definition row would show up as a
        // difference.
        int before = db.QuerySQL("SELECT * FROM QUERY_CONFIG_TABLE").RowCount();
        sql("INSERT INTO QUERY_CONFIG_SHOWFIELD (ID, FID) VALUES ('SF-C1', 'Q-CP')");
        // The copy reports success although no definition with ID Q-CP exists.
        assertTrue(config.querycopy("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-CP'"));
        assertEquals(before, db.QuerySQL("SELECT * FROM QUERY_CONFIG_TABLE").RowCount());
        // The show-field row already under Q-CP is left as it was: exactly one is still counted.
        assertEquals(1, count("QUERY_CONFIG_SHOWFIELD", "Q-CP"));
    }

    @Test
    public void metadataOfBlankStatementsIsEmpty() {
        // A blank filter, a real table name and a comma-separated pair of tables all give empty
        // lists, and the Chinese name lookup gives an empty string.
        assertTrue(config.GetTableList("").isEmpty());
        assertTrue(config.GetFieldList("QUERY_CONFIG_TABLE").isEmpty());
        assertTrue(config.GetTableFieldList("QUERY_CONFIG_TABLE,QUERY_CONFIG_ORDER", true).isEmpty());
        assertEquals("", config.GetTableFieldCnNameByEn("NAME"));
    }

    @Test
    public void precisionIsSetByItsJoinedStatement() {
        // COLWIDTH starts at 2 so that the update to 4 can be told apart.
        sql("INSERT INTO QUERY_CONFIG_SHOWFIELD (ID, FID, COLWIDTH) VALUES ('SF-PR', 'Q-PR', '2')");
        // the four precision parts lead the statement; blanks keep it whole
        assertTrue(config.setPrecision("UPDATE QUERY_CONFIG_SHOWFIELD SET COLWIDTH='4' WHERE ID='SF-PR'", "", "    "));
        // Reading 4 back shows that the UPDATE at the end of the joined statement ran.
        assertEquals("4", db.QuerySQL("SELECT COLWIDTH FROM QUERY_CONFIG_SHOWFIELD WHERE ID='SF-PR'").Row(0).Column("COLWIDTH").getString());
        // A statement that finds no row yields an empty precision rather than null.
        assertEquals("", config.getPrecision("SELECT * FROM QUERY_CONFIG_SHOWFIELD WHERE ID='SF-NONE'", ""));
    }
}
