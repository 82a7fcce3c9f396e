/*
 * Generates CSV test data for a fixed set of table directories under one folder, and reports
 * progress across all of the generators. doGen checks the inherited database type and prepares the
 * output folder. It then creates one directory per table, copies SQL scripts and builds an
 * order-line generator plus three services, all sharing the inherited csvlist. A new thread then
 * runs startCsvGen. setStop, getStatus and getEndDate all read that same csvlist, so their results
 * only reflect generation after doGen has run.
 */
package com.hh.frame.gendata;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JobStatus;
import com.hh.frame.dbmg.base.DirNameUtil;
import com.hh.frame.gendata.bigfield.GenBigFieldServ;
import com.hh.frame.gendata.bigfield.GenBigFieldTool;
import com.hh.frame.gendata.comm.CommUtil;
import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.ThreadMgr;
import com.hh.frame.gendata.person2.GenPersonDataServ;
import com.hh.frame.gendata.person2.GenPersonTool;
import com.hh.frame.gendata.tpcc.GenTpccDataServ;
import com.hh.frame.gendata.tpcc.GenTpccTool;
import com.hh.frame.gendata.tpcc.OrderLineCsvGen;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

public class GenTestDataTool extends ThreadMgr {
    /**
     * whNum is passed to OrderLineCsvGen and GenTpccDataServ, while lineNum goes to
     * GenPersonDataServ and GenBigFieldServ instead.
     */
    private int whNum;
    private int lineNum;
    /**
     * Passed as maxLinePerFile to every generator and service; it is read only inside doGen, so
     * changing it afterwards has no effect on a running job.
     */
    private int maxLinePerFile=100000;
    private File dirFile;

    public GenTestDataTool(int whNum, int lineNum, File dirFile) {
        this.whNum = whNum;
        this.lineNum = lineNum;
        this.dirFile = dirFile;
    }

    public int getWhNum() {
        return whNum;
    }

