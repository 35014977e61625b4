package com.dalvefen.database;

import com.dalvefen.idatabase.DatabaseException;
import com.dalvefen.idatabase.DatabaseSearchFlag;
import com.dalvefen.idatabase.IQuery;
import com.dalvefen.idatabase.QueryItemList;
import com.scigress.util.Base64;
import com.scigress.util.XMLHelper;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A query that has been read from a file.
 */
public class StoredQuery implements IQuery
{
    /**
     * Logger for this class, created once and shared by all instances.
     */
    private static Logger m_log = LogManager.getLogger( StoredQuery.class );

    private File m_Location;

    private boolean m_FullStructureSearch = false;

    private boolean m_SimilaritySearch = false;

    private boolean m_ExactStructureSearch = false;

    private long m_MaxHits = -1;

    private double m_minSimilarity = 100;

    /**
     * Starts as an empty array rather than null, and is replaced only when the file has a
     * queryStructure value.
     */
    private byte[] m_Structure = new byte[] {};

    private QueryItemList m_QueryItemList = new QueryItemList();

    private boolean m_monitorSearch = true;

    private boolean m_SaveQuery = false;

    private boolean m_exactSQL = false;

    private String m_Label;

    private String m_DatabaseURL;

    private String m_DatabaseName;

    /**
     * Holds the construction time until read() replaces it with the parsed created attribute.
     */
    private Date m_timeStamp = new Date();

    /**
     * The same format builds the fallback string and parses it, so the fallback always parses. The
     * created attribute must be in the default locale's long date-time form to parse. One instance
     * per query, since DateFormat is not safe to share across threads.
     */
    private DateFormat m_DateFormat = DateFormat
            .getDateTimeInstance( DateFormat.LONG, DateFormat.LONG );

    private ArrayList<DatabaseSearchFlag> m_SearchFlag = new ArrayList<DatabaseSearchFlag>();

    /**
     * Constructor for StoredQuery.
     */
    public StoredQuery( File location )
    {
        // Nothing is read from the file here; all fields keep their defaults until read() is
        // called.
        m_Location = location;
    }

    /**
     * Gets the URL of the database the query was stored for.
     */
    public String getDatabaseURL()
    {
        return m_DatabaseURL;
    }

    /**
     * Gets the name of the database the query was stored for.
     */
    public String getDatabaseName()
    {
        return m_DatabaseName;
    }

    /**
     * Reads this query from the file specified in the constructor.
     * 
     * @throws Exception
     */
    public void read() throws Exception
    {
        // External entities are turned off before the builder is made, so parsing a query file
        // does not pull in other files or URLs. A parser that rejects a feature throws, and read()
        // passes that on.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        // do not resolve external entities
        factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );

        factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

        // Entity references stay as nodes instead of being replaced by their text.
        factory.setExpandEntityReferences( false );

        DocumentBuilder builder = factory.newDocumentBuilder();

        // Parse and I/O errors pass straight to the caller.
        Document document = builder.parse( m_Location );

        // Find the first "query" element.
        Node node = document.getElementsByTagName( "query" ).item( 0 );

        if ( node == null )
            return;

