package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

/**
 * Thrown when the camera is disabled.
 */
@SuppressWarnings("serial")
public class CameraDisabledException extends Exception {}
