/*
 * Holds one parsed ad_detail entry: the channel name, its order or rate, a play limit and a
 * mutable pick count. GetChannel turns the stored name into a ChannelType, so callers can reach
 * that channel's manager.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

/**
 * One ad_detail entry: name_orderOrRate_maxTimes. weight counts the picks of the rotation.
 */
public class AdInfo {
    private String name;
    private int orderOrRate = 0;
    private int maxTimes = 0;
    public int weight = 0;

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderOrRate() {
        return orderOrRate;
    }

    public void setOrderOrRate(int orderOrRate) {
        this.orderOrRate = orderOrRate;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    /**
     * The channel whose name matches, case ignored; Null for an unknown or missing name.
     */
    public ChannelType GetChannel() {
        if (name != null) {
            for (ChannelType type : ChannelType.values()) {
                // A linear scan in declaration order; e.g. "AdMob" gives admob and "xyz" gives
                // Null.
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return ChannelType.Null;
    }
}
