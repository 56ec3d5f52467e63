/*
 * Wraps the app's ContentResolver in blocking read and write calls that log any failure through
 * MTSUtils.write and rethrow it as a SqliteException carrying an operation status. Reads either
 * return an open Cursor for the caller to close, or pull one value from the first row and close
 * the cursor themselves. Table-name overloads build their URI with IndsDBProvider.GenerateUri, and
 * raw SQL goes through GenerateSqlStringUri. Writes can run one at a time, or be collected as
 * ContentProviderOperation entries in a caller-owned list that DoTransacetion then applies in a
 * single applyBatch call.
 */
package com.vallalor.android.mts.client.sqlite;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;

public class IndsDBHelper
{

    /**
     * Keeps the application context rather than the one passed in, so a long-lived helper does not
     * hold on to an Activity; the resolver is fetched once and reused by every call.
     */
    public IndsDBHelper(Context context)
    {
        mContext = context.getApplicationContext();
        resolver = mContext.getContentResolver();
    }
    

    /**
     * Asks the provider for a one-column COUNT(*) projection under the given filter and reads the
     * first row as an int. With no row the result stays 0. A null cursor makes moveToFirst throw,
     * which surfaces as a SqliteException with the count status. The finally block closes the
     * cursor on every path.
     */
    public int GetCountOfTable(Uri uri,String selection, String[] selectedArgs) throws SqliteException
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            String[] columns = new String[] {"COUNT(*)"};
            cursor = resolver.query(uri, columns, selection, selectedArgs, null);
            if (cursor.moveToFirst())
                count = cursor.getInt(0);
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_COUNT, ex.getMessage());
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Reads one column from the first matching row of a table given by name. Unlike the count, an
     * empty result is a failure: the thrown Exception is caught below and rethrown with the query
     * status. A stored SQL NULL still comes back as null.
     */
    public String GetStringColumnValue(String tableName, String columnName, String selection, String[] selectedArgs ) throws SqliteException
    {
        String value = null;
        Cursor cursor = null;
        try
        {
            String[] columns = new String[] { columnName };
            Uri uri = IndsDBProvider.GenerateUri(tableName);
            cursor = resolver.query(uri, columns, selection, selectedArgs, null);
            if (cursor.moveToFirst())
                value = cursor.getString(0);
            else
                throw new Exception("get String column failed");
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_QUERY, ex.getMessage());
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return value;
    }
    
    /**
     * Same first-row lookup as the overload above, but the caller supplies the URI directly
     * instead of a table name.
     */
    public String GetStringColumnValue(Uri uri, String columnName, String selection, String[] selectedArgs ) throws SqliteException
    {
        String value = null;
        Cursor cursor = null;
        try
        {
            String[] columns = new String[] { columnName };
            cursor = resolver.query(uri, columns, selection, selectedArgs, null);
            if (cursor.moveToFirst())
                value = cursor.getString(0);
            else
                throw new Exception("get String column failed");
        }
        catch (Exception ex)
        {
        	if(cursor != null)
        		cursor.close();
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_QUERY, ex.getMessage());
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return value;
    }
    
    /**
     * Blob counterpart of the string lookup: returns the raw bytes of the column in the first row
     * and treats an empty result as a query failure.
     */
    public byte[] GetBlobColumnValue(Uri uri, String columnName, String selection, String[] selectedArgs ) throws SqliteException
    {
        byte[] value = null;
        Cursor cursor = null;
        try
        {
            String[] columns = new String[] { columnName };
            cursor = resolver.query(uri, columns, selection, selectedArgs, null);
            if (cursor.moveToFirst())
                value = cursor.getBlob(0);
            else
                throw new Exception("get String column failed");
        }
        catch (Exception ex)
        {
        	if(cursor != null)
        		cursor.close();
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_QUERY, ex.getMessage());
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return value;
    }
    
    /**
     * Table-name variant of the blob lookup; the URI comes from
     * IndsDBProvider.GenerateUri(tableName).
     */
    public byte[] GetBlobColumnValue(String tableName, String columnName, String selection, String[] selectedArgs ) throws SqliteException
    {
        byte[] value = null;
        Cursor cursor = null;
        try
        {
            String[] columns = new String[] { columnName };
            Uri uri = IndsDBProvider.GenerateUri(tableName);
            cursor = resolver.query(uri, columns, selection, selectedArgs, null);
            if (cursor.moveToFirst())
                value = cursor.getBlob(0);
            else
                throw new Exception("get String column failed");
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_QUERY, ex.getMessage());
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return value;
    }
    
    /**
     * Returns the resolver's cursor as is, so the caller owns it and must close it. A null result
     * is returned as null, not treated as an error; only exceptions from the resolver become a
     * SqliteException.
     */
    public Cursor query(Uri uri,
    		String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder
    )throws SqliteException
    {
    	try{
    		return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    	}
    	catch(Exception e)
    	{
        	MTSUtils.write(e);
    		throw new SqliteException(SqliteException.SQLITE_EXCEPTION_QUERY, e.getMessage());
    	}
    }
    
    /**
     * Starts the query on AsyncQueryHandler's worker thread and returns at once. The handler is
     * created without a Looper argument, so this must be called on a thread that has one, and
     * onQueryComplete is delivered back on that thread. The listener receives the cursor and is
     * responsible for closing it.
     */
    public void query(final Uri uri,
    		String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder,
            final OnQueryCompleteListener listener
    )throws SqliteException
    {
    	AsyncQueryHandler handler = new AsyncQueryHandler(this.resolver)
    	{
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				listener.onQueryComplete(token, cookie, cursor);
			}
    	};
    	try{
    		// Token 0 and cookie 0 are fixed, so a listener cannot use them to tell several
    		// queries apart.
    		handler.startQuery(0, 0, uri, projection, selection, selectionArgs, sortOrder);
    	}
    	catch(Exception e)
    	{
        	MTSUtils.write(e);
    		throw new SqliteException(SqliteException.SQLITE_EXCEPTION_QUERY, e.getMessage());
    	}
    }
    
    /**
     * Callback for the asynchronous query; it gets the token, cookie and cursor exactly as
     * AsyncQueryHandler reports them.
     */
    public interface OnQueryCompleteListener{
    	void onQueryComplete(int token, Object cookie, Cursor cursor);
    }
    
    
    

    /**
     * Turns the SQL text into a provider URI and queries it with no projection, filter or order,
     * so the SQL must carry everything the query needs. The returned cursor belongs to the caller.
     */
    public Cursor querySql(String sql) throws SqliteException
    {
        try
        {
            Uri uri = IndsDBProvider.GenerateSqlStringUri(sql);
            return resolver.query(uri, null, null, null, null);
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_QUERY, ex.getMessage());
        }
    }

    /**
     * Same as above, but forwards selectionArgs to the provider together with the SQL URI.
     */
    public Cursor querySql(String sql, String[] selectionArgs) throws SqliteException
    {
        try
        {
            Uri uri = IndsDBProvider.GenerateSqlStringUri(sql);
            return resolver.query(uri, null, null, selectionArgs, null);
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_QUERY, ex.getMessage());
        }
    }

    /**
     * Inserts one row and discards the URI the resolver returns, so callers learn of a failure
     * only through the SqliteException with the insert status.
     */
    public void InsertOnly(Uri sUri, ContentValues initialValues) throws SqliteException
    {
        try
        {
            resolver.insert(sUri, initialValues);
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_INSERT, ex.getMessage());
        }
    }
    
    /**
     * Updates matching rows and discards the affected-row count, so matching nothing is not an
     * error.
     */
    public void UpdateOnly(Uri sUri,  ContentValues initialValues, String whereClause, String[] whereArgs) throws SqliteException
    {
        try
        {
            resolver.update(sUri, initialValues, whereClause, whereArgs);
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_UPDATE, ex.getMessage());
        }
    }
    
    /**
     * Deletes matching rows; as with update, deleting nothing still returns normally.
     */
    public void DeleteOnly(Uri sUri, String whereClause, String[] whereArgs) throws SqliteException
    {
        try
        {
            resolver.delete(sUri, whereClause, whereArgs);
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_DELETE, ex.getMessage());
        }
    }
    
    /**
     * Applies all queued operations in one applyBatch call to the authority named here. That
     * authority must match a registered provider or the resolver rejects the batch. Checked
     * exceptions are wrapped with the transaction status, and the per-operation results are
     * dropped.
     */
    public void DoTransacetion(ArrayList<ContentProviderOperation> operations) throws SqliteException
    {
        try
        {
            resolver.applyBatch("com.vallalor.android.mts.client.db", operations);
        }
        catch (Exception ex)
        {
            MTSUtils.write(ex);
            throw new SqliteException(SqliteException.SQLITE_EXCEPTION_TRANSACTION, ex.getMessage());
        }
    }
    
    /**
     * Appends one insert operation to the caller's list; nothing reaches the database until that
     * list is passed to DoTransacetion.
     */
    public void AddNewInsertForTransaction(Uri uri, ContentValues initialValues, ArrayList<ContentProviderOperation> operations)
    {
    	if(operations == null)
    		operations = new ArrayList<ContentProviderOperation>();
    	ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
    	builder.withValues(initialValues);
    	operations.add(builder.build());
    }
    /**
     * Appends an update with its where clause and values; the batch applies operations in list
     * order.
     */
    public void AddNewUpdateForTransaction(Uri uri, ContentValues initialValues, String whereClause, String[] whereArgs, ArrayList<ContentProviderOperation> operations)
    {
    	if(operations == null)
    		operations = new ArrayList<ContentProviderOperation>();
    	ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
    	builder.withSelection(whereClause, whereArgs);
    	builder.withValues(initialValues);
    	operations.add(builder.build());
    }
    /**
     * Appends a delete limited by the given where clause to the caller's list.
     */
    public void AddNewDeleteForTransaction(Uri uri, String whereClause, String[] whereArgs, ArrayList<ContentProviderOperation> operations)
    {
    	if(operations == null)
    		operations = new ArrayList<ContentProviderOperation>();
    	ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(uri);
    	builder.withSelection(whereClause, whereArgs);
    	operations.add(builder.build());
    }

    public void ClearDatabase()
    {

    }
    
    Context mContext;
    ContentResolver resolver;
}
