// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: a voice clip kept as a local
// file, with its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {

    private final String localUrl;
    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }
}
