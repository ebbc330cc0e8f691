/*
 * Holds one discussion comment as a database row and, when saved, rewrites the comment's links to
 * products in the join table. Product links are read straight from the database through a join,
 * while the list to be written stays in memory until save runs, so products set and products read
 * back only agree after a save.
 */
package ua.valdeza.models;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class DiscussionComment extends BaseModel {

    private long commentId;

    private long discussionId;

    private long createDateUNIX;

    /**
     * Zero means no parent; save replaces it with the comment's own id.
     */
    private long parentId;

    private String message;

    private boolean hidden;

    private boolean isDeleted;

    private long creatorId;

    /**
     * Not a column; only save reads it, writing each entry out as a join row.
     */
    @ColumnIgnore
    private List<Product> productDTOS = new ArrayList<>();

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(long discussionId) {
        this.discussionId = discussionId;
    }

    public long getCreateDateUNIX() {
        return createDateUNIX;
    }

    public void setCreateDateUNIX(long createDateUNIX) {
        this.createDateUNIX = createDateUNIX;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Runs a query on every call, joining products to join rows by productId and keeping those
     * whose commentId matches this comment; it does not return the list given to setProducts.
     */
    public List<Product> getProducts() {
        return new Select()
                .from(Product.class)
                .innerJoin(DiscussionCommentProduct.class)
                .on(Product_Table.productId.withTable().eq(DiscussionCommentProduct_Table.productId.withTable()))
                .where(DiscussionCommentProduct_Table.commentId.eq(commentId))
                .queryList();
    }

    public void setProducts(List<Product> products) {
        this.productDTOS = products;
    }

    @Override
    public boolean save(@NonNull DatabaseWrapper databaseWrapper) {
        // A top-level comment points at itself: with commentId 42 and parentId 0, the row is
        // stored with parentId 42.
        if (parentId == 0)
            parentId = commentId;

        // With an empty list the existing links are left untouched; otherwise every link for this
        // comment is deleted first, so the new set replaces the old one instead of adding to it.
        if (!productDTOS.isEmpty()) {
            new Delete()
            .from(DiscussionCommentProduct.class)
            .where(DiscussionCommentProduct_Table.commentId.eq(commentId))
            .query();

            // Each product is saved before its join row, and all join rows are written before the
            // comment row itself.
            for (Product product : productDTOS) {
                product.save();
                DiscussionCommentProduct commentProduct = new DiscussionCommentProduct();
                commentProduct.setCommentId(commentId);
                commentProduct.setProductId(product.getProductId());
                commentProduct.setDiscussionId(discussionId);
                commentProduct.save();
            }
        }
        return super.save(databaseWrapper);
    }
}
