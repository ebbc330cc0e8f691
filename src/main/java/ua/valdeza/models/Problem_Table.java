/*
 * Maps Problem objects to and from the `Problem` SQLite table through the DBFlow ModelAdapter
 * contract. Static Property constants name the four columns for query building. The adapter
 * methods copy model fields into ContentValues or positional statement arguments, and read them
 * back from a cursor. Every binder writes values in the same column order as the SQL strings
 * returned at the end of the class, so placeholders and bind indices must change together.
 * problemId is the primary key and drives updates, deletes and existence checks.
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

public final class Problem_Table extends ModelAdapter<Problem> {
    /**
     * Typed column handles for building selections and WHERE clauses; each is built from the model
     * class and the unquoted column name.
     */
    public static final Property<Long> problemId = new Property<>(Problem.class, "problemId");

    public static final Property<String> name = new Property<>(Problem.class, "name");

    public static final Property<String> color = new Property<>(Problem.class, "color");

    public static final Property<Long> ordering = new Property<>(Problem.class, "ordering");

    /**
     * Listed in table column order, the same order used by the INSERT and UPDATE column lists
     * below.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{problemId, name, color, ordering};

    public Problem_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Problem> getModelClass() {
        return Problem.class;
    }

    @Override
    public final Problem newInstance() {
        return new Problem();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks only when they are missing, so "ordering" and "`ordering`"
        // both become "`ordering`" and match the same case label.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`problemId`":
                return problemId;
            case "`name`":
                return name;
            case "`color`":
                return color;
            case "`ordering`":
                return ordering;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Problem problem) {
        // Keys carry backticks to match the quoted column names; this map form is an alternative
        // to the compiled-statement path in bindToInsertStatement.
        contentValues.put("`problemId`", problem.getProblemId());
        contentValues.put("`name`", problem.getName());
        contentValues.put("`color`", problem.getColor());
        contentValues.put("`ordering`", problem.getOrdering());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Problem problem, int start) {
        // Indices are 1-based and shifted by start, so with start 0 the values fill the four ? of
        // getCompiledStatementQuery as problemId, name, color, ordering; a null name or color is
        // bound as SQL NULL.
        databaseStatement.bindLong(start + 1, problem.getProblemId());
        databaseStatement.bindStringOrNull(start + 2, problem.getName());
        databaseStatement.bindStringOrNull(start + 3, problem.getColor());
        databaseStatement.bindLong(start + 4, problem.getOrdering());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, Problem problem) {
        // Positions 1 to 4 fill the SET list and position 5 the WHERE key; both take the current
        // problemId, so the row is located and rewritten under the same key.
        databaseStatement.bindLong(1, problem.getProblemId());
        databaseStatement.bindStringOrNull(2, problem.getName());
        databaseStatement.bindStringOrNull(3, problem.getColor());
        databaseStatement.bindLong(4, problem.getOrdering());
        databaseStatement.bindLong(5, problem.getProblemId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, Problem problem) {
        // Fills the single placeholder in getDeleteStatementQuery.
        databaseStatement.bindLong(1, problem.getProblemId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Problem problem) {
        // Columns are looked up by name, so the cursor's column order does not matter, and an
        // absent or null column gives the accessor's default value.
        problem.setProblemId(cursor.getLongOrDefault("problemId"));
        problem.setName(cursor.getStringOrDefault("name"));
        problem.setColor(cursor.getStringOrDefault("color"));
        problem.setOrdering(cursor.getLongOrDefault("ordering"));
    }

    @Override
    public final boolean exists(Problem problem, DatabaseWrapper databaseWrapper) {
        // Issues a SELECT COUNT restricted by the primary-key clause and reports whether any row
        // matched, costing one query per call.
        return SQLite.selectCountOf().from(Problem.class).where(getPrimaryConditionClause(problem)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Problem problem) {
        OperatorGroup result = OperatorGroup.clause();
        // Only problemId is compared, so two objects with the same key refer to the same row
        // regardless of their other fields.
        result.and(problemId.eq(problem.getProblemId()));
        return result;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Problem`(`problemId`,`name`,`color`,`ordering`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run against an existing database without error; no column is
        // declared NOT NULL.
        return "CREATE TABLE IF NOT EXISTS `Problem`(`problemId` INTEGER, `name` TEXT, `color` TEXT, `ordering` INTEGER, PRIMARY KEY(`problemId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Problem` WHERE `problemId`=?";
    }

    @Override
    public final String getTableName() {
        return "`Problem`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The key appears in both SET and WHERE, which is why bindToUpdateStatement binds five
        // values for four columns.
        return "UPDATE `Problem` SET `problemId`=?,`name`=?,`color`=?,`ordering`=? WHERE `problemId`=?";
    }
}
