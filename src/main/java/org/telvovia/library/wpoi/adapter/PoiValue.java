package org.telvovia.library.wpoi.adapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.telvovia.library.wpoi.exception.PoiException;

/**
 * セルにセットされている値。<br>
 * HSSF上の値は型はあれど値へのアクセスはすべてString型になっているため、本クラスでは保持する値のタイプ別にGetterを用意し、タイプ別に値へのアクセスができるようにしておく。
 * 
 */
public final class PoiValue implements Serializable {

    /** PoiValue タイプ別定義 : Boolean */
    public static final int TYPE_BOOLEAN = 0;
    /** PoiValue タイプ別定義 : Date */
    public static final int TYPE_DATE = 1;
    /** PoiValue タイプ別定義 : String */
    public static final int TYPE_STRING = 2;
    /** PoiValue タイプ別定義 : Numeric */
    public static final int TYPE_NUMERIC = 3;

    /** PoiValue Boolean のデフォルト値。 */
    public static final boolean DEFAULT_BOOLEAN = false;
    /** PoiValue Date のデフォルト値（1900-01-01 00:00 JST）。 */
    public static final Date DEFAULT_DATE = new Date(-2209021200000L);
    /** PoiValue String のデフォルト値。 */
    public static final String DEFAULT_STRING = "";
    /** PoiValue Numeric のデフォルト値。 */
    public static final double DEFAULT_NUMERIC = 0;

    /** 保持しているタイプ */
    private int type;
    /** セルに設定されている値 */
    private Object value;

    /**
     * デフォルトコンストラクタ
     */
    private PoiValue() {

    }

    /**
     * Boolean型のPoiValue。
     * @param aBooleanValue セルに設定する値
     */
    public PoiValue(boolean aBooleanValue) {

        this.type = PoiValue.TYPE_BOOLEAN;

        this.value = aBooleanValue;

    }

    /**
     * Boolean型のPoiValue。
     * @param aBooleanValue セルに設定する値
     */
    public PoiValue(Boolean aBooleanValue) {

        this.type = PoiValue.TYPE_BOOLEAN;

        this.value = aBooleanValue;

    }

    /**
     * Date型のPoiValue。
     * @param aDateValue セルに設定する値
     */
    public PoiValue(Date aDateValue) {

        this.type = PoiValue.TYPE_DATE;

        this.value = aDateValue;

    }

    /**
     * Numeric型のPoiValue。
     * @param aNumericValue セルに設定する値
     */
    public PoiValue(int aNumericValue) {

        this.type = PoiValue.TYPE_NUMERIC;

        // Every numeric input is stored as a Double. Going through its decimal text gives the same
        // value as a direct conversion.
        this.value = Double.valueOf(String.valueOf(aNumericValue));

    }

    /**
     * Numeric型のPoiValue。
     * @param aIntValue セルに設定する値
     */
    public PoiValue(Integer aIntValue) {

        this.type = PoiValue.TYPE_NUMERIC;

        // A null wrapper keeps the numeric type but holds a null value, which the getters turn
        // into defaults.
        this.value = (aIntValue == null) ? null : Double.valueOf(String.valueOf(aIntValue.intValue()));

    }

    /**
     * Numeric型のPoiValue。
     * @param aLongValue セルに設定する値
     */
    public PoiValue(long aLongValue) {

        this.type = PoiValue.TYPE_NUMERIC;

        // A long above 2^53 loses precision: 9007199254740993 is stored as 9007199254740992.
        this.value = Double.valueOf(String.valueOf(aLongValue));

    }

    /**
     * Numeric型のPoiValue。
     * @param aLongValue セルに設定する値
     */
    public PoiValue(Long aLongValue) {

        this.type = PoiValue.TYPE_NUMERIC;

        this.value = (aLongValue == null) ? null : Double.valueOf(String.valueOf(aLongValue.longValue()));

    }

    /**
     * Numeric型のPoiValue。
     * @param aDoubleValue セルに設定する値
     */
    public PoiValue(double aDoubleValue) {

        this.type = PoiValue.TYPE_NUMERIC;

        this.value = Double.valueOf(String.valueOf(aDoubleValue));

    }

    /**
     * Numeric型のPoiValue。
     * @param aDoubleValue セルに設定する値
     */
    public PoiValue(Double aDoubleValue) {

        this.type = PoiValue.TYPE_NUMERIC;

        this.value = (aDoubleValue == null) ? null : aDoubleValue;

    }

