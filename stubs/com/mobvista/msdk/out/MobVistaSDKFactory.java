// Stand-in for the Mobvista SDK's MobVistaSDKFactory (the real ad network is not available here): hands out the one SDK instance and keeps its init state.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobvista.msdk.MobVistaSDK;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDKFactory {

    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    private static final MobVistaSDK SDK = new Sdk();
    private static volatile boolean initialized = false;

    private MobVistaSDKFactory() {
    }

    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }

    static boolean isInitialized() {
        return initialized;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Sdk implements MobVistaSDK {

        @Override
        public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(KEY_APP_ID, appId);
            map.put(KEY_APP_KEY, appKey);
            return map;
        }

        @Override
        public void init(Map<String, String> config, Context context) {
            if (config == null) {
                return;
            }
            String appId = config.get(KEY_APP_ID);
            String appKey = config.get(KEY_APP_KEY);
            if (appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty()) {
                initialized = true;
            }
        }
    }
}
