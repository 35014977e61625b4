package com.dalvefen.idatabase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Encapsulates the query items contained in a query.
 */
@SuppressWarnings( "serial" )
public class QueryItemList extends ArrayList<IQueryItem>
{
    /**
     * Constructor for QueryItemList.
     */
    public QueryItemList()
    {
        super();
    }

    /**
     * Constructor for QueryItemList, copying the items of another list.
     */
    public QueryItemList( QueryItemList src )
    {
        // A shallow copy: both lists hold the same item objects, so editing an item shows in both.
        super();

        for ( int i = 0; i < src.size(); i++ )
        {
            add( src.getAt( i ) );
        }
    }

    /**
     * Adds an item to the list.
     * 
     * @param element QueryItem
     * @return true if successful.
     */
    @Override
    public boolean add( IQueryItem element )
    {
        return super.add( element );
    }

    /**
     * Get the QueryItem at position i.
     * 
     * @param i int
     * @return QueryItem
     */
    public IQueryItem getAt( int i )
    {
        // Throws IndexOutOfBoundsException when i is outside 0 to size()-1.
        return super.get( i );
    }

    /**
     * Get the QueryItem by name, ignoring case.
     * 
     * @param name String
     * @return QueryItem
     */
    public IQueryItem getByName( String name )
    {
        // When names differ only in case, the first match in list order wins. Returns null when
        // none matches.
        for ( Iterator<IQueryItem> i = iterator(); i.hasNext(); )
        {
            IQueryItem item = i.next();

            // Every item in the list must have a non-null name, or this throws
            // NullPointerException.
            if ( item.getName().equalsIgnoreCase( name ) )
                return item;
        }

        return null;
    }
}
