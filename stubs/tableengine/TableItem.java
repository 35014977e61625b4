/*
 * Stand-in engine (see TableDatabase): one record of a table, its first column the ID and its
 * second the label.
 */
package tableengine;

import com.dalvefen.idatabase.IDatabaseItem;
import com.dalvefen.idatabase.IPropertyList;

class TableItem implements IDatabaseItem
{
    private long m_Index;

    private String[] m_Record;

    TableItem( long index, String[] record )
    {
        m_Index = index;
        m_Record = record;
    }

    public long getIndex()
    {
        return m_Index;
    }

    public Object getID()
    {
        return m_Record[0];
    }

    public String getLabel()
    {
        return m_Record[1];
    }

    public byte[] getStructure()
    {
        throw new UnsupportedOperationException();
    }

    public byte[] getStructure( String format )
    {
        throw new UnsupportedOperationException();
    }

    public String writeStructure()
    {
        throw new UnsupportedOperationException();
    }

    public void writeStructure( String format, String filename )
    {
        throw new UnsupportedOperationException();
    }

    public IPropertyList getProperties()
    {
        throw new UnsupportedOperationException();
    }

    public void putStructure( byte[] structure )
    {
        throw new UnsupportedOperationException();
    }

    public void putStructureFromFile( String filename )
    {
        throw new UnsupportedOperationException();
    }

    public void putProperties( IPropertyList properties )
    {
        throw new UnsupportedOperationException();
    }
}
