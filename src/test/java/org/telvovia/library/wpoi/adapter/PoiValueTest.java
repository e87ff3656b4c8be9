/*
 * Checks PoiValue creation from Java objects and from typed text, its equality rules, and that
 * getters refuse a value of another type, with PoiException as the expected failure throughout.
 */
package org.telvovia.library.wpoi.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.telvovia.library.wpoi.exception.PoiException;

public class PoiValueTest {

    @Test
    public void createsTypedValuesFromJavaObjects() throws Exception {
        assertTrue(PoiValue.createPoiValue(Boolean.TRUE).getBooleanValue());
        assertEquals(new Date(5), PoiValue.createPoiValue(new Date(5)).getDateValue());
        // Each number class here, from Integer to BigInteger, is expected to become the numeric
        // value 2.0.
        Object[] numbers = {Integer.valueOf(2), Long.valueOf(2), Double.valueOf(2), new BigDecimal("2"), BigInteger.valueOf(2)};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(2.0, PoiValue.createPoiValue(numbers[i]).getNumericValue(), 0);
        }
        assertEquals("s", PoiValue.createPoiValue("s").getStringValue());
        // A null object is expected to give a string value that is not flagged as a null value.
        PoiValue fromNull = PoiValue.createPoiValue(null);
        assertTrue(fromNull.isString());
        assertFalse(fromNull.isNullValue());

        // Float is not accepted, and a plain Object makes createPoiValue throw.
        assertFalse(PoiValue.isValidPoiValue(Float.valueOf(1)));
        try {
            PoiValue.createPoiValue(new Object());
            fail("PoiException expected");
        } catch (PoiException expected) {
            // expected
        }
    }

    @Test
    public void parsesTextByCellTypeWithStrictDates() throws Exception {
        assertTrue(new PoiValue(PoiValue.TYPE_BOOLEAN, "TRUE").getBooleanValue());
        assertEquals(1.5, new PoiValue(PoiValue.TYPE_NUMERIC, "1.5").getNumericValue(), 0);
        assertEquals("x", new PoiValue(PoiValue.TYPE_STRING, "x").getStringValue());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // A date without a time is expected to parse as midnight of that day.
        assertEquals(format.parse("2026/12/18 00:00:00"), new PoiValue(PoiValue.TYPE_DATE, "2026/12/18").getDateValue());
        assertEquals(format.parse("2026/12/18 10:20:30"), new PoiValue(PoiValue.TYPE_DATE, "2026/12/18 10:20:30").getDateValue());

        // Each pair is a type code and a text the constructor is expected to reject, among them a
        // different date order, month 13 and trailing characters after a date.
        String[][] bad = {{"1", "18.12.2026"}, {"1", "2026/13/01"}, {"1", "2026/12/18x"}, {"3", "abc"}, {"9", "x"}};
        for (int i = 0; i < bad.length; i++) {
            try {
                new PoiValue(Integer.parseInt(bad[i][0]), bad[i][1]);
                fail("PoiException expected for " + bad[i][1]);
            } catch (PoiException expected) {
                // expected
            }
        }
    }

    @Test
    public void equalsComparesNullValuesAlikeBothWaysAndAgreesWithHashCode() {
        PoiValue none = new PoiValue((String) null);
        assertEquals(none, none);
        // Null values compare equal whichever constructor made them, but never equal an empty
        // string, in either direction.
        assertEquals(none, new PoiValue((Date) null));
        assertFalse(none.equals(new PoiValue("")));
        assertFalse(new PoiValue("").equals(none));
        assertEquals(new PoiValue(1.0), new PoiValue("1.0"));
        // Numeric 1.0 and string "1.0" are expected to be equal and to hash alike, so a HashSet
        // finds one by the other.
        assertTrue(new HashSet<PoiValue>(Arrays.asList(new PoiValue(1.0))).contains(new PoiValue("1.0")));
    }

    @Test
    public void gettersRefuseTheWrongType() {
        try {
            new PoiValue("1").getNumericValue();
            fail("PoiException expected");
        } catch (PoiException expected) {
            // expected
        }
    }
}
