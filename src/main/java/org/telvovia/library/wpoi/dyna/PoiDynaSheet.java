/*
 * Fills copies of one sheet of an Excel template with values from dynamic maps, and returns the
 * result as a new workbook or writes it out. Callers register a sheet name, its map and optional
 * print settings through addDynaSheet. Each call grows three parallel arrays that stay the same
 * length. A save call then clones the template sheet once per registered name and scans each copy
 * row by row. Ordinary dynamic cells take their value from that sheet's map. A start marker in
 * column 0, with its matching end marker, bounds a block of template rows that setDynaList repeats
 * once per list element, recursing through setDynaValues for lists nested inside. Each fill method
 * returns a row number that tells its caller where to resume after rows were deleted or inserted.
 */
package org.telvovia.library.wpoi.dyna;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.telvovia.library.wpoi.adapter.PoiCell;
import org.telvovia.library.wpoi.adapter.PoiRange;
import org.telvovia.library.wpoi.adapter.PoiRow;
import org.telvovia.library.wpoi.adapter.PoiSheet;
import org.telvovia.library.wpoi.adapter.PoiValue;
import org.telvovia.library.wpoi.adapter.PoiWorkbook;
import org.telvovia.library.wpoi.exception.PoiException;
import org.telvovia.library.wpoi.exception.PoiIOException;
import org.telvovia.library.wpoi.util.PoiPrintConfig;
import org.telvovia.library.wpoi.util.PoiProgressMonitor;

/**
 * Instances hold only configuration until a save call. Every save reads the template file anew and
 * leaves the registered arrays as they were.
 */
public final class PoiDynaSheet implements Serializable{
  
  /**
   * ロガー
   */
  private Log log = LogFactory.getLog(getClass());
  
  /**
   * パス
   */
  private String path;
  /**
   * シートインデックス
   */
  private int index;
  /**
   * シート名
   */
  private String[] sheetNames;
  /**
   * 動的マップ
   */
  private PoiDynaMap[] dynaMaps;
  /**
   * 印刷設定
   */
  private PoiPrintConfig[] printConfigs;
  /**
   * デバッグ出力カウンター
   */
  public int debugCount = 0;
  /**
   * デバッグ用出力を行うか否か
   */
  public static boolean debugOut = false;
  /**
   * 進捗ビュー
   */
  private PoiProgressMonitor monitor = null;
  
  /**
   * コンストラクタ
   */
  private PoiDynaSheet(){
  }
  
  /**
   * コンストラクタ
   * 
   * @param path 元となるExcelのフルパス
   * @param index 元となるExcelのシートインデックス
   */
  public PoiDynaSheet(String path, int index){
    this.path = path;
    this.index = index;
    // The three arrays start empty, and addDynaSheet keeps them the same length. Index k of each
    // array describes output sheet k.
    this.sheetNames = new String[0];
    this.dynaMaps = new PoiDynaMap[0];
    this.printConfigs = new PoiPrintConfig[0];
    monitor = null;
  }
  
  /**
   * コンストラクタ
   * 
   * @param path 元となるExcelのフルパス
   * @param index 元となるExcelのシートインデックス
   * @param monitor 進捗ビュー（nullを指定するとビュー非表示モードになります）
   */
  public PoiDynaSheet(String path, int index, PoiProgressMonitor monitor){
    this.path = path;
    this.index = index;
    this.sheetNames = new String[0];
    this.dynaMaps = new PoiDynaMap[0];
    this.printConfigs = new PoiPrintConfig[0];
    // With a null monitor, setMonitorMessage does nothing, so no progress messages are sent.
    this.monitor = monitor;
  }
  
  /**
   * デバッグ出力を行う。
   * 
   * @param pWorkbook ワークブックPOIオブジェクト
   */
  private void debugOutSheet(PoiWorkbook pWorkbook){
    // debugOut is static, so turning it on affects every instance. Each call then writes a
    // snapshot of the workbook in progress.
    if(debugOut){
      debugCount++;
      String postfix = debugCounter(debugCount);
      try {
        // The snapshot name adds .DEBUG, the padded counter and .xls to the template path, so
        // a.xls gives a.xls.DEBUG0001.xls. The counter belongs to the instance and save does not
        // reset it, so later saves continue the numbering.
        pWorkbook.save(path + "." + "DEBUG" + postfix + ".xls");
      } catch (PoiIOException e) {
        // A failed snapshot only prints its stack trace, and filling goes on.
        e.printStackTrace();
      }
      log.trace("................................................................ デバッグ用出力を行いました[" + postfix + "]");
    }
  }
  
