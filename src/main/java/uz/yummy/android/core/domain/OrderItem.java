package uz.yummy.android.core.domain;

/**
 * Line of an order, sent by gson. Size is the cart's price id.
 */
public class OrderItem {

    private String menuID;
    private int qty;
    private int size;
    private String comment;

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
