/*
 * Runs SQL over one JDBC connection opened by initialize(), which must be called before any other
 * method. QuerySQL copies every result row into a dbSet of dbRow objects. The write methods build
 * INSERT or UPDATE text from a dbRow's columns and bind the column values as parameters, while
 * delete and raw statements go through the transactional ExecuteSQLs. Every failure is written to
 * the class log instead of being thrown.
 */
package zr.zrpower.common.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import zr.zrpower.common.util.Log;

// 数据库引擎：在设定的JDBC数据源上执行查询与更新，失败时记录日志并返回false或null
public class dbEngine {

    /**
     * JDBC URL handed straight to DriverManager.getConnection.
     */
    private String dataSource;
    private Connection conn;
    /**
     * Shared by all engine instances; the static block tags each line with "dbEngine".
     */
    private static Log log = new Log();

    static {
        log.SetLogForClass("dbEngine");
    }

    // isConvert: 平台的字符转换开关，JDBC数据源无需转换
    public dbEngine(String dataSource, boolean isConvert) {
        this.dataSource = dataSource;
    }

    /**
     * If the connection fails, the error is only logged, conn stays null, and each later call
     * fails into its catch, which logs the error and returns false or null.
     */
    public void initialize() {
        try {
            conn = DriverManager.getConnection(dataSource);
        } catch (SQLException e) {
            log.WriteErrorLog("initialize", e.toString());
        }
    }

    // 无结果行或语句失败时返回null
    public dbSet QuerySQL(String sql) {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            dbSet set = new dbSet();
            while (rs.next()) {
                dbRow row = new dbRow();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // Columns are keyed by label, so an SQL alias becomes the column name that
                    // dbRow.Column finds.
                    row.addColumn(md.getColumnLabel(i), rs.getObject(i));
                }
                set.addRow(row);
            }
            return set.RowCount() > 0 ? set : null;
        } catch (Exception e) {
            log.WriteErrorLog(sql, e.toString());
            return null;
        }
    }

    public boolean ExecuteSQL(String sql) {
        return ExecuteSQLs(new String[] {sql});
    }

    // 在一个事务中依次执行，任一失败则全部回滚
    public boolean ExecuteSQLs(String[] sqls) {
        try (Statement st = conn.createStatement()) {
            // Auto-commit is switched off so that all statements share one commit or one rollback.
            conn.setAutoCommit(false);
            try {
                for (String sql : sqls) {
                    st.execute(sql);
                }
                conn.commit();
                return true;
            } catch (SQLException e) {
                conn.rollback();
                log.WriteErrorLog(String.join(";", sqls), e.toString());
                return false;
            } finally {
                // Restores auto-commit, because the single-statement methods send no commit of
                // their own and rely on it.
                conn.setAutoCommit(true);
            }
        } catch (Exception e) {
            log.WriteErrorLog(String.join(";", sqls), e.toString());
            return false;
        }
    }

    /**
     * For columns ID and NAME on table T this builds "INSERT INTO T (ID,NAME) VALUES (?,?)", and
     * execute binds the values in the same column order.
     */
    public boolean ExecuteInsert(dbRow row) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (dbColumn c : row.getColumns()) {
            names.append(names.length() > 0 ? "," : "").append(c.getName());
            marks.append(marks.length() > 0 ? ",?" : "?");
        }
        // A null skip name matches no column, so every column is bound.
        return execute("INSERT INTO " + row.getTableName() + " (" + names + ") VALUES (" + marks + ")", row, null);
    }

    // 以行的非主键列更新满足where条件的记录
    public boolean ExecuteEdit(dbRow row, String where) {
        StringBuilder sets = new StringBuilder();
        for (dbColumn c : row.getColumns()) {
            // The primary key is left out of SET. Passing the same key to execute leaves it out of
            // binding as well, so the count of "?" marks matches the count of bound values.
            // Columns ID, NAME and TYPE with key ID give "SET NAME=?,TYPE=?", bound to parameters
            // 1 and 2.
            if (!c.getName().equalsIgnoreCase(row.getPrimaryKey())) {
                sets.append(sets.length() > 0 ? "," : "").append(c.getName()).append("=?");
            }
        }
        return execute("UPDATE " + row.getTableName() + " SET " + sets + " WHERE " + where, row, row.getPrimaryKey());
    }

    public boolean ExecuteDelete(String table, String where) {
        return ExecuteSQL("DELETE FROM " + table + " WHERE " + where);
    }

    /**
     * Binds parameters from 1 upward in the row's column order, skipping the column whose name
     * matches skip with case ignored. It runs under auto-commit, so each call commits on its own.
     */
    private boolean execute(String sql, dbRow row, String skip) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            int i = 1;
            for (dbColumn c : row.getColumns()) {
                if (!c.getName().equalsIgnoreCase(skip)) {
                    ps.setObject(i++, c.getValue());
                }
            }
            ps.executeUpdate();
            return true;
        } catch (Exception e) {
            log.WriteErrorLog(sql, e.toString());
            return false;
        }
    }
}
