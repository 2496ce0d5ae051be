package easemob_tmp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirara.tbucamsave.TbUCamObject;
import com.brirara.tbucamsave.WebViewActivity;
import com.prirovia.fibrumsdk.SensorClass;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CamTmpTest {
    @Test
    public void galleryPick() throws Exception {
        Activity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        TbUCamObject cam = TbUCamObject.GetInstance();
        cam.SetContext(host, host.getPackageName());
        cam.TakePhoto("1", "0");
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        ShadowActivity sa = Shadows.shadowOf(c.get());
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        System.out.println("pick intent: " + pick.intent);
        File src = File.createTempFile("src", ".jpg");
        try (FileOutputStream o = new FileOutputStream(src)) { o.write(new byte[]{1, 2, 3}); }
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        System.out.println("messages: " + UnityPlayer.getSentMessages() + " finishing=" + c.get().isFinishing());
        String path = UnityPlayer.getSentMessages().get(0).message;
        System.out.println("copied size: " + new File(path).length());

        SensorClass s = new SensorClass(host);
        s.ActivateSensor();
        System.out.println("head: " + Arrays.toString(SensorClass.getHeadMatrix()));
    }
}
