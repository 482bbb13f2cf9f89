/*
 * Base for server clients such as ADNet: subclasses join a path to getServerUrl and post
 * getBasicParams, adding their own pairs to the fresh list it returns. Both methods read through
 * DataCenter, so AdSDKApi.Init must have run first.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the SDK's server calls: the server address and the params every call carries.
 */
public class BaseNet {
    protected Context mContext;

    public BaseNet(Context context) {
        mContext = context;
    }

    /**
     * The game's server, from the config value serverUrl, e.g. "https://api.rank-service.example".
     */
    protected String getServerUrl() {
        return DataCenter.GetStringFromConfig("serverUrl", "");
    }

    /**
     * A new, modifiable list naming the user (an id kept in the SDK's preferences) and the app.
     */
    protected List<BasicNameValuePair> getBasicParams() {
        // The uid is created once: the first call finds none and stores a random UUID, and every
        // later call reuses it until something overwrites the preference.
        String uid = DataCenter.GetStringFromSp("uid", "");
        if ("".equals(uid)) {
            uid = UUID.randomUUID().toString();
            DataCenter.SetStringToSp("uid", uid);
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("package", mContext.getPackageName()));
        params.add(new BasicNameValuePair("channel_name", Global.getChannelName()));
        // Params always go in the order uid, package, channel_name; an unset channel sends an
        // empty value.
        return params;
    }
}
