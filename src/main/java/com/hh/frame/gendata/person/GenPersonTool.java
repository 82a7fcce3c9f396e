/*
 * Writes sensitive person test data as CSV files for one target database type. doGen checks the
 * type, prepares the output directory and a person subdirectory, and hands lineNum, maxLinePerFile
 * and the inherited csvlist to GenPersonDataServ. It then starts a background thread on the
 * inherited startCsvGen. setStop interrupts that thread and every CsvGen in csvlist, so it relies
 * on doGen having run first. getTabSql separately reads a per-database table script from the
 * classpath.
 */
package com.hh.frame.gendata.person;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.dbmg.base.DirNameUtil;
import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.ThreadMgr;
import com.hh.frame.gendata.person2.GenPersonDataServ;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 生成敏感人员数据的CSV文件
 *
 */
public class GenPersonTool extends ThreadMgr {
    /**
     * Row cap per CSV file; doGen reads it once when building the service, so change it before
     * calling doGen.
     */
    private int maxLinePerFile = 100000;
    private File dirFile;
    /**
     * Total number of person rows to generate.
     */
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
        // dbtype, inherited from ThreadMgr, must be set before doGen; any type outside this list
        // throws before the disk is touched.
        if (dbtype != DBTypeEnum.oracle
                && dbtype != DBTypeEnum.hhdb
                && dbtype != DBTypeEnum.mysql
                && dbtype != DBTypeEnum.mongodb
                && dbtype != DBTypeEnum.sqlserver
                && dbtype != DBTypeEnum.hive
                && dbtype != DBTypeEnum.db2
                && dbtype != DBTypeEnum.dm
                && dbtype != DBTypeEnum.oscar
                && dbtype != DBTypeEnum.kingbase
                && dbtype != DBTypeEnum.informix
        ) {
            throw new RuntimeException("暂不支持" + dbtype.name() + "数据库的敏感数据生成。");
        }
        // mkdir creates only the last path element, so the parent of dirFile must already exist.
        // An existing directory is emptied only when isCleanDir is set, and a failed clean is
        // printed while generation continues.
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
        // The service receives the same csvlist object that setStop later iterates, so both work
        // on one list.
        GenPersonDataServ gpds = new GenPersonDataServ(this, lineNum, this.maxLinePerFile, this.csvlist);
        gpds.setDbtype(this.dbtype);
        String personDirName = DirNameUtil.toDirName("person");
        // These types get an upper-cased directory name, e.g. "PERSON" instead of "person", before
        // DirNameUtil formats it.
        if (dbtype == DBTypeEnum.oracle
                || dbtype== DBTypeEnum.db2
                || dbtype == DBTypeEnum.dm
                || dbtype==DBTypeEnum.oscar
                || dbtype==DBTypeEnum.kingbase){
            personDirName = DirNameUtil.toDirName("person".toUpperCase());
        }
        File personFile = new File(this.dirFile.getPath() + "/" + personDirName);

        // A failure creating the directory or setting up the person generator is only printed; the
        // thread below still starts.
        try {
            if (!personFile.exists()) {
                personFile.mkdir();
            }
            gpds.setPersonCsvGen(personFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Generation runs asynchronously: doGen returns right after this, and the stored thread is
        // what setStop interrupts.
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

    /**
     * Loads /com/hh/frame/gendata/person/<enum name>/tab.sql from the classpath as UTF-8 text,
     * e.g. mysql maps to .../person/mysql/tab.sql. On an IOException it prints the trace and
     * returns an empty string; the stream is closed in finally, and an error from close propagates
     * through the throws clause.
     */
    public static String getTabSql(DBTypeEnum  dbTypeEnum) throws  Exception{
        InputStream inputStream = null;
        try{
            String path="/com/hh/frame/gendata/person/"+dbTypeEnum.name()+"/tab.sql";
            StringWriter writer = new StringWriter();
            inputStream = GenPersonTool.class.getResourceAsStream(path);
            assert inputStream != null;
            IOUtils.copy(inputStream,writer,"UTF-8");
            return writer.toString();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(inputStream!=null){
                inputStream.close();
            }
        }
        return "";
    }

    /**
     * Prints the MySQL table script to standard output.
     */
    public static void main(String[] args) throws Exception{
        String tabSql = GenPersonTool.getTabSql(DBTypeEnum.mysql);
        System.out.println(tabSql);
    }
}
