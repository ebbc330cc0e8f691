/*
 * Maps the comment-to-product join table between model objects and SQLite, keyed by an
 * auto-incremented id. Insert binds only the three data columns and leaves id to the database,
 * after which the saver writes the new key back through updateAutoIncrement; update and delete
 * find the row by id. Each bind method fills placeholders in the same column order as its matching
 * query string, so changing a column means changing both together.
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

public final class DiscussionCommentProduct_Table extends ModelAdapter<DiscussionCommentProduct> {

  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(DiscussionCommentProduct.class, "id");

  public static final Property<Long> commentId = new Property<Long>(DiscussionCommentProduct.class, "commentId");

  public static final Property<Long> productId = new Property<Long>(DiscussionCommentProduct.class, "productId");

  public static final Property<Long> discussionId = new Property<Long>(DiscussionCommentProduct.class, "discussionId");

  /**
   * Order matches the column order of the creation query and the full insert query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, commentId, productId, discussionId};

  @Override
  public final Class<DiscussionCommentProduct> getModelClass() {
    return DiscussionCommentProduct.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Names are quoted first, so both id and `id` match; any other name throws.
    String formattedColumnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (formattedColumnName) {
      case "`id`":{
        return id;
        }
      case "`commentId`":{
        return commentId;
        }
      case "`productId`":{
        return productId;
        }
      case "`discussionId`":{
        return discussionId;
        }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
  }

  public DiscussionCommentProduct_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void updateAutoIncrement(DiscussionCommentProduct model, Number id) {
    // Receives the key the database assigned on insert and copies it onto the model.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(DiscussionCommentProduct model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DiscussionCommentProduct model) {
    // id is left out so the database assigns it.
    values.put("`commentId`", model.getCommentId());
    values.put("`productId`", model.getProductId());
    values.put("`discussionId`", model.getDiscussionId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, DiscussionCommentProduct model) {
    values.put("`id`", model.getId());
    // Same values as an insert, plus the explicit id.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DiscussionCommentProduct model,
      int start) {
    // Placeholders are offset by start: start 0 fills 1 to 3 of the insert query, and start 1
    // fills 2 to 4 after id has taken slot 1.
    statement.bindLong(1 + start, model.getCommentId());
    statement.bindLong(2 + start, model.getProductId());
    statement.bindLong(3 + start, model.getDiscussionId());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DiscussionCommentProduct model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      DiscussionCommentProduct model) {
    // Slots 1 to 4 fill the SET list with id first; slot 5 is the id in the WHERE clause.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      DiscussionCommentProduct model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DiscussionCommentProduct model) {
    // Columns that are missing or NULL take the cursor's default value instead of throwing.
    model.setId(cursor.getLongOrDefault("id"));
    model.setCommentId(cursor.getLongOrDefault("commentId"));
    model.setProductId(cursor.getLongOrDefault("productId"));
    model.setDiscussionId(cursor.getLongOrDefault("discussionId"));
  }

  @Override
  public final boolean exists(DiscussionCommentProduct model, DatabaseWrapper wrapper) {
    // An id of zero or less marks a row not yet inserted, so the count query is skipped and false
    // is returned.
    return model.getId() > 0 && SQLite.selectCountOf()
        .from(DiscussionCommentProduct.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DiscussionCommentProduct model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run again without failing once the table exists.
    return "CREATE TABLE IF NOT EXISTS `DiscussionCommentProduct`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `commentId` INTEGER, `productId` INTEGER, `discussionId` INTEGER)";
  }

  @Override
  public final String getTableName() {
    return "`DiscussionCommentProduct`";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Used for new rows: no id column, three placeholders.
    return "INSERT INTO `DiscussionCommentProduct`(`commentId`,`productId`,`discussionId`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same insert with an explicit id as the first of four placeholders, filled by
    // bindToStatement.
    return "INSERT INTO `DiscussionCommentProduct`(`id`,`commentId`,`productId`,`discussionId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders, four SET values and then the id to match, filled by
    // bindToUpdateStatement.
    return "UPDATE `DiscussionCommentProduct` SET `id`=?,`commentId`=?,`productId`=?,`discussionId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DiscussionCommentProduct` WHERE `id`=?";
  }

  @Override
  public final DiscussionCommentProduct newInstance() {
    return new DiscussionCommentProduct();
  }

  @Override
  public final ModelSaver<DiscussionCommentProduct> createSingleModelSaver() {
    // This saver inserts without an id and writes the generated key back, which the id check in
    // exists relies on for later saves.
    return new AutoIncrementModelSaver<DiscussionCommentProduct>();
  }
}
