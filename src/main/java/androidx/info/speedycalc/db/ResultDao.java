/*
 * Reads and writes Result records in the result table through DatabaseOpenHelper. Each public
 * method opens its own database handle and closes it in a finally block, so no connection is kept
 * between calls. save inserts or updates a record and then rereads the stored row through load,
 * and load and both list methods turn cursor rows into objects with getRecord.
 */
package androidx.info.speedycalc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ResultDao {

    /** データベースヘルパー */
    private DatabaseOpenHelper helper = null;

    /**
     * コンストラクタ
     */
    public ResultDao(Context context) {
        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * DBへ保存する
     */
    public Result save(Result result) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            //
            // 保存データの編集
            //
            ContentValues values = new ContentValues();
            // Only content and date are written; the ID either comes back from the insert or picks
            // the row to update.
            values.put(Result.COLUMN_CONTENT, result.getContent());
            values.put(Result.COLUMN_HIDUKE, result.getHiduke());

            //
            // 保存先行ID
            //
            Long rowId = result.getRowid();

            //
            // 結果IDがnullの場合のみ、新規とする
            //
            if (rowId == null) {
                // レコード挿入
                rowId = db.insert(Result.TABLE_NAME, null, values);
            } else {
                // レコード更新
                db.update(Result.TABLE_NAME, values, Result.COLUMN_ID + "=?",
                        new String[] { String.valueOf(rowId) });
            }
            //
            // 保存されたデータの行IDを検索し、再度データを読み込む
            //
            return load(rowId);
        } finally {
            db.close();
        }
    }

    /**
     * 削除する
     */
    public void delete(Result result) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Matches the row by the record's row ID as a bound argument; an ID that matches no
            // row leaves the table unchanged.
            db.delete(Result.TABLE_NAME, Result.COLUMN_ID + "=?", new String[] { String
                    .valueOf(result.getRowid()) });
        } finally {
            db.close();
        }
    }

    /**
     * IDから1行読み込む
     *
     * @param rowId 行ID
     */
    public Result load(Long rowId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // All columns are selected, so getRecord's positional reads depend on the table
            // keeping ID, content and date as its first three columns.
            Cursor cursor = db.query(Result.TABLE_NAME, null, Result.COLUMN_ID + "=?",
                    new String[] { String.valueOf(rowId) }, null, null, null);
            try {
                // The result of moveToFirst is not checked, so callers must pass the ID of a row
                // that exists, or reading the empty cursor fails.
                cursor.moveToFirst();
                //
                // カーソルからデータを取得
                //
                return getRecord(cursor);
            } finally {
                // The cursor is closed before the database in the outer finally, after getRecord
                // has already copied the values out.
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    /**
     * 全行を読み込む
     */
    public List<Result> list() {
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cursor = db.query(Result.TABLE_NAME, null, null, null, null, null,
                    Result.COLUMN_ID);
            List<Result> resultList = new ArrayList<Result>();
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                resultList.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return resultList;
        } finally {
            db.close();
        }
    }
    /**
     * 条件に合う行を日付の降順で読み込む
     */
    public List<Result> list(String where, String[] param) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Result> list = new ArrayList<Result>();

        try {
            // where and param go straight to the query as a selection with ? placeholders and
            // their values; passing null for both selects every row.
            Cursor cursor = db.query(Result.TABLE_NAME, null, where, param, null, null,
                    Result.COLUMN_HIDUKE + " DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caller gets the rows read before the
            // error, possibly none, instead of an exception.
            Log.e("error -- ", e.toString(), e);

        } finally {
            db.close();
        }

        return list;
    }

    /**
     * カーソルから1レコード分のデータを取得する
     *
     * @param cursor カーソル
     * @return 結果
     */
    private Result getRecord(Cursor cursor) {
        // Builds a fresh Result from the cursor's current row by column position: 0 is the ID, 1
        // the content, 2 the date. The caller positions the cursor and closes it.
        Result result = new Result();
        result.setRowid(cursor.getLong(0));
        result.setContent(cursor.getString(1));
        result.setHiduke(cursor.getString(2));
        return result;
    }
}