  /**
   * デバッグカウンタをデバッグ出力用の4ケタ表示用に変換する。
   * 
   * @param count カウンタ
   * @return 文字列
   */
  private String debugCounter(int count){
    // Left-pads with zeros to at least four characters: 7 gives "0007" and 123 gives "0123", while
    // 12345 stays as it is. It also formats row numbers in trace messages.
    String render = String.valueOf(count);
    while(render.length() < 4){
      render = "0" + render;
    }
    return render;
  }
  
  /**
   * 進捗ビューのメッセージを設定する
   * 
   * @param message メッセージ
   */
  private void setMonitorMessage(String message){
    // All progress messages go through here, so a null monitor is skipped in one place.
    if(monitor != null) monitor.setMessage(message);
  }
  
  /**
   * 動的マップをシート名と共にテンプレートDynaMapスタックに積む。
   * 
   * @param sheetName シート名
   * @param dynaMap 動的マップ
   * @throws PoiException シート名が空または既に存在する場合
   */
  public void addDynaSheet(String sheetName, PoiDynaMap dynaMap) throws PoiException{
    // Both checks run before any array changes, so a rejected name leaves all three arrays as they
    // were. Names are compared with equals, so names that differ only in case both pass.
    if(sheetName == null || sheetName.length() == 0) throw new PoiException("指定するシート名に1文字以下の文字列またはnullオブジェクトが指定されました");
    //存在チェック
    for(int i=0;i<=sheetNames.length-1;i++){
      if(sheetName.equals(sheetNames[i])) {
        throw new PoiException("既に存在するシート名[" + sheetName + "]でシートを追加しようとしました");
      }
    }
    //実際の処理
    List<String> sheetNameList = new LinkedList<String>(Arrays.asList(this.sheetNames));
    sheetNameList.add(sheetName);
    this.sheetNames = sheetNameList.toArray(new String[sheetNameList.size()]);
    List<PoiDynaMap> dynaMapList = new LinkedList<PoiDynaMap>(Arrays.asList(this.dynaMaps));
    dynaMapList.add(dynaMap);
    this.dynaMaps = dynaMapList.toArray(new PoiDynaMap[dynaMapList.size()]);
    List<PoiPrintConfig> printConfigList = new LinkedList<PoiPrintConfig>(Arrays.asList(this.printConfigs));
    // A null print setting keeps the arrays aligned, and the fill loop then skips applying print
    // settings for this sheet.
    printConfigList.add(null);
    this.printConfigs = printConfigList.toArray(new PoiPrintConfig[printConfigList.size()]);
  }
  
  /**
   * 印刷設定オブジェクトを持つ動的マップをシート名と共にテンプレートDynaMapスタックに積む。
   * 
   * @param sheetName シート名
   * @param dynaMap 動的マップ
   * @param printConfig 印刷設定オブジェクト
   * @throws PoiException シート名が空または既に存在する場合
   */
  public void addDynaSheet(String sheetName, PoiDynaMap dynaMap, PoiPrintConfig printConfig) throws PoiException{
    // Same checks and appends as the two-argument form, except that printConfig is stored as
    // given. A null here behaves like the shorter overload.
    if(sheetName == null || sheetName.length() == 0) throw new PoiException("指定するシート名に1文字以下の文字列またはnullオブジェクトが指定されました");
    //存在チェック
    for(int i=0;i<=sheetNames.length-1;i++){
      if(sheetName.equals(sheetNames[i])) {
        throw new PoiException("既に存在するシート名[" + sheetName + "]でシートを追加しようとしました");
      }
    }
    //実際の処理
    List<String> sheetNameList = new LinkedList<String>(Arrays.asList(this.sheetNames));
    sheetNameList.add(sheetName);
    this.sheetNames = sheetNameList.toArray(new String[sheetNameList.size()]);
    List<PoiDynaMap> dynaMapList = new LinkedList<PoiDynaMap>(Arrays.asList(this.dynaMaps));
    dynaMapList.add(dynaMap);
    this.dynaMaps = dynaMapList.toArray(new PoiDynaMap[dynaMapList.size()]);
    List<PoiPrintConfig> printConfigList = new LinkedList<PoiPrintConfig>(Arrays.asList(this.printConfigs));
    printConfigList.add(printConfig);
    this.printConfigs = printConfigList.toArray(new PoiPrintConfig[printConfigList.size()]);
  }
  
