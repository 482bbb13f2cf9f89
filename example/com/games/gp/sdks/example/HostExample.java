/*
 * Drives the SDK end to end the way a game would, under Robolectric. It starts a local GameServer
 * with the bundled ad config, points the activity's serverUrl meta-data at it, calls AdSDKApi.Init
 * and waits for AdController to report data. It then prints each channel's init status per ad
 * type, shows the ad for position 1, and makes a pvp score call and a pvp rank call. Finally it
 * prints the messages logged under the UnityPlayer tag. Real sleeps give the SDK's threads time
 * while the shadow main looper's clock is advanced by hand, so the order of waits matters.
 */
package com.games.gp.sdks.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.games.gp.sdks.account.rank.RankAPI;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.standin.GameServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host example: the game's part, run under Robolectric (the Android host here) with the
 * stand-in server. It starts the SDK, shows an ad by position, makes one rank call and prints
 * what the game and Unity get.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the GPSDK and UnityPlayer tags, to standard
        // output.
        ShadowLog.stream = System.out;
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/default_ad_config.json")), StandardCharsets.UTF_8);
        // Port 0 is passed in, and the port in use is read back through getPort for serverUrl
        // below.
        GameServer server = GameServer.start(0, config);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registers a package under this name so that a getPackageInfo lookup, as in
        // Tools.isInstall, finds it.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // Written into the manifest meta-data that Utils.getMetaData reads; this must happen
        // before Init, since the SDK's server calls read serverUrl through
        // DataCenter.GetStringFromConfig.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("serverUrl", "http://127.0.0.1:" + server.getPort());

        AdSDKApi.Init(activity);
        // Polls at most 500 times at 20 ms each, about 10 s, for AdController to report data for
        // PushType.Null; the loop ends silently on timeout.
        for (int i = 0; i < 500 && !AdController.getInstance().HasData(PushType.Null); i++) {
            Thread.sleep(20);
        }
        // 40 rounds give about 2 s of real time for background threads and 8 s of main-looper
        // clock for posted work.
        runMainLooper(40);

        for (ChannelType channel : ChannelType.values()) {
            for (PushType type : new PushType[]{PushType.AD, PushType.Video, PushType.Banner, PushType.PopBanner}) {
                // Null is skipped, and only the ad types that the channel's manager says it has
                // are printed.
                if (channel != ChannelType.Null && channel.Manager().HasAdType(type)) {
                    System.out.println("HOST: init " + channel + " " + type + " -> "
                            + ChannelManager.GetChannel(channel).GetStatus(type).mStatus);
                }
            }
        }

        AdSDKApi.Show(1, new AdResultCallback() {
            public void OnNoData(int adType) { System.out.println("HOST: OnNoData " + adType); }
            public void OnFail(int adType) { System.out.println("HOST: OnFail " + adType); }
            public void OnSuccess(int adType) { System.out.println("HOST: OnSuccess " + adType); }
            public void OnPlaying(int adType) { System.out.println("HOST: OnPlaying " + adType); }
            public void OnLimit(int adType) { System.out.println("HOST: OnLimit " + adType); }
        });
        // About 0.5 s of real time and 2 s of looper clock for the show to report through the
        // callback.
        runMainLooper(10);

        RankAPI.addPvpScoreT("pvp", 12f, "OnAddScore");
        // Waits until at least one UnityPlayer log entry exists; the next wait asks for two, since
        // entries accumulate.
        waitForUnity(1);
        RankAPI.getPvpRankT("pvp", 0, 9, "OnPvpRank");
        waitForUnity(2);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("HOST: Unity got " + item.msg);
        }
        server.stop();
    }

    private static void waitForUnity(int messages) throws InterruptedException {
        // Gives up after 500 tries of 20 ms, about 10 s, without failing; the caller prints
        // whatever arrived.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("UnityPlayer").size() < messages; i++) {
            Thread.sleep(20);
        }
    }

    /** Lets the main looper and the SDK's background threads run for a while. */
    private static void runMainLooper(int rounds) throws InterruptedException {
        // Each round sleeps 50 ms of real time, then runs the main-looper tasks that fall due
        // within the next 200 ms of its clock.
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
