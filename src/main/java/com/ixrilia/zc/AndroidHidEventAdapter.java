/*
 * Connects an Android input device to a Controller and turns the device's key and motion events
 * into the controller's button and joystick events. The device can be a gamepad, a keyboard, or a
 * keyboard the user chooses to treat as an arcade panel. connect() settles the device type, picks
 * a button and joystick mapping, builds a Configuration, hands it to the controller and registers
 * the adapter with a shared manager. After that, onKeyDown and onKeyUp map key codes through
 * keyCodeTable_ or arcadeKeyTable_, and onGenericMotionEvent scales axis values through
 * JoystickInfo. A static broadcast receiver kicks the shared Disconnector on USB detach or
 * Bluetooth disconnect, and Disconnector disconnects each adapter whose device id no longer
 * exists.
 */
package com.ixrilia.zc;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixrilia.internal.AndroidLibUtil;
import com.ixrilia.zc.InputDeviceZC.MotionRangeZC;
import com.ixrilia.zc.hid.android.ArcadeButton;
import com.ixrilia.zc.hid.android.HidButton;
import com.ixrilia.zc.hid.android.HidEventAdapterManager;
import com.ixrilia.zc.hid.android.HidEventConfigure;
import com.ixrilia.zc.hid.android.HidEventConfigureManager;
import com.ixrilia.zc.hid.android.HidJoystick;
import com.ixrilia.zc.hid.android.IHidEventAdapter;
import com.ixrilia.zc.ui.android.HidDeviceCheckDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Each instance serves one Android input device id. setController must be called before connect(),
 * and all input arrives through the Android event callbacks rather than read().
 */
class AndroidHidEventAdapter extends EventAdapter implements IHidEventAdapter {

  private static final String TAG = AndroidHidEventAdapter.class.getSimpleName();
  private static final boolean DEBUG_REFLECTION = false;
  private static final String TAG_REFLECTION = "DEBUG";
  private static final Logger log_ = Logger.getLogger(TAG);
  static {
    // Setting a null level makes log_ take its effective level from its parent, the global logger.
    Logger globalLogger = Logger.getLogger("global");
    log_.setParent(globalLogger);
    log_.setLevel(null);
  }

  /**
   * When true, connect() takes the model name from the name given at construction and does not
   * fail when InputDeviceZC has no device for the id.
   */
  static boolean TESTMODE = false;

  private static final String STR_NOT_FOUND = "device not found for id:";

  /**
   * mDeviceType keeps this value when the URI has neither known prefix, and connect() then throws
   * an IOException.
   */
  private static final int HID_DEVICE_UNKNOWN = -1;

  /**
   * Equals the number of entries that setDefaultButtonConf writes for a gamepad, indices 0 to 38.
   */
  private static final int DEFAULT_BUTTON_CNT = 39;

  /**
   * These codes are read by reflection through KeyEvent_get, so the class still loads on API
   * levels that lack these KeyEvent fields. On those levels each of these values is 0.
   */
  private static final int KEYCODE_BUTTON_A      = KeyEvent_get("KEYCODE_BUTTON_A");
  private static final int KEYCODE_BUTTON_B      = KeyEvent_get("KEYCODE_BUTTON_B");
  private static final int KEYCODE_BUTTON_C      = KeyEvent_get("KEYCODE_BUTTON_C");
  private static final int KEYCODE_BUTTON_X      = KeyEvent_get("KEYCODE_BUTTON_X");
  private static final int KEYCODE_BUTTON_Y      = KeyEvent_get("KEYCODE_BUTTON_Y");
  private static final int KEYCODE_BUTTON_Z      = KeyEvent_get("KEYCODE_BUTTON_Z");
  private static final int KEYCODE_BUTTON_L1     = KeyEvent_get("KEYCODE_BUTTON_L1");
  private static final int KEYCODE_BUTTON_R1     = KeyEvent_get("KEYCODE_BUTTON_R1");
  private static final int KEYCODE_BUTTON_L2     = KeyEvent_get("KEYCODE_BUTTON_L2");
  private static final int KEYCODE_BUTTON_R2     = KeyEvent_get("KEYCODE_BUTTON_R2");
  private static final int KEYCODE_BUTTON_THUMBL = KeyEvent_get("KEYCODE_BUTTON_THUMBL");
  private static final int KEYCODE_BUTTON_THUMBR = KeyEvent_get("KEYCODE_BUTTON_THUMBR");
  private static final int KEYCODE_BUTTON_START  = KeyEvent_get("KEYCODE_BUTTON_START");
  private static final int KEYCODE_BUTTON_SELECT = KeyEvent_get("KEYCODE_BUTTON_SELECT");
  private static final int KEYCODE_BUTTON_MODE   = KeyEvent_get("KEYCODE_BUTTON_MODE");
  private static final int KEYCODE_ESCAPE        = KeyEvent_get("KEYCODE_ESCAPE");

  private static final int KEYCODE_BUTTON_1 = KeyEvent_get("KEYCODE_BUTTON_1");
  private static final int KEYCODE_BUTTON_2 = KeyEvent_get("KEYCODE_BUTTON_2");
  private static final int KEYCODE_BUTTON_3 = KeyEvent_get("KEYCODE_BUTTON_3");
  private static final int KEYCODE_BUTTON_4 = KeyEvent_get("KEYCODE_BUTTON_4");
  private static final int KEYCODE_BUTTON_5 = KeyEvent_get("KEYCODE_BUTTON_5");
  private static final int KEYCODE_BUTTON_6 = KeyEvent_get("KEYCODE_BUTTON_6");
  private static final int KEYCODE_BUTTON_7 = KeyEvent_get("KEYCODE_BUTTON_7");
  private static final int KEYCODE_BUTTON_8 = KeyEvent_get("KEYCODE_BUTTON_8");
  private static final int KEYCODE_BUTTON_9 = KeyEvent_get("KEYCODE_BUTTON_9");
  private static final int KEYCODE_BUTTON_10 = KeyEvent_get("KEYCODE_BUTTON_10");
  private static final int KEYCODE_BUTTON_11 = KeyEvent_get("KEYCODE_BUTTON_11");
  private static final int KEYCODE_BUTTON_12 = KeyEvent_get("KEYCODE_BUTTON_12");
  private static final int KEYCODE_BUTTON_13 = KeyEvent_get("KEYCODE_BUTTON_13");
  private static final int KEYCODE_BUTTON_14 = KeyEvent_get("KEYCODE_BUTTON_14");
  private static final int KEYCODE_BUTTON_15 = KeyEvent_get("KEYCODE_BUTTON_15");
  private static final int KEYCODE_BUTTON_16 = KeyEvent_get("KEYCODE_BUTTON_16");

