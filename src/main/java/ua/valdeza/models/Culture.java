/*
 * Holds a culture's id and name as plain fields behind getters and setters, as a DBFlow BaseModel
 * that can be saved and loaded through DBFlow.
 */
package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A crop culture that a discussion is about.
 */
public class Culture extends BaseModel {

    private long cultureId;
    private String name;

    public long getCultureId() {
        return cultureId;
    }

    public void setCultureId(long cultureId) {
        this.cultureId = cultureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
