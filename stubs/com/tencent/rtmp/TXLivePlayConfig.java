// Stand-in for the Tencent video player SDK's play config (not the real SDK): the stand-in player buffers
// nothing, so the cache times are not kept.
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }
}
