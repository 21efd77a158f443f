/*
 * Small null-aware comparison, equality and argument-check helpers; the equality predicate is one
 * shared instance that delegates to equal.
 */
package app.util;

import io.reactivex.functions.BiPredicate;

public final class ObjectUtils {
    /**
     * Returns -1, 0 or 1 instead of subtracting, so extreme operands cannot overflow.
     */
    public static int compareInt(int x, int y) {
        if (x < y) {
            return -1;
        } else if (x > y) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int compareLong(long x, long y) {
        if (x < y) {
            return -1;
        } else if (x > y) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The same reference, including both null, is equal; a null first argument against anything
     * else is unequal, and otherwise a.equals(b) decides.
     */
    public static boolean equal(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || !a.equals(b)) {
            return false;
        }
        return true;
    }

    /**
     * Hands out the one shared predicate cast to the caller's type; this works for any T because
     * test only takes Objects.
     */
    public static <T> BiPredicate<T, T> equalityComparator() {
        return (BiPredicate<T, T>) equalsPredicate;
    }

    public static <T> T requireNonNull(T reference, String errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(errorMessage);
    }

    public static int requirePositive(int value, String name) {
        // Zero is rejected along with negatives.
        if (value > 0) {
            return value;
        }
        throw new IllegalArgumentException(name + " > 0 required but it was " + value);
    }

    public static long requirePositiveLong(long value, String name) {
        if (value > 0) {
            return value;
        }
        throw new IllegalArgumentException(name + " > 0 required but it was " + value);
    }
    /**
     * The single instance behind equalityComparator; it holds no state.
     */
    static final BiPredicate<Object, Object> equalsPredicate = new BiPredicate<Object, Object>() {
        @Override
        public boolean test(Object o1, Object o2) {
            return ObjectUtils.equal(o1, o2);
        }
    };
}
