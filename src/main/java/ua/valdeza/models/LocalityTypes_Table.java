/*
 * Maps LocalityTypes objects to the `LocalityTypes` SQLite table for DBFlow, a two-column table
 * keyed by a caller-supplied localityTypeId. The static Property fields name the columns for
 * queries and for getProperty. Each bind method fills the placeholders of the matching SQL string
 * returned by the query getters, in the same order. loadFromCursor goes the other way, copying a
 * row back into a model. exists and the update and delete paths all find a row through the single
 * primary-key column.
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

public final class LocalityTypes_Table extends ModelAdapter<LocalityTypes> {

	/**
	 * Column handle used in where clauses, including getPrimaryConditionClause; its name must
	 * match the column in the creation query.
	 */
	public static final Property<Long> localityTypeId = new Property<Long>(LocalityTypes.class, "localityTypeId");

	public static final Property<String> type = new Property<String>(LocalityTypes.class, "type");

	/**
	 * The order here matches the column order of the creation and insert statements.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{localityTypeId,type};

	public LocalityTypes_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<LocalityTypes> getModelClass() {
		return LocalityTypes.class;
	}

	@Override
	public final Property getProperty(String columnName) {
		// Quoting first lets plain and backquoted names both match, so "type" and "`type`" resolve
		// to the same property; any other name throws.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`localityTypeId`": {
				return localityTypeId;
			}
			case "`type`": {
				return type;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final String getCreationQuery() {
		// The key has no AUTOINCREMENT, so the id always comes from the model as the caller set
		// it.
		return "CREATE TABLE IF NOT EXISTS `LocalityTypes`(`localityTypeId` INTEGER, `type` TEXT, PRIMARY KEY(`localityTypeId`))";
	}

	@Override
	public final String getTableName() {
		return "`LocalityTypes`";
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, LocalityTypes model) {
		// Indexes 1 and 2 fill the SET list and index 3 the WHERE clause. All three use the
		// model's current id, so an update cannot move a row to a different key.
		statement.bindLong(1, model.getLocalityTypeId());
		statement.bindStringOrNull(2, model.getType());
		statement.bindLong(3, model.getLocalityTypeId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, LocalityTypes model) {
		statement.bindLong(1, model.getLocalityTypeId());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, LocalityTypes model, int start) {
		// start shifts the indexes, so with start 0 the two values land on placeholders 1 and 2 of
		// getCompiledStatementQuery.
		statement.bindLong(1 + start, model.getLocalityTypeId());
		statement.bindStringOrNull(2 + start, model.getType());
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `LocalityTypes` WHERE `localityTypeId`=?";
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `LocalityTypes`(`localityTypeId`,`type`) VALUES (?,?)";
	}

	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `LocalityTypes` SET `localityTypeId`=?,`type`=? WHERE `localityTypeId`=?";
	}

	@Override
	public final void bindToInsertValues(ContentValues values, LocalityTypes model) {
		values.put("`localityTypeId`", model.getLocalityTypeId());
		values.put("`type`", model.getType());
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, LocalityTypes model) {
		// A missing or NULL column falls back to the cursor's default value rather than throwing.
		model.setLocalityTypeId(cursor.getLongOrDefault("localityTypeId"));
		model.setType(cursor.getStringOrDefault("type"));
	}

	@Override
	public final boolean exists(LocalityTypes model, DatabaseWrapper database) {
		// There is no id>0 shortcut here, so every call runs a count query and an id of 0 is
		// looked up like any other.
		return SQLite.selectCountOf()
		.from(LocalityTypes.class).where(getPrimaryConditionClause(model)).hasData(database);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(LocalityTypes model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(localityTypeId.eq(model.getLocalityTypeId()));
		return clause;
	}

	@Override
	public final LocalityTypes newInstance() {
		return new LocalityTypes();
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}
}
