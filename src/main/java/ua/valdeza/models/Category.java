package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A product category (the discussion screen shows products of categories 1, 2 and 3 each with
 * its own layout).
 */
public class Category extends BaseModel {

    private long categoryId;
    private String name;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
