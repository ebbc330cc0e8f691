package com.raizlabs.android.dbflow.config;

/**
 * The app's database holder, hand-kept like ValdeZaDatabaseValdeZaDatabase_Database.
 * FlowManager.init loads this class by name and creates it; the constructor registers the app's
 * one database (and, through it, every table).
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

  public GeneratedDatabaseHolder() {
    new ValdeZaDatabaseValdeZaDatabase_Database(this);
  }
}
