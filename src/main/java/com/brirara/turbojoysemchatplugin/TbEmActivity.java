/*
 * Activity that sets up the Easemob chat SDK and then closes at once. It gives the application
 * context to the shared plugin object and initialises EMChat with debug mode off. Next it
 * registers the plugin's listeners and notification settings, and marks the app as initialised.
 */
package com.brirara.turbojoysemchatplugin;

import android.app.Activity;
import android.os.Bundle;

import com.easemob.chat.EMChat;

public class TbEmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BriraraEMObject.GetTEMObjectInstance().SetAppContext(getApplicationContext());
		
		EMChat.getInstance().init(getApplicationContext());
		EMChat.getInstance().setDebugMode(false);

		BriraraEMObject.GetTEMObjectInstance().AddUserAccountConnectionListener();
		BriraraEMObject.GetTEMObjectInstance().SetContactListener();
		BriraraEMObject.GetTEMObjectInstance().RegisterEventListeners();			
		BriraraEMObject.GetTEMObjectInstance().AddGroupChangeListener();
		BriraraEMObject.GetTEMObjectInstance().SetNotifyText();
		BriraraEMObject.GetTEMObjectInstance().SetCustomIntentWhenClickNotification();
		
		EMChat.getInstance().setAppInited();
		// The activity shows nothing and exists only to run this setup.
		this.finish();
	}



}
