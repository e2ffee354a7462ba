/*
 * Keeps the app's local SQLite store, UserLogin.db, which holds the signed-in user, cached
 * how-to-play text, tweets, terms and filter labels. Most save methods upsert: they first query
 * the table or a key, then update when a row exists and insert otherwise. The getters read a
 * single column from the first matching row by its position in SELECT * order and return null when
 * no row exists. getLoginCursor and getHtpDetailCursor hand back open cursors that the caller must
 * close.
 */
package com.galnobex.mobile.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LoginDatabaseHelper extends SQLiteOpenHelper{


    public LoginDatabaseHelper(Context context) {
        // Opens or creates UserLogin.db at schema version 1 with the default cursor factory.
        super(context, "UserLogin.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created. LOGIN has no key, so each
        // addUser call adds another row.
        db.execSQL("CREATE TABLE LOGIN(uid INTEGER,uname TEXT,mail TEXT,token TEXT)");
        db.execSQL("CREATE TABLE htp_list(id INTEGER PRIMARY KEY,english_list TEXT,hindi_list TEXT)");
        db.execSQL("CREATE TABLE htp_detail(nid INTEGER PRIMARY KEY,english_data TEXT,hindi_hindi TEXT,english_general_rules TEXT,hindi_general_rules TEXT,language TEXT)");
        db.execSQL("CREATE TABLE tweets_list(id INTEGER PRIMARY KEY AUTOINCREMENT,created_at TEXT,tweet_text TEXT," +
                "tweet_id TEXT,tweet_fav_count TEXT,retweet_count TEXT,tweeter_account_name TEXT," +
                "tweeter_owner_name TEXT,tweeter_screen_name TEXT,tweeter_profile_url TEXT)");
        db.execSQL("CREATE TABLE terms_conditions(id INTEGER PRIMARY KEY AUTOINCREMENT,terms_eng TEXT,terms_hin TEXT)");
        db.execSQL("CREATE TABLE filter_sports(id INTEGER PRIMARY KEY AUTOINCREMENT,sport_eng TEXT,sport_hin TEXT)");
        db.execSQL("CREATE TABLE filter_amenities(id INTEGER PRIMARY KEY AUTOINCREMENT,amen_eng TEXT,amen_hin TEXT)");
        db.execSQL("CREATE TABLE apply_aggrigator(id INTEGER PRIMARY KEY AUTOINCREMENT,english_detail TEXT,hindi_detail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public long addUser(ContentValues values){
        Log.i("adduser","yes");
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert("LOGIN",null,values);
    }

    public void saveHtpList(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("htp_list",null,null,null,null,null,null);
        // Any existing row leads to an update of id 1 only. On the first call the row is inserted,
        // and with no id in values it gets rowid 1. Later calls then overwrite that same row.
        if(cursor.getCount()>0){
            db.update("htp_list",values,"id= 1",null);
        }else{
            db.insert("htp_list",null,values);
        }
        cursor.close();
    }

    public void saveHtpDetail(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        // nid is both the lookup key and the PRIMARY KEY, so values must carry it.
        String[] args = new String[]{String.valueOf(values.get("nid"))};
        String selectQuery = "select * from htp_detail where nid = ?";
        Cursor cursor = db.rawQuery(selectQuery,args);
        if(cursor.getCount()>0){
            db.update("htp_detail",values,"nid = ?",args);
        }else{
            db.insert("htp_detail",null,values);
        }
        cursor.close();
    }

    public void saveApplyAggregator(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from apply_aggrigator";
        Cursor cursor = db.rawQuery(selectQuery,null);
        // The check is on the whole table, not on the id. Once any row exists, a call whose id
        // matches no row updates nothing and inserts nothing.
        if(cursor.getCount()>0){
            db.update("apply_aggrigator",values,"id = ?",new String[]{String.valueOf(values.get("id"))});
        }else{
            db.insert("apply_aggrigator",null,values);
        }
        cursor.close();
    }

    /**
     * Columns by index are 0 id, 1 english_detail and 2 hindi_detail. Returns null when there is
     * no row with id 1.
     */
    public String getApplyAggregatorField(int index){
        String field =null;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor = db.query("apply_aggrigator",null,"id = 1",null,null,null,null);
        if(cursor.getCount()>0){
            if(cursor.moveToFirst()){
                field = cursor.getString(index);
            }
        }
        cursor.close();
        return field;
    }

    public void saveFilterSports(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from filter_sports";
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.getCount()>0){
            db.update("filter_sports",values,"id = ?",new String[]{String.valueOf(values.get("id"))});
        }else{
            db.insert("filter_sports",null,values);
        }
        cursor.close();
    }

    /**
     * Reads the first row whatever its id. Columns are 0 id, 1 sport_eng and 2 sport_hin.
     */
    public String getFilterSportsField(int index){
        String field =null;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from filter_sports";
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.getCount()>0 && cursor.moveToFirst()){
            field = cursor.getString(index);
        }
        cursor.close();
        return field;
    }
    public void saveFilterAmenities(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from filter_amenities";
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.getCount()>0){
            db.update("filter_amenities",values,"id = ?",new String[]{String.valueOf(values.get("id"))});
        }else{
            db.insert("filter_amenities",null,values);
        }
        cursor.close();
    }

    /**
     * Reads the first row whatever its id. Columns are 0 id, 1 amen_eng and 2 amen_hin.
     */
    public String getFilterAmenitiesField(int index){
        String field =null;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from filter_amenities";
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.getCount()>0 && cursor.moveToFirst()){
            field = cursor.getString(index);
        }
        cursor.close();
        return field;
    }

    public void saveTermsConditions(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        String[] args = new String[]{String.valueOf(values.get("id"))};
        String selectQuery = "select * from terms_conditions where id = ?";
        Cursor cursor = db.rawQuery(selectQuery,args);
        cursor.moveToFirst();
        // Moving the cursor does not change getCount, so the upsert decision rests only on whether
        // a row with this id exists.
        if(cursor.getCount()>0){
            db.update("terms_conditions",values,"id = ?",args);
        }else{
            db.insert("terms_conditions",null,values);
        }
        cursor.close();
    }

    public String getTermsConditionsField(int index){
        String field =null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Columns are 0 id, 1 terms_eng and 2 terms_hin, read from row id 1 only.
        String selectQuery = "select * from terms_conditions where id = 1";
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.getCount()>0 && cursor.moveToFirst()){
            field = cursor.getString(index);
        }
        cursor.close();
        return field;
    }

    public void saveTweet(ContentValues values){
        SQLiteDatabase db = this.getWritableDatabase();
        // Tweets are matched on tweet_id, not on the AUTOINCREMENT id. Saving the same tweet twice
        // updates it instead of adding a duplicate.
        String[] args = new String[]{String.valueOf(values.get("tweet_id"))};
        String selectQuery = "select * from tweets_list where tweet_id = ?";
        Cursor cursor = db.rawQuery(selectQuery,args);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            db.update("tweets_list",values,"tweet_id = ?",args);
        }else{
            db.insert("tweets_list",null,values);
        }
        cursor.close();
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getLoginCursor(){
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("SELECT * FROM LOGIN",null);
    }

    public boolean isLoggedIn(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM LOGIN",null);
        // On a new cursor, moveToNext lands on the first row, so any stored login returns true.
        if (cursor.moveToNext()){
            cursor.close();
            return true;
        }else{
            cursor.close();
            return false;
        }
    }

    public void clearLogin(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every login row, after which isLoggedIn returns false.
        db.execSQL("DELETE FROM LOGIN");
    }

    /**
     * Returns an open cursor still positioned before its first row, which the caller must close,
     * or null when no row has this nid.
     */
    public Cursor getHtpDetailCursor(int nid){
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "nid = "+nid;
        Cursor cursor = db.query("htp_detail",null,selection,null,null,null,null);
        if(cursor.getCount()>0){
            return cursor;
        }
        cursor.close();
        return null;
    }

    /**
     * Columns are 0 nid, 1 english_data, 2 hindi_hindi, 3 english_general_rules, 4
     * hindi_general_rules and 5 language.
     */
    public String getHtpDetailField(int nid,int index){
        String field =null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = "nid = "+nid;
        Cursor cursor = db.query("htp_detail",null,selection,null,null,null,null);
        if(cursor.getCount()>0 && cursor.moveToFirst()){
            field = cursor.getString(index);
        }
        cursor.close();
        return field;
    }

    public String getHtpListField(int index){
        String field =null;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor = db.query("htp_list",null,null,null,null,null,null);
        // Reads the first row whatever its id. Columns are 0 id, 1 english_list and 2 hindi_list.
        if(cursor.moveToNext() && cursor.getCount()>0){
            field = cursor.getString(index);
            cursor.close();
            return field;
        }
        cursor.close();
        return null;
    }
}
