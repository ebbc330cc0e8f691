/*
 * Holds the database name and schema version as static constants.
 */
package ua.valdeza.database;

public class ValdeZaDatabase {

    public static final String NAME = "ValdeZa";
    public static final int VERSION = 1;
}
