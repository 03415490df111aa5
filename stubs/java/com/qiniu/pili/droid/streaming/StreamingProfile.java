// Stand-in for the Pili streaming SDK's StreamingProfile, written for this app from its callers (not the SDK's code).
// The app sets nothing on it; the stand-in streams nowhere.
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {
}
