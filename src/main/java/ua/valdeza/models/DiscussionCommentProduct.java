/*
 * Getters and setters over four long ids. discussionId is stored beside commentId, so each link is
 * also keyed by its discussion.
 */
package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Link row between a comment and a product it recommends. id is assigned by SQLite on insert.
 */
public class DiscussionCommentProduct extends BaseModel {

    /**
     * Holds 0, the long default, until a value is set.
     */
    private long id;
    private long commentId;
    private long productId;
    private long discussionId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(long discussionId) {
        this.discussionId = discussionId;
    }
}
