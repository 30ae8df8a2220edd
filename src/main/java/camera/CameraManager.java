package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The QR scanner's camera (ScanFragment, CaptureActivityHandler), on the framework's camera API: opens the back camera
 * on the preview surface, runs the preview and the torch, and hands one preview frame at a time to the decoder
 * (message what, arg1 width, arg2 height, obj the NV21 bytes). One instance, from initialize to release.
 */
public class CameraManager {

    /**
     * Told the sizes once the camera is set up: a point of the viewfinder (none yet), the preview surface, the frames.
     */
    public interface Callback {
        void onViewfinderPoints(Point point, Point screen, Point frameSize);
    }

    /**
     * There is only one instance: initialize replaces it, and release frees the camera that it
     * holds.
     */
    private static CameraManager instance;

    private final Callback callback;
    private Camera camera;
    private Camera.Size frameSize;
    private boolean previewing;
    private Handler frameHandler;
    private int frameMessage;

    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (frameHandler != null) {
                // openCamera sets frameSize before any preview can start, so every frame carries
                // the preview size.
                frameHandler.obtainMessage(frameMessage, frameSize.width, frameSize.height, data).sendToTarget();
                // Clearing the handler makes each request deliver at most one frame. A frame that
                // arrives after stopPreview is dropped.
                frameHandler = null;
            }
        }
    };

    private CameraManager(Callback callback) {
        this.callback = callback;
    }

    /**
     * The scanner's activity needs nothing more of the camera than the callback.
     */
    public static void initialize(Context context, Callback callback) {
        // The previous instance's camera is freed first, so the new instance can open it.
        release();
        instance = new CameraManager(callback);
    }

    public static CameraManager get() {
        return instance;
    }

    public static CameraManager getInstance() {
        return instance;
    }

    public static void release() {
        if (instance != null && instance.camera != null) {
            instance.camera.release();
        }
        instance = null;
    }

    /**
     * The preview is turned upright for the portrait scanner; the frames stay as the sensor gives them.
     */
    public void openCamera(SurfaceHolder holder, SurfaceView surfaceView) throws IOException {
        if (camera == null) {
            // Camera.open() gives the first back-facing camera, or null when the device has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is only set where the camera lists it, because setParameters rejects
        // unsupported values.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The size is read after the parameters are applied, and it is the width and height of
        // every frame message.
        frameSize = camera.getParameters().getPreviewSize();
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        // No viewfinder point is known yet, so the first argument is always null.
        callback.onViewfinderPoints(null, new Point(surfaceView.getWidth(), surfaceView.getHeight()),
                new Point(frameSize.width, frameSize.height));
    }

    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // On a camera without a torch this does nothing, and nothing reports it.
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public void startPreview() {
        // The previewing flag makes repeated starts and stops do nothing.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // A pending frame request is dropped along with the preview.
            frameHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as the message; one frame per request.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            frameHandler = handler;
            frameMessage = message;
            // A one-shot callback fires once, so the decoder must ask again for each frame.
            camera.setOneShotPreviewCallback(frameCallback);
        }
    }
}
