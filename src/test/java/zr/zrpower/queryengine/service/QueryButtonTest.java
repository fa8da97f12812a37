/*
 * Opens the main data source from the shipped settings once and drives QueryButton's list, lookup,
 * add, edit and delete against the QUERY_CONFIG_BUTTON table. Each test inserts its own rows under
 * a distinct ID prefix and checks the outcome both through the service's return values and with
 * direct SQL. The add test raises the static QueryConfig.stateFlag and resets it in a finally
 * block, because otherwise the flag would carry over into later tests.
 */
package zr.zrpower.queryengine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.util.FunctionMessage;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_BUTTON;

// Button administration through QueryButton; its literals are blank, so IDs and filters run as statements.
public class QueryButtonTest {

    /**
     * Shared by every test and opened once in open before any of them run.
     */
    static dbEngine db;
    static QueryButton buttons;

    @BeforeClass
    public static void open() {
        db = new dbEngine(SysPreperty.getProperty().MainDataSource, false);
        db.initialize();
        buttons = new QueryButton();
    }

    static void sql(String statement) {
        // The statement doubles as the assertion message, so a failing setup insert names itself
        // in the report.
        assertTrue(statement, db.ExecuteSQL(statement));
    }

    static String runName(String id) {
        // QuerySQL answers null when nothing matches, as the add test relies on, so an ID without
        // a row ends in a NullPointerException here rather than an empty name.
        return db.QuerySQL("SELECT RUNNAME FROM QUERY_CONFIG_BUTTON WHERE ID='" + id + "'").Row(0).Column("RUNNAME").getString();
    }

    @Test
    public void listsAndLookupsRunTheirFilterAsTheStatement() {
        sql("INSERT INTO QUERY_CONFIG_BUTTON (ID, FID, RUNNAME) VALUES ('LS-1', 'Q-LS', '查询')");
        sql("INSERT INTO QUERY_CONFIG_BUTTON (ID, FID, RUNNAME) VALUES ('LS-2', 'Q-LS', '导出')");
        // Both LS rows come back in ID order, so index 1 is LS-2 with its name 导出.
        QUERY_CONFIG_BUTTON[] list = buttons.GetButtonList("SELECT * FROM QUERY_CONFIG_BUTTON WHERE FID='Q-LS' ORDER BY ID");
        assertEquals(2, list.length);
        assertEquals("导出", list[1].getRUNNAME());
        // An empty filter gives null rather than an empty array.
        assertNull(buttons.GetButtonList(""));
        assertEquals("LS-1", buttons.GetButtonByFID("SELECT * FROM QUERY_CONFIG_BUTTON WHERE FID='Q-LS' ORDER BY ID")[0].getID());
        assertEquals("查询", buttons.getButtonByID("SELECT * FROM QUERY_CONFIG_BUTTON WHERE ID='LS-1'").getRUNNAME());
        // A plain ID instead of a full statement finds no button and yields null.
        assertNull(buttons.getButtonByID("LS-1"));
    }

    @Test
    public void addInsertsUnderTheNextNumberOrReportsAnIdThatIsFound() {
        sql("INSERT INTO QUERY_CONFIG_BUTTON (ID, FID, RUNNAME) VALUES ('AD-1', 'Q-AD', '打印')");
        QUERY_CONFIG_BUTTON found = new QUERY_CONFIG_BUTTON();
        found.setID("SELECT * FROM QUERY_CONFIG_BUTTON WHERE ID='AD-1'");
        // The ID finds the AD-1 row, so the add is refused and echoes that ID back as its message.
        FunctionMessage message = buttons.AddButton(found);
        assertFalse(message.getResult());
        assertEquals("SELECT * FROM QUERY_CONFIG_BUTTON WHERE ID='AD-1'", message.getMessage());

        QUERY_CONFIG_BUTTON added = new QUERY_CONFIG_BUTTON();
        added.setID("AD-2");
        // The name is set on the button's data row, which the insert writes as RUNNAME.
        added.getData().Column("RUNNAME").setValue("审核");
        assertTrue(buttons.AddButton(added).getResult());
        // the next number is built from blank literals, so the new button's ID is empty
        assertEquals("", added.getID());
        // The new row is read back under the empty ID and then deleted, so a later run does not
        // start with it already present.
        assertEquals("审核", runName(""));
        sql("DELETE FROM QUERY_CONFIG_BUTTON WHERE ID=''");

        // with the state flag raised the insert is skipped, and the add must not report success
        QueryConfig.stateFlag = 1;
        try {
            QUERY_CONFIG_BUTTON skipped = new QUERY_CONFIG_BUTTON();
            skipped.setID("AD-3");
            assertFalse(buttons.AddButton(skipped).getResult());
            // No row with the empty ID appears, which shows the insert did not run while the flag
            // was 1.
            assertNull(db.QuerySQL("SELECT * FROM QUERY_CONFIG_BUTTON WHERE ID=''"));
        } finally {
            // Restored even when an assertion above fails, since stateFlag is static and shared by
            // all tests.
            QueryConfig.stateFlag = 0;
        }
    }

    @Test
    public void editUpdatesTheRowItsIdConditionFindsAndReportsAFailedOne() {
        sql("INSERT INTO QUERY_CONFIG_BUTTON (ID, FID, RUNNAME) VALUES ('ED-1', 'Q-ED', '保存')");
        QUERY_CONFIG_BUTTON edit = new QUERY_CONFIG_BUTTON();
        // A condition in place of an ID selects the row that the edit updates.
        edit.setID("ID='ED-1'");
        edit.getData().Column("RUNNAME").setValue("提交");
        assertTrue(buttons.EditButton(edit).getResult());
        assertEquals("提交", runName("ED-1"));

        edit.setID("ED-1");
        // With the plain ID ED-1 the edit fails and reports that ID as its message.
        FunctionMessage message = buttons.EditButton(edit);
        assertFalse(message.getResult());
        assertEquals("ED-1", message.getMessage());
    }

    @Test
    public void deleteFailsOnTheBlankTableNameAndKeepsTheRow() {
        sql("INSERT INTO QUERY_CONFIG_BUTTON (ID, FID, RUNNAME) VALUES ('DL-1', 'Q-DL', '删除')");
        // Even a condition that matches DL-1 gives a failed delete, and the row's name can still
        // be read back afterwards.
        assertFalse(buttons.DeleteButton("ID='DL-1'").getResult());
        assertEquals("删除", runName("DL-1"));
    }
}
