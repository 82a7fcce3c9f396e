/*
 * A single task walks every warehouse, district and order in turn. For each order it writes
 * olCnt(w, d, o) order lines to one directory. For each undelivered order (o from 2101 to 3000) it
 * also writes one new-order row to another directory. CsvGen keeps separate file rotation for each
 * directory.
 */
package com.hh.frame.gendata.tpcc;

import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.ThreadMgr;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import static com.hh.frame.gendata.comm.GenDataServ.astring;
import static com.hh.frame.gendata.comm.GenDataServ.rand;
import static com.hh.frame.gendata.tpcc.GenTpccDataServ.decimal;
import static com.hh.frame.gendata.tpcc.GenTpccDataServ.olCnt;

/**
 * 生成bmsql_order_line和bmsql_new_order的数据，未配送订单(o_id>=2101)进入bmsql_new_order
 */
public class OrderLineCsvGen extends CsvGen {
    private final String orderLinePath;
    private final String newOrderPath;
    private final int whNum;

    public OrderLineCsvGen(String orderLinePath, String newOrderPath, int maxLinePerFile, ThreadMgr mgr, int whNum) {
        super(new File(orderLinePath).getName(), maxLinePerFile, mgr);
        this.orderLinePath = orderLinePath;
        this.newOrderPath = newOrderPath;
        this.whNum = whNum;
    }

    @Override
    protected void genLines() throws IOException {
        LocalDateTime now = LocalDateTime.now();
        for (int w = 1; w <= whNum; w++) {
            for (int d = 1; d <= 10; d++) {
                for (int o = 1; o <= 3000; o++) {
                    // Same 2101 cut-off as oorder's carrier, giving 900 new orders per district.
                    boolean delivered = o < 2101;
                    int olCnt = olCnt(w, d, o);
                    for (int n = 1; n <= olCnt; n++) {
                        // Delivered lines get the generation time and amount 0.00; undelivered
                        // ones get a null date and 0.01 to 9999.99. Supply warehouse is the home
                        // warehouse and quantity is 5.
                        writeLine(orderLinePath, w, d, o, n, rand(1, 100000), delivered ? now : null,
                                delivered ? new BigDecimal("0.00") : decimal(1, 999999, 2), w, 5, astring(24, 24));
                    }
                    if (!delivered) {
                        writeLine(newOrderPath, w, d, o);
                    }
                }
            }
        }
    }
}
