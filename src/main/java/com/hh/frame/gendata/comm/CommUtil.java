/*
 * Static helpers for table DDL: copySql appends a per-database script from the classpath to a
 * shared tab.sql, and genCommon runs such a script statement by statement over JDBC.
 */
package com.hh.frame.gendata.comm;

import com.hh.frame.common.base.DBTypeEnum;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class CommUtil {
    // 把c所在包下该数据库的tab.sql（没有时用包下的tab.sql）追加到dir/tab.sql
    public static void copySql(File dir, DBTypeEnum db, Class<?> c) throws IOException {
        // The resource path is absolute and built from the package, so a class in
        // com.hh.frame.gendata.tpcc looks first at /com/hh/frame/gendata/tpcc/<db name>/tab.sql.
        String pkg = "/" + c.getPackage().getName().replace('.', '/') + "/";
        URL url = c.getResource(pkg + db.name() + "/tab.sql");
        if (url == null) {
            url = c.getResource(pkg + "tab.sql");
        }
        String sql = IOUtils.toString(url, StandardCharsets.UTF_8);
        // Append mode lets several generators that share one folder collect all their DDL in a
        // single tab.sql.
        FileUtils.writeStringToFile(new File(dir, "tab.sql"), sql, StandardCharsets.UTF_8, true);
    }

    // 逐条执行sqlFile中以;结尾的语句，打印每个objName的创建结果
    public static void genCommon(Connection conn, File sqlFile, String objName) throws IOException, SQLException {
        try (Statement st = conn.createStatement()) {
            for (String sql : FileUtils.readFileToString(sqlFile, StandardCharsets.UTF_8).split(";")) {
                if (sql.trim().isEmpty()) {
                    continue;
                }
                // A failing statement is only printed, so the remaining statements still run.
                try {
                    st.execute(sql.trim());
                    System.out.println(objName + "创建成功: " + sql.trim());
                } catch (SQLException e) {
                    System.out.println(objName + "创建失败: " + e.getMessage());
                }
            }
        }
    }
}