  /**
   * パックワークブックを生成し、テンプレートワークブックのコピーを作成しておく。
   * シートも初期化しておく
   * 
   * @return ワークブックPOIオブジェクト
   * @throws PoiException
   * @throws PoiIOException
   */
  private PoiWorkbook createWorkbookManager() throws PoiException, PoiIOException{
    try {
      // Opens the template at path as an HSSF (.xls) workbook and rejects an index past its last
      // sheet before anything is copied.
      setMonitorMessage("帳票出力準備を開始します");
      //テンプレートとなるワークブックを取得
      HSSFWorkbook workbook = new HSSFWorkbook(new POIFSFileSystem(new FileInputStream(new File(path))));
      //シートインデックスの存在チェック
      if(workbook.getNumberOfSheets() - 1 < index) throw new PoiException("指定されたシートインデックス[" + String.valueOf(index) + "]は存在しません");
      //テンプレートシートをインデックスを変えながら複製し、その後削除する
      workbook.cloneSheet(index);
      // cloneSheet appends its copy at the end, so removing the first sheetCount-1 sheets leaves
      // only the copy. For example, a template with 3 sheets and index 1 grows to 4, and three
      // removals at index 0 leave the clone alone.
      int sheetCount = workbook.getNumberOfSheets();
      for(int i=0;i<=sheetCount-2;i++){
        workbook.removeSheetAt(0);
      }
      //シート名設定の数に従い、シートを複製する
      for(int i=1;i<=sheetNames.length-1;i++){
        // Adds one clone per registered name beyond the first, so the workbook ends with
        // sheetNames.length sheets. With no names it has one sheet, and
        // createDynaValuedWorkbookManager rejects that case afterwards.
        workbook.cloneSheet(0);
      }
      //アクティブシートを最初のシートに設定しておく
      for(int i=0;i<=workbook.getNumberOfSheets()-1;i++){
        // Clears the selected flag on every sheet so that only sheet 0 ends up selected.
        workbook.getSheetAt(i).setSelected(false);
      }
      workbook.getSheetAt(0).setSelected(true);
      //ワークブックを生成して返す
      log.trace("******** テンプレート用のワークブックシートインスタンスを生成しました[" + path + ":" + index + "]");
      return new PoiWorkbook(workbook);
    } catch (FileNotFoundException e) {
      // FileNotFoundException is caught before IOException because it is a subclass of it. Both
      // are wrapped in PoiIOException with the path in the message.
      throw new PoiIOException("指定されたファイル[" + this.path + "]が見つからないか、他のプロセスでロックされています", e);
    } catch (IOException e) {
      throw new PoiIOException("指定されたファイル[" + this.path + "]を開けませんでした", e);
    }
  }
  
