/*
 * Reads one line of a past order from JSON. Missing fields give empty text, a price and quantity
 * of 0, and false for sizable.
 */
package uz.yummy.android.core.domain;

import org.json.JSONObject;

/**
 * Line of a past order as the server lists it; price is that of the ordered size.
 */
public class MyOrderItem {

    private String menuID;
    private String name;
    private String comment;
    private double price;
    private int qty;
    private boolean sizable;

    public MyOrderItem(JSONObject js) {
        menuID = js.optString("menuID");
        name = js.optString("name");
        comment = js.optString("comment");
        // The text "null" is what optString gives for a JSON null value, and it becomes an empty
        // comment here.
        if ("null".equals(comment)) {
            comment = "";
        }
        // A missing or non-numeric price becomes 0.
        price = js.optDouble("price", 0);
        qty = js.optInt("qty");
        sizable = js.optBoolean("sizable");
    }

    public String getMenuID() {
        return menuID;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public double getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    public boolean isSizable() {
        return sizable;
    }
}
