/*
 * Static entry points the Unity side calls to run rank and PvP requests off the calling thread and
 * get the answer back as a Unity message. Each method logs its arguments and starts a new Thread
 * that calls the matching CommonRankBiz method on the shared singleton. When both the callback
 * name and the result are non-null, the thread sends the result string to the method named by
 * callbackName on the "SDKLinkUI" object. The methods return at once, and because every call gets
 * its own thread, replies can arrive in a different order from the calls.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

public class RankAPI {

    /**
     * The varargs arrive as a String array, which Arrays.deepToString prints as, say, [main, 5,
     * cb]; null entries print as "null".
     */
    private static void printLog(String method, String... params) {
        Logger.i("call method " + method + " and param is " + Arrays.deepToString(params));
    }

    private static void sendMessageToUnity(String callbackName, String message) {
        try {
            // An empty name is rejected here as well as null, so a caller passing "" gets no
            // message even though the worker threads only test for null.
            if (callbackName == null || "".equals(callbackName)) {
                Logger.d("callbackName is null");
                return;
            }

            Logger.d("send msg to " + callbackName + " and message is " + message);
            // UnitySendMessage targets a GameObject named "SDKLinkUI" in the loaded scene and
            // invokes callbackName on it, passing the message as its string argument.
            UnityPlayer.UnitySendMessage("SDKLinkUI", callbackName, message);
            Logger.d("send finish ");
        } catch (Exception e) {
            Logger.d("send error " + e.toString());
            e.printStackTrace();
        }
    }

    public static void setPvpArchiveT(final String jsonData, final String callbackName) {
        printLog("setArchiveT", jsonData, callbackName);
        // Each call gets a plain, unpooled thread, and nothing limits how many run at once.
        new Thread() {
            public void run() {
                String res = CommonRankBiz.getInstance().setPvpArchive(jsonData);
                if (callbackName != null) {
                    // A failed request yields "" from CommonRankNet, which is non-null, so errors
                    // still reach the callback as an empty message.
                    if (res != null) {
                        sendMessageToUnity(callbackName, res);
                    }
                }
            }
        }.start();
    }

    public static void getPvpArchiveT(final String callbackName) {
        printLog("getPvpArchiveT", callbackName);
        new Thread() {
            public void run() {
                String res = CommonRankBiz.getInstance().getPvpArchive();
                if (callbackName != null) {
                    if (res != null) {
                        sendMessageToUnity(callbackName, res);
                    }
                }
            }
        }.start();
    }

    /**
     * start and end are passed through unchanged here; clamping to zero happens in CommonRankNet.
     */
    public static void getPvpRankT(final String rank_type, final int start, final int end, final String callbackName) {
        printLog("getPvpRankT", rank_type, "" + start, "" + end, callbackName);
        new Thread() {
            public void run() {
                String res = CommonRankBiz.getInstance().getPvpRank(rank_type, start, end);
                if (callbackName != null) {
                    if (res != null) {
                        sendMessageToUnity(callbackName, res);
                    }
                }
            }
        }.start();
    }

    public static void addPvpScoreT(final String rank_type, final float score, final String callbackName) {
        printLog("addPvpScoreT", rank_type, "" + score, callbackName);
        new Thread() {
            public void run() {
                String res = CommonRankBiz.getInstance().addPvpScore(rank_type, score);
                if (callbackName != null) {
                    if (res != null) {
                        sendMessageToUnity(callbackName, res);
                    }
                }
            }
        }.start();
    }

    public static void getPvpRivalT(final String rank_type, final String fuid, final String callbackName) {
        printLog("getPvpRivalT", rank_type, fuid, callbackName);
        new Thread() {
            public void run() {
                String res = CommonRankBiz.getInstance().getPvpRival(rank_type, fuid);
                if (callbackName != null) {
                    if (res != null) {
                        sendMessageToUnity(callbackName, res);
                    }
                }
            }
        }.start();
    }

    public static void getPvpUserListT(final String rank_type, final float score, final String callbackName) {
        printLog("getPvpUserListT", rank_type, "" + score, callbackName);
        new Thread() {
            public void run() {
                String res = CommonRankBiz.getInstance().getPvpUserList(rank_type, score);
                if (callbackName != null) {
                    if (res != null) {
                        sendMessageToUnity(callbackName, res);
                    }
                }
            }
        }.start();
    }

    /**
     * Both scores are passed through as floats; their text form is decided in
     * CommonRankNet.setRanks.
     */
    public static void setRanksT(final String rank_type, final float score, final float score_ext, final String black_ext_rules, final String callbackName) {
        printLog("setRanksT", rank_type, "" + score, "" + score_ext, black_ext_rules, callbackName);
        new Thread() {
            public void run() {
                String res = CommonRankBiz.getInstance().setRanks(rank_type, score, score_ext, black_ext_rules);
                if (callbackName != null) {
                    if (res != null) {
                        sendMessageToUnity(callbackName, res);
                    }
                }
            }
        }.start();
    }

    /**
     * limit is forwarded as given, and neither this layer nor the network layer bounds it.
     */
    public static void getRanksT(final String rank_type, final int limit, final String black_ext_rules, final String callbackName) {
        printLog("getRanksT", rank_type, "" + limit, black_ext_rules, callbackName);
        new Thread() {
            public void run() {
                String res = CommonRankBiz.getInstance().getRanks(rank_type, limit, black_ext_rules);
                if (callbackName != null) {
                    if (res != null) {
                        sendMessageToUnity(callbackName, res);
                    }
                }
            }
        }.start();
    }


}
