/*
 * Prepares each back-end test from nothing. It clears the library's preference node, points the
 * hit-list store at a temporary folder, writes a three-row table and builds a fresh manager.
 * Helpers install that table, build weight-range queries, save searched hit lists as numbered
 * files in the store, and record manager events as text. Subclasses use the manager field, which
 * restart replaces.
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.IQuery;
import com.dalvefen.idatabase.ISearch;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs in target/, where the build puts the stand-in engine's plug-in jar under Plugins/, with
 * the user preferences in target/test-prefs (see pom.xml). Each test starts with no saved
 * databases, a table of three compounds and an empty hit-list store.
 */
public abstract class BackEndTestBase
{
    /**
     * JUnit gives each test a new temporary folder and deletes it afterwards, so tables and saved
     * files never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected DatabaseManager manager;

    protected File table;

    protected File store;

    @Before
    public void setUp() throws Exception
    {
        // Preferences outlive the JVM, so removing the node drops saved databases and the store
        // path left by earlier tests before anything is loaded.
        Preferences.userRoot().node( "scigress" ).removeNode();
        store = folder.newFolder( "store" );
        // The store path is set before restart builds the manager, so it already points at this
        // test's folder during loading.
        Preferences.userRoot().node( "scigress" ).put( "hitListsStorePath", store.getPath() );
        table = writeTable( "compounds.txt" );
        manager = restart();
    }

    protected File writeTable( String name ) throws Exception
    {
        File file = new File( folder.getRoot(), name );
        // The table is tab-separated: a header row, then three rows numbered from 0. Ethanol is
        // item 1, and a 50 to 100 weight range matches Benzene (78.11) and Toluene (92.14) but not
        // Ethanol (46.07).
        Files.writeString( file.toPath(),
                "ID\tName\tMolWeight\nC1\tBenzene\t78.11\nC2\tEthanol\t46.07\nC3\tToluene\t92.14\n" );
        return file;
    }

    /**
     * A new manager, as the program has at its start, with the engines and saved databases loaded.
     */
    protected DatabaseManager restart()
    {
        // getInstance would otherwise go on returning the existing manager. Clearing the
        // package-visible singleton field makes the next call build a new one that reads
        // preferences from scratch.
        DatabaseManager.m_DatabaseManager = null;
        DatabaseManager.getInstance().loadDatabases();
        return DatabaseManager.getInstance();
    }

    protected String url( File file )
    {
        return "file://" + file.getAbsolutePath();
    }

    protected Database install( String name )
    {
        return manager.installDatabase( name, url( table ), "Table" );
    }

    /**
     * A query for the compounds weighing from min to max, made by the database's engine.
     */
    protected IQuery weightQuery( Database database, String min, String max )
    {
        IQuery query = database.getEngine().makeQuery( null );
        query.getQueryItems().add( new QueryItem( "MolWeight", "", min, max ) );
        return query;
    }

    /**
     * Searches the database and saves the hits in the store as hit list number.
     */
    protected HitList saveHitList( int number, Database database, String min, String max )
    {
        // The database is opened first, because an engine that has not been opened reports 0
        // items.
        database.open();
        DatabaseQuery query = new DatabaseQuery( weightQuery( database, min, max ), database );
        ISearch search = query.createSearch();
        search.start( true );
        // For number 2 on Compounds this gives the label "HitList 2 (Compounds - 0 Hits)" and the
        // file HitList2.xml in the store.
        HitList hitList = new HitList( "HitList " + number + " (" + database.getDisplayName()
                + " - 0 Hits)", search.getHitList(), query, database );
        hitList.save( new File( store, "HitList" + number + ".xml" ).getPath() );
        // The hit list is saved but not given to the manager; a test that needs it registered must
        // add it.
        return hitList;
    }

    protected List<String> listen()
    {
        // The list is returned live: events are appended as the manager fires them, in order, each
        // as a short text such as "databaseAdded Compounds".
        List<String> events = new ArrayList<String>();
        manager.addListener( new DatabaseManagerListener()
        {
            public void databaseAdded( Database database )
            {
                events.add( "databaseAdded " + database.getDisplayName() );
            }

            public void databaseRemoved( Database database )
            {
                events.add( "databaseRemoved " + database.getDisplayName() );
            }

            public void hitListAdded( HitList list )
            {
                events.add( "hitListAdded " + list.getDisplayLabel() );
            }

            public void hitListAdded( MergedHitList list )
            {
                events.add( "mergedHitListAdded " + list.size() );
            }

            public void hitListRemoved( HitList list )
            {
                events.add( "hitListRemoved " + list.getDisplayLabel() );
            }

            public void hitListRemoved( MergedHitList list )
            {
                events.add( "mergedHitListRemoved " + list.size() );
            }
        } );
        return events;
    }
}
