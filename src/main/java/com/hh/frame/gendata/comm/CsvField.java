/*
 * Turns one generated value into its CSV text by FieldType: null becomes FieldObj's nullData, DATE
 * uses a fixed pattern, BLOB becomes hex and every other type uses toString.
 */
package com.hh.frame.gendata.comm;

import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

/**
 * CSV文件中的一个字段值
 */
public class CsvField implements FieldObj {
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final FieldType type;
    private final Object value;

    public CsvField(FieldType type, Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public FieldType getType() {
        return type;
    }

    @Override
    public String toValue() {
        if (value == null) {
            return nullData;
        }
        if (type == FieldType.DATE) {
            // The pattern reads hours, minutes and seconds, so the value must carry time fields,
            // as LocalDateTime does.
            return DATE_FORMAT.format((TemporalAccessor) value);
        }
        if (type == FieldType.BLOB) {
            StringBuilder sb = new StringBuilder();
            for (byte b : (byte[]) value) {
                // Two lowercase hex digits per byte, high nibble first; masking with 15 handles
                // negative bytes, e.g. (byte) 0xAB gives "ab".
                sb.append(Character.forDigit(b >> 4 & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return sb.toString();
        }
        return value.toString();
    }
}
