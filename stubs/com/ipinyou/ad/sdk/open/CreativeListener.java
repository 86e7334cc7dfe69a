// Stand-in for the Pinyou ad SDK's request callback (com.ipinyou.ad.sdk.open): exactly one of the
// two methods answers each request.
package com.ipinyou.ad.sdk.open;

import java.util.List;

public interface CreativeListener {
    void onCreatives(List<CreativeInfo> creatives);

    void onNoAd();
}
