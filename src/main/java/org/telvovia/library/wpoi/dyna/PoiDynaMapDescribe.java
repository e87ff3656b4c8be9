/*
 * Turns a bean into a map from each readable property name to the value its getter returns, kept
 * in the order the Introspector lists the descriptors, leaving out properties declared by Object.
 */
package org.telvovia.library.wpoi.dyna;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JavaBeanオブジェクトのプロパティを、プロパティ名と値のMapに変換するクラスです。
 */
final class PoiDynaMapDescribe {
	/**
	 * 指定されたJavaBeanオブジェクトの読み取り可能なプロパティを、プロパティ名をキーとするMapに変換します。
	 * classプロパティは含みません。
	 * @param bean 変換対象のJavaBeanオブジェクト
	 * @return プロパティ名と値のMap、beanがnullの場合はnull
	 * @exception Exception プロパティの解析・取得に失敗した場合
	 */
	public Map describe(Object bean) throws Exception {
		/* nullが渡された場合はnullを返す */
		if (bean == null) {
			return null;
		}

		/* Objectクラスのプロパティ（class）を除いてBean情報を取得する */
		BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass(), Object.class);
		PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();

		/* 読み取り可能なプロパティのみを格納する */
		Map map = new LinkedHashMap();
		for (int i = 0; i <= descriptors.length - 1; i++) {
			Method readMethod = descriptors[i].getReadMethod();
			if (readMethod != null) {
				// Getters are called with no arguments; any exception they throw propagates,
				// wrapped by reflection.
				map.put(descriptors[i].getName(), readMethod.invoke(bean, new Object[0]));
			}
		}
		return map;
	}
}