  // 文字キー(A～Z) -> アーケードキー番号 (0は割り当て無し)
  private static final short[] KEYCODETABLE_ARCADE = new short[] {
    3,  //A:KeyEvent.KEYCODE_A
    0,  //B:KeyEvent.KEYCODE_B
    4,  //C:KeyEvent.KEYCODE_C
    4,  //D:KeyEvent.KEYCODE_D
    1,  //E:KeyEvent.KEYCODE_E
    8,  //F:KeyEvent.KEYCODE_F
    11, //G:KeyEvent.KEYCODE_G
    5,  //H:KeyEvent.KEYCODE_H
    9,  //I:KeyEvent.KEYCODE_I
    6,  //J:KeyEvent.KEYCODE_J
    10, //K:KeyEvent.KEYCODE_K
    12, //L:KeyEvent.KEYCODE_L
    9,  //M:KeyEvent.KEYCODE_M
    6,  //N:KeyEvent.KEYCODE_N
    11, //O:KeyEvent.KEYCODE_O
    10, //P:KeyEvent.KEYCODE_P
    3,  //Q:KeyEvent.KEYCODE_Q
    5,  //R:KeyEvent.KEYCODE_R
    0,  //S:KeyEvent.KEYCODE_S
    7,  //T:KeyEvent.KEYCODE_T
    8,  //U:KeyEvent.KEYCODE_U
    12, //V:KeyEvent.KEYCODE_V
    1,  //W:KeyEvent.KEYCODE_W
    2,  //X:KeyEvent.KEYCODE_X
    7,  //Y:KeyEvent.KEYCODE_Y
    2,  //Z:KeyEvent.KEYCODE_Z
  };

  /**
   * Fixed key code values used directly rather than through reflection. KEYCODE_A and KEYCODE_Z
   * bound the letter range that toButtonEventDeviceTypeArcade indexes into KEYCODETABLE_ARCADE, so
   * that table needs 54 - 29 + 1 = 26 entries.
   */
  private static final int KEYCODE_A = 29;
  private static final int KEYCODE_B = 30;
  private static final int KEYCODE_C = 31;
  private static final int KEYCODE_D = 32;
  private static final int KEYCODE_F = 34;
  private static final int KEYCODE_G = 35;
  private static final int KEYCODE_I = 37;
  private static final int KEYCODE_J = 38;
  private static final int KEYCODE_K = 39;
  private static final int KEYCODE_L = 40;
  private static final int KEYCODE_M = 41;
  private static final int KEYCODE_S = 47;
  private static final int KEYCODE_V = 50;
  private static final int KEYCODE_X = 52;
  private static final int KEYCODE_Z = 54;
  private static final int KEYCODE_1 = 8;
  private static final int KEYCODE_2 = 9;
  private static final int KEYCODE_3 = 10;
  private static final int KEYCODE_4 = 11;
  private static final int KEYCODE_ALT_LEFT = 57;
  private static final int KEYCODE_ALT_RIGHT = 58;
  private static final int KEYCODE_ENTER = 66;
  private static final int KEYCODE_SPACE = 62;
  private static final int KEYCODE_TAB = 61;

  /**
   * The D-pad codes are shared by the gamepad and keyboard default key tables.
   */
  private static final int KEYCODE_DPAD_UP     = 19;
  private static final int KEYCODE_DPAD_DOWN   = 20;
  private static final int KEYCODE_DPAD_LEFT   = 21;
  private static final int KEYCODE_DPAD_RIGHT  = 22;
  private static final int KEYCODE_DPAD_CENTER = 23;

  /**
   * These statics are set in the static block below, and the order of assignment there matters.
   */
  private static final AndroidHidEventAdapterManagerImpl manager_;
  private static final Handler handler_;
  private static final Disconnector disconnector_;
  private static final Object sync;

  static {
    // manager_ must be assigned before new Disconnector() runs, because Disconnector's adapters_
    // field initializer reads manager_.
    manager_ = (AndroidHidEventAdapterManagerImpl) HidEventAdapterManager.getInstance();
    // Bound to the main looper, so the retries that Disconnector posts run on the main thread.
    handler_ = new Handler(Looper.getMainLooper());
    disconnector_ = new Disconnector();

    // The detach receiver is registered only on API 12 and later, and only when an Application is
    // available. Otherwise no automatic disconnect happens.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      log_.info("<stinit>");
      IntentFilter filter = new IntentFilter();
      filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
      filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
      Application app = AndroidLibUtil.getApplication();
      if (app != null) {
        app.registerReceiver(
            new BroadcastReceiver() {
              @Override
              public void onReceive(Context context, Intent intent) {
                Log.i(this.getClass().getSimpleName(), "onReceive:" + intent.getAction());
                // Both actions trigger a rescan of every registered adapter. The intent's device
                // is not examined.
                disconnector_.kick();
              }
            }, filter
        );
      }
    }

