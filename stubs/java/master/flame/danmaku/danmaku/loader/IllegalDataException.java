// Stand-in for DanmakuFlameMaster's IllegalDataException, written for this app from its callers (not the library's code).
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
