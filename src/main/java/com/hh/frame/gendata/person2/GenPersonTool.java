/*
 * Writes sensitive person data and matching cv_record data as CSV files. doGen rejects unsupported
 * database types and prepares the output directory with one subdirectory per table. It copies the
 * SQL scripts for the type into that directory through CommUtil.copySql and registers the person
 * and record generators on GenPersonDataServ. Finally it starts a background thread on the
 * inherited startCsvGen. setStop interrupts that thread and every CsvGen in the shared csvlist, so
 * doGen must have run first.
 */
package com.hh.frame.gendata.person2;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.dbmg.base.DirNameUtil;
import com.hh.frame.gendata.comm.CommUtil;
import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.ThreadMgr;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 生成敏感人员数据及记录数据的CSV文件
 *
 */
public class GenPersonTool extends ThreadMgr {
    /**
     * Row cap per CSV file, read once by doGen.
     */
    private int maxLinePerFile = 100000;
    private File dirFile;
    private int lineNum;

    public GenPersonTool(File dirFile, int lineNum) {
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

    public void doGen() {
        // dbtype must be set before doGen; any type outside this list throws before the disk is
        // touched.
        if (dbtype != DBTypeEnum.oracle
                && dbtype != DBTypeEnum.hhdb
                && dbtype != DBTypeEnum.pgsql
                && dbtype != DBTypeEnum.mysql
                && dbtype != DBTypeEnum.sqlserver
                && dbtype != DBTypeEnum.db2
                && dbtype != DBTypeEnum.dm
                ) {
            throw new RuntimeException("暂不支持" + dbtype.name() + "数据库的敏感数据生成。");
        }
        // Only the last path element is created, so the parent must exist. Existing contents are
        // deleted only when isCleanDir is set, and a failed clean is printed and ignored.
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
        GenPersonDataServ gpds = new GenPersonDataServ(this, lineNum, this.maxLinePerFile, this.csvlist);
        gpds.setDbtype(this.dbtype);
        String personDirName = DirNameUtil.toDirName("person");
        String recordDirName = DirNameUtil.toDirName("cv_record");
        // These types use upper-cased table directory names, e.g. "CV_RECORD" instead of
        // "cv_record".
        if (dbtype == DBTypeEnum.oracle
                || dbtype== DBTypeEnum.db2
                || dbtype == DBTypeEnum.dm
                || dbtype==DBTypeEnum.oscar
                || dbtype==DBTypeEnum.kingbase){

            personDirName = DirNameUtil.toDirName("person".toUpperCase());
            recordDirName = DirNameUtil.toDirName("cv_record".toUpperCase());
        }
        File personFile = new File(this.dirFile.getPath() + "/" + personDirName);
        File recordFile = new File(this.dirFile.getPath() + "/" + recordDirName);
        // Both directories exist before copySql and the generator setters take these paths. Any
        // exception in this block is printed, and the thread still starts.
        try {
            File[] dir = {personFile, recordFile};
            for(File f : dir){
                if (!f.exists()) {
                    f.mkdir();
                }
            }
            CommUtil.copySql(this.dirFile,this.dbtype,GenPersonTool.class);
            gpds.setPersonCsvGen(personFile);
            gpds.setRecordCsvGen(recordFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // doGen returns at once; generation continues on this thread until it finishes or setStop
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
