// Stand-in for the framework's JdbcBean.
package com.hh.frame.common.base;

public class JdbcBean {
    private final String url;
    private final String user;
    private final String password;

    public JdbcBean(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
