package uz.yummy.android.core.domain;

/**
 * Request of one place, sent by gson as {"id": pid}.
 */
public class SearchPlace {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
