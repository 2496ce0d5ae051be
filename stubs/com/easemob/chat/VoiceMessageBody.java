// Stand-in for the EaseMob chat SDK (no registry serves it): voice content, a sound file and its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    @Override
    public String toString() {
        return "voice:" + localFile.getPath() + ",length:" + length;
    }
}
