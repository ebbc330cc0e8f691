package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A product vendor; url is its logo address and starts empty: callers check isEmpty().
 */
public class Vendor extends BaseModel {

    private long vendorId;
    private String vendorName;
    private String url = "";

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
