/*
 * Bridges a Unity game to the Easemob chat SDK on Android through one shared instance whose public
 * methods Unity calls with plain string arguments. Each method turns those strings into SDK values
 * (integers, "1" flags, JSON member lists), calls the SDK, and sends results back with
 * UnityPlayer.UnitySendMessage to a Unity object named "BriraraEMObject". A result is either
 * fields joined by "|" with a leading status digit, or JSON text. The contact, connection,
 * group-change and event listeners forward SDK events the same way, but only after their
 * registration methods are called. SetContext must come before any toast or Initialize, and
 * SetAppContext before notification clicks or the group listener's notifications.
 */
package com.brirara.turbojoysemchatplugin;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BriraraEMObject
{
	/**
	 * Names of the Unity-side methods that receive each callback. UnitySendMessage looks the
	 * method up by this exact string, so renaming a constant also requires renaming the matching
	 * method on the Unity object.
	 */
	private static final String _onAllMsgReturn = "OnAllMsgReturn";
	private static final String _onMoreMsgReturn = "OnMoreMsgReturn";
	private static final String _onMoreGrpMsgReturn = "OnMoreGrpMsgReturn";
	/**
	 * Leading fragment of the new-message notification text; SetNotifyText appends the sender's
	 * name and a fixed suffix to it.
	 */
	private static final String _ownFriends = "你的好友";
	private static final String _onApplicationAccept = "onApplicationAccept";
	private static final String _onApplicationDeclined = "onApplicationDeclined";
	private static final String _onApplicationReceived = "onApplicationReceived";
	/**
	 * Middle fragment of the summary notification; SetNotifyText places the sender count before it
	 * and the message count after it.
	 */
	private static final String _numOfFriendsSent = "个好友，发来了";
	private static final String _onGroupDestroy = "onGroupDestroy";
	private static final String _onUserRemoved = "onUserRemoved";
	private static final String _onInvitationDeclined = "onInvitationDeclined";
	private static final String _onInvitationAccpted = "onInvitationAccpted";
	private static final String _onInvitationReceived = "onInvitationReceived";
	private static final String _onGetSpecificGroupResult = "OnGetSpecificGroupResult";
	private static final String _onGetGroupsFailed = "OnGetGroupsFailed";
	private static final String _onGetGroupsSuccess = "OnGetGroupsSuccess";
	private static final String _onGetPublicGroupsFailed = "OnGetPublicGroupsFailed";
	private static final String _onGetPublicGroupsSuccess = "OnGetPublicGroupsSuccess";
	private static final String _getBlockedUsersCallBack = "GetBlockedUsersCallBack";
	private static final String _onContactsUpdated = "OnContactsUpdated";
	private static final String _onInvitationUpdated = "OnInvitationUpdated";
	private static final String _onEmNotifierEvent = "OnEmNotifierEvent";
	private static final String _onSendTxtMsgDone = "OnSendTxtMsgDone";
	private static final String _onSendVoiceMsgDone = "OnSendVoiceMsgDone";
	private static final String _onSendImgMsgDone = "OnSendImgMsgDone";
	private static final String _onSendLocMsgDone = "OnSendLocMsgDone";
	private static final String _onSendFileMsgDone = "OnSendFileMsgDone";
	private static final String _onLogInCallBack = "OnLogInCallBack";
	private static final String _onLogOutCallBack = "OnLogOutCallBack";
	private static final String _onRegisterNewUserCallBack = "OnRegisterNewUserCallBack";
	private static final String _onUserConnectionChanged = "OnUserConnectionChanged";
	protected static final String EventDeliveryAck = null;
	/**
	 * Field separator for the flat callback strings. Values are joined without escaping, so a
	 * reason, status or error message that itself contains "|" gives the receiver extra fields to
	 * split.
	 */
	private static final String sepMark = "|";
	/**
	 * Name of the Unity GameObject that receives every callback sent by this class; that object
	 * must exist in the running scene.
	 */
	private static final String uCallBackObjName = "BriraraEMObject";


	/**
	 * Single exit point for every result and event. UnitySendMessage carries only one string
	 * payload, which is why every result here is flattened into a delimited string or JSON text
	 * first.
	 */
	private static void CallBackToUnity(String ObjectName, String methedName, String data)
	{
		UnityPlayer.UnitySendMessage(ObjectName, methedName, data);
	}

	/**
	 * Shared instance, set both by the private constructor and by GetTEMObjectInstance, so the
	 * context fields set on it are seen by every later call.
	 */
	static BriraraEMObject INSTANCE = null;
	
	private BriraraEMObject()
	{
		INSTANCE = this;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 * Unity should hold or re-fetch this instance instead of constructing its own.
	 */
	public static BriraraEMObject GetTEMObjectInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new BriraraEMObject();
		}
		return INSTANCE;
	}
	
	/**
	 * Context used for toasts, for starting TbEmActivity and for the network check on disconnect;
	 * it stays null until SetContext is called.
	 */
	Context context;
	public void SetContext(Context ctx)
	{
		context = ctx;
	};
	
	/**
	 * Context used to build the notification-click intent and to get the EMNotifier in the group
	 * listener; it stays null until SetAppContext is called.
	 */
	Context applicationContext;
	public void SetAppContext(Context ctx)
	{
		applicationContext = ctx;
	}
	
	
	/**
	 * Returns the fixed four strings "1" to "4". The list is copied into an array of the same
	 * size, so toArray fills that array and no new one is allocated.
	 */
	public String[] GetList()
	{
		List<String> list = new ArrayList<String>();
		list.add("1");
		list.add("2");
		list.add("3");
		list.add("4");
		
		String[] result = new String[list.size()];
		return list.toArray(result);
	}
	
	/**
	 * Long-duration toast shown with context, so SetContext must have been called.
	 */
	public void ShowAlertView_L(String txt)
	{
		Toast.makeText(context, txt,  Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Short-duration toast shown with context, so SetContext must have been called.
	 */
	public void ShowAlertView_S(String txt)
	{
		Toast.makeText(context, txt,  Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts TbEmActivity from context, so SetContext must come first.
	 */
	public void Initialize()
	{
		Intent intent = new Intent(context, TbEmActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Each call adds a new TbEMUserAccountConnectionListener; connection changes then reach Unity
	 * through OnUserConnectionChanged.
	 */
	public void AddUserAccountConnectionListener()
	{
		EMChatManager.getInstance().addConnectionListener(new TbEMUserAccountConnectionListener());
	}
	
	/**
	 * Installs a new MyContactListener, which forwards contact changes to OnContactsUpdated and
	 * OnInvitationUpdated.
	 */
	public void SetContactListener()
	{
		EMContactManager.getInstance().setContactListener(new MyContactListener());
	}
	
	/**
	 * Builds {"UserNames":[...]} with names in list order, for example ["u1","u2"] becomes
	 * {"UserNames":["u1","u2"]}. An empty list gives an empty array. On a JSONException the stack
	 * trace is printed and null is returned.
	 */
	private JSONObject ParseUserNameList(List<String> usernameList)
	{

			try {
				JSONObject object = new JSONObject();
				JSONArray jsonArr = new JSONArray();
				for (String userName : usernameList) {
					jsonArr.put(userName);
				}
				object.put("UserNames", jsonArr);
				return object;
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}

		return null;
	}



	/**
	 * Forwards contact events. OnContactsUpdated gets "0|json" for added and "1|json" for deleted
	 * names. OnInvitationUpdated gets "code|username|text", where 0 is an invitation with its
	 * reason, 1 is agreed and 2 is refused.
	 */
	private class MyContactListener implements EMContactListener
	{
		
		@Override
		public void onContactAdded(List<String> usernameList) {
			// For one added contact "u1" the payload is 0|{"UserNames":["u1"]}.
			CallBackToUnity(uCallBackObjName, _onContactsUpdated, "0" + sepMark + ParseUserNameList(usernameList).toString());
		}

		@Override
		public void onContactDeleted(List<String> usernameList) {
			// 被删除

			CallBackToUnity(uCallBackObjName, _onContactsUpdated, "1" + sepMark + ParseUserNameList(usernameList).toString());

		}

		@Override
		public void onContactInvited(String username, String reason) {

			// The reason is appended as sent, so an empty reason gives "0|u1|".
			CallBackToUnity(uCallBackObjName, _onInvitationUpdated, "0" + sepMark + username + sepMark + reason);

		}

		@Override
		public void onContactAgreed(String username) {

			// A fixed bilingual text fills the third field, so Unity can split every invitation
			// update into the same three fields.
			CallBackToUnity(uCallBackObjName, _onInvitationUpdated, "1" + sepMark + username + sepMark + "Contact Invitation Agreed(同意好友请求)");

		}

		@Override
		public void onContactRefused(String username) {

			CallBackToUnity(uCallBackObjName, _onInvitationUpdated, "2" + sepMark + username + sepMark + "Contact Invitation Refused(拒绝好友请求)");

		}

	}
	
	/**
	 * Maps SDK events to a numeric EventType sent to OnEmNotifierEvent: new message 0, delivery
	 * ack 1, command message 2, read ack 3, offline batch 4, conversation list change 5. The
	 * payload is {"EventType":n,"EmMsgData":{...}}, and any other event type is ignored.
	 */
	public void RegisterEventListeners()
	{
		
		EMChatManager.getInstance().registerEventListener(
		    new EMEventListener() {
		        @Override
		        public void onEvent(EMNotifierEvent event) {
		            switch (event.getEvent()) {
		                case EventNewMessage:  //普通消息
		                {
		                    // Single-message events carry an EMMessage as their data, so it is
		                    // cast and serialised with ParseEMMessage.
		                    EMMessage message = (EMMessage) event.getData();
		                    CallBackToUnity(uCallBackObjName, _onEmNotifierEvent, ParseEventEMMessage(0, ParseEMMessage(message)).toString());
		                    break;
		                }
		                case EventNewCMDMessage: //透传消息
		                {
		                	EMMessage message = (EMMessage) event.getData();
		                	CallBackToUnity(uCallBackObjName, _onEmNotifierEvent, ParseEventEMMessage(2, ParseEMMessage(message)).toString());
		                    break;
		                }
		                case EventReadAck: //已读回执消息
		                {
		                	EMMessage message = (EMMessage) event.getData();
		                	CallBackToUnity(uCallBackObjName, _onEmNotifierEvent, ParseEventEMMessage(3, ParseEMMessage(message)).toString());
		                    break;
		                }
		                // In a switch over an enum, case labels name enum constants, so this
		                // refers to the event type's constant and not to the static String field
		                // of the same name.
		                case EventDeliveryAck: //已送达回执消息
		                {
		                	EMMessage message = (EMMessage) event.getData();
		                	CallBackToUnity(uCallBackObjName, _onEmNotifierEvent, ParseEventEMMessage(1, ParseEMMessage(message)).toString());
		                    break;
		                }
		                case EventOfflineMessage: //未读的离线消息
		                {
		                	// Offline events carry a list of messages, so EmMsgData holds
		                	// {"EmMsgList":[...]} rather than a single message object.
		                	List<EMMessage> messages = (List<EMMessage>)event.getData();
		                	CallBackToUnity(uCallBackObjName, _onEmNotifierEvent, ParseEventEMMessage(4, ParseEMMessageList(messages)).toString());
		                    break;
		                }
		                case EventConversationListChanged:
		                {
		                	// This event's data is also treated as a single EMMessage, so its
		                	// payload has the same shape as EventType 0.
		                	EMMessage message = (EMMessage) event.getData();
		                	CallBackToUnity(uCallBackObjName, _onEmNotifierEvent, ParseEventEMMessage(5, ParseEMMessage(message)).toString());
		                    break;
		                }
		                default:
		                    break;
		            }
		        }
		    });
	}
	
	/**
	 * Serialises one message into flat JSON fields. Enum fields are sent as their ordinal numbers,
	 * so the Unity side must list those enum values in the same order as the SDK. On a
	 * JSONException it prints the trace and returns null.
	 */
	private JSONObject ParseEMMessage(EMMessage message)
	{
		
        JSONObject object = null;
        
        try {
        	object = new JSONObject();
        	object.put("UserName", message.getUserName());
        	object.put("From", message.getFrom());
            object.put("To", message.getTo());
            object.put("MsgId", message.getMsgId());
            // The body is sent as its toString() text, so the content and format depend on the
            // concrete body class (text, image, voice, location or file).
            object.put("MsgBody", message.getBody().toString());
            object.put("IsAcked", message.isAcked);
            object.put("IsDelivered", message.isDelivered);
            object.put("Progress", message.progress);
            // Ordinals rather than names: ChatType, Type, Status and Direct all reach Unity as
            // integers starting at 0.
            object.put("ChatType", message.getChatType().ordinal());
            object.put("Type", message.getType().ordinal());
            object.put("Status", message.status.ordinal());
            object.put("Direct", message.direct.ordinal());
            // "HH" is the 24-hour clock. For example, 14:05 formats as "14:05" and 02:05 as
            // "02:05". The default time zone is used.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // getMsgTime() is in epoch milliseconds; it is wrapped in a Date so that
            // SimpleDateFormat can render it as local date and time text.
            String currentDateandTime = sdf.format(new Date(message.getMsgTime()));
        	object.put("MsgTime", currentDateandTime);
        
	        
		} catch (JSONException ex) {
			ex.printStackTrace();
			object = null;
		}
       
		return object;
		
	}
	
	/**
	 * Wraps serialised message data with its event index. org.json's put removes the key when the
	 * value is null, so if ParseEMMessage failed the result has only "EventType" and no
	 * "EmMsgData".
	 */
	private JSONObject ParseEventEMMessage(int eventIndex, JSONObject emMsgParsedData)
	{
		JSONObject object = null;
		try {
		object = new JSONObject();
        object.put("EventType", eventIndex);
        object.put("EmMsgData", emMsgParsedData);
        }catch (JSONException ex)
        {
        	ex.printStackTrace();
        	object = null;
        }
        
        return object;
	}
	
	/**
	 * Builds {"EmMsgList":[...]} with one ParseEMMessage object per message in list order; an
	 * empty list gives an empty array. On a JSONException it returns null.
	 */
	private JSONObject ParseEMMessageList(List<EMMessage> message)
	{

			try {
				JSONObject object = new JSONObject();
				JSONArray jsonArr = new JSONArray();
				for (EMMessage msg : message) {
					jsonArr.put(ParseEMMessage(msg));
				}
				object.put("EmMsgList", jsonArr);
				return object;
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}

		return null;
	}
	
	/**
	 * Creates an account on a new background thread and returns at once. The outcome arrives later
	 * at OnRegisterNewUserCallBack as "0|text" on success, or as "n|exception message" where n is
	 * 1 to 4 depending on the error code.
	 */
	public void RegisterNewUser_Unauthorized(final String userName, final String psWrd)
	{
		final String name = userName;
		final String pasW = psWrd;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// createAccountOnServer is a synchronous call that reports failure by
					// throwing, which is why it runs inside the separate thread.
					EMChatManager.getInstance().createAccountOnServer(name, pasW);
					CallBackToUnity(uCallBackObjName, _onRegisterNewUserCallBack, "0" + sepMark  + "Register New User Succeed");
				} catch (EaseMobException e) {
					int errorCode = e.getErrorCode();
					// Error codes -1001, -1015 and -1021 map to status 1, 2 and 3; every other
					// code maps to 4.
					if (errorCode == -1001) {
						CallBackToUnity(uCallBackObjName, _onRegisterNewUserCallBack, "1" + sepMark  + e.getMessage() );
			        }else if (errorCode == -1015) {
			        	CallBackToUnity(uCallBackObjName, _onRegisterNewUserCallBack, "2" + sepMark  + e.getMessage());
			            
			        }else if (errorCode == -1021) {
			        	CallBackToUnity(uCallBackObjName, _onRegisterNewUserCallBack, "3" + sepMark  + e.getMessage());
			        }else {
			        	CallBackToUnity(uCallBackObjName, _onRegisterNewUserCallBack, "4" + sepMark  + e.getMessage());
			        }
				}
			}
		}).start();


	}
	
	/**
	 * Only the text "1" turns auto-login on; any other integer turns it off. Non-numeric input
	 * makes Integer.parseInt throw NumberFormatException before the option is set.
	 */
	public void SetAutoLogIn(String input)
	{
		boolean autoLogin=false;
		int comp = Integer.parseInt(input);
		if(comp == 1)
		{
			autoLogin = true;
		}
		EMChat.getInstance().setAutoLogin(autoLogin);
	}
	
	public void LoadAllGroups()
	{
		EMGroupManager.getInstance().loadAllGroups();
	}
	
	public void LoadAllConversations()
	{
		EMChatManager.getInstance().loadAllConversations();
	}
	
	/**
	 * Asynchronous login; every callback sends three "|" fields to OnLogInCallBack: "0|0|text" on
	 * success, "1|progress|status" while in progress, and "2|code|message" on error.
	 */
	public void LogIn(String userName, String psWrd)
	{
		EMChatManager.getInstance().login(userName, psWrd,new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				// Groups and conversations are loaded before the success message in the same
				// runnable. Unity therefore receives the success only after the local data is
				// available for queries such as GetAllMessages.
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						EMGroupManager.getInstance().loadAllGroups();
			    		EMChatManager.getInstance().loadAllConversations();

						CallBackToUnity(uCallBackObjName, _onLogInCallBack, "0" + sepMark  + "0" + sepMark + "Log IN Succeed");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
				CallBackToUnity(uCallBackObjName, _onLogInCallBack, "1" + sepMark + progress + sepMark + status);
			}

			@Override
			public void onError(int code, String message) {
				CallBackToUnity(uCallBackObjName, _onLogInCallBack, "2" + sepMark + code + sepMark + message);
			}
		});
	}
	
	/**
	 * Asynchronous logout that reports to OnLogOutCallBack with the same three-field success,
	 * progress and error format as LogIn.
	 */
	public void LogOut()
	{
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				CallBackToUnity(uCallBackObjName, _onLogOutCallBack, "0" + sepMark  + "0" + sepMark + "Log OUT Succeed");
			}

			@Override
			public void onProgress(int progress, String status) {
				CallBackToUnity(uCallBackObjName, _onLogOutCallBack, "1" + sepMark + progress + sepMark + status);
			}

			@Override
			public void onError(int code, String message) {
				CallBackToUnity(uCallBackObjName, _onLogOutCallBack, "2" + sepMark + code + sepMark + message);
			}
		});
	}
	
	/**
	 * Maps the Unity chat-type code: "0" to Chat, "1" to ChatRoom and "2" to GroupChat, with any
	 * other integer falling back to Chat. Non-numeric text throws NumberFormatException.
	 */
	private EMMessage.ChatType SetChatType(String chatType)
	{
		int comp = Integer.parseInt(chatType);
		EMMessage.ChatType chatT;
		switch (comp) {
		case 0:
			chatT = EMMessage.ChatType.Chat;
			break;
		case 1:
			chatT = EMMessage.ChatType.ChatRoom;
			break;
		case 2:
			chatT = EMMessage.ChatType.GroupChat;
			break;

		default:
			chatT = EMMessage.ChatType.Chat;
			break;
		}
		
		return chatT;
	}
	
	/**
	 * Sends a text message to a user or group id. The message is added to the local conversation
	 * before sendMessage is called, so it is already in that conversation's history.
	 * OnSendTxtMsgDone then receives "0|0|text", "1|progress|status" or "2|code|message".
	 */
	public void SendTxtMessageTo(String userIdOrGrpId, String chatType, String msgContent)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(SetChatType(chatType));
		TextMessageBody txtBody = new TextMessageBody(msgContent);
		message.addBody(txtBody);
		// setReceipt sets the recipient, which is either the user id or the group id depending on
		// the chat type.
		message.setReceipt(userIdOrGrpId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				CallBackToUnity(uCallBackObjName, _onSendTxtMsgDone, "0" + sepMark  + "0" + sepMark + "Send Txt Message Succeed");
			}
			
			@Override
			public void onProgress(int progress, String status) {
				CallBackToUnity(uCallBackObjName, _onSendTxtMsgDone, "1" + sepMark + progress + sepMark + status);
			}
			
			@Override
			public void onError(int code, String message) {
				CallBackToUnity(uCallBackObjName, _onSendTxtMsgDone, "2" + sepMark + code + sepMark + message);
			}
		});
	}
	
	/**
	 * Sends a voice file, with intLength parsed as an integer duration passed to VoiceMessageBody.
	 * The chat type and duration are both parsed before the message is queued, so bad numeric
	 * input throws before anything is added to the conversation.
	 */
	public void SendVoiceMessageTo(String userIdOrGrpId, String chatType, String voiceFilePath, String intLength)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		message.setChatType(SetChatType(chatType));
		int len = Integer.parseInt(intLength);
		
		VoiceMessageBody body = new VoiceMessageBody(new File(voiceFilePath), len);
		message.addBody(body);
		message.setReceipt(userIdOrGrpId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				CallBackToUnity(uCallBackObjName, _onSendVoiceMsgDone, "0" + sepMark  + "0" + sepMark +  "Send Voice Message Succeed");
			}
			
			@Override
			public void onProgress(int progress, String status) {
				CallBackToUnity(uCallBackObjName, _onSendVoiceMsgDone, "1" + sepMark + progress + sepMark + status);
			}
			
			@Override
			public void onError(int code, String message) {
				CallBackToUnity(uCallBackObjName, _onSendVoiceMsgDone,  "2" + sepMark + code + sepMark + message);
			}
		});
	}
	
	/**
	 * Sends an image, adding it to the conversation before sending. sendOriginalImage "1" sets the
	 * original-image flag; any other integer clears it, and non-numeric text throws.
	 */
	public void SendImageMessageTo(String userIdOrGrpId, String chatType, String filePath, String sendOriginalImage)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.setChatType(SetChatType(chatType));
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		Boolean useOriginalImage = false;
		int len = Integer.parseInt(sendOriginalImage);
		if(len == 1)
		{
			useOriginalImage = true;
		}
		body.setSendOriginalImage(useOriginalImage);
		message.addBody(body);
		message.setReceipt(userIdOrGrpId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				CallBackToUnity(uCallBackObjName, _onSendImgMsgDone, "0" + sepMark + "0"  + sepMark + "Send Image Message Succeed");
			}
			
			@Override
			public void onProgress(int progress, String status) {
				CallBackToUnity(uCallBackObjName, _onSendImgMsgDone,  "1" + sepMark +progress + sepMark + status);
			}
			
			@Override
			public void onError(int code, String message) {
				CallBackToUnity(uCallBackObjName, _onSendImgMsgDone,  "2" + sepMark + code + sepMark + message);
			}
		});
	}
	
	/**
	 * Sends a location. Latitude and longitude arrive as text and are parsed with
	 * Double.parseDouble, so "31.5" is accepted and a malformed value throws before the message is
	 * built.
	 */
	public void SendLocMessageTo(String userIdOrGrpId, String chatType, String locationAddress, String dLatitude, String dLongitude)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
		message.setChatType(SetChatType(chatType));
		double lat = Double.parseDouble(dLatitude);
		double lon = Double.parseDouble(dLongitude);
		LocationMessageBody locBody = new LocationMessageBody(locationAddress, lat, lon);
		message.addBody(locBody);
		message.setReceipt(userIdOrGrpId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				CallBackToUnity(uCallBackObjName, _onSendLocMsgDone, "0" + sepMark +  "0" + sepMark + "Send Location Message Succeed");
			}
			
			@Override
			public void onProgress(int progress, String status) {
				CallBackToUnity(uCallBackObjName, _onSendLocMsgDone, "1" + sepMark + progress + sepMark + status);
			}
			
			@Override
			public void onError(int code, String message) {
				CallBackToUnity(uCallBackObjName, _onSendLocMsgDone,  "2" + sepMark + code + sepMark + message);
			}
		});
	}
	
	/**
	 * Sends an arbitrary file as a normal file body and reports to OnSendFileMsgDone in the same
	 * three-field format as the other send methods.
	 */
	public void SendFileMessageTo(String userIdOrGrpId, String chatType, String filePath)
	{
		final EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
		message.setChatType(SetChatType(chatType));
		message.setReceipt(userIdOrGrpId);
		NormalFileMessageBody body = new NormalFileMessageBody(new File(filePath));
		message.addBody(body);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				CallBackToUnity(uCallBackObjName, _onSendFileMsgDone,  "0" + sepMark + "0" + sepMark + "Send File Message Succeed");
			}
			
			@Override
			public void onProgress(int progress, String status) {
				CallBackToUnity(uCallBackObjName, _onSendFileMsgDone, "1" + sepMark + progress + sepMark + status);
			}
			
			@Override
			public void onError(int code, String message) {
				CallBackToUnity(uCallBackObjName, _onSendFileMsgDone,  "2" + sepMark + code + sepMark + message);
			}
		});
	}
	
	/**
	 * Sends the conversation's current message list to OnAllMsgReturn as {"EmMsgList":[...]} in
	 * the order getAllMessages returns it.
	 */
	public void GetAllMessages(String userIdOrGrpId)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		List<EMMessage> messages = conversation.getAllMessages();
		
		CallBackToUnity(uCallBackObjName, _onAllMsgReturn, ParseEMMessageList(messages).toString());
	}
	
	/**
	 * Loads a page of up to pageSize messages from the local database, using a MsgId from an
	 * earlier result as startMsgId. The page goes to OnMoreMsgReturn as {"EmMsgList":[...]}.
	 */
	public void GetMoreMessagesFromDB(String userIdOrGrpId, String startMsgId, String pageSize)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		int pagSiz = Integer.parseInt(pageSize);
		List<EMMessage> moreMessages = conversation.loadMoreMsgFromDB(startMsgId, pagSiz);
		CallBackToUnity(uCallBackObjName, _onMoreMsgReturn, ParseEMMessageList(moreMessages).toString());
	}
	
	/**
	 * Group version of the paging call: it uses loadMoreGroupMsgFromDB and replies to
	 * OnMoreGrpMsgReturn with the same list format.
	 */
	public void GetMoreGroupMessagesFromDB(String userIdOrGrpId, String startMsgId, String pageSize)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		int pagSiz = Integer.parseInt(pageSize);
		List<EMMessage> moreGroupMessages = conversation.loadMoreGroupMsgFromDB(startMsgId, pagSiz);

		CallBackToUnity(uCallBackObjName, _onMoreGrpMsgReturn, ParseEMMessageList(moreGroupMessages).toString());
	}
	
	/**
	 * Returns the count directly to the caller instead of through a Unity callback.
	 */
	public int GetUnReadMsgCount(String userIdOrGrpId)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		return conversation.getUnreadMsgCount();
	}
	
	public void MarkAllMsgWithUserAsRead(String userIdOrGrpId)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		conversation.markAllMessagesAsRead();
	}
	
	public void MarkAllMsgAsRead()
	{
		EMChatManager.getInstance().markAllConversationsAsRead();
	}
	
	/**
	 * Returns the conversation's message count directly to the caller.
	 */
	public int GetMsgCountWithUser(String userIdOrGrpId)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		return conversation.getMsgCount();
	}
	
	public void ClearConversation(String userIdOrGrpId)
	{
		EMChatManager.getInstance().clearConversation(userIdOrGrpId);
	}
	
	public void DeleteEntireConversation(String userIdOrGrpId)
	{
		EMChatManager.getInstance().deleteConversation(userIdOrGrpId);
	}
	
	public void DeleteMsgInConversation(String userIdOrGrpId, String msgId)
	{
		EMConversation conversation = EMChatManager.getInstance().getConversation(userIdOrGrpId);
		conversation.removeMessage(msgId);
	}
	
	public void DeleteAllConversation()
	{
		EMChatManager.getInstance().deleteAllConversation();
	}
	
	/**
	 * Installs notification texts. The title callback returns null and the icon callback returns
	 * 0, and those values go to the SDK as returned. For a summary with 3 senders and 5 messages,
	 * the text becomes "3" + the middle fragment + "5" + the fixed suffix.
	 */
	public void SetNotifyText()
	{
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyText(new OnMessageNotifyListener() {
			
			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return null;
			}
			
			@Override
			public int onSetSmallIcon(EMMessage message) {
				return 0;
			}
			
			@Override
			public String onNewMessageNotify(EMMessage message) {
				return _ownFriends + message.getFrom() + "发来了一条消息哦!";
			}
			
			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				return fromUsersNum+_numOfFriendsSent+messageNum+"条消息";
			}
		});
	}
	
	/**
	 * Supplies the intent used when a chat notification is tapped; it opens UnityPlayerActivity
	 * and needs applicationContext to be set first.
	 */
	public void SetCustomIntentWhenClickNotification()
	{
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setOnNotificationClickListener(new OnNotificationClickListener()
		{

			@Override
			public Intent onNotificationClick(EMMessage message)
			{
				Intent intent = new Intent(applicationContext, UnityPlayerActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				// Only one-to-one Chat messages set "userId" to the sender. Every other chat type,
				// ChatRoom included, takes the group branch and is tagged as GroupChat.
				if (chatType == EMMessage.ChatType.Chat)
				{ // 单聊信息
					intent.putExtra("userId", message.getFrom());
					// The ChatType enum is passed as a Serializable extra, so the receiving
					// activity must read it back with getSerializableExtra.
					intent.putExtra("chatType", EMMessage.ChatType.Chat);
				}
				else
				{ // 群聊信息
					// message.getTo()为群聊id
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", EMMessage.ChatType.GroupChat);
				}
				return intent;
			}
		});
	}
	
	
	/**
	 * Creates a private group synchronously on the calling thread. membersNamesJson must look like
	 * {"members":["u1","u2"]}, and only "1" enables invites (equals on the literal also tolerates
	 * null). Parse or SDK failures show a toast and print a trace, and no Unity callback is sent
	 * in any case.
	 */
	public void CreatePrivateGroup(String groupName, String description, String membersNamesJson, String allowInvite)
	{
		Boolean allInvite=false;
		if("1".equals(allowInvite))
		{
			allInvite = true;
		}
		
		String[] memberNames;
		try {
			// A missing "members" key or malformed JSON throws JSONException, which stops the
			// method before the SDK is called.
			JSONArray jsonArr = new JSONObject(membersNamesJson).getJSONArray("members");
			memberNames = new String[jsonArr.length()];
			for(int i=0;i<jsonArr.length();i++)
			{
				memberNames[i] = jsonArr.getString(i);
				
			}
		}catch (JSONException ex)
		{
			// Toasts are posted to the UI thread through the current Unity activity, because this
			// method may run on a thread that cannot show them directly.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "CreatePrivateGroup : Parse Member Name Array Error",  Toast.LENGTH_SHORT).show();
				}
			});
			ex.printStackTrace();
			return;
		}
		try {
			EMGroupManager.getInstance().createPrivateGroup(groupName, description, memberNames, allInvite);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "CreatePrivateGroup : Create Private Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
		
	}
	
	/**
	 * Same as CreatePrivateGroup plus a member cap. maxUserStr is parsed before the member JSON,
	 * so non-numeric text throws NumberFormatException before any parsing or toast.
	 */
	public void CreatePrivateGroupMaxUsers(String groupName, String description, String membersNamesJson, String allowInvite, String maxUserStr)
	{
		Boolean allInvite=false;
		if("1".equals(allowInvite))
		{
			allInvite = true;
		}
		
		int maxUser = Integer.parseInt(maxUserStr);
		
		String[] memberNames;
		try {
			JSONArray jsonArr = new JSONObject(membersNamesJson).getJSONArray("members");
			memberNames = new String[jsonArr.length()];
			for(int i=0;i<jsonArr.length();i++)
			{
				memberNames[i] = jsonArr.getString(i);
				
			}
		}catch (JSONException ex)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "CreatePrivatrGroupMaxUsers : Parse Member Name Array Error",  Toast.LENGTH_SHORT).show();
				}
			});
			ex.printStackTrace();
			return;
		}
		try {
			EMGroupManager.getInstance().createPrivateGroup(groupName, description, memberNames, allInvite, maxUser);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "CreatePrivatrGroupMaxUsers : Create Privatr Group With Max Users ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
		
	}
	
	
	/**
	 * Creates a public group. Only approvalRequired "1" requires approval to join; the member JSON
	 * format and the toast-only failure handling match CreatePrivateGroup.
	 */
	public void CreatePublicGroup(String groupName, String description, String membersNamesJson, String approvalRequired)
	{
		Boolean needApprove=false;
		if("1".equals(approvalRequired))
		{
			needApprove = true;
		}
		
		String[] memberNames;
		try {
			JSONArray jsonArr = new JSONObject(membersNamesJson).getJSONArray("members");
			memberNames = new String[jsonArr.length()];
			for(int i=0;i<jsonArr.length();i++)
			{
				memberNames[i] = jsonArr.getString(i);
				
			}
		}catch (JSONException ex)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "CreatePublicGroup : Parse Member Name Array Error",  Toast.LENGTH_SHORT).show();
				}
			});
			ex.printStackTrace();
			return;
		}
		try {
			EMGroupManager.getInstance().createPublicGroup(groupName, description, memberNames, needApprove);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "CreatePublicGroup : Create Public Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
		
	}
	
	/**
	 * Public group with a member cap; the cap is parsed first and the rest follows
	 * CreatePublicGroup.
	 */
	public void CreatePublicGroupMaxUser(String groupName, String description, String membersNamesJson, String approvalRequired, String maxUserStr)
	{
		Boolean needApprove=false;
		if("1".equals(approvalRequired))
		{
			needApprove = true;
		}
		
		int maxUser = Integer.parseInt(maxUserStr);
		
		String[] memberNames;
		try {
			JSONArray jsonArr = new JSONObject(membersNamesJson).getJSONArray("members");
			memberNames = new String[jsonArr.length()];
			for(int i=0;i<jsonArr.length();i++)
			{
				memberNames[i] = jsonArr.getString(i);
				
			}
		}catch (JSONException ex)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "CreatePublicGroupMaxUser : Parse Member Name Array Error",  Toast.LENGTH_SHORT).show();
				}
			});
			ex.printStackTrace();
			return;
		}
		try {
			EMGroupManager.getInstance().createPublicGroup(groupName, description, memberNames, needApprove, maxUser);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "CreatePublicGroupMaxUser : Create Public Group With Max Users ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
		
	}
	
	/**
	 * Adds the users listed in {"members":[...]} to the group. Success is silent, and failure
	 * shows only a toast.
	 */
	public void AddUserToGroup(String groupId, String membersNamesJson)
	{
		String[] memberNames;
		try {
			JSONArray jsonArr = new JSONObject(membersNamesJson).getJSONArray("members");
			memberNames = new String[jsonArr.length()];
			for(int i=0;i<jsonArr.length();i++)
			{
				memberNames[i] = jsonArr.getString(i);
				
			}
		}catch (JSONException ex)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "AddUserToGroup : Parse Member Name Array Error",  Toast.LENGTH_SHORT).show();
				}
			});
			ex.printStackTrace();
			return;
		}
		try {
			EMGroupManager.getInstance().addUsersToGroup(groupId, memberNames);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "AddUserToGroup : AddUserToGroup ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	/**
	 * Sends invitations with a reason to the listed members, using the same member JSON and
	 * toast-on-failure pattern.
	 */
	public void PrivateInviteUser(String groupId, String membersNamesJson, String reason)
	{
		String[] memberNames;
		try {
			JSONArray jsonArr = new JSONObject(membersNamesJson).getJSONArray("members");
			memberNames = new String[jsonArr.length()];
			for(int i=0;i<jsonArr.length();i++)
			{
				memberNames[i] = jsonArr.getString(i);
				
			}
		}catch (JSONException ex)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Private Invite User : Parse Member Name Array Error",  Toast.LENGTH_SHORT).show();
				}
			});
			ex.printStackTrace();
			return;
		}
		try {
			EMGroupManager.getInstance().inviteUser(groupId, memberNames, reason);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Private Invite User : Private Invite User ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	/**
	 * Synchronous removal; the only signal of the outcome is a toast on failure.
	 */
	public void RemoveUserFromGroup(String groupId, String userName)
	{
		try {
			EMGroupManager.getInstance().removeUserFromGroup(groupId, userName);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Remove User From Group : Remove User From Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	/**
	 * Joins the group directly. As with the other single-call group operations, success is silent
	 * and an EaseMobException shows only a toast.
	 */
	public void JoinGroup(String groupId)
	{
		try {
			EMGroupManager.getInstance().joinGroup(groupId);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Join Group : Join Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	
	/**
	 * Sends a join application with a message; failure is reported only by a toast.
	 */
	public void ApplyJoinToGroup(String groupId, String msg)
	{
		try {
			EMGroupManager.getInstance().applyJoinToGroup(groupId, msg);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Apply Join To Group : Apply Join To Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	/**
	 * Leaves the group; failure is reported only by a toast.
	 */
	public void ExitFromGroup(String groupId)
	{
		try {
			EMGroupManager.getInstance().exitFromGroup(groupId);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Exit From Group : Exit From Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	/**
	 * Leaves and deletes the group; failure is reported only by a toast.
	 */
	public void ExitAndDeleteGroup(String groupId)
	{
		try {
			EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "ExitAndDeleteGroup : Exit And Delete Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	
	/**
	 * Fetches the user's groups asynchronously. Success sends {"groups":[...]} to
	 * OnGetGroupsSuccess; failure sends "code|message" to OnGetGroupsFailed, which has no leading
	 * status digit unlike most other callbacks.
	 */
	public void GetGroupsFromServer()
	{

		EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

			@Override
			public void onSuccess(List<EMGroup> groups) {
				JSONObject jsonObj = new JSONObject();
				try {
					JSONArray jsonArr = new JSONArray();
					for(int i=0;i<groups.size();i++)
					{
						jsonArr.put(ParseEMGroupToJsonObj(groups.get(i)));
						
					}
					// If this put fails, the catch shows a toast and returns, so Unity gets
					// neither the success nor the failure callback.
					jsonObj.put("groups", jsonArr);
				}catch (JSONException ex)
				{
					ex.printStackTrace();
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "GetGroupsFromServer Success Parse Json ERROR: " + ex.getMessage(),  Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				CallBackToUnity(uCallBackObjName, _onGetGroupsSuccess, jsonObj.toString());
				
			}

			@Override
			public void onError(int error, String errorMsg) {
				CallBackToUnity(uCallBackObjName, _onGetGroupsFailed, error+sepMark+errorMsg);
				
			}
			
		});
		
		

	}
	
	/**
	 * Serialises a group for Unity. The LastModifiedTime uses the same 24-hour "HH" format as
	 * messages. "member" carries the isMembersOnly flag. Returns null on failure after showing a
	 * toast.
	 */
	private JSONObject ParseEMGroupToJsonObj(EMGroup group)
	{
		// Both timestamps sent to Unity are text, so Unity receives LastModifiedTime in the same
		// form as MsgTime in messages.
		try {
		JSONObject object = new JSONObject();
		object.put("grpId", group.getGroupId());
		object.put("grpName", group.getGroupName());
		object.put("maxUsers", group.getMaxUsers());
		object.put("owner", group.getOwner());
		object.put("userName", group.getUsername());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date(group.getLastModifiedTime()));
        object.put("LastModifiedTime", currentDateandTime);
		object.put("description", group.getDescription());
		object.put("allowInvite", group.isAllowInvites());
		object.put("member", group.isMembersOnly());
		object.put("isPublic", group.isPublic());
		// Members are copied in the order getMembers returns them.
		List<String> members = group.getMembers();
		JSONArray jsonArr = new JSONArray();
		for(String mem : members)
		{	
			jsonArr.put(mem);
		}
		object.put("members", jsonArr);
        
		return object;
		}catch (JSONException ex)
		{
			ex.printStackTrace();
			final JSONException ex1 = ex;
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "ParstEMGroupToJsonObj : ERROR: " + ex1.getMessage(),  Toast.LENGTH_SHORT).show();
				}
			});
			
		}
		return null;
	}
	
	
	
	
	/**
	 * Fetches all public groups asynchronously. Replies use the same "groups" JSON shape and
	 * "code|message" failure format as GetGroupsFromServer, but on the public-group callback
	 * names.
	 */
	public void GetPublicGroupsFromServer()
	{

		EMGroupManager.getInstance().asyncGetAllPublicGroupsFromServer(new EMValueCallBack<List<EMGroupInfo>>() {

			@Override
			public void onSuccess(List<EMGroupInfo> value) {
				JSONObject jsonObj = new JSONObject();
				try {
					JSONArray jsonArr = new JSONArray();
					for(int i=0;i<value.size();i++)
					{
						jsonArr.put(ParseEMGroupInfoToJsonObj(value.get(i)));
						
					}
					jsonObj.put("groups", jsonArr);
				}catch (JSONException ex)
				{
					ex.printStackTrace();
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "GetPublicGroupsFromServer Success Parse Json ERROR: " + ex.getMessage(),  Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				CallBackToUnity(uCallBackObjName, _onGetPublicGroupsSuccess, jsonObj.toString());
				
			}

			@Override
			public void onError(int error, String errorMsg) {
				CallBackToUnity(uCallBackObjName, _onGetPublicGroupsFailed, error+sepMark+errorMsg);
				
			}
			
		});
		
		

	}
	
	/**
	 * Public-group entries carry only "grpId" and "grpName", so Unity must not expect the other
	 * fields of a full group. It returns null after a toast on a JSONException.
	 */
	private JSONObject ParseEMGroupInfoToJsonObj(EMGroupInfo group)
	{
		JSONObject object = null;;
		try {
		object = new JSONObject();
		object.put("grpId", group.getGroupId());
		object.put("grpName", group.getGroupName());
        
		
		}catch (JSONException ex)
		{
			ex.printStackTrace();
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "ParstEMGroupToJsonObj : ERROR: " + ex.getMessage(),  Toast.LENGTH_SHORT).show();
				}
			});
			object = null;
			
		}
		return object;
	}
	
	
	

	
	/**
	 * Renames the group; failure is reported only by a toast.
	 */
	public void ChangeGroupName(String groupId, String changeToName)
	{
		try {
			EMGroupManager.getInstance().changeGroupName(groupId, changeToName);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "ChangeGroupName : Change Group Name ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	
	/**
	 * Fetches one group synchronously and replies to OnGetSpecificGroupResult with "0|json" on
	 * success, or with "1|0" after a toast on failure.
	 */
	public void GetSpecificGroupFromServer(String groupId)
	{

		EMGroup group;
		try {	
			group = EMGroupManager.getInstance().getGroupFromServer(groupId);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "GetSpecificGroupFromServer : Get Specific Group From Server ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
			CallBackToUnity( uCallBackObjName, _onGetSpecificGroupResult, "1" + sepMark + "0" );
			return;
		}
		CallBackToUnity( uCallBackObjName, _onGetSpecificGroupResult, "0" + sepMark + ParseEMGroupToJsonObj(group).toString() );

	}
	
	
	/**
	 * Blocks the group's messages; failure is reported only by a toast.
	 */
	public void BlockGroupMsg(String groupId)
	{
		try {
			EMGroupManager.getInstance().blockGroupMessage(groupId);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "BlockGroupMsg : BlockGroupMsg ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	/**
	 * Reverses BlockGroupMsg; failure is reported only by a toast.
	 */
	public void UnblockGroupMessage(String groupId)
	{
		try {
			EMGroupManager.getInstance().unblockGroupMessage(groupId);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "UnblockGroupMessage : Unblock Group Message ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	/**
	 * Blocks one user in the group; failure is reported only by a toast.
	 */
	public void BlockUserFromGroup(String groupId, String userName)
	{
		try {
			EMGroupManager.getInstance().blockUser(groupId, userName);;
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "BlockUserFromGroup : Block User From Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	/**
	 * Unblocks one user in the group; failure is reported only by a toast.
	 */
	public void UnBlockUserFromGroup(String groupId, String userName)
	{
		try {
			EMGroupManager.getInstance().unblockUser(groupId, userName);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "UnBlockUserFromGroup : UnBlock User From Group ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
		}
	}
	
	
	/**
	 * Replies to GetBlockedUsersCallBack with "0|{"ListNames":[...]}" on success, or "1|0" after a
	 * toast when the synchronous fetch throws.
	 */
	public void GetBlockedUsers(String groupId)
	{

		List<String> blockedNames;
		try {	
			blockedNames = EMGroupManager.getInstance().getBlockedUsers(groupId);
		}catch (EaseMobException exp)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "GetBlockedUsers : Get Blocked Users ERROR",  Toast.LENGTH_SHORT).show();
				}
			});
			exp.printStackTrace();
			CallBackToUnity( uCallBackObjName, _getBlockedUsersCallBack, "1" + sepMark + "0" );
			return;
		}
		CallBackToUnity(uCallBackObjName, _getBlockedUsersCallBack, "0" + sepMark + ParseListNamesToJson(blockedNames).toString());
	}
	
	/**
	 * Same shape as ParseUserNameList but with the key "ListNames", so the Unity parser for
	 * blocked users must read that key.
	 */
	private JSONObject ParseListNamesToJson(List<String> listNames)
	{

			try {
				JSONObject object = new JSONObject();
				JSONArray jsonArr = new JSONArray();
				for (String name : listNames) {
					jsonArr.put(name);
				}
				object.put("ListNames", jsonArr);
				return object;
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
		return null;
	}
	
	/**
	 * Forwards connection state to OnUserConnectionChanged as "code|text". Code 0 means connected,
	 * 1 and 2 mean two specific disconnect errors, 3 means disconnected while a network exists,
	 * and 4 means no network.
	 */
	private class TbEMUserAccountConnectionListener implements EMConnectionListener
	{
		
		@Override
		public void onConnected() {
			CallBackToUnity(uCallBackObjName, _onUserConnectionChanged, "0" + sepMark +  "User Account Connected to Server(用户已连接到服务器)");
		}


		@Override
		public void onDisconnected(final int error) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					// -1023 maps to status 1 and -1014 to status 2; any other code falls through
					// to the network check.
					if(error == -1023){
						// 显示帐号已经被移除
						CallBackToUnity(uCallBackObjName, _onUserConnectionChanged, "1" + sepMark +  "User Account Has Been Removed(用户帐号已经被移除)");
					}else if (error == -1014) {
						// 显示帐号在其他设备登陆
						CallBackToUnity(uCallBackObjName, _onUserConnectionChanged, "2" + sepMark +  "User Account Log In Another Device(用户帐号在其他设备登陆)");
					} else {
						// NetUtils.hasNetwork(context) separates an unreachable server (3) from a
						// missing connection (4), so context must be set before a disconnect
						// arrives.
						if (NetUtils.hasNetwork(context)) {
							// 连接不到聊天服务器
							CallBackToUnity(uCallBackObjName, _onUserConnectionChanged, "3" + sepMark +  "User Account Cannot Connect To Chat Server(连接不到聊天服务器)");
						}else {
							// 当前网络不可用，请检查网络设置
							CallBackToUnity(uCallBackObjName, _onUserConnectionChanged, "4" + sepMark +  "No Internet Connection(当前网络不可用，请检查网络设置)");
						}
					}
				}
			});
		}

	}
	
	/**
	 * Each call registers a new MyGroupChangeListener, which forwards group events to Unity as
	 * JSON.
	 */
	public void AddGroupChangeListener()
	{
		EMGroupManager.getInstance().addGroupChangeListener(new MyGroupChangeListener());
	}
	
	
	/**
	 * Forwards each group event as a JSON object of its arguments. A JSONException is only
	 * printed, so whatever keys were already put are still sent.
	 */
	private class MyGroupChangeListener implements GroupChangeListener{

		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {

			// Scans the locally known groups. If groupId is not among them, the method returns at
			// once, and no message is saved, no notification is raised and Unity is not told.
			boolean hasGroup = false;
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (!hasGroup)
				return;
			
			// 被邀请
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			// A received text message is created locally so the invitation shows up in the group's
			// conversation. A random UUID gives it a unique MsgId.
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(inviter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(inviter + "邀请你加入了群聊"));
			// 保存邀请消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			EMNotifier.getInstance(applicationContext).notifyOnNewMsg();

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("groupId", groupId);
				jsonObj.put("groupName", groupName);
				jsonObj.put("inviter", inviter);
				jsonObj.put("reason", reason);
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
			// Payload example: {"groupId":"g1","groupName":"n","inviter":"u1","reason":"r"}.
			CallBackToUnity(uCallBackObjName, _onInvitationReceived, jsonObj.toString());
			
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {
			// Sends groupId, inviter and reason to onInvitationAccpted, matching the spelling of
			// that constant.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("groupId", groupId);
				jsonObj.put("inviter", inviter);
				jsonObj.put("reason", reason);
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
			CallBackToUnity(uCallBackObjName, _onInvitationAccpted, jsonObj.toString());
			
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {
			// Sends groupId, invitee and reason to onInvitationDeclined.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("groupId", groupId);
				jsonObj.put("invitee", invitee);
				jsonObj.put("reason", reason);
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
			CallBackToUnity(uCallBackObjName, _onInvitationDeclined, jsonObj.toString());
			
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			// Sends groupId and groupName to onUserRemoved.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("groupId", groupId);
				jsonObj.put("groupName", groupName);
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
			CallBackToUnity(uCallBackObjName, _onUserRemoved, jsonObj.toString());
			
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			// Sends groupId and groupName to onGroupDestroy.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("groupId", groupId);
				jsonObj.put("groupName", groupName);
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
			CallBackToUnity(uCallBackObjName, _onGroupDestroy, jsonObj.toString());
			
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {
			// Sends the applicant under the key "applyer", together with the group and the reason,
			// to onApplicationReceived.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("groupId", groupId);
				jsonObj.put("groupName", groupName);
				jsonObj.put("applyer", applyer);
				jsonObj.put("reason", reason);
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
			CallBackToUnity(uCallBackObjName, _onApplicationReceived, jsonObj.toString());
			
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {
			// 加群申请被同意
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			// Unlike onInvitationReceived, this has no local-group check: a synthetic group
			// message is always saved and the notifier is triggered through applicationContext
			// before Unity is told.
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(accepter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(accepter + "同意了你的群聊申请"));
			// 保存同意消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			EMNotifier.getInstance(applicationContext).notifyOnNewMsg();
			
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("groupId", groupId);
				jsonObj.put("groupName", groupName);
				jsonObj.put("accepter", accepter);
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
			CallBackToUnity(uCallBackObjName, _onApplicationAccept, jsonObj.toString());
			
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {
			// 加群申请被拒绝
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("groupId", groupId);
				jsonObj.put("groupName", groupName);
				jsonObj.put("decliner", decliner);
				jsonObj.put("reason", reason);
			}catch (JSONException ex)
			{
				ex.printStackTrace();
			}
			CallBackToUnity(uCallBackObjName, _onApplicationDeclined, jsonObj.toString());
			
		}
		
	}
	
}
