package org.telvovia.library.wpoi.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.telvovia.library.wpoi.exception.PoiIOException;

/**
 * ワークブック情報を保持するアダプタクラス
 */
public final class PoiWorkbook {
	/* ロガー */
	private Log log = LogFactory.getLog(getClass());

	/** Excelファイルそのものに該当する、POI本家のオブジェクト */
	private HSSFWorkbook hssfWorkbook;

	/**
	 * 新規ワークブックオブジェクトを生成します。
	 */
	public PoiWorkbook() {
		// The new workbook has no sheets, so getPoiSheet and setSelectedSheet have no valid index
		// until a sheet is added through the HSSFWorkbook.
		this.hssfWorkbook = new HSSFWorkbook();
		log.trace("******** ワークブックインスタンスを生成しました[新規作成]");
	}

	/**
	 * 指定されたHSSFWorkbookを譲り受け、ワークブックオブジェクトを生成します。
	 * @param hssfWorkbook 生成元となるHSSFWorkbookオブジェクト
	 */
	public PoiWorkbook(HSSFWorkbook hssfWorkbook) {
		// The workbook is held by reference and not copied, so changes made through this adapter
		// are seen by every other holder of the same HSSFWorkbook.
		this.hssfWorkbook = hssfWorkbook;
		log.trace("******** ワークブックインスタンスを生成しました[" + hssfWorkbook + "]");
	}

	/**
	 * 指定されたファイルから、新規にワークブックオブジェクトを生成します。
	 * @param filename ファイル名
	 * @exception org.telvovia.library.wpoi.exception.PoiIOException 指定されたファイルが読み込めない場合
	 */
	public PoiWorkbook(String filename) throws PoiIOException {
		try {
			// The file is opened through POIFSFileSystem, so it must be the binary .xls container
			// that HSSF reads.
			this.hssfWorkbook = new HSSFWorkbook(new
					POIFSFileSystem(new FileInputStream(new File(filename))));
			log.trace("******** ワークブックインスタンスを生成しました[" + filename + "]");
		} catch (FileNotFoundException fe) {
			// FileNotFoundException is a subclass of IOException, so it has to be caught first; in
			// the reverse order this would not compile.
			throw new PoiIOException("指定されたファイル[" + filename + "]が見つからないか、他のプロセスでロックされています", fe);
		} catch (IOException ioe) {
			throw new PoiIOException("指定されたファイル[" + filename + "]を開けませんでした", ioe);
		}
	}

	/**
	 * ワークブックのHSSFWorkBookオブジェクトを返します。
	 * POIの仕様に詳しい場合は、このオブジェクトに対して直接なにか処理（たとえばプリンタ設定の変更など）を行うこともできます。
	 * @return ワークブックに対応するHSSFWorkBookオブジェクト
	 */
	protected HSSFWorkbook getHssfWorkbook() {
		return hssfWorkbook;
	}

	/**
	 * 指定されたインデックスの位置にあるシートを取得します。
	 * @param index 取得対象のシート（タブ）であることを示すインデックス値
	 * @return 特定のインデックスのシートを示すPoiSheetアダプタオブジェクト
	 */
	public PoiSheet getPoiSheet(int index) {
		// The index is zero-based. Each call wraps the sheet in a new PoiSheet, so two calls for
		// the same index return distinct adapters.
		return new PoiSheet(this, hssfWorkbook.getSheetAt(index));
	}

	/**
	 * ワークブックに含まれるシートの数を取得します。
	 * @return シートの数
	 */
	public int getNumberOfSheets() {
		return hssfWorkbook.getNumberOfSheets();
	}

	/**
	 * 指定されたインデックスのシートのみを選択状態にします。
	 * Excelファイルを起動した際に、どのシートが選択された状態で開くかどうかを制御します。
	 * @param selectedIndex 選択状態にするシートを示すインデックス値
	 */
	public void setSelectedSheet(int selectedIndex) {
		/* すべてのシートの選択を解除 */
		for (int i = 0; i <= hssfWorkbook.getNumberOfSheets() - 1; i++) {
			// Every sheet is cleared first so that exactly one ends up selected. Setting only the
			// target would leave earlier selections, and those tabs would open as a group.
			hssfWorkbook.getSheetAt(i).setSelected(false);
		}
		/* 対象のシートのみを選択する */
		hssfWorkbook.getSheetAt(selectedIndex).setSelected(true);
	}

	/**
	 * ワークブックの内容をファイルに出力します。
	 * @param filename 出力先のファイル名
	 * @exception PoiIOException ファイルが開けない場合や書き込みに失敗した場合
	 */
	public void save(String filename) throws PoiIOException {
		try {
			FileOutputStream fos = new FileOutputStream(new File(filename));
			// A PoiIOException from save(OutputStream) passes straight through, because the
			// catches below only wrap IOException. The file is closed either way.
			try {
				this.save(fos);
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException fe) {
			throw new PoiIOException("指定されたファイル[" + filename + "]が見つからないか、他のプロセスでロックされています", fe);
		} catch (IOException ie) {
			throw new PoiIOException("指定されたファイル[" + filename + "]保存時に入出力例外が発生しました", ie);
		}
	}

	/**
	 * ワークブックの内容をアウトプットストリームに対して出力します。
	 * @param os 出力先を示すOutputStreamオブジェクト
	 * @exception PoiIOException 出力処理に失敗した場合
	 */
	public void save(OutputStream os) throws PoiIOException {
		try {
			// The stream is left open, and the caller owns it.
			hssfWorkbook.write(os);
		} catch (IOException ie) {
			throw new PoiIOException("指定されたOutputStreamオブジェクトに対して出力することが出来ませんでした", ie);
		}
	}
}
