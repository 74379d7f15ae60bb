/*
 * Bean for one rireki row, holding a Long row id and its text content; both stay null until set.
 */
package androidx.info.speedycalc.db;

import java.io.Serializable;

/**
 * 履歴
 */
public class Rireki implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    /** 行ID */
    private Long rowid = null;

    /** 内容 */
    private String content = null;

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
}
