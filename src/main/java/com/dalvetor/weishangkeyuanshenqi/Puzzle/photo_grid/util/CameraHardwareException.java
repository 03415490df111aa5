package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

/**
 * Thrown on a camera hardware failure.
 */
@SuppressWarnings("serial")
public class CameraHardwareException extends Exception {
    
    /**
     * Keeps the underlying failure as the cause so its stack trace survives.
     */
    public CameraHardwareException(Throwable throwable) {
        super(throwable);
    }
}
