// Stand-in for the EaseMob chat SDK (no registry serves it): a message content backed by a local file. In this
// in-process service the file is not uploaded: the receiver's copy points at the same local file.
package com.easemob.chat;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    final File localFile;

    FileMessageBody(File localFile) {
        this.localFile = localFile;
    }
}
