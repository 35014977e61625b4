/*
 * Builds fresh engine objects from one plugin class by reflective no-argument construction,
 * turning instantiation and access failures into a logged DatabaseException carrying the cause's
 * message.
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.DatabaseException;
import com.dalvefen.idatabase.IDatabase;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatabaseFactory {

	private static Logger m_log = LogManager.getLogger(DatabaseFactory.class);

	private Class pluginClass;

	public DatabaseFactory(Class pluginClass) {
		this.pluginClass = pluginClass;
	}

	public IDatabase createInstance() throws DatabaseException {
		try {
			// Each call returns a new object, and the cast throws ClassCastException if the class
			// does not implement IDatabase.
			return (IDatabase) this.pluginClass.newInstance();
		} catch (InstantiationException ie) {
			m_log.error("Cannot instantiate plugin", ie);
			throw new DatabaseException(ie.getMessage());
		} catch (IllegalAccessException iae) {
			m_log.error("Cannot instantiate plugin", iae);
			throw new DatabaseException(iae.getMessage());
		}
	}
}
