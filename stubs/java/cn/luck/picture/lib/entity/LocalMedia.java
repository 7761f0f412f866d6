// Stand-in for the PictureSelector library's picked file.
package cn.luck.picture.lib.entity;

import java.net.URLConnection;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Guesses the type from the path, unlike the library, which stores it when the file is picked.
     */
    public String getPictureType() {
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "image/jpeg";
    }
}
