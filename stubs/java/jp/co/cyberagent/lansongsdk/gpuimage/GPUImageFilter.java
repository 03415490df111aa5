// Stand-in for LanSoSDK's GPUImageFilter, written for this app from its callers (not the SDK's code).
// The type of a picture filter; the stand-in pads draw no frames, so filters change nothing.
package jp.co.cyberagent.lansongsdk.gpuimage;

public class GPUImageFilter {
}
