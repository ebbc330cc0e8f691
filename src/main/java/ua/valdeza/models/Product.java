/*
 * Plain DBFlow model for a product. It holds ids linking it to a vendor and a category, and texts
 * for its name, description, active substance, preparative form and link. All fields are set and
 * read through getters and setters with no checks.
 */
package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A product an expert recommends. url starts empty: callers check isEmpty().
 */
public class Product extends BaseModel {

    private long productId;
    /**
     * Matches a Vendor's vendorId by value; no Vendor object is held.
     */
    private long vendorId;
    /**
     * Matches a Category's categoryId by value.
     */
    private long categoryId;
    /**
     * These four texts, unlike url, start as null until set.
     */
    private String description;
    private String name;
    private String activeSubstance;
    private String preparativeForm;
    private String url = "";

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActiveSubstance() {
        return activeSubstance;
    }

    public void setActiveSubstance(String activeSubstance) {
        this.activeSubstance = activeSubstance;
    }

    public String getPreparativeForm() {
        return preparativeForm;
    }

    public void setPreparativeForm(String preparativeForm) {
        this.preparativeForm = preparativeForm;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
