package storage;

import com.calterio.base.sdk.filer.Filer;

import java.io.File;

/**
 * The app's folders on external storage, each ending in "/". They are fixed when the class is
 * first used, so Filer.init (MerchantInitial.init) must run before.
 */
public class DirUtils {

    /**
     * The app's own root, e.g. "<external files>/Tripnest/merchant/".
     */
    public static final String rootPath = new File(Filer.getFilePathOnSDCard("", false)).getPath() + File.separator;

    /**
     * Where photos taken with the camera are written.
     */
    public static final String CAMERA_DIR = rootPath + "Camera" + File.separator;
}
