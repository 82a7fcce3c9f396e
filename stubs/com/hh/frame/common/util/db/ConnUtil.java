// Stand-in for the framework's ConnUtil: a JDBC connection.
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.JdbcBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnUtil {
    public static Connection getConn(JdbcBean jdbc) throws SQLException {
        return DriverManager.getConnection(jdbc.getUrl(), jdbc.getUser(), jdbc.getPassword());
    }
}
