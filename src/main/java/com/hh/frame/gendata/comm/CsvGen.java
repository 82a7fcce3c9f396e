/*
 * Base thread for CSV generation: a subclass's genLines calls writeLine per row, which reads the
 * directory's meta.txt for column types on first use, starts a new numbered file every
 * maxLinePerFile lines and counts each line in the shared ThreadMgr. run moves status from PREPARE
 * through RUNNING to DONE or ERROR and closes all writers. status and endDate are volatile because
 * the manager polls them from other threads.
 */
package com.hh.frame.gendata.comm;

import com.hh.frame.common.base.JobStatus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * CSV生成任务：按表目录下meta.txt的字段类型写行，每maxLinePerFile行换一个文件
 */
public abstract class CsvGen extends Thread {
    private final int maxLinePerFile;
    private final ThreadMgr mgr;
    /**
     * Writer state per directory, touched only by the running thread; one task may write several
     * directories, each with its own line count and file sequence.
     */
    private final Map<String, Out> outs = new HashMap<>();
    private volatile JobStatus status = JobStatus.PREPARE;
    private volatile Date endDate;

    private static class Out {
        FieldType[] types;
        Writer writer;
        long lines;
    }

    protected CsvGen(String name, int maxLinePerFile, ThreadMgr mgr) {
        super(name);
        this.maxLinePerFile = maxLinePerFile;
        this.mgr = mgr;
    }

    protected abstract void genLines() throws IOException;

    protected void writeLine(String dir, Object... values) throws IOException {
        if (isInterrupted()) {
            throw new InterruptedIOException();
        }
        Out out = outs.get(dir);
        if (out == null) {
            out = new Out();
            String meta = FileUtils.readFileToString(new File(dir, "meta.txt"), StandardCharsets.UTF_8).trim();
            // Types are the part after each colon, matched to values by position, so a row must
            // not have more values than meta.txt has columns.
            out.types = Arrays.stream(meta.split(",")).map(c -> FieldType.valueOf(c.split(":")[1])).toArray(FieldType[]::new);
        }
        if (out.lines % maxLinePerFile == 0) {
            if (out.writer != null) {
                out.writer.close();
            }
            File csv = new File(dir, getName() + "_" + out.lines / maxLinePerFile + ".csv");
            out.writer = new BufferedWriter(new OutputStreamWriter(FileUtils.openOutputStream(csv), StandardCharsets.UTF_8));
            outs.put(dir, out);
        }
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                out.writer.write(',');
            }
            out.writer.write(new CsvField(out.types[i], values[i]).toValue());
        }
        out.writer.write('\n');
        out.lines++;
        mgr.addLine();
    }

    @Override
    public void run() {
        if (status != JobStatus.PREPARE) {
            return;
        }
        status = JobStatus.RUNNING;
        // Only a normal return from genLines yields DONE, so an abort or any exception ends as
        // ERROR.
        JobStatus result = JobStatus.ERROR;
        try {
            genLines();
            result = JobStatus.DONE;
        } catch (InterruptedIOException e) {
            System.out.println(getName() + "已中止");
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Out out : outs.values()) {
            try {
                out.writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                result = JobStatus.ERROR;
            }
        }
        endDate = new Date();
        status = result;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // A task interrupted before it runs is marked ERROR at once, so end() turns true and a
        // later run returns without generating.
        if (status == JobStatus.PREPARE) {
            endDate = new Date();
            status = JobStatus.ERROR;
        }
    }

    public boolean end() {
        return status == JobStatus.DONE || status == JobStatus.ERROR;
    }

    public JobStatus getStatus() {
        return status;
    }

    public Date getEndDate() {
        return endDate;
    }
}
