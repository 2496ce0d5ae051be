// Stand-in for the EaseMob chat SDK (no registry serves it): image content. Whether the original or a scaled
// copy is wanted is kept with the message; this in-process service hands over the file as it is.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    private boolean sendOriginalImage;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    public String toString() {
        return "image:" + localFile.getPath() + ",original:" + sendOriginalImage;
    }
}
