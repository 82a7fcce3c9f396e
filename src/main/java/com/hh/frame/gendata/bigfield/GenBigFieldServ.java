/*
 * Fills the big_field table directory: writes a meta.txt with an INT, a CLOB and a BLOB column,
 * then queues one CsvGen task per maxLinePerFile rows through the inherited addTasks, each row
 * built by the lambda below.
 */
package com.hh.frame.gendata.bigfield;

import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.GenDataServ;
import com.hh.frame.gendata.comm.ThreadMgr;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 生成大字段表big_field：id、数千字符的文本(CLOB)、数KB的字节(BLOB)
 */
public class GenBigFieldServ extends GenDataServ {
    private final int lineNum;
    private final File dirFile;

    public GenBigFieldServ(ThreadMgr mgr, int lineNum, int maxLinePerFile, File dirFile, List<CsvGen> csvlist) {
        super(mgr, maxLinePerFile, csvlist);
        this.lineNum = lineNum;
        this.dirFile = dirFile;
    }

    public void genCsvList(File dir) throws IOException {
        writeMeta(dir, "id:INT,text_data:CLOB,blob_data:BLOB");
        addTasks(dir, lineNum, id -> {
            // Each row gets 1024 to 8192 random bytes and 2000 to 8000 alphanumeric characters;
            // CsvField hex-encodes the bytes, doubling their size in the file.
            byte[] blob = new byte[rand(1024, 8192)];
            ThreadLocalRandom.current().nextBytes(blob);
            return new Object[]{id, astring(2000, 8000), blob};
        });
    }
}
