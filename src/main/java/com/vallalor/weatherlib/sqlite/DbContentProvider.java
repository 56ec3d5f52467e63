package com.vallalor.weatherlib.sqlite;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class DbContentProvider extends ContentProvider
{
    public static final String AUTHORITY = "com.vallalor.android.weather.db";

    /**
     * Positions in a path such as database/weather/5: 0 is "database", 1 the table, 2 the row id.
     */
    private static final int INDEX_TYPE = 0;
    private static final int INDEX_TABLENAME = 1;
    private static final int INDEX_ID = 2;

    private static final String TYPE = "database";
    private static final String TYPE_SQLSTRING = "sqlstring";

    private static final Uri CONTENT_DB_URI = Uri.parse("content://" + AUTHORITY + "/" + TYPE);

    /**
     * Match codes from the UriMatcher: TYPE_IDS for a whole table, TYPE_ID for one row addressed
     * by a numeric id.
     */
    private static final int TYPE_IDS = 0;
    private static final int TYPE_ID = 1;

    /**
     * Static and filled by onCreate, so GetCode only recognises tables after the provider has been
     * created.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private SqLiteHelper dbHelper;

    @Override
    public boolean onCreate()
    {
        dbHelper = new SqLiteHelper(getContext());
        // For each table the helper lists, database/<table> maps to TYPE_IDS and
        // database/<table>/# (digits only) maps to TYPE_ID.
        for (String table : dbHelper.tablesName)
        {
            sUriMatcher.addURI(AUTHORITY, TYPE + "/" + table, TYPE_IDS);
            sUriMatcher.addURI(AUTHORITY, TYPE + "/" + table + "/#", TYPE_ID);
        }

        return false;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // If this is a row query, limit the result set to the passed in row.
        qb.setTables(GetTableName(uri));
        int code = GetCode(uri);
        switch (code)
        {
            case TYPE_ID:
                // A row URI narrows the query to its id segment, e.g. .../weather/5 adds ID='5'
                // alongside any caller selection.
                qb.appendWhere("ID='" + GetID(uri) + "'");
                break;
            default:
                break;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Tell the cursor what uri to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri)
    {
        // Returns the first path segment, which for URIs built here is "database" whatever the
        // table.
        return uri.getPathSegments().get(INDEX_TYPE);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tablename = GetTableName(uri);

        try
        {
            // insertOrThrow raises SQLException on a constraint failure and the catch passes it
            // on; a positive row id is appended to the incoming URI, e.g. .../weather becomes
            // .../weather/12, and observers of that row URI are notified.
            long rowId = db.insertOrThrow(tablename, null, contentValues);
            if (rowId > 0)
            {
                Uri myUri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(myUri, null);
                return myUri;
            }
        }
        catch (SQLException ex)
        {
            throw ex;
        }

        throw new SQLException("Failed to insert row into " + uri);

    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tablename = GetTableName(uri);
        int code = GetCode(uri);
        switch (code)
        {
            case TYPE_ID:
                // Combines the caller's clause with the id, e.g. where "city=?" and id 7 give
                // "(city=?) and ID='7'"; with a null where the id clause stands alone.
                String withidString = "ID='" + GetID(uri) + "'";
                if (where == null)
                    where = withidString;
                else
                    where = "(" + where + ") and " + withidString;
                break;
            default:
                break;
        }

        int count = db.delete(tablename, where, whereArgs);
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String where,
                      String[] whereArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tablename = GetTableName(uri);
        int count;
        int code = GetCode(uri);
        switch (code)
        {
            // A whole-table URI applies where as given, so a null where updates every row.
            case TYPE_IDS:
                count = db.update(tablename, contentValues, where, whereArgs);
                break;
            case TYPE_ID:
                String withidString = "ID='" + GetID(uri) + "'";
                String strWhere = where;
                if (strWhere == null)
                    strWhere = withidString;
                else
                    strWhere = "(" + strWhere + ") and " + withidString;

                count = db.update(tablename, contentValues, strWhere,
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentProviderResult[] results;
        db.beginTransaction();
        try
        {
            // The base implementation calls this provider's insert, update and delete for each
            // operation; as long as the helper returns the same database object, their writes
            // commit together here, and an exception skips setTransactionSuccessful so
            // endTransaction rolls them back.
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        return results;

    }

    public static Uri GenerateUri(String TableName, String id)
    {
        boolean appendid = false;
        if (!TextUtils.isEmpty(id))
            appendid = true;
        Uri uri = Uri.withAppendedPath(CONTENT_DB_URI, TableName);
        if (appendid)
            uri = Uri.withAppendedPath(uri, id);

        return uri;
    }

    public static Uri GenerateUri(String TableName)
    {
        Uri uri = Uri.withAppendedPath(CONTENT_DB_URI, TableName);
        return uri;
    }

    public static Uri GenerateSqlStringUri(String sql)
    {
        // Places the SQL text, path-encoded by withAppendedPath, as the segment after
        // database/sqlstring.
        Uri uri = Uri.withAppendedPath(Uri.withAppendedPath(CONTENT_DB_URI, TYPE_SQLSTRING), sql);
        return uri;
    }

    static String GetTableName(Uri uri)
    {
        return uri.getPathSegments().get(INDEX_TABLENAME);
    }

    static String GetID(Uri uri)
    {
        return uri.getPathSegments().get(INDEX_ID);
    }

    /**
     * Translates the matcher result into TYPE_IDS or TYPE_ID and throws IllegalArgumentException
     * for anything else, so callers never get NO_MATCH back.
     */
    static int GetCode(Uri uri) throws IllegalArgumentException
    {
        int code;
        switch (sUriMatcher.match(uri))
        {
            case TYPE_IDS:
                code = TYPE_IDS;
                break;
            case TYPE_ID:
                code = TYPE_ID;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

}
