/*
 * Bridges Company objects and the SQLite table `Company` (companyId, logoUrl, name) for DBFlow's
 * ModelAdapter, which drives the insert, update, delete, load and existence-check paths through
 * these overrides. The Property constants name the columns for typed queries, and getProperty
 * resolves a column name back to one of them. Every binder writes values in the column order of
 * its paired SQL string (insert, update or delete), so both halves must change together. companyId
 * is the sole key: it is the table's primary key, the WHERE column of update and delete, and the
 * only term of getPrimaryConditionClause.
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

public final class Company_Table extends ModelAdapter<Company> {
    public static final Property<Long> companyId
            = new Property<>(Company.class, "companyId");

    public static final Property<String> logoUrl
            = new Property<>(Company.class, "logoUrl");

    public static final Property<String> name
            = new Property<>(Company.class, "name");

    /**
     * Listed in the same order as the columns in the CREATE and INSERT strings.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{companyId, logoUrl, name};

    public Company_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Company> getModelClass() {
        return Company.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The name is quoted before matching, so companyId and `companyId` both resolve. An
        // unknown name throws IllegalArgumentException rather than returning null.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`companyId`": {
                return companyId;
            }
            case "`logoUrl`": {
                return logoUrl;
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
        return "`Company`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Company model) {
        // Backticked keys line up with the quoted column names of the SQL strings.
        values.put("`companyId`", model.getCompanyId());
        values.put("`logoUrl`", model.getLogoUrl());
        values.put("`name`", model.getName());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Company model, int start) {
        // Indexes are offset by start so this row can be bound after other parameters. For
        // example, with start 2 the values land in slots 3, 4 and 5. A null logoUrl or name
        // becomes SQL NULL rather than an error.
        statement.bindLong(1 + start, model.getCompanyId());
        statement.bindStringOrNull(2 + start, model.getLogoUrl());
        statement.bindStringOrNull(3 + start, model.getName());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Company model) {
        // Slots 1–3 are the SET values and slot 4 is the WHERE key. The same id feeds slots 1 and
        // 4, so the row keeps its key.
        statement.bindLong(1, model.getCompanyId());
        statement.bindStringOrNull(2, model.getLogoUrl());
        statement.bindStringOrNull(3, model.getName());
        statement.bindLong(4, model.getCompanyId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Company model) {
        statement.bindLong(1, model.getCompanyId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Company model) {
        // Null columns fall back to the cursor's default value, so a row with an empty logoUrl
        // loads without an exception.
        model.setCompanyId(cursor.getLongOrDefault("companyId"));
        model.setLogoUrl(cursor.getStringOrDefault("logoUrl"));
        model.setName(cursor.getStringOrDefault("name"));
    }

    @Override
    public final boolean exists(Company model, DatabaseWrapper wrapper) {
        // Runs a count query restricted to this model's companyId on the given wrapper and returns
        // whether it produced data.
        return SQLite.selectCountOf()
        .from(Company.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Company model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(companyId.eq(model.getCompanyId()));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS allows this to run against a database that already has the table.
        return "CREATE TABLE IF NOT EXISTS `Company`(`companyId` INTEGER, `logoUrl` TEXT, `name` TEXT, PRIMARY KEY(`companyId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Company` WHERE `companyId`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Company`(`companyId`,`logoUrl`,`name`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Company` SET `companyId`=?,`logoUrl`=?,`name`=? WHERE `companyId`=?";
    }

    @Override
    public final Company newInstance() {
        return new Company();
    }
}
