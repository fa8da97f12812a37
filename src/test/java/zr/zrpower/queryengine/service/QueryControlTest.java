/*
 * Runs QueryControl's form, result list, SQL table, paging, toolbar, lookup and cache methods
 * after one instance has been built and its first cache reload given time to finish. The form test
 * wraps a dynamic proxy of HttpServletRequest in a Request, so request parameters come from a
 * plain map. QueryControl keeps its caches and reload timer in static fields, so entries put there
 * by one test are still visible to later ones until the reload task or inithashtable empties them.
 * The cache test relies on this to show a stale read.
 */
package zr.zrpower.queryengine.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

import zr.zrpower.common.db.dbEngine;
import zr.zrpower.common.util.SysPreperty;
import zr.zrpower.entity.sys.SessionUser;
import zr.zrpower.queryengine.Request;
import zr.zrpower.queryengine.mode.QUERY_CONFIG_BUTTON;

// QueryControl as the pages call it, on the shipped settings and H2 database. Its SQL and HTML
// literals are blank, so a key is run as the statement itself.
public class QueryControlTest {

    static dbEngine db;
    static QueryControl control;
    /**
     * One session user for every test; its ID and page size are set in open.
     */
    static SessionUser user = new SessionUser();

    @BeforeClass
    public static void open() throws InterruptedException {
        db = new dbEngine(SysPreperty.getProperty().MainDataSource, false);
        db.initialize();
        control = new QueryControl();
        // the first QueryControl of the JVM runs the cache reload at once: let it pass before the tests fill the caches
        Thread.sleep(200);
        // The user holds no roles, which the toolbar test uses to hide a role-restricted button.
        user.setUserID("U-QC");
        user.setUserPageSize(10);
    }

    static void sql(String statement) {
        assertTrue(statement, db.ExecuteSQL(statement));
    }

    @Test
    public void startConnectsAndSchedulesTheCacheReload() {
        // Building the instance in open has already created the shared timer.
        assertNotNull(QueryControl.refreshTimer);
        // Each static cache gets one entry so that the reload's clearing can be observed.
        QueryControl.entryCache.put("CODE-QC", new String[0][0]);
        QueryControl.buttonSetCache.put("B-QC", "");
        QueryControl.orderQueried.put("R-QC", "");
        // The reload task runs directly on this thread instead of waiting for the timer.
        control.new ReloadTask().run();
        assertTrue(QueryControl.entryCache.isEmpty());
        assertTrue(QueryControl.buttonSetCache.isEmpty());
        // the order rows go with their flag, or the report would keep no ORDER BY after the reload
        assertTrue(QueryControl.orderQueried.isEmpty());
    }

    @Test
    public void queryFormHasNoControlsWhileTheItemStatementIsBlank() {
        sql("INSERT INTO QUERY_CONFIG_QUERYFIELD (ID, FID, FIELD) VALUES ('QF-F1', 'Q-FORM', 'CUSTOMER.NAME')");
        String key = "SELECT * FROM QUERY_CONFIG_QUERYFIELD WHERE FID='Q-FORM'";
        Map<String, String> params = new HashMap<>();
        params.put("CUSTOMER.NAME", "杭州");
        // Every HttpServletRequest method the proxy receives answers with the map's value for its
        // first argument, so getParameter on CUSTOMER.NAME gives 杭州; methods without arguments
        // must not be called on it.
        Request request = new Request((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> params.get(args[0])));
        // Even with a configured query field and a matching parameter the form is empty, and the
        // null second argument is accepted.
        assertEquals("", control.CreateQueryItem(key, null, user, request));
        // The item row count and the required-field script are likewise zero and empty.
        assertEquals(0, control.GetQueryItemRowNum(key, ""));
        assertEquals("", control.GetIsmustJs(key, ""));
    }

    @Test
    public void resultListTakesTitleFromTheConfigRowAndColumnsFromTheShowFields() {
        sql("INSERT INTO QUERY_CONFIG_TABLE (ID, NAME, MAINTABLE) VALUES ('Q-LIST', '客户列表', 'CUSTOMER')");
        sql("INSERT INTO QUERY_CONFIG_SHOWFIELD (ID, FID, FIELD, COLWIDTH) VALUES ('SF-L1', 'Q-LIST', 'CUSTOMER.NAME', '120')");
        assertEquals("客户列表", control.GetQueryTitle("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-LIST'"));
        // A key that finds no definition gives an empty title, not null.
        assertEquals("", control.GetQueryTitle("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-NONE'"));
        // No header columns come back, although a show-field row exists for Q-LIST.
        assertEquals(0, control.GetQueryTHTitle("SELECT * FROM QUERY_CONFIG_SHOWFIELD WHERE FID='Q-LIST'").length);
        // a condition other than the blank layout selects neither the page nor the result layout
        assertEquals("", control.GetQueryResultTable("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-LIST'", "1",
                user, null, "", "", "", "", "", "", 1));
    }

