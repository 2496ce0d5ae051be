/*
 * Refreshes the owning activity or fragment whenever the network state changes to anything other
 * than NET_NONE; each constructor sets exactly one owner and leaves the other null.
 */
package com.gartenix.homebar.receiver;

import core.mate.app.CoreActivity;
import core.mate.app.CoreFrag;
import core.mate.app.NetworkChangeReceiver;

public class NetRefreshReceiver extends NetworkChangeReceiver{

	private final CoreActivity activity;
	private final CoreFrag frag;

	public NetRefreshReceiver(CoreActivity activity){
		this.activity = activity;
		this.frag = null;
	}

	public NetRefreshReceiver(CoreFrag frag){
		this.activity = null;
		this.frag = frag;
	}


	@Override
	public void onNetworkChanged(int netState) {
		super.onNetworkChanged(netState);
		if(netState!=NET_NONE){
			if(activity!=null){
				activity.refresh();
			}else if(frag!=null){
				frag.refresh();
			}
		}
	}
}
