package org.telvovia.library.wpoi.dyna;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 動的生成Listに該当するクラスです。
 */
public final class PoiDynaList {
	/* ロガー */
	private Log log = LogFactory.getLog(getClass());

	/** 動的生成Mapを要素として保持するListオブジェクト */
	private List list;

	/**
	 * 動的生成Listを生成します。
	 */
	public PoiDynaList() {
		// On a LinkedList, get, set, add and remove by index walk the list. Loops over large lists
		// should use iterator() rather than get(i).
		list = new LinkedList();
	}

	/**
	 * 指定された動的生成Listオブジェクトの内容をコピーした新規オブジェクトを生成します。
	 * 要素そのものは複製されず、同じ参照を共有します。
	 * @param c 複製元となる動的生成Listオブジェクト
	 */
	public PoiDynaList(PoiDynaList c) {
		// This is a shallow copy. The backing list is new, but the PoiDynaMap elements are shared,
		// so editing an element shows in both lists.
		list = new LinkedList(c.list);
	}

	/**
	 * すでに生成されているListを譲り受け、動的生成Listを構築します。
	 * @param list 対応するList
	 */
	private PoiDynaList(List list) {
		// The given List is adopted without copying. subList relies on this to return a live view.
		this.list = list;
	}

	/**
	 * 動的生成Listの指定された位置(index)に、指定された動的生成Mapオブジェクトを挿入します。
	 * @param index 挿入対象位置（order）を現すインデックス
	 * @param element 挿入する動的生成Mapオブジェクト
	 */
	public void add(int index, PoiDynaMap element) {
		// The index must be in 0..size(). Outside that range List.add throws
		// IndexOutOfBoundsException.
		list.add(index, element);
	}

	/**
	 * 動的生成Listに対して、指定された動的生成Mapオブジェクトを要素として追加します。
	 * @param o 追加する動的生成Mapオブジェクト
	 * @return データの追加に成功した場合(true)、失敗した場合(false)
	 */
	public boolean add(PoiDynaMap o) {
		return list.add(o);
	}

	/**
	 * 動的生成Listに対して、指定された動的生成Listオブジェクトに含まれるすべての動的生成Mapを追加します。
	 * 指定された動的生成Listはそのままの状態で維持されます。
	 * @param c 追加したい内容をもつ動的生成List
	 * @return 追加に成功した場合(true)、失敗した場合(false)
	 */
	public boolean addAll(PoiDynaList c) {
		return list.addAll(c.list);
	}

	/**
	 * 動的生成Listの指定されたインデックス(index)位置を起点に、指定された動的生成Listオブジェクトに含まれるすべての動的生成Mapを挿入します。
	 * 指定された動的生成Listはそのままの状態で維持されます。
	 * @param index 挿入を行う起点となるインデックス
	 * @param c 挿入したい内容をもつ動的生成List
	 * @return 追加に成功した場合(true)、失敗した場合(false)
	 */
	public boolean addAll(int index, PoiDynaList c) {
		return list.addAll(index, c.list);
	}

	/**
	 * このリストのデータをすべて削除します。
	 */
	public void clear() {
		list.clear();
	}

	/**
	 * このリストが、指定された動的生成Mapを最低一つ以上含んでいるかどうかをチェックします。
	 * @param o このリストに含まれるかどうか確認したい動的生成Mapオブジェクト
	 * @return リストに含まれる(true)、含まれない(false)
	 */
	public boolean contains(PoiDynaMap o) {
		return list.contains(o);
	}

	/**
	 * このリストが、指定された動的生成Listオブジェクトに含まれるすべての動的生成Mapを含んでいるかどうかをチェックします。
	 * @param c すべての動的生成Mapを含むかどうかをチェックするべきインスタンスを含む動的生成List
	 * @return 動的生成Listに含まれるすべての動的生成Mapを含んでいる(true)、含まれる要素が一つでも無い(false)
	 */
	public boolean containsAll(PoiDynaList c) {
		return list.containsAll(c.list);
	}

	/**
	 * この動的生成Listオブジェクトと、指定された動的生成Listオブジェクトとを比較します。
	 * すべての要素の内容が同一の場合、同一オブジェクトとみなされます。
	 * @param o 比較対象となる動的生成List
	 * @return すべての要素の内容が同一である(true)、差分がある(false)
	 */
	public boolean equals(PoiDynaList o) {
		// This overloads equals rather than overriding equals(Object), so it is chosen only when
		// the argument's static type is PoiDynaList. Elements are compared with PoiDynaMap.equals,
		// which means by content.
		return o != null && list.equals(o.list);
	}

