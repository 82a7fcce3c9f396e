// Stand-in for the framework's FrameTestUtil: JDBC settings from the jdbc.* system properties.
package com.hh.frame.test;

import com.hh.frame.common.base.JdbcBean;

public class FrameTestUtil {
    public static JdbcBean getJdbcBean() {
        return new JdbcBean(System.getProperty("jdbc.url"), System.getProperty("jdbc.user"), System.getProperty("jdbc.password"));
    }
}
