/*
 * Stand-in engine (see TableDatabase): a search that visits every record of the table and keeps
 * those whose columns satisfy every query item: the item's name is a column, its minimum and
 * maximum bound the value (as numbers when both are numbers; an empty bound is open).
 */
package tableengine;

import com.dalvefen.idatabase.IDatabase;
import com.dalvefen.idatabase.IHitList;
import com.dalvefen.idatabase.IQuery;
import com.dalvefen.idatabase.IQueryItem;
import com.dalvefen.idatabase.ISearch;
import com.dalvefen.idatabase.SearchEvent;
import com.dalvefen.idatabase.SearchListener;

import java.util.Arrays;
import java.util.Vector;

class TableSearch implements ISearch
{
    private TableDatabase m_Database;

    private IQuery m_Query;

    private TableHitList m_Hits = new TableHitList();

    private Vector<SearchListener> m_Listeners = new Vector<SearchListener>();

    private volatile boolean m_Stopped = false;

    TableSearch( TableDatabase database, IQuery query )
    {
        m_Database = database;
        m_Query = query;
    }

    public void start( boolean nonConcurrent )
    {
        if ( nonConcurrent )
            run();
        else
            new Thread( this::run ).start();
    }

    private void run()
    {
        SearchEvent event = new SearchEvent();
        long maxHits = m_Query.getMaxHits();

        for ( SearchListener listener : m_Listeners )
            listener.searchStarted( event );

        for ( int i = 0; i < m_Database.m_Records.size() && !m_Stopped; i++ )
        {
            if ( maxHits > 0 && m_Hits.size() >= maxHits )
                break;

            if ( matches( m_Database.m_Records.get( i ) ) )
            {
                m_Hits.m_Items.add( m_Database.getItem( i ) );

                for ( SearchListener listener : m_Listeners )
                    listener.itemHit( event );
            }
        }

        for ( SearchListener listener : m_Listeners )
        {
            if ( m_Stopped )
                listener.searchCancelled( event );
            else
                listener.searchComplete( event );
        }
    }

    private boolean matches( String[] record )
    {
        for ( IQueryItem item : m_Query.getQueryItems() )
        {
            int column = Arrays.asList( m_Database.m_Columns ).indexOf( item.getName() );

            if ( column < 0 || column >= record.length )
                return false;

            if ( compare( record[column], item.getMinimumValue() ) < 0
                    || compare( record[column], item.getMaximumValue() ) > 0 )
                return false;
        }

        return true;
    }

    /**
     * The order of value against bound; 0 for an empty bound, which is open.
     */
    private int compare( String value, Object bound )
    {
        String limit = bound == null ? "" : bound.toString().trim();

        if ( limit.isEmpty() )
            return 0;

        try
        {
            return Double.compare( Double.parseDouble( value ), Double.parseDouble( limit ) );
        }
        catch ( NumberFormatException e )
        {
            return value.compareTo( limit );
        }
    }

    public IHitList getHitList()
    {
        return m_Hits;
    }

    public void stop()
    {
        m_Stopped = true;
    }

    public void addSearchListener( SearchListener l )
    {
        m_Listeners.add( l );
    }

    public IQuery getQuery()
    {
        throw new UnsupportedOperationException();
    }

    public IDatabase getDatabase()
    {
        throw new UnsupportedOperationException();
    }

    public long getNumberVisited()
    {
        throw new UnsupportedOperationException();
    }

    public long getCurrentRecordID()
    {
        throw new UnsupportedOperationException();
    }

    public String getStatus()
    {
        throw new UnsupportedOperationException();
    }

    public boolean complete()
    {
        throw new UnsupportedOperationException();
    }

    public void removeSearchListener( SearchListener l )
    {
        throw new UnsupportedOperationException();
    }

    public Vector<SearchListener> getSearchListeners()
    {
        throw new UnsupportedOperationException();
    }
}
