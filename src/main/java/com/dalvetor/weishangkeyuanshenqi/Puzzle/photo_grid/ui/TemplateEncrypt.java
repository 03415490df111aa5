/*
 * Template whose every file read goes through mCipherUtil.decrypt: the base-class stream is fully
 * copied into memory through it and handed back as a byte-array stream.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CipherUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TemplateEncrypt extends Template {
	private CipherUtil mCipherUtil = null;
	
	public TemplateEncrypt(Context c, String path) {
		super(c, path);
		mCipherUtil = new CipherUtil();
	}
	
	protected InputStream openFileInputStream(String fileName) {
		InputStream fis = super.openFileInputStream(fileName);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
    	// On IOException the trace is printed and whatever bytes were already written are
    	// returned. Both streams are closed either way before the copy is wrapped.
    	try {
			mCipherUtil.decrypt(fis, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	CommonUtil.closeSilently(out);
    	CommonUtil.closeSilently(fis);
    	return new ByteArrayInputStream(out.toByteArray());
	}
}
