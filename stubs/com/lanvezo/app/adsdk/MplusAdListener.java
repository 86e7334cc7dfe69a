// Stand-in for the mobile ad SDK's request callback (com.lanvezo.app.adsdk.MplusAdListener): exactly
// one of the two methods answers each request.
package com.lanvezo.app.adsdk;

import java.util.List;

public interface MplusAdListener {
    void gotPreVideoAd(List<AdMtr> resultList);

    void noAd();
}
