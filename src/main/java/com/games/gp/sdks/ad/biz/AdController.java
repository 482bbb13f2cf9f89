/*
 * Coordinates ad display for the SDK. It loads the ad configuration from the server, falling back
 * to a cached copy and then a bundled default, and keeps the parsed per-type ShowData and
 * per-position ReverseItem maps. Public show calls record the PushAdConfig, may set a playing
 * flag, and post a message to a main-looper Handler. The handler runs TryShowAd, which asks
 * getNextShowChannel for a ready channel and passes the request to that BaseChannel. Results go
 * back through the config's callback from the same handler. Daily play counts per channel/type and
 * per position are kept in shared preferences through DataCenter, keyed by the current yyyy-MM-dd
 * date.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.AdInfo;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PopType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.games.gp.sdks.analysis.Analystics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton whose maps and flags are read from the main-looper handler and from the worker threads
 * started in CheckTypeOfPosition and SendLog.
 */
public class AdController {

	private static AdController instance = null;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static AdController getInstance() {
		if (instance == null) {
			instance = new AdController();
		}
		return instance;
	}

	private AdController() {
	}

	/**
	 * Returns the ReverseItem parsed for this position from coverParam, or null if there is none.
	 * If no ad data is loaded, no load is running and the server has not yet answered with a
	 * status, it also starts loadNetData on a new thread, so this lookup triggers the first config
	 * fetch.
	 */
	public ReverseItem CheckTypeOfPosition(int position){
		ReverseItem result = null;
		if(ReverseList.containsKey(position)){
			result = ReverseList.get(position);
		}
		if(!isServerNoConfig && !isLoadingData && !HasData(PushType.Null)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					AdController.getInstance().loadNetData();
				}
			}).start();
		}
		return result;
	}

	/**
	 * Maps a position to its ReverseItem; a later item with the same position replaces the earlier
	 * one.
	 */
	private HashMap<Integer,ReverseItem> ReverseList = new HashMap<Integer, ReverseItem>();
	/**
	 * Maps an ad type to its ShowData. It stays null until the first AddData call, which is why
	 * HasData checks it for null.
	 */
	private HashMap<PushType,ShowData> Datas = null;
	/**
	 * Holds the latest request for each type/position key, so channel results that report only a
	 * type and a position can find the original config and its callback.
	 */
	private HashMap<String, PushAdConfig> mConfigMap = new HashMap<>();
	/**
	 * Set while loadNetData runs; a second call made during that time returns without fetching.
	 */
	private boolean isLoadingData = false;
	/**
	 * Set as soon as a parsed response contains a status field, whatever its value. After that
	 * neither CheckTypeOfPosition nor MSG_NO_DATA starts another load.
	 */
	private boolean isServerNoConfig = false;

	public HashMap<PushType, ShowData> GetDatas(){
		return Datas;
	}

	public HashMap<Integer,ReverseItem> GetReverts(){
		return ReverseList;
	}

	/**
	 * The key joins the type's string form and the position. A second request with the same type
	 * and position overwrites the first, and null configs are ignored.
	 */
	private void AddPushConfig(PushAdConfig config){
		if(config != null){
			String key = config.realAdType +"_" + config.position;
			mConfigMap.put(key,config);
		}
	}

	/**
	 * Uses the same key form as AddPushConfig, so the lookup hits only when the type equals the
	 * realAdType stored at request time; otherwise it returns null.
	 */
	private PushAdConfig GetConfig(PushType type,int position){
		String key = type +"_"+ position;
		if(mConfigMap.containsKey(key)){
			return mConfigMap.get(key);
		}else{
			return null;
		}
	}

	/**
	 * Returns the milliseconds left in the cooldown for converted AD plays. For example, a
	 * cooldown of 30000 with 12000 ms elapsed gives 18000; a value of zero or less means the
	 * cooldown has run out.
	 */
	public long GetReverseBannerInCD(){
		return  ReverseBannerCD - (System.currentTimeMillis() - lastReverseAdTime);
	}

	/**
	 * Creates the map on first use. Each type holds one ShowData, so a later entry of the same
	 * type replaces the earlier one.
	 */
	public void AddData(ShowData data){
		if(Datas == null){
			Datas = new HashMap<PushType,ShowData>();
		}
		Datas.put(data.getType(),data);
	}

	/**
	 * For a concrete type, the result is true only when that type has at least one AdInfo.
	 * PushType.Null means "any data loaded" and is true whenever the map is not empty.
	 */
	public boolean HasData(PushType type){
		boolean result = false;
		if(Datas != null){
			if(!Datas.isEmpty()){
				if(type != PushType.Null) {
					result = Datas.containsKey(type) && Datas.get(type).getAdInfos().size() > 0;
				}else{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Cooldown in milliseconds, set from the AD entry's ad_cd field, which is given in seconds.
	 */
	private long ReverseBannerCD = 0;
	/**
	 * Time of the last successful AD play whose request was a conversion; OnPlaySuccess sets it.
	 */
	private long lastReverseAdTime = 0;
	/**
	 * Interstitial entry point. While DataCenter.isAdPlaying is set, the request gets only an
	 * OnPlaying reply. Otherwise the flag is set and a delayed task clears it 5 seconds later,
	 * whatever happens to the playback.
	 */
	public void showAd(PushAdConfig config) {
		Logger.e("showAd : " + config.position + "=>" + config.isConvert +" , " + DataCenter.isAdPlaying );
		if(DataCenter.isAdPlaying){
			OnPlaying(config);
		}else {
			AddPushConfig(config);
			DataCenter.isAdPlaying = true;
			GetHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DataCenter.isAdPlaying = false;
				}
			}, 5 * 1000);
			Message msg = new Message();
			msg.obj = config;
			// Both are handled on the main thread.
			if (HasData(PushType.AD)) {
				msg.what = MSG_PLAY;
			} else {
				msg.what = MSG_NO_DATA;
			}
			GetHandler().sendMessage(msg);
		}
	}

	/**
	 * Follows the same flow as showAd, with its own flag and a 10-second window. The data check
	 * here uses Video, whereas TryShowAd later uses config.realAdType.
	 */
	public void showVideo(PushAdConfig config) {
		Logger.e("showVideo : "+config.position + "=>" + config.isConvert +" , " + DataCenter.isVideoPlaying );
		if(DataCenter.isVideoPlaying){
			OnPlaying(config);
			return;
		}else{
			AddPushConfig(config);
			DataCenter.isVideoPlaying = true;
			GetHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DataCenter.isVideoPlaying = false;
				}
			}, 10 * 1000);
		}
		Message msg = new Message();
		msg.obj = config;
		if (HasData(PushType.Video)) {
			msg.what = MSG_PLAY;
			GetHandler().sendMessage(msg);
		} else {
			msg.what = MSG_NO_DATA;
			GetHandler().sendMessage(msg);
		}
	}

	/**
	 * Banners have no playing flag, so every call is recorded and dispatched. The data check uses
	 * realAdType and therefore covers PopBanner too.
	 */
	public void showBanner(PushAdConfig config){
		Logger.e("showBanner : "+ config.position + "=>" + config.isConvert);
		AddPushConfig(config);
		Message msg = new Message();
		msg.obj = config;
		if (HasData(config.realAdType)) {
			msg.what = MSG_PLAY;
			GetHandler().sendMessage(msg);
		} else {
			msg.what = MSG_NO_DATA;
			GetHandler().sendMessage(msg);
		}
	}

	/**
	 * Runs on the main thread for MSG_PLAY. It looks up a channel, preferring the config's
	 * signChannel. A non-converted video with no channel may fall back to an interstitial. The
	 * request then goes to the chosen channel, or its failure kind is reported through the
	 * handler.
	 */
	private void TryShowAd(PushAdConfig config){
		Logger.d("TryShowAd:"+ config.realAdType +" , " + config.isConvert);
		if(config != null){
			PushData data = getInstance().getNextShowChannel(config.position,config.realAdType,config.signChannel,false);
			// Video fallback. If the last video-to-AD switch happened less than 35 seconds ago,
			// only a toast is shown and the request then ends in the failure branch below.
			// Otherwise an AD channel is tried with no preferred channel. On success the config is
			// stored again under AD, so the AD results reach its callback.
			if(config.realAdType == PushType.Video && !config.isConvert){
				if(data.channel == ChannelType.Null){
					if(System.currentTimeMillis() - lastVideoToAdTime < 35 * 1000){
						Message _msg = new Message();
						_msg.what = MSG_SHOW_TOAST;
						_msg.obj = "The AD is in preparation！";
						GetHandler().sendMessage(_msg);
					}else{
						data = getInstance().getNextShowChannel(config.position,PushType.AD,ChannelType.Null,false);
						if(data.channel != ChannelType.Null){
							config.realAdType = PushType.AD;
							AddPushConfig(config);
							lastVideoToAdTime = System.currentTimeMillis();
							Analystics.Send("Video->AD",""+config.position,"");
						}
					}
				}else{
					// A video channel was found, so the throttle timer is reset and the next
					// fallback is allowed at once.
					lastVideoToAdTime = -1;
				}
			}
			// The callback result follows hasAD and isLimit from getNextShowChannel.
			if(data.channel == ChannelType.Null){
				Message msg = new Message();
				msg.obj = config;
				String failType = "";
				// When hasAD is false the type has no AdInfo, which gives NoAd. Otherwise isLimit
				// separates "every channel is at its daily cap" (Limit) from "some channel is
				// under its cap but none is ready" (Fail).
				if(data.hasAD){
					if(data.isLimit){
						msg.what = MSG_PLAY_MAX_LIMIT;
						failType = "Limit";
					}else {
						msg.what = MSG_PLAY_FAILED;
						failType = "Fail";
					}
					GetHandler().sendMessage(msg);
				}else{
					msg.what = MSG_NO_DATA;
					failType = "NoAd";
					GetHandler().sendMessage(msg);
				}
				Analystics.Send("NotPlay",failType,""+config.position);
			}else{
				// data.type can be AD after a video fallback, so the switch uses it rather than
				// config.realAdType.
				ChannelType finalChannel = data.channel;
				PushType finalType = data.type;
				boolean needSendReqLog = true;
				String typeName = "";
				BaseChannel baseChannel = ChannelManager.GetChannel(finalChannel);
				switch (finalType){
					case AD:
						typeName = "Ad";
						baseChannel.ShowAd(config.position);
						break;
					case Video:
						typeName = "Video";
						baseChannel.ShowVideo(config.position);
						break;
					case Banner:
						typeName = "Banner";
						// A banner already attached at this position is shown again without
						// logging a new request.
						if(baseChannel.isBannerAlreadyAdd(config.position,false)){
							needSendReqLog = false;
						}else{
							needSendReqLog = true;
						}
						baseChannel.ShowBanner(config.position,config.width,config.height,config.xOfLeftBottom,config.yOfLeftBottom,config.flag);
						break;
					case PopBanner:
						typeName = "PopBanner";
						if(baseChannel.isBannerAlreadyAdd(config.position,true)){
							needSendReqLog = false;
						}else{
							needSendReqLog = true;
						}
						baseChannel.ShowBanner(config.position,config.width,config.height,config.xOfLeftBottom,config.yOfLeftBottom,config.flag);
						break;
				}
				if(needSendReqLog){
					// The type name passed as the message is what SendLog counts as a Req event.
					getInstance().SendLog(finalType,finalChannel,config.position,typeName);
				}
			}
		}
	}

	/**
	 * Makes a blocking network call. The source order is the server response, then the cache under
	 * ad_config_cache_pre, then DataCenter's default. A non-empty server response is cached and
	 * reported as a success. An empty one is reported as a failure only when the device is online.
	 */
	public void loadNetData(){
		Logger.d("loadNetData...:"+isLoadingData);
		if(isLoadingData){
			Logger.d("正在请求数据中，不需要重复请求...");
		}else{
			isLoadingData = true;
			try{
				String ret = new ADNet(AdSDKApi.GetContext()).LoadServerAdConfig();
				Logger.e("loadNetData => " + ret);
				String cacheAdConfigKey = "ad_config_cache_pre";
				if("".equals(ret)){
					ret = DataCenter.GetStringFromSp(cacheAdConfigKey,"");
					Logger.d("缓存中读取到配置:"+ret);
					if(Tools.isNetWorking(AdSDKApi.GetContext())){
						NetChecker.SendAdConfigResult(false);
					}
				}else{
					DataCenter.SetStringToSp(cacheAdConfigKey,ret);
					NetChecker.SendAdConfigResult(true);
				}
				if("".equals(ret)){
					ret = DataCenter.loadDefaultAdConfig();
					Logger.d("默认配置:"+ret);
				}
				if("".equals(ret)){
					Logger.d("没有获取到服务器数据");
				}else{
					JSONObject retJson = new JSONObject(ret);
					// isServerNoConfig is set before the status is checked, so a response with a
					// status other than 1 also stops the automatic reloads.
					if(retJson.has("status")) {
						isServerNoConfig = true;
						int status = JsonUtils.GetInt(retJson, "status", 0);
						if (status == 1) {
							if(retJson.has("ad_control")){
								JSONObject controlJson = retJson.optJSONObject("ad_control");
								// Every non-empty key/value pair in ad_control is copied into
								// DataCenter.serverControl. Its scheme value is also stored as
								// forceConfigId, which is -1 when absent.
								DataCenter.forceConfigId = JsonUtils.GetInt(controlJson,"scheme",-1);
								if(controlJson != null){
									Iterator<String> it = controlJson.keys();
									if(it != null){
										while(it.hasNext()){
											String key = it.next();
											if(!"".equals(key)){
												String value = controlJson.getString(key);
												if(!"".equals(value)){
													Logger.d("server param:"+key+" = "+value);
													DataCenter.serverControl.put(key,value);
												}
											}
										}
									}
								}
							}
							if(retJson.has("coverParam")){
								JSONArray reveseArray = retJson.optJSONArray("coverParam");
								if (reveseArray != null && reveseArray.length() > 0) {
									for (int i = 0; i < reveseArray.length(); i++) {
										JSONObject json = reveseArray.getJSONObject(i);
										List<ReverseItem> item = ReverseItem.Parse(json);
										// One coverParam element can produce several ReverseItems;
										// empty results are skipped.
										if(item == null || item.size() == 0 )continue;
										for(int k = 0 ; k < item.size() ;k++){
											ReverseList.put(item.get(k).position,item.get(k));
										}
									}
								}
							}
							JSONArray array = retJson.optJSONArray("data");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									ShowData showData = new ShowData();
									JSONObject json = array.getJSONObject(i);
									Logger.e("parse data:" + json.toString());
									showData.Parse(json);
									// For VIP users, AD entries are dropped, so HasData(AD) stays
									// false and interstitial requests report no data. For other
									// users, the AD entry's ad_cd sets the conversion cooldown.
									if (showData.getType() == PushType.AD) {
										if (AdSDKApi.IsVip()) {
											continue;
										}else{
											ReverseBannerCD = JsonUtils.GetInt(json,"ad_cd",0) * 1000;
										}
									}
									AddData(showData);
								}
								// Sent only when the data array is not empty. The handler then
								// calls AdSDKApi.Show(0,null) and starts channel setup on the main
								// thread.
								GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
							}
						}
					}
				}
			}catch (Exception e){
				Logger.printStackTrace(e);
			}finally {
				// Cleared on every exit path, including a caught exception, so a failed fetch
				// doesn't block a later retry.
				isLoadingData = false;
			}
		}
	}

	/**
	 * A channel is a candidate when it is not Null, has played fewer times today for this type
	 * than its AdInfo maximum, and reports IsReady for the position. An uncapped, ready preferred
	 * channel wins. Otherwise banners take the first candidate, PopType.概率 makes a random pick
	 * weighted by rate, and any other type picks the least-used channel. Passing onlyCheck skips
	 * the weight increment, so a caller can probe without changing the rotation.
	 */
	public PushData getNextShowChannel(int position,PushType type, ChannelType _signChannel,boolean onlyCheck) {
		PushData result = new PushData();
		result.channel = ChannelType.Null;
		result.type = type;
		result.hasAD = false;
		if (HasData(type)) {
			ShowData showData = AdController.getInstance().GetDatas().get(type);

			ArrayList<AdInfo> adInfoList = showData.getAdInfos();
			result.hasAD = adInfoList.size() > 0;
			ArrayList<AdInfo> tmpInfos = new ArrayList<AdInfo>();
			// 如果指定渠道已达到当天次数上限，则不再优先使用该渠道
			if (_signChannel!=ChannelType.Null) {
				for (AdInfo adInfo : adInfoList) {
					if (adInfo.GetChannel() == _signChannel) {
						int _channel_played_times = getChannelTimes(_signChannel, type);
						int _channel_total_times = adInfo.getMaxTimes();
						if(_channel_played_times>=_channel_total_times){
							_signChannel = ChannelType.Null;
						}
						// Only the first AdInfo that matches the preferred channel is checked.
						break;
					}
				}
			}
			// Cleared as soon as any channel is under its cap, even if that channel is not ready.
			// So isLimit stays true only when every listed channel is capped or Null.
			result.isLimit = true;
			ArrayList<ChannelType> readyChannels = new ArrayList<>();
			for (AdInfo adInfo : adInfoList) {
				ChannelType _channel = adInfo.GetChannel();
				if(_channel!=ChannelType.Null){
					int _channel_played_times = getChannelTimes(_channel, type);
					int _channel_total_times = adInfo.getMaxTimes();
					if(_channel_played_times<_channel_total_times){
						result.isLimit = false;
						boolean isReady = ChannelManager.GetChannel(_channel).IsReady(position,type);
						if(isReady){
							Logger.d(_channel+" isReady");
							readyChannels.add(_channel);
						}
					}
				}
			}
			if(readyChannels.size()>0){

				// A capped preferred channel was reset to Null above, and Null never enters
				// readyChannels, so this matches only an uncapped, ready preferred channel.
				if (readyChannels.contains(_signChannel)) {
					result.channel = _signChannel;
					return result;
				} else {
					int totalRates = 0;
					int minWeight = 999;  //最少出现的广告
					for (AdInfo adInfo : adInfoList) {
						ChannelType _channel = adInfo.GetChannel();
						if (!readyChannels.contains(_channel)) {
							continue;
						}
						// totalRates sums the rates of ready channels only, in adInfoList order;
						// tmpInfos keeps that same order for the pick below.
						totalRates += adInfo.getOrderOrRate();
						tmpInfos.add(adInfo);
						minWeight = Math.min(minWeight, adInfo.weight);
					}
					//横幅广告直接使用第一个可用渠道
					if (type == PushType.Banner || type == PushType.PopBanner) {
						result.channel = readyChannels.get(0);
					} else if(showData.getPopType() == PopType.概率){
						// 按概率权重随机选择渠道
						int randomIndex = new Random().nextInt(totalRates);
						// Example: ready rates 30 and 70 give a totalRates of 100. A randomIndex
						// of 0 to 29 picks the first channel, and 30 to 99 picks the second.
						// Random.nextInt needs totalRates greater than 0.
						int random = 0;
						for (AdInfo adInfo : tmpInfos) {
							random += adInfo.getOrderOrRate();

							if (randomIndex < random) {
								result.channel = adInfo.GetChannel();
								break;
							}
						}
					}else{
						// Least-used pick. Example: weights A=2, B=1, C=1 and rates B=5, C=3 give
						// a minWeight of 1 and temps {B, C}. minValues is then 3, so C is chosen
						// and its weight becomes 2.
						int minValues = 999;
						ArrayList<AdInfo> temps = new ArrayList<AdInfo>();
						for(int i=0;i<tmpInfos.size();i++){
							AdInfo info = tmpInfos.get(i);
							if(info.weight <= minWeight){
								temps.add(info);
								minValues = Math.min(minValues,info.getOrderOrRate());
							}
						}
						for (AdInfo adInfo : temps) {
							if(minValues == adInfo.getOrderOrRate()){
								result.channel = adInfo.GetChannel();
								if(!onlyCheck) {
									adInfo.weight++;
								}
								break;
							}
						}
					}
				}
			}
			Logger.d(result.channel+" is intent to play");
		}
		return result;
	}

	/**
	 * Result of getNextShowChannel. When channel is Null, hasAD and isLimit tell TryShowAd whether
	 * to report NoAd, Fail or Limit.
	 */
	public class PushData{
		public ChannelType channel;
		public PushType type;
		public boolean hasAD = true;
		public boolean isLimit = false;
	}

	/**
	 * Time of the last video-to-AD switch. It is -1 after a video channel was found, so the
	 * 35-second throttle then passes.
	 */
	private static long lastVideoToAdTime = 0;
	private Handler mHandler = null;

	private static final int MSG_NO_DATA = 0x1;  //数据未获取成功
	private static final int MSG_PLAY = 0x2;   //开始播放
	private static final int MSG_DATA_COMPLETED = 0x4;   //服务器数据获取成功
	private static final int MSG_PLAY_FAILED = 0x5;   //播放失败
	private static final int MSG_PLAY_SUCCESS = 0x6;   //播放成功
	private static final int MSG_PLAY_PLAYING = 0x8;   //正在播放中
	private static final int MSG_PLAY_MAX_LIMIT = 0x9;   //超过上限
	private static final int MSG_SHOW_TOAST = 10;   //Toast

	/**
	 * The config is looked up from the reported type and position. If it is null, the handler
	 * sends no callback.
	 */
	public void OnPlayFailed(PushType _type,int position){
		PushAdConfig config = GetConfig(_type,position);
		Message msg = new Message();
		msg.what = MSG_PLAY_FAILED;
		msg.obj = config;
		GetHandler().sendMessage(msg);
	}

	/**
	 * Only a successful AD play whose request was a conversion starts the cooldown read by
	 * GetReverseBannerInCD.
	 */
	public void OnPlaySuccess(PushType _adType,int position){
		PushAdConfig config = GetConfig(_adType,position);
		if(config!=null){
			if(config.realAdType == PushType.AD && config.isConvert){
				lastReverseAdTime = System.currentTimeMillis();
			}
		}
		Message msg = new Message();
		msg.what = MSG_PLAY_SUCCESS;
		msg.obj = config;
		GetHandler().sendMessage(msg);
	}

	public void OnPlaying(PushAdConfig config){
		Message msg = new Message();
		msg.what = MSG_PLAY_PLAYING;
		msg.obj = config;
		GetHandler().sendMessage(msg);
	}

	/**
	 * Bound to the main looper, so callbacks, TryShowAd and Toasts run on the UI thread whichever
	 * thread posted the message.
	 */
	private Handler GetHandler(){
		if(mHandler == null){
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					PushAdConfig config = null;
					// MSG_DATA_COMPLETED carries no object and MSG_SHOW_TOAST carries a String, so
					// config stays null for both.
					if(msg.obj instanceof  PushAdConfig){
						config = (PushAdConfig)msg.obj;
					}
					Logger.d("handleMessage:"+msg.what);
					switch (msg.what){
						case MSG_PLAY:
                            //广告可以使用
							TryShowAd(config);
							break;
						case MSG_NO_DATA:
							if(config != null){
								if(config.callback != null){
									config.callback.OnNoData(config.realAdType.value);
								}
							}
							// A no-data reply also calls AdSDKApi.LoadData when nothing is loaded
							// and the server has not answered with a status.
							if(!isServerNoConfig && !HasData(PushType.Null)){
								AdSDKApi.LoadData();
							}
							break;
						case MSG_DATA_COMPLETED:
							AdSDKApi.Show(0,null);
							ChannelManager.StartInit();
							break;
						case MSG_PLAY_FAILED:
							if(config != null){
								if(config.callback != null){
									Logger.d("播放失败");
									config.callback.OnFail(config.realAdType.value);
								}
							}
							break;
						case MSG_PLAY_SUCCESS:
							if(config != null){
								if(config.callback != null){
									Logger.d("播放成功");
									config.callback.OnSuccess(config.realAdType.value);
								}
							}
							break;
						case MSG_PLAY_PLAYING:
							if(config != null){
								if(config.callback != null){
									config.callback.OnPlaying(config.realAdType.value);
								}
							}
							break;
						case MSG_PLAY_MAX_LIMIT:
							if(config != null){
								if(config.callback != null){
									config.callback.OnLimit(config.realAdType.value);
								}
							}
							break;
						case MSG_SHOW_TOAST:
							Toast.makeText(AdSDKApi.GetContext(),msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}

	/**
	 * Reads today's count for a position from the key position_<pos>_<yyyy-MM-dd>, so counts
	 * restart each calendar day in the device's default time zone. It returns 0 if the key is
	 * absent or an error occurs.
	 */
	public int getPositionTimes(int position) {
		int rtnTimes = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date());

			rtnTimes = DataCenter.GetIntFromSp("position_" + position + "_" + curTime, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtnTimes;
	}

	/**
	 * Stores today's count plus one. The returned rtnTimes is never changed from 0.
	 */
	public int addPositionTimes(int position) {
		int rtnTimes = 0;
		try {
			int times = getPositionTimes(position);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date());

			String key = "position_"+position+"_"+curTime;
			DataCenter.SetIntToSp(key, times + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtnTimes;
	}

	/**
	 * Counter for each channel and type, named with GetName(). A second key stores the date the
	 * counter belongs to. When that date isn't today, the counter is reset to 0 and the date is
	 * updated, so the first read of a new day clears the previous count.
	 */
	public int getChannelTimes(ChannelType _channel, PushType _type) {
		int rtnTimes = 0;
		try {
			String name = _channel.GetName();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date());
			name = name + "_" + _type.name();

			String localTime = DataCenter.GetStringFromSp("ad_info_time_" + name,"");
			if (localTime.equals(curTime)) {
				rtnTimes = DataCenter.GetIntFromSp("ad_info_" + name, 0);
			} else {
				DataCenter.SetStringToSp("ad_info_time_" + name, curTime);
				DataCenter.SetIntToSp("ad_info_" + name, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtnTimes;
	}

	/**
	 * Calls getChannelTimes first, so a count from an earlier day is reset before one is added. It
	 * then also increments the position's daily count.
	 */
	public void addChannelTimes(ChannelType _channel, PushType _type,int position) {
		try {
			int times = AdController.getInstance()
                    .getChannelTimes(_channel, _type);

			String name = _channel + "_" + _type.name();
			DataCenter.SetIntToSp("ad_info_" + name,
					times + 1);
			addPositionTimes(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True when the first AdInfo for this channel still has plays left today for the type. False
	 * when there is no data or the channel isn't listed. Channel readiness is not checked here.
	 */
	public boolean IsChannelHasShowTimes(ChannelType channel,PushType type){
		boolean result = false;
		if(HasData(type)){
			ShowData showData = AdController.getInstance().GetDatas().get(type);
			ArrayList<AdInfo> adInfoList = showData.getAdInfos();
			for (AdInfo adInfo : adInfoList) {
				if (adInfo.GetChannel() == channel) {
					int _channel_played_times = getChannelTimes(channel, type);
					int _channel_total_times = adInfo.getMaxTimes();
					if(_channel_played_times < _channel_total_times){
						result = true;
					}
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Turns the message into an analytics event. Exactly "1" gives Suc, text containing "skip"
	 * gives Skip, and text containing "Timeout" sends nothing. A type name, in any case, gives
	 * Req, and a "BeginInitInit" prefix gives Init. Anything else is sent as an Error event
	 * carrying the message. After that, the raw message is posted to the server on a new thread.
	 */
	public void SendLog(final PushType type,final ChannelType _channelType,final int position,String message){
		try{
			String adTypeName = "";
			switch (type){
				case AD:
					adTypeName = "AD";
					break;
				case Video:
					adTypeName = "Video";
					break;
				case Banner:
					adTypeName = "Banner";
					break;
				case PopBanner:
					adTypeName = "PopBanner";
					break;
			}
			if("1".equals(message)){
				Analystics.Send(_channelType.GetName(),adTypeName,"Suc");
			}else{
				if(message.contains("skip")){
					Analystics.Send(_channelType.GetName(),adTypeName,"Skip");
				}else
				if(message.contains("Timeout")){
					// 超时不做统计
				}else
				if("Ad".equalsIgnoreCase(message) || "Video".equalsIgnoreCase(message) || "Banner".equalsIgnoreCase(message) || "PopBanner".equalsIgnoreCase(message)){
					Analystics.Send(_channelType.GetName(),adTypeName,"Req");
				}else
				if(message.startsWith("BeginInitInit"))
				{
					Analystics.Send(_channelType.GetName(),adTypeName,"Init");
				}else{
					Analystics.Send("Error",_channelType.GetName(),message);
				}
			}
		}catch(Exception e){
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType.GetName(),type,position,message);
				Logger.i("send log result : "+ result);
			}
		}).start();
	}

	/**
	 * Reports an event not tied to a ChannelType. It sends analytics under the app's channel name,
	 * then posts the server report as PushType.Other on a background thread.
	 */
	public void SendNotAdLog(final String _channelType,final int position,String message){
		Analystics.Send(Global.getChannelName(),_channelType,message);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType,PushType.Other,position,message);
				Logger.i("send log result : "+ result);
			}
		}).start();
	}

}
