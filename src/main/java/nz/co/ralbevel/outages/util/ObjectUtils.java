/*
 * Null-safe equality: two nulls are equal, otherwise obj1.equals(obj2) decides.
 */
package nz.co.ralbevel.outages.util;

public final class ObjectUtils {
    public static boolean areEqual(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 != null && obj1.equals(obj2));
    }
}
