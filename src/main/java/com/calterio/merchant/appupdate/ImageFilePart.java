/*
 * Immutable description of one upload part. The form key is always up_file and the content type is
 * always image/jpeg.
 */
package com.calterio.merchant.appupdate;

import java.io.File;

public class ImageFilePart {

    public final File file;
    public final String key;//name
    public final String customFileName;
    public final String contentType;

    public ImageFilePart(File file){
        // The one-argument form leaves customFileName null.
        this(file,null);
    }

    public ImageFilePart(File file,String name){
        key = "up_file";
        contentType = "image/jpeg";
        this.file = file;
        this.customFileName=name;
    }
}