        // Reached only when the file has a query element; without one read() returns and every
        // field keeps its default.
        read( (Element) node );
    }

    /**
     * Reads the query from an XML element
     */
    public void read( Element query ) throws Exception
    {
        // Calling read twice appends to the item list and flag list again, because neither is
        // cleared first.
        m_Label = XMLHelper.getTextValue( query.getAttributes(), "name", "" ); // get the query name

        // Falls back to the current time when created is missing or cannot be parsed.
        m_timeStamp = getDateValue( query );

        Element database = getDatabase( query );

        m_DatabaseName = XMLHelper.getTextValue( database.getAttributes(), "name", "" );

        m_DatabaseURL = XMLHelper.getTextValue( database, "URL", "" );

        // now read the query options

        Element options = getOptions( query );

        m_FullStructureSearch = XMLHelper.getBooleanValue( options, "fullStructure", false );

        m_ExactStructureSearch = XMLHelper.getBooleanValue( options, "exactStructure", false );

        m_SimilaritySearch = XMLHelper.getBooleanValue( options, "similaritySearch", false );

        m_minSimilarity = XMLHelper.getFloatValue( options, "minSimilarity", 100.0 );

        m_MaxHits = XMLHelper.getIntegerValue( options, "maxHits", -1 );

        m_monitorSearch = XMLHelper.getBooleanValue( options, "monitorSearch", true );

        m_exactSQL = XMLHelper.getBooleanValue( options, "exactSQL", false );

        // read the properties

        Element properties = getProperties( query );

        // queryProperties is optional; without it the item list stays as it was.
        if ( properties != null && properties.getChildNodes().getLength() > 0 )
        {
            // An exception stops the loop but keeps the items already added, and reading goes on
            // with the structure and flags.
            try
            {
                Node node = properties.getFirstChild();

                while ( node != null )
                {
                    // Whitespace between elements arrives as text nodes, which the name check
                    // below skips.
                    String type = node.getNodeName();

                    if ( type.compareTo( "queryProperty" ) == 0 )
                    {
                        NamedNodeMap attribs = node.getAttributes();

                        String name = XMLHelper.getTextValue( attribs, "name", "" );

                        String value = XMLHelper.getTextValue( attribs, "value", "" );

                        // Only the bounds are unescaped, not value: "'lt'5" becomes "<5".
                        String minValue = parseValue( XMLHelper.getTextValue(
                                attribs, "minValue", "" ) );

                        String maxValue = parseValue( XMLHelper.getTextValue(
                                attribs, "maxValue", "" ) );

                        QueryItem queryItem = new QueryItem( name, value, minValue, maxValue );

                        m_QueryItemList.add( queryItem );
                    }

                    node = node.getNextSibling();
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }

        // read the query structure if available

        String data = XMLHelper.getTextValue( query, "queryStructure", null );

        if ( data != null )
        {
            m_Structure = Base64.decode( data );
        }

        // databaseFlags is optional, like queryProperties.
        Element searchFlag = getSearchFlags( query );

        if ( searchFlag != null && searchFlag.getChildNodes().getLength() > 0 )
        {
            Node node = searchFlag.getFirstChild();

            while ( node != null )
            {
                String type = node.getNodeName();

                if ( type.compareTo( "databaseFlag" ) == 0 )
                {
                    NamedNodeMap attribs = node.getAttributes();

                    String name = XMLHelper.getTextValue( attribs, "name", "" );

                    String value = XMLHelper.getTextValue( attribs, "value", "" );

                    // The text value is both the current and default value of the new flag.
                    m_SearchFlag.add( new DatabaseSearchFlag( name, value ) );
                }

                node = node.getNextSibling();
            }
        }
    }

    /**
     * Turns the tokens 'lt' and 'gt' back into < and >: "'gt'10" gives ">10". An empty string
     * stays empty.
     */
    private String parseValue( String value )
    {
        String parsed = value.replace( "'lt'", "<" );

        parsed = parsed.replace( "'gt'", ">" );

        return parsed;
    }

    /**
     * Gets the creation date of the query.
     * 
     * @return Date
     */
    public Date getTimeStamp()
    {
        return m_timeStamp;
    }

    /**
     * Gets the database element
     */
    private Element getDatabase( Element query )
    {
        // Searches all descendants, not only direct children, and takes the first in document
        // order. Null when there is none.
        return (Element) query.getElementsByTagName( "database" ).item( 0 );
    }

    /**
     * Get the options element
     */
    private Element getOptions( Element query )
    {
        return (Element) query.getElementsByTagName( "queryOptions" ).item( 0 );
    }

    /**
     * Get the properties element
     */
    private Element getProperties( Element query )
    {
        return (Element) query.getElementsByTagName( "queryProperties" ).item( 0 );
    }

    /**
     * Get the search flags element
     */
    private Element getSearchFlags( Element query )
    {
        return (Element) query.getElementsByTagName( "databaseFlags" ).item( 0 );
    }

    private Date getDateValue( Element query )
    {
        // A missing attribute yields now formatted, then parsed back, so its sub-second part is
        // lost.
        String date = XMLHelper.getTextValue( query.getAttributes(), "created", m_DateFormat
                .format( new Date() ) );

        try
        {
            return m_DateFormat.parse( date );
        }
        catch ( Exception e )
        {
            // Unlike the missing-attribute case, this keeps the milliseconds.
            return new Date();
        }
    }

    /**
     * Set field indicating whether this is a full structure or sub-structure search. Read-only.
     * 
     * @param flag boolean
     */
    public void setFullStructureSearch( boolean flag )
    {}

    /**
     * Gets field indicating whether this is a full structure or sub-structure search
     * 
     * @return boolean
     */
    public boolean getFullStructureSearch()
    {
        return m_FullStructureSearch;
    }

    /**
     * Set field indicating whether a match has to be exact. Read-only.
     */
    public void setExactStructureSearch( boolean flag )
    {}

    /**
     * Get field indicating whether a match has to be exact.
     */
    public boolean getExactStructureSearch()
    {
        return m_ExactStructureSearch;
    }

    /**
     * Set field indicating whether this is similarity search. Read-only.
     * 
     * @param flag boolean
     */
    public void setSimilaritySearch( boolean flag )
    {}

    /**
     * Gets field indicating whether this is a similarity search
     * 
     * @return boolean
     */
    public boolean getSimilaritySearch()
    {
        return m_SimilaritySearch;
    }

    /**
     * Sets the minimum similarity for similarity search. Read-only.
     */
    public void setMinSimilarity( double value )
    {}

    /**
     * Gets minimum similarity for use in similarity searches
     */
    public double getMinSimilarity()
    {
        return m_minSimilarity;
    }

    /**
     * Sets the maximum number of hits to be returned. Read-only.
     * 
     * @param max long
     */
    public void setMaxHits( long max )
    {}

    /**
     * Gets the maximum number of hits to be returned
     * 
     * @return long
     */
    public long getMaxHits()
    {
        return m_MaxHits;
    }

    /**
     * Set the query structure. Read-only.
     * 
     * @param structure byte[]
     */
    public void setQueryStructure( byte[] structure )
    {}

    /**
     * Gets the query structure
     * 
     * @return byte[]
     */
    public byte[] getQueryStructure()
    {
        // Returns the stored array itself, so changes by the caller show in this query.
        return m_Structure;
    }

    /**
     * Set database specific flags. Read-only.
     */
    public void setDatabaseSpecificFlag( String name, Object value ) throws DatabaseException
    {}

    /**
     * Gets database specific flags. Always null.
     */
    public Object getDatabaseSpecificFlag( String name ) throws DatabaseException
    {
        return null;
    }

    /**
     * Get the names of database specific flags. Always empty.
     */
    public String[] getDatabaseSpecificFlagNames()
    {
        return new String[] {};
    }

    /**
     * Sets the properties that have to be searched. Read-only.
     * 
     * @param items QueryItemList
     */
    public void setQueryItems( QueryItemList items )
    {}

    /**
     * Gets the properties that have to be searched
     * 
     * @return QueryItemList
     */
    public QueryItemList getQueryItems()
    {
        // Returns the live list; items can be added here even though setQueryItems does nothing.
        return m_QueryItemList;
    }

    /**
     * Set flag indicating whether search has to be monitored. Read-only.
     * 
     * @param flag boolean
     */
    public void setMonitorSearch( boolean flag )
    {}

    /**
     * Gets flag indicating whether search has to be monitored.
     * 
     * @return boolean
     */
    public boolean getMonitorSearch()
    {
        return m_monitorSearch;
    }

    /**
     * Get flag indicating whether query has to be saved for later use. Always false for stored queries.
     * 
     * @return boolean
     */
    public boolean getSaveQuery()
    {
        // Always false, whatever m_SaveQuery holds.
        return false;
    }

    /**
     * Gets query label
     * 
     * @return String
     */
    public String getQueryName()
    {
        return m_Label;
    }

    /** 
     * @see com.dalvefen.idatabase.IQuery#setExactSQL(boolean)
     */
    public void setExactSQL( boolean flag )
    {
        // The only setter that changes state. A later read() overwrites it with the file's
        // exactSQL value.
        m_exactSQL = flag;
    }

    /**
     * @see com.dalvefen.idatabase.IQuery#isExactSQL()
     */
    public boolean isExactSQL()
    {
        return m_exactSQL;
    }
}
