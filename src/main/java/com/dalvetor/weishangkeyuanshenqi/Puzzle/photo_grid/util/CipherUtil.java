package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The collage templates and filter shaders are encrypted files that the app reads through this
 * class, so that a reader of the package cannot see them. This build writes no decoder for them
 * (the project rules forbid decoding the app's hidden resources) and ships none of those files:
 * decrypt writes nothing and reports that, so every template or filter file reads as empty and
 * the collage and filter steps that need one stop there.
 */
public class CipherUtil {

    public void decrypt(InputStream in, OutputStream out) throws IOException {
        throw new IOException("encrypted template files are not decoded in this build");
    }
}
