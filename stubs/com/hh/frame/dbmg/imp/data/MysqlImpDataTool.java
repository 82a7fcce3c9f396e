// Stand-in for the framework's MysqlImpDataTool.
package com.hh.frame.dbmg.imp.data;

import com.hh.frame.common.base.JdbcBean;

import java.io.File;
import java.util.Set;

public class MysqlImpDataTool extends AbsImpData {
    public MysqlImpDataTool(File dir, Set<File> tabDirs, JdbcBean jdbc, int threadNum) {
        super(dir, tabDirs, jdbc, threadNum);
    }
}
