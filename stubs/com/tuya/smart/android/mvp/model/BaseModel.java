/* Stand-in for the IoT vendor SDK's BaseModel, which no registry serves. */
package com.tuya.smart.android.mvp.model;

import android.content.Context;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

/** A model that reports results as messages (obj a Result) to its handler. */
public abstract class BaseModel implements IModel {
    protected Context mContext;
    protected SafeHandler mHandler;

    public BaseModel(Context context) {
        this(context, null);
    }

    public BaseModel(Context context, SafeHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    protected void resultSuccess(int what, Object obj) {
        Result result = new Result();
        result.setObj(obj);
        send(what, result);
    }

    protected void resultError(int what, String code, String msg) {
        send(what, new Result(code, msg));
    }

    private void send(int what, Result result) {
        if (mHandler != null) mHandler.sendMessage(mHandler.obtainMessage(what, result));
    }

    public abstract void onDestroy();
}
