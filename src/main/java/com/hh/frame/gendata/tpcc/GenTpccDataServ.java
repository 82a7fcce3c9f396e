/*
 * Builds BenchmarkSQL initial data in TPC-C proportions. Per warehouse, this means 10 districts,
 * 30000 customers, history rows and orders, and 100000 stock rows, plus one 100000-row item table
 * and a config file written directly. Each setXxx writes the table's meta.txt and queues tasks;
 * for per-warehouse tables, row index i splits into district i / 3000 + 1 and number i % 3000 + 1.
 * Order lines and new orders come from OrderLineCsvGen, which needs the meta files from
 * genOrderLineMetaFile and genOrderNewMetaFile.
 */
package com.hh.frame.gendata.tpcc;

import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.GenDataServ;
import com.hh.frame.gendata.comm.ThreadMgr;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.io.FileUtils;

/**
 * 按BenchmarkSQL的表结构和TPC-C规范生成初始数据，每个仓库一个任务
 */
public class GenTpccDataServ extends GenDataServ {
    private static final String[] SYLLABLES = {"BAR", "OUGHT", "ABLE", "PRI", "PRES", "ESE", "ANTI", "CALLY", "ATION", "EING"};
    private static final String ADDRESS = ",w_street_1:STRING,w_street_2:STRING,w_city:STRING,w_state:STRING,w_zip:STRING";
    private final int whNum;
    /**
     * Drawn once per instance and written to config as nURandCLast, so customer last names use the
     * same constant.
     */
    private final int cLast = rand(0, 255);

    public GenTpccDataServ(ThreadMgr mgr, int whNum, int maxLinePerFile, List<CsvGen> csvlist) {
        super(mgr, maxLinePerFile, csvlist);
        this.whNum = whNum;
    }

    static BigDecimal decimal(int min, int max, int scale) {
        // Unscaled integer plus scale, e.g. decimal(0, 2000, 4) gives 0.0000 to 0.2000 and
        // decimal(100, 10000, 2) gives 1.00 to 100.00.
        return BigDecimal.valueOf(rand(min, max), scale);
    }

    private static String zip() {
        // Four padded random digits then "11111", e.g. 42 gives "004211111".
        return String.format("%04d11111", rand(0, 9999));
    }

    // i_data、s_data：10%含ORIGINAL
    private static String data() {
        String s = astring(26, 50);
        // p leaves room for 8 characters and ORIGINAL replaces exactly 8, so the length stays 26
        // to 50.
        int p = rand(0, s.length() - 8);
        return rand(1, 10) == 1 ? s.substring(0, p) + "ORIGINAL" + s.substring(p + 8) : s;
    }

    static String lastName(int num) {
        // num must be 0 to 999; its three decimal digits pick syllables, e.g. 371 gives PRI +
        // CALLY + OUGHT.
        return SYLLABLES[num / 100] + SYLLABLES[num / 10 % 10] + SYLLABLES[num % 10];
    }

    // 订单(w,d,o)的订单行数5..15，bmsql_oorder和bmsql_order_line共用
    static int olCnt(int w, int d, int o) {
        // Seeding by (w, d, o) makes the count repeatable, so oorder's o_ol_cnt and
        // OrderLineCsvGen's line count agree without shared state. For example, w 1, d 1, o 1
        // seeds 33001, and nextInt(11) adds 0 to 10.
        return 5 + new Random(((long) w * 10 + d) * 3000 + o).nextInt(11);
    }

    // 每个仓库一个任务，生成第0到rows-1行，rowsOf(w)给出仓库w的行
    private void addWarehouseTasks(File dir, int rows, IntFunction<IntFunction<Object[]>> rowsOf) {
        for (int w = 1; w <= whNum; w++) {
            // rowsOf is applied once per warehouse, so per-warehouse state such as the order
            // shuffle list is not shared between tasks.
            addTask(dir, dir.getName() + "_" + w, 0, rows - 1, rowsOf.apply(w));
        }
    }

    public void setConfigData(File dir) throws IOException {
        writeMeta(dir, "cfg_name:STRING,cfg_value:STRING");
        String rows = "warehouses," + whNum + "\nnURandCLast," + cLast + "\nnURandCC_ID," + rand(0, 1023)
                + "\nnURandCI_ID," + rand(0, 8191) + "\n";
        // Written directly rather than through a task, so these 4 rows are not counted by
        // ThreadMgr.
        FileUtils.writeStringToFile(new File(dir, dir.getName() + "_0.csv"), rows, StandardCharsets.UTF_8);
    }

    public void genOrderLineMetaFile(File dir) throws IOException {
        writeMeta(dir, "ol_w_id:INT,ol_d_id:INT,ol_o_id:INT,ol_number:INT,ol_i_id:INT,ol_delivery_d:DATE,"
                + "ol_amount:NUMBER,ol_supply_w_id:INT,ol_quantity:INT,ol_dist_info:STRING");
    }

    public void genOrderNewMetaFile(File dir) throws IOException {
        writeMeta(dir, "no_w_id:INT,no_d_id:INT,no_o_id:INT");
    }

    public void setWarehouseCsvGen(File dir) throws IOException {
        writeMeta(dir, "w_id:INT,w_ytd:NUMBER,w_tax:NUMBER,w_name:STRING" + ADDRESS);
        addTask(dir, dir.getName(), 1, whNum, w -> new Object[]{w, new BigDecimal("300000.00"), decimal(0, 2000, 4),
                astring(6, 10), astring(10, 20), astring(10, 20), astring(10, 20), astring(2, 2), zip()});
    }

