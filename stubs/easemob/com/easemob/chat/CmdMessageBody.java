// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: a command (not shown to the
// user) named by its action.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
