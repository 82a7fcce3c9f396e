/*
 * Column types named in meta.txt; CsvField formats DATE and BLOB specially and the rest by
 * toString.
 */
package com.hh.frame.gendata.comm;

public enum FieldType {
    INT, NUMBER, STRING, DATE, CLOB, BLOB
}
