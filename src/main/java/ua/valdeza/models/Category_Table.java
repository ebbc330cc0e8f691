/*
 * Maps Category objects to and from the SQLite table `Category` for DBFlow, whose ModelAdapter
 * base calls these methods when it saves, loads, updates or deletes a Category. The static
 * Property fields name the two columns for building queries. Each bind method fills the `?` slots
 * of the matching SQL string returned further down: bindToInsertStatement pairs with
 * getCompiledStatementQuery, bindToUpdateStatement with getUpdateStatementQuery, and
 * bindToDeleteStatement with getDeleteStatementQuery, so a column added to one side must be added
 * to the other in the same position. A row is identified by categoryId alone, both in the table's
 * key and in getPrimaryConditionClause.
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

public final class Category_Table extends ModelAdapter<Category> {
    public static final Property<Long> categoryId
            = new Property<>(Category.class, "categoryId");

    public static final Property<String> name
            = new Property<>(Category.class, "name");

    /**
     * The order here matches the CREATE and INSERT statements: categoryId first, then name.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{categoryId, name};

    public Category_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Category> getModelClass() {
        return Category.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first lets callers pass either name or `name`, since both become "`name`". Any
        // other string, including a column that belongs to another table, reaches the default
        // branch and throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`categoryId`": {
                return categoryId;
            }
            case "`name`": {
                return name;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

            }
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getTableName() {
        return "`Category`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Category model) {
        // The keys keep their backticks so they match the quoted column names used in the SQL
        // strings.
        values.put("`categoryId`", model.getCategoryId());
        values.put("`name`", model.getName());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Category model, int start) {
        // start shifts every index so that this row's values can follow parameters already bound
        // in the same statement. With start 0 the id goes to slot 1 and the name to slot 2, and a
        // null name is bound as SQL NULL.
        statement.bindLong(1 + start, model.getCategoryId());
        statement.bindStringOrNull(2 + start, model.getName());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Category model) {
        // Slots 1 and 2 fill the SET list and slot 3 fills the WHERE clause. Both id slots read
        // the same getter, so an update rewrites the row under its current id.
        statement.bindLong(1, model.getCategoryId());
        statement.bindStringOrNull(2, model.getName());
        statement.bindLong(3, model.getCategoryId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Category model) {
        statement.bindLong(1, model.getCategoryId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Category model) {
        // A null column yields the cursor's default value instead of throwing.
        model.setCategoryId(cursor.getLongOrDefault("categoryId"));
        model.setName(cursor.getStringOrDefault("name"));
    }

    @Override
    public final boolean exists(Category model, DatabaseWrapper wrapper) {
        // Counts the rows whose categoryId equals the model's and reports whether the query
        // returned data. It runs through the wrapper that is passed in.
        return SQLite.selectCountOf()
        .from(Category.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Category model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(categoryId.eq(model.getCategoryId()));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS turns a second creation on an existing database into a no-op.
        return "CREATE TABLE IF NOT EXISTS `Category`(`categoryId` INTEGER, `name` TEXT, PRIMARY KEY(`categoryId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Category` WHERE `categoryId`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Category`(`categoryId`,`name`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Category` SET `categoryId`=?,`name`=? WHERE `categoryId`=?";
    }

    @Override
    public final Category newInstance() {
        return new Category();
    }
}