	/**
	 * 動的生成Listに含まれる、指定されたインデックス位置にある要素を取得します。
	 * @param index 要素を取得する起点のインデックス位置
	 * @return 指定されたインデックス位置の要素
	 */
	public PoiDynaMap get(int index) {
		// Elements can be null, because the factory adds a null entry for a null bean or for a
		// bean beyond the depth limit.
		return (PoiDynaMap)list.get(index);
	}

	/**
	 * 指定された動的生成Mapオブジェクトが存在する最小のインデックス位置を取得します。
	 * @param o インデックス取得を試みる動的生成Mapオブジェクト
	 * @return 動的生成Listに含まれる最小インデックス、-1の場合は見つからなかった
	 */
	public int indexOf(PoiDynaMap o) {
		return list.indexOf(o);
	}

	/**
	 * 動的生成Listがデータをまったくもたない場合はtrue、保持している場合はfalseを返します。
	 * @return すべてのデータが存在しない場合(true)、データがある場合(false)
	 */
	public boolean isEmpty() {
		return list.isEmpty();
	}

	/**
	 * 動的生成List内部のListに対応するIteratorを取得します。
	 * @return 動的生成List要素に対するIterator
	 */
	public Iterator iterator() {
		// Calling remove() on the returned iterator changes this list directly.
		return list.iterator();
	}

	/**
	 * 指定された動的生成Mapオブジェクトが存在する最大のインデックス位置を取得します。
	 * @param o インデックス取得を試みる動的生成Mapオブジェクト
	 * @return 動的生成Listに含まれる最大インデックス、-1の場合は見つからなかった
	 */
	public int lastIndexOf(PoiDynaMap o) {
		return list.lastIndexOf(o);
	}

	/**
	 * 動的生成List内の指定された位置にある要素を削除します。
	 * 削除された要素は返り値として返されます。
	 * @param index 対象となるインデックス位置
	 * @return 削除された要素
	 */
	public PoiDynaMap remove(int index) {
		return (PoiDynaMap)list.remove(index);
	}
	
	/**
	 * 動的生成List内に指定された要素が存在した場合、もっともインデックス位置の小さい要素を削除します。
	 * @param o 削除対象となる動的生成Map
	 * @return 正常に要素を削除できた(true)、削除に失敗した(false)
	 */
	public boolean remove(PoiDynaMap o) {
		// Elements are matched by content through PoiDynaMap.equals, so a distinct but equal map
		// is removed as well.
		return list.remove(o);
	}

	/**
	 * 動的生成List内から、指定された動的生成Listが含む要素をすべて削除します。
	 * @param c 削除対象の要素を含む動的生成List
	 * @return 要素が一つでも削除された(true)、削除されなかった(false)
	 */
	public boolean removeAll(PoiDynaList c) {
		return list.removeAll(c.list);
	}

	/**
	 * 動的生成List内部の保持するList内のデータを、指定された動的生成Listが含むデータだけになるようフィルターをかけます。
	 * @param c フィルタのベースとなる動的生成List
	 * @return 内容が変更された(true)、変更されなかった(false)
	 */
	public boolean retainAll(PoiDynaList c) {
		// If c is empty, every element is removed.
		return list.retainAll(c.list);
	}

	/**
	 * 指定された位置の要素を置き換えます。
	 * @param index 置き換えを行うインデックス位置
	 * @param element 置き換え後の内容となる動的生成Mapオブジェクト
	 * @return 置き換え前の要素
	 */
	public PoiDynaMap set(int index, PoiDynaMap element) {
		return (PoiDynaMap)list.set(index, element);
	}

	/**
	 * 動的生成List内部のListに含まれる要素数を返します。
	 * @return 要素数
	 */
	public int size() {
		return list.size();
	}
	
	/**
	 * 動的生成List内部のListの内容を文字列化したものを取得します。
	 * 内部的にはListの内容をtoStringメソッドを通して文字列化したものと等しい結果になります。
	 * @return 内部的に保持するListの文字列化された内容
	 */
	public String toString() {
		return list.toString();
	}

	/**
	 * 指定された範囲の要素を持つ動的生成Listを取得します。
	 * 返却される動的生成Listは元のListの部分ビューを保持します。
	 * @param fromIndex 開始インデックス（含む）
	 * @param toIndex 終了インデックス（含まない）
	 * @return 指定範囲の要素を持つ動的生成List
	 */
	public PoiDynaList subList(int fromIndex, int toIndex) {
		// The result is a live view: changes made through it write into this list. A structural
		// change made to this list outside the view makes the view throw
		// ConcurrentModificationException on its next use.
		return new PoiDynaList(list.subList(fromIndex, toIndex));
	}
}
