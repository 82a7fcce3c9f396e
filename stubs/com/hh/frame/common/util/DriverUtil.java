// Stand-in for the framework's DriverUtil: the database type of a JDBC URL.
package com.hh.frame.common.util;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;

public class DriverUtil {
    public static DBTypeEnum getDbType(JdbcBean jdbc) {
        String name = jdbc.getUrl().split(":")[1];
        return DBTypeEnum.valueOf(name.equals("postgresql") ? "pgsql" : name.equals("mariadb") ? "mysql" : name);
    }
}
