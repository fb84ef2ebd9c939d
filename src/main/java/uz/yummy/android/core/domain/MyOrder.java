/*
 * Order record parsed from server JSON, extending Order with id, date, place display data, status,
 * line items, total and currency. The JSON constructor writes the contact and place fields through
 * Order's setters. It turns the literal "null" into a real null for first name, last name, email
 * and phone. It builds the nested OrderStatus, MyOrderItem and Currency objects only when their
 * keys are present.
 */
package uz.yummy.android.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrder extends Order {
    private String id;
    private long date;
    private String placeName;
    private String placeLogo;
    private OrderStatus status;
    private List<MyOrderItem> myOrderItems;
    private double totalPrice;
    private boolean hasSizableItem;
    private Currency currency;

    public MyOrder() {
    }

    public MyOrder(JSONObject js) {
        id = js.optString("id");
        date = js.optLong("date");
        // place and address, like placeLogo and placeName below, get no "null" check, so a JSON
        // null reaches them as the text "null".
        setPlace(js.optString("place"));
        setAddress(js.optString("address"));
        setFirstName(js.optString("firstName"));
        // optString gives "null" for JSON null, so each contact field is read first and then
        // cleared to null if that text came back. A missing key stays an empty string.
        if ("null".equals(getFirstName())) {
            setFirstName(null);
        }
        setLastName(js.optString("lastName"));
        if ("null".equals(getLastName())) {
            setLastName(null);
        }
        setEmail(js.optString("email"));
        if ("null".equals(getEmail())) {
            setEmail(null);
        }
        setPhone(js.optString("phone"));
        if ("null".equals(getPhone())) {
            setPhone(null);
        }
        placeLogo = js.optString("placeLogo");
        placeName = js.optString("placeName");
        // optBoolean gives false for a missing hasSizableItem. optDouble gives NaN when totalPrice
        // is missing or not numeric.
        hasSizableItem = js.optBoolean("hasSizableItem");
        totalPrice = js.optDouble("totalPrice");
        // Without the key, status stays null. If the key holds a value that is not an object,
        // optJSONObject hands null to OrderStatus.
        if (js.has("status")) {
            status = new OrderStatus(js.optJSONObject("status"));
        }
        // Builds a new list in JSON order, empty when items is null. myOrderItems stays null, not
        // empty, when items is absent.
        if (js.has("items")) {
            List<MyOrderItem> list = new ArrayList<MyOrderItem>();
            JSONArray items = js.optJSONArray("items");
            for (int i = 0, length = items == null ? 0 : items.length(); i < length; i++) {
                list.add(new MyOrderItem(items.optJSONObject(i)));
            }
            myOrderItems = list;
        }
        // Without the key, currency stays null.
        if (js.has("currency")) {
            currency = new Currency(js.optJSONObject("currency"));
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public boolean isHasSizableItem() {
        return hasSizableItem;
    }

    public void setHasSizableItem(boolean hasSizableItem) {
        this.hasSizableItem = hasSizableItem;
    }

    public List<MyOrderItem> getMyOrderItems() {
        return myOrderItems;
    }

    public void setMyOrderItems(List<MyOrderItem> myOrderItems) {
        this.myOrderItems = myOrderItems;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double price) {
        this.totalPrice = price;
    }

    public String getPlaceLogo() {
        return placeLogo;
    }

    public void setPlaceLogo(String placeLogo) {
        this.placeLogo = placeLogo;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