  /**
   * パックワークブックを生成し、テンプレートワークブックのコピーを作成しておく。
   * さらに、受け取ったDYNAマップ配列に指定された出力値を作成しておく
   * 
   * @return ワークブックPOIオブジェクト
   * @throws PoiException
   * @throws PoiIOException
   */
  private PoiWorkbook createDynaValuedWorkbookManager() throws PoiException, PoiIOException{
    // The workbook is built before the empty-name check, so a missing or unreadable template is
    // reported even when no sheet is registered.
    PoiWorkbook pWorkbook = createWorkbookManager();
    //シート情報の存在チェック
    if(sheetNames.length == 0) throw new PoiException("動的出力対象のシート情報が1つも存在しません");
    //各シートごとに処理ループ
    for(int i=0;i<=sheetNames.length-1;i++){
      //DYNAデータ指示キーの値設定を行う
      PoiSheet pSheet = pWorkbook.getPoiSheet(i);
      // Sheet i of the built workbook is paired with sheetNames[i], dynaMaps[i] and
      // printConfigs[i].
      pSheet.setSheetName(sheetNames[i]);
      // Print settings are applied before any value is filled. A null entry applies nothing,
      // leaving the sheet's print settings as they were.
      if(printConfigs[i] != null) pSheet.applyPrintConfig(printConfigs[i]);
      // getLastRowNum is read again on each pass, because list expansion inserts and deletes rows
      // while this loop runs.
      for(int j=0;j<=pSheet.getLastRowNum();j++){
        log.trace("---------------- " + String.valueOf(j) + "行目の動的値セットメインループを開始します");
        int returnRow = -1;
        PoiRow pRow = pSheet.getPoiRow(j);
        PoiCell headPCell = (pRow == null) ? null : pRow.getPoiCell((short)0);
        // A row whose first cell is not a list marker is filled cell by cell. A start marker hands
        // its whole block to setDynaList. An end marker reached here has no start above it, so it
        // is rejected.
        if(!PoiDynaUtil.isDynaCell(headPCell) || (!PoiDynaUtil.isDynaListStart(headPCell) && !PoiDynaUtil.isDynaListEnd(headPCell))){
          returnRow = setDynaValues(pWorkbook, pSheet, pRow, dynaMaps[i]);
        } else {
          if(PoiDynaUtil.isDynaListEnd(headPCell)) throw new PoiException("リスト開始指示キーより先にリスト終了キーが定義されています");
          //----------リスト開始指示キーが定義された場合----------
          int endListRow = getDynaListEndIdentifierRowNum(pWorkbook, pSheet, headPCell);
          if(endListRow == -1) throw new PoiException("リスト開始指示キー[" + PoiDynaUtil.getDynaKey(headPCell) + "]に対応する終了指示キーが存在しません");
          log.trace("リスト開始指示キーを取得[行(" + PoiDynaUtil.getDynaKey(headPCell) + ") : " + String.valueOf(j) + "-" + endListRow + "]");
          //リスト部分の動的値セット処理を行う
          returnRow = setDynaList(pWorkbook, pSheet, dynaMaps[i], PoiDynaUtil.getDynaKey(headPCell), PoiDynaUtil.getDynaComment(headPCell), j, endListRow, null);
        }
        //処理復帰行番号が返された場合はその行から処理を続行する
        int nextJ = (returnRow >= 0 || pRow != null) ? returnRow : j;
        log.trace("---------------- " + String.valueOf(j) + "行目の動的値セットメインループを終了します / 処理復元後次行番号 = " + String.valueOf(nextJ+1));
        debugOutSheet(pWorkbook);
        // nextJ is the last row already handled, and the loop's j++ moves past it. A list at rows
        // 5 to 9 with three template rows and four elements returns 16, so scanning resumes at 17.
        // A missing row gives -1 and keeps j. A list that filled nothing returns the row above its
        // start, so the row that moved up into the start row is scanned next.
        j = nextJ;
      }
    }

    return pWorkbook;
  }
  
  /**
   * 受け取ったセルオブジェクトのリスト終了指示キーの存在する行ナンバーを取得。
   * 存在しない場合は-1を返す
   * 
   * @param pWorkbook 對象ワークブック
   * @param pSheet 對象シート
   * @param pCell 開始指示キー
   * @return リスト終了指示キーの行ナンバー
   * @throws PoiException
   */
  private int getDynaListEndIdentifierRowNum(PoiWorkbook pWorkbook, PoiSheet pSheet, PoiCell pCell) throws PoiException{
    int endListRow = -1;
    // Searches only the rows below the start marker, in order, and stops at the first column-0 end
    // marker whose key equals the start marker's key. If none is found up to the last row it
    // returns -1, which both callers turn into a PoiException.
    String listKey = PoiDynaUtil.getDynaKey(pCell);
    log.trace("リスト繰り返し終了行を検索します[" + listKey + "] : 検索開始行は" + String.valueOf(pCell.getRowNum()) + "です");
    //リスト終了指示キーの検索
    for(int j=pCell.getRowNum()+1;j<=pSheet.getLastRowNum();j++){
      PoiRow checkPRow = pSheet.getPoiRow(j);
      PoiCell checkHeadPCell = (checkPRow == null) ? null : checkPRow.getPoiCell((short)0);
      if(PoiDynaUtil.isDynaCell(checkHeadPCell) && PoiDynaUtil.isDynaListEnd(checkHeadPCell) && listKey.equals(PoiDynaUtil.getDynaKey(checkHeadPCell))){
        endListRow = j;
        break;
      }
    }
    return endListRow;
  }
  
