// Stand-in for the totem framework library, written from this app's calls.
package totem.util;

public class NumberUtils {

    public static String prettyPrint(double number) {
        return number == (long) number ? String.valueOf((long) number) : String.valueOf(number);
    }
}
