/*
 * Tests PoiDynaMapFactory on small beans: nested properties become dotted keys, arrays and lists
 * of beans become PoiDynaLists, and exclude keys and a depth limit drop entries. Arrays and lists
 * are refused as the root bean, while createDynaList keeps a null bean as a null entry.
 */
package org.telvovia.library.wpoi.dyna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.telvovia.library.wpoi.exception.PoiException;

public class PoiDynaMapFactoryTest {

    public static class Leaf {
        private final String id;
        public Leaf(String id) { this.id = id; }
        public String getId() { return id; }
    }

    public static class Node {
        private final String id;
        private final Node child;
        public Node(String id, Node child) { this.id = id; this.child = child; }
        public String getId() { return id; }
        public Node getChild() { return child; }
        /**
         * Each call returns a new array ending in null, which the first test expects to be left
         * out of the list.
         */
        public Leaf[] getLeaves() { return new Leaf[] {new Leaf(id + "-a"), null}; }
        public List<Leaf> getLeafList() { return Arrays.asList(new Leaf(id + "-b")); }
        public Integer getCount() { return 7; }
        public Date getWhen() { return new Date(0); }
    }

    @Test
    public void turnsABeanIntoValuesNestedKeysAndLists() throws Exception {
        // The kid node has no child, so the tree ends two levels down.
        PoiDynaMap map = PoiDynaMapFactory.createDynaMap(new Node("root", new Node("kid", null)));

        assertEquals("root", map.getDynaValue("id").getStringValue());
        assertEquals(7.0, map.getDynaValue("count").getNumericValue(), 0);
        assertEquals(new Date(0), map.getDynaValue("when").getDateValue());
        // Properties of nested beans are reached by joining names with dots.
        assertEquals("kid", map.getDynaValue("child.id").getStringValue());
        // getClass is not turned into a class key.
        assertFalse(map.containsKey("class"));
        PoiDynaList leaves = map.getDynaList("leaves");
        // The null array entry is expected to be dropped, leaving one map.
        assertEquals(1, leaves.size());
        assertEquals("root-a", leaves.get(0).getDynaValue("id").getStringValue());
        assertEquals("root-b", map.getDynaList("leafList").get(0).getDynaValue("id").getStringValue());
        assertEquals("kid-b", map.getDynaList("child.leafList").get(0).getDynaValue("id").getStringValue());
    }

    @Test
    public void excludeKeysAndTheDepthLimitDropProperties() throws Exception {
        Node deep = new Node("1", new Node("2", new Node("3", null)));

        // Excluding id is expected to remove it at every depth and inside list entries, while
        // other keys stay.
        PoiDynaMap excluded = PoiDynaMapFactory.createDynaMap(deep, new String[] {"id"});
        assertFalse(excluded.containsKey("id"));
        assertFalse(excluded.containsKey("child.id"));
        assertFalse(excluded.getDynaList("leafList").get(0).containsKey("id"));
        assertTrue(excluded.containsKey("child.count"));

        // With depth 1 the first child is still expanded but not the grandchild, and list entries
        // one level down become null.
        PoiDynaMap shallow = PoiDynaMapFactory.createDynaMap(deep, 1);
        assertTrue(shallow.containsKey("child.id"));
        assertFalse(shallow.containsKey("child.child.id"));
        assertNull(shallow.getDynaList("child.leafList").get(0));
    }

    @Test
    public void refusesArraysAndListsAsTheBean() {
        Object[] beans = {new Object[] {new Leaf("x")}, new ArrayList<Object>()};
        for (int i = 0; i < beans.length; i++) {
            try {
                PoiDynaMapFactory.createDynaMap(beans[i]);
                fail("PoiException expected");
            } catch (PoiException expected) {
                // expected
            }
        }
    }

    @Test
    public void listOfBeansGivesOneMapPerBeanAndNullForANullBean() throws Exception {
        PoiDynaList list = PoiDynaMapFactory.createDynaList(Arrays.asList(new Leaf("a"), null, new Leaf("c")));

        assertEquals(3, list.size());
        assertEquals("a", list.get(0).getDynaValue("id").getStringValue());
        // Unlike a null inside a bean's array, a null bean in this list keeps its slot as null.
        assertNull(list.get(1));
        assertEquals("c", list.get(2).getDynaValue("id").getStringValue());
    }
}
