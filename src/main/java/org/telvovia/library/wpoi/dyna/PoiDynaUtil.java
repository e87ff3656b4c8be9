package org.telvovia.library.wpoi.dyna;

import org.telvovia.library.wpoi.adapter.PoiCell;
import org.telvovia.library.wpoi.exception.PoiException;

/**
 * Cell text has the form "$dyna:" + type + key, optionally followed by "#" + comment. For example,
 * "$dyna:value:name#total" has type "value:", key "name" and comment "total".
 */
final class PoiDynaUtil {
	/** 動的生成値セルを識別するためのプレフィックス（Excel上で先頭に付く） */
	public static final String DYNA_PREFIX = "$dyna:";

	/** 動的セルのコメントを識別するための区切表記（セル値の終端に記述） */
	public static final String DYNA_COMMNET_IDENTIFIER = "#";

	/** 通常の項目型 */
	public static final String DYNA_TYPE_VALUE = "value:";
	/** リスト開始型 */
	public static final String DYNA_TYPE_LIST_START = "list_start:";
	/** リスト終端型 */
	public static final String DYNA_TYPE_LIST_END = "list_end:";

	/**
	 * 引数で指定されたセルが、動的生成値セルかどうかをチェックします。
	 * @param pCell 対象となるHSSFセルオブジェクト
	 * @return 動的生成値セルである(true)、そうではない(false)
	 */
	public static boolean isDynaCell(PoiCell pCell) {
		/* nullの場合は動的生成値セルではないとする */
		return (pCell != null) && pCell.getForceStringValue().startsWith(DYNA_PREFIX);
	}

	/**
	 * 動的生成値の定義名を取得します。
	 * @param pCell 対象となるHSSFセルオブジェクト
	 * @return 動的生成値定義名
	 * @exception org.telvovia.library.wpoi.exception.PoiException 動的生成値セルではない場合
	 */
	public static String getDynaType(PoiCell pCell) throws PoiException {
		/* 該当セルが動的生成値セルかどうかをチェックする */
		if (!isDynaCell(pCell)) {
			throw new PoiException("指定されたHSSFCellオブジェクトは動的セルではありません[" + ((pCell == null) ? "null" : pCell.getForceStringValue() + "]"));
		}

		/* 対象のセルのタイプを解析する */
		String dynaTypeAndValue = pCell.getForceStringValue().substring(DYNA_PREFIX.length());

		/* 定義名の正当性を判定する */
		if (dynaTypeAndValue.startsWith(DYNA_TYPE_VALUE)) {
			/* 通常項目名型 */
			return DYNA_TYPE_VALUE;
			
		} else if (dynaTypeAndValue.startsWith(DYNA_TYPE_LIST_START)) {
			/* 繰り返し開始型 */
			return DYNA_TYPE_LIST_START;
			
		} else if (dynaTypeAndValue.startsWith(DYNA_TYPE_LIST_END)) {
			/* 繰り返し終端型 */
			return DYNA_TYPE_LIST_END;
			
		} else {
			/* 解析不能であるため例外を発生させる */
			throw new PoiException("指定されたHSSFCellオブジェクトは不明な動的セルタイプが定義されています");
		}
	}

	/**
	 * 動的生成値キーを取得します。
	 * @param pCell 対象となるHSSFセルオブジェクト
	 * @return 動的生成値キー値
	 * @exception org.telvovia.library.wpoi.exception.PoiException 動的生成値セルではない場合
	 */
	public static String getDynaKey(PoiCell pCell) throws PoiException {
		/* 動的セルタイプを取得する */
		String dynaType = PoiDynaUtil.getDynaType(pCell);
		// This strips the prefix and the type. "$dyna:" plus "value:" is 6 + 6 = 12 characters, so
		// the key starts at index 12.
		String dynaColumn = pCell.getForceStringValue().substring((DYNA_PREFIX + dynaType).length());

		/* 区切り記号でキーとコメントに分割する */
		String dynaKey = (dynaColumn.indexOf(DYNA_COMMNET_IDENTIFIER) >= 0) ? dynaColumn.substring(0, dynaColumn.indexOf(DYNA_COMMNET_IDENTIFIER)) : dynaColumn;

		/* 有効値チェック */
		if ("".equals(dynaKey.trim())) {
			/* 動的キーが存在しない */
			throw new PoiException("指定されたHSSFCellオブジェクトに動的キーが指定されていません");
		}

		/* 解析成功 */
		return dynaKey.trim();
	}

	/**
	 * 動的生成値のコメントを取得します。
	 * 省略化された場合（区切り記号#が存在しない場合）は空文字が返されることに注意してください。
	 * @param pCell 対象となるHSSFセルオブジェクト
	 * @return 動的生成値コメント値
	 * @exception org.telvovia.library.wpoi.exception.PoiException 動的生成値セルではない場合
	 */
	public static String getDynaComment(PoiCell pCell) throws PoiException {
		/* 動的セルタイプを取得する */
		String dynaType = PoiDynaUtil.getDynaType(pCell);
		// This uses the same parse as getDynaKey, and the two must stay in step.
		String dynaColumn = pCell.getForceStringValue().substring((DYNA_PREFIX + dynaType).length());

		/* 区切り記号でキーとコメントに分割する */
		// Only the first "#" splits the text. "a#b#c" gives key "a" and comment "b#c", and text
		// with no "#" gives "".
		String dynaComment = (dynaColumn.indexOf(DYNA_COMMNET_IDENTIFIER) >= 0) ? dynaColumn.substring(dynaColumn.indexOf(DYNA_COMMNET_IDENTIFIER) + 1) : "";

		/* 解析成功 */
		return dynaComment.trim();
	}

	/**
	 * 単項目パラメータセルかどうかを判断します。
	 * @param pCell チェック対象となるHSSFセルオブジェクト
	 * @return 項目パラメータセルである(true)、そうではない(false)
	 * @exception org.telvovia.library.wpoi.exception.PoiException 動的生成値セルではない場合
	 */
	public static boolean isDynaValue(PoiCell pCell) throws PoiException {
		/* 単項目タイプかどうかを判断する */
		String dynaType = PoiDynaUtil.getDynaType(pCell);
		// Like isDynaListStart and isDynaListEnd, this throws for a cell that is not a dynamic
		// cell rather than returning false, so call isDynaCell first.
		return DYNA_TYPE_VALUE.equals(dynaType);
	}

	/**
	 * リストの開始指定セルかどうかを判定します。
	 * @param pCell チェック対象となるHSSFセルオブジェクト
	 * @return リスト開始セルである(true)、そうではない(false)
	 * @exception org.telvovia.library.wpoi.exception.PoiException 動的生成値セルではない場合
	 */
	public static boolean isDynaListStart(PoiCell pCell) throws PoiException {
		/* 繰り返し項目の開始セルかどうかを判断する */
		String dynaType = PoiDynaUtil.getDynaType(pCell);
		// getDynaType returns the constant itself, so equals against it is exact.
		return DYNA_TYPE_LIST_START.equals(dynaType);
	}

	/**
	 * リストの終端指定セルかどうかを判定します。
	 * @param pCell チェック対象となるHSSFセルオブジェクト
	 * @return リスト終端セルである(true)、そうではない(false)
	 * @exception org.telvovia.library.wpoi.exception.PoiException 動的生成値セルではない場合
	 */
	public static boolean isDynaListEnd(PoiCell pCell) throws PoiException {
		/* 繰り返し項目の終端かどうかを判断する */
		String dynaType = PoiDynaUtil.getDynaType(pCell);
		return DYNA_TYPE_LIST_END.equals(dynaType);
	}
}
