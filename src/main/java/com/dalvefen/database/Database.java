/*
 * Pairs a database engine with its URL, display name, host kind and numeric ID, and forwards
 * canOpen, open and importFile to that engine using the stored URL.
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.IDatabase;

import java.net.URL;

public class Database {
	public enum HOST {
		LOCAL, NETWORK, REMOTE
	};

	private IDatabase m_Database = null;
	private URL m_URL;
	private String m_DisplayName = null;
	private HOST m_HOST;
	/**
	 * Assigned after construction by the manager; it stays 0 until setUniqueID is called.
	 */
	private long m_UniqueID;

	public Database(IDatabase database, URL theURL, String displayName,
			HOST host) {
		m_Database = database;
		m_URL = theURL;
		m_DisplayName = displayName;
		m_HOST = host;
	}

	public String getDisplayName() {
		return m_DisplayName;
	}

	public HOST getHostType() {
		return m_HOST;
	}

	public IDatabase getEngine() {
		return m_Database;
	}

	public URL getURL() {
		return m_URL;
	}

	public boolean canOpen() {
		return m_Database.canOpen(m_URL);
	}

	public boolean open() {
		return m_Database.open(m_URL);
	}

	public void importFile(String location) {
		m_Database.importFile(location);
	}

	public void setUniqueID(long id) {
		m_UniqueID = id;
	}

	public long getUniqueID() {
		return m_UniqueID;
	}
}
