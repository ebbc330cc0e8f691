package ua.valdeza.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Link row between an order and one of its products. id is assigned by SQLite on insert.
 */
public class OrderProduct extends BaseModel {

    private long id;
    private long orderId;
    private long productId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
