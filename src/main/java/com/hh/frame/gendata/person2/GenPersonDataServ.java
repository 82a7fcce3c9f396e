/*
 * Generates the person and cv_record tables as CSV. Each person row gets a Chinese name, an
 * 18-character ID card number with its check character, an 11-digit mobile, an email and an
 * address. Each record points at a random person id from 1 to lineNum, the same count used for
 * persons.
 */
package com.hh.frame.gendata.person2;

import com.hh.frame.gendata.comm.CsvGen;
import com.hh.frame.gendata.comm.GenDataServ;
import com.hh.frame.gendata.comm.ThreadMgr;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * 生成人员表person和记录表cv_record，每条记录属于一个已有人员
 */
public class GenPersonDataServ extends GenDataServ {
    /**
     * split("") yields one single-character string per character.
     */
    private static final String[] SURNAMES = "王李张刘陈杨黄赵吴周徐孙马朱胡郭何高林罗".split("");
    private static final String[] GIVEN_NAMES = "伟芳娜敏静丽强磊军洋勇艳杰涛明超华平刚宇".split("");
    private static final String[] AREAS = {"110101北京市东城区", "310104上海市徐汇区", "440305深圳市南山区", "330106杭州市西湖区"};
    private static final String[] STREETS = {"人民路", "中山路", "建设路", "解放路"};
    private static final String[] MAIL_DOMAINS = {"qq.com", "163.com", "126.com", "sina.com"};
    private static final String[] RECORD_TYPES = {"住宿登记", "乘车记录", "航班记录", "医院就诊"};
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private final int lineNum;

    public GenPersonDataServ(ThreadMgr mgr, int lineNum, int maxLinePerFile, List<CsvGen> csvlist) {
        super(mgr, maxLinePerFile, csvlist);
        this.lineNum = lineNum;
    }

    private static String pick(String[] values) {
        return values[rand(0, values.length - 1)];
    }

    // GB 11643的第18位校验码
    static char idCheckChar(String id17) {
        int sum = 0;
        // The weighted sum of the first 17 digits gives a remainder from 0 to 10, which indexes
        // the check table; for example, remainder 2 gives 'X'.
        for (int i = 0; i < 17; i++) {
            sum += (id17.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11);
    }

    public void setPersonCsvGen(File dir) throws IOException {
        writeMeta(dir, "id:INT,name:STRING,id_card:STRING,mobile:STRING,email:STRING,address:STRING");
        addTasks(dir, lineNum, id -> {
            String area = pick(AREAS);
            // The area code (first 6 characters of the area entry), a birth date 0 to 20000 days
            // after the fixed start as yyyyMMdd, and a 3-digit sequence make 17 digits.
            String id17 = area.substring(0, 6) + LocalDate.of(1950, 1, 1).plusDays(rand(0, 20000))
                    .format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", rand(0, 999));
            return new Object[]{id, pick(SURNAMES) + pick(GIVEN_NAMES) + (rand(0, 1) == 0 ? "" : pick(GIVEN_NAMES)),
                    id17 + idCheckChar(id17), "1" + rand(3, 9) + String.format("%09d", rand(0, 999999999)),
                    Integer.toString(rand(10000, 99999999), 36) + "@" + pick(MAIL_DOMAINS),
                    area.substring(6) + pick(STREETS) + rand(1, 999) + "号"};
        });
    }

    public void setRecordCsvGen(File dir) throws IOException {
        writeMeta(dir, "id:INT,person_id:INT,record_type:STRING,record_place:STRING,record_time:DATE");
        LocalDateTime base = LocalDateTime.now().minusYears(1);
        // Record times fall within 31536000 seconds (365 days) after a point one year before
        // generation, and record_place reuses the place part of an area entry.
        addTasks(dir, lineNum, id -> new Object[]{id, rand(1, lineNum), pick(RECORD_TYPES), pick(AREAS).substring(6),
                base.plusSeconds(rand(0, 31536000))});
    }
}
