/*
 * Carries the fields of a page request for gson to serialize.
 */
package uz.yummy.android.core.domain;

import java.util.HashSet;
import java.util.Set;

/**
 * Request of a menu or order page, sent by gson. The category and type sets start empty.
 */
public class MenuFilter {

    private String place;
    /**
     * Boxed, so both stay null until their setters run; by default, gson leaves null fields out of
     * its JSON.
     */
    private Long start;
    private Integer limit;
    private String text;
    /**
     * The getter returns this set itself, so callers can add ids in place; the setter replaces it
     * with whatever is passed, including null.
     */
    private Set<Long> categories = new HashSet<Long>();
    private Set<Long> types = new HashSet<Long>();

    public void setPlace(String place) {
        this.place = place;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Set<Long> getCategories() {
        return categories;
    }

    public void setCategories(Set<Long> categories) {
        this.categories = categories;
    }

    public Set<Long> getTypes() {
        return types;
    }

    public void setTypes(Set<Long> types) {
        this.types = types;
    }
}
