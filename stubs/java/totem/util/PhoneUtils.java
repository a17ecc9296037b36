// Stand-in for the totem framework library, written from this app's calls.
package totem.util;

public class PhoneUtils {
    private final String phone;

    public PhoneUtils(String phone) {
        this.phone = phone;
    }

    public boolean isMobile() {
        return phone.matches("1[3-9]\\d{9}");
    }
}
