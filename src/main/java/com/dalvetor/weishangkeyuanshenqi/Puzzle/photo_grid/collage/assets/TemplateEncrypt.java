/*
 * Overrides the inherited file opening so each file opened this way is fully decrypted into memory
 * before use. Callers get a ByteArrayInputStream over the decrypted bytes, or null when the file
 * cannot be opened.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.assets;

import android.content.Context;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CipherUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TemplateEncrypt extends Template {
    private CipherUtil mCipherUtil = null;

    public TemplateEncrypt(Context context, String path) {
        super(context, path);

        mCipherUtil = new CipherUtil();
    }

    @Override
    protected InputStream openFileInputStream(String path) {
        InputStream fis = super.openFileInputStream(path);
        if (fis == null) {
            CommonUtil.closeSilently(fis);
            return null;
        } else {
            ByteArrayOutputStream bis = new ByteArrayOutputStream();
            try {
                // A decrypt IOException is only logged; the returned stream then holds whatever
                // bytes were written before the failure, possibly none.
                mCipherUtil.decrypt(fis, bis);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closing a ByteArrayOutputStream keeps its contents, so toByteArray still works after
            // this.
            CommonUtil.closeSilently(bis);
            CommonUtil.closeSilently(fis);
            return new ByteArrayInputStream(bis.toByteArray());
        }
    }
}
