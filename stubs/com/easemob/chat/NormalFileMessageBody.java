// Stand-in for the EaseMob chat SDK (no registry serves it): any file.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        super(file);
    }

    @Override
    public String toString() {
        return "file:" + localFile.getPath();
    }
}
