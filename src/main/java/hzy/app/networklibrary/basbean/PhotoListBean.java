/*
 * Holds one photo path, readable and replaceable through its getter and setter.
 */
package hzy.app.networklibrary.basbean;

public class PhotoListBean {
    private String photoPath;

    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
}
