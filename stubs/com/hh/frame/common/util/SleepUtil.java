// Stand-in for the framework's SleepUtil.
package com.hh.frame.common.util;

public class SleepUtil {
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void sleep10() {
        sleep(10);
    }
}
