// Stand-in for the framework's JobStatus.
package com.hh.frame.common.base;

public enum JobStatus {
    PREPARE, RUNNING, DONE, ERROR
}
