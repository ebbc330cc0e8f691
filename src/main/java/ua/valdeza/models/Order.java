/*
 * Holds an order row plus its product list, which is stored as link rows in OrderProduct rather
 * than in a column of its own. save rewrites those links from the in-memory list before saving the
 * order row itself. load refills the list by joining Product with OrderProduct on productId for
 * this orderId.
 */
package ua.valdeza.models;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class Order extends BaseModel {

    private long orderId;
    private long discussionId;
    private int regionId;
    /**
     * Not a column; it is set through setProductDTOS and read back only by save.
     */
    @ColumnIgnore
    private List<Product> productDTOS;
    private boolean sent;

	private long creatorId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(long discussionId) {
        this.discussionId = discussionId;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public List<Product> getProductDTOS() {
        // Runs the join on every call instead of returning the field. The result therefore shows
        // the stored links, not a list that was set but not yet saved.
        return new Select().from(Product.class).innerJoin(OrderProduct.class).on(Product_Table.productId.withTable().eq(OrderProduct_Table.productId.withTable()))
                .where(OrderProduct_Table.orderId.eq(orderId)).queryList();
    }

    public void setProductDTOS(List<Product> productDTOS) {
        this.productDTOS = productDTOS;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	@Override
    public boolean save(@NonNull DatabaseWrapper databaseWrapper) {
        // A null list leaves existing links untouched; an empty list deletes all of them and adds
        // none.
        if (productDTOS != null) {
            // Replace the stored product links of this order with the current list
            new Delete().from(OrderProduct.class).where(OrderProduct_Table.orderId.eq(orderId)).query();
            // Each list entry becomes one link row, so a product listed twice gets two rows.
            for (Product product : productDTOS) {
                OrderProduct orderProduct = new OrderProduct();
                orderProduct.setOrderId(orderId);
                orderProduct.setProductId(product.getProductId());
                orderProduct.save();
            }
        }
        return super.save(databaseWrapper);
    }

    @Override
    public void load() {
        super.load();
        // Runs after super.load, so orderId already holds the stored value used in the join.
        productDTOS = new Select().from(Product.class).innerJoin(OrderProduct.class).on(Product_Table.productId.withTable().eq(OrderProduct_Table.productId.withTable()))
                .where(OrderProduct_Table.orderId.eq(orderId)).queryList();
    }
}
