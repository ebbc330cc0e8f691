/*
 * Maps OrderProduct link rows, each pairing an orderId with a productId, to the `OrderProduct`
 * table, whose id SQLite assigns through AUTOINCREMENT. There are two insert forms.
 * getInsertStatementQuery leaves id out so the database picks it, while getCompiledStatementQuery
 * includes id and is filled by bindToStatement. createSingleModelSaver returns an
 * AutoIncrementModelSaver. That saver works with getAutoIncrementingId, updateAutoIncrement and
 * exists to choose between insert and update and to copy the new id back into the model.
 */
package ua.valdeza.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class OrderProduct_Table extends ModelAdapter<OrderProduct> {

	public static final Property<Long> id = new Property<Long>(OrderProduct.class, "id");

	public static final Property<Long> orderId = new Property<Long>(OrderProduct.class, "orderId");

	public static final Property<Long> productId = new Property<Long>(OrderProduct.class, "productId");

	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,orderId,productId};

	public OrderProduct_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<OrderProduct> getModelClass() {
		return OrderProduct.class;
	}

	@Override
	public final Property getProperty(String columnName) {
		// Quoting first lets "orderId" and "`orderId`" both resolve; an unknown name throws
		// instead of returning null.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`id`": {
				return id;
			}
			case "`orderId`": {
				return orderId;
			}
			case "`productId`": {
				return productId;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final String getTableName() {
		return "`OrderProduct`";
	}

	@Override
	public final void updateAutoIncrement(OrderProduct model, Number id) {
		// Receives the row id the database assigned on insert and stores it in the model, so later
		// updates and deletes address that row.
		model.setId(id.longValue());
	}

	@Override
	public final Number getAutoIncrementingId(OrderProduct model) {
		return model.getId();
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		return "id";
	}

	@Override
	public final String getCreationQuery() {
		// Only id is constrained; nothing stops two rows from holding the same orderId and
		// productId pair.
		return "CREATE TABLE IF NOT EXISTS `OrderProduct`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `orderId` INTEGER, `productId` INTEGER)";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `OrderProduct` WHERE `id`=?";
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `OrderProduct`(`id`,`orderId`,`productId`) VALUES (?,?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `OrderProduct` SET `id`=?,`orderId`=?,`productId`=? WHERE `id`=?";
	}

	@Override
	public final String getInsertStatementQuery() {
		// Omits id so its value comes from AUTOINCREMENT. bindToInsertStatement with start 0 fills
		// the two placeholders.
		return "INSERT INTO `OrderProduct`(`orderId`,`productId`) VALUES (?,?)";
	}

	@Override
	public final ModelSaver<OrderProduct> createSingleModelSaver() {
		return new AutoIncrementModelSaver<OrderProduct>();
	}

	@Override
	public final void bindToStatement(DatabaseStatement statement, OrderProduct model) {
		// The id takes placeholder 1 of getCompiledStatementQuery. The insert binder, called with
		// start 1, then puts orderId at 2 and productId at 3.
		statement.bindLong(1, model.getId());
		bindToInsertStatement(statement, model, 1);
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, OrderProduct model) {
		// Placeholders 1 to 3 fill the SET list and 4 the WHERE clause, both bound from the
		// current id.
		statement.bindLong(1, model.getId());
		statement.bindLong(2, model.getOrderId());
		statement.bindLong(3, model.getProductId());
		statement.bindLong(4, model.getId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, OrderProduct model) {
		statement.bindLong(1, model.getId());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, OrderProduct model, int start) {
		statement.bindLong(1 + start, model.getOrderId());
		statement.bindLong(2 + start, model.getProductId());
	}

	@Override
	public final void bindToContentValues(ContentValues values, OrderProduct model) {
		// Uses the same layering as bindToStatement: id first, then the two columns shared with
		// the id-less insert.
		values.put("`id`", model.getId());
		bindToInsertValues(values, model);
	}

	@Override
	public final void bindToInsertValues(ContentValues values, OrderProduct model) {
		values.put("`orderId`", model.getOrderId());
		values.put("`productId`", model.getProductId());
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, OrderProduct model) {
		model.setId(cursor.getLongOrDefault("id"));
		model.setOrderId(cursor.getLongOrDefault("orderId"));
		model.setProductId(cursor.getLongOrDefault("productId"));
	}

	@Override
	public final boolean exists(OrderProduct model, DatabaseWrapper database) {
		// A model with an id of 0 or less, such as a new link built in Order.save, is reported
		// absent without a query, so it is inserted and given a fresh id. Larger ids still need a
		// matching row.
		return model.getId() > 0 && SQLite.selectCountOf()
		.from(OrderProduct.class).where(getPrimaryConditionClause(model)).hasData(database);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(OrderProduct model) {
		OperatorGroup clause = OperatorGroup.clause();
		// The id column alone identifies a link; orderId and productId play no part in lookups by
		// key.
		clause.and(id.eq(model.getId()));
		return clause;
	}

	@Override
	public final OrderProduct newInstance() {
		return new OrderProduct();
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}
}
