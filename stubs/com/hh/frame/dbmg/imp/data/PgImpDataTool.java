// Stand-in for the framework's PgImpDataTool.
package com.hh.frame.dbmg.imp.data;

import com.hh.frame.common.base.JdbcBean;

import java.io.File;
import java.util.Set;

public class PgImpDataTool extends AbsImpData {
    public PgImpDataTool(File dir, Set<File> tabDirs, JdbcBean jdbc, int threadNum) {
        super(dir, tabDirs, jdbc, threadNum);
    }
}
