// Stand-in for the framework's SqlServerImpDataTool.
package com.hh.frame.dbmg.imp.data;

import com.hh.frame.common.base.JdbcBean;

import java.io.File;
import java.util.Set;

public class SqlServerImpDataTool extends AbsImpData {
    public SqlServerImpDataTool(File dir, Set<File> tabDirs, JdbcBean jdbc, int threadNum) {
        super(dir, tabDirs, jdbc, threadNum);
    }
}
