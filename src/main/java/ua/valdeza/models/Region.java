/*
 * Plain DBFlow model pairing an int id with a name, which is kept in the field named region.
 */
package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A region an order can be sent to.
 */
public class Region extends BaseModel {

    /**
     * An int, while the other models use long ids.
     */
    private int regionId;
    private String region;

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
