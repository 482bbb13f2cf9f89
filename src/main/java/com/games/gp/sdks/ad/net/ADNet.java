/*
 * Makes the SDK's two ad server calls, fetching the ad config and logging an ad result, by posting
 * the basic params plus call-specific pairs to paths under serverUrl. Each call blocks the
 * caller's thread and swallows errors after logging them.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The ad config and ad log calls; "" on any failure.
 */
public class ADNet extends BaseNet {

    public ADNet(Context context) {
        super(context);
    }

    public String LoadServerAdConfig() {
        String result = "";
        try {
            // An unset serverUrl gives the bare path "/ad/getConfig", which fails as a URL and so
            // yields "".
            String url = getServerUrl() + "/ad/getConfig";
            result = HttpClientUtil.postString(url, this.getBasicParams());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String SendAdResult(String channel, PushType type, int position, String message) {
        String result = "";
        try {
            String url = getServerUrl() + "/ad/log";
            // getBasicParams returns a new list, so adding to it affects this call only.
            List<BasicNameValuePair> data = this.getBasicParams();
            data.add(new BasicNameValuePair("channel", channel));
            data.add(new BasicNameValuePair("ad_type", "" + type.value));
            data.add(new BasicNameValuePair("position", "" + position));
            // A null message is sent as an empty value.
            data.add(new BasicNameValuePair("message", message));
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }
}
