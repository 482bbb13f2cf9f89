// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): logs the message the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs the call in this stub, whereas Unity delivers the message to the named method
        // on the named GameObject in the scene.
        Log.i("UnityPlayer", "UnitySendMessage gameObject=" + gameObject + " method=" + method + " message=" + message);
    }
}