    public void setWhNum(int whNum) {
        this.whNum = whNum;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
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

    public void doGen(){
        // Only these seven database types are accepted, and any other type throws before any file
        // is touched; a null dbtype passes every comparison and fails with a NullPointerException
        // from name().
        if(dbtype!= DBTypeEnum.oracle&&dbtype!=DBTypeEnum.hhdb
                &&dbtype!= DBTypeEnum.pgsql&&dbtype!= DBTypeEnum.mysql
                &&dbtype!= DBTypeEnum.sqlserver&&dbtype!=DBTypeEnum.db2
                &&dbtype!=DBTypeEnum.dm){
            throw new RuntimeException("暂不支持"+dbtype.name()+"数据库的敏感数据生成。");
        }
        // mkdir creates only the last path level, so the parent must already exist; an existing
        // folder is emptied only when isCleanDir is set, and a failed clean is printed and then
        // ignored.
        if(!dirFile.exists()) {
            dirFile.mkdir();
        }else if(isCleanDir){
            try {
                FileUtils.cleanDirectory(dirFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String bmsqlOrderLine= DirNameUtil.toDirName("bmsql_order_line");
        String bmsqlNewOrder= DirNameUtil.toDirName("bmsql_new_order");
        String bmsqlWarehouse= DirNameUtil.toDirName("bmsql_warehouse");
        String bmsqlDistrict= DirNameUtil.toDirName("bmsql_district");
        String bmsqlCustomer= DirNameUtil.toDirName("bmsql_customer");
        String bmsqlHistory= DirNameUtil.toDirName("bmsql_history");
        String bmsqlOorder= DirNameUtil.toDirName("bmsql_oorder");
        String bmsqlItem= DirNameUtil.toDirName("bmsql_item");
        String bmsqlStock= DirNameUtil.toDirName("bmsql_stock");
        String bmsqlConfig= DirNameUtil.toDirName("bmsql_config");

        String person= DirNameUtil.toDirName("person");
        String record= DirNameUtil.toDirName("cv_record");

        String bigField= DirNameUtil.toDirName("big_field");
        // Oracle, DB2 and DM get upper-case names before toDirName, e.g. bmsql_item becomes
        // BMSQL_ITEM, and the path built from that name is the directory the data goes to.
        if(dbtype==DBTypeEnum.oracle||dbtype==DBTypeEnum.db2||dbtype==DBTypeEnum.dm){
            bmsqlOrderLine= DirNameUtil.toDirName("bmsql_order_line".toUpperCase());
            bmsqlNewOrder= DirNameUtil.toDirName("bmsql_new_order".toUpperCase());
            bmsqlWarehouse= DirNameUtil.toDirName("bmsql_warehouse".toUpperCase());
            bmsqlDistrict= DirNameUtil.toDirName("bmsql_district".toUpperCase());
            bmsqlCustomer= DirNameUtil.toDirName("bmsql_customer".toUpperCase());
            bmsqlHistory= DirNameUtil.toDirName("bmsql_history".toUpperCase());
            bmsqlOorder= DirNameUtil.toDirName("bmsql_oorder".toUpperCase());
            bmsqlItem= DirNameUtil.toDirName("bmsql_item".toUpperCase());
            bmsqlStock= DirNameUtil.toDirName("bmsql_stock".toUpperCase());
            bmsqlConfig= DirNameUtil.toDirName("bmsql_config".toUpperCase());

            person= DirNameUtil.toDirName("person".toUpperCase());
            record= DirNameUtil.toDirName("cv_record".toUpperCase());

            bigField= DirNameUtil.toDirName("big_field".toUpperCase());
        }

        File orderlineFile=new File(dirFile.getPath()+"/"+bmsqlOrderLine);
        File ordernewFile=new File(dirFile.getPath()+"/"+bmsqlNewOrder);
        File warehouseFile=new File(dirFile.getPath()+"/"+bmsqlWarehouse);
        File districtFile=new File(dirFile.getPath()+"/"+bmsqlDistrict);
        File customerFile=new File(dirFile.getPath()+"/"+bmsqlCustomer);
        File historyFile=new File(dirFile.getPath()+"/"+bmsqlHistory);
        File oorderFile=new File(dirFile.getPath()+"/"+bmsqlOorder);
        File itemFile=new File(dirFile.getPath()+"/"+bmsqlItem);
        File stockFile=new File(dirFile.getPath()+"/"+bmsqlStock);
        File configFile=new File(dirFile.getPath()+"/"+bmsqlConfig);
        File personFile=new File(dirFile.getPath()+"/"+person);
        File recordFile=new File(dirFile.getPath()+"/"+record);
        File bigFieldFile=new File(dirFile.getPath()+"/"+bigField);
        // configFile is left out of this array, so it is not created as a directory here and is
        // handed to setConfigData below as it is.
        File[] files={orderlineFile,ordernewFile,warehouseFile,districtFile,customerFile,historyFile,oorderFile,itemFile,stockFile,
                personFile,recordFile,bigFieldFile};
        for(File f:files){
            if(!f.exists()){
                f.mkdir();
            }
        }

        // The order-line generator is added to csvlist first, ahead of the services, which are
        // each handed that same csvlist.
        OrderLineCsvGen olcg= new OrderLineCsvGen(orderlineFile.getPath(),ordernewFile.getPath(),maxLinePerFile,this,whNum);
        csvlist.add(olcg);

        GenTpccDataServ gtds=new GenTpccDataServ(this,whNum,maxLinePerFile,csvlist);
        gtds.setDbtype(dbtype);
        GenPersonDataServ gpds=new GenPersonDataServ(this,lineNum,maxLinePerFile,csvlist);
        gpds.setDbtype(dbtype);
        GenBigFieldServ gbfs=new GenBigFieldServ(this,lineNum,maxLinePerFile,dirFile,csvlist);
        gbfs.setDbtype(dbtype);
        // All setup steps share one try block: the first exception skips every later step and is
        // only printed, and the thread below still starts with whatever csvlist holds by then.
        try{
            CommUtil.copySql(dirFile,dbtype, GenTpccTool.class);
            CommUtil.copySql(dirFile,dbtype, GenPersonTool.class);
            CommUtil.copySql(dirFile,dbtype, GenBigFieldTool.class);
            gtds.setConfigData(configFile);
            gtds.genOrderLineMetaFile(orderlineFile);
            gtds.genOrderNewMetaFile(ordernewFile);
            gtds.setCustomersCsvGen(customerFile);
            gtds.setDistrictCsvGen(districtFile);
            gtds.setHistoryCsvGen(historyFile);
            gtds.setItemCsvGen(itemFile);
            gtds.setOrderCsvGen(oorderFile);
            gtds.setStockCsvGen(stockFile);
            gtds.setWarehouseCsvGen(warehouseFile);

            gpds.setPersonCsvGen(personFile);
            gpds.setRecordCsvGen(recordFile);

            gbfs.genCsvList(bigFieldFile);
        }catch (Exception e){
            e.printStackTrace();
        }
        // startCsvGen runs on its own thread, so doGen returns at once and callers poll getStatus
        // for progress.
        thread=new Thread(this::startCsvGen);
        thread.start();
    }


    /**
     * Interrupts the launcher thread first and then each generator; thread is assigned only in
     * doGen, so this must be called after doGen.
     */
    public void setStop(){
        thread.interrupt();
        for (CsvGen csvGen : csvlist) {
            csvGen.interrupt();
        }
    }

    public JobStatus getStatus(){
        // An empty csvlist means doGen has not registered any generator yet.
        if(csvlist.size()==0){
            return JobStatus.PREPARE;
        }
        boolean doneFlag=true;
        // Any generator that has not ended makes the whole job RUNNING at once; otherwise the loop
        // only records whether every ended generator is DONE.
        for(CsvGen job:csvlist){
            if(!job.end()){
                return JobStatus.RUNNING;
            }else {
                if(job.getStatus()!=JobStatus.DONE){
                    doneFlag=false;
                }
            }
        }
        if(doneFlag){
            return JobStatus.DONE;
        }
        // Once all have ended but not all are DONE, a single DONE generator is enough: three ended
        // generators with statuses DONE, other, other give DONE, while none DONE falls through to
        // PREPARE.
        for(CsvGen j:csvlist){
            if(j.getStatus()==JobStatus.DONE){
                return JobStatus.DONE;
            }
        }
        return JobStatus.PREPARE;
    }

    public Date getEndDate(){
        // An end date is only reported when getStatus gives DONE.
        if(getStatus()!= JobStatus.DONE){
            return null;
        }
        // Null end dates are dropped and the rest sorted ascending, so the last element is the
        // latest; end times t1 < t2 return t2, and no dates at all return null.
        List<Date> endDateList=csvlist.stream()
                .map(CsvGen::getEndDate)
                .filter(Objects::nonNull)
                .sorted()
                .collect(Collectors.toList());
        return endDateList.size()>0?endDateList.get(endDateList.size()-1):null;
    }
}
