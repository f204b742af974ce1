/*
 * Opens the app's SQLite file bosnie.db at schema version 1, with a single key-value table param.
 * The primary key on cle allows one row per key. getLink hands out the writable database.
 */
package com.selridex.utils;

import android.content.Context;
import android.database.sqlite.*;

public class MyBdd extends SQLiteOpenHelper {

  public MyBdd(Context context) {
    super(context, "bosnie.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE param (cle TEXT PRIMARY KEY, valeur TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public SQLiteDatabase getLink() {
    return getWritableDatabase();
  }
}
