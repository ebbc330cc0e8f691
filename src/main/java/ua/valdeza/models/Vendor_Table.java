/*
 * Maps Vendor objects to and from the three-column `Vendor` SQLite table through the DBFlow
 * ModelAdapter contract. Static Property constants name the columns for query building. Binders
 * write vendorId, vendorName and url in that fixed order into ContentValues or numbered statement
 * arguments, matching the SQL strings at the end of the class, and loadFromCursor reads them back
 * by name. vendorId is the primary key and is the only value used for updates, deletes and
 * existence checks.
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

public final class Vendor_Table extends ModelAdapter<Vendor> {
    /**
     * Typed column handles for selections and WHERE clauses, built from the model class and the
     * unquoted column name.
     */
    public static final Property<Long> vendorId = new Property<>(Vendor.class, "vendorId");

    public static final Property<String> vendorName = new Property<>(Vendor.class, "vendorName");

    public static final Property<String> url = new Property<>(Vendor.class, "url");

    /**
     * Kept in table column order so it lines up with the INSERT and UPDATE column lists.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{vendorId, vendorName, url};

    public Vendor_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Vendor> getModelClass() {
        return Vendor.class;
    }

    @Override
    public final Vendor newInstance() {
        return new Vendor();
    }

    /**
     * Both quoted and unquoted names resolve; unknown names throw IllegalArgumentException.
     */
    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded turns "vendorName" into "`vendorName`"; matching is case-sensitive, so
        // "vendorname" is rejected.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`vendorId`":
                return vendorId;
            case "`vendorName`":
                return vendorName;
            case "`url`":
                return url;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Vendor vendor) {
        // Keys carry backticks to match the quoted column names in the table.
        contentValues.put("`vendorId`", vendor.getVendorId());
        contentValues.put("`vendorName`", vendor.getVendorName());
        contentValues.put("`url`", vendor.getUrl());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Vendor vendor, int start) {
        // With start 0 the values occupy positions 1 to 3, the ? order of
        // getCompiledStatementQuery; a null vendorName or url is bound as SQL NULL.
        databaseStatement.bindLong(start + 1, vendor.getVendorId());
        databaseStatement.bindStringOrNull(start + 2, vendor.getVendorName());
        databaseStatement.bindStringOrNull(start + 3, vendor.getUrl());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, Vendor vendor) {
        // Positions 1 to 3 fill SET and position 4 repeats vendorId for the WHERE clause, so the
        // row is rewritten under the same key.
        databaseStatement.bindLong(1, vendor.getVendorId());
        databaseStatement.bindStringOrNull(2, vendor.getVendorName());
        databaseStatement.bindStringOrNull(3, vendor.getUrl());
        databaseStatement.bindLong(4, vendor.getVendorId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, Vendor vendor) {
        // Fills the single ? in getDeleteStatementQuery.
        databaseStatement.bindLong(1, vendor.getVendorId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Vendor vendor) {
        // Columns are read by name, so cursor column order is irrelevant; an absent or null column
        // yields the accessor's default value.
        vendor.setVendorId(cursor.getLongOrDefault("vendorId"));
        vendor.setVendorName(cursor.getStringOrDefault("vendorName"));
        vendor.setUrl(cursor.getStringOrDefault("url"));
    }

    @Override
    public final boolean exists(Vendor vendor, DatabaseWrapper databaseWrapper) {
        // Counts rows matching the key clause and reports whether any exist, one query per call.
        return SQLite.selectCountOf().from(Vendor.class).where(getPrimaryConditionClause(vendor)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Vendor vendor) {
        OperatorGroup result = OperatorGroup.clause();
        // Only vendorId is compared, so objects with the same key address the same row whatever
        // their name or url.
        result.and(vendorId.eq(vendor.getVendorId()));
        return result;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Vendor`(`vendorId`,`vendorName`,`url`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation harmless; neither text column is NOT NULL.
        return "CREATE TABLE IF NOT EXISTS `Vendor`(`vendorId` INTEGER, `vendorName` TEXT, `url` TEXT, PRIMARY KEY(`vendorId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Vendor` WHERE `vendorId`=?";
    }

    @Override
    public final String getTableName() {
        return "`Vendor`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Four placeholders: three for SET and the last for the WHERE key, matching
        // bindToUpdateStatement.
        return "UPDATE `Vendor` SET `vendorId`=?,`vendorName`=?,`url`=? WHERE `vendorId`=?";
    }
}
