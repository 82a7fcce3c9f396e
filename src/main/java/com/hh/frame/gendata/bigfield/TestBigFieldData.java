/*
 * Runs a manual end-to-end check against the database from FrameTestUtil. It generates big-field
 * CSV files into a local folder, creates the tables from tab.sql and imports every subdirectory.
 * The importer it uses matches the connection's database type, and progress is printed at each
 * stage.
 */
package com.hh.frame.gendata.bigfield;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.common.util.SleepUtil;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.dbmg.imp.data.AbsImpData;
import com.hh.frame.dbmg.imp.data.Db2ImpDataTool;
import com.hh.frame.dbmg.imp.data.DmImpDataTool;
import com.hh.frame.dbmg.imp.data.MysqlImpDataTool;
import com.hh.frame.dbmg.imp.data.OraImpDataTool;
import com.hh.frame.dbmg.imp.data.PgImpDataTool;
import com.hh.frame.dbmg.imp.data.SqlServerImpDataTool;
import com.hh.frame.gendata.comm.CommUtil;
import com.hh.frame.test.FrameTestUtil;

import java.io.File;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TestBigFieldData {
    public static void main(String[] args) throws Exception{
        File dirFile=new File("F:/bigField");
        JdbcBean jdbc= FrameTestUtil.getJdbcBean();
        DBTypeEnum dbType= DriverUtil.getDbType(jdbc);
        Connection conn= ConnUtil.getConn(jdbc);

        System.out.println("******************生产数据开始********************");

        // 10 is the lineNum passed to GenBigFieldServ; all settings must be applied before doGen,
        // which reads maxLinePerFile, dbtype and isCleanDir when it runs.
        GenBigFieldTool gbft=new GenBigFieldTool(dirFile,10);
        gbft.setThreadNum(4);
        gbft.setMaxLinePerFile(1000);
        gbft.setDbtype(dbType);
        gbft.setIsCleanDir(true);
        gbft.doGen();
        // doGen returns as soon as its thread starts, so this loop polls every 3 seconds until the
        // generators report end.
        while (!gbft.end()){
            System.out.println(gbft.getInfo());
            System.out.println(gbft.getInfo_StartingCsv());
            SleepUtil.sleep(3000);
        }
        System.out.println(gbft.getInfo());

        String dirPath=dirFile.getAbsolutePath();
        System.out.println("********************建表***********************");
        // Tables are created from tab.sql in the output folder's root before any import starts.
        File path=new File(dirPath+"/tab.sql");
        CommUtil.genCommon(conn,path,"表");

        System.out.println("********************导入开始***********************");
        AbsImpData o=null;
        // Every subdirectory of the output folder is put into the set of table directories the
        // importer works on.
        File[] tabFiles=dirFile.listFiles(File::isDirectory);
        if(tabFiles!=null&&dbType!=null){
            Set<File> exp=new HashSet<>(Arrays.asList(tabFiles));
            switch (dbType){
                // hhdb shares the PostgreSQL importer with pgsql.
                case hhdb:
                case pgsql:
                    o=new PgImpDataTool(dirFile,exp,jdbc,4);
                    break;
                case oracle:
                    o=new OraImpDataTool(dirFile,exp,jdbc,4);
                    break;
                case mysql:
                    o=new MysqlImpDataTool(dirFile,exp,jdbc,4);
                    break;
                case db2:
                    o=new Db2ImpDataTool(dirFile,exp,jdbc,4);
                    break;
                case dm:
                    o=new DmImpDataTool(dirFile,exp,jdbc,4);
                    break;
                case sqlserver:
                    o=new SqlServerImpDataTool(dirFile,exp,jdbc,4);
                    break;
            }
            // This check only runs when the JVM has assertions enabled.
            assert o!=null;
            new Thread(o::doImp).start();
            // The import runs on its own thread; after a 3-second wait the loop sleeps in short
            // steps until the status reaches RUNNING, and only then does the isRunning loop below
            // begin.
            SleepUtil.sleep(3000);
            while (o.getStatus()!= JobStatus.RUNNING){
                SleepUtil.sleep10();
            }
            // Progress is printed every 5 seconds while the import runs, then once more for the
            // final state.
            while (o.isRunning()){
                System.out.println(o.getInfo().toString());
                SleepUtil.sleep(5000);
            }
            System.out.println(o.getInfo().toString());
        }
    }
}
