/*
 * Sends rank and PvP requests to the game server as form-style POSTs and hands back the raw
 * response text. Each method starts from the parameter list getBasicParams supplies, appends its
 * own named fields, posts to getServerUrl() plus a fixed path through HttpClientUtil.postString,
 * and returns the body. Any exception is logged and turns into an empty-string result, so
 * exceptions never propagate to callers.
 */
package com.games.gp.sdks.account.rank;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.HttpClientUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CommonRankNet extends BaseNet {


    public CommonRankNet(Context context) {
        super(context);
    }


    public String setPvpArchive(String jsonData) {
        // Default returned when the request throws, so callers cannot tell an error from an empty
        // reply by this value alone.
        String result = "";
        try {
            List<BasicNameValuePair> data = this.getBasicParams();
            // The JSON text is sent as-is in a single "data" field, with no check that it parses.
            data.add(new BasicNameValuePair("data", jsonData));            
            String url = getServerUrl() + "/commonpvp/setArchive";
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getPvpArchive() {
        String result = "";
        try {
            String url = getServerUrl() + "/commonpvp/getArchive";
            // No fields beyond the base parameters are added.
            List<BasicNameValuePair> data = this.getBasicParams();
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getPvpRank(String rank_type, int start, int end) {
        String result = "";
        try {
            String url = getServerUrl() + "/commonpvp/getPvpRank";
            List<BasicNameValuePair> data = this.getBasicParams();
            // Negative bounds are clamped to zero before sending. For example, start=-3 and end=10
            // post startR="0" and endR="10"; a start greater than end is passed through unchanged.
            data.add(new BasicNameValuePair("startR", "" + Math.max(0, start)));
            data.add(new BasicNameValuePair("endR", "" + Math.max(0, end)));
            data.add(new BasicNameValuePair("rank_type", rank_type));
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String addPvpScore(String rank_type, float score) {
        String result = "";
        try {
            String url = getServerUrl() + "/commonpvp/addPvpScore";
            List<BasicNameValuePair> data = this.getBasicParams();
            // The float becomes text through string concatenation, so 150f is posted as "150.0",
            // and ten million is posted in exponent form as "1.0E7".
            data.add(new BasicNameValuePair("score", "" + score));
            data.add(new BasicNameValuePair("rank_type", rank_type));
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getPvpRival(String rank_type, String fuid) {
        String result = "";
        try {
            String url = getServerUrl() + "/commonpvp/getPvpRival";
            List<BasicNameValuePair> data = this.getBasicParams();
            // fuid is posted without a null check and is handed to BasicNameValuePair as is.
            data.add(new BasicNameValuePair("fuid", fuid));
            data.add(new BasicNameValuePair("rank_type", rank_type));
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getPvpUserList(String rank_type, float score) {
        String result = "";
        try {
            String url = getServerUrl() + "/commonpvp/getPvpUserList";
            List<BasicNameValuePair> data = this.getBasicParams();
            data.add(new BasicNameValuePair("score", "" + score));
            data.add(new BasicNameValuePair("rank_type", rank_type));
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String setRanks(String rank_type, float score, float score_ext, String black_ext_rules) {
        String result = "";
        try {
            String url = getServerUrl() + "/ranks/setRanks";
            List<BasicNameValuePair> data = this.getBasicParams();
            data.add(new BasicNameValuePair("rank_type", rank_type));
            data.add(new BasicNameValuePair("black_ext_rules", black_ext_rules));
            data.add(new BasicNameValuePair("score", "" + score));
            // score_ext travels as its own field beside score, and both use the same float-to-text
            // formatting.
            data.add(new BasicNameValuePair("score_ext", "" + score_ext));
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

    public String getRanks(String rank_type, int limit, String black_ext_rules) {
        String result = "";
        try {
            String url = getServerUrl() + "/ranks/getRanks";
            List<BasicNameValuePair> data = this.getBasicParams();
            data.add(new BasicNameValuePair("rank_type", rank_type));
            data.add(new BasicNameValuePair("black_ext_rules", black_ext_rules));
            // limit is sent unclamped, unlike the bounds in getPvpRank, so zero or negative values
            // reach the server as given.
            data.add(new BasicNameValuePair("limit", "" + limit));
            result = HttpClientUtil.postString(url, data);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return result;
    }

}
