package com.dalvefen.idatabase;

/**
 * Runtime exception thrown when a database error occurs.
 */
@SuppressWarnings( "serial" )
public class DatabaseException extends RuntimeException
{
    /**
     * Constructor for DatabaseException.
     */
    public DatabaseException( String message )
    {
        // Unchecked, so throws clauses naming it do not force callers to catch it.
        super( message );
    }

    /**
     * Constructor for DatabaseException.
     */
    public DatabaseException( Throwable cause )
    {
        super( cause );
    }
}
