/*
 * Maps Expert objects to the three-column `Expert` table through DBFlow's ModelAdapter, with id as
 * the primary key. The SQL strings and the bind methods fill placeholders by position, so the
 * column order id, name, companyId must match between them. loadFromCursor reads the same columns
 * back by name, and exists finds a row through the id-only clause built by
 * getPrimaryConditionClause.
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

public final class Expert_Table extends ModelAdapter<Expert> {
  public static final Property<Long> id = new Property<Long>(Expert.class, "id");

  public static final Property<String> name = new Property<String>(Expert.class, "name");

  public static final Property<Long> companyId = new Property<Long>(Expert.class, "companyId");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,companyId};

  /**
   * Creates an instance of {@link ModelAdapter} for use adapting with an object
   * of type {@link Expert}
   */
  public Expert_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Expert> getModelClass() {
    return Expert.class;
  }

  @Override
  public final Expert newInstance() {
    return new Expert();
  }

  @Override
  public final Property getProperty(String columnName) {
    // A bare name such as id becomes `id` here, so quoted and unquoted names both match; any other
    // name throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`companyId`": {
        return companyId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getTableName() {
    return "`Expert`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Expert model) {
    values.put("`id`", model.getId());
    values.put("`name`", model.getName());
    values.put("`companyId`", model.getCompanyId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Expert model,
      int start) {
    // With start 0 the three values fill the three ? of getCompiledStatementQuery in order; name
    // is the only value that may be bound as NULL.
    statement.bindLong(1 + start, model.getId());
    statement.bindStringOrNull(2 + start,model.getName());
    statement.bindLong(3 + start, model.getCompanyId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Expert model) {
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2,model.getName());
    statement.bindLong(3, model.getCompanyId());
    // The fourth placeholder is the WHERE `id`=?. It is bound from the same id as index 1, so the
    // update targets the row with the model's current id and keeps that key.
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Expert model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Expert model) {
    // A missing or NULL column falls back to 0 for the two longs and to null for name.
    model.setId(cursor.getLongOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setCompanyId(cursor.getLongOrDefault("companyId"));
  }

  @Override
  public final boolean exists(Expert model, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals the model's id and reports whether the query finds a match.
    return SQLite.selectCountOf()
    .from(Expert.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Expert model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Expert`(`id`,`name`,`companyId`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Expert` SET `id`=?,`name`=?,`companyId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Expert` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // id is the PRIMARY KEY; IF NOT EXISTS leaves an existing table untouched.
    return "CREATE TABLE IF NOT EXISTS `Expert`(`id` INTEGER, `name` TEXT, `companyId` INTEGER, PRIMARY KEY(`id`))";
  }
}
