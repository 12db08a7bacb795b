/*
 * Runs SqlUtils against an in-memory H2 database: it loads and caches a classpath script, executes
 * statements, reads single values, lists tables, logs query plans against a time argument, toggles
 * autocommit and closes connections, and decides when a failure may be retried. The first test
 * must run its steps in order, because every query after the script depends on the items table and
 * two rows that the script creates.
 */
package com.company.product.util;

import com.company.TestSupport;
import com.company.product.exception.CommonException;
import com.company.product.exception.ExceptionCode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

import static org.junit.jupiter.api.Assertions.*;

class SqlUtilsTest {

    @Test
    void scriptsQueriesTablesAndPlans() throws Exception {
        final JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
        // Without it, each connection SqlUtils opens would see an empty database, and the table
        // built by the script would be gone.
        ds.setURL("jdbc:h2:mem:sqlutils;DB_CLOSE_DELAY=-1");

        final String script = SqlUtils.loadScript("sql/%s.sql", "create-items");
        // assertSame proves that a second load with the same pattern and name returns the cached
        // string instance rather than rereading the resource.
        assertSame(script, SqlUtils.loadScript("sql/%s.sql", "create-items"));
        // The script yields false and SELECT 1 yields true, so the result follows whether the
        // statement produced a result set.
        assertFalse(SqlUtils.execute(ds, script));
        assertTrue(SqlUtils.execute(ds, "SELECT 1"));
        // The count of 2 depends on the rows inserted by create-items; no row has id 3, so a query
        // with no result returns null rather than throwing.
        assertEquals(2L, ((Number) SqlUtils.query(ds, "SELECT COUNT(*) FROM items")).longValue());
        assertNull(SqlUtils.query(ds, "SELECT name FROM items WHERE id = 3"));
        // H2 stores unquoted identifiers in upper case, hence "ITEMS". A null pattern lists every
        // table, while "OTHER" matches none and gives an empty list rather than null.
        assertTrue(SqlUtils.getTables(ds, null).contains("ITEMS"));
        assertEquals(List.of(), SqlUtils.getTables(ds, "OTHER"));
        final CommonException ex = assertThrows(CommonException.class, () -> SqlUtils.query(ds, "SELECT * FROM nothing"));
        assertEquals(ExceptionCode.SQL, ex.getCode());

        final List<String> lines = new ArrayList<>();
        final NamedParameterJdbcTemplate npjt = new NamedParameterJdbcTemplate(ds);
        final MapSqlParameterSource params = new MapSqlParameterSource("id", 1);
        // With 1000 ms nothing is written. With thirty minutes, the same query produces an error
        // line quoting the query and a warn line holding the plan. The last argument therefore
        // decides whether the plan is reported.
        SqlUtils.showQueryPlan(npjt, TestSupport.capture(lines), "SELECT name FROM items WHERE id = :id", params, 1_000);
        assertEquals(List.of(), lines);
        SqlUtils.showQueryPlan(npjt, TestSupport.capture(lines), "SELECT name FROM items WHERE id = :id", params, TimeUnit.MINUTES.toMillis(30));
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("error Bad query plan: \"SELECT name FROM items WHERE id = :id\""));
        assertTrue(lines.get(1).startsWith("warn SELECT") && lines.get(1).contains("ITEMS"));

        try (Connection con = ds.getConnection()) {
            SqlUtils.setAutocommit(con, false);
            assertFalse(con.getAutoCommit());
            // The try-with-resources block closes the connection a second time; under JDBC,
            // closing an already closed connection does nothing.
            SqlUtils.close(con);
            assertTrue(con.isClosed());
        }
        // A null connection is accepted without an exception.
        SqlUtils.setAutocommit(null, true);
    }

    @Test
    void retryOnlyOnClosedConnection() {
        // Retry is allowed only for an SQLException whose message is one of two exact
        // closed-connection texts, whether it is thrown directly or found as a cause. Other
        // wording, a non-SQL exception with the same words, and null all give false.
        assertTrue(SqlUtils.allowRetry(new RuntimeException(new SQLException("Connection is closed"))));
        assertTrue(SqlUtils.allowRetry(new SQLException("This connection has been closed.")));
        assertFalse(SqlUtils.allowRetry(new SQLException("connection is closed now")));
        assertFalse(SqlUtils.allowRetry(new IllegalStateException("connection is closed")));
        assertFalse(SqlUtils.allowRetry(null));
    }
}
