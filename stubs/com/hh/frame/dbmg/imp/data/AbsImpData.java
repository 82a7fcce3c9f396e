// Stand-in for the framework's AbsImpData: a JDBC import of table folders (meta.txt, *.csv) into tables of their names.
package com.hh.frame.dbmg.imp.data;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.gendata.comm.FieldObj;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;

public abstract class AbsImpData {
    private final Set<File> tabDirs;
    private final JdbcBean jdbc;
    private final int threadNum;
    private volatile JobStatus status = JobStatus.PREPARE;
    private volatile boolean running;
    private final AtomicLong tabs = new AtomicLong();
    private final AtomicLong files = new AtomicLong();
    private final AtomicLong rows = new AtomicLong();
    private final AtomicLong errors = new AtomicLong();

    protected AbsImpData(File dir, Set<File> tabDirs, JdbcBean jdbc, int threadNum) {
        this.tabDirs = tabDirs;
        this.jdbc = jdbc;
        this.threadNum = threadNum;
    }

    public void doImp() {
        running = true;
        status = JobStatus.RUNNING;
        new ForkJoinPool(threadNum).submit(() -> tabDirs.parallelStream().forEach(this::impTable)).join();
        running = false;
    }

    private void impTable(File tabDir) {
        try (Connection conn = ConnUtil.getConn(jdbc)) {
            String[] meta = FileUtils.readFileToString(new File(tabDir, "meta.txt"), StandardCharsets.UTF_8).trim().split(",");
            String cols = String.join(",", meta).replaceAll(":[A-Z]+", "");
            String marks = cols.replaceAll("[^,]+", "?");
            PreparedStatement ps = conn.prepareStatement("insert into " + tabDir.getName() + " (" + cols + ") values (" + marks + ")");
            for (File csv : FileUtils.listFiles(tabDir, new String[]{"csv"}, false)) {
                for (String line : FileUtils.readLines(csv, StandardCharsets.UTF_8)) {
                    String[] values = line.split(",", -1);
                    for (int i = 0; i < meta.length; i++) {
                        String v = values[i];
                        String type = meta[i].split(":")[1];
                        if (v.equals(FieldObj.nullData)) {
                            ps.setNull(i + 1, Types.NULL);
                        } else if (type.equals("INT") || type.equals("NUMBER")) {
                            ps.setBigDecimal(i + 1, new BigDecimal(v));
                        } else if (type.equals("DATE")) {
                            ps.setTimestamp(i + 1, Timestamp.valueOf(v));
                        } else if (type.equals("BLOB")) {
                            byte[] bytes = new byte[v.length() / 2];
                            for (int k = 0; k < bytes.length; k++) {
                                bytes[k] = (byte) Integer.parseInt(v.substring(2 * k, 2 * k + 2), 16);
                            }
                            ps.setBytes(i + 1, bytes);
                        } else {
                            ps.setString(i + 1, v);
                        }
                    }
                    ps.addBatch();
                }
                rows.addAndGet(ps.executeBatch().length);
                files.incrementAndGet();
            }
            tabs.incrementAndGet();
        } catch (Exception e) {
            errors.incrementAndGet();
            e.printStackTrace();
        }
    }

    public JobStatus getStatus() {
        return status;
    }

    public boolean isRunning() {
        return running;
    }

    public String getInfo() {
        return "已导入表: " + tabs + "/" + tabDirs.size() + ", 文件: " + files + ", 行: " + rows + ", 错误: " + errors;
    }
}
