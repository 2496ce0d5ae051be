package com.brirara.turbojoysemchatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.ChatServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Unity's part of the chat plug-in: calls BriraraEMObject as a Unity script does and reads what comes back to the
 * GameObject BriraraEMObject. The chat service is the in-process EaseMob stand-in, whose accounts live as long as
 * the JVM, so every test makes its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPluginExampleTest {

	private static final String PW = "secret";

	private Activity unity;
	private BriraraEMObject em;

	/** Unity's start: hand the plug-in its Activity and initialise the chat service (TbEmActivity). */
	@Before
	public void initialise() {
		unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		UnityPlayer.clearSentMessages();
		em = BriraraEMObject.GetTEMObjectInstance();
		em.SetContext(unity);
		em.Initialize();
		Intent init = shadowOf(unity).getNextStartedActivity();
		// TbEmActivity only initialises the service and must finish at once.
		assertTrue(Robolectric.buildActivity(TbEmActivity.class, init).setup().get().isFinishing());
	}

	/** Example: two accounts are registered, and each logs in and out. */
	@Test
	public void registerLogInAndOutTwoAccounts() throws Exception {
		// unique suffixes names, because accounts outlive a test in this JVM.
		for (String name : new String[]{unique("ann"), unique("bob")}) {
			// Results come back as "code|…". Here "0|" is success and "2|" is failure.
			assertEquals("0|Register New User Succeed", register(name));
			em.LogIn(name, PW);
			assertEquals("0|0|Log IN Succeed", last("OnLogInCallBack"));
			// A login also reports a connection change, with code 0.
			assertTrue(last("OnUserConnectionChanged").startsWith("0|"));
			em.LogOut();
			assertEquals("0|0|Log OUT Succeed", last("OnLogOutCallBack"));
		}
	}

	/** Ann sends Bob one message of each kind while he is away; he gets them at login, unread, and reads them. */
	@Test
	public void everyMessageKindReachesTheOtherAccount() throws Exception {
		String ann = unique("ann"), bob = unique("bob");
		register(ann);
		register(bob);
		em.LogIn(ann, PW);
		em.SendTxtMessageTo(bob, "0", "hello");
		em.SendVoiceMessageTo(bob, "0", file("voice.amr"), "3");
		em.SendImageMessageTo(bob, "0", file("photo.jpg"), "1");
		em.SendLocMessageTo(bob, "0", "home", "31.2", "121.5");
		em.SendFileMessageTo(bob, "0", file("plan.pdf"));
		// Each send reports its own done callback, and each must start with "0|0|".
		for (String done : new String[]{"OnSendTxtMsgDone", "OnSendVoiceMsgDone", "OnSendImgMsgDone",
				"OnSendLocMsgDone", "OnSendFileMsgDone"})
			assertTrue(done, last(done).startsWith("0|0|"));
		em.LogOut();

		em.LogIn(bob, PW);
		JSONObject event = new JSONObject(last("OnEmNotifierEvent"));
		// This login's event carries EventType 4, with Bob's offline batch.
		assertEquals(4, event.getInt("EventType"));
		JSONArray offline = event.getJSONObject("EmMsgData").getJSONArray("EmMsgList");
		assertEquals(5, offline.length());
		// Type numbers run 0 to 4 in sending order: text, voice, image, location, file. The batch
		// keeps that order.
		for (int type = 0; type < 5; type++) {
			assertEquals(type, offline.getJSONObject(type).getInt("Type"));
			assertEquals(ann, offline.getJSONObject(type).getString("From"));
		}
		assertTrue(offline.getJSONObject(0).getString("MsgBody").contains("hello"));

		// All five offline messages count as unread until they are marked.
		assertEquals(5, em.GetUnReadMsgCount(ann));
		em.GetAllMessages(ann);
		assertEquals(5, new JSONObject(last("OnAllMsgReturn")).getJSONArray("EmMsgList").length());
		// This pages back from the fifth message, two at a time. Starting from index 4 with count
		// 2 gives indexes 2 and 3, oldest first.
		em.GetMoreMessagesFromDB(ann, offline.getJSONObject(4).getString("MsgId"), "2");
		JSONArray page = new JSONObject(last("OnMoreMsgReturn")).getJSONArray("EmMsgList");
		assertEquals(2, page.length());
		assertEquals(offline.getJSONObject(2).getString("MsgId"), page.getJSONObject(0).getString("MsgId"));
		em.MarkAllMsgWithUserAsRead(ann);
		assertEquals(0, em.GetUnReadMsgCount(ann));
	}

	/**
	 * Ann makes a private group with Bob and a public one; Bob hears of the invitation (its notification reopens
	 * Unity on the group), invites Cid and leaves; Cid joins the public group.
	 */
	@Test
	public void groupsAreMadeJoinedAndLeft() throws Exception {
		String ann = unique("ann"), bob = unique("bob"), cid = unique("cid");
		register(ann);
		register(bob);
		register(cid);
		em.LogIn(ann, PW);
		// The last argument differs between the two groups. Bob is the private group's only
		// invited member.
		em.CreatePrivateGroup("family", "", "{\"members\":[\"" + bob + "\"]}", "1");
		em.CreatePublicGroup("open", "", "{\"members\":[]}", "0");
		em.GetGroupsFromServer();
		JSONArray groups = new JSONObject(last("OnGetGroupsSuccess")).getJSONArray("groups");
		// The groups come back in creation order: private first, public second.
		String family = groups.getJSONObject(0).getString("grpId");
		String open = groups.getJSONObject(1).getString("grpId");
		em.LogOut();

		em.LogIn(bob, PW);
		JSONObject invitation = new JSONObject(last("onInvitationReceived"));
		assertEquals(family, invitation.getString("groupId"));
		assertEquals(ann, invitation.getString("inviter"));
		NotificationManager notes = (NotificationManager) unity.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(notes).getAllNotifications();
		// The notification's click reopens UnityPlayerActivity with the group id as an extra.
		Intent click = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(UnityPlayerActivity.class.getName(), click.getComponent().getClassName());
		assertEquals(family, click.getStringExtra("groupId"));
		em.PrivateInviteUser(family, "{\"members\":[\"" + cid + "\"]}", "join us");
		em.ExitFromGroup(family);
		em.LogOut();

		// Without clearing, last("onInvitationReceived") would return Bob's earlier invitation.
		UnityPlayer.clearSentMessages();
		em.LogIn(cid, PW);
		assertEquals("join us", new JSONObject(last("onInvitationReceived")).getString("reason"));
		em.JoinGroup(open);
		em.GetGroupsFromServer();
		groups = new JSONObject(last("OnGetGroupsSuccess")).getJSONArray("groups");
		assertEquals(2, groups.length());
		assertEquals("[\"" + ann + "\",\"" + cid + "\"]", groups.getJSONObject(0).getJSONArray("members").toString());
	}

	/**
	 * A taken name, a wrong password and a missing file come back to Unity as failures; so does the session's end
	 * when the account logs in on another device.
	 */
	@Test
	public void failuresReachUnity() throws Exception {
		String ann = unique("ann"), bob = unique("bob");
		register(ann);
		register(bob);
		// Registering a name that already exists fails with "2|".
		assertTrue(register(ann).startsWith("2|"));

		UnityPlayer.clearSentMessages();
		em.LogIn(ann, "wrong");
		assertTrue(last("OnLogInCallBack").startsWith("2|"));
		// A failed login sends only its callback, with no connection change.
		assertEquals(1, UnityPlayer.getSentMessages().size());

		em.LogIn(ann, PW);
		em.SendFileMessageTo(bob, "0", new File(unity.getFilesDir(), "missing.pdf").getPath());
		assertTrue(last("OnSendFileMsgDone").startsWith("2|"));

		// Logging in elsewhere ends this session. Unity hears it as a connection change with "2|".
		ChatServer.logInElsewhere(ann);
		assertTrue(last("OnUserConnectionChanged").startsWith("2|"));
	}

	private static String unique(String name) {
		// nanoTime keeps names distinct across tests.
		return name + System.nanoTime();
	}

	/** Registers the account (on the plug-in's own thread) and gives back what Unity was told. */
	private String register(String name) throws InterruptedException {
		// Cleared first, so an earlier registration's answer can't be returned.
		UnityPlayer.clearSentMessages();
		em.RegisterNewUser_Unauthorized(name, PW);
		return last("OnRegisterNewUserCallBack");
	}

	/** The latest message Unity got on this method, waiting a while for one sent from another thread. */
	private static String last(String method) throws InterruptedException {
		// Allows up to 250 × 20 ms, about 5 s. The search runs newest first, so the latest message
		// on the method wins.
		for (int tries = 0; tries < 250; tries++) {
			List<UnityPlayer.Message> sent = UnityPlayer.getSentMessages();
			for (int i = sent.size() - 1; i >= 0; i--) {
				if (sent.get(i).method.equals(method)) {
					assertEquals("BriraraEMObject", sent.get(i).gameObject);
					return sent.get(i).message;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("Unity got no " + method);
	}

	private String file(String name) throws IOException {
		File file = new File(unity.getFilesDir(), name);
		Files.write(file.toPath(), new byte[]{1, 2, 3});
		return file.getPath();
	}
}
