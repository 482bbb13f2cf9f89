// Stand-in for the Mobvista SDK's MobVistaSDK (the real ad network is not available here): builds the config map and initialises the SDK.
package com.mobvista.msdk;

import android.content.Context;

import java.util.Map;

public interface MobVistaSDK {

    Map<String, String> getMVConfigurationMap(String appId, String appKey);

    void init(Map<String, String> config, Context context);
}