    /**
     * Numeric型のPoiValue。
     * @param aBigDecimalValue セルに設定する値
     */
    public PoiValue(BigDecimal aBigDecimalValue) {

        this.type = PoiValue.TYPE_NUMERIC;

        this.value = (aBigDecimalValue == null) ? null : Double.valueOf(String.valueOf(aBigDecimalValue.doubleValue()));

    }

    /**
     * Numeric型のPoiValue。
     * @param aBigIntValue セルに設定する値
     */
    public PoiValue(BigInteger aBigIntValue) {

        this.type = PoiValue.TYPE_NUMERIC;

        this.value = (aBigIntValue == null) ? null : Double.valueOf(String.valueOf(aBigIntValue.doubleValue()));

    }

    /**
     * String型のPoiValue。
     * @param aStringValue セルに設定する値
     */
    public PoiValue(String aStringValue) {

        this.type = PoiValue.TYPE_STRING;

        this.value = (aStringValue == null) ? null : aStringValue;

    }

    /**
     * セルタイプを指定してPoiValue生成。
     * @param cellType セルタイプ
     * @param strPoiValue セルに設定する値
     * @throws PoiException POI例外
     */
    public PoiValue(int cellType, String strPoiValue) throws PoiException {

        try {
            switch (cellType) {
            case PoiValue.TYPE_BOOLEAN:
                // Boolean.valueOf never fails. Only "true", in any letter case, gives true; every
                // other text gives false.
                this.value = (strPoiValue == null) ? null : Boolean.valueOf(strPoiValue);
                break;
            case PoiValue.TYPE_DATE:
                this.value = (strPoiValue == null) ? null : PoiUtil.parseDate(strPoiValue);
                break;
            case PoiValue.TYPE_NUMERIC:
                // Text that Double.valueOf rejects, such as "abc", raises a NumberFormatException
                // that becomes a PoiException below.
                this.value = (strPoiValue == null) ? null : Double.valueOf(strPoiValue);
                break;
            case PoiValue.TYPE_STRING:
                this.value = (strPoiValue == null) ? null : strPoiValue;
                break;
            default:
                throw new PoiException("不明のセルタイプ[" + cellType + "]が指定されました");
            }

            // The type is assigned only after the text has been parsed. Any failure, including an
            // unknown type, surfaces as the same combination message.
            this.type = cellType;

        } catch (PoiException ex) {
            throw new PoiException("無効なセルタイプ[" + cellType + "]とセル値[" + strPoiValue + "]の組み合わせが指定されました");
        } catch (RuntimeException ex) {
            throw new PoiException("無効なセルタイプ[" + cellType + "]とセル値[" + strPoiValue + "]の組み合わせが指定されました");
        }

    }

    /**
     * {@code null} 値の保持状態を調べる。
     * @return <code>true</code> {@code null} 値が保持されている / <code>false</code> {@code null} 値ではないデータが保持されている（デフォルト値が保持されている場合を含む）
     */
    public boolean isNullValue() {

        return this.value == null;

    }

    /**
     * Boolean型としてPoiValueが生成されているかを調べる。
     * @return <code>true</code> Boolean型として生成されている / <code>false</code> Boolean型として生成されていない
     */
    public boolean isBoolean() {

        return this.type == PoiValue.TYPE_BOOLEAN;

    }

    /**
     * Date型としてPoiValueが生成されているかを調べる。
     * @return <code>true</code> Date型として生成されている / <code>false</code> Date型として生成されていない
     */
    public boolean isDate() {

        return this.type == PoiValue.TYPE_DATE;

    }

    /**
     * String型としてPoiValueが生成されているかを調べる。
     * @return <code>true</code> String型として生成されている / <code>false</code> String型として生成されていない
     */
    public boolean isString() {

        return this.type == PoiValue.TYPE_STRING;

    }

    /**
     * Numeric型としてPoiValueが生成されているかを調べる。
     * @return <code>true</code> Numeric型として生成されている / <code>false</code> Numeric型として生成されていない
     */
    public boolean isNumeric() {

        return this.type == PoiValue.TYPE_NUMERIC;

    }

    /**
     * PoiValueのString型保持に限り、セットされている値が数値と解析できたかどうかを調べる。
     * @return <code>true</code> 数値と解析できた / <code>false</code> 数値と解析できなかった
     */
    public boolean isNumericalStringValue() {

        // Non-string values, including null, always give false.
        if (this.value instanceof String) {
            try {
                // Only plain integer text within the long range counts: "123" and "-5" pass, while
                // "1.5", "" and "1e3" do not. PoiCell.setValue writes such strings as numbers.
                Long.parseLong((String)this.value);
                return true;
            } catch (Exception e) {
                return false;
            }           
        } else {
            return false;
        }

    }

