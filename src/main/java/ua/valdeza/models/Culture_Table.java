/*
 * Converts Culture objects to rows of the SQLite table `Culture` and back for DBFlow, with the
 * ModelAdapter base invoking these overrides during save, load, update, delete and existence
 * checks. Two static properties describe the columns, cultureId and name, and getProperty turns a
 * column name into one of them. Each bind method must fill the `?` positions of its companion SQL
 * string in the same order, and cultureId is the key used by the table definition, by update and
 * delete, and by getPrimaryConditionClause.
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

public final class Culture_Table extends ModelAdapter<Culture> {
    public static final Property<Long> cultureId
            = new Property<>(Culture.class, "cultureId");

    public static final Property<String> name
            = new Property<>(Culture.class, "name");

    /**
     * Column order here agrees with the CREATE and INSERT strings.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{cultureId, name};

    public Culture_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Culture> getModelClass() {
        return Culture.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Normalising to the backticked form means the caller may pass the name with or without
        // quotes. Anything other than the two columns throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`cultureId`": {
                return cultureId;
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
        return "`Culture`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Culture model) {
        // Keys are quoted so they match the column names used in the SQL strings.
        values.put("`cultureId`", model.getCultureId());
        values.put("`name`", model.getName());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Culture model, int start) {
        // start moves both indexes so this row can be bound after earlier parameters. With start
        // 0, the id fills slot 1 and the name fills slot 2, and a null name binds as SQL NULL.
        statement.bindLong(1 + start, model.getCultureId());
        statement.bindStringOrNull(2 + start, model.getName());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Culture model) {
        // The first two slots are the SET values and the third is the WHERE key. All of them read
        // from the same model, so the id is rewritten to its own value.
        statement.bindLong(1, model.getCultureId());
        statement.bindStringOrNull(2, model.getName());
        statement.bindLong(3, model.getCultureId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Culture model) {
        statement.bindLong(1, model.getCultureId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Culture model) {
        // A null column yields the cursor's default value instead of an exception.
        model.setCultureId(cursor.getLongOrDefault("cultureId"));
        model.setName(cursor.getStringOrDefault("name"));
    }

    @Override
    public final boolean exists(Culture model, DatabaseWrapper wrapper) {
        // Counts the rows that match this model's cultureId through the given wrapper and returns
        // whether the query produced data.
        return SQLite.selectCountOf()
        .from(Culture.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Culture model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(cultureId.eq(model.getCultureId()));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // Safe to run on every open only in the sense that IF NOT EXISTS skips creation when the
        // table is present.
        return "CREATE TABLE IF NOT EXISTS `Culture`(`cultureId` INTEGER, `name` TEXT, PRIMARY KEY(`cultureId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Culture` WHERE `cultureId`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Culture`(`cultureId`,`name`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Culture` SET `cultureId`=?,`name`=? WHERE `cultureId`=?";
    }

    @Override
    public final Culture newInstance() {
        return new Culture();
    }
}
