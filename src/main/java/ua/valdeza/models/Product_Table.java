/*
 * Maps Product objects to and from the eight-column `Product` SQLite table through the DBFlow
 * ModelAdapter contract. Static Property constants expose each column for query building. The
 * binding methods copy fields into ContentValues or numbered statement arguments, and
 * loadFromCursor copies a row back into a Product. All binders follow one fixed column order:
 * productId, vendorId, categoryId, then five text columns, matching the INSERT and UPDATE strings
 * at the end of the class. productId alone is the primary key. vendorId and categoryId are stored
 * as plain integers with no foreign-key constraint in the creation query.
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

public final class Product_Table extends ModelAdapter<Product> {
    /**
     * Typed column handles for selections and WHERE clauses, each built from the model class and
     * the unquoted column name.
     */
    public static final Property<Long> productId = new Property<>(Product.class, "productId");

    public static final Property<Long> vendorId = new Property<>(Product.class, "vendorId");

    public static final Property<Long> categoryId = new Property<>(Product.class, "categoryId");

    public static final Property<String> description = new Property<>(Product.class, "description");

    public static final Property<String> name = new Property<>(Product.class, "name");

    public static final Property<String> activeSubstance = new Property<>(Product.class, "activeSubstance");

    public static final Property<String> preparativeForm = new Property<>(Product.class, "preparativeForm");

    public static final Property<String> url = new Property<>(Product.class, "url");

    /**
     * Order here matches the table's column order and the ? order in the INSERT statement; adding
     * a column means updating this array, every binder and every SQL string together.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{productId, vendorId, categoryId, description, name, activeSubstance, preparativeForm, url};

    public Product_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Product> getModelClass() {
        return Product.class;
    }

    @Override
    public final Product newInstance() {
        return new Product();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "url" becomes "`url`"; the match is
        // case-sensitive, so "URL" falls through to the exception.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`productId`":
                return productId;
            case "`vendorId`":
                return vendorId;
            case "`categoryId`":
                return categoryId;
            case "`description`":
                return description;
            case "`name`":
                return name;
            case "`activeSubstance`":
                return activeSubstance;
            case "`preparativeForm`":
                return preparativeForm;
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
    public final void bindToInsertValues(ContentValues contentValues, Product product) {
        // Keys are backtick-quoted to line up with the quoted column names in the table.
        contentValues.put("`productId`", product.getProductId());
        contentValues.put("`vendorId`", product.getVendorId());
        contentValues.put("`categoryId`", product.getCategoryId());
        contentValues.put("`description`", product.getDescription());
        contentValues.put("`name`", product.getName());
        contentValues.put("`activeSubstance`", product.getActiveSubstance());
        contentValues.put("`preparativeForm`", product.getPreparativeForm());
        contentValues.put("`url`", product.getUrl());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Product product, int start) {
        // With start 0, positions 1 to 3 receive the three ids and positions 4 to 8 the text
        // fields, in the column order of getCompiledStatementQuery; a nonzero start shifts all
        // eight by the same amount.
        databaseStatement.bindLong(start + 1, product.getProductId());
        databaseStatement.bindLong(start + 2, product.getVendorId());
        databaseStatement.bindLong(start + 3, product.getCategoryId());
        // Null text fields are bound as SQL NULL rather than failing.
        databaseStatement.bindStringOrNull(start + 4, product.getDescription());
        databaseStatement.bindStringOrNull(start + 5, product.getName());
        databaseStatement.bindStringOrNull(start + 6, product.getActiveSubstance());
        databaseStatement.bindStringOrNull(start + 7, product.getPreparativeForm());
        databaseStatement.bindStringOrNull(start + 8, product.getUrl());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, Product product) {
        // Eight values fill the SET list and a ninth repeats productId for the WHERE clause, so an
        // update rewrites every column of the row with that key.
        databaseStatement.bindLong(1, product.getProductId());
        databaseStatement.bindLong(2, product.getVendorId());
        databaseStatement.bindLong(3, product.getCategoryId());
        databaseStatement.bindStringOrNull(4, product.getDescription());
        databaseStatement.bindStringOrNull(5, product.getName());
        databaseStatement.bindStringOrNull(6, product.getActiveSubstance());
        databaseStatement.bindStringOrNull(7, product.getPreparativeForm());
        databaseStatement.bindStringOrNull(8, product.getUrl());
        databaseStatement.bindLong(9, product.getProductId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, Product product) {
        // Fills the only ? in getDeleteStatementQuery.
        databaseStatement.bindLong(1, product.getProductId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Product product) {
        // Each column is fetched by name, so the select's column order is irrelevant; a column
        // missing from the cursor or holding NULL yields the accessor's default value.
        product.setProductId(cursor.getLongOrDefault("productId"));
        product.setVendorId(cursor.getLongOrDefault("vendorId"));
        product.setCategoryId(cursor.getLongOrDefault("categoryId"));
        product.setDescription(cursor.getStringOrDefault("description"));
        product.setName(cursor.getStringOrDefault("name"));
        product.setActiveSubstance(cursor.getStringOrDefault("activeSubstance"));
        product.setPreparativeForm(cursor.getStringOrDefault("preparativeForm"));
        product.setUrl(cursor.getStringOrDefault("url"));
    }

    @Override
    public final boolean exists(Product product, DatabaseWrapper databaseWrapper) {
        // Counts rows matching the primary-key clause and reports whether any exist, one query per
        // call.
        return SQLite.selectCountOf().from(Product.class).where(getPrimaryConditionClause(product)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Product product) {
        OperatorGroup result = OperatorGroup.clause();
        // Equality is on productId only, so objects sharing a key address the same row.
        result.and(productId.eq(product.getProductId()));
        return result;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Product`(`productId`,`vendorId`,`categoryId`,`description`,`name`,`activeSubstance`,`preparativeForm`,`url`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation harmless; no column is NOT NULL, so every text
        // field may be empty.
        return "CREATE TABLE IF NOT EXISTS `Product`(`productId` INTEGER, `vendorId` INTEGER, `categoryId` INTEGER, `description` TEXT, `name` TEXT, `activeSubstance` TEXT, `preparativeForm` TEXT, `url` TEXT, PRIMARY KEY(`productId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Product` WHERE `productId`=?";
    }

    @Override
    public final String getTableName() {
        return "`Product`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Nine placeholders: eight for SET and the last for the WHERE key, matching
        // bindToUpdateStatement.
        return "UPDATE `Product` SET `productId`=?,`vendorId`=?,`categoryId`=?,`description`=?,`name`=?,`activeSubstance`=?,`preparativeForm`=?,`url`=? WHERE `productId`=?";
    }
}
