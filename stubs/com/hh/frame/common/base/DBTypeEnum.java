// Stand-in for the framework's DBTypeEnum.
package com.hh.frame.common.base;

public enum DBTypeEnum {
    oracle, hhdb, pgsql, mysql, sqlserver, db2, dm, mongodb, hive, oscar, kingbase, informix
}
