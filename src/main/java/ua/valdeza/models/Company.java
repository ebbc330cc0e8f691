package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * An expert's company, with its name and logo. logoUrl starts empty: callers check isEmpty().
 */
public class Company extends BaseModel {

    private long companyId;
    private String logoUrl = "";
    private String name;

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
