// Stand-in for the EaseMob chat SDK (no registry serves it): the content of a message; toString() is the text
// the plug-in hands to Unity as MsgBody.
package com.easemob.chat;

public abstract class MessageBody {
}
