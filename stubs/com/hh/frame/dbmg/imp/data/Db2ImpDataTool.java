// Stand-in for the framework's Db2ImpDataTool.
package com.hh.frame.dbmg.imp.data;

import com.hh.frame.common.base.JdbcBean;

import java.io.File;
import java.util.Set;

public class Db2ImpDataTool extends AbsImpData {
    public Db2ImpDataTool(File dir, Set<File> tabDirs, JdbcBean jdbc, int threadNum) {
        super(dir, tabDirs, jdbc, threadNum);
    }
}
