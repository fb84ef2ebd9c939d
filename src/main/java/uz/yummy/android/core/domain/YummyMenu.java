package uz.yummy.android.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dish of a place menu. A sizable dish has a small, a medium and a large price besides the base
 * price. The currency code is not in the JSON: the list sets it from the place.
 */
public class YummyMenu {

    private String id;
    private String name;
    private String description;
    private String currencyCode;
    private double price;
    private double priceSmall;
    private double priceMedium;
    private double priceLarge;
    private boolean sizable;
    private List<String> photos = new ArrayList<String>();
    private MenuCategory category;

    public YummyMenu() {
    }

    /**
     * Missing prices are 0. Category stays null when absent or JSON null.
     */
    public YummyMenu(JSONObject js) {
        id = js.optString("id");
        name = js.optString("name");
        description = js.optString("description");
        if ("null".equals(description)) {
            description = "";
        }
        price = js.optDouble("price", 0);
        priceSmall = js.optDouble("priceSmall", 0);
        priceMedium = js.optDouble("priceMedium", 0);
        priceLarge = js.optDouble("priceLarge", 0);
        sizable = js.optBoolean("sizable");
        JSONArray array = js.optJSONArray("photos");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                photos.add(array.optString(i));
            }
        }
        if (js.optJSONObject("category") != null) {
            category = new MenuCategory(js.optJSONObject("category"));
        }
    }

    /**
     * Price of a size: 1 small, 2 medium, 3 large. Any other id (0 for a dish without sizes, -1 for
     * a reordered one) gives the base price.
     */
    public double getPrice(int priceId) {
        switch (priceId) {
        case 1:
            return priceSmall;
        case 2:
            return priceMedium;
        case 3:
            return priceLarge;
        default:
            return price;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPriceSmall() {
        return priceSmall;
    }

    public void setPriceSmall(double priceSmall) {
        this.priceSmall = priceSmall;
    }

    public double getPriceMedium() {
        return priceMedium;
    }

    public void setPriceMedium(double priceMedium) {
        this.priceMedium = priceMedium;
    }

    public double getPriceLarge() {
        return priceLarge;
    }

    public void setPriceLarge(double priceLarge) {
        this.priceLarge = priceLarge;
    }

    public boolean isSizable() {
        return sizable;
    }

    public void setSizable(boolean sizable) {
        this.sizable = sizable;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public MenuCategory getCategory() {
        return category;
    }
}
