/*
 * Carries one player operation string as an event payload that cannot be changed after
 * construction.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

public class PlayEvent {
    private String operation;    //播放器操作

    public PlayEvent(String aOperation) {
        this.operation = aOperation;
    }

    public String getOperation() {
        return operation;
    }
}
