// Stand-in for the Vungle SDK's VungleInitListener (the real ad network is not available here).
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable throwable);
}
