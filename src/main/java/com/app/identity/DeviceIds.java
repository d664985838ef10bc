/*
 * Wraps UtdidProvider and the AidManager singleton: the device id from getUtdid is passed, with an
 * app key and token, to request the value AidManager returns.
 */
package com.app.identity;

import android.content.Context;

import com.device.identity.aid.AidCallback;
import com.device.identity.aid.AidManager;
import com.device.identity.util.UtdidProvider;

public class DeviceIds {

    public static String getUtdid(Context context) {
        return UtdidProvider.getUtdid(context);
    }

    public static String getAid(String appKey,String token,Context activity){
        return AidManager.getInstance(activity).getValue(appKey, token, getUtdid(activity));
    }
    /**
     * Same request as getAid, but the result reaches the callback instead of being returned.
     */
    public static void getAidAsync(String appKey,String token,final Context activity,final AidCallback callback){
       AidManager.getInstance(activity).requestAid(appKey,token,getUtdid(activity),callback);
    }
}
