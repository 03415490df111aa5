// Stand-in for LanSoSDK's GifLayer, written for this app from its callers (not the SDK's code).
// A GIF on a pad; its size is read from the GIF file's header (0 x 0 when the file is no GIF).
package com.lansosdk.box;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifLayer extends Layer {

    public GifLayer(String path, int padWidth, int padHeight) {
        this(readSize(path), padWidth, padHeight);
    }

    private GifLayer(int[] size, int padWidth, int padHeight) {
        super(padWidth, padHeight, size[0], size[1]);
    }

    /** Width and height from the GIF's logical screen descriptor. */
    private static int[] readSize(String path) {
        byte[] head = new byte[10];
        try (InputStream in = new FileInputStream(path)) {
            int read = 0;
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read == head.length && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return new int[]{(head[6] & 0xff) | (head[7] & 0xff) << 8, (head[8] & 0xff) | (head[9] & 0xff) << 8};
            }
        } catch (IOException ignored) {
        }
        return new int[]{0, 0};
    }
}
