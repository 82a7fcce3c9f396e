/*
 * Contract for one generated field: its FieldType and text value.
 */
package com.hh.frame.gendata.comm;

public interface FieldObj {
    String nullData = "____null";
    FieldType getType();
    String toValue();
}
