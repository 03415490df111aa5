// Stand-in for the mediapicker library's Callback, written for this app from its call sites; not
// the library's code. Receives the picked file (single pick) or files (multiple pick).
package com.tk.mediapicker.callback;

import java.io.File;
import java.util.List;

public interface Callback {
    void onComplete(File source);

    void onComplete(List<File> sourceList);
}
