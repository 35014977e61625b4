/*
 * The tests check that a restarted manager reads back the hit lists and merged hit lists saved in
 * the store, with their labels, database links, queries and items intact. They also check that
 * lists with no hits, with an unregistered database or with a missing table file are left out.
 * Helpers from BackEndTestBase install a table database, save a hit list over a weight range and
 * restart the manager. writeMerged builds a MergedHitList file from the XML of hit lists already
 * saved. The last test gathers the add and remove events through listen.
 */
package com.dalvefen.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvefen.idatabase.DatabaseException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HitListTest extends BackEndTestBase
{
    /**
     * Display labels are kept in list order, so one assertEquals checks both the content and the
     * sorting.
     */
    private List<String> labels( List<HitList> hitLists )
    {
        List<String> labels = new ArrayList<String>();
        for ( HitList hitList : hitLists )
            labels.add( hitList.getDisplayLabel() );
        return labels;
    }

    /**
     * Writes a MergedHitList file into the store holding the given saved hit lists.
     */
    private File writeMerged( String name, HitList... hitLists ) throws Exception
    {
        StringBuilder xml = new StringBuilder( "<MergedHitList name=\"" + name + "\">\n" );
        for ( HitList hitList : hitLists )
        {
            String saved = Files.readString( new File( hitList.getFilePath() ).toPath() );
            // Everything through the "?>" of the XML declaration is dropped, because a declaration
            // may only open a document and cannot appear inside the MergedHitList element.
            xml.append( saved.substring( saved.indexOf( "?>" ) + 2 ) );
        }
        // The manager must find this file in the store after restart, so it goes there under this
        // name.
        File file = new File( store, "MergedHitList " + name + ".xml" );
        Files.writeString( file.toPath(), xml.append( "</MergedHitList>\n" ) );
        return file;
    }

    @Test
    public void savedHitListsAreReadBackFromTheStore()
    {
        install( "Compounds" );
        saveHitList( 1, manager.getLocalDatabases().get( 0 ), "50", "100" );

        // Restarting makes the hit lists come from the files in the store rather than from the
        // objects just saved.
        manager = restart();

        List<HitList> hitLists = manager.getHitLists();
        assertEquals( List.of( "HitList 1 (Compounds - 2 Hits)" ), labels( hitLists ) );
        HitList hitList = hitLists.get( 0 );
        // assertSame requires the hit list to point at the very Database instance the manager
        // registered, not an equal copy.
        assertSame( manager.getLocalDatabases().get( 0 ), hitList.getDatabase() );
        assertEquals( "MolWeight", hitList.getQuery().getQuery().getQueryItems().getAt( 0 ).getName() );
        // The item is looked up through the database, so the database is opened first.
        hitList.getDatabase().open();
        HitListItem item = hitList.getItem( 1 );
        assertEquals( "Toluene", item.getDisplayLabel() );
        assertEquals( "C3", item.getObjectID() );
        // The second hit is record index 2 of the table, so the hit list's own positions and the
        // database indexes are not the same.
        assertEquals( 2, item.getItem().getIndex() );
    }

    @Test
    public void labelsAndNamesWithMarkupCharactersAreReadBack() throws Exception
    {
        // The ampersand, quotes and angle bracket in the folder, the database name and the label
        // must be escaped on save and come back unchanged on read.
        table = new File( folder.newFolder( "R&D" ), "compounds.txt" );
        // The single record weighs 78.11, inside 50 to 100, which is why the label says 1 Hits.
        Files.writeString( table.toPath(), "ID\tName\tMolWeight\nC1\tSalt & \"Pepper\" <1>\t78.11\n" );
        saveHitList( 1, install( "R&D \"Compounds\"" ), "50", "100" );

        HitList hitList = restart().getHitLists().get( 0 );

        assertEquals( "HitList 1 (R&D \"Compounds\" - 1 Hits)", hitList.getDisplayLabel() );
        assertEquals( "Salt & \"Pepper\" <1>", hitList.getItemLabel( 0 ) );
    }

    @Test
    public void hitListsSortByTheNumberInTheirLabelAndEmptyOnesAreLeftOut()
    {
        Database database = install( "Compounds" );
        saveHitList( 10, database, "50", "100" );
        // An empty bound is open, so "" to "50" still finds 1 hit, while "1000" to "" finds none
        // and that list is left out.
        saveHitList( 2, database, "", "50" );
        saveHitList( 3, database, "1000", "" );

        // HitList 2 comes before HitList 10, so the labels are sorted by number; plain string
        // order would put "10" first.
        assertEquals( List.of( "HitList 2 (Compounds - 1 Hits)", "HitList 10 (Compounds - 2 Hits)" ),
                labels( restart().getHitLists() ) );
    }

    @Test
    public void aQueryOrHitListWhoseDatabaseIsNotRegisteredIsLeftOut() throws Exception
    {
        Database database = install( "Compounds" );
        String queryFile = new File( folder.getRoot(), "query.xml" ).getPath();
        new DatabaseQuery( weightQuery( database, "50", "100" ), database ).save( queryFile );
        saveHitList( 1, database, "50", "100" );
        // The database is removed after both files are written, so the restarted manager has no
        // database for either file.
        manager.removeDatabase( database );

        manager = restart();

        try
        {
            new DatabaseQuery( new File( queryFile ) );
            fail();
        }
        catch ( DatabaseException e )
        {
            assertEquals( "The database used in the query " + queryFile + " was not found.", e.getMessage() );
        }
        assertTrue( manager.getHitLists().isEmpty() );
    }

    @Test
    public void mergedHitListsAreReadWithTheirHitListsAndDatabases() throws Exception
    {
        Database database = install( "Compounds" );
        writeMerged( "Both", saveHitList( 1, database, "50", "100" ), saveHitList( 2, database, "", "50" ) );

        manager = restart();

        List<MergedHitList> merged = manager.getMergedHitLists();
        assertEquals( 1, merged.size() );
        assertEquals( List.of( "HitList 1 (Compounds - 2 Hits)", "HitList 2 (Compounds - 1 Hits)" ),
                labels( merged.get( 0 ) ) );
        // Both hit lists use the one installed database, so the merged list's database list equals
        // the manager's single local database.
        assertEquals( manager.getLocalDatabases(), merged.get( 0 ).getDatabaseList() );
    }

    @Test
    public void mergedHitListsWhoseDatabaseFileIsGoneAreLeftOut() throws Exception
    {
        Database database = install( "Compounds" );
        // table is pointed at a second file before install, as in the markup test, so the later
        // delete removes only the Other database's table.
        table = writeTable( "other.txt" );
        Database other = install( "Other" );
        writeMerged( "Both", saveHitList( 1, database, "50", "100" ), saveHitList( 2, other, "", "50" ) );
        manager = restart();

        // The file is deleted after the restart, so the merged list is dropped when
        // getMergedHitLists is called, not only when the store is loaded.
        table.delete();

        assertTrue( manager.getMergedHitLists().isEmpty() );
    }

    @Test
    public void addedAndDeletedHitListsAreAnnouncedAndNotReadAgain() throws Exception
    {
        Database database = install( "Compounds" );
        assertTrue( manager.getHitLists().isEmpty() );
        List<String> events = listen();
        HitList hitList = saveHitList( 1, database, "50", "100" );
        MergedHitList merged = new MergedHitList( writeMerged( "One", hitList ) );

        manager.addHitList( hitList );
        // Adding the same hit list twice leaves one entry and raises only one hitListAdded event.
        manager.addHitList( hitList );
        manager.addHitList( merged );
        assertEquals( List.of( hitList ), manager.getHitLists() );
        assertEquals( List.of( merged ), manager.getMergedHitLists() );

        manager.deleteHitList( hitList );
        manager.deleteHitList( merged );

        assertEquals( List.of( "hitListAdded HitList 1 (Compounds - 2 Hits)", "mergedHitListAdded 1",
                "hitListRemoved HitList 1 (Compounds - 2 Hits)", "mergedHitListRemoved 1" ), events );
        assertTrue( manager.getHitLists().isEmpty() );
        manager = restart();
        assertTrue( manager.getHitLists().isEmpty() );
        assertTrue( manager.getMergedHitLists().isEmpty() );
        // After deletion a restart no longer lists the hit list, yet the test expects its file
        // under Recovery in the store.
        assertTrue( new File( store, "Recovery/HitList1.xml" ).isFile() );
    }
}
