/*
 * Writes a full TPC-C style data set of bmsql_* tables as CSV files, sized by the warehouse count.
 * doGen rejects unsupported database types and prepares the output directory with one subdirectory
 * per table. It adds an OrderLineCsvGen to the shared csvlist and hands that list to
 * GenTpccDataServ to set up the other tables. It also copies SQL scripts via CommUtil.copySql,
 * then starts a background thread on the inherited startCsvGen. setStop interrupts that thread and
 * every CsvGen in csvlist, so it depends on doGen having run.
 */
package com.hh.frame.gendata.tpcc;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.dbmg.base.DirNameUtil;
import com.hh.frame.gendata.comm.CommUtil;
import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.ThreadMgr;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 按仓库数生成TPCC全量数据的CSV文件
 *
 */
public class GenTpccTool extends ThreadMgr {
    /**
     * Warehouse count that scales the data set; it is passed to both OrderLineCsvGen and
     * GenTpccDataServ.
     */
    private int whNum;
    /**
     * Row cap per CSV file, read once in doGen.
     */
    private int maxLinePerFile = 100000;
    private File dirFile;

    public GenTpccTool(File dirFile, int whNum) {
        this.whNum = whNum;
        this.dirFile = dirFile;

    }

    public int getWhNum() {
        return whNum;
    }

    public void setWhNum(int whNum) {
        this.whNum = whNum;
    }

    public int getMaxLinePerFile() {
        return maxLinePerFile;
    }

    public void setMaxLinePerFile(int maxLinePerFile) {
        this.maxLinePerFile = maxLinePerFile;
    }

    public File getDirFile() {
        return dirFile;
    }

    public void setDirFile(File dirFile) {
        this.dirFile = dirFile;
    }

