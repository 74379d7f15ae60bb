/*
 * Stores and reads Rireki records in the rireki table through DatabaseOpenHelper, using literal
 * table and column names and only the content column besides _id. Each public method opens and
 * closes its own database handle. save inserts when the record has no row ID and updates
 * otherwise, then returns the row as reread by load.
 */
package androidx.info.speedycalc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RirekiDao {

    /** データベースヘルパー */
    private DatabaseOpenHelper helper = null;

    /**
     * コンストラクタ
     */
    public RirekiDao(Context context) {
        //
        // データベースヘルパーの生成
        //
        this.helper = new DatabaseOpenHelper(context);
    }

    /**
     * DBへ保存する
     * @param rireki 履歴
     * @return 保存された履歴
     */
    public Rireki save(Rireki rireki) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            //
            // 保存データの編集
            //
            ContentValues values = new ContentValues();
            // This is the only column written; _id either comes from the insert or selects the row
            // to update.
            values.put("content", rireki.getContent());

            //
            // 保存先行ID
            //
            Long rowId = rireki.getRowid();

            //
            // 履歴IDがnullの場合のみ、新規とする
            //
            if (rowId == null) {
                // レコード挿入
                rowId = db.insert("rireki", null, values);
            } else {
                // レコード更新
                db.update("rireki", values, "_id=?",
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
     * 履歴を削除する
     *
     * @param rireki
     *            履歴
     */
    public void delete(Rireki rireki) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("rireki", "_id=?", new String[] { String
                    .valueOf(rireki.getRowid()) });
        } finally {
            db.close();
        }
    }

    /**
     * 履歴を1行読み込む
     *
     * @param rowId 行ID
     */
    public Rireki load(Long rowId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cursor = db.query("rireki", null, "_id=?",
                    new String[] { String.valueOf(rowId) }, null, null, null);
            try {
                // Callers must pass the ID of an existing row, because moveToFirst's result is not
                // checked before the values are read.
                cursor.moveToFirst();
                //
                // カーソルからデータを取得
                //
                return getRireki(cursor);
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    /**
     * 履歴を全行読み込む
     * @return 履歴リスト
     */
    public List<Rireki> list() {
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor cursor = db.query("rireki", null, null, null, null, null,
                    "_id");
            List<Rireki> rirekiList = new ArrayList<Rireki>();
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop does
            // not run and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                rirekiList.add(getRireki(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return rirekiList;
        } finally {
            db.close();
        }
    }

    /**
     * カーソルから1レコード分の履歴を取得する
     *
     * @param cursor カーソル
     * @return 履歴
     */
    private Rireki getRireki(Cursor cursor) {
        // Copies column 0 as the row ID and column 1 as the content from the current row. The
        // query selects all columns, so this relies on that column order.
        Rireki rireki = new Rireki();
        rireki.setRowid(cursor.getLong(0));
        rireki.setContent(cursor.getString(1));
        return rireki;
    }
}
