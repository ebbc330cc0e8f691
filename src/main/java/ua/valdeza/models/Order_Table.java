/*
 * Maps Order objects to the `Order` table. The name is backquoted in every statement because ORDER
 * is an SQL keyword. The columns run orderId, discussionId, sent, creatorId, regionId, and each
 * insert, update and content-values binder follows that order. The boolean sent is stored as
 * INTEGER 1 or 0 and read back through the cursor's boolean getter. Rows are found by the
 * caller-supplied orderId, which has no AUTOINCREMENT, and the order's product list has no part in
 * this adapter.
 */
package ua.valdeza.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Order_Table extends ModelAdapter<Order> {

	public static final Property<Long> orderId = new Property<Long>(Order.class, "orderId");

	public static final Property<Long> discussionId = new Property<Long>(Order.class, "discussionId");

	public static final Property<Boolean> sent = new Property<Boolean>(Order.class, "sent");

	public static final Property<Long> creatorId = new Property<Long>(Order.class, "creatorId");

	public static final Property<Integer> regionId = new Property<Integer>(Order.class, "regionId");

	/**
	 * Lists only the five persisted columns; the product list held by Order has none.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{orderId,discussionId,sent,creatorId,regionId};

	public Order_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<Order> getModelClass() {
		return Order.class;
	}

	@Override
	public final Property getProperty(String columnName) {
		// Quoting first lets plain and backquoted names match the same case label; any other name
		// throws.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`orderId`": {
				return orderId;
			}
			case "`discussionId`": {
				return discussionId;
			}
			case "`sent`": {
				return sent;
			}
			case "`creatorId`": {
				return creatorId;
			}
			case "`regionId`": {
				return regionId;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `Order`(`orderId` INTEGER, `discussionId` INTEGER, `sent` INTEGER, `creatorId` INTEGER, `regionId` INTEGER, PRIMARY KEY(`orderId`))";
	}

	@Override
	public final String getTableName() {
		return "`Order`";
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, Order model) {
		// There are six placeholders. 1 to 5 fill the SET list and 6 the WHERE clause, so a model
		// whose orderId changed updates the row with the new id, not the old one.
		statement.bindLong(1, model.getOrderId());
		statement.bindLong(2, model.getDiscussionId());
		// true binds 1 and false binds 0, the same encoding that bindToInsertStatement and
		// bindToInsertValues use.
		statement.bindLong(3, model.isSent() ? 1L : 0L);
		statement.bindLong(4, model.getCreatorId());
		statement.bindLong(5, model.getRegionId());
		statement.bindLong(6, model.getOrderId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, Order model) {
		statement.bindLong(1, model.getOrderId());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, Order model, int start) {
		// With start 0 the five values take placeholders 1 to 5 of getCompiledStatementQuery in
		// column order.
		statement.bindLong(1 + start, model.getOrderId());
		statement.bindLong(2 + start, model.getDiscussionId());
		statement.bindLong(3 + start, model.isSent() ? 1L : 0L);
		statement.bindLong(4 + start, model.getCreatorId());
		statement.bindLong(5 + start, model.getRegionId());
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `Order` WHERE `orderId`=?";
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `Order`(`orderId`,`discussionId`,`sent`,`creatorId`,`regionId`) VALUES (?,?,?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `Order` SET `orderId`=?,`discussionId`=?,`sent`=?,`creatorId`=?,`regionId`=? WHERE `orderId`=?";
	}

	@Override
	public final void bindToInsertValues(ContentValues values, Order model) {
		values.put("`orderId`", model.getOrderId());
		values.put("`discussionId`", model.getDiscussionId());
		// Stored as an int so the value matches the INTEGER column.
		values.put("`sent`", model.isSent() ? 1 : 0);
		values.put("`creatorId`", model.getCreatorId());
		values.put("`regionId`", model.getRegionId());
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, Order model) {
		model.setOrderId(cursor.getLongOrDefault("orderId"));
		model.setDiscussionId(cursor.getLongOrDefault("discussionId"));
		// A result of -1 means the cursor lacks the column. That case and a NULL value both load
		// as false.
		int index_sent = cursor.getColumnIndex("sent");
		if (index_sent != -1 && !cursor.isNull(index_sent)) {
			model.setSent(cursor.getBoolean(index_sent));
		} else {
			model.setSent(false);
		}
		model.setCreatorId(cursor.getLongOrDefault("creatorId"));
		// regionId is an int in the model, so it is read with the int getter while the other ids
		// use the long one.
		model.setRegionId(cursor.getIntOrDefault("regionId"));
	}

	@Override
	public final boolean exists(Order model, DatabaseWrapper database) {
		// There is no id check before the query, so an orderId of 0 is looked up like any other.
		return SQLite.selectCountOf()
		.from(Order.class).where(getPrimaryConditionClause(model)).hasData(database);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(Order model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(orderId.eq(model.getOrderId()));
		return clause;
	}

	@Override
	public final Order newInstance() {
		return new Order();
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}
}
