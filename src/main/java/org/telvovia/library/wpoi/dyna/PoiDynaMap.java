package org.telvovia.library.wpoi.dyna;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.telvovia.library.wpoi.adapter.PoiValue;

/**
 * 動的生成Mapに該当するクラスです。
 */
public final class PoiDynaMap {
	/* ロガー */
	private Log log = LogFactory.getLog(getClass());

	/** 動的生成Mapに該当するMapオブジェクト */
	private Map map;

	/**
	 * 動的生成Mapを生成します。
	 */
	public PoiDynaMap() {
		// LinkedHashMap keeps insertion order, so keys iterate in the order the properties were
		// put. getNestedDynaMap preserves that order when it prefixes keys.
		map = new LinkedHashMap();
	}

	/**
	 * 指定された動的生成Mapオブジェクトの内容をコピーした新規オブジェクトを生成します。
	 * 要素そのものは複製されず、同じ参照を共有します。
	 * @param m 複製元となる動的生成Mapオブジェクト
	 */
	public PoiDynaMap(PoiDynaMap m) {
		// This is a shallow copy. PoiValue and PoiDynaList values are shared with the source map.
		map = new LinkedHashMap(m.map);
	}

	/**
	 * すでにLinkedHashMapとして生成されているハッシュマップを譲り受け、動的生成Mapを構築します。
	 * @param map 対応するハッシュマップ
	 */
	private PoiDynaMap(LinkedHashMap map) {
		// The map is adopted without copying. Only getNestedDynaMap calls this, always with a
		// freshly built map.
		this.map = map;
	}

	/**
	 * このMapが指定されたキー値を持つ要素を内部に保持しているかチェックします。
	 * @param key 保持しているかチェックすべきキー値
	 * @return 保持している(true)、保持していない(false)
	 */
	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	/**
	 * このMapが指定された動的生成値オブジェクトを値として含む要素を内部に保持しているかチェックします。
	 * @param value 保持しているかチェックすべき値オブジェクト
	 * @return 保持している(true)、保持していない(false)
	 */
	public boolean containsValue(PoiValue value) {
		return map.containsValue(value);
	}

	/**
	 * このMapが指定された動的生成Listオブジェクトを値として含む要素を内部に保持しているかチェックします。
	 * @param value 保持しているかチェックすべき値オブジェクト
	 * @return 保持している(true)、保持していない(false)
	 */
	public boolean containsValue(PoiDynaList value) {
		return map.containsValue(value);
	}

	/**
	 * このMapが指定された動的生成Mapオブジェクトと内容的に等しいかどうかを判断します。
	 * @param o 比較対象となるオブジェクト
	 * @return 両者に含まれる情報がすべて等しい(true)、そうでない(false)
	 */
	public boolean equals(Object o) {
		// Comparison is by content. A plain Map argument is compared directly with the backing
		// map, so a PoiDynaMap can equal a raw Map, while the raw Map's own equals returns false
		// for a PoiDynaMap.
		return o instanceof PoiDynaMap ? map.equals(((PoiDynaMap)o).map) : map.equals(o);
	}

	/**
	 * 内部Mapの内容に基づくハッシュ値を返します。
	 * @return ハッシュ値
	 */
	public int hashCode() {
		// The hash is content-based, in line with equals, so a map must not be mutated while it is
		// a key in a hash collection.
		return map.hashCode();
	}

	/**
	 * 動的Mapに含まれる指定されたキーの要素を取得します。
	 * @param key キー値
	 * @return PoiValue値オブジェクト、シートのセル値に該当します
	 */
	public PoiValue getDynaValue(String key) {
		// This returns null for an absent key. If the key holds a PoiDynaList the cast throws
		// ClassCastException, so check isDynaValue first.
		return (PoiValue)map.get(key);
	}

	/**
	 * 動的Mapに含まれる指定されたキーの要素を取得します。
	 * @param key キー値
	 * @return 動的生成Listオブジェクト
	 */
	public PoiDynaList getDynaList(String key) {
		// This returns null for an absent key. If the key holds a PoiValue the cast throws
		// ClassCastException, so check isDynaList first.
		return (PoiDynaList)map.get(key);
	}