  /**
   * 指定された単一セルに値を設定する。セルがnullの場合は何もせずそのままメソッドを抜ける。
   * コツとしては、このメソッドコールの後、行ナンバーを+1する処理がループ末尾に必要。
   * 
   * @param pWorkbook 對象ワークブック
   * @param pSheet 對象シート
   * @param pCell 現在処理対象のセルオブジェクト
   * @param dynaMap 対象の動的マップ
   * @param range 現在繰り返し置き換え処理中の場合はその行セット範囲オブジェクト。通常はnull
   * @return 処理復帰行番号
   * @throws PoiException
   */
  private int setDynaValues(PoiWorkbook pWorkbook, PoiSheet pSheet, PoiCell pCell, PoiDynaMap dynaMap, PoiRange range) throws PoiException{
    // For a plain cell this returns the cell's own row, so row-by-row callers keep their place.
    // For a list start it returns the last row the list filled, and for a null cell it returns -1.
    int returnRow = (pCell == null) ? -1 : pCell.getRowNum();
    if(pCell == null){
      log.trace("セルオブジェクトがnullの爲処理をスキップします");
    } else {
      if(PoiDynaUtil.isDynaListStart(pCell)) {
        //----------リスト指定キーを発見した場合 - リスト繰り返し再帰処理コール----------
        if(pCell.getColNum() != 0) throw new PoiException("テンプレートのリストデータ指示キーは先頭セルのみ定義が許可されています");
        //リストの範囲、繰り返し回数を取得
        int innerListStartRow = pCell.getRowNum();
        int innerListEndRow = getDynaListEndIdentifierRowNum(pWorkbook, pSheet, pCell);
        String innerListKey = PoiDynaUtil.getDynaKey(pCell);
        String innerListComment = PoiDynaUtil.getDynaComment(pCell);
        if(innerListEndRow == -1) throw new PoiException("リスト開始指示キー[" + innerListKey + "]に対応する終了指示キーが存在しません");
        log.trace("---- 階層構造のリスト指示キーを取得しました : " + innerListKey + "[" + String.valueOf(innerListStartRow) + "-" + String.valueOf(innerListEndRow) + "]");
        dynaMap.getDynaList(innerListKey);
        // For a nested list, range holds the enclosing element's rows. It is passed down so that
        // setDynaList can shrink or grow it by exactly the rows the inner block removes or adds.
        returnRow = setDynaList(pWorkbook, pSheet, dynaMap, innerListKey, innerListComment, innerListStartRow, innerListEndRow, range);
        log.trace("---- 階層構造のリストの設定が完了しました : " + innerListKey + " 処理復帰行番号 = " + String.valueOf(returnRow));
      } else {
        if(PoiDynaUtil.isDynaListEnd(pCell)) throw new PoiException("リスト開始指示キーより先にリスト終了キーが定義されています");
        //----------DYNAマップ項目値の取得とセット----------
        String key = PoiDynaUtil.getDynaKey(pCell);
        String comment = PoiDynaUtil.getDynaComment(pCell);
        if(dynaMap != null){
          // A key the map lacks, or a null map, blanks the cell with an empty value and only logs
          // a warning. A template may therefore hold keys the data does not supply.
          if(!dynaMap.containsKey(key)){
            log.warn("PoiDynaMapは次のキーを保持していません : \"" + key + "\"");
            pCell.setValue(new PoiValue(""));
          } else {
            //リストデータが存在する場合は異常として例外スロー
            if(dynaMap.isDynaList(key)) throw new PoiException("単一オブジェクトであるべき動的セルキー[" + key + "]にリストデータが設定されています");
            // A key holding a list was rejected just above, since a plain cell takes exactly one
            // value.
            PoiValue value = dynaMap.getDynaValue(key);
            log.trace("動的値設定(" + debugCounter(pCell.getRowNum()) + "行目) : \"" + key + "(" + comment + ")\" = " + value);
            pCell.setValue(value);
          }
        } else {
          log.warn("PoiDynaMapはオブジェクトがnullです : \"" + key + "\"");
          pCell.setValue(new PoiValue(""));
        }
      }
    }
    return returnRow;
  }
  
