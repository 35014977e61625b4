/*
 * Runs one search from start to end. It points the hit-list store at a local folder, loads the
 * engines and saved databases, and reuses or registers the table file named by the first argument.
 * A weight-range query is saved to query.xml and read back, and the search runs from the reloaded
 * copy. The hits are saved as a numbered hit-list file and handed to the manager.
 */
import com.dalvefen.database.Database;
import com.dalvefen.database.DatabaseManager;
import com.dalvefen.database.DatabaseQuery;
import com.dalvefen.database.HitList;
import com.dalvefen.database.QueryItem;
import com.dalvefen.idatabase.IHitList;
import com.dalvefen.idatabase.IQuery;
import com.dalvefen.idatabase.ISearch;

import java.io.File;
import java.net.URL;
import java.util.prefs.Preferences;

/**
 * The caller's part: run in the folder holding Plugins/, with the path of a table file. It finds
 * the compounds weighing 50 to 100 and keeps them as a hit list in the folder HitLists.
 */
public class Example
{
    public static void main( String[] args ) throws Exception
    {
        File store = new File( "HitLists" ).getAbsoluteFile();
        store.mkdirs();
        // The store path is written before the manager is built, so anything that reads the
        // hit-list store during loading already sees this folder.
        Preferences.userRoot().node( "scigress" ).put( "hitListsStorePath", store.getPath() );

        DatabaseManager manager = DatabaseManager.getInstance();
        // Engines come from Plugins/ under the working directory, so the program must start in the
        // folder that holds it.
        manager.loadDatabases();
        System.out.println( "Engines: " + String.join( ", ", manager.getDatabaseFactories() ) );

        for ( Database saved : manager.getLocalDatabases() )
            System.out.println( "Saved database: " + saved.getDisplayName() + " " + saved.getURL() );

        String url = "file://" + new File( args[0] ).getAbsolutePath();
        // The manager returns null for a URL it has not registered, so a second run reuses the
        // database instead of installing it again.
        Database database = manager.getDatabase( new URL( url ) );

        if ( database == null )
            database = manager.installDatabase( "Compounds", url, "Table" );

        database.open();

        IQuery query = database.getEngine().makeQuery( null );
        query.getQueryItems().add( new QueryItem( "MolWeight", "", "50", "100" ) );
        // The search runs from the copy read back from query.xml, not from the query built in
        // memory.
        new DatabaseQuery( query, database ).save( "query.xml" );
        DatabaseQuery loaded = new DatabaseQuery( new File( "query.xml" ) );
        System.out.println( "Query: " + loaded.getDisplayLabel() );

        ISearch search = loaded.createSearch();
        search.start( true );
        IHitList hits = search.getHitList();

        for ( int i = 0; i < hits.size(); i++ )
            System.out.println( "Hit: " + hits.getItem( i ).getID() + " " + hits.getItemLabel( i ) );

        // With two hit lists already kept, the new one is number 3 and is saved as HitList3.xml.
        int number = manager.getHitLists().size() + 1;
        HitList hitList = new HitList( "HitList " + number + " (" + database.getDisplayName()
                + " - 0 Hits)", hits, loaded, database );
        hitList.save( new File( store, "HitList" + number + ".xml" ).getPath() );
        // The list is saved before it is added, so the manager receives a hit list that already
        // has its file.
        manager.addHitList( hitList );

        for ( HitList kept : manager.getHitLists() )
            System.out.println( "Hit list: " + kept.getDisplayLabel() );
    }
}
