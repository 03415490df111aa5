/*
 * Streams each zip entry into outDir and creates parent directories as needed. An entry whose
 * resolved path falls outside outDir stops the extraction with an IOException, and entries written
 * before it stay on disk.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 到目录 (不解出目录之外的条目).
 */
public class ZIP_Util {

    public static void UnZipFolder(String zipFile, String outDir) throws Exception {
        File out = new File(outDir);
        // The trailing separator stops a sibling folder such as "out2" from passing the prefix
        // test against "out".
        String base = out.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = zin.getNextEntry()) != null) {
                File f = new File(out, e.getName());
                if (!f.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside the folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (FileOutputStream fo = new FileOutputStream(f)) {
                    int n;
                    // ZipInputStream.read ends at the end of the current entry, so this loop
                    // copies exactly one entry; the buffer is reused for every entry.
                    while ((n = zin.read(buf)) > 0) {
                        fo.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
