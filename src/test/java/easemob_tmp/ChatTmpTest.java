package easemob_tmp;

import android.app.Activity;
import android.content.Intent;

import com.brirara.turbojoysemchatplugin.BriraraEMObject;
import com.brirara.turbojoysemchatplugin.TbEmActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChatTmpTest {

    private static String last(String method) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            List<UnityPlayer.Message> m = UnityPlayer.getSentMessages();
            for (int j = m.size() - 1; j >= 0; j--) if (m.get(j).method.equals(method)) return m.get(j).message;
            Thread.sleep(10);
        }
        return null;
    }

    private static void dump(String title) {
        System.out.println("---- " + title);
        for (UnityPlayer.Message m : UnityPlayer.getSentMessages()) System.out.println(m);
        UnityPlayer.clearSentMessages();
    }

    @Test
    public void twoAccountsChat() throws Exception {
        Activity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertSame(host, UnityPlayer.currentActivity);
        BriraraEMObject em = BriraraEMObject.GetTEMObjectInstance();
        em.SetContext(host);
        em.Initialize();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(TbEmActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(TbEmActivity.class, started).setup();

        em.RegisterNewUser_Unauthorized("alice", "pa");
        assertEquals("0|Register New User Succeed", last("OnRegisterNewUserCallBack"));
        UnityPlayer.clearSentMessages();
        em.RegisterNewUser_Unauthorized("bob", "pb");
        assertEquals("0|Register New User Succeed", last("OnRegisterNewUserCallBack"));
        UnityPlayer.clearSentMessages();
        em.RegisterNewUser_Unauthorized("bob", "pb");
        assertTrue(last("OnRegisterNewUserCallBack").startsWith("4|"));
        dump("register");

        em.LogIn("alice", "wrong");
        em.LogIn("alice", "pa");
        ShadowLooper.idleMainLooper();
        em.SendTxtMessageTo("bob", "0", "hi bob");
        em.SendLocMessageTo("bob", "0", "Home", "31.2", "121.5");
        em.SendFileMessageTo("bob", "0", "/no/such/file");
        File f = File.createTempFile("voice", ".amr");
        em.SendVoiceMessageTo("bob", "0", f.getPath(), "3");
        em.CreatePrivateGroup("g1", "desc", "{\"members\":[\"bob\"]}", "1");
        em.CreatePublicGroup("pub", "open", "{\"members\":[]}", "0");
        em.GetGroupsFromServer();
        JSONObject groups = new JSONObject(last("OnGetGroupsSuccess"));
        String gid = groups.getJSONArray("groups").getJSONObject(0).getString("grpId");
        em.SendTxtMessageTo(gid, "2", "hello group");
        em.GetPublicGroupsFromServer();
        em.GetAllMessages("bob");
        dump("alice");
        em.LogOut();
        ShadowLooper.idleMainLooper();

        em.LogIn("bob", "pb");
        ShadowLooper.idleMainLooper();
        android.app.NotificationManager nm = (android.app.NotificationManager) host.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : Shadows.shadowOf(nm).getAllNotifications())
            System.out.println("notification: " + Shadows.shadowOf(n).getContentTitle() + " / " + Shadows.shadowOf(n).getContentText() + " / " + n.tickerText + " / " + n.contentIntent);
        System.out.println("unread from alice: " + em.GetUnReadMsgCount("alice") + " in group: " + em.GetUnReadMsgCount(gid));
        em.GetAllMessages("alice");
        em.MarkAllMsgWithUserAsRead("alice");
        System.out.println("unread after mark: " + em.GetUnReadMsgCount("alice"));
        em.SendTxtMessageTo("alice", "0", "hi alice");
        em.GetMoreMessagesFromDB("alice", "", "2");
        String pubId = null;
        em.GetPublicGroupsFromServer();
        JSONObject pubs = new JSONObject(last("OnGetPublicGroupsSuccess"));
        for (int i = 0; i < pubs.getJSONArray("groups").length(); i++)
            if (pubs.getJSONArray("groups").getJSONObject(i).getString("grpName").equals("pub"))
                pubId = pubs.getJSONArray("groups").getJSONObject(i).getString("grpId");
        em.JoinGroup(pubId);
        em.GetSpecificGroupFromServer(pubId);
        em.ExitFromGroup(gid);
        dump("bob");
        em.LogOut();

        em.LogIn("alice", "pa");
        ShadowLooper.idleMainLooper();
        em.GetAllMessages("bob");
        em.BlockUserFromGroup(pubId, "bob");
        em.GetBlockedUsers(pubId);
        em.ChangeGroupName(pubId, "pub2");
        em.GetSpecificGroupFromServer(pubId);
        em.ExitAndDeleteGroup(gid);
        dump("alice again");
        em.LogOut();
        em.LogIn("bob", "pb");
        ShadowLooper.idleMainLooper();
        dump("bob again");
    }
}
