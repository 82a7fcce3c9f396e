/*
 * JUnit tests run the generators into a temporary folder and wait until their ThreadMgr reports
 * every task ended. They then read the CSV files back to check row counts, cross-table rules and
 * the collected tab.sql. One test instead imports big_field into local PostgreSQL and MySQL
 * servers and compares the database rows with the CSV rows. Another checks that unsupported
 * database types are refused.
 */
package com.hh.frame.gendata;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JobStatus;
import com.hh.frame.gendata.bigfield.GenBigFieldTool;
import com.hh.frame.gendata.bigfield.TestBigFieldData;
import com.hh.frame.gendata.comm.FieldObj;
import com.hh.frame.gendata.comm.ThreadMgr;
import com.hh.frame.gendata.person2.GenPersonTool;
import com.hh.frame.gendata.tpcc.GenTpccTool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GenDataTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Generic so the caller keeps the concrete tool type after setting the database.
     */
    private static <T extends ThreadMgr> T tool(T tool, DBTypeEnum db) {
        tool.setDbtype(db);
        return tool;
    }

    private static void waitEnd(ThreadMgr mgr) throws InterruptedException {
        // Up to 3000 polls 100 ms apart, about 300 seconds, before failing with the progress text.
        for (int i = 0; !mgr.end(); i++) {
            assertTrue(mgr.getInfo(), i < 3000);
            Thread.sleep(100);
        }
    }

    // 表目录下所有CSV文件的行，每个文件不超过maxLinePerFile行
    private static List<String[]> rows(File tabDir, int maxLinePerFile) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (File csv : FileUtils.listFiles(tabDir, new String[]{"csv"}, false)) {
            List<String> lines = FileUtils.readLines(csv, StandardCharsets.UTF_8);
            assertTrue(csv.getName(), lines.size() <= maxLinePerFile);
            // Limit -1 keeps trailing empty fields, so empty last values still count as columns.
            lines.forEach(line -> rows.add(line.split(",", -1)));
        }
        return rows;
    }

    private String tabSql() throws Exception {
        return FileUtils.readFileToString(new File(tmp.getRoot(), "tab.sql"), StandardCharsets.UTF_8);
    }

    @Test
    public void tpccTablesFollowTheRules() throws Exception {
        GenTpccTool tool = tool(new GenTpccTool(tmp.getRoot(), 2), DBTypeEnum.pgsql);
        tool.setMaxLinePerFile(50000);
        tool.setThreadNum(2);
        tool.doGen();
        waitEnd(tool);
        String sql = tabSql();
        String[] tables = {"config", "warehouse", "district", "customer", "history", "oorder", "new_order", "item", "stock"};
        // With 2 warehouses: 4 config rows, 10 districts, 30000 customers, history rows and orders
        // per warehouse, and 9000 new orders per warehouse (orders 2101 to 3000 in each of 10
        // districts). There is also one 100000-row item table and 100000 stock rows per warehouse.
        int[] counts = {4, 2, 20, 60000, 60000, 60000, 18000, 100000, 200000};
        for (int i = 0; i < tables.length; i++) {
            assertTrue(sql.contains("create table bmsql_" + tables[i] + " ("));
            assertEquals(tables[i], counts[i], rows(new File(tmp.getRoot(), "bmsql_" + tables[i]), 50000).size());
        }
        // 每个订单的o_ol_cnt(5..15)等于它的订单行数；未配送订单(o_carrier_id为空)正是新订单
        Map<String, Integer> olCnt = new HashMap<>();
        Set<String> undelivered = new HashSet<>();
        for (String[] o : rows(new File(tmp.getRoot(), "bmsql_oorder"), 50000)) {
            // The key is warehouse/district/order; column 5 is o_ol_cnt and column 4 is
            // o_carrier_id.
            olCnt.put(o[0] + "/" + o[1] + "/" + o[2], Integer.parseInt(o[5]));
            assertTrue(o[5], o[5].matches("[5-9]|1[0-5]"));
            if (o[4].equals(FieldObj.nullData)) {
                undelivered.add(o[0] + "/" + o[1] + "/" + o[2]);
            }
        }
        Map<String, Integer> lines = new HashMap<>();
        for (String[] ol : rows(new File(tmp.getRoot(), "bmsql_order_line"), 50000)) {
            lines.merge(ol[0] + "/" + ol[1] + "/" + ol[2], 1, Integer::sum);
        }
        // Equal maps mean every order has exactly o_ol_cnt lines and no line belongs to an unknown
        // order.
        assertEquals(olCnt, lines);
        Set<String> newOrders = new HashSet<>();
        rows(new File(tmp.getRoot(), "bmsql_new_order"), 50000).forEach(r -> newOrders.add(String.join("/", r)));
        assertEquals(undelivered, newOrders);
    }

    @Test
    public void personIdCardsAndMobilesAreValid() throws Exception {
        com.hh.frame.gendata.person.GenPersonTool tool = tool(new com.hh.frame.gendata.person.GenPersonTool(tmp.getRoot(), 2500), DBTypeEnum.oracle);
        tool.setMaxLinePerFile(1000);
        tool.doGen();
        waitEnd(tool);
        File dir = new File(tmp.getRoot(), "PERSON");
        // 2500 persons at 1000 per file give three files.
        assertEquals(3, dir.list((d, n) -> n.endsWith(".csv")).length);
        Set<String> ids = new HashSet<>();
        for (String[] r : rows(dir, 1000)) {
            ids.add(r[0]);
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Weights are recomputed as 2^(17-i) mod 11 and the check value as (12 - sum mod
                // 11) mod 11, with X meaning 10, independently of the generator's tables.
                sum += (r[2].charAt(i) - '0') * ((1 << (17 - i)) % 11);
            }
            assertEquals(r[2], (12 - sum % 11) % 11, r[2].charAt(17) == 'X' ? 10 : r[2].charAt(17) - '0');
            assertTrue(r[3], r[3].matches("1[3-9]\\d{9}"));
        }
        assertEquals(2500, ids.size());
        assertTrue(ids.contains("1") && ids.contains("2500"));
        // Every database type except pgsql must have a person DDL script.
        for (DBTypeEnum db : EnumSet.complementOf(EnumSet.of(DBTypeEnum.pgsql))) {
            assertTrue(db.name(), com.hh.frame.gendata.person.GenPersonTool.getTabSql(db).toLowerCase().contains("person"));
        }
    }

    @Test
    public void recordsBelongToPersons() throws Exception {
        GenPersonTool tool = tool(new GenPersonTool(tmp.getRoot(), 1200), DBTypeEnum.pgsql);
        tool.doGen();
        waitEnd(tool);
        String sql = tabSql();
        assertTrue(sql.contains("create table person (") && sql.contains("create table cv_record ("));
        assertEquals(1200, rows(new File(tmp.getRoot(), "person"), 100000).size());
        List<String[]> records = rows(new File(tmp.getRoot(), "cv_record"), 100000);
        assertEquals(1200, records.size());
        // person_id must point into the person ids 1 to 1200.
        assertTrue(records.stream().allMatch(r -> Integer.parseInt(r[1]) >= 1 && Integer.parseInt(r[1]) <= 1200));
    }

    // TestBigFieldData的main生成、建表并导入后，库中的行与CSV一致
    private void importBigField(String url, String user) throws Exception {
        System.setProperty("jdbc.url", url);
        System.setProperty("jdbc.user", user);
        // Dropping big_field first makes each import start from an empty table; the connection
        // stays open to read the rows back.
        try (Connection conn = DriverManager.getConnection(url, user, ""); Statement st = conn.createStatement()) {
            st.execute("drop table if exists big_field");
            TestBigFieldData.main(new String[0]);
            Set<String> csv = new HashSet<>();
            // CSV rows come from a fixed directory written by TestBigFieldData, not from the
            // temporary folder.
            rows(new File("F:/bigField/big_field"), 1000).forEach(r -> csv.add(String.join(",", r)));
            Set<String> db = new HashSet<>();
            ResultSet rs = st.executeQuery("select id, text_data, blob_data from big_field");
            while (rs.next()) {
                StringBuilder row = new StringBuilder(rs.getString(1) + "," + rs.getString(2) + ",");
                for (byte b : rs.getBytes(3)) {
                    // Lowercase two-digit hex per byte matches CsvField's BLOB encoding, so rows
                    // compare as strings.
                    row.append(String.format("%02x", b));
                }
                db.add(row.toString());
            }
            assertEquals(10, db.size());
            assertEquals(csv, db);
        }
    }

    @Test
    public void importBigFieldIntoPostgresqlAndMariadb() throws Exception {
        importBigField("jdbc:postgresql://localhost:5432/test", "postgres");
        importBigField("jdbc:mysql://localhost:3306/test", "root");
    }

    @Test
    public void genAllInOneFolder() throws Exception {
        GenTestDataTool tool = tool(new GenTestDataTool(1, 500, tmp.getRoot()), DBTypeEnum.mysql);
        tool.doGen();
        waitEnd(tool);
        assertEquals(JobStatus.DONE, tool.getStatus());
        assertNotNull(tool.getEndDate());
        // The backreference requires the done count to equal the task total.
        assertTrue(tool.getInfo(), tool.getInfo().matches("已完成任务: (\\d+)/\\1, .*"));
        String sql = tabSql();
        for (String table : new String[]{"bmsql_config", "bmsql_order_line", "bmsql_stock", "person", "cv_record", "big_field"}) {
            // All generators share one folder and one tab.sql, so each table's DDL and meta.txt
            // must be present.
            assertTrue(table, sql.contains("create table " + table + " ("));
            assertTrue(table, new File(tmp.getRoot(), table + "/meta.txt").isFile());
        }
        assertEquals(500, rows(new File(tmp.getRoot(), "big_field"), 100000).size());
    }

    @Test
    public void stopEndsEveryTaskUnfinished() throws Exception {
        GenTestDataTool tool = tool(new GenTestDataTool(20, 1000000, tmp.getRoot()), DBTypeEnum.pgsql);
        tool.setThreadNum(2);
        tool.doGen();
        tool.setStop();
        waitEnd(tool);
        // Since end() is true and no task is DONE, every task ended as ERROR, including those
        // stopped before they started.
        assertTrue(tool.getInfo(), tool.getInfo().matches("已完成任务: 0/\\d+, .*"));
    }

    @Test
    public void refusesUnlistedDatabases() {
        File dir = tmp.getRoot();
        Runnable[] gens = {
            () -> tool(new GenTpccTool(dir, 1), DBTypeEnum.mongodb).doGen(),
            () -> tool(new com.hh.frame.gendata.person.GenPersonTool(dir, 1), DBTypeEnum.pgsql).doGen(),
            () -> tool(new GenPersonTool(dir, 1), DBTypeEnum.hive).doGen(),
            () -> tool(new GenBigFieldTool(dir, 1), DBTypeEnum.informix).doGen(),
            () -> tool(new GenTestDataTool(1, 1, dir), DBTypeEnum.kingbase).doGen()};
        for (Runnable gen : gens) {
            try {
                gen.run();
                // fail throws an AssertionError, which is not a RuntimeException, so it escapes
                // the catch and fails the test.
                fail("accepted");
            } catch (RuntimeException e) {
                // Each refusal must be a RuntimeException whose message starts with 暂不支持.
                assertTrue(e.getMessage(), e.getMessage().startsWith("暂不支持"));
            }
        }
    }
}