  /**
   * 指定された行オブジェクトに存在するセルそれぞれに値を設定する。
   * 
   * @param pWorkbook 對象ワークブック
   * @param pSheet 對象シート
   * @param pRow 対象行オブジェクト
   * @param dynaMap 対象動的マップ
   * @return 値設定処理終了時点の行ナンバー
   * @throws PoiException
   */
  private int setDynaValues(PoiWorkbook pWorkbook, PoiSheet pSheet, PoiRow pRow, PoiDynaMap dynaMap) throws PoiException{
    // A missing row returns -1, which the main loop treats as staying on the same row. Otherwise
    // each dynamic cell from column 0 to getLastColNum is filled with no enclosing range, and the
    // row number from the last such cell is returned.
    int returnRow = (pRow == null) ? -1 : pRow.getRowNum();
    if(pRow == null) return returnRow;
    for(short j=0;j<=pRow.getLastColNum();j++){
      PoiCell pCell = pRow.getPoiCell(j);
      if(PoiDynaUtil.isDynaCell(pCell)) returnRow = setDynaValues(pWorkbook, pSheet, pCell, dynaMap, null);
    }
    
    return returnRow;
  }
  
  /**
   * 指定された範囲セルオブジェクトに存在する動的セルそれぞれに値を設定する。
   * 
   * @param pWorkbook 對象ワークブック
   * @param pSheet 對象シート
   * @param range 対象セル範囲オブジェクト
   * @param dynaMap 対象動的マップ
   * @return 値設定処理終了時点の行ナンバー
   * @throws PoiException
   */
  private int setDynaValues(PoiWorkbook pWorkbook, PoiSheet pSheet, PoiRange range, PoiDynaMap dynaMap) throws PoiException{
    // Returns -1 when the range holds no dynamic cell. getRowTo is read on every pass, so rows a
    // nested list adds to this range during the scan are still visited.
    int returnRow = -1;
    for(int i=range.getRowFrom();i<=range.getRowTo();i++){
      for(short j=range.getColFrom();j<=range.getColTo();j++){
        // Cells are fetched by their current sheet position, so after a nested list shifts rows
        // the loop reads whatever rows now sit at those positions.
        PoiCell pCell = pSheet.getPoiCell(i, j);
        if(PoiDynaUtil.isDynaCell(pCell)) {
          returnRow = setDynaValues(pWorkbook, pSheet, pCell, dynaMap, range);
          // After a nested list, jump to its last filled row so that i++ continues below the
          // expanded block. A list on row 0 that filled no rows returns -1: row 0 now holds the
          // row that moved up, so it is scanned again from its first column.
          if(returnRow >= 0) i = returnRow;
          else j = -1;
        }
      }
    }
    return returnRow;
  }
  
