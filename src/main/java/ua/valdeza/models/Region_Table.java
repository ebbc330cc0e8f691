/*
 * Maps Region objects to and from the two-column `Region` SQLite table through the DBFlow
 * ModelAdapter contract. Static Property constants name the columns for query building. Binders
 * copy fields into ContentValues or statement arguments in the order regionId, region, matching
 * the SQL strings at the end of the class, and loadFromCursor reads them back by column name.
 * regionId is the primary key; it is typed as Integer, unlike the long keys used by the other
 * tables in this package.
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

public final class Region_Table extends ModelAdapter<Region> {
    /**
     * Typed column handles for selections and WHERE clauses; the key is an Integer column.
     */
    public static final Property<Integer> regionId = new Property<>(Region.class, "regionId");

    public static final Property<String> region = new Property<>(Region.class, "region");

    /**
     * In table column order, the same order as the INSERT and UPDATE column lists.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{regionId, region};

    public Region_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Region> getModelClass() {
        return Region.class;
    }

    @Override
    public final Region newInstance() {
        return new Region();
    }

    /**
     * Unquoted and backtick-quoted names both resolve, and unknown names throw.
     */
    @Override
    public final Property getProperty(String columnName) {
        // Matching is case-sensitive: "RegionId" quotes to "`RegionId`" and reaches the exception.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`regionId`":
                return regionId;
            case "`region`":
                return region;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Region region) {
        // Backtick-quoted keys match the quoted column names of the table.
        contentValues.put("`regionId`", region.getRegionId());
        contentValues.put("`region`", region.getRegion());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Region region, int start) {
        // bindLong receives the key widened to long; with start 0 the two values fill the two ? of
        // getCompiledStatementQuery in order.
        databaseStatement.bindLong(start + 1, region.getRegionId());
        databaseStatement.bindStringOrNull(start + 2, region.getRegion());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, Region region) {
        // Position 1 sets regionId, 2 sets region, and 3 repeats regionId for the WHERE clause, so
        // the row keeps its key.
        databaseStatement.bindLong(1, region.getRegionId());
        databaseStatement.bindStringOrNull(2, region.getRegion());
        databaseStatement.bindLong(3, region.getRegionId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, Region region) {
        // Fills the single ? in getDeleteStatementQuery.
        databaseStatement.bindLong(1, region.getRegionId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Region region) {
        // Read as an int to match the Integer property; a missing or null column yields the
        // accessor's default value.
        region.setRegionId(cursor.getIntOrDefault("regionId"));
        region.setRegion(cursor.getStringOrDefault("region"));
    }

    @Override
    public final boolean exists(Region region, DatabaseWrapper databaseWrapper) {
        // Counts rows matching the key clause and reports whether any exist, costing one query per
        // call.
        return SQLite.selectCountOf().from(Region.class).where(getPrimaryConditionClause(region)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Region region) {
        OperatorGroup result = OperatorGroup.clause();
        // Only regionId is compared, so the region text plays no part in identifying a row.
        result.and(regionId.eq(region.getRegionId()));
        return result;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Region`(`regionId`,`region`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS keeps the statement harmless on an existing database; region may be NULL.
        return "CREATE TABLE IF NOT EXISTS `Region`(`regionId` INTEGER, `region` TEXT, PRIMARY KEY(`regionId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Region` WHERE `regionId`=?";
    }

    @Override
    public final String getTableName() {
        return "`Region`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The key appears in SET and WHERE, hence three binds for two columns.
        return "UPDATE `Region` SET `regionId`=?,`region`=? WHERE `regionId`=?";
    }
}
