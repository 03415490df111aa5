/*
 * Decrypts template files as they are opened: openFileInputStream takes the stream from the parent
 * class, runs it through CipherUtil into memory and returns a byte stream over the plain bytes, so
 * subclasses read plaintext.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template;

import android.content.Context;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CipherUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TemplateEncrypt extends Template {

    private CipherUtil mCipherUtil = null;
    public TemplateEncrypt(Context c, String root){
        super(c, root);
        mCipherUtil = new CipherUtil();
    }


    @Override
    protected InputStream openFileInputStream(String filename) {
        InputStream  in =  super.openFileInputStream(filename);
        ByteArrayOutputStream  out = null;
        if (in == null) {
            CommonUtil.closeSilently(in);
            in = null;
        } else {
            out = new ByteArrayOutputStream();
            try {
                // The whole file is buffered in memory; if decrypt throws, the bytes written
                // before the failure, possibly none, are still returned as the stream.
                mCipherUtil.decrypt(in, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            CommonUtil.closeSilently(out);
            CommonUtil.closeSilently(in);
            in = new ByteArrayInputStream( out.toByteArray() );
        }
        return  in;
    }
}
