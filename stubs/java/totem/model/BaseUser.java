// Stand-in for the totem framework library, written from this app's calls.
package totem.model;

import java.util.HashMap;

public abstract class BaseUser {

    public abstract boolean isLogin();

    public abstract HashMap<String, Object> getBaseUserInfo();
}
