// Stand-in for the totem framework library, written from this app's calls.
package totem.net;

import android.content.Context;
import android.widget.Toast;

public class BaseResponse {
    public static int SUCCESS_CODE;

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public boolean isSuccess(Context context) {
        if (!isSuccess()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        return isSuccess();
    }
}
