/*
 * Test harness shared by the tests through static fields. prepare starts a GameServer with a given
 * ad config, builds an activity and points serverUrl at it; start adds AdSDKApi.Init and the
 * waits. setConfig edits the manifest meta-data that DataCenter.GetStringFromConfig rereads on
 * each call, so tests can change settings mid-run. run and waitFor advance the main looper by hand
 * while sleeping to give the SDK's own threads time. request builds a PushAdConfig whose callback
 * records into results.
 */
package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.standin.GameServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The game's part for the tests: the stand-in server, an activity with the Facebook app installed,
 * serverUrl pointed at the stand-in, and the SDK started as the game starts it.
 */
public final class SdkHost {
    /**
     * Replaced by every prepare call.
     */
    public static GameServer server;
    public static Activity activity;
    /** What the game's callbacks heard, e.g. "OnSuccess 0". */
    public static final List<String> results = new CopyOnWriteArrayList<>();

    public static String defaultConfig() throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/assets/default_ad_config.json")), StandardCharsets.UTF_8);
    }

    /** Builds the activity and points serverUrl at a new stand-in serving adConfig; no Init. */
    public static Activity prepare(String adConfig) {
        server = GameServer.start(0, adConfig);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // Needs the activity, so it comes after building it; the port comes from the server
        // started above.
        setConfig("serverUrl", "http://127.0.0.1:" + server.getPort());
        return activity;
    }

    /** prepare, then AdSDKApi.Init; waits for the config (10 s at most), then lets the channels' inits run. */
    public static Activity start(String adConfig) {
        prepare(adConfig);
        AdSDKApi.Init(activity);
        // 500 polls of 20 ms, about 10 s; a timeout does not fail here, so the tests' own checks
        // have to catch it.
        for (int i = 0; i < 500 && !AdController.getInstance().HasData(PushType.Null); i++) {
            sleep(20);
        }
        // 40 rounds give 0.8 s of real time and 8 s of looper clock.
        run(40);
        return activity;
    }

    /** A 127.0.0.1 address where nothing listens: a failing server. */
    public static String closedUrl() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 1. The socket closes when the
        // block ends, so a connection to the returned URL is refused and callers take their
        // failure path, e.g. "" from a rank call.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    public static void setConfig(String key, String value) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Lets the main looper (200 ms of its clock a round) and the SDK's threads run. */
    public static void run(int rounds) {
        for (int i = 0; i < rounds; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Runs until the condition holds, 10 s of real time at most; answers the condition. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Each round is run(1) plus 30 ms, about 50 ms of real time, so 200 rounds make the 10 s
        // limit; the condition is checked once more to give the answer.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            run(1);
            sleep(30);
        }
        return condition.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** A request as the game makes it, answering into results. */
    public static PushAdConfig request(PushType type, int position, ChannelType signChannel) {
        PushAdConfig config = new PushAdConfig();
        config.realAdType = type;
        config.position = position;
        // Only type, position, channel and callback are set; the config is built here and not
        // shown.
        config.signChannel = signChannel;
        config.callback = new AdResultCallback() {
            public void OnNoData(int adType) { results.add("OnNoData " + adType); }
            public void OnFail(int adType) { results.add("OnFail " + adType); }
            public void OnSuccess(int adType) { results.add("OnSuccess " + adType); }
            public void OnPlaying(int adType) { results.add("OnPlaying " + adType); }
            public void OnLimit(int adType) { results.add("OnLimit " + adType); }
        };
        return config;
    }
}
