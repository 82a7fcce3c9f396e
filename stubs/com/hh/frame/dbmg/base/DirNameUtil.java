// Stand-in for the framework's DirNameUtil: the folder name of a table.
package com.hh.frame.dbmg.base;

public class DirNameUtil {
    public static String toDirName(String table) {
        return table;
    }
}
