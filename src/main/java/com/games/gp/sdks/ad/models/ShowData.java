/*
 * Models one ad slot's settings read from a JSON object. Parse fills the id, pop type, ad type,
 * price, channel list, display flag and AdInfo entries. While doing so it registers with
 * ChannelManager each channel whose recorded show count in AdController is still below its max
 * times. Any exception inside Parse is logged, and fields set before the failure keep their
 * values. PushType maps numeric codes and names to ad types, and PopType selects between 概率 and
 * 顺序.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowData {

    public ShowData(){

    }
    //添加变量的时候 记得在Parse中去设置
    private PopType mPopType;
    private PushType type;
   
    private ArrayList<String> channels = null;
    private ArrayList<AdInfo> adInfos;
    private boolean display = true;

    private int id;

    private float adPrice;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public PopType getPopType()
    {
        return mPopType;
    }

    /**
     * A code of 0 selects 概率, and any other value selects 顺序.
     */
    private void setPopType(int _type) {
        if (_type == 0)
            mPopType = PopType.概率;
        else
            mPopType = PopType.顺序;
    }

    public PushType getType() {
        return type;
    }

    public void setType(int _type) {
        // Codes 0, 1, 2 and 5 map to types, and anything else, including 3, becomes Null.
        type = PushType.Parse(_type);
    }

    public void setChannels(ArrayList<String> _channels) {
        // The incoming list is copied, so later changes to the caller's list do not affect this
        // object.
        channels = new ArrayList<>();
        channels.addAll(_channels);
    }

    public void setDisplay(int _display) {
        // Any positive value means displayed, while zero or a negative value hides the slot. Parse
        // defaults this to 1 when the key is absent.
        display = _display > 0;
    }

    public ArrayList<AdInfo> getAdInfos() {
        return adInfos;
    }

    public void setAdInfos(ArrayList<AdInfo> adInfos) {
        this.adInfos = adInfos;
    }

    public float getAdPrice() {
        return adPrice;
    }

    public void setAdPrice(float adPrice) {
        this.adPrice = adPrice;
    }

    public void Parse(JSONObject json) {
        try {
            setId(JsonUtils.GetInt(json,"id",0));
            setPopType(JsonUtils.GetInt(json,"pop_type",0));
            // The ad type has to be set before the ad_detail loop, because that loop reads
            // getType() to pick the ChannelManager list.
            setType(JsonUtils.GetInt(json,"ad_type",0));
            setAdPrice(JsonUtils.GetFloat(json,"ad_price",0));

            if (json.has("channel_id")) {
                String str = json.getString("channel_id");
                if (!"".equals(str)) {
                    // The channel_id string is split on a literal "|". For example, "unity|vungle"
                    // becomes ["unity", "vungle"], and trailing empty parts are dropped by
                    // String.split.
                    String[] strarray = str.split("\\|");
                    if (strarray != null && strarray.length != 0) {
                        ArrayList<String> channel = new ArrayList<>();
                        for (int i = 0; i < strarray.length; i++) {
                            channel.add(strarray[i]);
                        }
                        setChannels(channel);
                    }
                }
            }

            setDisplay(JsonUtils.GetInt(json,"display",1));


            if (json.has("ad_detail")) {
                JSONArray array = json.getJSONArray("ad_detail");
                if (array != null && array.length() > 0) {
                    ArrayList<AdInfo> adInfos = new ArrayList<>();
                    for (int index = 0; index < array.length(); index++) {
                        String _strInfos = array.getString(index);
                        // An entry without an underscore is skipped. The expected form is
                        // name_orderOrRate_maxTimes, so "unity_1_5" gives the name unity, a value
                        // of 1 and max times of 5; parts after the third are ignored.
                        if (_strInfos.contains("_")) {
                            AdInfo adInfo = new AdInfo();
                            String[] _infos = _strInfos.split("_");
                            // An entry with fewer than three parts is skipped.
                            if (_infos.length >= 3) {
                                adInfos.add(adInfo);
                                adInfo.setName(_infos[0]);
                                // A non-numeric part throws here, which jumps to the outer catch.
                                // That abandons the rest of Parse, so setAdInfos is never reached.
                                adInfo.setOrderOrRate(Integer.parseInt(_infos[1]));
                                adInfo.setMaxTimes(Integer.parseInt(_infos[2]));
                                int alreadyShowTimes = AdController.getInstance().getChannelTimes(adInfo.GetChannel(), getType());
                                // A channel is registered only while its shown count is below max
                                // times. For example, with max 5, a count of 4 registers it and a
                                // count of 5 does not. The AdInfo stays in the list either way,
                                // and the Other and Null types register nothing.
                                if (alreadyShowTimes < adInfo.getMaxTimes()) {
                                    if (getType() == PushType.Video) {
                                        ChannelManager.AddChannel(PushType.Video, adInfo.GetChannel());
                                    } else if (getType() == PushType.AD) {
                                        ChannelManager.AddChannel(PushType.AD, adInfo.GetChannel());
                                    } else if (getType() == PushType.Banner) {
                                        ChannelManager.AddChannel(PushType.Banner, adInfo.GetChannel());
                                    } else if (getType() == PushType.PopBanner) {
                                        ChannelManager.AddChannel(PushType.PopBanner, adInfo.GetChannel());
                                    }
                                }
                            }
                        }
                    }
                    // adInfos is replaced only when ad_detail exists and is non-empty; otherwise
                    // the previous value, null for a new object, remains.
                    setAdInfos(adInfos);
                }
            }

        } catch (Exception ex) {
            Logger.e(ex.getMessage());
            ex.printStackTrace();
        }
    }

    public enum PopType
    {
        概率,
        顺序,

    }

    public enum PushType
    {
        Null(-1, ""),
        AD(0,"ad"),
        Video(1,"video"),
        Banner(2,"banner"),
        Other(3,"other"),
        PopBanner(5,"popbanner");

        /**
         * value is the numeric code. Parse maps back only 0, 1, 2 and 5, so Other's code 3 is
         * never parsed from a number.
         */
        public int value =0;
        public String name = "";
        PushType(int _value,String name){
            value =_value;
            this.name = name;
        }

        public static PushType Parse(int type){
            return type== 0?AD:(type == 1?Video: (type == 2?Banner:(type==5?PopBanner:Null))) ;
        }

        /**
         * Matches a name against each type's name, ignoring case. A null name throws inside the
         * try, so the method returns Null, and so does a name with no match.
         */
        public static PushType ParesType(String name){
            PushType _type  =Null;
            try {
                PushType[] types = PushType.values();
                for (int i =0; i<types.length;i++){
                    if(name.toLowerCase().equals(types[i].name.toLowerCase())){
                        _type = types[i];
                        break;
                    }
                }
            }catch (Exception e){
               e.printStackTrace();
            }
            return  _type;

        }
    };
//    Video->视频
//    AD->插屏
}
