/*
 * Holds a locality type as a numeric id and its type text behind plain getters and setters, and
 * extends DBFlow's BaseModel.
 */
package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class LocalityTypes extends BaseModel {

    private long localityTypeId;
    private String type;

    public long getLocalityTypeId() {
        return localityTypeId;
    }

    public void setLocalityTypeId(long localityTypeId) {
        this.localityTypeId = localityTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
