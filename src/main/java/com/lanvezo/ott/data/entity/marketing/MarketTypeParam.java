/*
 * One targeting entry of a marketing rule: a category code plus the item codes it applies to, read
 * by MarketRule when matching.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.util.List;

public class MarketTypeParam {
    private String categoryCode;//剧集码
    private List<String> itemCodes;//子集码集合

    public String getCategoryCode() {
        return categoryCode;
    }

    public List<String> getItemCodes() {
        return itemCodes;
    }

    @Override
    public String toString() {
        // Produces a compact log form in which each item code is followed by a comma, so ["1","2"]
        // prints as [1,2,].
        String marketTypeParamStr = "";
        String itemCodeStr = "";
        if (itemCodes != null) {
            for (String itemCode : itemCodes) {
                itemCodeStr += itemCode + ",";
            }
        }
        marketTypeParamStr = "{categoryCode:" + categoryCode + ", itemCodes: [" + itemCodeStr + "]}";
        return marketTypeParamStr;
    }
}
