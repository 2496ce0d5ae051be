package com.brirara.tbhomebarnative;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.gartenix.homebar.AppHost;
import com.gartenix.homebar.Start;
import com.jalvenex.homebar.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Game input in the 3D scene: gamepads the system knows (InputManager) are attached when the scene
 * (MyUnityActivity) resumes; their key and motion events, as Android hands them to the activity,
 * pass the input map and reach Unity's GameObject ZenraliaInputManager.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInputExampleTest {

	/**
	 * Kept so that leaveScene can end whatever scene the test opened.
	 */
	private ActivityController<MyUnityActivity> scene;
	/**
	 * Event clock in ms. Each event moves it 10 ms forward, so events keep their order.
	 */
	private long time = 1000;

	@After
	public void leaveScene() {
		// Pausing the scene detaches the pads, as the second test checks.
		if (scene != null)
			scene.pause().stop().destroy();
	}

	/**
	 * Example: Unity's script hands the host its own input map (A as the D-pad centre, the stick as move 1 on
	 * -100..100, a long press after 1 s; no optional Usage block). From the scene's next resume the pad's A button
	 * and stick reach Unity mapped.
	 */
	@Test
	public void unityScriptsInputMapReachesTheScene() throws Exception {
		InputDevice pad = plugIn(7, "Mapped Pad");
		MyUnityActivity activity = openScene();

		// Unity's part: write the map and hand it to the host.
		File map = new File(activity.getCacheDir(), "unity_map.json");
		// Maps button A (code 96) to D-pad centre (23), and the X/Y stick to move 1 scaled to
		// -100..100.
		Files.write(map.toPath(), ("{\"JoyStickConfig\":[{\"JoyStickTypeListforNormal\":[{"
				+ "\"ClassName\":\"ZenraliaBluetoothHID\",\"Connection\":\"bluetooth\","
				+ "\"KeyMap\":[{\"KeyName\":\"A\",\"SrcCode\":96,\"DesCode\":23}],"
				+ "\"AxisMap\":{\"TranslationType\":1,\"AxisSetList\":[{\"JoystickToGamepad\":0,\"DesCode\":1,"
				+ "\"AxisX\":0,\"AxisY\":1,\"AxisValueRangeMax\":100,\"AxisValueRangeMin\":-100}],\"AxisList\":[]},"
				+ "\"JoyStickList\":[\"Mapped Pad\"],\"InputUsage\":{\"LongPressMS\":1000}}]}]}")
				.getBytes(StandardCharsets.UTF_8));
		assertTrue(BaseZenraliaActivity.setCustomerInputmap(map.getPath()));
		// The map takes effect from the next resume.
		scene.pause().resume();
		// Drops that resume's attach messages so only the presses below are counted.
		UnityPlayer.clearSentMessages();

		press(activity, pad, KeyEvent.KEYCODE_BUTTON_A);
		// A repeat down held 1500 ms passes the map's 1000 ms. It gives one long press and no
		// second OnButtonDown.
		activity.dispatchKeyEvent(key(pad, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 1, 1500));
		stick(activity, pad, 0.5f, -1f);
		assertEquals(asList("Mapped Pad_7/23"), sent("OnButtonDown"));
		assertEquals(asList("Mapped Pad_7/23"), sent("OnButtonUp"));
		assertEquals(asList("Mapped Pad_7/23"), sent("onButtonLongPress"));
		// Stick 0.5,-1 on -1..1 scales to 50,-100 with 0 as the third value, in the form
		// name_id/move/x,y,z.
		assertEquals(asList("Mapped Pad_7/1/50.000000,-100.000000,0.000000"), sent("onMove"));

		// A phone set to a language that writes decimals with a comma sends the same dots.
		Locale phone = Locale.getDefault();
		// A German default locale writes decimals with a comma, yet the expected text keeps dots.
		Locale.setDefault(Locale.GERMANY);
		try {
			UnityPlayer.clearSentMessages();
			stick(activity, pad, -0.5f, 1f);
			assertEquals(asList("Mapped Pad_7/1/-50.000000,100.000000,0.000000"), sent("onMove"));
		} finally {
			// Restored so that later tests keep the previous default locale.
			Locale.setDefault(phone);
		}
	}

	/**
	 * Without a map two pads attach; their buttons (one held) reach Unity as they are, the phone's own keys as
	 * "mobile", the stick goes to Unity raw. A map path that is not there leaves them so after the scene's pause
	 * (which detaches them) and resume.
	 */
	@Test
	public void padsWithoutMapAttachPressAndDetach() {
		InputDevice one = plugIn(3, "Pad One");
		InputDevice two = plugIn(4, "Pad Two");
		MyUnityActivity activity = openScene();
		// Each pad attaches as name_id.
		assertEquals(asList("Pad One_3", "Pad Two_4"), sent("onDeviceAttached"));

		UnityPlayer.clearSentMessages();
		assertTrue(activity.dispatchKeyEvent(key(one, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 0, 0)));
		// Without a map a repeat down is sent again, so X (99) appears twice.
		assertTrue(activity.dispatchKeyEvent(key(one, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X, 1, 5000)));
		assertTrue(activity.dispatchKeyEvent(key(one, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X, 0, 0)));
		press(activity, two, KeyEvent.KEYCODE_BUTTON_B);
		// A null device stands for the phone's own BACK key (4), which is sent as mobile/4.
		press(activity, null, KeyEvent.KEYCODE_BACK);
		stick(activity, two, 1f, 0f);
		assertEquals(asList("Pad One_3/99", "Pad One_3/99", "Pad Two_4/97", "mobile/4"), sent("OnButtonDown"));
		assertEquals(asList("Pad One_3/99", "Pad Two_4/97", "mobile/4"), sent("OnButtonUp"));
		// Without a map the stick sends no onMove.
		assertTrue(sent("onMove").isEmpty());

		// The result is not checked. A missing file leaves the pads unmapped after the next
		// resume.
		BaseZenraliaActivity.setCustomerInputmap(new File(activity.getCacheDir(), "missing.json").getPath());
		scene.pause();
		assertEquals(asList("Pad One_3", "Pad Two_4"), sent("onDeviceDetached"));
		UnityPlayer.clearSentMessages();
		scene.resume();
		assertEquals(asList("Pad One_3", "Pad Two_4"), sent("onDeviceAttached"));
		press(activity, two, KeyEvent.KEYCODE_BUTTON_B);
		assertEquals(asList("Pad Two_4/97"), sent("OnButtonDown"));
	}

	/** The system's gamepad on the device id Android gives it. */
	private static InputDevice plugIn(int id, String name) {
		// X and Y range over -1..1, matching the values stick() feeds.
		InputDevice device = new InputDevice.Builder().setId(id).setName(name)
				.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
				.addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
				.build();
		InputManager input = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
		// Must happen before openScene so the scene finds the pads when it resumes.
		shadowOf(input).addInputDevice(device);
		return device;
	}

	/** From the launcher to the DIY tab's quick start, which opens the 3D scene. */
	private MyUnityActivity openScene() {
		AppHost.freshServer();
		Activity screen = Start.landOnFirstScreen();
		screen.findViewById(R.id.rb_main_make_house).performClick();
		AppHost.idle();
		screen.findViewById(R.id.diy_fast_begin).performClick();
		// setup() runs create, start and resume, so the pads attach here.
		scene = Robolectric.buildActivity(MyUnityActivity.class, AppHost.nextStarted(screen)).setup();
		return scene.get();
	}

	/** A key event from the device (null: the phone's own keys), held for heldMs since its first down. */
	private KeyEvent key(InputDevice device, int action, int code, int repeat, long heldMs) {
		time += 10;
		// downTime is time minus heldMs, so the event reads as held that long. A null device gives
		// the virtual keyboard id and source.
		KeyEvent event = new KeyEvent(time - heldMs, time, action, code, repeat, 0,
				device == null ? KeyCharacterMap.VIRTUAL_KEYBOARD : device.getId(), 0, 0,
				device == null ? InputDevice.SOURCE_KEYBOARD : InputDevice.SOURCE_GAMEPAD);
		// Under Robolectric an event's getDevice() is what its shadow holds, not a look-up of its device id.
		shadowOf(event).setDevice(device);
		return event;
	}

	private void press(Activity activity, InputDevice device, int code) {
		// A true return means the scene consumed the key.
		assertTrue(activity.dispatchKeyEvent(key(device, KeyEvent.ACTION_DOWN, code, 0, 0)));
		assertTrue(activity.dispatchKeyEvent(key(device, KeyEvent.ACTION_UP, code, 0, 0)));
	}

	private void stick(Activity activity, InputDevice device, float x, float y) {
		MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		time += 10;
		// One pointer moving on the pad's device id with joystick source.
		MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[]{pointer}, new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1,
				device.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
		shadowOf(event).setDevice(device);
		activity.dispatchGenericMotionEvent(event);
	}

	/** What Unity's GameObject ZenraliaInputManager got on this method, in order. */
	private static List<String> sent(String method) {
		List<String> got = new ArrayList<String>();
		// Keeps the send order, filtered to the input GameObject and one method.
		for (UnityPlayer.Message message : UnityPlayer.getSentMessages())
			if (message.gameObject.equals("ZenraliaInputManager") && message.method.equals(method))
				got.add(message.message);
		return got;
	}
}
