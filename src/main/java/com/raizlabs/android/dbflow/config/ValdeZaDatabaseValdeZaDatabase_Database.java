/*
 * Registers a model adapter for each of the fourteen tables with the shared holder, and reports
 * the settings of the database described by ValdeZaDatabase. The name and version come from that
 * class, while foreign key support, backups and consistency checks are all switched off. DBFlow
 * builds this definition from the holder, and every table adapter is built with this definition as
 * its owner, so the adapters and the settings below belong to one database.
 */
package com.raizlabs.android.dbflow.config;

import ua.valdeza.database.ValdeZaDatabase;
import ua.valdeza.models.Category_Table;
import ua.valdeza.models.Company_Table;
import ua.valdeza.models.Culture_Table;
import ua.valdeza.models.DiscussionCommentProduct_Table;
import ua.valdeza.models.DiscussionComment_Table;
import ua.valdeza.models.Discussion_Table;
import ua.valdeza.models.Expert_Table;
import ua.valdeza.models.LocalityTypes_Table;
import ua.valdeza.models.OrderProduct_Table;
import ua.valdeza.models.Order_Table;
import ua.valdeza.models.Problem_Table;
import ua.valdeza.models.Product_Table;
import ua.valdeza.models.Region_Table;
import ua.valdeza.models.Vendor_Table;

/**
 * This is generated code. Please do not modify. <br/>
 * This is generated from the {@link ua.valdeza.database.ValdeZaDatabase}. <br/>
 * which sets up the initialization of the {@link DatabaseDefinition} <br/>
 * backed by the SQLite database. <br/>
 */
public final  class ValdeZaDatabaseValdeZaDatabase_Database extends DatabaseDefinition {

  /**
   * Each adapter is created with this definition and passed to addModelAdapter together with the
   * holder, so the table can be found from this database and from the holder.
   */
  public ValdeZaDatabaseValdeZaDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new Category_Table(this), holder);
    addModelAdapter(new Company_Table(this), holder);
    addModelAdapter(new Culture_Table(this), holder);
    addModelAdapter(new DiscussionCommentProduct_Table(this), holder);
    addModelAdapter(new DiscussionComment_Table(this), holder);
    addModelAdapter(new Discussion_Table(this), holder);
    addModelAdapter(new Expert_Table(this), holder);
    addModelAdapter(new LocalityTypes_Table(this), holder);
    addModelAdapter(new OrderProduct_Table(this), holder);
    addModelAdapter(new Order_Table(this), holder);
    addModelAdapter(new Problem_Table(this), holder);
    addModelAdapter(new Product_Table(this), holder);
    addModelAdapter(new Region_Table(this), holder);
    addModelAdapter(new Vendor_Table(this), holder);

  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return ValdeZaDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Returning false here means the database runs without foreign key support, so references
    // between these tables are not enforced by SQLite.
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Comes straight from ValdeZaDatabase.VERSION, so any schema version change is made in that
    // class, not here.
    return ValdeZaDatabase.VERSION;
  }

  @Override
  public final String getDatabaseName() {
    return ValdeZaDatabase.NAME;
  }
}
