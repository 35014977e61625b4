/*
 * Stand-in database engine: it takes the place of the engine plug-ins from outside, which cannot
 * be had here, and is built into a plug-in jar under Plugins/. Its database is a tab-separated
 * text table named by a file: URL: a header line of column names, then one record a line, the
 * first column the record's ID, the second its label, the rest its properties. Records are
 * indexed from 0 in file order. Members that nothing calls throw UnsupportedOperationException.
 */
package tableengine;

import com.dalvefen.idatabase.DatabaseException;
import com.dalvefen.idatabase.IDatabase;
import com.dalvefen.idatabase.IDatabaseItem;
import com.dalvefen.idatabase.IHitList;
import com.dalvefen.idatabase.IPropertyList;
import com.dalvefen.idatabase.IQuery;
import com.dalvefen.idatabase.ISearch;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TableDatabase implements IDatabase
{
    String[] m_Columns = new String[0];

    ArrayList<String[]> m_Records = new ArrayList<String[]>();

    public String getType()
    {
        return "Table";
    }

    public boolean canOpen( URL url )
    {
        return url.getProtocol().equals( "file" ) && new File( url.getPath() ).isFile();
    }

    public boolean open( URL url ) throws DatabaseException
    {
        read( url );
        return true;
    }

    /**
     * Reads the records of the table named by a file: URL string.
     */
    public void importFile( String fileName ) throws DatabaseException
    {
        try
        {
            read( new URL( fileName ) );
        }
        catch ( MalformedURLException e )
        {
            throw new DatabaseException( e );
        }
    }

    private void read( URL url )
    {
        try
        {
            List<String> lines = Files.readAllLines( new File( url.getPath() ).toPath() );

            m_Columns = lines.get( 0 ).split( "\t" );
            m_Records.clear();

            for ( String line : lines.subList( 1, lines.size() ) )
            {
                if ( !line.isEmpty() )
                    m_Records.add( line.split( "\t", -1 ) );
            }
        }
        catch ( IOException e )
        {
            throw new DatabaseException( e );
        }
    }

    public long getCount()
    {
        return m_Records.size();
    }

    public IDatabaseItem getItem( long index ) throws NoSuchElementException
    {
        if ( index < 0 || index >= m_Records.size() )
            throw new NoSuchElementException( "No record " + index );

        return new TableItem( index, m_Records.get( (int) index ) );
    }

    public IQuery makeQuery( Object parent )
    {
        return new TableQuery();
    }

    public ISearch search( IQuery query ) throws DatabaseException
    {
        return new TableSearch( this, query );
    }

    public void close()
    {
        throw new UnsupportedOperationException();
    }

    public String getDescription()
    {
        throw new UnsupportedOperationException();
    }

    public String getName()
    {
        throw new UnsupportedOperationException();
    }

    public String getVersion()
    {
        throw new UnsupportedOperationException();
    }

    public String getLocation()
    {
        throw new UnsupportedOperationException();
    }

    public boolean isReadOnly()
    {
        throw new UnsupportedOperationException();
    }

    public boolean canSearchStructures()
    {
        throw new UnsupportedOperationException();
    }

    public boolean canSearchProperty()
    {
        throw new UnsupportedOperationException();
    }

    public boolean canExport()
    {
        throw new UnsupportedOperationException();
    }

    public IPropertyList getPropertyList() throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    public void putItem( long index, IDatabaseItem item ) throws NoSuchElementException
    {
        throw new UnsupportedOperationException();
    }

    public void deleteItem( long index ) throws NoSuchElementException
    {
        throw new UnsupportedOperationException();
    }

    public IHitList getItems( Vector<Object> items ) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    public IHitList getAllItems() throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    public void export( String fileName, String format ) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }

    public String[] getExportFormats()
    {
        throw new UnsupportedOperationException();
    }

    public IQuery modifyQuery( Object parent, IQuery query ) throws DatabaseException
    {
        throw new UnsupportedOperationException();
    }
}
