package com.calterio.web.image;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Holds image loading back while a list flings, and lets it go on when the list settles.
 */
public class ImageLoadController {

    private static final ImageLoadController INSTANCE = new ImageLoadController();

    public static ImageLoadController getInstance() {
        return INSTANCE;
    }

    public void pause() {
        // Pauses Fresco's whole pipeline, so every image in the app waits until resume is called.
        Fresco.getImagePipeline().pause();
    }

    public void resume() {
        Fresco.getImagePipeline().resume();
    }
}
