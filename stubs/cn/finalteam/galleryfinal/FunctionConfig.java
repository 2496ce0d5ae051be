// Stand-in for GalleryFinal's picker options (the photo picker is not here; see GalleryFinal):
// editing and camera do nothing, since nothing is edited or taken; the multi-select size caps how
// many photos a multiple pick hands back.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private final int mutiSelectMaxSize;

    private FunctionConfig(Builder builder) {
        mutiSelectMaxSize = builder.mutiSelectMaxSize;
    }

    int getMutiSelectMaxSize() {
        return mutiSelectMaxSize;
    }

    public static class Builder {
        private boolean enableEdit;
        private boolean enableCamera;
        /** The app's screens take at most 9 pictures. */
        private int mutiSelectMaxSize = 9;

        public Builder setEnableEdit(boolean enableEdit) {
            this.enableEdit = enableEdit;
            return this;
        }

        public Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        public Builder setMutiSelectMaxSize(int mutiSelectMaxSize) {
            this.mutiSelectMaxSize = mutiSelectMaxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
