/*
 * Generates only the big-field CSV data. doGen validates the inherited database type, prepares the
 * output folder and creates the big_field directory. It then copies this tool's SQL scripts and
 * has GenBigFieldServ work with the shared csvlist before starting startCsvGen on a new thread.
 * setStop interrupts that thread and each generator, so it must follow doGen.
 */
package com.hh.frame.gendata.bigfield;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.dbmg.base.DirNameUtil;
import com.hh.frame.gendata.comm.CommUtil;
import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.ThreadMgr;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class GenBigFieldTool extends ThreadMgr {
    private int maxLinePerFile=100000;
    private File dirFile;
    private int lineNum;

    public GenBigFieldTool(File dirFile, int lineNum) {
        this.dirFile = dirFile;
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

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }
    public void doGen(){
        // Any type outside these seven throws before the folder is touched; a null dbtype fails
        // with a NullPointerException from name().
        if(dbtype!= DBTypeEnum.hhdb&&dbtype!= DBTypeEnum.pgsql
                &&dbtype!= DBTypeEnum.oracle&&dbtype!=DBTypeEnum.mysql
                &&dbtype!=DBTypeEnum.db2&&dbtype!=DBTypeEnum.dm
        &&dbtype!=DBTypeEnum.sqlserver){
            throw new RuntimeException("暂不支持"+dbtype.name()+"数据库的大字段数据生成。");
        }
        // An existing folder is emptied only when isCleanDir is set; a failed clean is printed and
        // generation continues.
        if(!dirFile.exists()) {
            dirFile.mkdir();
        }else if(isCleanDir){
            try {
                FileUtils.cleanDirectory(dirFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        GenBigFieldServ gbfs=new GenBigFieldServ(this,lineNum,maxLinePerFile,dirFile,csvlist);
        gbfs.setDbtype(dbtype);
        String dirName= DirNameUtil.toDirName("big_field");
        // Oracle, DB2 and DM use the upper-case name BIG_FIELD before toDirName.
        if(dbtype==DBTypeEnum.oracle||dbtype==DBTypeEnum.db2||dbtype==DBTypeEnum.dm){
            dirName= DirNameUtil.toDirName("big_field".toUpperCase());
        }
        File bigDataFile=new File(dirFile.getPath()+"/"+dirName);
        // Any setup exception is only printed; the thread below starts regardless, with whatever
        // csvlist holds at that point.
        try{
            if(!bigDataFile.exists()){
                bigDataFile.mkdir();
            }
            CommUtil.copySql(dirFile,dbtype, GenBigFieldTool.class);
            gbfs.genCsvList(bigDataFile);
        }catch (Exception e){
            e.printStackTrace();
        }
        thread=new Thread(this::startCsvGen);
        thread.start();
    }
    public void setStop(){
        thread.interrupt();
        for (CsvGen csvGen : csvlist) {
            csvGen.interrupt();
        }
    }
}
