/*
 * Immutable event object carrying one operation string, set only by its constructor.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

public class LoadEvent {
    private String operation;

    public String getOperation() {
        return operation;
    }

    public LoadEvent(String aOperation) {
        this.operation = aOperation;
    }
}
