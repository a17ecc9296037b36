/*
 * Sets the shared HttpClient to use the server URL at startup, and makes response code 0 count as
 * success.
 */
package com.obdenex.lotuschef;

import totem.app.BaseApplication;
import totem.net.BaseResponse;
import totem.net.HttpClient;

public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化HttpClient
        HttpClient.init(this, Constant.SERVER_URL);

        //设置默认成功返回码
        BaseResponse.SUCCESS_CODE = 0;

    }

}
