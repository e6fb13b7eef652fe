/*
 * Static helpers that size hash maps and fail fast with descriptive NullPointerExceptions when an
 * argument or an expression result is null.
 */
package base;

public abstract class MapsKtBase {
    protected MapsKtBase(int unused) {
    }

    // A capacity that holds expectedSize entries under HashMap's 0.75 load factor without growing.
    public static int mapCapacity(int expectedSize) {
        // Worked values: 2 gives 3; 3 gives 3/0.75+1 = 5; 6 gives 6/0.75+1 = 9.
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
    }

    public static void checkNotNullParameter(Object value, String name) {
        // The message ends with the given name, so the failure shows which argument was null.
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
