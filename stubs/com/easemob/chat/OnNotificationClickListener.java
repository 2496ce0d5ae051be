// Stand-in for the EaseMob chat SDK (no registry serves it): gives the Intent a click on the new-message
// notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