  /**
   * リスト繰り返し指示の行に対してデータを適用する。処理復帰番号を返す
   * 
   * @param pWorkbook 對象ワークブック
   * @param pSheet 對象シート
   * @param dynaMap 適用する動的マップオブジェクト
   * @param key 繰り返しキー　このキーを保持したラッパーマップのリストを動的マップから取り出す
   * @param comment リスト開始指示キーのコメント
   * @param startRow リスト繰り返し開始指示行
   * @param endRow リスト繰り返し終了指示行
   * @param adjustRange サブＤＹＮＡリスト処理再帰呼び出し中のレンジオブジェクト（補正対象）
   * @return 処理復帰番号
   * @throws PoiException
   */
  private int setDynaList(PoiWorkbook pWorkbook, PoiSheet pSheet, PoiDynaMap dynaMap, String key, String comment, int startRow, int endRow, PoiRange adjustRange) throws PoiException{
    // adjustRow ends up as the number of rows the filled block occupies. It stays 0 when the list
    // is skipped or empty, and the method then returns startRow-1.
    int adjustRow = 0; 
    log.trace("-------- [" + debugCounter(startRow) + "行目] 動的リスト設定処理開始");
    //テンプレート指示用の開始行、終了行を不要であるので削除
    pSheet.deleteRow(endRow);
    pSheet.deleteRow(startRow);
    int setRows = (endRow - startRow + 1) - 2;
    //対象のテンプレートリスト指示キーの繰り返し対象データの件数を取得
    int listSize = 0;
    log.trace("テンプレートを除くリストテンプレート行サイズは" + String.valueOf(setRows) + "です");
    if(adjustRange != null) {
      log.trace("レンジオブジェクトが設定されているので識別子行分縮小 = -2 / 変更前 : " + adjustRange);
      // The enclosing element's range contained both marker rows, so it loses two rows.
      adjustRange.setRowTo(adjustRange.getRowTo() - 2);
      log.trace("変更後のレンジオブジェクト : " + adjustRange);
    }
    // Adjacent markers leave no body rows, so nothing more is deleted or added, and adjustRow
    // stays 0.
    if(startRow + 1 == endRow) {
      log.warn("テンプレートに動的値定義が1行も存在しないリスト識別子の爲、スキップします");
    } else {
      //テンプレート処理用のセル範囲を生成
      PoiRange range = new PoiRange(startRow, (short)0, endRow - 2, pSheet.getLastColNum());
      log.trace("リスト繰り替えし部コピーレンジ[" + range.toString() + "]");
      //DYNAマップに該当キーが存在しない場合も処理を抜ける
      if(dynaMap == null || !dynaMap.containsKey(key)){
        log.warn("動的マップが次のキーを保持しません : \"" + key + "\"");
        //テンプレートを削除してそのまま処理を抜ける
        for(int i=0;i<=setRows-1;i++){
          pSheet.deleteRow(startRow);
        }
        if(adjustRange != null) {
          log.trace("レンジオブジェクトが設定されているのでテンプレート分縮小 = -" + String.valueOf(setRows) + " / 変更前 : " + adjustRange);
          adjustRange.setRowTo(adjustRange.getRowTo() - setRows);
          log.trace("変更後のレンジオブジェクト : " + adjustRange);
        }
      } else {
        //--------------------------------------------------------------------------------------
        //■この間の処理でリスト繰り返しテンプレートをコピーしつつイテレータに対してデータをセットしていく
        //--------------------------------------------------------------------------------------
        if(dynaMap.getDynaList(key) == null || dynaMap.getDynaList(key).size() == 0){
          //処理対象リストデータがない場合 - 行削除処理のみ、行う
          log.trace("リストサイズは0の爲、テンプレート行削除処理のみ行います");
          // A null or empty list is treated like a missing key: the body is removed and nothing is
          // written.
          for(int i=0;i<=setRows-1;i++){
            pSheet.deleteRow(startRow);
          }
          if(adjustRange != null) {
            log.trace("レンジオブジェクトが設定されているのでテンプレート分縮小 = -" + String.valueOf(setRows) + " / 変更前 : " + adjustRange);
            adjustRange.setRowTo(adjustRange.getRowTo() - setRows);
            log.trace("変更後のレンジオブジェクト : " + adjustRange);
          }
        } else {
          //処理対象リストデータが存在する場合 - 行挿入処理含む、コピーペースト、置き換え
          listSize = dynaMap.getDynaList(key).size();
          log.trace("セットリストサイズは" + String.valueOf(listSize) + "です");
          //テンプレート行を繰り返し数ー１倍して爆発させる
          for(int i=0;i<=(listSize-1)*setRows-1;i++){
            // Inserts (listSize-1)*setRows blank rows right after the first body copy, pushing
            // later rows down. With startRow 5, setRows 3 and listSize 4, that is 9 rows inserted
            // at row 8.
            pSheet.insertRow(startRow + setRows);
          }
          for(int i=1;i<=listSize-1;i++){
            // Copies the body into each inserted slot, here rows 8, 11 and 14. The block then
            // holds listSize identical copies, with the first one still at the original body rows.
            pSheet.copyPaste(range, startRow + (i * setRows), (short)0);
          }
          //リストデータをセット対象範囲を表す範囲オブジェクトを生成
          PoiRange setRange = new PoiRange(range);
          //セット処理
          for(int i=0;i<=listSize-1;i++){
            // setRange is a copy, so nested lists that resize it through setDynaValues leave range
            // untouched. After each element, getRowTo marks where that element really ended.
            setMonitorMessage(listSize + "件中" + (i+1) + "件目の" + comment + "レコードを処理中です");
            log.trace("リストインデックス(=" + i + ")のリストをセットします[" + debugCounter(startRow) + "行目の処理]");
            log.trace("次の範囲に対して処理が行われます : " + setRange);
            debugOutSheet(pWorkbook);
            //対象範囲オブジェクトを前要素の実際の最終行の次行から行繰り返し分とする - 初回の場合は変動させず
            if(i > 0) setRange = new PoiRange(setRange.getRowTo() + 1, setRange.getColFrom(), setRange.getRowTo() + setRows, setRange.getColTo());
            //置き換え処理実行 - 処理範囲を絞る
            setDynaValues(pWorkbook, pSheet, setRange, dynaMap.getDynaList(key).get(i));
          }
          //リスト繰り返し結果の行数（入れ子リストによる増減を含む）を加算
          adjustRow = adjustRow + setRange.getRowTo() - startRow + 1;
          // Example without nesting: the last element's range is rows 14 to 16, so adjustRow is
          // 16-5+1 = 12. The enclosing range, already reduced by 2, grows by 12-3 = 9. That net +7
          // matches five marker and body rows becoming twelve filled rows.
          if(adjustRange != null) {
            log.trace("レンジオブジェクトが設定されているのでリスト分拡大 = +" + String.valueOf(adjustRow - setRows) + " / 変更前 : " + adjustRange);
            // The enclosing range grows by the rows the list added beyond its template, nested
            // lists included, so that its caller's loop reaches them.
            adjustRange.setRowTo(adjustRange.getRowTo() + adjustRow - setRows);
            log.trace("変更後のレンジオブジェクト : " + adjustRange);
          }
        }
      }
      log.trace("リストセット完了しました、" + (startRow+adjustRow) + "行目より処理を続行します");
    }
    log.trace("-------- [" + debugCounter(startRow) + "行目] 動的リスト設定処理終了");
    // A snapshot is written here when debugOut is on, whether the list was filled, emptied or
    // skipped.
    debugOutSheet(pWorkbook);
    // Last row of the filled block, as the last element's range ends after its nested lists.
    return startRow + adjustRow - 1;
  }

