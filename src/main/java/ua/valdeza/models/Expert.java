/*
 * Plain DBFlow model with id, name and companyId. companyId is a bare long, not a Company object,
 * so finding the company is left to the caller.
 */
package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * An expert who answers discussions, and the company the expert works for.
 */
public class Expert extends BaseModel {

    private long id;
    private String name;
    private long companyId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }
}