    @Test
    public void tableBySqlNumbersItsRowsOnlyWithTheSerialColumn() {
        sql("INSERT INTO QUERY_CONFIG_ORDER (ID, FID, FIELD, TYPE) VALUES ('OR-S1', 'Q-SQL', 'NAME', 'ASC')");
        sql("INSERT INTO QUERY_CONFIG_ORDER (ID, FID, FIELD, TYPE) VALUES ('OR-S2', 'Q-SQL', 'CODE', 'DESC')");
        sql("INSERT INTO QUERY_CONFIG_ORDER (ID, FID, FIELD, TYPE) VALUES ('OR-S3', 'Q-SQL', 'UNIT', 'ASC')");
        // the paging numbers are appended to the caller's SQL; the comment keeps it a valid statement
        String rows = "SELECT * FROM QUERY_CONFIG_ORDER WHERE FID='Q-SQL' --";
        String[][] columns = {{"FIELD", "80"}, {"TYPE", "40"}};
        // The seven-argument call numbers the three Q-SQL rows 1, 2 and 3, and only those digits
        // reach the output; with the extra false of the eight-argument form the result is empty.
        assertEquals("123", control.GetQueryResultTableBySql(rows, 1, 10, columns, "ID", "", false));
        assertEquals("", control.GetQueryResultTableBySql(rows, 1, 10, columns, "ID", "", false, false));
        // Without the trailing comment the same query yields an empty string.
        assertEquals("", control.GetQueryResultTableBySql("SELECT * FROM QUERY_CONFIG_ORDER WHERE FID='Q-SQL'",
                1, 10, columns, "ID", "", false));
    }

    @Test
    public void pagingBarOfACountThatFindsNoRowsShowsZeroRows() {
        // HAVING COUNT(*) > 0 makes the count query return no row at all, and with the arguments 3
        // and 10 the bar then shows 0.
        assertEquals("0", control.CreatePageNavigateBySql(
                "SELECT COUNT(*) FROM QUERY_CONFIG_ORDER WHERE FID='Q-NONE' HAVING COUNT(*) > 0", 3, 10));
    }

    @Test
    public void toolbarLeavesOutButtonsOfRolesTheUserLacksAndFillsParameters() {
        // BT-1 has an empty ROLEIDS, while BT-2 needs R09, a role the test user is never given.
        sql("INSERT INTO QUERY_CONFIG_BUTTON (ID, FID, RUNNAME, PATHORJS, ICO, ROLEIDS) VALUES ('BT-1', 'Q-BAR', '新增', 'add.jsp?id=ROWKEY', 'add.gif', '')");
        sql("INSERT INTO QUERY_CONFIG_BUTTON (ID, FID, RUNNAME, PATHORJS, ICO, ROLEIDS) VALUES ('BT-2', 'Q-BAR', '删除', 'remove.jsp', 'remove.gif', 'R09')");
        // PA-1 binds ROWKEY of button BT-1 to CUSTOMER.ID, which the script checks below use.
        sql("INSERT INTO QUERY_CONFIG_PARAMETER (ID, FID, BID, NAME, FIELD) VALUES ('PA-1', 'Q-BAR', 'BT-1', 'ROWKEY', 'CUSTOMER.ID')");
        String buttons = "SELECT * FROM QUERY_CONFIG_BUTTON WHERE FID='Q-BAR' ORDER BY ID";
        String html = control.CreateButtonNavigate(buttons, "", user);
        String url = SysPreperty.getProperty().AppUrl;
        // The toolbar is AppUrl pieces around BT-1's path and icon, each followed by 增 from its
        // name, and nothing of BT-2 appears.
        assertEquals(url + url + "add.jsp?id=ROWKEY" + "增" + url + "add.gif" + "增" + url, html);
        assertFalse(html.contains("remove"));

        QUERY_CONFIG_BUTTON add = control.getButtonByID("SELECT * FROM QUERY_CONFIG_BUTTON WHERE ID='BT-1'");
        assertEquals("新增", add.getRUNNAME());
        // A key that reads button rows supplies no parameter, so the path keeps its ROWKEY text;
        // against the PA-1 row on the next check ROWKEY becomes CUSTOMER.ID.
        assertEquals("add.jsp?id=ROWKEY", control.CreateButtonScript(add, "SELECT * FROM QUERY_CONFIG_BUTTON --"));
        // the button's ID is appended to the table key; the comment keeps the parameter query valid
        assertEquals("add.jsp?id=CUSTOMER.ID",
                control.CreateButtonScript(add, "SELECT * FROM QUERY_CONFIG_PARAMETER WHERE BID='BT-1' --"));
    }

    @Test
    public void lookupsAnswerNothingForBlankStatementsAndTheConfigRowForItsKey() {
        sql("INSERT INTO QUERY_CONFIG_TABLE (ID, NAME, MAINTABLE, IFMULSEL) VALUES ('Q-LOOK', '订单', 'ORDERS', '1')");
        // Without a key the document name array is null.
        assertNull(control.GetDocNameArray());
        assertNull(control.GetIsNumber("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-NONE'"));
        assertNull(control.getCodeTable(""));
        // GetConfigTable returns the whole definition row for its key, whose MAINTABLE is ORDERS.
        assertEquals("ORDERS", control.GetConfigTable("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-LOOK'").getMAINTABLE());
        assertNull(control.GetConfigTable("SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-NONE'"));
    }

    @Test
    public void cachedConfigStaysUntilTheCacheIsReset() {
        sql("INSERT INTO QUERY_CONFIG_TABLE (ID, NAME) VALUES ('Q-CACHE', '旧名')");
        String key = "SELECT * FROM QUERY_CONFIG_TABLE WHERE ID='Q-CACHE'";
        // The first read puts the title into the cache under this key.
        assertEquals("旧名", control.GetQueryTitle(key));
        sql("UPDATE QUERY_CONFIG_TABLE SET NAME='新名' WHERE ID='Q-CACHE'");
        // The row has changed, but the cached title is still returned.
        assertEquals("旧名", control.GetQueryTitle(key));
        // inithashtable empties the caches, so the next read goes back to the table and sees 新名.
        control.inithashtable();
        assertEquals("新名", control.GetQueryTitle(key));
    }
}
