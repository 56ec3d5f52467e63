/*
 * Stores customer visit results in the VisitResults table, one row per template id. Every method
 * uses a single table URI built in the constructor and picks rows with a templateId selection. A
 * single save is an upsert chosen by a count on templateId. The bulk save instead deletes every
 * row and inserts the given list in one transaction, so afterwards the table holds just that list.
 * Reads return one result by template id or all stored results, and deletes remove one template's
 * row or every row.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.VisitResultInterface;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public class VisitResultImp implements VisitResultInterface {
    private static final String TAG = "VisitResultImp";

    private Context context;
    private IndsDBHelper dbHelper;
    private static final String table = "VisitResults";
    /**
     * Table URI with no id, shared by every method. Rows are told apart only by the templateId
     * selection.
     */
    private Uri uri;

    public VisitResultImp(Context context) {
        this.context = context;
        dbHelper = new IndsDBHelper(this.context);

        uri = IndsDBProvider.GenerateUri(table);
    }

    @Override
    public VisitResult getVisitResultByTemplateId(String templateId) throws SqliteException {
        VisitResult result = null;
        String selection = "templateId=?";
        String[] selectionArgs = { templateId };
        try {
            String[] coluums = new String[]{"json"};
            Cursor c = dbHelper.query(uri, coluums, selection, selectionArgs, null);
            // Only the first match is used, and null is returned when no row has this templateId.
            if (c != null && c.moveToFirst()) {
                String resultJson = c.getString(0);
                result = G.fromJson(resultJson, VisitResult.class);
            }
            if (c != null) {
                c.close();
            }
            return result;
        } catch (SqliteException e) {
            throw e;
        }
    }

    @Override
    public void saveOrUpdateVisitResult(VisitResult result) throws SqliteException {
        ContentValues values = new ContentValues();
        values.put("json", G.toJson(result));

        String selection = "templateId=?";
        String[] selectionArgs = { result.getTemplateId() };
        int count = dbHelper.GetCountOfTable(uri, selection, selectionArgs);
        // On update only json changes. templateId is added to values only for the insert, because
        // on update the selection already fixes it.
        if (count > 0) {
            dbHelper.UpdateOnly(uri, values, selection, selectionArgs);
        } else {
            values.put("templateId", result.getTemplateId());
            dbHelper.InsertOnly(uri, values);
        }
    }

    @Override
    public void saveOrUpdateVisitResults(ArrayList<VisitResult> results) throws SqliteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // A delete with no selection is queued to remove every row, so stored results missing from
        // the list are dropped. A null or empty list leaves the table empty.
        dbHelper.AddNewDeleteForTransaction(uri, null, null, operations);

        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                VisitResult result = results.get(i);
                ContentValues values = new ContentValues();
                values.put("templateId", result.getTemplateId());
                values.put("json", G.toJson(result));
                dbHelper.AddNewInsertForTransaction(uri, values, operations);
            }
        }
        // The delete and all the inserts run through this one call.
        dbHelper.DoTransacetion(operations);
    }

    @Override
    public List<VisitResult> getVisitResults() throws SqliteException {
        List<VisitResult> results = new ArrayList<VisitResult>();

        try {
            String[] coluums = new String[]{"json"};
            Cursor c = dbHelper.query(uri, coluums, null, null, null);
            if (c != null && c.moveToFirst()) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Each row's json becomes one VisitResult. An empty table gives an empty list.
                    results.add(G.fromJson(c.getString(0), VisitResult.class));
                    c.moveToNext();
                }
            }
            c.close();

            return results;
        } catch (SqliteException e) {
            throw  e;
        }
    }

    @Override
    public void deleteVisitResults() throws SqliteException {
        // No selection is given, so every visit result row is removed.
        dbHelper.DeleteOnly(uri, null, null);
    }

    @Override
    public void deleteVisitResultByTemplateId(String templateId) throws SqliteException {
        String selection = "templateId=?";
        String[] selectionArgs = new String[] { templateId };
        // Removes only the rows whose templateId equals the argument.
        dbHelper.DeleteOnly(uri, selection, selectionArgs);
    }

}
