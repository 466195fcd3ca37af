// Stand-in for the outside in-app billing service's purchase record: the fields handed to it.
package com.health.lab.drink.water.tracker;

import org.json.JSONObject;

public class PurchaseRecord {
    final String productId;
    final String type;
    final String itemId;
    final JSONObject productInfo;
    final String promotionId;
    final JSONObject promotionInfo;

    public PurchaseRecord(String productId, String type, String itemId, JSONObject productInfo,
                          String promotionId, JSONObject promotionInfo) {
        this.productId = productId;
        this.type = type;
        this.itemId = itemId;
        this.productInfo = productInfo;
        this.promotionId = promotionId;
        this.promotionInfo = promotionInfo;
    }
}
