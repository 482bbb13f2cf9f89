/*
 * Checks the debug switches the SDK reads from files under external storage. The test mounts
 * storage and writes three files into one hidden directory. It then starts the SDK and checks
 * three effects: facebook's test mode is on, the admob test device is logged under the AdRequest
 * tag, and a facebook show raises a toast starting with the channel name.
 */
package com.games.gp.sdks.ad.channel;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.games.gp.sdks.SdkHost;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The debug switches read from files under external storage. */
@RunWith(RobolectricTestRunner.class)
public class DebugSwitchTest {

    @Test
    public void switchFilesTurnOnToastsAndTestDevices() throws Exception {
        // Storage must read as mounted before the directory can be created and found.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa");
        // mkdirs returns false if the directory already exists, so the test relies on fresh
        // storage.
        assertTrue(dir.mkdirs());
        write(new File(dir, "bbb.txt"), "on");
        write(new File(dir, "fb.txt"), "lt_test_device");
        // The trailing newline is dropped: the log line shows the bare test device id.
        write(new File(dir, "admob.txt"), "ADMOB-TEST-7\n");

        SdkHost.start(SdkHost.defaultConfig());
        assertTrue(SdkHost.waitFor(() -> ChannelManager.GetChannel(ChannelType.facebook).IsReady(1, PushType.AD)));
        assertTrue(AdSettings.isTestMode(SdkHost.activity));
        assertTrue(ShadowLog.getLogsForTag("AdRequest").stream()
                .anyMatch(item -> item.type == Log.INFO && item.msg.equals("test device: ADMOB-TEST-7")));

        AdController.getInstance().showAd(SdkHost.request(PushType.AD, 1, ChannelType.facebook));
        SdkHost.run(2);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast from the switched-on debug file names the channel that served.
        assertTrue(toast, toast.startsWith("facebook-"));
    }

    private static void write(File file, String text) throws Exception {
        // Overwrites the file with the text as UTF-8 bytes.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
