package org.telvovia.library.wpoi.dyna;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telvovia.library.wpoi.adapter.PoiValue;
import org.telvovia.library.wpoi.exception.PoiException;

/**
 * 動的生成Mapに対するファクトリークラスです。
 * Bean -> 動的生成Map
 * 上記の変換をフルオートで実現するためのクラスです。
 * 行う処理の内容上、すべてのメンバはスタティックになっています。
 */
public class PoiDynaMapFactory {
	/* ロガー */
	private static Log log = LogFactory.getLog(PoiDynaMapFactory.class);

	/* 再起リファレンス機能のデフォルトループ回避値 */
	public static final int DEFAULT_SEARCH_DEPTH = 3;

	/**
	 * 指定された配列から動的生成Listを作成します。
	 * @param beans 動的生成Listの生成元となるBean配列オブジェクト
	 * @param searchDepth 再起的に生成する最大回数
	 * @param excludeKeys 無視するキー配列
	 * @return 動的生成Listオブジェクト
	 * @exception PoiException 動的生成Listの生成に失敗した場合
	 */
	public static PoiDynaList createDynaList(Object[] beans, int searchDepth, String[] excludeKeys) throws PoiException {
		/* 動的生成Listオブジェクトを生成 */
		PoiDynaList dynaList =  new PoiDynaList();

		/* 要素数が0、またはnullの場合,空のDynaListを渡す */
		if (beans == null || beans.length == 0) {
			// Null and empty input both yield an empty list, never null.
			return new PoiDynaList();
		}

		/* データが存在する限りループ */
		for (int i = 0; i <= beans.length - 1; i++) {
			Object bean = beans[i];

			/* このBeanに対する動的Mapを生成 */
			PoiDynaMap dynaMap = createDynaMap(bean, searchDepth, excludeKeys);
			// A null bean adds a null element, so the positions in the result match the positions
			// in the input.
			dynaList.add(dynaMap);
		}

		/* 無事に完了 */
		return dynaList;
	}

	/**
	 * 指定された配列から動的生成Listを作成します。
	 * 無視キーはない設定です。
	 * @param beans 動的生成Listの生成元となるBean配列オブジェクト
	 * @param searchDepth 再起的に生成する最大回数
	 * @return 動的生成Listオブジェクト
	 * @exception PoiException 動的生成Listの生成に失敗した場合
	 */
	public static PoiDynaList createDynaList(Object[] beans, int searchDepth) throws PoiException {
		// A null excludeKeys means no key is excluded.
		return createDynaList(beans, searchDepth, null);
	}

	/**
	 * 指定された配列から動的生成Listを作成します。
	 * 再起的に生成する最大回数はデフォルト値を用います。
	 * @param beans 動的生成Listの生成元となるBean配列オブジェクト
	 * @param excludeKeys 無視するキー配列
	 * @return 動的生成Listオブジェクト
	 * @exception PoiException 動的生成Listの生成に失敗した場合
	 */
	public static PoiDynaList createDynaList(Object[] beans, String[] excludeKeys) throws PoiException {
		return createDynaList(beans, DEFAULT_SEARCH_DEPTH, excludeKeys);
	}

	/**
	 * 指定された配列から動的生成Listを作成します。
	 * 再起的に生成する最大回数はデフォルト値を用います。
	 * @param beans 動的生成Listの生成元となるBean配列オブジェクト
	 * @return 動的生成Listオブジェクト
	 * @exception PoiException 動的生成Listの生成に失敗した場合
	 */
	public static PoiDynaList createDynaList(Object[] beans) throws PoiException {
		return createDynaList(beans, DEFAULT_SEARCH_DEPTH);
	}

