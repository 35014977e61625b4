/*
 * Reads one saved hit list from XML and serves it through IHitList as a read-only list. read()
 * parses the file and takes its first HitList element, or read(Element) is given an element
 * directly. That step fills the label, the database URL, the database the manager has registered
 * under it, the stored query, and two parallel lists of item labels and record indexes. Position i
 * in the list names label i and record index i. getItem turns a position into a record through the
 * database's engine. All the changing methods do nothing.
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.IDatabaseItem;
import com.dalvefen.idatabase.IHitList;
import com.scigress.util.XMLHelper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A hit list that has been read from a file, in the form HitList.save writes. Positions in the
 * list count from 0; each item keeps its label and the record index in its database.
 */
public class StoredHitList implements IHitList
{
    private File m_Location;

    private String m_Label;

    private String m_DatabaseURL;

    private Database m_Database;

    private DatabaseQuery m_Query;

    /**
     * m_ItemLabel and m_ItemIndex are filled together, one entry per item element, so they always
     * have the same length.
     */
    private ArrayList<String> m_ItemLabel = new ArrayList<String>();

    private ArrayList<Long> m_ItemIndex = new ArrayList<Long>();

    public StoredHitList( File location )
    {
        m_Location = location;
    }

    /**
     * Reads the first HitList element of the file specified in the constructor.
     */
    public void read() throws Exception
    {
        // Only the first HitList element is read. A file that holds several, such as a merged
        // hit-list file, is read through MergedHitList instead.
        Node node = parse( m_Location ).getElementsByTagName( "HitList" ).item( 0 );

        // With no HitList element the object stays empty: the label is null, the size is 0 and
        // getItem has no database.
        if ( node == null )
            return;

        read( (Element) node );
    }

    /**
     * Parses a file as StoredQuery does, without resolving external entities.
     */
    static Document parse( File location ) throws Exception
    {
        // Package-visible so MergedHitList parses its files the same way.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        // With external general and parameter entities turned off, the parser loads no content
        // from outside the file. setFeature throws ParserConfigurationException if the parser does
        // not support a feature.
        factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );

        factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

        factory.setExpandEntityReferences( false );

        return factory.newDocumentBuilder().parse( location );
    }

    /**
     * Reads the hit list from a HitList element: its name, its query, its database and its items.
     */
    public void read( Element hitList ) throws Exception
    {
        // A missing name attribute gives an empty label rather than null.
        m_Label = XMLHelper.getTextValue( hitList.getAttributes(), "name", "" );

        // The hit list's own database element, not the one inside its query element.
        Node database = hitList.getFirstChild();

        // Walking the direct children with getNextSibling stays at this level.
        // getElementsByTagName would search every descendant in document order.
        while ( database.getNodeName().compareTo( "database" ) != 0 )
        {
            database = database.getNextSibling();
        }

        // The URL is the text of the first URL element under the database element. A missing one
        // gives "", and new URL then throws MalformedURLException, so read fails.
        m_DatabaseURL = XMLHelper.getTextValue( (Element) database, "URL", "" );

        // getDatabase returns null for a URL that is not registered. The hit list still loads, but
        // getItem then returns null for every position.
        m_Database = DatabaseManager.getInstance().getDatabase( new URL( m_DatabaseURL ) );

        StoredQuery query = new StoredQuery( m_Location );

        // Here getElementsByTagName is enough, because only the first query element is wanted.
        query.read( (Element) hitList.getElementsByTagName( "query" ).item( 0 ) );

        m_Query = new DatabaseQuery( query, m_Database );

        NodeList items = hitList.getElementsByTagName( "item" );

        for ( int i = 0; i < items.getLength(); i++ )
        {
            NamedNodeMap attribs = items.item( i ).getAttributes();

            m_ItemLabel.add( XMLHelper.getTextValue( attribs, "name", "" ) );

            // Every item needs a numeric index attribute. Without it Long.valueOf("") throws
            // NumberFormatException and reading stops partway, with the items read so far kept.
            m_ItemIndex.add( Long.valueOf( XMLHelper.getTextValue( attribs, "index", "" ) ) );
        }
    }

    public String getDisplayLabel()
    {
        return m_Label;
    }

    public String getDatabaseURL()
    {
        return m_DatabaseURL;
    }

    /**
     * The stored query, on the database registered under the stored URL (null when there is none).
     */
    public DatabaseQuery getQuery()
    {
        return m_Query;
    }

    /**
     * Not saved from here: HitList.save writes hit lists. Always false.
     */
    public boolean save( String fileName )
    {
        return false;
    }

    /**
     * A stored hit list is read with read(). Always null.
     */
    public IHitList open( String fileName )
    {
        return null;
    }

    /**
     * No export formats. Always false.
     */
    public boolean export( String fileName, String format )
    {
        return false;
    }

    /**
     * Merge another hit list. Read-only.
     */
    public void merge( IHitList hitList )
    {}

    /**
     * Remove an item by index or label. Read-only.
     */
    public void remove( Object item )
    {}

    /**
     * Remove an item by index. Read-only.
     */
    public void remove( int index )
    {}

    /**
     * Add an item. Read-only.
     */
    public void add( Object item )
    {}

    /**
     * The position of an item given by its position or its label; -1 for an unknown label.
     */
    public long getItemIndex( Object item )
    {
        // A Number is returned as its long value, so getItemIndex(1) is 1 whatever the list holds.
        // Any other object is looked up among the labels: with labels [Benzene, Toluene],
        // "Toluene" gives 1, a label that appears twice gives its first position, and an unknown
        // label gives -1.
        return item instanceof Number ? ( (Number) item ).longValue() : m_ItemLabel.indexOf( item );
    }

    public String getItemLabel( long index )
    {
        // The long position is narrowed to an int for the list lookup, and a position out of range
        // throws IndexOutOfBoundsException.
        return m_ItemLabel.get( (int) index );
    }

    /**
     * The database record at the stored index, from the database's engine; null when the
     * database is not registered.
     */
    public IDatabaseItem getItem( long index )
    {
        // The position picks the stored record index, and the engine is asked for that record. If
        // position 1 holds index 2, the engine's item 2 is returned.
        return m_Database == null ? null
                : m_Database.getEngine().getItem( m_ItemIndex.get( (int) index ) );
    }

    /**
     * Iterates over the item labels.
     */
    public Iterator iterator()
    {
        // The iterator yields label strings, not database items.
        return m_ItemLabel.iterator();
    }

    public long last()
    {
        // An empty list gives last() -1 while first() is 0, so a loop from first to last runs no
        // times.
        return m_ItemLabel.size() - 1;
    }

    public long first()
    {
        return 0;
    }

    public long size()
    {
        return m_ItemLabel.size();
    }
}