  /**
   * 動的セルが置換えられ、各シートがインデックスに従って片付けられたパックワークブックを保存する。
   * 
   * @param path ファイルパス
   * @throws PoiException
   * @throws PoiIOException
   */
  public void save(String path) throws PoiException, PoiIOException{
    // Each save builds a fresh filled workbook from the template file. It then selects the last
    // sheet and writes the result to the file at path.
    log.trace("######## 指定されたパス[" + path + "]に対して動的にExcelファイルの生成を開始します");
    PoiWorkbook pWorkbook = createDynaValuedWorkbookManager();
    log.trace("######## 指定されたパス[" + path + "]に対して動的にExcelファイルの生成が完了しました");
    pWorkbook.setSelectedSheet(pWorkbook.getNumberOfSheets() - 1);
    pWorkbook.save(path);
    log.trace("######## 指定されたパス[" + path + "]に対して動的にExcelファイルの保存が完了しました");
  }

  /**
   * 動的セルが置換えられ、各シートがインデックスに従って片付けられたパックワークブックを保存する。
   * 
   * @param os OutputStreamオブジェクト
   * @throws PoiException
   * @throws PoiIOException
   */
  public void save(OutputStream os) throws PoiException, PoiIOException{
    log.trace("######## 指定されたOutputStreamに対して動的にExcelファイルの生成を開始します");
    PoiWorkbook pWorkbook = createDynaValuedWorkbookManager();
    log.trace("######## 指定されたパスOutputStreamに対して動的にExcelファイルの生成が完了しました");
    // Same steps as the path overload, except that the workbook is written to the given stream.
    pWorkbook.setSelectedSheet(pWorkbook.getNumberOfSheets() - 1);
    pWorkbook.save(os);
    log.trace("######## 指定されたパスOutputStreamに対して動的にExcelファイルの保存が完了しました");
  }

  /**
   * 動的セルが置換えられ、各シートがインデックスに従って片付けられたPoiWorkbookオブジェクトを返す。
   * 
   * @return PoiWorkbookオブジェクト
   * @throws PoiException
   * @throws PoiIOException
   */
  public PoiWorkbook save() throws PoiException, PoiIOException{
    // Builds the filled workbook and returns it without writing it anywhere, with the last sheet
    // selected as in the other overloads.
    log.trace("######## PoiWorkbookオブジェクトの生成を開始します");
    PoiWorkbook pWorkbook = createDynaValuedWorkbookManager();
    pWorkbook.setSelectedSheet(pWorkbook.getNumberOfSheets() - 1);
    log.trace("######## PoiWorkbookオブジェクトの生成が完了しました");
    return pWorkbook;
  }
  
}
