/*
 * Holds the task list the generators fill and starts the tasks, with at most threadNum alive at a
 * time. Progress is reported from the tasks' statuses and from a line counter that every CsvGen
 * increments.
 */
package com.hh.frame.gendata.comm;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JobStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * 管理CSV生成任务，同时运行的任务数不超过threadNum
 */
public class ThreadMgr {
    protected DBTypeEnum dbtype;
    protected boolean isCleanDir;
    protected List<CsvGen> csvlist = new ArrayList<>();
    protected Thread thread;
    protected int threadNum = Runtime.getRuntime().availableProcessors();
    /**
     * Incremented by every running task through addLine, hence atomic.
     */
    private final AtomicLong lineCount = new AtomicLong();

    public void setDbtype(DBTypeEnum dbtype) {
        this.dbtype = dbtype;
    }

    public void setIsCleanDir(boolean isCleanDir) {
        this.isCleanDir = isCleanDir;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    void addLine() {
        lineCount.incrementAndGet();
    }

    public void startCsvGen() {
        try {
            for (CsvGen csvGen : csvlist) {
                // Polls every 10 ms; a task not yet started or already finished is not alive, so a
                // slot frees as soon as one ends.
                while (csvlist.stream().filter(Thread::isAlive).count() >= threadNum) {
                    Thread.sleep(10);
                }
                // Interrupting the starting thread stops launching further tasks, either here or
                // through the sleep's InterruptedException; tasks already started keep running.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                csvGen.start();
            }
        } catch (InterruptedException e) {
            System.out.println("已停止启动生成任务");
        }
    }

    public boolean end() {
        // True once each task is DONE or ERROR, and also true for an empty list.
        return csvlist.stream().allMatch(CsvGen::end);
    }

    public String getInfo() {
        return "已完成任务: " + csvlist.stream().filter(g -> g.getStatus() == JobStatus.DONE).count() + "/" + csvlist.size() + ", 已生成行数: " + lineCount;
    }

    public String getInfo_StartingCsv() {
        return "正在生成: " + csvlist.stream().filter(Thread::isAlive).map(Thread::getName).collect(Collectors.joining(","));
    }
}
