/*
 * Turns a list of pairs into a read-only-style map whose form depends on the list size, with
 * putAllPairs filling the multi-entry case in list order.
 */
package app.collections;

import base.MapsKtBase;
import tuples.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapsKt extends MapsKtBase {
    // Empty list gives the shared empty map, a single pair a singleton map, more pairs a LinkedHashMap.
    public static final Map toMap(ArrayList list) {
        Map result = EmptyMap.INSTANCE;
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                LinkedHashMap map = new LinkedHashMap(MapsKtBase.mapCapacity(list.size()));
                result = map;
                putAllPairs(list, map);
            } else {
                Pair pair = (Pair) list.get(0);
                MapsKtBase.checkNotNullParameter(pair, "pair");
                result = Collections.singletonMap(pair.first, pair.second);
                MapsKtBase.checkNotNullExpressionValue(result, "singletonMap(pair.first, pair.second)");
            }
        }
        return result;
    }

    /**
     * Copies pairs in list order, so a repeated first value keeps its earlier insertion position
     * while the later pair's second value wins, e.g. (a,1),(a,2) gives {a=2}.
     */
    public static final void putAllPairs(ArrayList list, LinkedHashMap map) {
        for (Pair pair : (ArrayList<Pair>) list) {
            map.put(pair.first, pair.second);
        }
    }

    protected MapsKt() {
        super(0);
    }
}