    public void setDistrictCsvGen(File dir) throws IOException {
        writeMeta(dir, "d_w_id:INT,d_id:INT,d_ytd:NUMBER,d_tax:NUMBER,d_next_o_id:INT,d_name:STRING"
                + ADDRESS.replace(",w_", ",d_"));
        // i covers 10 districts per warehouse, e.g. i 13 gives warehouse 2, district 4;
        // d_next_o_id 3001 follows the 3000 orders per district.
        addTask(dir, dir.getName(), 0, whNum * 10 - 1, i -> new Object[]{i / 10 + 1, i % 10 + 1,
                new BigDecimal("30000.00"), decimal(0, 2000, 4), 3001, astring(6, 10),
                astring(10, 20), astring(10, 20), astring(10, 20), astring(2, 2), zip()});
    }

    public void setCustomersCsvGen(File dir) throws IOException {
        writeMeta(dir, "c_w_id:INT,c_d_id:INT,c_id:INT,c_discount:NUMBER,c_credit:STRING,c_last:STRING,"
                + "c_first:STRING,c_credit_lim:NUMBER,c_balance:NUMBER,c_ytd_payment:NUMBER,c_payment_cnt:INT,"
                + "c_delivery_cnt:INT" + ADDRESS.replace(",w_", ",c_") + ",c_phone:STRING,c_since:DATE,c_middle:STRING,c_data:STRING");
        LocalDateTime now = LocalDateTime.now();
        addWarehouseTasks(dir, 30000, w -> i -> {
            int c = i % 3000 + 1;
            // The first 1000 customers of each district take last names 0 to 999 in order; the
            // rest use ((0..255 OR 0..999) + cLast) mod 1000.
            int last = c <= 1000 ? c - 1 : ((rand(0, 255) | rand(0, 999)) + cLast) % 1000;
            return new Object[]{w, i / 3000 + 1, c, decimal(0, 5000, 4), rand(1, 10) == 1 ? "BC" : "GC",
                    lastName(last), astring(8, 16), new BigDecimal("50000.00"), new BigDecimal("-10.00"),
                    new BigDecimal("10.00"), 1, 0, astring(10, 20), astring(10, 20), astring(10, 20), astring(2, 2),
                    zip(), String.format("%08d%08d", rand(0, 99999999), rand(0, 99999999)), now, "OE", astring(300, 500)};
        });
    }

    public void setHistoryCsvGen(File dir) throws IOException {
        writeMeta(dir, "hist_id:INT,h_c_id:INT,h_c_d_id:INT,h_c_w_id:INT,h_d_id:INT,h_w_id:INT,"
                + "h_date:DATE,h_amount:NUMBER,h_data:STRING");
        LocalDateTime now = LocalDateTime.now();
        // hist_id continues across warehouses, e.g. warehouse 2 with i 0 gives 30001; customer and
        // district come from i as in the customer table.
        addWarehouseTasks(dir, 30000, w -> i -> new Object[]{(w - 1) * 30000 + i + 1, i % 3000 + 1, i / 3000 + 1, w,
                i / 3000 + 1, w, now, new BigDecimal("10.00"), astring(12, 24)});
    }

    public void setOrderCsvGen(File dir) throws IOException {
        writeMeta(dir, "o_w_id:INT,o_d_id:INT,o_id:INT,o_c_id:INT,o_carrier_id:INT,o_ol_cnt:INT,"
                + "o_all_local:INT,o_entry_d:DATE");
        LocalDateTime now = LocalDateTime.now();
        addWarehouseTasks(dir, 30000, w -> {
            List<Integer> cids = IntStream.rangeClosed(1, 3000).boxed().collect(Collectors.toList());
            return i -> {
                int o = i % 3000 + 1;
                if (o == 1) {
                    // Reshuffled at the first order of each district, so every district assigns
                    // its 3000 customers to orders as a fresh permutation; this needs i to arrive
                    // in ascending order.
                    Collections.shuffle(cids);
                }
                // Orders below 2101 get a carrier and count as delivered; the rest get null,
                // matching the new orders OrderLineCsvGen writes.
                return new Object[]{w, i / 3000 + 1, o, cids.get(o - 1), o < 2101 ? rand(1, 10) : null,
                        olCnt(w, i / 3000 + 1, o), 1, now};
            };
        });
    }

    public void setItemCsvGen(File dir) throws IOException {
        writeMeta(dir, "i_id:INT,i_name:STRING,i_price:NUMBER,i_data:STRING,i_im_id:INT");
        addTask(dir, dir.getName(), 1, 100000, i -> new Object[]{i, astring(14, 24), decimal(100, 10000, 2), data(),
                rand(1, 10000)});
    }

    public void setStockCsvGen(File dir) throws IOException {
        writeMeta(dir, "s_w_id:INT,s_i_id:INT,s_quantity:INT,s_ytd:INT,s_order_cnt:INT,s_remote_cnt:INT,s_data:STRING"
                + IntStream.rangeClosed(1, 10).mapToObj(i -> String.format(",s_dist_%02d:STRING", i)).collect(Collectors.joining()));
        addWarehouseTasks(dir, 100000, w -> i -> new Object[]{w, i + 1, rand(10, 100), 0, 0, 0, data(),
                astring(24, 24), astring(24, 24), astring(24, 24), astring(24, 24), astring(24, 24),
                astring(24, 24), astring(24, 24), astring(24, 24), astring(24, 24), astring(24, 24)});
    }
}
