/*
 * Lazily created singleton that forwards every rank and PvP call unchanged to one CommonRankNet
 * and returns its response string.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.ad.AdSDKApi;

public class CommonRankBiz {
    /**
     * Static, but set only by the private constructor, so it holds the single CommonRankNet once
     * getInstance has run.
     */
    private static CommonRankNet net;
    private static CommonRankBiz instance;

    /**
     * Synchronized so that RankAPI worker threads calling at the same moment still create only one
     * instance and one CommonRankNet.
     */
    public static synchronized CommonRankBiz getInstance() {
        if (instance == null) {
            instance = new CommonRankBiz();
        }
        return instance;
    }

    private CommonRankBiz() {
        // Uses whatever context AdSDKApi returns at the moment of the first getInstance call.
        net = new CommonRankNet(AdSDKApi.GetContext());
    }

    public String setPvpArchive(String jsonData) {
        return net.setPvpArchive(jsonData);
    }

    public String getPvpArchive() {
        return net.getPvpArchive();
    }

    public String getPvpRank(String rank_type, int start, int end) {
        return net.getPvpRank(rank_type, start, end);
    }

    public String addPvpScore(String rank_type, float score) {
        return net.addPvpScore(rank_type, score);
    }

    public String getPvpRival(String rank_type, String fuid) {
        return net.getPvpRival(rank_type, fuid);
    }

    public String getPvpUserList(String rank_type, float score) {
        return net.getPvpUserList(rank_type, score);
    }

    public String setRanks(String rank_type, float score, float score_ext, String black_ext_rules) {
        return net.setRanks(rank_type, score, score_ext, black_ext_rules);
    }

    public String getRanks(String rank_type, int limit, String black_ext_rules) {
        return net.getRanks(rank_type, limit, black_ext_rules);
    }


}