	/**
	 * 指定されたListから動的生成Listを作成します。
	 * @param beanList 動的生成Listの生成元となるList
	 * @param searchDepth 再起的に生成する最大回数
	 * @param excludeKeys 無視するキー配列
	 * @return 動的生成Listオブジェクト
	 * @exception PoiException 動的生成Listの生成に失敗した場合
	 */
	public static PoiDynaList createDynaList(List beanList, int searchDepth, String[] excludeKeys) throws PoiException {
		/* 要素数が0、またはnullの場合,空のDynaListを渡す */
		if (beanList == null || beanList.size() == 0) {
			return new PoiDynaList();
		}

		/* Listからオブジェクト配列に変換 */
		Object[] beans = beanList.toArray(new Object[beanList.size()]);

		/* オブジェクト配列のバージョンでつくる */
		return createDynaList(beans, searchDepth, excludeKeys);
	}

	/**
	 * 指定されたListから動的生成Listを作成します。
	 * 無視キーはない設定です。
	 * @param beanList 動的生成Listの生成元となるList
	 * @param searchDepth 再起的に生成する最大回数
	 * @return 動的生成Listオブジェクト
	 * @exception PoiException 動的生成Listの生成に失敗した場合
	 */
	public static PoiDynaList createDynaList(List beanList, int searchDepth) throws PoiException {
		/* 要素数が0、またはnullの場合,空のDynaListを渡す */
		if (beanList == null || beanList.size() == 0) {
			// The null and empty check comes first so that toArray is never called on a null list.
			return new PoiDynaList();
		}

		/* Listからオブジェクト配列に変換 */
		Object[] beans = beanList.toArray(new Object[beanList.size()]);

		/* オブジェクト配列のバージョンでつくる */
		return createDynaList(beans, searchDepth);
	}

	/**
	 * 指定されたListから動的生成Listを作成します。
	 * 再起的に生成する最大回数はデフォルト値を用います。
	 * @param beanList 動的生成Listの生成元となるList
	 * @param excludeKeys 無視するキー配列
	 * @return 動的生成Listオブジェクト
	 * @exception PoiException 動的生成Listの生成に失敗した場合
	 */
	public static PoiDynaList createDynaList(List beanList, String[] excludeKeys) throws PoiException {
		return createDynaList(beanList, DEFAULT_SEARCH_DEPTH, excludeKeys);
	}

	/**
	 * 指定されたListから動的生成Listを作成します。
	 * 再起的に生成する最大回数はデフォルト値を用います。
	 * @param beanList 動的生成Listの生成元となるList
	 * @return 動的生成Listオブジェクト
	 * @exception PoiException 動的生成Listの生成に失敗した場合
	 */
	public static PoiDynaList createDynaList(List beanList) throws PoiException {
		return createDynaList(beanList, DEFAULT_SEARCH_DEPTH);
	}

	/**
	 * 指定されたJavaBeanオブジェクトからPoiDynaMapを作成します。
	 * 指定できる変換対象はJavaBeanオブジェクトのみで、配列やListオブジェクトでないことに注意してください。
	 * @param bean 変換対象のJavaBeanオブジェクト
	 * @param searchDepth 再起的に生成する最大回数
	 * @param excludeKeys 無視するキー配列
	 * @return 動的生成Mapオブジェクト
	 */
	public static PoiDynaMap createDynaMap(Object bean, int searchDepth, String[] excludeKeys) throws PoiException {
		try {
			/* nullが渡された場合はnullを返す */
			if (bean == null) {
				// Null input returns null, not an empty map. createDynaList stores that null as an
				// element.
				return null;
			}

			/* 配列に対する利用は禁止する（予期せぬ動作を防ぐ） */
			if (bean instanceof Object[]) {
				// Only Object arrays and Lists are rejected here. Other Collections and primitive
				// arrays go on to describe.
				throw new PoiException("PoiDynaMap生成対象Beanオブジェクトが配列になっています");
			}

			/* Listに対する利用は禁止する（予期せぬ動作を防ぐ） */
			if (bean instanceof List) {
				throw new PoiException("PoiDynaMap生成対象BeanオブジェクトがListオブジェクトになっています");
			}

			/* Beanを解析し、プロパティ情報をマップ化する */
			PoiDynaMapDescribe describe = new PoiDynaMapDescribe();
			// The top-level bean is depth 0. With searchDepth 3, nested beans at depths 1 to 3 are
			// expanded, and those at depth 4 yield null. One describe instance is reused through
			// the whole recursion.
			PoiDynaMap dynaMap = renderDynaMap(describe.describe(bean), 0, searchDepth, describe, excludeKeys);

			/* 正常に変換し終えた動的生成Mapオブジェクトを返却 */
			return dynaMap;

		} catch (Exception e) {
			// Every failure is wrapped, including the PoiException thrown above for arrays and
			// Lists. bean is never null here because null returned earlier.
			throw new PoiException("指定されたBeanオブジェクトからPoiDynaMapオブジェクトを生成できませんでした[" + bean.getClass().getName() + "]", e);
		}
	}

