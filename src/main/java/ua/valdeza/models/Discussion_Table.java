/*
 * Maps Discussion objects to and from the `Discussion` SQLite table through DBFlow's ModelAdapter.
 * The Property constants feed query building and name lookup. The insert, update and delete SQL
 * strings pair with the matching bind methods, which fill each ? placeholder by position, so the
 * column order in each string and its bind method must stay in step. Reads go the other way
 * through loadFromCursor, while exists and getPrimaryConditionClause find a row by discussionId
 * alone. The four boolean fields travel as 1 or 0 in INTEGER columns.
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

public final class Discussion_Table extends ModelAdapter<Discussion> {
  /**
   * Primary key column; getPrimaryConditionClause, the WHERE of the update string and the delete
   * string all pick a row by this value alone.
   */
  public static final Property<Long> discussionId = new Property<Long>(Discussion.class, "discussionId");

  public static final Property<String> description = new Property<String>(Discussion.class, "description");

  public static final Property<String> lastAgrotechnicalAction = new Property<String>(Discussion.class, "lastAgrotechnicalAction");

  public static final Property<String> plantPredecessor = new Property<String>(Discussion.class, "plantPredecessor");

  /**
   * Rainfall is nullable end to end, like the two temperature columns: it is bound with
   * bindNumberOrNull and read with a null default, so an unknown value stays NULL instead of
   * turning into 0.
   */
  public static final Property<Integer> rainfall = new Property<Integer>(Discussion.class, "rainfall");

  public static final Property<Long> cultureId = new Property<Long>(Discussion.class, "cultureId");

  public static final Property<Long> problemId = new Property<Long>(Discussion.class, "problemId");

  public static final Property<Long> creatorId = new Property<Long>(Discussion.class, "creatorId");

  public static final Property<String> creatorName = new Property<String>(Discussion.class, "creatorName");

  public static final Property<Long> createDateUNIX = new Property<Long>(Discussion.class, "createDateUNIX");

  public static final Property<Long> localityTypeId = new Property<Long>(Discussion.class, "localityTypeId");

  /**
   * Stored as INTEGER 1 or 0, as are deleted, favorite and promo; the bind methods convert on the
   * way in and loadFromCursor converts back.
   */
  public static final Property<Boolean> isPublic = new Property<Boolean>(Discussion.class, "isPublic");

  public static final Property<Boolean> deleted = new Property<Boolean>(Discussion.class, "deleted");

  public static final Property<Integer> commentsAmount = new Property<Integer>(Discussion.class, "commentsAmount");

  /**
   * Latitude and longitude are REAL columns, bound with bindDouble and read with
   * getDoubleOrDefault.
   */
  public static final Property<Double> latitude = new Property<Double>(Discussion.class, "latitude");

  public static final Property<Double> longitude = new Property<Double>(Discussion.class, "longitude");

  public static final Property<Integer> daytimeTemperature = new Property<Integer>(Discussion.class, "daytimeTemperature");

  public static final Property<Integer> nightTemperature = new Property<Integer>(Discussion.class, "nightTemperature");

  public static final Property<String> address = new Property<String>(Discussion.class, "address");

  public static final Property<Boolean> favorite = new Property<Boolean>(Discussion.class, "favorite");

  public static final Property<String> iconUrl = new Property<String>(Discussion.class, "iconUrl");

  public static final Property<Long> expectedImageAmount = new Property<Long>(Discussion.class, "expectedImageAmount");

  public static final Property<Boolean> promo = new Property<Boolean>(Discussion.class, "promo");

  public static final Property<String> facebookUrl = new Property<String>(Discussion.class, "facebookUrl");

  /**
   * Listed in the same order as the columns of the INSERT and UPDATE strings;
   * getAllColumnProperties hands out this shared array itself, not a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{discussionId,description,lastAgrotechnicalAction,plantPredecessor,rainfall,cultureId,problemId,creatorId,creatorName,createDateUNIX,localityTypeId,isPublic,deleted,commentsAmount,latitude,longitude,daytimeTemperature,nightTemperature,address,favorite,iconUrl,expectedImageAmount,promo,facebookUrl};

  /**
   * Creates an instance of {@link ModelAdapter} for use adapting with an object
   * of type {@link Discussion}
   */
  public Discussion_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Discussion> getModelClass() {
    return Discussion.class;
  }

  @Override
  public final Discussion newInstance() {
    return new Discussion();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both discussionId and `discussionId` reach
    // the same case below; the switch matches only the quoted form.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`discussionId`": {
        return discussionId;
      }
      case "`description`": {
        return description;
      }
      case "`lastAgrotechnicalAction`": {
        return lastAgrotechnicalAction;
      }
      case "`plantPredecessor`": {
        return plantPredecessor;
      }
      case "`rainfall`": {
        return rainfall;
      }
      case "`cultureId`": {
        return cultureId;
      }
      case "`problemId`": {
        return problemId;
      }
      case "`creatorId`": {
        return creatorId;
      }
      case "`creatorName`": {
        return creatorName;
      }
      case "`createDateUNIX`": {
        return createDateUNIX;
      }
      case "`localityTypeId`": {
        return localityTypeId;
      }
      case "`isPublic`": {
        return isPublic;
      }
      case "`deleted`": {
        return deleted;
      }
      case "`commentsAmount`": {
        return commentsAmount;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`daytimeTemperature`": {
        return daytimeTemperature;
      }
      case "`nightTemperature`": {
        return nightTemperature;
      }
      case "`address`": {
        return address;
      }
      case "`favorite`": {
        return favorite;
      }
      case "`iconUrl`": {
        return iconUrl;
      }
      case "`expectedImageAmount`": {
        return expectedImageAmount;
      }
      case "`promo`": {
        return promo;
      }
      case "`facebookUrl`": {
        return facebookUrl;
      }
      default: {
        // A name outside the 24 columns, such as Expert's companyId, fails here instead of
        // returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getTableName() {
    // Quoted with backticks in the same way as the table name inside every SQL string below.
    return "`Discussion`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Discussion model) {
    // ContentValues path keyed by the quoted column names; each boolean flag becomes 1 or 0 to fit
    // the INTEGER columns declared in getCreationQuery.
    values.put("`discussionId`", model.getDiscussionId());
    values.put("`description`", model.getDescription());
    values.put("`lastAgrotechnicalAction`", model.getLastAgrotechnicalAction());
    values.put("`plantPredecessor`", model.getPlantPredecessor());
    values.put("`rainfall`", model.getRainfall());
    values.put("`cultureId`", model.getCultureId());
    values.put("`problemId`", model.getProblemId());
    values.put("`creatorId`", model.getCreatorId());
    values.put("`creatorName`", model.getCreatorName());
    values.put("`createDateUNIX`", model.getCreateDateUNIX());
    values.put("`localityTypeId`", model.getLocalityTypeId());
    values.put("`isPublic`", model.isPublic() ? 1 : 0);
    values.put("`deleted`", model.isDeleted() ? 1 : 0);
    values.put("`commentsAmount`", model.getCommentsAmount());
    values.put("`latitude`", model.getLatitude());
    values.put("`longitude`", model.getLongitude());
    values.put("`daytimeTemperature`", model.getDaytimeTemperature());
    values.put("`nightTemperature`", model.getNightTemperature());
    values.put("`address`", model.getAddress());
    values.put("`favorite`", model.isFavorite() ? 1 : 0);
    values.put("`iconUrl`", model.getIconUrl());
    values.put("`expectedImageAmount`", model.getExpectedImageAmount());
    values.put("`promo`", model.isPromo() ? 1 : 0);
    values.put("`facebookUrl`", model.getFacebookUrl());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Discussion model,
      int start) {
    // Positions are 1-based and shifted by start: with start 0, discussionId lands on the first ?
    // of getCompiledStatementQuery and facebookUrl on the 24th. Each index must match that
    // string's column order, or values go into the wrong columns.
    statement.bindLong(1 + start, model.getDiscussionId());
    statement.bindStringOrNull(2 + start,model.getDescription());
    statement.bindStringOrNull(3 + start,model.getLastAgrotechnicalAction());
    statement.bindStringOrNull(4 + start,model.getPlantPredecessor());
    // bindNumberOrNull writes SQL NULL for a null value, so an unknown rainfall stays distinct
    // from a recorded 0.
    statement.bindNumberOrNull(5 + start,model.getRainfall());
    statement.bindLong(6 + start, model.getCultureId());
    statement.bindLong(7 + start, model.getProblemId());
    statement.bindLong(8 + start, model.getCreatorId());
    statement.bindStringOrNull(9 + start,model.getCreatorName());
    statement.bindLong(10 + start, model.getCreateDateUNIX());
    statement.bindLong(11 + start, model.getLocalityTypeId());
    // A true flag binds 1L and a false one binds 0L; deleted, favorite and promo follow the same
    // rule.
    statement.bindLong(12 + start, model.isPublic() ? 1L : 0L);
    statement.bindLong(13 + start, model.isDeleted() ? 1L : 0L);
    statement.bindLong(14 + start, model.getCommentsAmount());
    statement.bindDouble(15 + start, model.getLatitude());
    statement.bindDouble(16 + start, model.getLongitude());
    statement.bindNumberOrNull(17 + start,model.getDaytimeTemperature());
    statement.bindNumberOrNull(18 + start,model.getNightTemperature());
    statement.bindStringOrNull(19 + start,model.getAddress());
    statement.bindLong(20 + start, model.isFavorite() ? 1L : 0L);
    statement.bindStringOrNull(21 + start,model.getIconUrl());
    statement.bindLong(22 + start, model.getExpectedImageAmount());
    statement.bindLong(23 + start, model.isPromo() ? 1L : 0L);
    statement.bindStringOrNull(24 + start,model.getFacebookUrl());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Discussion model) {
    // Indexes 1 to 24 fill the SET placeholders of getUpdateStatementQuery in column order, with
    // no start offset.
    statement.bindLong(1, model.getDiscussionId());
    statement.bindStringOrNull(2,model.getDescription());
    statement.bindStringOrNull(3,model.getLastAgrotechnicalAction());
    statement.bindStringOrNull(4,model.getPlantPredecessor());
    statement.bindNumberOrNull(5,model.getRainfall());
    statement.bindLong(6, model.getCultureId());
    statement.bindLong(7, model.getProblemId());
    statement.bindLong(8, model.getCreatorId());
    statement.bindStringOrNull(9,model.getCreatorName());
    statement.bindLong(10, model.getCreateDateUNIX());
    statement.bindLong(11, model.getLocalityTypeId());
    statement.bindLong(12, model.isPublic() ? 1L : 0L);
    statement.bindLong(13, model.isDeleted() ? 1L : 0L);
    statement.bindLong(14, model.getCommentsAmount());
    statement.bindDouble(15, model.getLatitude());
    statement.bindDouble(16, model.getLongitude());
    statement.bindNumberOrNull(17,model.getDaytimeTemperature());
    statement.bindNumberOrNull(18,model.getNightTemperature());
    statement.bindStringOrNull(19,model.getAddress());
    statement.bindLong(20, model.isFavorite() ? 1L : 0L);
    statement.bindStringOrNull(21,model.getIconUrl());
    statement.bindLong(22, model.getExpectedImageAmount());
    statement.bindLong(23, model.isPromo() ? 1L : 0L);
    statement.bindStringOrNull(24,model.getFacebookUrl());
    // Index 25 is the WHERE `discussionId`=? placeholder. It is bound from the same getter as
    // index 1, so the update rewrites the row whose key equals the model's current id and leaves
    // that key unchanged.
    statement.bindLong(25, model.getDiscussionId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Discussion model) {
    // Fills the single placeholder of getDeleteStatementQuery, the primary key.
    statement.bindLong(1, model.getDiscussionId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Discussion model) {
    // Columns are read by unquoted name; the OrDefault getters fall back to a default, 0 for
    // numbers and null for strings, when the cursor lacks the column or holds NULL.
    model.setDiscussionId(cursor.getLongOrDefault("discussionId"));
    model.setDescription(cursor.getStringOrDefault("description"));
    model.setLastAgrotechnicalAction(cursor.getStringOrDefault("lastAgrotechnicalAction"));
    model.setPlantPredecessor(cursor.getStringOrDefault("plantPredecessor"));
    // Passing null as the default keeps a missing or NULL rainfall as null rather than 0; both
    // temperatures below do the same.
    model.setRainfall(cursor.getIntOrDefault("rainfall", null));
    model.setCultureId(cursor.getLongOrDefault("cultureId"));
    model.setProblemId(cursor.getLongOrDefault("problemId"));
    model.setCreatorId(cursor.getLongOrDefault("creatorId"));
    model.setCreatorName(cursor.getStringOrDefault("creatorName"));
    model.setCreateDateUNIX(cursor.getLongOrDefault("createDateUNIX"));
    model.setLocalityTypeId(cursor.getLongOrDefault("localityTypeId"));
    // Booleans are read by hand. getColumnIndex returns -1 when the query did not select this
    // column, and either that or a NULL value leaves the flag false; a stored 1 reads back as
    // true.
    int index_isPublic = cursor.getColumnIndex("isPublic");
    if(index_isPublic != -1 && !cursor.isNull(index_isPublic)) {
      model.setPublic(cursor.getBoolean(index_isPublic));
    } else {
      model.setPublic(false);
    }
    int index_deleted = cursor.getColumnIndex("deleted");
    if(index_deleted != -1 && !cursor.isNull(index_deleted)) {
      model.setDeleted(cursor.getBoolean(index_deleted));
    } else {
      model.setDeleted(false);
    }
    // An absent or NULL comment count reads as 0.
    model.setCommentsAmount(cursor.getIntOrDefault("commentsAmount"));
    model.setLatitude(cursor.getDoubleOrDefault("latitude"));
    model.setLongitude(cursor.getDoubleOrDefault("longitude"));
    model.setDaytimeTemperature(cursor.getIntOrDefault("daytimeTemperature", null));
    model.setNightTemperature(cursor.getIntOrDefault("nightTemperature", null));
    model.setAddress(cursor.getStringOrDefault("address"));
    int index_favorite = cursor.getColumnIndex("favorite");
    if(index_favorite != -1 && !cursor.isNull(index_favorite)) {
      model.setFavorite(cursor.getBoolean(index_favorite));
    } else {
      model.setFavorite(false);
    }
    model.setIconUrl(cursor.getStringOrDefault("iconUrl"));
    model.setExpectedImageAmount(cursor.getLongOrDefault("expectedImageAmount"));
    int index_promo = cursor.getColumnIndex("promo");
    if(index_promo != -1 && !cursor.isNull(index_promo)) {
      model.setPromo(cursor.getBoolean(index_promo));
    } else {
      model.setPromo(false);
    }
    model.setFacebookUrl(cursor.getStringOrDefault("facebookUrl"));
  }

  @Override
  public final boolean exists(Discussion model, DatabaseWrapper wrapper) {
    // Runs a SELECT COUNT limited by the primary key clause and reports whether that query finds a
    // matching row in the given database.
    return SQLite.selectCountOf()
    .from(Discussion.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Discussion model) {
    // The clause holds only the discussionId equality, so no other field plays a part in
    // identifying a row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(discussionId.eq(model.getDiscussionId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This column order fixes the placeholder indexes used by bindToInsertStatement; the 24 ?
    // marks match the 24 columns.
    return "INSERT INTO `Discussion`(`discussionId`,`description`,`lastAgrotechnicalAction`,`plantPredecessor`,`rainfall`,`cultureId`,`problemId`,`creatorId`,`creatorName`,`createDateUNIX`,`localityTypeId`,`isPublic`,`deleted`,`commentsAmount`,`latitude`,`longitude`,`daytimeTemperature`,`nightTemperature`,`address`,`favorite`,`iconUrl`,`expectedImageAmount`,`promo`,`facebookUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Every column, the key included, is set from indexes 1 to 24, and the trailing WHERE
    // placeholder takes index 25.
    return "UPDATE `Discussion` SET `discussionId`=?,`description`=?,`lastAgrotechnicalAction`=?,`plantPredecessor`=?,`rainfall`=?,`cultureId`=?,`problemId`=?,`creatorId`=?,`creatorName`=?,`createDateUNIX`=?,`localityTypeId`=?,`isPublic`=?,`deleted`=?,`commentsAmount`=?,`latitude`=?,`longitude`=?,`daytimeTemperature`=?,`nightTemperature`=?,`address`=?,`favorite`=?,`iconUrl`=?,`expectedImageAmount`=?,`promo`=?,`facebookUrl`=? WHERE `discussionId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Discussion` WHERE `discussionId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table and its rows untouched. Booleans are INTEGER,
    // coordinates are REAL, and discussionId is the PRIMARY KEY that every lookup above relies on.
    return "CREATE TABLE IF NOT EXISTS `Discussion`(`discussionId` INTEGER, `description` TEXT, `lastAgrotechnicalAction` TEXT, `plantPredecessor` TEXT, `rainfall` INTEGER, `cultureId` INTEGER, `problemId` INTEGER, `creatorId` INTEGER, `creatorName` TEXT, `createDateUNIX` INTEGER, `localityTypeId` INTEGER, `isPublic` INTEGER, `deleted` INTEGER, `commentsAmount` INTEGER, `latitude` REAL, `longitude` REAL, `daytimeTemperature` INTEGER, `nightTemperature` INTEGER, `address` TEXT, `favorite` INTEGER, `iconUrl` TEXT, `expectedImageAmount` INTEGER, `promo` INTEGER, `facebookUrl` TEXT, PRIMARY KEY(`discussionId`))";
  }
}
