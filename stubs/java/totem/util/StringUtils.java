// Stand-in for the totem framework library, written from this app's calls.
package totem.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