	/**
	 * 指定されたJavaBeanオブジェクトからPoiDynaMapを作成します。
	 * 無視キーはない設定です。
	 * 指定できる変換対象はJavaBeanオブジェクトのみで、配列やListオブジェクトでないことに注意してください。
	 * @param bean 変換対象のJavaBeanオブジェクト
	 * @param searchDepth 再起的に生成する最大回数
	 * @return 動的生成Mapオブジェクト
	 */
	public static PoiDynaMap createDynaMap(Object bean, int searchDepth) throws PoiException {
		return createDynaMap(bean, searchDepth, null);
	}

	/**
	 * 指定されたJavaBeanオブジェクトからPoiDynaMapを作成します。
	 * 再起的に生成する最大回数はデフォルト値を用います。
	 * 指定できる変換対象はJavaBeanオブジェクトのみで、配列やListオブジェクトでないことに注意してください。
	 * @param bean 変換対象のJavaBeanオブジェクト
	 * @param excludeKeys 無視するキー配列
	 * @return 動的生成Mapオブジェクト
	 */
	public static PoiDynaMap createDynaMap(Object bean, String[] excludeKeys) throws PoiException {
		return createDynaMap(bean, DEFAULT_SEARCH_DEPTH, excludeKeys);
	}

	/**
	 * 指定されたJavaBeanオブジェクトからPoiDynaMapを作成します。
	 * 再起的に生成する最大回数はデフォルト値を用い、無視キーはない設定です。
	 * 指定できる変換対象はJavaBeanオブジェクトのみで、配列やListオブジェクトでないことに注意してください。
	 * @param bean 変換対象のJavaBeanオブジェクト
	 * @return 動的生成Mapオブジェクト
	 */
	public static PoiDynaMap createDynaMap(Object bean) throws PoiException {
		return createDynaMap(bean, (String[])null);
	}

