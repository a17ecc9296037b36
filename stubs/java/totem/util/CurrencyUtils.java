// Stand-in for the totem framework library, written from this app's calls.
package totem.util;

import java.text.DecimalFormat;

public class CurrencyUtils {

    public static String formatPrice(double price) {
        return new DecimalFormat("0.00").format(price);
    }
}
