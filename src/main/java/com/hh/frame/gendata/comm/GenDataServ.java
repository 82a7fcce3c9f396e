/*
 * Shared base for the table generators. Subclasses write a table directory's meta.txt, then queue
 * CsvGen tasks into the list they were given. Each task's rows come from an IntFunction called
 * with every row number. rand and astring are the random helpers all generators use.
 */
package com.hh.frame.gendata.comm;

import com.hh.frame.common.base.DBTypeEnum;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.IntFunction;

import org.apache.commons.io.FileUtils;

/**
 * 各数据生成服务的公共部分：写表目录的meta.txt，按行号区间加入生成任务
 */
public class GenDataServ {
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    protected final ThreadMgr mgr;
    protected final int maxLinePerFile;
    protected final List<CsvGen> csvlist;
    protected DBTypeEnum dbtype;

    protected GenDataServ(ThreadMgr mgr, int maxLinePerFile, List<CsvGen> csvlist) {
        this.mgr = mgr;
        this.maxLinePerFile = maxLinePerFile;
        this.csvlist = csvlist;
    }

    public void setDbtype(DBTypeEnum dbtype) {
        this.dbtype = dbtype;
    }

    public static int rand(int min, int max) {
        // Both bounds are inclusive, hence max + 1; rand(5, 5) always gives 5.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    // min到max个字母数字组成的字符串
    public static String astring(int min, int max) {
        char[] cs = new char[rand(min, max)];
        for (int i = 0; i < cs.length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits.
            cs[i] = ALNUM.charAt(rand(0, ALNUM.length() - 1));
        }
        return new String(cs);
    }

    protected static void writeMeta(File dir, String meta) throws IOException {
        FileUtils.writeStringToFile(new File(dir, "meta.txt"), meta, StandardCharsets.UTF_8);
    }

    // 加入任务name：生成第from到to行，row给出每行的字段值
    protected void addTask(File dir, String name, int from, int to, IntFunction<Object[]> row) {
        String path = dir.getPath();
        csvlist.add(new CsvGen(name, maxLinePerFile, mgr) {
            @Override
            protected void genLines() throws IOException {
                // Rows are produced in ascending order on the task's own thread, which the TPC-C
                // order generator relies on for its per-district shuffle.
                for (int i = from; i <= to; i++) {
                    writeLine(path, row.apply(i));
                }
            }
        });
    }

    // 第1到lineNum行，每maxLinePerFile行一个任务
    protected void addTasks(File dir, int lineNum, IntFunction<Object[]> row) {
        // Splits rows into chunks of maxLinePerFile. With lineNum 2500 and 1000 per chunk, this
        // gives tasks dir_1 (1-1000), dir_1001 (1001-2000) and dir_2001 (2001-2500), so each task
        // fills at most one file. A lineNum of 0 adds no task.
        for (int start = 1; start <= lineNum; start += maxLinePerFile) {
            addTask(dir, dir.getName() + "_" + start, start, Math.min(lineNum, start + maxLinePerFile - 1), row);
        }
    }
}
