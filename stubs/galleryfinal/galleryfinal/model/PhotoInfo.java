/*
 * Stand-in for GalleryFinal's PhotoInfo (cn.finalteam galleryfinal, imported here as
 * galleryfinal.model), which no registry serves: one chosen photo, its id and file path.
 */
package galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int photoId;
    private String photoPath;
    private int width;
    private int height;

    public PhotoInfo(int photoId, String photoPath, int width, int height) {
        this.photoId = photoId;
        this.photoPath = photoPath;
        this.width = width;
        this.height = height;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public String toString() {
        return "PhotoInfo{photoId=" + photoId + ", photoPath='" + photoPath + "', width=" + width
                + ", height=" + height + '}';
    }
}
