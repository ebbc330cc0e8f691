/*
 * Maps DiscussionComment objects to and from the DiscussionComment SQLite table, keyed by a
 * commentId that comes from the model, not from the database. Boolean fields are stored as the
 * integers 1 and 0, and they read back as false when the column is absent or NULL. The in-memory
 * product list is not a column here; product links live in the separate join table. Bind methods
 * fill placeholders in the column order of their matching query, which puts creatorId before
 * hidden and isDeleted, unlike the field order in the model.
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

public final class DiscussionComment_Table extends ModelAdapter<DiscussionComment> {

  /**
   * Primary Key
   */
  public static final Property<Long> commentId = new Property<Long>(DiscussionComment.class, "commentId");

  public static final Property<Long> discussionId = new Property<Long>(DiscussionComment.class, "discussionId");

  public static final Property<Long> createDateUNIX = new Property<Long>(DiscussionComment.class, "createDateUNIX");

  public static final Property<Long> parentId = new Property<Long>(DiscussionComment.class, "parentId");

  public static final Property<String> message = new Property<String>(DiscussionComment.class, "message");

  public static final Property<Long> creatorId = new Property<Long>(DiscussionComment.class, "creatorId");

  public static final Property<Boolean> hidden = new Property<Boolean>(DiscussionComment.class, "hidden");

  public static final Property<Boolean> isDeleted = new Property<Boolean>(DiscussionComment.class, "isDeleted");

  /**
   * This order, used in every bind and query below, is commentId, discussionId, createDateUNIX,
   * parentId, message, creatorId, hidden, isDeleted.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{commentId, discussionId, createDateUNIX, parentId, message, creatorId, hidden, isDeleted};

  @Override
  public final Class<DiscussionComment> getModelClass() {
    return DiscussionComment.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass the name with or without backticks; unknown names throw.
    String formattedColumnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (formattedColumnName) {
      case "`commentId`":{
        return commentId;
        }
      case "`discussionId`":{
        return discussionId;
        }
      case "`createDateUNIX`":{
        return createDateUNIX;
        }
      case "`parentId`":{
        return parentId;
        }
      case "`message`":{
        return message;
        }
      case "`creatorId`":{
        return creatorId;
        }
      case "`hidden`":{
        return hidden;
        }
      case "`isDeleted`":{
        return isDeleted;
        }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DiscussionComment model) {
    // commentId is written too, since the database does not generate this key.
    values.put("`commentId`", model.getCommentId());
    values.put("`discussionId`", model.getDiscussionId());
    values.put("`createDateUNIX`", model.getCreateDateUNIX());
    values.put("`parentId`", model.getParentId());
    // A null message is put as-is and stored as NULL.
    values.put("`message`", model.getMessage());
    values.put("`creatorId`", model.getCreatorId());
    // true becomes 1 and false becomes 0, matching the INTEGER column.
    values.put("`hidden`", model.isHidden() ? 1 : 0);
    values.put("`isDeleted`", model.isDeleted() ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DiscussionComment model,
      int start) {
    // start shifts every placeholder: with start 0, the eight values fill placeholders 1 to 8 of
    // the insert query.
    statement.bindLong(1 + start, model.getCommentId());
    statement.bindLong(2 + start, model.getDiscussionId());
    statement.bindLong(3 + start, model.getCreateDateUNIX());
    statement.bindLong(4 + start, model.getParentId());
    // Binds NULL when the message is null instead of failing.
    statement.bindStringOrNull(5 + start, model.getMessage());
    statement.bindLong(6 + start, model.getCreatorId());
    statement.bindLong(7 + start, model.isHidden() ? 1L : 0L);
    statement.bindLong(8 + start, model.isDeleted() ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DiscussionComment model) {
    // Slots 1 to 8 fill the SET list in column order; slot 9 is the current commentId for the
    // WHERE clause, so the key is rewritten with its own value.
    statement.bindLong(1, model.getCommentId());
    statement.bindLong(2, model.getDiscussionId());
    statement.bindLong(3, model.getCreateDateUNIX());
    statement.bindLong(4, model.getParentId());
    statement.bindStringOrNull(5, model.getMessage());
    statement.bindLong(6, model.getCreatorId());
    statement.bindLong(7, model.isHidden() ? 1L : 0L);
    statement.bindLong(8, model.isDeleted() ? 1L : 0L);
    statement.bindLong(9, model.getCommentId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DiscussionComment model) {
    statement.bindLong(1, model.getCommentId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DiscussionComment model) {
    // Long and string columns that are missing or NULL take the cursor's default value instead of
    // throwing.
    model.setCommentId(cursor.getLongOrDefault("commentId"));
    model.setDiscussionId(cursor.getLongOrDefault("discussionId"));
    model.setCreateDateUNIX(cursor.getLongOrDefault("createDateUNIX"));
    model.setParentId(cursor.getLongOrDefault("parentId"));
    model.setMessage(cursor.getStringOrDefault("message"));
    model.setCreatorId(cursor.getLongOrDefault("creatorId"));
    // getColumnIndex gives -1 when the query did not select this column; that case and a NULL
    // value both leave the flag false.
    int index_hidden = cursor.getColumnIndex("hidden");
    if(index_hidden != -1 && !cursor.isNull(index_hidden)) {
      model.setHidden(cursor.getBoolean(index_hidden));
    } else {
      model.setHidden(false);
    }
    int index_isDeleted = cursor.getColumnIndex("isDeleted");
    if(index_isDeleted != -1 && !cursor.isNull(index_isDeleted)) {
      model.setDeleted(cursor.getBoolean(index_isDeleted));
    } else {
      model.setDeleted(false);
    }
  }

  @Override
  public final boolean exists(DiscussionComment model, DatabaseWrapper wrapper) {
    // There is no check for a zero key, so any commentId, 0 included, counts as existing only if a
    // row with that key is already stored.
    return SQLite.selectCountOf()
        .from(DiscussionComment.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DiscussionComment model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(commentId.eq(model.getCommentId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The key has no AUTOINCREMENT; the insert query always supplies commentId from the model.
    return "CREATE TABLE IF NOT EXISTS `DiscussionComment`(`commentId` INTEGER, `discussionId` INTEGER, `createDateUNIX` INTEGER, `parentId` INTEGER, `message` TEXT, `creatorId` INTEGER, `hidden` INTEGER, `isDeleted` INTEGER, PRIMARY KEY(`commentId`))";
  }

  @Override
  public final String getTableName() {
    return "`DiscussionComment`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // All eight columns, key included, as eight placeholders.
    return "INSERT INTO `DiscussionComment`(`commentId`,`discussionId`,`createDateUNIX`,`parentId`,`message`,`creatorId`,`hidden`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Nine placeholders: eight SET values, then the commentId to match.
    return "UPDATE `DiscussionComment` SET `commentId`=?,`discussionId`=?,`createDateUNIX`=?,`parentId`=?,`message`=?,`creatorId`=?,`hidden`=?,`isDeleted`=? WHERE `commentId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // One placeholder, filled with the commentId by bindToDeleteStatement.
    return "DELETE FROM `DiscussionComment` WHERE `commentId`=?";
  }

  @Override
  public final DiscussionComment newInstance() {
    return new DiscussionComment();
  }

  public DiscussionComment_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
