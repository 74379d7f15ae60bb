/*
 * Holds one row of the result table (row ID, content text and date text) plus the table and column
 * names that ResultDao uses to build its queries. A null row ID marks a record not yet stored,
 * which makes ResultDao.save insert it rather than update it.
 */
package androidx.info.speedycalc.db;

import java.io.Serializable;

/**
 * 結果
 */
public class Result implements Serializable{

    /** テーブル名 */
    public static final String TABLE_NAME = "result";

    /** カラム名 */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_HIDUKE = "hiduke";

    private static final long serialVersionUID = -8473537223874405996L;

    /** 行ID */
    private Long rowid = null;

    /** 内容 */
    private String content = null;

    /** 日付 */
    private String hiduke = null;

    public Long getRowid() {
        return rowid;
    }
    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getHiduke() {
        return hiduke;
    }
    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    @Override
    public String toString() {
        // Concatenating with an empty string turns a null content into the text "null" instead of
        // returning null.
        return "" + getContent();
    }
}