	/**
	 * 第一引数に指定されたMapオブジェクトを、Bean変換対象階層構造を保った状態で動的生成Mapに変換します。
	 * 入れ子のオブジェクトに対しては、深さを一つ増やして再起的にこのメソッドを呼び出します。
	 * @param map 変換ベースとなるMapオブジェクト
	 * @param depth 現在の再起の深さ
	 * @param searchDepth 再起的に生成する最大回数
	 * @param describe 再起に使うDescribeオブジェクト
	 * @param excludeKeys 無視するキー配列
	 * @return mapに含まれていた要素を動的生成方式に当てはめたMapの値
	 * @exception PoiException 変換・処理上の例外が発生した場合
	 */
	private static PoiDynaMap renderDynaMap(Map map, int depth, int searchDepth, PoiDynaMapDescribe describe, String[] excludeKeys) throws PoiException {
		/* 上限回数の以下の場合のみ処理実行 */
		if (depth <= searchDepth) {
			// Past searchDepth the else branch returns null.
			try {
				/* 追加時の便利のためフラットな動的Mapを生成する */
				PoiDynaMap dynaMap = new PoiDynaMap();

				/* 列挙されたオブジェクト参照を行う */
				if (map == null) {
					// A null map, such as when describe produced nothing, yields null, the same as
					// going past the depth limit.
					return null;
				}
				Iterator iterator = map.keySet().iterator();
				while(iterator.hasNext()) {
					// Keys must be Strings, or this cast throws and the whole conversion fails.
					String key = (String)iterator.next();
					Object value = map.get(key);
					log.trace("**** 項目 : " + key);

					boolean continueFlag = false;

					/* 除外キーチェック */
					if (excludeKeys != null) {
						for (int i = 0; i <= excludeKeys.length - 1; i++) {
							// Exclusion compares the unprefixed property name at every depth. So
							// "id" is dropped from nested beans too, and a prefixed name such as
							// "address.id" can never match.
							if (key.equals(excludeKeys[i])) {
								continueFlag = true;
								break;
							}
						}
					}
					if (continueFlag) {
						log.trace("**** 項目(" + key + ")は無視されます");
						continue;
					}

					// Values that PoiValue accepts are stored directly. Everything else is treated
					// as an array, a Collection or a nested bean.
					if (PoiValue.isValidPoiValue(value)) {
						/* 単純値としてPoiValueに変換する */
						PoiValue poiValue = PoiValue.createPoiValue(value);
						dynaMap.put(key, poiValue);

					} else {
						/* 列挙されたオブジェクトが配列かコレクションかを判定 */
						if (value instanceof Object[]) {
							/* 配列方式のオブジェクトに対してインデックス繰り返しを行う */
							PoiDynaList dynaList = new PoiDynaList();
							for (int arrayIndex = 0; arrayIndex <= ((Object[])value).length - 1; arrayIndex++) {
								Object arrayValue = ((Object[])value)[arrayIndex];

								// Simple values inside an array are skipped, so only bean elements
								// become rows. An array of only simple values gives an empty list.
								if (PoiValue.isValidPoiValue(arrayValue)) {
									log.trace("PoiDynaMap生成元Map内にBeanオブジェクト配列以外の配列が含まれているため無視しました");
									continue;
								}
								// An element beyond the depth limit becomes a null entry in the
								// list rather than being left out.
								PoiDynaMap arrayDynaMap = renderDynaMap(describe.describe(arrayValue), depth + 1, searchDepth, describe, excludeKeys);
								dynaList.add(arrayDynaMap);
							}
							dynaMap.put(key, dynaList);

						} else if (value instanceof Collection) {
							/* Collection方式のオブジェクトに対してイテレータ割り当て繰り返しを行う */
							PoiDynaList dynaList = new PoiDynaList();
							Iterator itr = ((Collection)value).iterator();
							while(itr.hasNext()) {
								Object colValue = itr.next();

								// Simple values inside a Collection are skipped in the same way,
								// and the rows follow the Collection's iteration order.
								if (PoiValue.isValidPoiValue(colValue)) {
									log.trace("PoiDynaMap生成元Map内にBeanオブジェクトCollection以外のCollectionが含まれているため無視しました");
									continue;
								}

								PoiDynaMap collectionDynaMap = renderDynaMap(describe.describe(colValue), depth + 1, searchDepth, describe, excludeKeys);
								dynaList.add(collectionDynaMap);
							}
							dynaMap.put(key, dynaList);

						} else {
							/* 入れ子のBeanであるため、再度Describe再起を行い、キーに親名を付与してマージする */
							PoiDynaMap nestedDynaMap = renderDynaMap(describe.describe(value), depth + 1, searchDepth, describe, excludeKeys);
							// A null result, such as past the depth limit, means the nested bean
							// contributes no keys.
							if (nestedDynaMap != null) {
								PoiDynaMap render = nestedDynaMap.getNestedDynaMap(key);
								dynaMap.putAll(render);
							}
						}
					}
				}

				/* 現在の動的Mapを返却 */
				return dynaMap;

			} catch (Exception e) {
				// Failures are wrapped again at each level, so an error in a deep bean sits
				// several causes down.
				throw new PoiException("正常にMapオブジェクトからPoiDynaMapオブジェクトを生成することが出来ませんでした", e);
			}

		} else {
			log.trace("指定されている再起検索限界値を超えたのでこれ以上の検索は行いません");
			// Callers treat this null as no data: nested beans are omitted and list elements
			// become null.
			return null;
		}
	}
}
