// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: base of the content of a
// chat message (text, image, voice, command).
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
}
