/*
 * Plain holder that pairs a blob string, a File and a place string for one photo upload. Nothing
 * is parsed or checked, and each field stays null until its setter runs.
 */
package uz.yummy.android.core.domain;

import java.io.File;

public class PhotoUpload {
    private String blob;
    private File file;
    private String place;

    public String getBlob() {
        return blob;
    }

    public File getFile() {
        return file;
    }

    public String getPlace() {
        return place;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
