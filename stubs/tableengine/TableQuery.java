/*
 * Stand-in engine (see TableDatabase): the empty query that makeQuery gives and the caller fills.
 * The table has no structures and no database-specific flags.
 */
package tableengine;

import com.dalvefen.idatabase.IQuery;
import com.dalvefen.idatabase.QueryItemList;

class TableQuery implements IQuery
{
    private boolean m_FullStructureSearch = false;

    private boolean m_ExactStructureSearch = false;

    private boolean m_SimilaritySearch = false;

    private double m_MinSimilarity = 100;

    private long m_MaxHits = -1;

    private byte[] m_Structure = new byte[] {};

    private QueryItemList m_QueryItems = new QueryItemList();

    private boolean m_MonitorSearch = true;

    private boolean m_ExactSQL = false;

    public void setFullStructureSearch( boolean flag )
    {
        m_FullStructureSearch = flag;
    }

    public boolean getFullStructureSearch()
    {
        return m_FullStructureSearch;
    }

    public void setExactStructureSearch( boolean flag )
    {
        m_ExactStructureSearch = flag;
    }

    public boolean getExactStructureSearch()
    {
        return m_ExactStructureSearch;
    }

    public void setSimilaritySearch( boolean flag )
    {
        m_SimilaritySearch = flag;
    }

    public boolean getSimilaritySearch()
    {
        return m_SimilaritySearch;
    }

    public void setMinSimilarity( double value )
    {
        m_MinSimilarity = value;
    }

    public double getMinSimilarity()
    {
        return m_MinSimilarity;
    }

    public void setMaxHits( long max )
    {
        m_MaxHits = max;
    }

    public long getMaxHits()
    {
        return m_MaxHits;
    }

    public void setQueryStructure( byte[] structure )
    {
        m_Structure = structure;
    }

    public byte[] getQueryStructure()
    {
        return m_Structure;
    }

    public void setDatabaseSpecificFlag( String name, Object value )
    {
        throw new UnsupportedOperationException();
    }

    public Object getDatabaseSpecificFlag( String name )
    {
        throw new UnsupportedOperationException();
    }

    public String[] getDatabaseSpecificFlagNames()
    {
        return new String[] {};
    }

    public void setQueryItems( QueryItemList items )
    {
        throw new UnsupportedOperationException();
    }

    public QueryItemList getQueryItems()
    {
        return m_QueryItems;
    }

    public void setMonitorSearch( boolean flag )
    {
        m_MonitorSearch = flag;
    }

    public boolean getMonitorSearch()
    {
        return m_MonitorSearch;
    }

    public boolean getSaveQuery()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * An unnamed query: the library labels it by its database and time.
     */
    public String getQueryName()
    {
        return "";
    }

    public void setExactSQL( boolean flag )
    {
        m_ExactSQL = flag;
    }

    public boolean isExactSQL()
    {
        return m_ExactSQL;
    }
}