    /**
     * 保持しているタイプを取得する。
     * @return 保持しているタイプ
     */
    public int getType() {

        return this.type;

    }

    /**
     * Boolean値を取得する。<br> 値が {@code null} の場合はデフォルト値を返却する。
     * @return Boolean値
     * @throws PoiException POI例外
     */
    public boolean getBooleanValue() throws PoiException {

        // The type check comes before the null check, so asking for the wrong type fails even when
        // no value is held.
        if (!this.isBoolean()) {
            throw new PoiException("設定されているタイプと異なるタイプで値を取得しようとしました");
        }

        return this.isNullValue() ? DEFAULT_BOOLEAN : ((Boolean)this.value).booleanValue();

    }

    /**
     * Date値を取得する。<br> 値が {@code null} の場合は {@code null} を返却する。
     * @return Date値
     * @throws PoiException POI例外
     */
    public Date getDateValue() throws PoiException {

        if (!this.isDate()) {
            throw new PoiException("設定されているタイプと異なるタイプで値を取得しようとしました");
        }

        return this.isNullValue() ? null : (Date)this.value;

    }

    /**
     * String値を取得する。<br> 値が {@code null} の場合は空文字列を返却する。
     * @return String値
     * @throws PoiException POI例外
     */
    public String getStringValue() throws PoiException {

        if (!this.isString()) {
            throw new PoiException("設定されているタイプと異なるタイプで値を取得しようとしました");
        }

        return this.isNullValue() ? "" : (String)this.value;

    }

    /**
     * 数値を取得する。<br> 値が {@code null} の場合はデフォルト値を返却する。
     * @return 数値
     * @throws PoiException POI例外
     */
    public double getNumericValue() throws PoiException {

        if (!this.isNumeric()) {
            throw new PoiException("設定されているタイプと異なるタイプで値を取得しようとしました");
        }

        return this.isNullValue() ? DEFAULT_NUMERIC : ((Double)this.value).doubleValue();

    }

    /**
     * 文字列表現に変換する。<br> {@code null} の際は空文字列として出力。
     * @return 文字列表現
     */
    public String toString() {

        return this.value == null ? "" : this.value.toString();

    }

    /**
     * 引数の値と、保持している自身の値が等しければ、trueを返す。
     * @param obj 保持する値と比較したい値
     * @return true 等しい場合
     */
    public boolean equals(Object obj) {

        if (!(obj instanceof PoiValue)) {
            return false;
        }
        if ((((PoiValue) obj).value == null && this.value == null) || (((PoiValue) obj).value != null && this.value != null)) {
            // Values are compared by their text, so the type is ignored. A numeric 1, whose text
            // is "1.0", equals the string "1.0". Two null values are equal, and a null value
            // never equals a held one, even "".
            return obj.toString().equals(this.toString());
        }
        return false;

    }

    /**
     * 保持している値の文字列表現からハッシュ値を求める。
     * @return ハッシュ値
     */
    public int hashCode() {

        return this.toString().hashCode();

    }

    /**
     * Objectから{@link PoiValue}を生成する。
     * @param obj PoiValueを生成したいデータ
     * @return PoiValue
     * @throws PoiException PoiValueの対応しているObjectでなかった
     */
    public static PoiValue createPoiValue(Object obj) throws PoiException {

        if (obj == null) {
            // null becomes an empty string value, not a null value, so isNullValue reports false
            // for it.
            return new PoiValue("");

        } else if (obj instanceof Boolean) {
            return new PoiValue((Boolean)obj);

        } else if (obj instanceof Date) {
            return new PoiValue((Date)obj);

        } else if (obj instanceof Integer) {
            return new PoiValue((Integer)obj);

        } else if (obj instanceof Long) {
            return new PoiValue((Long)obj);

        } else if (obj instanceof Double) {
            return new PoiValue((Double)obj);

        } else if (obj instanceof BigDecimal) {
            return new PoiValue((BigDecimal)obj);

        } else if (obj instanceof BigInteger) {
            return new PoiValue((BigInteger)obj);

        } else if (obj instanceof String) {
            return new PoiValue((String)obj);

        }

        // Other types, such as Float, Short or Character, are rejected.
        throw new PoiException("PoiValueに対応していないオブジェクトからPoiValueを生成しようとしました");

    }

    /**
     * Objectからその値がPoiValueに変換可能かチェックする
     * @param obj 変換したいObject
     * @return true PoiValueに変換可能
     */
    public static boolean isValidPoiValue(Object obj) {
        try {
            // The built value is discarded; only whether construction succeeds matters.
            createPoiValue(obj);
            return true;
        } catch (PoiException ex) {
            return false;
        }

    }

}
