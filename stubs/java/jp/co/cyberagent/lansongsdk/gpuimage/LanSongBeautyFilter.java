// Stand-in for LanSoSDK's LanSongBeautyFilter, written for this app from its callers (not the SDK's code).
// The skin-smoothing filter; the stand-in pads draw no frames, so its level changes nothing.
package jp.co.cyberagent.lansongsdk.gpuimage;

public class LanSongBeautyFilter extends GPUImageFilter {

    public void setBeautyLevel(float level) {
    }
}
