/*
 * Holds the settings for one ad request: the ad type, slot position, result callback and an
 * optional forced channel, where Null means none is forced. It also carries size and bottom-left
 * coordinates, all defaulting to zero.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;

public class PushAdConfig {

    // 广告类型
    public ShowData.PushType realAdType;
    // 广告位索引
    public int position;
    // 广告回调
    public AdResultCallback callback;
    public boolean isConvert = false;
    public boolean flag = false;
    // 指定的渠道
    public ChannelType signChannel = ChannelType.Null;
    public int width = 0;
    public int height = 0;
    public int xOfLeftBottom = 0;
    public int yOfLeftBottom = 0;

}
