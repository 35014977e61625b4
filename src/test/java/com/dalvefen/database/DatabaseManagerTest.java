/*
 * Checks that the manager loads engines and saved databases, records and announces installs and
 * removals, and refuses bad installs. Saved entries are examined directly in preferences. Each
 * check that a setting persists rebuilds the manager with restart.
 */
package com.dalvefen.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvefen.idatabase.DatabaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;

import org.junit.Test;

public class DatabaseManagerTest extends BackEndTestBase
{
    private Preferences saved( String name )
    {
        // Each saved database is a preference node under databases, named after the database and
        // holding url and type keys.
        return Preferences.userRoot().node( "scigress/databases/" + name );
    }

    @Test
    public void startLoadsTheEnginePluginAndTheSavedDatabases() throws Exception
    {
        assertArrayEquals( new String[] { "Table" }, manager.getDatabaseFactories() );
        install( "Compounds" );

        // A rebuilt manager can only know the database from its saved preference entry, so this
        // checks that it persists.
        manager = restart();

        assertEquals( 1, manager.getLocalDatabases().size() );
        Database database = manager.getLocalDatabases().get( 0 );
        assertEquals( "Compounds", database.getDisplayName() );
        assertEquals( new URL( url( table ) ), database.getURL() );
        assertEquals( "Table", database.getEngine().getType() );
        assertTrue( manager.getBadDatabaseList().isEmpty() );
    }

    @Test
    public void savedDatabasesThatCannotBeCreatedLandInTheBadList()
    {
        install( "Compounds" );
        // An entry written by hand, with no install, is loaded at start the same way as one the
        // manager saved.
        saved( "Remote" ).put( "url", "http://localhost/compounds" );
        saved( "Remote" ).put( "type", "Table" );
        // Deleting the table makes the saved local entry fail too, so both entries end up in the
        // bad list rather than the local list.
        table.delete();

        manager = restart();

        assertTrue( manager.getLocalDatabases().isEmpty() );
        List<Database> bad = manager.getBadDatabaseList();
        assertEquals( 2, bad.size() );
        assertEquals( "Compounds", bad.get( 0 ).getDisplayName() );
        // The file URL counts as LOCAL and the http URL as REMOTE.
        assertEquals( Database.HOST.LOCAL, bad.get( 0 ).getHostType() );
        assertEquals( Database.HOST.REMOTE, bad.get( 1 ).getHostType() );
    }

    @Test
    public void aPluginFolderWithoutPluginClassAddsNothing() throws Exception
    {
        // The folder sits under the working directory's Plugins, outside the temporary folder, so
        // the finally block below must remove the jar and folder.
        File plain = new File( "Plugins/Plain" );
        plain.mkdirs();
        File jar = new File( plain, "plain.jar" );
        try
        {
            // The jar holds only a manifest and a marker entry.
            try ( JarOutputStream out = new JarOutputStream( new FileOutputStream( jar ), new Manifest() ) )
            {
                out.putNextEntry( new ZipEntry( "marker.txt" ) );
                out.write( 1 );
            }

            manager = restart();

            assertArrayEquals( new String[] { "Table" }, manager.getDatabaseFactories() );
            ClassLoader pluginLoader = install( "Compounds" ).getEngine().getClass().getClassLoader();
            // The engine's class loader cannot see the marker, so the plain jar was not put on the
            // engine's class path.
            assertNull( pluginLoader.getResource( "marker.txt" ) );
        }
        finally
        {
            jar.delete();
            plain.delete();
        }
    }

    @Test
    public void installListsSavesAndAnnouncesTheDatabase() throws Exception
    {
        // The listener is attached before installing, so the add event is recorded.
        List<String> events = listen();

        Database database = install( "Compounds" );

        // List equality compares elements, so the manager's list matches whatever List type it
        // uses.
        assertEquals( List.of( database ), manager.getLocalDatabases() );
        assertEquals( url( table ), saved( "Compounds" ).get( "url", null ) );
        assertEquals( "Table", saved( "Compounds" ).get( "type", null ) );
        assertEquals( List.of( "databaseAdded Compounds" ), events );
        // The form a File turns into, with no authority part, names the same file.
        assertTrue( manager.installDatabase( "Other", table.toURI().toURL().toString(), "Table" ).canOpen() );
    }

    @Test
    public void installRefusesAnUnknownEngineAndAMissingFile() throws Exception
    {
        try
        {
            manager.installDatabase( "Compounds", url( table ), "Spreadsheet" );
            fail();
        }
        catch ( DatabaseException e )
        {
            assertEquals( "No such database engine: Spreadsheet", e.getMessage() );
        }
        try
        {
            // A known engine with a missing file fails later, while the database is being created,
            // which gives a different message.
            manager.installDatabase( "Compounds", url( new File( folder.getRoot(), "gone.txt" ) ), "Table" );
            fail();
        }
        catch ( DatabaseException e )
        {
            assertEquals( "Could not create database: Table", e.getMessage() );
        }
        assertTrue( manager.getLocalDatabases().isEmpty() );
        // Neither failed install leaves an entry behind, in memory or in preferences.
        assertFalse( Preferences.userRoot().node( "scigress/databases" ).nodeExists( "Compounds" ) );
    }

    @Test
    public void importReadsTheSourceFileAndSavesTheEntry()
    {
        Database database = manager.importDatabaseFromSource( "Imported", url( table ), "Table" );

        // The count is 3 without calling open, because importing reads the source file.
        assertEquals( 3, database.getEngine().getCount() );
        // Item 1 is the second data row, which shows that items count from 0.
        assertEquals( "Ethanol", database.getEngine().getItem( 1 ).getLabel() );
        assertEquals( url( table ), saved( "Imported" ).get( "url", null ) );
    }

    @Test
    public void getDatabaseFindsARegisteredDatabaseByURL() throws Exception
    {
        Database database = install( "Compounds" );

        // assertSame checks that the registered instance itself is returned, not an equal copy.
        assertSame( database, manager.getDatabase( new URL( url( table ) ) ) );
        assertNull( manager.getDatabase( new URL( url( new File( folder.getRoot(), "other.txt" ) ) ) ) );
    }

    @Test
    public void openReadsTheDatabaseThroughAnEngineOfItsOwn()
    {
        Database first = install( "First" );
        Database second = install( "Second" );

        // Two databases on one file each get a distinct engine object.
        assertNotSame( first.getEngine(), second.getEngine() );
        assertTrue( first.canOpen() );
        assertTrue( first.open() );
        assertEquals( 3, first.getEngine().getCount() );
        // Opening the first database leaves the second's engine unread, at 0 items.
        assertEquals( 0, second.getEngine().getCount() );
    }

    @Test
    public void removeDropsTheSavedEntryAndAnnouncesIt() throws Exception
    {
        Database database = install( "Compounds" );
        // The listener is attached after installing, so only the removal is recorded.
        List<String> events = listen();

        manager.removeDatabase( database );

        assertTrue( manager.getLocalDatabases().isEmpty() );
        assertFalse( Preferences.userRoot().node( "scigress/databases" ).nodeExists( "Compounds" ) );
        assertEquals( List.of( "databaseRemoved Compounds" ), events );
        // The rebuilt manager also finds nothing, because the saved entry is gone.
        assertTrue( restart().getLocalDatabases().isEmpty() );
    }
}