    sync = new Object();
  }

  /**
   * Reads a public static int field of KeyEvent by name. Returns 0 below API 12, or when the
   * lookup throws, after printing the stack trace.
   */
  private static int KeyEvent_get(String fieldName) {
    int jf = 0;

    // ゲームパッド用のキーコードはAPIレベル12以降でのみ取得する
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      try {
        Field field = KeyEvent.class.getField(fieldName);
        jf = field.getInt(null);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return jf;
  }

  static IStreamConnector createInstance(String uriString, String name) {
    log_.info("createInstance() " + uriString + "," + name);

    IStreamConnector result = null;
    if (uriString.startsWith("hid://gamepad/") || uriString.startsWith("hid://keyboard/")) {
      int id = 0;
      if (uriString.startsWith("hid://gamepad/")) {
        id = Integer.valueOf(uriString.substring("hid://gamepad/".length()));
      } else {
        id = Integer.valueOf(uriString.substring("hid://keyboard/".length()));
      }
      result = new AndroidHidEventAdapter(uriString, id, name);
    }
    return result;
  }

  /**
   * Must be called before connect(). disconnect() sets the controller back to null, so a reconnect
   * needs this call again.
   */
  void setController(Controller controller) {
    zc_ = controller;
  }

  /**
   * A URI with any other prefix leaves mDeviceType at HID_DEVICE_UNKNOWN.
   */
  private AndroidHidEventAdapter(String uriString, int id, String name) {
    uri_ = uriString;
    id_ = id;
    name_ = name;
    if (uri_.startsWith("hid://gamepad/")){
      Log.d(TAG, "HID GAMEPAD :" + name_);
      mDeviceType = 0;
    } else if (uri_.startsWith("hid://keyboard/")){
      Log.d(TAG, "HID KEYBOARD :" + name_);
      mDeviceType = 1;
    }
  }

  /**
   * scheme is joined directly to id, so it must be the full gamepad or keyboard prefix for the
   * device type to be set. Throws IllegalArgumentException when the id is not currently listed.
   */
  AndroidHidEventAdapter(int id, String name, String scheme) {
    this(scheme + id, id, name);
    if (checkIdExist(id) == false) {
      throw new IllegalArgumentException(STR_NOT_FOUND + id);
    }
  }

  /**
   * Linear search of the current device id list. An empty list gives false.
   */
  private static boolean checkIdExist(int id) {
    boolean result = false;
    int[] ids = InputDeviceZC.getDeviceIds();
    for (int i : ids) {
      if (i == id) {
        result = true;
        break;
      }
    }
    return result;
  }

  public String getName() {
    return name_;
  }

  public String getUri() throws IOException {
    return uri_;
  }

  /**
   * The steps run in a fixed order. It rejects a missing controller or an id already held by a
   * registered adapter, then settles the name and device type, chooses a configuration, builds the
   * key and joystick tables, and fills in the version fields. Only after all that does it set the
   * configuration, mark itself connected and register with the manager.
   */
  public void connect() throws SecurityException, IOException {
    log_.info("connect() " + uri_ + ", " + id_ + ", " + name_);
    if (zc_ == null) {
      throw new IllegalStateException("must set controller before connecting");
    }
    // Locks the manager's list, the same object Disconnector locks, while scanning it. Adapters
    // are compared by id_ only, so one device cannot be connected twice under different URIs or
    // names.
    synchronized (manager_.getAdapters()) {
      for (IHidEventAdapter adapter : manager_.getAdapters()) {
        if (adapter instanceof AndroidHidEventAdapter) {
          if (((AndroidHidEventAdapter) adapter).id_ == this.id_) {
            throw new IOException("id(" + id_ +") is using");
          }
        }
      }
    }

    InputDeviceZC dev = InputDeviceZC.getDevice(id_);

    // name1 selects the configuration entry and later becomes the model name.
    String name1 = "";
    if (TESTMODE) {
      name1 = name_;
    } else {
      if (dev == null) {
        throw new IOException(STR_NOT_FOUND + id_);
      }
      name1 = dev.getName();
    }
    boolean isShowDialog = false;
    // sync guards the static mLastConnectURI and mLastConnectMode. A keyboard reconnecting to the
    // same URI reuses the last mode without showing the dialog. Otherwise a true answer from the
    // dialog switches the type to arcade (2). The dialog call is made with sync held, so another
    // connect waits until it returns. Gamepads skip all of this.
    synchronized(sync) {
      // 0:GAMEPAD 1:KEYBOARD 2:ARCADE
      if (mDeviceType == 1) {
        if (!uri_.equals(mLastConnectURI)){
          isShowDialog = HidDeviceCheckDialog.waitForUserChoice(id_);
          if (isShowDialog) {
            mDeviceType = 2;
          }
        } else {
          mDeviceType = mLastConnectMode;
        }
      }
      Log.d(TAG, "HID DEVICE TYPE: " + ((mDeviceType == 0) ? "GAMEPAD" : 
      	 ((mDeviceType == 1) ? "KEYBOARD" :
      	  ((mDeviceType == 2) ? "ARCADE" : "UNKNOWN"))));
      // Only a known type is remembered for the next connect.
      if (mDeviceType != HID_DEVICE_UNKNOWN) {
        mLastConnectURI  = uri_;
        mLastConnectMode = mDeviceType;
      } else {
        throw (new IOException("unknown device type"));
      }
    }
    // A failed load of the default configuration is only logged, and the lookups below run anyway.
    if (HidEventConfigureManager.loadDefaultConfiguration() == false) {
      Log.w(TAG, "loadDefaultConfigureation() return false.");
    }
    // Looks up the device's own name first, then the "default" entry for the same type. If both
    // miss, the hard-coded defaults further down are used.
    hidEventConfigure_ = HidEventConfigureManager.findForInputDeviceName(name1, mDeviceType);
    if (hidEventConfigure_ == null) {
      hidEventConfigure_ = HidEventConfigureManager.findForInputDeviceName("default", mDeviceType);
    }

    Configuration conf = new Configuration();

    if (hidEventConfigure_ != null) {
      Log.i(TAG, "Found Setting " + hidEventConfigure_.getInputDeviceNameSet());
      if (hidEventConfigure_.getButtonList() != null &&
          hidEventConfigure_.getButtonList().size() > 0) {
        // button list is not empty
        Log.i(TAG, "ButtonList size = " + hidEventConfigure_.getButtonList().size() + " > 0");
        conf.setButtonCount(hidEventConfigure_.getButtonList().size());
        // initZKeyCodeTable first sets every slot to 254, so keys that are not listed stay
        // unassigned.
        List<HidButton> buttonList = hidEventConfigure_.getButtonList();
        // make ZKeyCodeTable.
        initZKeyCodeTable();
        // A button's position in the list is its index. Position n gets the game action and label
        // at index n, and n becomes the z key code for its Android key or arcade key. Android key
        // codes above getMaxKeyCode are skipped, so that button gets no key. getArcadeKey indexes
        // the 13-slot arcadeKeyTable_.
        for (short id = 0; id < buttonList.size(); id++) {
          HidButton hidButton = buttonList.get(id);
          conf.setButtonGameAction(id, hidButton.getButtonCode());
          conf.setButtonLabel(id, hidButton.getLabel());
          switch(mDeviceType) {
          case 0:
          case 1:
            if (hidButton.getAndroidKeyCode() <= KeyEvent.getMaxKeyCode()) {
              keyCodeTable_[hidButton.getAndroidKeyCode()] = id;
            }
            break;
          case 2:
            if (hidButton instanceof ArcadeButton) {
              arcadeKeyTable_[((ArcadeButton) hidButton).getArcadeKey()] = id;
            } else {
              Log.e(TAG, "connect(): HidButton class can not be used when deviceType is DEVICE_TYPE_ARCADE. This button setting will be ignored.");
            }
            break;
          default:
            Log.e(TAG, "connect(): deviceType is invalid.");
            break;
          }
        }
      } else {
        Log.i(TAG, "ButtonList size = " + (hidEventConfigure_.getButtonList() == null ? 0
            : hidEventConfigure_.getButtonList().size()) + " <= 0");
        setDefaultZKeyCodeTable();
        setDefaultButtonConf(conf);
      }

      // Each configured joystick takes its position in the list as its joystick id.
      if (hidEventConfigure_.getJoystickList() != null &&
          hidEventConfigure_.getJoystickList().size() > 0){
        //joystick list is not empty
        Log.i(TAG, "JoystickList size = " + hidEventConfigure_.getJoystickList().size() + " > 0");
        _joystickInfoList = new Vector<AndroidHidEventAdapter.JoystickInfo>();
        List<HidJoystick> joysticklist = hidEventConfigure_.getJoystickList();
        for (short i = 0; i < joysticklist.size(); i++) {
          HidJoystick hidJoystick = joysticklist.get(i);
          JoystickInfo jinfo = new JoystickInfo(i, hidJoystick);
          _joystickInfoList.add(jinfo);
        }
        conf.setJoystickCount(hidEventConfigure_.getJoystickList().size());
      } else {
        Log.i(TAG, "JoystickList size = " + (hidEventConfigure_.getJoystickList() == null ? 0
            : hidEventConfigure_.getJoystickList().size()) + " <= 0");
        // With no configured joysticks, the joysticks are built from the device's motion ranges.
        setDefaultJoystickConf(conf, dev);
      }
    } else {
      // With no configuration at all, keys, buttons and joysticks all come from the built-in
      // defaults.
      Log.i(TAG, "Not found configuration.");
      setDefaultZKeyCodeTable();
      setDefaultButtonConf(conf);
      setDefaultJoystickConf(conf, dev);
    }

    conf.setModelName(name1);

    //ジョイスティック解像度情報の設定(8ビット決め打ち) 
    for (int i = (conf.getJoystickCount() - 1); 0 <= i ; i--) {
      // Every joystick reports 8 bits per sample, which fits the -128 to 127 range produced in
      // onGenericMotionEvent.
      conf.setJoystickBitsPerSample(i, 8);
    }

    conf.setPlatformId(0xf000);

    // The model id equals the device type value.
    switch (mDeviceType) {
    case 0:
      conf.setModelId(0x0000);
      break;
    case 1:
      conf.setModelId(0x0001);
      break;
    case 2:
      conf.setModelId(0x0002);
      break;
    }
    // The library version is split at the dots and needs at least three numeric parts, so "2.4.1"
    // gives 2, 4 and 1. Fewer parts throw ArrayIndexOutOfBoundsException, and a non-numeric part
    // throws NumberFormatException, before anything is registered.
    String version[] = Controller.getLibraryVersion().split("\\.");
    conf.setFirmwareVersionMajor((Integer.valueOf(version[0])).intValue());
    conf.setFirmwareVersionMinor((Integer.valueOf(version[1])).intValue());
    conf.setFirmwareVersionRevision((Integer.valueOf(version[2])).intValue());
    conf.setProtocolVersionMajor(0x01);
    conf.setProtocolVersionMinor(0x02);
    conf.setProtocolVersionRevision(0x01);
    conf.setMaximumBatteryLevel(0xffff);
    conf.setWarningBatteryLevel(0x0000);
    conf.setMinimumBatteryLevel(0x0000);

    // The controller gets its configuration before the adapter is registered, and the connection
    // event fires last.
    zc_.setConfiguration(conf);
    isConnected_ = true;
    manager_.addHidEventAdapter(this);
    zc_.fire_connectionEvent(conf);
  }

  private static void setButtonCodeAndLabel(Configuration conf, int id, int code,
    String label) {
    conf.setButtonGameAction(id, code);
    conf.setButtonLabel(id, label);
  }

  /**
   * Button indices here must line up with the z codes that setDefaultZKeyCodeTable assigns for the
   * same type. For a gamepad, index 8 ("UP") is the code KEYCODE_DPAD_UP maps to, and indices 6, 7
   * and 22 have no default key. On a keyboard, the letters I K J L and the arrow keys carry the
   * same game actions, 1 to 4. An unknown type falls into the gamepad branch through default.
   */
  private void setDefaultButtonConf(Configuration conf) {
    // 設定にボタン定義が無かった場合の初期値
    switch(mDeviceType) {
    case 0:
    default:
        conf.setButtonCount(DEFAULT_BUTTON_CNT);

        setButtonCodeAndLabel(conf, 0, 5, "A");
        setButtonCodeAndLabel(conf, 1, 6, "B");
        setButtonCodeAndLabel(conf, 2, 7, "C");
        setButtonCodeAndLabel(conf, 3, 8, "D");
        setButtonCodeAndLabel(conf, 4, 9, "E");
        setButtonCodeAndLabel(conf, 5, 10, "F");
        setButtonCodeAndLabel(conf, 6, 11, "G");
        setButtonCodeAndLabel(conf, 7, 12, "H");

        setButtonCodeAndLabel(conf, 8, 1, "UP");
        setButtonCodeAndLabel(conf, 9, 2, "DOWN");
        setButtonCodeAndLabel(conf, 10, 3, "LEFT");
        setButtonCodeAndLabel(conf, 11, 4, "RIGHT");
        setButtonCodeAndLabel(conf, 12, 31, "CENTER");

        setButtonCodeAndLabel(conf, 13, 102, "L1");
        setButtonCodeAndLabel(conf, 14, 103, "R1");
        setButtonCodeAndLabel(conf, 15, 104, "L2");
        setButtonCodeAndLabel(conf, 16, 105, "R2");
        setButtonCodeAndLabel(conf, 17, 106, "THUMBL");
        setButtonCodeAndLabel(conf, 18, 107, "THUMBR");
        setButtonCodeAndLabel(conf, 19, 108, "START");
        setButtonCodeAndLabel(conf, 20, 109, "SELECT");
        setButtonCodeAndLabel(conf, 21, 110, "MODE");
        setButtonCodeAndLabel(conf, 22, 111, "POWER");

        setButtonCodeAndLabel(conf, 23, 188, "1");
        setButtonCodeAndLabel(conf, 24, 189, "2");
        setButtonCodeAndLabel(conf, 25, 190, "3");
        setButtonCodeAndLabel(conf, 26, 191, "4");
        setButtonCodeAndLabel(conf, 27, 192, "5");
        setButtonCodeAndLabel(conf, 28, 193, "6");
        setButtonCodeAndLabel(conf, 29, 194, "7");
        setButtonCodeAndLabel(conf, 30, 195, "8");
        setButtonCodeAndLabel(conf, 31, 196, "9");
        setButtonCodeAndLabel(conf, 32, 197, "10");
        setButtonCodeAndLabel(conf, 33, 198, "11");
        setButtonCodeAndLabel(conf, 34, 199, "12");
        setButtonCodeAndLabel(conf, 35, 200, "13");
        setButtonCodeAndLabel(conf, 36, 201, "14");
        setButtonCodeAndLabel(conf, 37, 202, "15");
        setButtonCodeAndLabel(conf, 38, 203, "16");
      break;

    case 1:
      conf.setButtonCount(25);

      setButtonCodeAndLabel(conf, 0,  5,   "X");
      setButtonCodeAndLabel(conf, 1,  6,   "C");
      setButtonCodeAndLabel(conf, 2,  7,   "S");
      setButtonCodeAndLabel(conf, 3,  8,   "D");
      setButtonCodeAndLabel(conf, 4,  9,   "F");
      setButtonCodeAndLabel(conf, 5,  10,  "V");
      setButtonCodeAndLabel(conf, 6,  11,  "G");
      setButtonCodeAndLabel(conf, 7,  12,  "B");
      setButtonCodeAndLabel(conf, 8,  1,   "I");
      setButtonCodeAndLabel(conf, 9,  2,   "K");
      setButtonCodeAndLabel(conf, 10, 3,   "J");
      setButtonCodeAndLabel(conf, 11, 4,   "L");
      setButtonCodeAndLabel(conf, 12, 1,   "UP");
      setButtonCodeAndLabel(conf, 13, 2,   "DOWN");
      setButtonCodeAndLabel(conf, 14, 3,   "LEFT");
      setButtonCodeAndLabel(conf, 15, 4,   "RIGHT");
      setButtonCodeAndLabel(conf, 16, 102, "1");
      setButtonCodeAndLabel(conf, 17, 103, "2");
      setButtonCodeAndLabel(conf, 18, 104, "3");
      setButtonCodeAndLabel(conf, 19, 105, "4");
      setButtonCodeAndLabel(conf, 20, 106, "LALT");
      setButtonCodeAndLabel(conf, 21, 107, "RALT");
      setButtonCodeAndLabel(conf, 22, 108, "ENTER");
      setButtonCodeAndLabel(conf, 23, 109, "SPACE");
      setButtonCodeAndLabel(conf, 24, 110, "TAB");

    break;
    case 2:
        conf.setButtonCount(12);
        setButtonCodeAndLabel(conf,  0, 5,  "A");
        setButtonCodeAndLabel(conf,  1, 6,  "B");
        setButtonCodeAndLabel(conf,  2, 7,  "C");
        setButtonCodeAndLabel(conf,  3, 8,  "D");
        setButtonCodeAndLabel(conf,  4, 9,  "E");
        setButtonCodeAndLabel(conf,  5, 10, "F");
        setButtonCodeAndLabel(conf,  6, 11, "G");
        setButtonCodeAndLabel(conf,  7, 12, "H");
        setButtonCodeAndLabel(conf,  8, 1,  "UP");
        setButtonCodeAndLabel(conf,  9, 2,  "DOWN");
        setButtonCodeAndLabel(conf, 10, 3,  "LEFT");
        setButtonCodeAndLabel(conf, 11, 4,  "RIGHT");

        break;
    }
  }

  /**
   * Axes are paired in a fixed order: X/Y, Z/RZ, HAT_X/HAT_Y, then each trigger alone. Each group
   * that is found takes the next index, and matched ranges are removed from mrlist. Each leftover
   * range then becomes a single-axis joystick with -1 in place of a second axis. For example, X,
   * Y, HAT_X, HAT_Y and one extra axis give indices 0, 1 and 2 and a count of 3.
   */
  private void setDefaultJoystickConf(Configuration conf, InputDeviceZC dev) {
    List<MotionRangeZC> mrlist = dev.getMotionRanges();
    _joystickInfoList = new Vector<AndroidHidEventAdapter.JoystickInfo>();
    int index = 0;
    if (_searchMotionRanges(index, mrlist,MotionEventZC.AXIS_X, MotionEventZC.AXIS_Y)) {
      index ++;
    }
    if (_searchMotionRanges(index ,mrlist, MotionEventZC.AXIS_Z, MotionEventZC.AXIS_RZ)) {
      index ++;
    }
    if (_searchMotionRanges(index ,mrlist, MotionEventZC.AXIS_HAT_X, MotionEventZC.AXIS_HAT_Y)) {
      index ++;
    }
    if (_searchMotionRanges(index ,mrlist, MotionEventZC.AXIS_LTRIGGER, -1)) {
      index ++;
    }
    if (_searchMotionRanges(index ,mrlist, MotionEventZC.AXIS_RTRIGGER, -1)) {
      index ++;
    }

    //残っているリストから追加
    for (MotionRangeZC mr : mrlist) {
      HidJoystick joystick = new HidJoystick(mr.getAxis(), mr.getMax(), mr.getMin(), mr.getFlat(), -1, 0, 0, 0);
      JoystickInfo ji = new JoystickInfo(index, joystick);
      _joystickInfoList.add(ji);
      index++;
    }
    conf.setJoystickCount(index);
  }

  /**
   * A match on x attaches to an entry already holding y, which happens when y came earlier in the
   * list. Otherwise it creates a new entry at startIndex, and the y side works the same way. An
   * axis id of -1 marks a single-axis search. Matches are removed after the loop, since removing
   * during the for-each would throw ConcurrentModificationException. Returns true when either axis
   * is found.
   */
  private boolean _searchMotionRanges(int startIndex, List<MotionRangeZC> li, int x, int y) {
    MotionRangeZC tmpx = null;
    MotionRangeZC tmpy = null;
    boolean bfound = false;
    for (MotionRangeZC mr : li) {
      if (mr.getAxis() == x) {
        JoystickInfo ji;
        if (y == -1) {
          ji = null;
        } else {
          ji = _searchJoystickInfoList(y);
        }
        if (ji != null) {
          ji.getHidJoystick().setXaxisInfo(mr.getAxis(), mr.getMax(), mr.getMin(), mr.getFlat());
        } else {
          HidJoystick hidJoystick = new HidJoystick();
          hidJoystick.setXaxisInfo(mr.getAxis(), mr.getMax(), mr.getMin(), mr.getFlat());
          ji = new JoystickInfo(startIndex, hidJoystick);
          _joystickInfoList.add(ji);
        }
        tmpx = mr;
        bfound = true;
      } else if (mr.getAxis() == y) {
        JoystickInfo ji;
        if (x == -1) {
          ji = null;
        } else {
          ji = _searchJoystickInfoList(x);
        }
        if (ji != null) {
          ji.getHidJoystick().setYaxisInfo(mr.getAxis(), mr.getMax(), mr.getMin(), mr.getFlat());
        } else {
          HidJoystick hidJoystick = new HidJoystick();
          hidJoystick.setYaxisInfo(mr.getAxis(), mr.getMax(), mr.getMin(), mr.getFlat());
          ji = new JoystickInfo(startIndex, hidJoystick);
          _joystickInfoList.add(ji);
        }
        tmpy = mr;
        bfound = true;
      }
    }
    if ( tmpx != null) {
      li.remove(tmpx);
    }
    if ( tmpy != null) {
      li.remove(tmpy);
    }

    return bfound;
  }

  /**
   * Returns the first entry whose X or Y axis id equals axisID, or null when there is none.
   */
  private JoystickInfo _searchJoystickInfoList(int axisID) {
    JoystickInfo ji = null;
    for (JoystickInfo info : _joystickInfoList) {
      if (info.getXAxisId() == axisID || info.getYAxisId() == axisID) {
        ji = info;
        break;
      }
    }
    return ji;
  }

  /**
   * Holds 1 while the button with that z key code is pressed. This drops repeated key-downs and
   * key-ups without a matching press, and in arcade mode it is flipped on each key-down.
   */
  private final byte[] zKeyState_ = new byte[253];
  /**
   * Indexed directly by Android key code, up to getMaxKeyCode. Each slot holds a z key code, or
   * 254 when unassigned.
   */
  private final short[] keyCodeTable_ = new short[KeyEvent.getMaxKeyCode() + 1];
  /**
   * Indexed by the arcade key numbers 0 to 12 found in KEYCODETABLE_ARCADE. Slot 0 is never read,
   * because a table value of 0 is rejected before lookup.
   */
  private final short[] arcadeKeyTable_ = new short[13];

  // 254 は割り当て無し
  private void initZKeyCodeTable() {
    // Both tables are reset on every connect, so entries from an earlier connection of the same
    // instance do not carry over.
    for (int i = 0,len = keyCodeTable_.length; i < len; i++) {
      keyCodeTable_[i] = 254;
    }
    for (int i = 0,len = arcadeKeyTable_.length; i < len; i++) {
      arcadeKeyTable_[i] = 254;
    }
  }

  /**
   * Assigns z codes in the same order as the labels in setDefaultButtonConf. Throws when the
   * device type is unknown, a case connect() rules out earlier.
   */
  private void setDefaultZKeyCodeTable() {
    initZKeyCodeTable();
    // convert android keycode vs Z keycode
    switch(mDeviceType) {
    case 0:
      ///////////
      // A~Z   //
      ///////////
      short z = 0;
      keyCodeTable_[KEYCODE_BUTTON_A]      = z++;
      keyCodeTable_[KEYCODE_BUTTON_B]      = z++;
      keyCodeTable_[KEYCODE_BUTTON_C]      = z++;
      keyCodeTable_[KEYCODE_BUTTON_X]      = z++;
      keyCodeTable_[KEYCODE_BUTTON_Y]      = z++;
      keyCodeTable_[KEYCODE_BUTTON_Z]      = z++;

      // Skipping two leaves indices 6 and 7 (G and H) without a key and puts the D-pad on 8 to 12.
      z = (short) (z + 2);
      keyCodeTable_[KEYCODE_DPAD_UP]       = z++;
      keyCodeTable_[KEYCODE_DPAD_DOWN]     = z++;
      keyCodeTable_[KEYCODE_DPAD_LEFT]     = z++;
      keyCodeTable_[KEYCODE_DPAD_RIGHT]    = z++;
      keyCodeTable_[KEYCODE_DPAD_CENTER]    = z++;

      keyCodeTable_[KEYCODE_BUTTON_L1]     = z++;
      keyCodeTable_[KEYCODE_BUTTON_R1]     = z++;
      keyCodeTable_[KEYCODE_BUTTON_L2]     = z++;
      keyCodeTable_[KEYCODE_BUTTON_R2]     = z++;
      keyCodeTable_[KEYCODE_BUTTON_THUMBL] = z++;
      keyCodeTable_[KEYCODE_BUTTON_THUMBR] = z++;
      keyCodeTable_[KEYCODE_BUTTON_START]  = z++;
      keyCodeTable_[KEYCODE_BUTTON_SELECT] = z++;
      keyCodeTable_[KEYCODE_BUTTON_MODE]   = z++;

      // Skipping index 22 (POWER) puts BUTTON_1 to BUTTON_16 on 23 to 38, ending at
      // DEFAULT_BUTTON_CNT - 1.
      z = (short) (z + 1);
      keyCodeTable_[KEYCODE_BUTTON_1]      = z++;
      keyCodeTable_[KEYCODE_BUTTON_2]      = z++;
      keyCodeTable_[KEYCODE_BUTTON_3]      = z++;
      keyCodeTable_[KEYCODE_BUTTON_4]    = z++;
      keyCodeTable_[KEYCODE_BUTTON_5]    = z++;
      keyCodeTable_[KEYCODE_BUTTON_6]    = z++;
      keyCodeTable_[KEYCODE_BUTTON_7]    = z++;
      keyCodeTable_[KEYCODE_BUTTON_8]    = z++;
      keyCodeTable_[KEYCODE_BUTTON_9]    = z++;
      keyCodeTable_[KEYCODE_BUTTON_10]   = z++;
      keyCodeTable_[KEYCODE_BUTTON_11]   = z++;
      keyCodeTable_[KEYCODE_BUTTON_12]   = z++;
      keyCodeTable_[KEYCODE_BUTTON_13]   = z++;
      keyCodeTable_[KEYCODE_BUTTON_14]   = z++;
      keyCodeTable_[KEYCODE_BUTTON_15]   = z++;
      keyCodeTable_[KEYCODE_BUTTON_16]   = z++;

      break;
    case 1:
      // The keyboard keys take z codes 0 to 24 in order, matching the 25 keyboard buttons.
      short z1 = 0;
      keyCodeTable_[KEYCODE_X]      = z1++;
      keyCodeTable_[KEYCODE_C]      = z1++;
      keyCodeTable_[KEYCODE_S]      = z1++;
      keyCodeTable_[KEYCODE_D]      = z1++;
      keyCodeTable_[KEYCODE_F]      = z1++;
      keyCodeTable_[KEYCODE_V]      = z1++;
      keyCodeTable_[KEYCODE_G]      = z1++;
      keyCodeTable_[KEYCODE_B]      = z1++;

      keyCodeTable_[KEYCODE_I]      = z1++;
      keyCodeTable_[KEYCODE_K]      = z1++;
      keyCodeTable_[KEYCODE_J]      = z1++;
      keyCodeTable_[KEYCODE_L]      = z1++;

      keyCodeTable_[KEYCODE_DPAD_UP]       = z1++;
      keyCodeTable_[KEYCODE_DPAD_DOWN]     = z1++;
      keyCodeTable_[KEYCODE_DPAD_LEFT]     = z1++;
      keyCodeTable_[KEYCODE_DPAD_RIGHT]    = z1++;

      keyCodeTable_[KEYCODE_1] = z1++;
      keyCodeTable_[KEYCODE_2] = z1++;
      keyCodeTable_[KEYCODE_3] = z1++;
      keyCodeTable_[KEYCODE_4] = z1++;

      keyCodeTable_[KEYCODE_ALT_LEFT]   = z1++;
      keyCodeTable_[KEYCODE_ALT_RIGHT]   = z1++;
      keyCodeTable_[KEYCODE_ENTER]   = z1++;
      keyCodeTable_[KEYCODE_SPACE]   = z1++;
      keyCodeTable_[KEYCODE_TAB]   = z1++;
      break;
    case 2:
        // Arcade keys 5 to 12 become buttons 0 to 7, and keys 1 to 4 become buttons 8 to 11.
        short z2 = 0;
        arcadeKeyTable_[5] = z2++;//"A"
        arcadeKeyTable_[6] = z2++;//"B"
        arcadeKeyTable_[7] = z2++;//"C"
        arcadeKeyTable_[8] = z2++;//"D"
        arcadeKeyTable_[9] = z2++;//"E"
        arcadeKeyTable_[10] = z2++;//"F"
        arcadeKeyTable_[11] = z2++;//"G"
        arcadeKeyTable_[12] = z2++;//"H"

        arcadeKeyTable_[1] = z2++;//"UP"
        arcadeKeyTable_[2] = z2++;//"DOWN"
        arcadeKeyTable_[3] = z2++;//"LEFT"
        arcadeKeyTable_[4] = z2++;//"RIGHT"
        break;
    default:
      throw new RuntimeException("unknown DEVICE_TYPE");
    }

  }

  /**
   * Input arrives only through the event callbacks, so stream reads and writes are rejected.
   */
  public byte[] read(byte[] data) throws IOException {
    throw new UnsupportedOperationException();
  }

  public void write(byte[] data) throws IOException {
    throw new UnsupportedOperationException();
  }

  public boolean isConnected() {
    return isConnected_;
  }

  /**
   * Does nothing when not connected. Otherwise it unregisters first, fires the disconnection
   * event, then drops the controller.
   */
  public void disconnect() throws IOException {
    log_.fine("disconnect() isConnected=" + isConnected_);
    if (isConnected_ == true) {
      manager_.removeHidEventAdapter(this);
      isConnected_ = false;
      zc_.fire_disconnectionEvent();
      zc_ = null;
    }
  }

  /**
   * Always false. setAsyncReadListener below throws IOException.
   */
  public boolean supportsAsyncReading() throws IOException {
    log_.info("supportsAsyncReading()");
    return false;
  }

  public void setAsyncReadListener(IAsyncReadListener listener) throws IOException {
    throw new IOException();
  }

  /**
   * Handles only events from this adapter's device id. With joysticks, it fires for the first
   * JoystickInfo whose dead-zone-adjusted values changed, so at most one joystick event goes out
   * per MotionEvent. isMyMotionContainedInMotionEvent must run before the getters, because the
   * getters update prevX and prevY. When the controller type is 0, only joystick id 0 is reported.
   * When nothing changed, it returns zc_.isEnabled().
   */
  public boolean onGenericMotionEvent(MotionEvent event) {
    boolean result = false;
    if (id_ == event.getDeviceId()) {
      if (_joystickInfoList != null) {
        for (JoystickInfo ji : _joystickInfoList) {
          if (ji.isMyMotionContainedInMotionEvent(event)){
            if ((zc_.getType() == 0) &&( ji.getId() != 0)) {
              continue;
            }
            float x = ji.getXFromMotionEvent(event);
            float y = ji.getYFromMotionEvent(event);

            // Negative values scale by 128 and positive values by 127, so -1.0 gives -128, 1.0
            // gives 127, and 0.5 gives 63 (63.5 truncated).
            int xx = x > 0 ? (int)(x * 127): (int)(x * 128);
            int yy = y > 0 ? (int)(y * 127): (int)(y * 128);
            // Each bound becomes -128 or 127 when that side of the axis has a nonzero limit, and 0
            // otherwise.
            return zc_.fire_joystickMoved(ji.getId(), xx, yy, (int)(ji.getXmin() * 128),(int) (ji.getXmax() * 127),(int) (ji.getYmin() * 128),(int) (ji.getYmax() * 127));
          }
        }
        return zc_.isEnabled();
      } else {
        // Without a joystick list, the raw X and Y are reported as joystick 0 with the full -128
        // to 127 range.
        float x = event.getX();
        float y = event.getY();

        int xx = x > 0 ? (int)(x * 127): (int)(x * 128);
        int yy = y > 0 ? (int)(y * 127): (int)(y * 128);
        result = zc_.fire_joystickMoved(0, xx, yy, -128,127,-128,127);
      }
    }
    return result;
  }

  /**
   * Letter keys index KEYCODETABLE_ARCADE by keycode - 29. KEYCODE_C (31) gives entry 2, value 4,
   * then arcadeKeyTable_[4], which the defaults set to 11 ("RIGHT"). A table value of 0, or a key
   * outside A to Z, gives 254.
   */
  private int toButtonEventDeviceTypeArcade(int keycode) {
    if (KEYCODE_A <= keycode && keycode <= KEYCODE_Z) {
      short value = KEYCODETABLE_ARCADE[keycode - KEYCODE_A];
      if (value != 0) {
        return arcadeKeyTable_[value];
      }
    }
    return 254;
  }

  // keyCodeTableは(Android keycode -> ZKeycode)となっている
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    if (id_ == event.getDeviceId()) {
      int zkeyCode = 254;
      switch(mDeviceType) {
        case 0:
        case 1:
            // keyCode indexes the table directly, so it must lie between 0 and getMaxKeyCode.
            zkeyCode = keyCodeTable_[keyCode];
            break;
        case 2:
            // In arcade mode, each key-down toggles the button between pressed and released, and
            // onKeyUp ignores arcade keys.
            zkeyCode = toButtonEventDeviceTypeArcade(keyCode);
            if (zkeyCode != 254) {
              if (zKeyState_[zkeyCode] == 0) {
                zKeyState_[zkeyCode] = 1;
                return zc_.fire_buttonPressed(zkeyCode);
              } else {
                zKeyState_[zkeyCode] = 0;
                return zc_.fire_buttonReleased(zkeyCode);
              }
            }
            break;
        default:
            break;
    }
      // A press fires only when the button goes from released to pressed. Auto-repeat and unmapped
      // keys just return isEnabled().
      if (zkeyCode != 254 && (zKeyState_[zkeyCode] == 0)) {
        zKeyState_[zkeyCode] = 1;
        // When the controller type is 0, only z codes 0 to 3 are passed on. Other keys still set
        // zKeyState_ but only return isEnabled().
        if (zc_.getType() == 0) {
          switch (zkeyCode) {
          case 0:
          case 1:
          case 2:
          case 3:
            //ok
            result = zc_.fire_buttonPressed(zkeyCode);
            break;
          default:
            result = zc_.isEnabled();
          }
        } else {
          result = zc_.fire_buttonPressed(zkeyCode);
        }
      } else {
        result = zc_.isEnabled();
      }
    }
    return result;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result = false;
    if (id_ == event.getDeviceId()) {
      int zkeyCode = 254;
      switch(mDeviceType) {
        case 0:
        case 1:
            zkeyCode = keyCodeTable_[keyCode];
            break;
        case 2:
            break;
        default:
            break;
    }
      // A release fires only if a press was recorded. Arcade releases come from the second
      // key-down in onKeyDown instead.
      if (zkeyCode != 254 && zKeyState_[zkeyCode] == 1) {
        zKeyState_[zkeyCode] = 0;
        if (zc_.getType() == 0) {
          switch (zkeyCode) {
          case 0:
          case 1:
          case 2:
          case 3:
            //ok
            result = zc_.fire_buttonReleased(zkeyCode);
            break;
          default:
            result = zc_.isEnabled();
          }
        } else {
          result = zc_.fire_buttonReleased(zkeyCode);
        }
      } else {
        result = zc_.isEnabled();
      }
    }
    return result;
  }

  /**
   * Set by setController and cleared by disconnect().
   */
  private Controller zc_;
  private boolean isConnected_;
  private final int id_;
  private final String name_;
  private final String uri_;
  /**
   * Set from the URI prefix at construction. connect() may change it to the arcade type, or to the
   * last remembered mode.
   */
  private int mDeviceType = HID_DEVICE_UNKNOWN;
  /**
   * These are static, so the remembered URI and mode are shared by all instances and read and
   * written only under sync in connect().
   */
  private static String mLastConnectURI;
  private static int mLastConnectMode;
  private HidEventConfigure hidEventConfigure_;
  /**
   * Null until connect() builds it. onGenericMotionEvent takes its raw X/Y path while it is null.
   */
  private Vector<JoystickInfo> _joystickInfoList = null;

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + "[" + uri_ + "," + name_ + "]";
  }


  /**
   * Disconnects and returns true when this adapter's id is no longer listed. An IOException from
   * disconnect is ignored so the scan of other adapters continues.
   */
  boolean notifyUsbDeviceDetached() {
    log_.fine("notifyUsbDeviceDetached() id=" + id_);
    boolean do_remove = false;
    if (checkIdExist(id_) == false) {
      do_remove = true;
      try {
        this.disconnect();
      } catch (IOException e) {
      }
    }
    return do_remove;
  }

  // デバイス取り外し設定ヘルパー
  private static class Disconnector implements Runnable {
    /**
     * The number of delayed retries left. kick() resets it.
     */
    private int trycnt_;
    /**
     * The same list object that connect() locks when checking for duplicate ids.
     */
    private final List<IHidEventAdapter> adapters_ = manager_.getAdapters();

    public Disconnector() {
    }

    /**
     * Resets the retry count to 5 and scans at once on the calling thread.
     */
    public void kick() {
      trycnt_ = 5;
      this.run();
    }

    /**
     * Returns at once, with no retry, when no adapters are registered. If no adapter was removed
     * and retries remain, it reposts itself after 250 ms, up to 5 times, about 1.25 s in all. One
     * removal stops the retries.
     */
    public void run() {
      boolean did_remove = false;
      synchronized (adapters_) {
        if (adapters_.size() == 0) {
          return;
        }
        for (IHidEventAdapter adapter : adapters_) {
          if (adapter instanceof AndroidHidEventAdapter) {
            did_remove |= ((AndroidHidEventAdapter) adapter).notifyUsbDeviceDetached();
          }
        }
      }
      if (did_remove == false && trycnt_ > 0) {
        Log.d(TAG, "tring to disconnect. trycnt=" + trycnt_ );
        trycnt_--;
        handler_.postDelayed(this, 250);
      }
    }
  }

  /**
   * Pairs a joystick id with its axis settings. prevX and prevY hold the last dead-zone-adjusted
   * values written by the getters.
   */
  private static class JoystickInfo {
    private final HidJoystick _HidJoystick;
    private final int Id;
    float prevX = 0;
    float prevY = 0;

    public JoystickInfo(int id, HidJoystick joy) {
      _HidJoystick = joy;
      Id = id;
    }

    int getId() {
      return Id;
    }

    HidJoystick getHidJoystick() {
      return _HidJoystick;
    }

    int getXAxisId() {
      return _HidJoystick.getXaxisId();
    }

    int getYAxisId() {
      return _HidJoystick.getYaxisId();
    }

    /**
     * Reports whether either adjusted value differs from the last values the getters stored. Only
     * the getters update prevX and prevY, so repeated calls without them give the same answer.
     * With a flat of 0.1, a raw 0.05 becomes 0 and a raw -0.3 becomes -0.2.
     */
    boolean isMyMotionContainedInMotionEvent(MotionEvent event) {
      float ox = MotionEventZC.getAxisValue(event, _HidJoystick.getXaxisId());
      float oy = MotionEventZC.getAxisValue(event, _HidJoystick.getYaxisId());

      // デッドゾーンの処理
      if (ox < 0) {
        ox = ox < -_HidJoystick.getFlatX() ? ox + _HidJoystick.getFlatX() : 0;
      } else {
        ox = ox > _HidJoystick.getFlatX() ? ox - _HidJoystick.getFlatX() : 0;
      }
      if (oy < 0) {
        oy = oy < -_HidJoystick.getFlatY() ? oy + _HidJoystick.getFlatY() : 0;
      } else {
        oy = oy > _HidJoystick.getFlatY() ? oy - _HidJoystick.getFlatY() : 0;
      }
      return prevX != ox || prevY != oy;
    }

    // XYを個別に取り出したときは -1.0～1.0の範囲にXY軸は直列に座標変換されます
    float getXFromMotionEvent(MotionEvent event) {
      // Removes the dead zone, stores the result in prevX, then divides by the span left outside
      // the dead zone and clamps. With min -1, max 1 and flat 0.1, a raw -0.55 becomes -0.45 and
      // then -0.45 / 0.9 = -0.5. The result stays 0 when the relevant limit has the wrong sign or
      // the remaining span is not positive.
      float result = 0;
      float ox = MotionEventZC.getAxisValue(event, _HidJoystick.getXaxisId());

      // デッドゾーンの処理
      if (ox < 0) {
        ox = ox < -_HidJoystick.getFlatX() ? ox + _HidJoystick.getFlatX() : 0;
      } else {
        ox = ox > _HidJoystick.getFlatX() ? ox - _HidJoystick.getFlatX() : 0;
      }
      prevX = ox;

      // ゲームコントローラーの解像度にあわせた値変換
      if (ox < 0) {
        // マイナス側
        if (_HidJoystick.getMinX() < 0) {
          if ((-_HidJoystick.getMinX() - Math.abs(_HidJoystick.getFlatX())) > 0) {
            result = (1.0f / (-_HidJoystick.getMinX() - Math.abs(_HidJoystick.getFlatX()))) * ox;

            if (result < -1.0f) {
              result = -1.0f;
            }
          }
        }
      } else if (ox > 0) {
        // プラス側
        if (_HidJoystick.getMaxX() > 0) {
          if ((_HidJoystick.getMaxX() - Math.abs(_HidJoystick.getFlatX())) > 0) {
            result = (1.0f / (_HidJoystick.getMaxX() - Math.abs(_HidJoystick.getFlatX()))) * ox;

            if (result > 1.0f) {
              result = 1.0f;
            }
          }
        }
      } else {
        result = ox; // same 0.0f
      }
      return result;
    }

    /**
     * Same steps as the X getter, using the Y axis limits and flat, and storing into prevY.
     */
    float getYFromMotionEvent(MotionEvent event) {
      float result = 0;
      float oy = MotionEventZC.getAxisValue(event, _HidJoystick.getYaxisId());

      // デッドゾーンの処理
      if (oy < 0) {
        oy = oy < -_HidJoystick.getFlatY() ? oy + _HidJoystick.getFlatY() : 0;
      } else {
        oy = oy > _HidJoystick.getFlatY() ? oy - _HidJoystick.getFlatY() : 0;
      }
      prevY = oy;

      // ゲームコントローラーの解像度にあわせた値変換
      if (oy < 0) {
        // マイナス側
        if (_HidJoystick.getMinY() < 0) {
          if ((-_HidJoystick.getMinY() - Math.abs(_HidJoystick.getFlatY())) > 0) {
            result = (1.0f / (-_HidJoystick.getMinY() - Math.abs(_HidJoystick.getFlatY()))) * oy;

            if (result < -1.0f) {
              result = -1.0f;
            }
          }
        }
      } else if (oy > 0) {
        // プラス側
        if (_HidJoystick.getMaxY() > 0) {
          if ((_HidJoystick.getMaxY() - Math.abs(_HidJoystick.getFlatY())) > 0) {
            result = (1.0f / (_HidJoystick.getMaxY() - Math.abs(_HidJoystick.getFlatY()))) * oy;

            if (result > 1.0f) {
              result = 1.0f;
            }
          }
        }
      } else {
        result = oy; // same 0.0f
      }
      return result;
    }

    /**
     * These four methods reduce each limit to -1, 1 or 0, which onGenericMotionEvent multiplies by
     * 128 or 127 to get the range it reports.
     */
    float getXmin() {
      return _HidJoystick.getMinX() != 0 ? -1 : 0;
    }

    float getXmax() {
      return _HidJoystick.getMaxX() != 0 ? 1 : 0;
    }

    float getYmin() {
      return _HidJoystick.getMinY() != 0 ? -1 : 0;
    }

    float getYmax() {
      return _HidJoystick.getMaxY() != 0 ? 1 : 0;
    }
  }
}