	/**
	 * 第一引数で示されたキーに対応する要素が、動的生成値格納オブジェクトかどうかをチェックします。
	 * @param key 対象のキー値
	 * @return 動的生成値格納オブジェクト(true)、そうでない場合(false)
	 */
	public boolean isDynaValue(String key) {
		// This is false both for an absent key and for a null value, since instanceof null is
		// false.
		return map.get(key) instanceof PoiValue;
	}

	/**
	 * 第一引数で示されたキーに対応する要素が、動的生成Listかどうかをチェックします。
	 * @param key 対象のキー値
	 * @return 動的生成List(true)、そうでない場合(false)
	 */
	public boolean isDynaList(String key) {
		return map.get(key) instanceof PoiDynaList;
	}

	/**
	 * 動的生成Mapがデータをまったくもたない場合はtrue、保持している場合はfalseを返します。
	 * @return すべてのデータが存在しない場合(true)、データがある場合(false)
	 */
	public boolean isEmpty() {
		return map.isEmpty();
	}

	/**
	 * 内部Mapに動的生成値オブジェクトを挿入します。
	 * @param key 挿入・更新したい要素に対するキー値
	 * @param value 挿入・更新したい動的生成値オブジェクト
	 * @return 指定されたキーに以前関連付けられていた値、存在しなかった場合はnull
	 */
	public Object put(String key, PoiValue value) {
		// A key holds one value of either kind, so putting a PoiValue replaces a PoiDynaList under
		// the same key.
		return map.put(key, value);
	}

	/**
	 * 内部Mapに動的生成Listを挿入します。
	 * @param key 挿入・更新したい要素に対するキー値
	 * @param value 挿入・更新したい動的生成List
	 * @return 指定されたキーに以前関連付けられていた値、存在しなかった場合はnull
	 */
	public Object put(String key, PoiDynaList value) {
		return map.put(key, value);
	}

	/**
	 * 指定された動的生成Mapの内容をすべて、Map内部に複写します。
	 * 複写元・複写先それぞれに同じキー値が存在した場合は複写元のデータで上書きが行われます。
	 * @param t 複写元の動的生成Map
	 */
	public void putAll(PoiDynaMap t) {
		// Keys that already exist are overwritten by t's values. renderDynaMap merges prefixed
		// nested keys in this way.
		map.putAll(t.map);
	}

	/**
	 * Map内に指定されたキーに対応するオブジェクトが存在する場合、その情報を削除します。
	 * @param key 削除対象のキー
	 * @return 削除された値、存在しなかった場合はnull
	 */
	public Object remove(String key) {
		return map.remove(key);
	}

	/**
	 * 動的生成Map内部のMapに含まれる要素数を返します。
	 * @return 要素数
	 */
	public int size() {
		return map.size();
	}

	/**
	 * 動的生成Map内部のMapの内容を文字列化したものを取得します。
	 * 内部的にはMapの内容をtoStringメソッドを通して文字列化したものと等しい結果になります。
	 * @return 内部的に保持するMapの文字列化された内容
	 */
	public String toString() {
		return map.toString();
	}

	/**
	 * すべてのキーに親オブジェクト名を付与した動的生成Mapを生成します。
	 * 再起サーチの際、Mapのキーを生成するための処理です。
	 * @param parentBeanName 対象となるキー（単純値型）の名前(parentのbean名)
	 * @return 指定されたキーを先頭に付加されたキーを持つ、MapオブジェクトのPoiDynaMap版
	 */
	/* default */ final PoiDynaMap getNestedDynaMap(String parentBeanName) {
		/* 挿入順を保持するハッシュマップを生成 */
		LinkedHashMap render = new LinkedHashMap();

		/* 各キーの先頭に「親名.」を付与して格納する */
		Iterator iterator = map.keySet().iterator();
		while(iterator.hasNext()) {
			String key = (String)iterator.next();
			Object value = map.get(key);
			// For example, parent "address" and key "city" give "address.city". Keys prefixed at a
			// deeper level gain another prefix, as in "user.address.city". Values are shared, and
			// every key must be a String or the cast fails.
			render.put(parentBeanName + "." + key, value);
		}

		/* 動的Mapに変換して返却 */
		return new PoiDynaMap(render);
	}
}
