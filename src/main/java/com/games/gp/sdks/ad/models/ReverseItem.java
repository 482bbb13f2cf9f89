/*
 * Turns one coverParam JSON entry into items, one per listed position, each carrying the ad type
 * that AdSDKApi.Show receives through AdController.CheckTypeOfPosition.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A coverParam entry: the ad type to show at a position.
 */
public class ReverseItem {
    public int position;
    /**
     * Stays Null until Parse sets it.
     */
    public PushType adType = PushType.Null;

    /**
     * One item per position of the entry; positions are separated by pipes, so
     * {"ad_type":0,"position":"1|3"} gives two AD items. Non-numeric positions are skipped.
     */
    public static List<ReverseItem> Parse(JSONObject json) {
        List<ReverseItem> items = new ArrayList<ReverseItem>();
        // A missing or non-numeric ad_type reaches PushType.Parse as -1; every item of the entry
        // shares this one type.
        PushType type = PushType.Parse(JsonUtils.GetInt(json, "ad_type", -1));
        String positions = json.optString("position", "");
        // E.g. "1| x |3" gives positions 1 and 3. A missing position gives "", which splits into
        // one empty piece and so no items. Trailing pipes add no empty pieces, while a leading
        // pipe adds one that is skipped.
        for (String pos : positions.split("\\|")) {
            try {
                ReverseItem item = new ReverseItem();
                item.position = Integer.parseInt(pos.trim());
                item.adType = type;
                items.add(item);
            } catch (NumberFormatException e) {
            }
        }
        return items;
    }
}
