/*
 * Checks every RankAPI call end to end against the GameServer. Each call names a Unity callback
 * method, and reply waits for the matching UnitySendMessage log line and returns its message. The
 * calls share one server and run in order, so later replies depend on earlier writes. The last
 * case points serverUrl at a closed port.
 */
package com.games.gp.sdks.account.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each rank call reaches the server and its reply reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Test
    public void everyRankCallAnswersUnity() throws Exception {
        SdkHost.start(SdkHost.defaultConfig());

        // A rival score is stored under another uid first, then uid goes back to "me", so the rank
        // calls see two users.
        DataCenter.SetStringToSp("uid", "rival");
        RankAPI.addPvpScoreT("arena", 8f, "OnRivalScore");
        assertEquals("{\"status\":1,\"score\":8.0}", reply("OnRivalScore"));
        DataCenter.SetStringToSp("uid", "me");

        RankAPI.setPvpArchiveT("{\"level\":3}", "OnSetArchive");
        assertEquals("{\"status\":1}", reply("OnSetArchive"));
        RankAPI.getPvpArchiveT("OnGetArchive");
        // The archive comes back as a JSON string holding the saved object.
        assertEquals("{\"status\":1,\"data\":\"{\\\"level\\\":3}\"}", reply("OnGetArchive"));

        RankAPI.addPvpScoreT("arena", 12.5f, "OnAddScore");
        assertEquals("{\"status\":1,\"score\":12.5}", reply("OnAddScore"));
        RankAPI.getPvpRankT("arena", -1, 5, "OnPvpRank");
        // Ranks are zero-based and ordered by score, highest first: me with 12.5 before rival with
        // 8.0.
        assertEquals("{\"status\":1,\"data\":[{\"uid\":\"me\",\"score\":12.5,\"rank\":0},"
                + "{\"uid\":\"rival\",\"score\":8.0,\"rank\":1}]}", reply("OnPvpRank"));
        RankAPI.getPvpRivalT("arena", "rival", "OnRival");
        assertEquals("{\"status\":1,\"data\":{\"uid\":\"rival\",\"score\":8.0,\"rank\":1}}", reply("OnRival"));
        RankAPI.getPvpUserListT("arena", 10f, "OnUserList");
        // With 10, only rival's 8.0 is listed, not me at 12.5.
        assertEquals("{\"status\":1,\"data\":[{\"uid\":\"rival\",\"score\":8.0}]}", reply("OnUserList"));

        RankAPI.setRanksT("weekly", 300f, 2f, "", "OnSetRanks");
        assertEquals("{\"status\":1}", reply("OnSetRanks"));
        RankAPI.getRanksT("weekly", 10, "", "OnGetRanks");
        assertEquals("{\"status\":1,\"data\":[{\"uid\":\"me\",\"score\":300.0,\"score_ext\":2.0,\"rank\":0}]}",
                reply("OnGetRanks"));

        // Takes effect at once because GetStringFromConfig rereads meta-data; the failed call
        // still answers Unity, with an empty message.
        SdkHost.setConfig("serverUrl", SdkHost.closedUrl());
        RankAPI.getRanksT("weekly", 10, "", "OnGetRanksDown");
        assertEquals("", reply("OnGetRanksDown"));
    }

    /** What Unity's SDKLinkUI got for this callback. */
    private static String reply(String callback) {
        // The log text looks like "UnitySendMessage gameObject=SDKLinkUI method=OnSetRanks
        // message={"status":1}".
        String prefix = "UnitySendMessage gameObject=SDKLinkUI method=" + callback + " message=";
        assertTrue(callback, SdkHost.waitFor(() -> ShadowLog.getLogsForTag("UnityPlayer").stream()
                .anyMatch(item -> item.msg.startsWith(prefix))));
        // Takes the first match, so each call uses a distinct callback name.
        return ShadowLog.getLogsForTag("UnityPlayer").stream()
                .filter(item -> item.msg.startsWith(prefix)).findFirst().get().msg.substring(prefix.length());
    }
}
