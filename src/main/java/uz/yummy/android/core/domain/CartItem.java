/*
 * Holds one cart line: the dish, the user's note, the quantity, the place it is ordered from and
 * the chosen size. It has only plain getters and setters, with no checks.
 */
package uz.yummy.android.core.domain;

/**
 * Dish in the cart of a place. PriceId is the chosen size (1..3), 0 for a dish without sizes.
 */
public class CartItem {

    private YummyMenu yummyMenu;
    private String comment;
    /**
     * Starts at 0; setCount stores any value, without bounds.
     */
    private int count;
    private String placeId;
    private int priceId;

    public YummyMenu getYummyMenu() {
        return yummyMenu;
    }

    public void setYummyMenu(YummyMenu yummyMenu) {
        this.yummyMenu = yummyMenu;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }
}
