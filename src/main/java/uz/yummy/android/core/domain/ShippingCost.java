/*
 * Maps one shipping-cost row from JSON, holding a fee, a currency id, a time-slot id and a minimum
 * and maximum total. The constructor sets each boxed id, to 0 when its key is missing, so one
 * becomes null only through a setter.
 */
package uz.yummy.android.core.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class ShippingCost implements Serializable {

    private Long currencyId;
    private Integer id;
    private double shippingCost;
    private Long timeSlotId;
    private double totalMax;
    private double totalMin;

    /**
     * jsonObject must not be null. shippingCost falls back to 0. totalMax and totalMin have no
     * fallback and become NaN when absent or non-numeric, and every comparison with NaN is false.
     */
    public ShippingCost(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        currencyId = jsonObject.optLong("currencyId");
        shippingCost = jsonObject.optDouble("shippingCost", 0);
        timeSlotId = jsonObject.optLong("timeSlotId");
        totalMax = jsonObject.optDouble("totalMax");
        totalMin = jsonObject.optDouble("totalMin");
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public Integer getId() {
        return id;
    }

    public double getShippingCost() {
        return shippingCost;
    }

    public Long getTimeSlotId() {
        return timeSlotId;
    }

    public double getTotalMax() {
        return totalMax;
    }

    public double getTotalMin() {
        return totalMin;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShippingCost(double shippingCost) {
        this.shippingCost = shippingCost;
    }

    public void setTimeSlotId(Long timeSlotId) {
        this.timeSlotId = timeSlotId;
    }

    public void setTotalMax(double totalMax) {
        this.totalMax = totalMax;
    }

    public void setTotalMin(double totalMin) {
        this.totalMin = totalMin;
    }
}
