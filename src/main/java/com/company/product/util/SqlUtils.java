/*
 * JDBC helpers for a DataSource: loading SQL scripts from the classpath with a cache, running
 * one-off statements and single-value queries, listing tables from metadata, spotting
 * closed-connection errors that may be retried, and logging plans of slow queries. Connections go
 * back through Spring's DataSourceUtils. Statements and result sets are closed through
 * ResourceUtils, which discards close failures.
 */
package com.company.product.util;

import com.company.product.exception.CommonException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;

public final class SqlUtils {

    /**
     * A static map shared by every caller and filled by loadScript without synchronization.
     * Entries are never removed.
     */
    private static final Map<String, String> SCRIPT_CACHE = new HashMap<>();

    /**
     * Thirty minutes, which is 1,800,000 milliseconds.
     */
    private static final long MAX_EXEC_TIME_TO_SHOW_PLAN = TimeUnit.MINUTES.toMillis(30);

    public static final String LIMIT_KEY = "Limit";
    public static final String OFFSET_KEY = "Offset";

    public static final String LABEL_TABLE_NAME = "%TABLE_NAME%";
    public static final String LABEL_INDEX_NAME = "%INDEX_NAME%";
    public static final String LABEL_COLUMN_NAME = "%COLUMN_NAME%";

    public static final String LABEL_ID_COLUMN_NAME = "%ID_COLUMN%";

    public static final String LABEL_TABLE_SPACE_NAME = "%TABLE_SPACE_NAME%";
    public static final String LABEL_TABLE_SPACE_LOCATION = "%TABLE_SPACE_LOCATION%";

    public static final String PG_LARGE_OBJECT_TABLE_NAME = "pg_largeobject";

    /**
     * Compared with the lowercased exception message in allowRetry, so this text must stay
     * lowercase.
     */
    private static final String CONNECTION_CLOSED_MESSAGE = "connection is closed";
    private static final String CONNECTION_ALREADY_CLOSED_MESSAGE = "this connection has been closed.";

    private static final String TABLE_NAME = "TABLE_NAME";
    /**
     * Restricts the metadata lookup to ordinary tables and excludes views and other object types.
     */
    private static final String[] TABLE_TYPES = new String[]{"TABLE"};

    private SqlUtils() {

    }

    public static void close(AutoCloseable... closeables) {
        ResourceUtils.close(closeables);
    }

    public static void setAutocommit(Connection conn, boolean autocommit) {

        if (Objects.isNull(conn)) {
            return;
        }

        ThrowableUtils.silentlyContinue(() -> conn.setAutoCommit(autocommit), SQLException.class);
    }

    public static String loadScript(String basePath, Object... arguments) {
        // basePath is a format pattern, and the formatted result is the cache key. For example,
        // "sql/%s.sql" with "init" gives "sql/init.sql".
        String path = String.format(basePath, arguments);
        String script = null;
        if (!SCRIPT_CACHE.containsKey(path)) {
            try (InputStream is = SqlUtils.class.getClassLoader().getResourceAsStream(path)) {
                script = FileUtils.readAll(is);
                SCRIPT_CACHE.put(path, script);
            } catch (IOException e) {
                // On IOException the stack trace is printed, nothing is cached and null is
                // returned, so the next call tries to load the script again.
                e.printStackTrace();
            }
        } else {
            script = SCRIPT_CACHE.get(path);
        }
        return script;
    }

    /**
     * Executes a SQL statement using the provided DataSource.
     *
     * @param ds the DataSource to use for the database connection
     * @param script the SQL statement to execute
     * @return true if the first result is a ResultSet, false if it is an update count
     * or there is no result.
     *
     * @throws CommonException if there was an error executing the statement.
     */
    public static boolean execute(DataSource ds, String script) {

        Connection con = null;
        Statement st = null;

        try {
            con = ds.getConnection();
            st = con.createStatement();

            // A returned ResultSet is not read. Only the true or false result reaches the caller.
            return st.execute(script);
        } catch (SQLException ex) {
            throw CommonException.build(ex);
        } finally {
            // The statement is closed before the connection is released, and a null statement left
            // by a failed createStatement is skipped.
            close(st);
            DataSourceUtils.releaseConnection(con, ds);
        }
    }

