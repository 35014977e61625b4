/*
 * Saves queries to XML and reads them back into new DatabaseQuery objects. It checks that the
 * database, the range items, the options, the binary structure and a name containing markup
 * characters survive. It also runs a search from a reloaded query against the three-row table and
 * checks both the hits and the order of listener events.
 */
package com.dalvefen.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalvefen.idatabase.IHitList;
import com.dalvefen.idatabase.IQuery;
import com.dalvefen.idatabase.IQueryItem;
import com.dalvefen.idatabase.ISearch;
import com.dalvefen.idatabase.SearchEvent;
import com.dalvefen.idatabase.SearchListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DatabaseQueryTest extends BackEndTestBase
{
    private DatabaseQuery saveAndLoad( DatabaseQuery query ) throws Exception
    {
        String path = new File( folder.getRoot(), "query.xml" ).getPath();
        assertTrue( query.save( path ) );
        // The query is read back through the File constructor, as a program loading a saved query
        // would.
        return new DatabaseQuery( new File( path ) );
    }

    @Test
    public void aSavedQueryIsReadBackWithItsDatabase() throws Exception
    {
        Database database = install( "Compounds" );
        DatabaseQuery original = new DatabaseQuery( weightQuery( database, "50", "100" ), database );

        DatabaseQuery loaded = saveAndLoad( original );

        // The reloaded query is linked to the registered instance found through its stored URL,
        // not to a new Database.
        assertSame( database, loaded.getDatabase() );
        IQueryItem item = loaded.getQuery().getQueryItems().getAt( 0 );
        assertEquals( "MolWeight", item.getName() );
        assertEquals( "50", item.getMinimumValue() );
        assertEquals( "100", item.getMaximumValue() );
        assertTrue( loaded.getDisplayLabel().startsWith( "Query - Compounds (" ) );
        assertEquals( original.getDisplayLabel(), loaded.getDisplayLabel() );

        // delete removes the query's file on disk, checked through getFilePath.
        loaded.delete();
        assertFalse( new File( loaded.getFilePath() ).exists() );
    }

    @Test
    public void aQueryNameWithMarkupCharactersIsReadBack() throws Exception
    {
        Database database = install( "Compounds" );
        IQuery query = weightQuery( database, "50", "100" );
        // The proxy forwards every call to the real query except getQueryName. That returns a name
        // with &, quotes, < and >, so the saved file reads back only if those characters were
        // escaped.
        IQuery named = (IQuery) Proxy.newProxyInstance( IQuery.class.getClassLoader(), new Class[] { IQuery.class },
                ( proxy, method, args ) -> method.getName().equals( "getQueryName" ) ? "Light & \"small\" <100>"
                        : method.invoke( query, args ) );

        assertEquals( "Light & \"small\" <100>", saveAndLoad( new DatabaseQuery( named, database ) ).getDisplayLabel() );
    }

    @Test
    public void aSavedQueryKeepsItsOptionsBoundsAndStructure() throws Exception
    {
        Database database = install( "Compounds" );
        IQuery query = database.getEngine().makeQuery( null );
        // Every option is set away from its usual value, so a setting that is not saved would read
        // back differently.
        query.setFullStructureSearch( true );
        query.setExactStructureSearch( true );
        query.setSimilaritySearch( true );
        query.setMinSimilarity( 85.5 );
        query.setMaxHits( 7 );
        query.setMonitorSearch( false );
        // The bytes include 0, a negative value and 127, to check that signed bytes survive Base64
        // unchanged.
        query.setQueryStructure( new byte[] { 0, 1, -2, 127 } );
        // The bounds contain < and >, which must be escaped in the XML.
        query.getQueryItems().add( new QueryItem( "LogP", "", "<1", ">2" ) );

        IQuery loaded = saveAndLoad( new DatabaseQuery( query, database ) ).getQuery();

        assertTrue( loaded.getFullStructureSearch() );
        assertTrue( loaded.getExactStructureSearch() );
        assertTrue( loaded.getSimilaritySearch() );
        // A delta of 0 demands an exact match, 85.5 read back as 85.5.
        assertEquals( 85.5, loaded.getMinSimilarity(), 0 );
        assertEquals( 7, loaded.getMaxHits() );
        assertFalse( loaded.getMonitorSearch() );
        assertArrayEquals( new byte[] { 0, 1, -2, 127 }, loaded.getQueryStructure() );
        assertEquals( "<1", loaded.getQueryItems().getAt( 0 ).getMinimumValue() );
        assertEquals( ">2", loaded.getQueryItems().getAt( 0 ).getMaximumValue() );

        // In exact-SQL mode only the minimum is kept.
        query.setExactSQL( true );
        loaded = saveAndLoad( new DatabaseQuery( query, database ) ).getQuery();
        assertTrue( loaded.isExactSQL() );
        assertEquals( "<1", loaded.getQueryItems().getAt( 0 ).getMinimumValue() );
        // The maximum is not saved in this mode, so it reads back as an empty string.
        assertEquals( "", loaded.getQueryItems().getAt( 0 ).getMaximumValue() );
    }

    @Test
    public void aSearchFindsTheMatchingRecordsAndTellsItsListeners() throws Exception
    {
        Database database = install( "Compounds" );
        // The database must be open for the search to see its three records.
        database.open();
        DatabaseQuery query = new DatabaseQuery( weightQuery( database, "50", "100" ), database );
        // The search comes from the reloaded query, so the query file must hold enough to search
        // with.
        ISearch search = saveAndLoad( query ).createSearch();
        List<String> events = new ArrayList<String>();
        search.addSearchListener( new SearchListener()
        {
            public void searchStarted( SearchEvent searchEvent )
            {
                events.add( "started" );
            }

            public void searchComplete( SearchEvent searchEvent )
            {
                events.add( "complete" );
            }

            public void searchCancelled( SearchEvent searchEvent )
            {
                events.add( "cancelled" );
            }

            public void itemHit( SearchEvent searchEvent )
            {
                events.add( "hit" );
            }
        } );

        // The hit list is read as soon as start(true) returns, so the search has finished by then.
        search.start( true );

        IHitList hits = search.getHitList();
        // Two hits: Benzene at 78.11 and Toluene at 92.14 fall in 50 to 100, while Ethanol at
        // 46.07 does not. Hits keep table order.
        assertEquals( 2, hits.size() );
        assertEquals( "Benzene", hits.getItemLabel( 0 ) );
        assertEquals( "Toluene", hits.getItemLabel( 1 ) );
        // One started event, one hit event per match, then complete. No cancelled event is fired.
        assertEquals( List.of( "started", "hit", "hit", "complete" ), events );
    }
}
