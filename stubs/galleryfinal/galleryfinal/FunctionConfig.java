/*
 * Stand-in for GalleryFinal's FunctionConfig (galleryfinal), which no registry serves: what one
 * opening of the picker allows (how many photos, the camera, the photos already chosen).
 */
package galleryfinal;

import galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {

    final int mutiSelectMaxSize;
    final boolean enableEdit;
    final boolean enableCamera;
    final List<PhotoInfo> selected;

    private FunctionConfig(Builder builder) {
        mutiSelectMaxSize = builder.mutiSelectMaxSize;
        enableEdit = builder.enableEdit;
        enableCamera = builder.enableCamera;
        selected = new ArrayList<PhotoInfo>(builder.selected);
    }

    public static class Builder {
        private int mutiSelectMaxSize = 9;
        private boolean enableEdit;
        private boolean enableCamera;
        private final List<PhotoInfo> selected = new ArrayList<PhotoInfo>();

        /**
         * At most this many photos come back from one opening.
         */
        public Builder setMutiSelectMaxSize(int maxSize) {
            mutiSelectMaxSize = maxSize;
            return this;
        }

        /**
         * Kept for the callers; this plain picker has no editor.
         */
        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        /**
         * Offers taking a new photo besides picking saved ones.
         */
        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        /**
         * Photos chosen before. The system picker can't show them as ticked: they count against
         * the maximum, and callers merge the result with them themselves.
         */
        public Builder setSelected(List<PhotoInfo> photos) {
            selected.clear();
            if (photos != null) {
                selected.addAll(photos);
            }
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
