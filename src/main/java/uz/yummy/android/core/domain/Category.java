/*
 * Category entry for section lists, with an optional parent reference, a selection flag and a
 * subcategory list. The JSON constructor fills the inherited id, name, imgUrl and count fields,
 * plus name_ru and parentId. subCategories starts as an empty list that parsing never fills, so
 * callers build the tree themselves.
 */
package uz.yummy.android.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Category extends SectionItem {

    private String name_ru;
    private boolean checked;
    private Long parentId;
    private List<Category> subCategories = new ArrayList<Category>();

    public Category() {
    }

    public Category(JSONObject o) {
        id = o.optLong("id");
        name = o.optString("name");
        name_ru = o.optString("name_ru");
        imgUrl = o.optString("logoUrl");
        count = o.optInt("count");
        // parentId stays null unless parent is present and non-null. When the parent object has no
        // id, optLong gives 0.
        if (o.has("parent") && !o.isNull("parent")) {
            parentId = o.optJSONObject("parent").optLong("id");
        }
    }

    public String getName_ru() {
        return name_ru;
    }

    public void setName_ru(String name_ru) {
        this.name_ru = name_ru;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<Category> subCategories) {
        this.subCategories = subCategories;
    }

}