    public void doGen() {
        // dbtype must be set before doGen; other types throw before anything is written.
        if (dbtype != DBTypeEnum.oracle
                && dbtype != DBTypeEnum.hhdb
                && dbtype != DBTypeEnum.pgsql
                && dbtype != DBTypeEnum.mysql
                && dbtype != DBTypeEnum.sqlserver
                && dbtype != DBTypeEnum.db2
                && dbtype != DBTypeEnum.dm) {
            throw new RuntimeException("暂不支持" + dbtype.name() + "数据库的全量数据生成。");
        }
        // mkdir makes only the final directory, so the parent of dirFile must exist. Existing
        // contents are removed only when isCleanDir is set, and a failed clean is printed and
        // ignored.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        } else {

            if (this.isCleanDir) {
                try {
                    FileUtils.cleanDirectory(dirFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each table directory name goes through DirNameUtil. For the three types below, the table
        // name is upper-cased first, e.g. "bmsql_item" becomes "BMSQL_ITEM".
        String bmsqlOrderLine = DirNameUtil.toDirName("bmsql_order_line");
        String bmsqlNewOrder = DirNameUtil.toDirName("bmsql_new_order");
        String bmsqlWarehouse = DirNameUtil.toDirName("bmsql_warehouse");
        String bmsqlDistrict = DirNameUtil.toDirName("bmsql_district");
        String bmsqlCustomer = DirNameUtil.toDirName("bmsql_customer");
        String bmsqlHistory = DirNameUtil.toDirName("bmsql_history");
        String bmsqlOorder = DirNameUtil.toDirName("bmsql_oorder");
        String bmsqlItem = DirNameUtil.toDirName("bmsql_item");
        String bmsqlStock = DirNameUtil.toDirName("bmsql_stock");
        String bmsqlConfig = DirNameUtil.toDirName("bmsql_config");
        if (dbtype == DBTypeEnum.oracle
                || dbtype== DBTypeEnum.db2
                || dbtype == DBTypeEnum.dm){
            bmsqlOrderLine = DirNameUtil.toDirName("bmsql_order_line".toUpperCase());
            bmsqlNewOrder = DirNameUtil.toDirName("bmsql_new_order".toUpperCase());
            bmsqlWarehouse = DirNameUtil.toDirName("bmsql_warehouse".toUpperCase());
            bmsqlDistrict = DirNameUtil.toDirName("bmsql_district".toUpperCase());
            bmsqlCustomer = DirNameUtil.toDirName("bmsql_customer".toUpperCase());
            bmsqlHistory = DirNameUtil.toDirName("bmsql_history".toUpperCase());
            bmsqlOorder = DirNameUtil.toDirName("bmsql_oorder".toUpperCase());
            bmsqlItem = DirNameUtil.toDirName("bmsql_item".toUpperCase());
            bmsqlStock = DirNameUtil.toDirName("bmsql_stock".toUpperCase());
            bmsqlConfig = DirNameUtil.toDirName("bmsql_config".toUpperCase());
        }
        File orderlineFile = new File(this.dirFile.getPath() + "/" + bmsqlOrderLine);
        File ordernewFile = new File(this.dirFile.getPath() + "/" + bmsqlNewOrder);
        File warehouseFile = new File(this.dirFile.getPath() + "/" + bmsqlWarehouse);
        File districtFile = new File(this.dirFile.getPath() + "/" + bmsqlDistrict);
        File customerFile = new File(this.dirFile.getPath() + "/" + bmsqlCustomer);
        File historyFile = new File(this.dirFile.getPath() + "/" + bmsqlHistory);
        File oorderFile = new File(this.dirFile.getPath() + "/" + bmsqlOorder);
        File itemFile = new File(this.dirFile.getPath() + "/" + bmsqlItem);
        File stockFile = new File(this.dirFile.getPath() + "/" + bmsqlStock);
        File configFile = new File(this.dirFile.getPath() + "/" + bmsqlConfig);
        // One OrderLineCsvGen writes both the order-line and new-order files. It is added to
        // csvlist before the service is built, so it is the first entry and setStop reaches it
        // too.
        OrderLineCsvGen olcg = new OrderLineCsvGen(orderlineFile.getPath(), ordernewFile.getPath(), maxLinePerFile, this, whNum);
        this.csvlist.add(olcg);
        GenTpccDataServ serv = new GenTpccDataServ(this, this.whNum, this.maxLinePerFile, this.csvlist);
        serv.setDbtype(this.dbtype);
        try {
            // Nine table directories are created here; the config path is not in this array and
            // goes to setConfigData as built.
            File[] dir_arr = {orderlineFile, ordernewFile, warehouseFile, districtFile, customerFile, historyFile, oorderFile, itemFile, stockFile};
            for (File f : dir_arr) {
                if (!f.exists()) {
                    f.mkdir();
                }
            }
            // Setup order: scripts are copied, config data is set, the order-line and new-order
            // meta files are written, then one generator per remaining table is configured. An
            // exception skips the remaining steps and is only printed, and the generation thread
            // still starts.
            CommUtil.copySql(this.dirFile,this.dbtype,GenTpccTool.class);
            serv.setConfigData(configFile);
            serv.genOrderLineMetaFile(orderlineFile);
            serv.genOrderNewMetaFile(ordernewFile);
            serv.setCustomersCsvGen(customerFile);
            serv.setDistrictCsvGen(districtFile);
            serv.setHistoryCsvGen(historyFile);
            serv.setItemCsvGen(itemFile);
            serv.setOrderCsvGen(oorderFile);
            serv.setStockCsvGen(stockFile);
            serv.setWarehouseCsvGen(warehouseFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // doGen returns immediately; work continues on this thread until it finishes or setStop
        // interrupts it.
        this.thread = new Thread(this::startCsvGen);
        this.thread.start();
    }


    /**
     * thread is assigned only in doGen, so call this after it.
     */
    public void setStop() {
        this.thread.interrupt();
        for (CsvGen csvGen : this.csvlist) {
            csvGen.interrupt();
        }
    }


}
