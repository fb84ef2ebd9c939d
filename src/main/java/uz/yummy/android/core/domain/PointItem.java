/*
 * Builds one bonus-point item from a JSON object. The nested "gift" object, or null when that key
 * is missing or not an object, is passed to Gift. The price is 0 when absent. The status text is
 * kept as read, so a JSON null arrives as "null".
 */
package uz.yummy.android.core.domain;

import org.json.JSONObject;

public class PointItem {

    private Gift gift;
    private long priceInBonus;
    private String status;

    public PointItem(JSONObject jsonObject) {
        gift = new Gift(jsonObject.optJSONObject("gift"));
        priceInBonus = jsonObject.optLong("priceInBonus");
        status = jsonObject.optString("status");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPriceInBonus() {
        return priceInBonus;
    }

    public void setPriceInBonus(long priceInBonus) {
        this.priceInBonus = priceInBonus;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }
}
