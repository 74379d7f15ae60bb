/*
 * Lets each app pass its ad settings and resource ids to the shared library code.
 */
package info.androidx.library;

/**
 * アプリ毎の広告設定・リソースをライブラリへ渡すインターフェース
 */
public interface FuncAppImple {

	/** 無料版かどうか("Y")を示す文字列リソースID */
	public int getFree();

	/** 広告を表示するLayoutのID */
	public int getAds();

	/** アプリIDの文字列リソースID */
	public int getAppid();

	public String getSEARCHTERIA_ID();
}
