/*
 * Keeps one shared registry of database engines, configured databases and saved hit lists.
 * loadDatabases first loads engine plugins from jar folders into a type-to-factory map, then
 * rebuilds every database stored in user preferences, sorting each into the local, remote or bad
 * list. installDatabase and importDatabaseFromSource build a driver through the same map and store
 * its url and type in preferences, so plugins must be loaded before any type is known. Hit lists
 * are read from the hit-list store on first request and cached afterwards, and registered
 * listeners hear of additions and removals made through install, remove and the hit-list methods.
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.DatabaseException;
import com.dalvefen.idatabase.IDatabase;
import com.scigress.SCIGRESSPreferences;
import com.scigress.util.FileSystemUtility;
import com.scigress.util.RecoverableFileDeleteManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DatabaseManager {

	private static Logger m_log = LogManager.getLogger(DatabaseManager.class);

	/**
	 * Created by getInstance; the constructor is protected so ordinary callers go through that
	 * method.
	 */
	protected static DatabaseManager m_DatabaseManager = null;

	/**
	 * Engine type, as reported by a plugin instance's getType, mapped to the factory for that
	 * plugin class; filled only by loadDatabasePlugins.
	 */
	protected HashMap<String, DatabaseFactory> m_DatabaseFactory = new HashMap<String, DatabaseFactory>();
	/**
	 * User preference node scigress/databases; each child is named by a database's display name
	 * and holds its url and type keys.
	 */
	protected Preferences m_DatabaseInfo;
	/**
	 * Key names used inside each database's preference node.
	 */
	protected static String URL = "url";
	protected static String TYPE = "type";
	/**
	 * True until readHitLists has scanned the store once, so the getters read from disk only on
	 * first access.
	 */
	protected boolean m_readHitLists = true;
	protected Vector<Database> m_LocalDatabase = new Vector<Database>();
	protected Vector<Database> m_RemoteDatabase = new Vector<Database>();
	/**
	 * Entries whose stored preferences could not become a driver; they carry a null engine, so
	 * only their name, URL and host type are usable.
	 */
	protected Vector<Database> m_BadDatabase = new Vector<Database>();

	protected Vector<HitList> m_HitList = new Vector<HitList>();
	protected Vector<MergedHitList> m_MergedHitList = new Vector<MergedHitList>();

	private Vector<DatabaseManagerListener> m_listeners = new Vector<DatabaseManagerListener>();

	/**
	 * A plugin folder and the Plugin-Class manifest value found in one of its jars.
	 */
	private class PluginData {
		private File pluginFolder;
		private String mainClassName;

		private PluginData(File pluginFolder, String mainClassName) {
			this.pluginFolder = pluginFolder;
			this.mainClassName = mainClassName;
		}
	}

	/**
	 * Creates the single manager on the first call; later calls return the same object.
	 */
	public static DatabaseManager getInstance() {
		if (m_DatabaseManager == null)
			m_DatabaseManager = new DatabaseManager();
		return m_DatabaseManager;
	}

	public Vector<Database> getLocalDatabases() {
		return m_LocalDatabase;
	}

	/**
	 * The first call reads hit-list files from disk; the returned Vector is the field itself, so
	 * later changes are visible to the caller.
	 */
	public Vector<HitList> getHitLists() {
		if (m_readHitLists) {
			readHitLists();
		}

		return m_HitList;
	}

	public Vector<MergedHitList> getMergedHitLists() {
		if (m_readHitLists) {
			readHitLists();
		}

		return m_MergedHitList;
	}

	public Vector<Database> getRemoteDatabases() {
		return m_RemoteDatabase;
	}

	/**
	 * Returns the engine types registered by loadDatabasePlugins in HashMap order, or an empty
	 * array before any plugin has loaded.
	 */
	public String[] getDatabaseFactories() {
		return m_DatabaseFactory.keySet().toArray(
				new String[m_DatabaseFactory.size()]);
	}

	public String[] getLocalDatabaseFactories() {
		String[] keySet = null;
		return keySet;
	}

	/**
	 * Searches only the singleton's local list, comparing URLs as exact external-form strings, and
	 * returns null when nothing matches.
	 */
	public Database getDatabase(URL databaseURL) {
		m_log.debug("Searching for db: " + databaseURL.toExternalForm());

		Vector<Database> local = getInstance().getLocalDatabases();

		for (int i = 0; i < local.size(); i++) {
			Database database = local.get(i);

			if (database.getURL().toExternalForm()
					.compareTo(databaseURL.toExternalForm()) == 0) {
				return database;
			}
		}

		return null;
	}

	protected DatabaseManager() {
		// Preferences.node creates scigress/databases under the user root if it does not exist
		// yet.
		m_DatabaseInfo = Preferences.userRoot().node("scigress")
				.node("databases");

	}

	public void addListener(DatabaseManagerListener listener) {
		m_listeners.add(listener);
	}

	public void removeListener(DatabaseManagerListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * Returns the live listener Vector, so changes made through it affect later events.
	 */
	public Vector<DatabaseManagerListener> getListeners() {
		return m_listeners;
	}

	/**
	 * Each fire method calls every listener in registration order on the calling thread.
	 */
	private void fireDatabaseAdded(Database database) {
		Iterator<DatabaseManagerListener> iterator = getListeners().iterator();
		while (iterator.hasNext()) {
			DatabaseManagerListener listener = iterator.next();
			listener.databaseAdded(database);
		}
	}

	private void fireDatabaseRemoved(Database database) {
		Iterator<DatabaseManagerListener> iterator = getListeners().iterator();
		while (iterator.hasNext()) {
			DatabaseManagerListener listener = iterator.next();
			listener.databaseRemoved(database);
		}
	}

	private void fireHitListAdded(HitList hitList) {
		Iterator<DatabaseManagerListener> iterator = getListeners().iterator();
		while (iterator.hasNext()) {
			DatabaseManagerListener listener = iterator.next();
			listener.hitListAdded(hitList);
		}
	}

	private void fireHitListAdded(MergedHitList hitList) {
		Iterator<DatabaseManagerListener> iterator = getListeners().iterator();
		while (iterator.hasNext()) {
			DatabaseManagerListener listener = iterator.next();
			listener.hitListAdded(hitList);
		}
	}

	private void fireHitListRemoved(HitList hitList) {
		Iterator<DatabaseManagerListener> iterator = getListeners().iterator();
		while (iterator.hasNext()) {
			DatabaseManagerListener listener = iterator.next();
			listener.hitListRemoved(hitList);
		}
	}

	private void fireHitListRemoved(MergedHitList hitList) {
		Iterator<DatabaseManagerListener> iterator = getListeners().iterator();
		while (iterator.hasNext()) {
			DatabaseManagerListener listener = iterator.next();
			listener.hitListRemoved(hitList);
		}
	}

	/**
	 * Each file or http database must pass isValid, which accepts only existing files, so any http
	 * entry fails the check; other protocols are not checked. An empty list fails, so a list
	 * holding one ftp database passes while one holding any http database does not.
	 */
	private boolean checkDatabases(MergedHitList hitList) {
		Vector<Database> database = hitList.getDatabaseList();

		for (int i = 0; i < database.size(); i++) {
			Database theDatabase = database.get(i);

			if (isLocal(theDatabase.getURL()))
				if (!isValid(theDatabase.getURL()))
					return false;
			if (isRemote(theDatabase.getURL()))
				if (!isValid(theDatabase.getURL()))
					return false;
		}

		return database.size() > 0;
	}

	/**
	 * Files named HitList* become plain lists and MergedHitList* become merged lists; a
	 * MergedHitList name does not start with HitList, so the two branches never overlap. A file
	 * that fails to parse is printed and skipped, and both lists are sorted once the scan ends.
	 */
	protected void readHitLists() {
		if (m_readHitLists) {
			ArrayList<String> files = FileSystemUtility
					.getFilesAndFolders(SCIGRESSPreferences.getHitListsStorePath());

			for (int i = 0; i < files.size(); i++) {

				File hitListFile = new File(files.get(i));

				if (hitListFile.getName().startsWith("HitList")) {
					try {
						HitList hitList = new HitList(hitListFile);

						// Keeps only non-empty plain lists that name a database.
						if (hitList.getList().size() > 0
								&& (hitList.getDatabase() != null)) {

							m_HitList.add(hitList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (hitListFile.getName().startsWith("MergedHitList")) {
					try {
						MergedHitList hitList = new MergedHitList(hitListFile);

						// A merged list is kept only if it is non-empty and its databases pass
						// checkDatabases.
						if (hitList.size() > 0) {
							if (checkDatabases(hitList))
								m_MergedHitList.add(hitList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Collections.sort(m_HitList);
			Collections.sort(m_MergedHitList);
			// Cleared after the scan so later getters return the cached lists.
			m_readHitLists = false;
		}
	}

	/**
	 * Walks each interface and its superinterfaces depth first, then repeats for the superclass
	 * chain until getSuperclass returns null. Matching is by fully qualified name rather than
	 * Class identity, so it holds whichever class loader defined IDatabase.
	 */
	private boolean isDatabase(Class[] interfaces, Class superClass) {
		for (Class intf : interfaces) {
			if (intf.getName().equals(IDatabase.class.getName())) {
				return true;
			} else {
				if (isDatabase(intf.getInterfaces(), superClass)) {
					return true;
				}
			}
		}

		if (superClass != null) {
			return isDatabase(superClass.getInterfaces(),
					superClass.getSuperclass());
		}

		return false;
	}

	/**
	 * For each subfolder of base/Plugins, the first jar whose manifest has a Plugin-Class entry
	 * names the main class, and later jars are not opened. Every jar of such a folder, before or
	 * after that one, goes on one shared class path, while folders without the entry contribute no
	 * jars. A jar whose manifest cannot be read is left off the class path if no main class was
	 * found yet.
	 */
	private void loadDatabasePlugins(File base) {
		ArrayList<PluginData> pluginData = new ArrayList<PluginData>();
		ArrayList<URL> jarURLs = new ArrayList<URL>();

		// With a null base this names a Plugins folder relative to the working directory.
		File pluginsFolder = new File(base, "Plugins");

		if (!pluginsFolder.exists()) {
			return;
		}

		File[] pluginFolders = pluginsFolder.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});

		for (File pluginFolder : pluginFolders) {
			File[] pluginJars = pluginFolder.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.isFile()
							&& pathname.getName().toLowerCase()
									.endsWith(".jar");
				}
			});

			ArrayList<URL> pluginJarURLs = new ArrayList<URL>();

			PluginData thisPluginData = null;

			for (File pluginJar : pluginJars) {
				if (thisPluginData == null) {
					Manifest manifest = null;
					// The jar is closed right after its manifest is read.
					try (JarFile jarFile = new JarFile(pluginJar)) {
						manifest = jarFile.getManifest();
					} catch (IOException ioe) {
						m_log.error("Could not read 'Plugin-Class' entry for "
								+ pluginFolder.getName() + ":"
								+ pluginJar.getName());
						continue;
					}

					if (manifest != null) {
						Attributes attr = manifest.getMainAttributes();
						String className = attr.getValue("Plugin-Class");
						if (className != null) {
							thisPluginData = new PluginData(
									pluginFolder.getAbsoluteFile(), className);
						}
					}
				}

				URL url = null;

				try {
					// The multi-argument URI constructor escapes spaces and other characters in
					// the path that a raw file URL string would keep.
					url = new URI("file", pluginJar.getAbsolutePath(), null)
							.toURL();
				} catch (URISyntaxException use) {
					m_log.error("Cannot handle path: " + use.getMessage());
				} catch (IOException ioe) {
					m_log.error("Cannot handle path: " + ioe.getMessage());
				}

				pluginJarURLs.add(url);
			}

			if (thisPluginData != null) {
				pluginData.add(thisPluginData);
				jarURLs.addAll(pluginJarURLs);
			}
		}

		URL[] urls = jarURLs.toArray(new URL[jarURLs.size()]);

		// One loader for all plugins, delegating to this class's loader, so plugin classes can
		// reach the application's classes and each other's.
		URLClassLoader cl = new URLClassLoader(urls, getClass()
				.getClassLoader());

		for (PluginData data : pluginData) {
			Class clazz = null;
			IDatabase database = null;
			try {
				clazz = cl.loadClass(data.mainClassName);

				// A throwaway instance is made only to read its type; the factory builds fresh
				// ones later. A later plugin reporting the same type replaces the earlier factory.
				if (isDatabase(clazz.getInterfaces(), clazz.getSuperclass())) {
					database = (IDatabase) clazz.newInstance();

					m_DatabaseFactory.put(database.getType(),
							new DatabaseFactory(clazz));
				}
			} catch (ClassNotFoundException cnfe) {
				// Each failure skips only that plugin and the loop continues with the rest.
				m_log.error("Class " + data.mainClassName
						+ " is not available, skipping plugin "
						+ data.pluginFolder.getName());
			} catch (IllegalAccessException iae) {
				m_log.error("Cannot instantiate main class of "
						+ data.pluginFolder.getName() + ": "
						+ iae.getMessage());
			} catch (InstantiationException ie) {
				m_log.error("Cannot instantiate main class of "
						+ data.pluginFolder.getName() + ": " + ie.getMessage());
			} catch (NoClassDefFoundError ncd) {
				m_log.error("Cannot instantiate main class of "
						+ data.pluginFolder.getName() + ": " + ncd.getMessage());
			} catch (RuntimeException ex) {
				m_log.error("Cannot instantiate main class of "
						+ data.pluginFolder.getName() + ": " + ex.getMessage());
			}
		}
	}

	/**
	 * Creating the driver also adds it to the local or remote list; the url and type are then
	 * stored under the name's node and listeners told. A driver that comes back null, such as for
	 * a file URL whose file is missing, makes this throw.
	 */
	public Database installDatabase(String name, String url, String type)
			throws DatabaseException {
		DatabaseFactory databaseFactory = getDatabaseFactory(type);

		if (databaseFactory == null) {
			throw new DatabaseException("No such database engine: " + type);
		}

		Database database = createDatabaseDriver(name, url, type);

		if (database == null) {
			throw new DatabaseException("Could not create database: " + type);
		}

		// node creates the child if absent, and an entry already stored under the same name is
		// overwritten.
		Preferences databasePrefs = m_DatabaseInfo.node(name);

		if (databasePrefs != null) {
			databasePrefs.put(URL, url);
			databasePrefs.put(TYPE, type);
		}

		fireDatabaseAdded(database);

		return database;
	}

	/**
	 * Like installDatabase, but the url is first passed to the engine's importFile, and no
	 * listener is notified.
	 */
	public Database importDatabaseFromSource(String name, String url,
			String type) throws DatabaseException {
		DatabaseFactory databaseFactory = getDatabaseFactory(type);

		if (databaseFactory == null) {
			throw new DatabaseException("No such database engine: " + type);
		}

		Database database = createDatabaseDriver(name, url, type);

		if (database == null) {
			throw new DatabaseException("Could not create database: " + type);
		}

		database.importFile(url);

		Preferences databasePrefs = m_DatabaseInfo.node(name);

		if (databasePrefs != null) {
			databasePrefs.put(URL, url);
			databasePrefs.put(TYPE, type);
		}

		return database;
	}

	/**
	 * The protocol test ignores case; only file counts as local and only http as remote, so https
	 * is neither.
	 */
	private boolean isLocal(URL databaseURL) {
		String protocol = databaseURL.getProtocol();
		return (protocol.compareToIgnoreCase("file") == 0);
	}

	private boolean isRemote(URL databaseURL) {
		String protocol = databaseURL.getProtocol();
		return (protocol.compareToIgnoreCase("http") == 0);
	}

	/**
	 * Only a file URL whose authority, if it has one, plus path names an existing file returns
	 * true.
	 */
	private boolean isValid(URL databaseURL) {
		if (isLocal(databaseURL)) {
			if (databaseURL.getProtocol().compareToIgnoreCase("file") == 0) {
				String filepath = (databaseURL.getAuthority() == null ? ""
						: databaseURL.getAuthority()) + databaseURL.getPath();
				return FileSystemUtility.fileExists(filepath);
			}
		} else if (isRemote(databaseURL)) {
			// TODO: check to see if we can open this.
		}
		return false;
	}

	/**
	 * Throws only for an unknown type. A malformed or failing URL returns null. A local database
	 * gets the ID one above the last local database's, 1 for the first; the remote ones count in
	 * list order from 268435457.
	 */
	private Database createDatabaseDriver(String name, String url, String type)
			throws DatabaseException {
		DatabaseFactory databaseFactory = getDatabaseFactory(type);
		if (databaseFactory == null) {
			throw new DatabaseException("No such database engine: " + type);
		}

		try {
			IDatabase idatabase = databaseFactory.createInstance();
			// createInstance runs before the URL is parsed, so its DatabaseException surfaces even
			// when the URL is malformed.
			URL databaseURL = new URL(url);
			Database theDriver = null;

			if (!isValid(databaseURL)) {
				return null;
			}

			if (isLocal(databaseURL)) {
				theDriver = new Database(idatabase, databaseURL, name,
						Database.HOST.LOCAL);
				// Because the ID follows the last element, not the list size, IDs 1, 2, 3 with 3
				// removed give the next local database 3 again.
				theDriver.setUniqueID(m_LocalDatabase.isEmpty() ? 1
						: m_LocalDatabase.lastElement().getUniqueID() + 1);
				m_LocalDatabase.add(theDriver);
			} else if (isRemote(databaseURL)) {
				theDriver = new Database(idatabase, databaseURL, name,
						Database.HOST.REMOTE);
				// Added before the ID is set so the size already counts the new entry.
				m_RemoteDatabase.add(theDriver);
				theDriver.setUniqueID(268435456
						+ m_RemoteDatabase.size());
			}

			return theDriver;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Plugins load first so createDatabaseDriver can find each stored type. Children are rebuilt
	 * in childrenNames order, and each built driver gets that index as its ID, replacing the one
	 * createDatabaseDriver gave it, so the third child gets 2 whether local or remote.
	 */
	public void loadDatabases() {

		loadDatabasePlugins(null);

		try {
			String[] database = m_DatabaseInfo.childrenNames();

			for (int i = 0; i < database.length; i++) {
				Preferences databasePrefs = m_DatabaseInfo.node(database[i]);

				if (databasePrefs != null) {
					m_log.debug(databasePrefs.name());
					m_log.debug(databasePrefs.get(URL, ""));
					m_log.debug(databasePrefs.get(TYPE, ""));
					try {
						Database driver = createDatabaseDriver(
								databasePrefs.name(),
								databasePrefs.get(URL, ""),
								databasePrefs.get(TYPE, ""));
						if (driver != null) {
							driver.setUniqueID(i);
						} else {
							// A null driver came from a malformed URL or one isValid rejected;
							// reparsing sorts file and http entries into the bad list, other
							// protocols go to no list, and a malformed URL throws here and is only
							// printed.
							URL databaseURL = new URL(databasePrefs
									.get(URL, ""));

							if (isLocal(databaseURL)) {
								m_BadDatabase
										.add(new Database(null, databaseURL,
												databasePrefs.name(),
												Database.HOST.LOCAL));
							} else if (isRemote(databaseURL)) {
								m_BadDatabase
										.add(new Database(null, databaseURL,
												databasePrefs.name(),
												Database.HOST.REMOTE));
							}
						}
					} catch (DatabaseException e) {
						// An unknown type throws before any list changes, so that entry lands in
						// no list.
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The preference node named by the display name is deleted before the lists change; if the
	 * backing store fails, the lists stay as they were and no event fires.
	 */
	public void removeDatabase(Database database) {
		try {
			Preferences databasePrefs = m_DatabaseInfo.node(database
					.getDisplayName());

			databasePrefs.removeNode();

			if (database.getHostType() == Database.HOST.LOCAL) {
				m_LocalDatabase.remove(database);
			} else if (database.getHostType() == Database.HOST.REMOTE) {
				m_RemoteDatabase.remove(database);
			}
			// Also removed from the bad list, which may hold entries of either host type.
			m_BadDatabase.remove(database);

			fireDatabaseRemoved(database);
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	public Vector<Database> getBadDatabaseList() {
		return m_BadDatabase;
	}

	/**
	 * Does nothing for a list not held here; otherwise its file goes to
	 * RecoverableFileDeleteManager before the list is dropped and listeners are told.
	 */
	public void deleteHitList(HitList hitList) {
		if (m_HitList.contains(hitList)) {
			RecoverableFileDeleteManager.deleteFile(hitList.getFilePath());

			m_HitList.remove(hitList);

			fireHitListRemoved(hitList);
		}
	}

	public void deleteHitList(MergedHitList hitList) {
		if (m_MergedHitList.contains(hitList)) {
			RecoverableFileDeleteManager.deleteFile(hitList.getFilePath());

			m_MergedHitList.remove(hitList);

			fireHitListRemoved(hitList);
		}
	}

	/**
	 * Containment uses the list's equals, so an equal list is neither added twice nor announced
	 * twice; no file is written here.
	 */
	public void addHitList(HitList hitList) {
		if (!m_HitList.contains(hitList)) {
			m_HitList.add(hitList);

			fireHitListAdded(hitList);
		}
	}

	public void addHitList(MergedHitList hitList) {
		if (!m_MergedHitList.contains(hitList)) {
			m_MergedHitList.add(hitList);

			fireHitListAdded(hitList);
		}
	}

	/**
	 * Returns null for a type no plugin registered.
	 */
	private DatabaseFactory getDatabaseFactory(String name) {
		return m_DatabaseFactory.get(name);
	}

}// end of class DatabaseManager
