/*
 * Pairs a query with the database it runs against and the time it was made, and stores it as XML.
 * A query is either built in memory, with the current time and no file path, or read back from a
 * stored file, whose database URL is resolved through DatabaseManager. save(String) writes the XML
 * declaration and then calls the public save(XMLHelper). That method emits a query element whose
 * children always come in the same order: database, options, property ranges, structure, flags.
 * HitList calls save(XMLHelper) to embed the same element in its own file, and createSearch hands
 * the query to the database's engine.
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.DatabaseException;
import com.dalvefen.idatabase.IQuery;
import com.dalvefen.idatabase.IQueryItem;
import com.dalvefen.idatabase.ISearch;
import com.dalvefen.idatabase.QueryItemList;
import com.scigress.util.Base64;
import com.scigress.util.XMLHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseQuery
{
	private IQuery m_Query;
	private Database m_Database;
	/**
	 * Null until the query is loaded from a file or saved to one; while it is null, delete does
	 * nothing.
	 */
	private String m_FilePath = null;
	private Date m_timeStamp;
	/**
	 * Long date-and-time form used for the created attribute; getDisplayLabel formats the same
	 * timestamp with its own numeric pattern instead.
	 */
	private DateFormat m_DateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
	
	public DatabaseQuery(IQuery query, Database database)
	{
		m_Query = query;
		m_Database = database;
		m_timeStamp = new Date();
	}
	
	public DatabaseQuery(File location) throws Exception
	{	
		m_FilePath = location.getPath();
		// The stored file supplies the query settings and the original timestamp, so a reloaded
		// query keeps its creation time.
		StoredQuery query = new StoredQuery(location);
		query.read();
		m_timeStamp = query.getTimeStamp();
		m_Query = query;
		m_Database = DatabaseManager.getInstance().getDatabase(new URL(query.getDatabaseURL()));
		
		// A query whose database URL is not registered is rejected here, since createSearch,
		// getDisplayLabel and the XML writers all dereference m_Database.
		if(m_Database == null)
		{
			throw new DatabaseException("The database used in the query " + location + " was not found.");
		}
	}
	
	public IQuery getQuery()
	{
		return m_Query;
	}
	
	public void modifyQuery(IQuery query)
	{
		m_Query = query;
	}
	
	public Database getDatabase()
	{
		return m_Database;
	}
	
	public String getDisplayLabel()
	{
		String label = m_Query.getQueryName();
		
		// An unnamed query gets a label built from the database display name and the timestamp,
		// formatted as month/day/year:hour:minute:second in 24-hour time.
		if(label == null || label.isEmpty())
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy:HH:mm:ss");
			label = "Query - " + m_Database.getDisplayName() + " (" + dateFormat.format(m_timeStamp) + ")";
		}		
		
		return label;
	}

	public void delete()
	{
		if(m_FilePath == null)
		{
			return;
		}
		File queryfile = new File(m_FilePath);
		
		if(queryfile.exists())
		{
			queryfile.delete();
		}
		
	}

	public String getFilePath()
	{
		return m_FilePath;
	}
	
	public boolean save()
	{
		return save(m_FilePath);	
	}
	
	public boolean save(String location)
	{
		// The new location is kept even when writing fails, so a later save() retries the same
		// path.
		m_FilePath = location;
	    File queryFile = new File(m_FilePath);
	    try (XMLHelper xmlWriter = new XMLHelper(new FileOutputStream(queryFile)))
	    {
	    	xmlWriter.writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    	save(xmlWriter);
	    	// True is returned only after try-with-resources closes the writer; an IOException
	    	// from closing replaces this result, so the method returns false. Failures are printed
	    	// and reported only through that false value.
	    	return true;
	    }
	    catch (FileNotFoundException e) 
	    {
			e.printStackTrace();
		} 
	    catch (IOException e)
	    {
			e.printStackTrace();
		}

	    return false;
	}
	
	public void save(XMLHelper xmlWriter) throws IOException
    {
		xmlWriter.writeLine("<query name=\"" + XMLHelper.escape(m_Query.getQueryName()) + 
    					  		"\" created=\"" + m_DateFormat.format(m_timeStamp) + "\">");
    	writeDatabase(xmlWriter);
    	writeOptions(xmlWriter);
    	writeItems(xmlWriter);
    	writeStructure(xmlWriter);
    	writeDatabaseFlags(xmlWriter);
    	xmlWriter.writeLine("</query>");    		
    }
	
    private void writeDatabase(XMLHelper xmlWriter) throws IOException
    {
    	xmlWriter.writeLine("<database name=\"" + XMLHelper.escape(m_Database.getDisplayName()) + "\">");		    	
    	xmlWriter.writeLine("<URL>" + XMLHelper.escape(m_Database.getURL()) + "</URL>");
    	xmlWriter.writeLine("</database>");
    	
    }    
    
	private void writeOptions(XMLHelper xmlWriter) throws IOException
    {
    	xmlWriter.writeLine("<queryOptions>");
    	xmlWriter.writeLine("<fullStructure>" + m_Query.getFullStructureSearch() + "</fullStructure>");
    	xmlWriter.writeLine("<exactStructure>" + m_Query.getExactStructureSearch() + "</exactStructure>");
    	xmlWriter.writeLine("<similaritySearch>" + m_Query.getSimilaritySearch() + "</similaritySearch>");    		    		
    	xmlWriter.writeLine("<minSimilarity>" + m_Query.getMinSimilarity() + "</minSimilarity>");
    	xmlWriter.writeLine("<maxHits>" + m_Query.getMaxHits() + "</maxHits>");
    	xmlWriter.writeLine("<monitorSearch>" + m_Query.getMonitorSearch() + "</monitorSearch>");
    	xmlWriter.writeLine("<exactSQL>" + m_Query.isExactSQL() + "</exactSQL>");
    	xmlWriter.writeLine("</queryOptions>");
    }    
    
	private void writeItems(XMLHelper xmlWriter) throws IOException
    {
    	QueryItemList props = m_Query.getQueryItems();
    	
    	// An empty item list writes no queryProperties element at all.
    	if(props.size() > 0)
    	{
    		xmlWriter.writeLine("<queryProperties>");
    		
    		for(int i = 0; i < props.size(); i++)
    		{
    			IQueryItem item = props.getAt(i);
    			String outline;
    			
    			// In exact-SQL mode each property keeps only its minimum value; otherwise both
    			// minimum and maximum are written.
    			if(m_Query.isExactSQL())
    			{    			
    				outline = "<queryProperty " +
    							"name=\"" + XMLHelper.escape(item.getName()) + "\" " +
    							"minValue=\"" + formatValue(item.getMinimumValue()) + "\">" +
    							"</queryProperty>\n";
    			}
    			else
    			{
    				outline = "<queryProperty " +
    						"name=\"" + XMLHelper.escape(item.getName()) + "\" " +
    						"minValue=\"" + formatValue(item.getMinimumValue()) + "\" " +
    						"maxValue=\"" + formatValue(item.getMaximumValue()) + "\">" +
    						"</queryProperty>\n";
    				
    			}
    			// Each entry already ends in its own newline character.
    			xmlWriter.write(outline);
    		}
    		
    		xmlWriter.writeLine("</queryProperties>");    		
    	}
    }
	
	// Angle brackets are replaced, and the other markup characters escaped, so the value can sit
	// inside an XML attribute
	private String formatValue(Object property)
	{
		String value = property.toString();
		value = value.replace("<", "'lt'");
		value = value.replace(">", "'gt'");
		return XMLHelper.escape(value);
	}
	
	private void writeStructure(XMLHelper xmlWriter) throws IOException
	{
		// The structure bytes are Base64-encoded so binary data fits in element text; a null or
		// empty array omits the element.
		if(m_Query.getQueryStructure() != null && m_Query.getQueryStructure().length > 0)
		{
			xmlWriter.write("<queryStructure>");
			xmlWriter.write(Base64.encodeBytes(m_Query.getQueryStructure()));
			xmlWriter.write("</queryStructure>");
		}
	}
	
	private void writeDatabaseFlags(XMLHelper xmlWriter) throws IOException
	{
		String[] flags = m_Query.getDatabaseSpecificFlagNames();
		
		// Flag values are looked up by name one at a time; with a null or empty name array, no
		// databaseFlags element is written.
		if(flags != null && flags.length > 0)
		{
			xmlWriter.writeLine("<databaseFlags>");
			
			for(int i = 0; i < flags.length; i++)
			{
				String name = flags[i];
				Object value = m_Query.getDatabaseSpecificFlag(name);
				String outline = "<databaseFlag " +
						         "name=\"" + XMLHelper.escape(name) + "\" " +
				                 "value=\"" + XMLHelper.escape(value) + "\">" +
				                 "</databaseFlag>\n";			
				xmlWriter.write(outline);
			}
			
			xmlWriter.writeLine("</databaseFlags>");
		}
		
	}
	
	public ISearch createSearch()
	{
		// The query held at the moment of the call, including one set by modifyQuery, is passed to
		// the database's engine.
		return m_Database.getEngine().search(m_Query);
	}
}