    /**
     * Executes a SQL query using the provided DataSource.
     *
     * @param ds the DataSource to use for the database connection
     * @param script the SQL query to execute
     * @return the value of the first column of the first row, or null if the query returned no rows.
     * @throws CommonException if there was an error executing the statement.
     */
    public static Object query(DataSource ds, String script) {

        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            con = ds.getConnection();
            st = con.createStatement();

            rs = st.executeQuery(script);

            // With no rows the result is null. Otherwise only the first column of the first row is
            // read and the remaining rows are ignored.
            if (!rs.next()) {
                return null;
            }

            return rs.getObject(1);
        } catch (SQLException ex) {
            throw CommonException.build(ex);
        } finally {
            close(rs, st);
            DataSourceUtils.releaseConnection(con, ds);
        }
    }

    public static List<String> getTables(DataSource dataSource, String databaseName) {

        Connection con = null;
        ResultSet rs = null;

        try {
            con = DataSourceUtils.getConnection(dataSource);
            DatabaseMetaData dmd = con.getMetaData();

            // databaseName is passed as the catalog. The schema and table-name patterns are null,
            // so they do not filter the results.
            rs = dmd.getTables(databaseName, null, null, TABLE_TYPES);
            List<String> tables = new ArrayList<>();

            while (rs.next()) {
                tables.add(rs.getString(TABLE_NAME));
            }

            return tables;
        } catch (SQLException ex) {
            throw CommonException.build(ex);
        } finally {
            close(rs);
            DataSourceUtils.releaseConnection(con, dataSource);
        }
    }

    public static boolean allowRetry(Throwable th) {

        if (Objects.nonNull(th)) {

            // Only the exception returned by ThrowableUtils.getReason is checked, not the wrapper
            // passed in.
            Throwable reason = ThrowableUtils.getReason(th);

            if (!(reason instanceof SQLException)) {
                return false;
            }

            // A null message becomes an empty string and matches nothing. The whole lowercased
            // message must match exactly, so "This connection has been closed." qualifies but
            // "Connection is closed." with a trailing period does not.
            String message = CommonUtils.valueOrEmpty(reason.getMessage()).toLowerCase();

            return Objects.equals(CONNECTION_CLOSED_MESSAGE, message)
                    || Objects.equals(CONNECTION_ALREADY_CLOSED_MESSAGE, message);
        }

        return false;
    }

    public static void showQueryPlan(NamedParameterJdbcTemplate npjt, Logger logger, String query, MapSqlParameterSource params,
            long time) {

        // time is compared with a millisecond threshold: 1,799,999 returns here, while 1,800,000
        // logs the plan.
        if (time < MAX_EXEC_TIME_TO_SHOW_PLAN) {
            return;
        }

        showQueryPlan(npjt, logger, query, params);
    }

    /**
     * Synchronized on the class, so plans for concurrent slow queries are logged one at a time.
     */
    private static synchronized void showQueryPlan(NamedParameterJdbcTemplate npjt, Logger logger, String query, MapSqlParameterSource params) {

        // The exception is built only to log the query and parameters with a stack trace, and it
        // is never thrown.
        CommonException ex = CommonException.build("Bad query plan: \"%s\", %s", query, params);
        logger.error(ex.getMessage(), ex);

        try {
            // EXPLAIN runs with the same named parameters, and each plan row is read as a String.
            // Any failure is logged and swallowed, so the caller never sees it.
            List<String> plans = npjt.queryForList(String.format("EXPLAIN %s", query), params, String.class);
            logger.warn(String.join("\n", plans));
        } catch (Throwable th) {
            logger.error(th.getMessage(), th);
        }
    }

}
