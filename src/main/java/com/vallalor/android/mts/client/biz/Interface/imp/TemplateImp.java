/*
 * Stores templates in the Temp_Template table, keyed by template id. title, type, descr and
 * addTime are copied into their own columns, and the full object goes into the Json column.
 * saveTemplate replaces a template by queuing a delete at its id URI and an insert at the table
 * URI into one operation list. Both run together through DoTransacetion, so saving the same id
 * twice leaves a single row. getTemplateById parses the Json column back into a Template.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.TemplateInterface;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

public class TemplateImp implements TemplateInterface {
    /**
     * Column names used for Temp_Template. The addTime column is written with a string literal
     * instead.
     */
    public static final String TABLECOL_Temp_Template_ID= "id";
    public static final String TABLECOL_Temp_Template_TITLE= "title";
    public static final String TABLECOL_Temp_Template_TYPE= "type";
    public static final String TABLECOL_Temp_Template_Descr= "descr";
    public static final String TABLECOL_Temp_Template_JSON= "Json";

    Context mContext;
    IndsDBHelper mDbHelper;
    public TemplateImp(Context context) {
        this.mContext = context;
        this.mDbHelper = new IndsDBHelper(mContext);
    }

    @Override
    public Template getTemplateById(String id) throws SqliteException {
        // A null or empty id is replaced with the literal "null", so GenerateUri never receives an
        // empty id segment.
        Uri uri = IndsDBProvider.GenerateUri("Temp_Template",TextUtils.isEmpty(id)?"null":id);
        String[] coluums = new String[]{TABLECOL_Temp_Template_JSON};
        Cursor c = null;
        Template result = null;
        try {
            c = mDbHelper.query(uri, coluums, null, null, null);
            // Only the first row is parsed, and null is returned when no row matches.
            if(c!=null && c.moveToFirst()) {
                String result_str = c.getString(0);
                result = G.fromJson(result_str, Template.class);
            }
            c.close();
            return result;
        }catch (SqliteException e){
            if(c!=null){
                c.close();
            }
            throw e;
        }
    }

    @Override
    public void saveTemplate(Template id) throws SqliteException {
        Uri uri_delete;
        uri_delete = IndsDBProvider.GenerateUri("Temp_Template", id.getId());
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The delete is queued before the insert, so any existing row for this id is cleared
        // before the new row goes in.
        mDbHelper.AddNewDeleteForTransaction(uri_delete, null, null, operations);
        Uri uri_Insert = IndsDBProvider.GenerateUri("Temp_Template");
        ContentValues values = new ContentValues();
        values.put(TABLECOL_Temp_Template_ID,id.getId());
        values.put("addTime",id.getAddTime());
        values.put(TABLECOL_Temp_Template_TITLE,id.getTitle());
        values.put(TABLECOL_Temp_Template_TYPE,id.getType());
        values.put(TABLECOL_Temp_Template_Descr,id.getDescr());
        values.put(TABLECOL_Temp_Template_JSON, G.toJson(id));
       mDbHelper.AddNewInsertForTransaction(uri_Insert,values,operations);
        // The delete and the insert are both applied by this single call.
        mDbHelper.DoTransacetion(operations);
    }
}
