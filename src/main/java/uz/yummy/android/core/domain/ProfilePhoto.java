/*
 * Plain holder that pairs a blob string with a File. Both stay null until set, and nothing is
 * checked.
 */
package uz.yummy.android.core.domain;

import java.io.File;

public class ProfilePhoto {

    private String blob;
    private File file;

    public String getBlob() {
        return blob;
    }

    public File getFile() {
        return file;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
