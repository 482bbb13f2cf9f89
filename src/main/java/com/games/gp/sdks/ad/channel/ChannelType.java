/*
 * Names the ad channels and maps each to its manager singleton through Manager().
 * AdInfo.GetChannel turns config names into these constants by matching name() case-insensitively,
 * so the constant names are the spellings the config must use.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.adcolony.AdcolonyManager;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.applovin.ApplovinManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.ironsource.IronsourceManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

public enum ChannelType {
    /**
     * Also the result for unknown names in AdInfo.GetChannel; callers that loop over values(), as
     * HostExample does, skip it.
     */
    Null,
    admob,
    facebook,
    applovin,
    unity,
    ironsource,
    vungle,
    adcolony,
    mobvista,
    gmg;

    /**
     * The channel's manager singleton; Null gets the DefaultChannel.
     */
    public BaseChannel Manager() {
        switch (this) {
            case admob:
                return AdMobManager.getInstance();
            case facebook:
                return FacebookManager.getInstance();
            case applovin:
                return ApplovinManager.getInstance();
            case unity:
                return UnityManager.getInstance();
            case ironsource:
                return IronsourceManager.getInstance();
            case vungle:
                return VungleManager.getInstance();
            case adcolony:
                return AdcolonyManager.getInstance();
            case mobvista:
                return MobvistaManager.getInstance();
            case gmg:
                return MobiGameManager.getInstance();
            // Null and any constant without a case get the DefaultChannel, so a new constant needs
            // its own case to reach a real manager.
            default:
                return DefaultChannel.GetInstance();
        }
    }

    /**
     * The same text as name(): play counts are written under one and read under the other.
     */
    public String GetName() {
        // E.g. gmg gives "gmg", so renaming a constant changes the key its counts are stored
        // under.
        return name();
    }
}
