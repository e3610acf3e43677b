/*
 * Describes a database for setup: its table creation statements, table names, name and version.
 */
package com.fenvedor.android.locationservice.provider;

public abstract class DatabaseInitializer {

	public abstract String[] getCreateTables();
	public abstract String[] getTableNames();
	public abstract String getDatabaseName();
	public abstract int getDatabaseVersion();

}
