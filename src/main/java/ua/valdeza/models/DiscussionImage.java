/*
 * Plain holder for one image attached to a discussion, with an id, the owning discussionId, a URL
 * and two enum values; it has no save or query logic of its own.
 */
package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DiscussionImage extends BaseModel {

    private long imageId;

    private long discussionId;

    private imagePosition position;

    private imageType type;

    private String imageUrl;

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public long getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(long discussionId) {
        this.discussionId = discussionId;
    }

    public imagePosition getPosition() {
        return position;
    }

    public void setPosition(imagePosition position) {
        this.position = position;
    }

    public imageType getType() {
        return type;
    }

    public void setType(imageType type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Three fixed values; a position field can also be null, since it starts unset.
     */
    public enum imagePosition{
        FIRST,SECOND,THIRD
    }

    /**
     * Like position, a type field is null until it is set.
     */
    public enum imageType {
        FULL_FORMAT, RECTANGLE, ICON
    }
}
