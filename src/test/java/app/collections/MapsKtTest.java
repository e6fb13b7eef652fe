/*
 * Checks the three shapes MapsKt.toMap returns: the shared EmptyMap for an empty list, a read-only
 * map for one pair, and an insertion-ordered LinkedHashMap otherwise, plus the failure on a null
 * pair.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import tuples.Pair;

public class MapsKtTest {
    @Test
    public void toMapGivesEmptySingletonOrOrderedMaps() {
        // assertSame holds only because EmptyMap has a single instance behind its private
        // constructor.
        assertSame(EmptyMap.INSTANCE, MapsKt.toMap(new ArrayList()));

        Map one = MapsKt.toMap(new ArrayList(Arrays.asList(new Pair("a", 1))));
        assertEquals(Map.of("a", 1), one);
        assertThrows(UnsupportedOperationException.class, () -> one.put("b", 2));

        // Duplicate key a: the later value 3 wins but a keeps its first position, so keys read [a,
        // b] and values [3, 2].
        Map three = MapsKt.toMap(new ArrayList(Arrays.asList(new Pair("a", 1), new Pair("b", 2), new Pair("a", 3))));
        assertTrue(three instanceof LinkedHashMap);
        assertEquals("[a, b]", three.keySet().toString());
        assertEquals("[3, 2]", three.values().toString());

        // A null element fails through the non-null check, whose message names pair.
        NullPointerException e = assertThrows(NullPointerException.class,
            () -> MapsKt.toMap(new ArrayList(Arrays.asList((Pair) null))));
        assertTrue(e.getMessage().contains("pair"));
    }
}
