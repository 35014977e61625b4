/*
 * Stand-in engine (see TableDatabase): the records that a search found, in table order.
 */
package tableengine;

import com.dalvefen.idatabase.IDatabaseItem;
import com.dalvefen.idatabase.IHitList;

import java.util.ArrayList;
import java.util.Iterator;

class TableHitList implements IHitList
{
    ArrayList<IDatabaseItem> m_Items = new ArrayList<IDatabaseItem>();

    public long size()
    {
        return m_Items.size();
    }

    public IDatabaseItem getItem( long index )
    {
        return m_Items.get( (int) index );
    }

    public String getItemLabel( long index )
    {
        return m_Items.get( (int) index ).getLabel();
    }

    public boolean save( String fileName )
    {
        throw new UnsupportedOperationException();
    }

    public IHitList open( String fileName )
    {
        throw new UnsupportedOperationException();
    }

    public boolean export( String fileName, String format )
    {
        throw new UnsupportedOperationException();
    }

    public void merge( IHitList hitList )
    {
        throw new UnsupportedOperationException();
    }

    public void remove( Object item )
    {
        throw new UnsupportedOperationException();
    }

    public void remove( int index )
    {
        throw new UnsupportedOperationException();
    }

    public void add( Object item )
    {
        throw new UnsupportedOperationException();
    }

    public long getItemIndex( Object item )
    {
        throw new UnsupportedOperationException();
    }

    public Iterator iterator()
    {
        throw new UnsupportedOperationException();
    }

    public long last()
    {
        throw new UnsupportedOperationException();
    }

    public long first()
    {
        throw new UnsupportedOperationException();
    }
}
