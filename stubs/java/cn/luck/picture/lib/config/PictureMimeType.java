// Stand-in for the PictureSelector library's media kinds.
package cn.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
