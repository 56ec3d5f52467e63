/*
 * Checked exception that pairs an integer status, naming the kind of provider operation that
 * failed, with the usual message and optional cause.
 */
package com.vallalor.android.mts.client.sqlite;

public class SqliteException extends Exception
{

    public SqliteException(int status)
    {
        this.status = status;
    }

    public SqliteException(int status, String message)
    {
        super(message);
        this.status = status;
    }

    public SqliteException(int status, String message, Throwable cause)
    {
        super(message, cause);
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Status can be changed after construction, so getStatus reports the last value set, not
     * necessarily the constructor's.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * IndsDBHelper uses query 2, insert 3, update 4, delete 5, count 6 and transaction 7; callers
     * compare getStatus() against these constants.
     */
    public static final int SQLITE_EXCEPTION_DELETE = 5;
    public static final int SQLITE_EXCEPTION_QUERY = 2;
    public static final int SQLITE_EXCEPTION_UPDATE = 4;
    public static final int SQLITE_EXCEPTION_INSERT = 3;
    public static final int SQLITE_EXCEPTION_COUNT = 6;
    public static final int SQLITE_EXCEPTION_TRANSACTION = 7;
    public static final int SQLITE_EXCEPTION_REQUIREWRITEDATABASETIMEOUT = 1;
    public static final String MESSAGE_EXCEPTION_EQUIREWRITEDATABASETIMEOUT = "\u6b63\u5728\u8fdb\u884c\u6570\u636e\u540c\u6b65\uFF0C\u8BF7\u7A0D\u5019\u518D\u8BD5";
    int status;
}
