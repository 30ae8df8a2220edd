/*
 * Shows a camera preview for barcode scanning inside a fragment and reports outcomes to a
 * ScanCallback set by the host. The fragment owns the CameraManager singleton's lifetime: it
 * initializes it in onCreate and releases it in onDestroy. The camera is opened from onResume when
 * the preview surface already exists, or from surfaceCreated otherwise. Opening it also creates a
 * CaptureActivityHandler, which is dropped again on pause. Decoded results come back through
 * handleDecode, which beeps or vibrates and then forwards the text or an error.
 */
package com.calterio.scan.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import camera.CameraManager
import java.util.Vector

class ScanFragment : Fragment(), SurfaceHolder.Callback, CameraManager.Callback {

    companion object {
        fun create(): ScanFragment {
            return ScanFragment()
        }
    }

    /**
     * Set in onAttach, so it is available in onCreate, which uses it to initialize the camera
     * manager and the inactivity timer.
     */
    private lateinit var mActivity: FragmentActivity
    /**
     * Non-null only between a successful initCamera and the next onPause; getHandler exposes it.
     */
    private var handler: CaptureActivityHandler? = null
    private var rootView: View? = null
    /**
     * True while the preview surface exists; decides whether onResume opens the camera itself or
     * waits for surfaceCreated.
     */
    private var hasSurface = false
    private var inactivityTimer: InactivityTimer? = null
    private var beepPlayer: MediaPlayer? = null
    /**
     * Recomputed on every resume from the ringer mode.
     */
    private var playBeep = false
    private var vibrate = false
    private var callback: ScanCallback? = null
    private lateinit var surfaceHolder: SurfaceHolder
    private var characterSet: String? = null
    private var decodeFormats: Vector<BarcodeFormat>? = null    /* BEEP_VOLUME is the volume setting of beep sound  */
    private val BEEP_VOLUME = 0.10f

    /*VIBRATE_DURATION is the duration of vibration  */
    private val vibrateDuration = 200L

    // Rewinds the beep sound once it has finished playing
    private val rewindOnCompletion = MediaPlayer.OnCompletionListener { player -> player.seekTo(0) }

    fun setCallback(callBack: ScanCallback) {
        this.callback = callBack
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CameraManager.initialize(mActivity, this)
        hasSurface = false
        inactivityTimer = InactivityTimer(mActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept across view recreation; on reuse it is first detached from its
        // old parent, because a view that already has a parent cannot be added to another
        // ViewGroup.
        if (rootView == null) {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.mt_fragment_qr_scan, null)
            rootView = view
        } else {
            val p = (rootView!!.parent as? ViewGroup);
            p?.removeView(rootView);
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Camera release is tied to fragment destruction rather than onDestroyView, so the camera
        // manager outlives view recreation.
        inactivityTimer?.cancel()
        CameraManager.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Resetting the button keeps it in step with the next click, which sets the torch to the
        // opposite of isSelected.
        val flashSwitch = requireView().findViewById<ImageButton>(R.id.flashSwitch)
        flashSwitch.isSelected = false
        if (null != handler) {
            // The handler is discarded so that the next initCamera builds a fresh one.
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.getInstance()?.stopPreview()
    }

    override fun onResume() {
        super.onResume()
        // If the surface still exists, no new surfaceCreated is expected, so the camera is opened
        // here; otherwise the callback registered below opens it in surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            surfaceHolder.addCallback(this)
            @Suppress("DEPRECATION")
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        decodeFormats = null
        characterSet = null

        playBeep = true

        val audioService = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audioService == null || audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        vibrate = true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val surfaceView = requireView().findViewById<ResizeAbleSurfaceView>(R.id.surfaceView)
        // surfaceHolder is lateinit and must be set here, before onResume reads it.
        surfaceHolder = surfaceView.holder
        val flashSwitch = requireView().findViewById<ImageButton>(R.id.flashSwitch)
        // A click passes the opposite of the current selection to setTorch and then flips the
        // selection, so selected means the torch was requested on.
        flashSwitch.setOnClickListener { v ->
            CameraManager.getInstance()?.setTorch(!v.isSelected)
            v.isSelected = !v.isSelected
        }
    }

    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            val cameraManager = CameraManager.getInstance()
            if (cameraManager != null) {
                val surfaceView = requireView().findViewById<ResizeAbleSurfaceView>(R.id.surfaceView)
                cameraManager.openCamera(surfaceHolder, surfaceView)
            }
        } catch (e: Exception) {
            return
        }

        try {
            // Only one handler is built per open; decodeFormats and characterSet are passed as
            // onResume reset them.
            if (handler == null) {
                handler = CaptureActivityHandler(
                    this,
                    decodeFormats,
                    characterSet,
                    requireView().findViewById(R.id.viewFinderView),
                    null
                )
            }
        } catch (e: Exception) {
            // If handler creation fails, a fixed error message goes to the callback and the host
            // activity is closed.
            callback?.onError("出错啦，请重试")
            mActivity.finish()
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The flag stops the camera from being opened twice if the surface is created again before
        // surfaceDestroyed clears it.
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }

    }

    // CameraManager.Callback
    override fun onViewfinderPoints(point: Point?, screen: Point, frameSize: Point) {
        // Viewfinder points from the camera manager are passed straight to the host callback.
        callback?.onResultPoints(point, screen, frameSize)
    }

    fun resetViewfinder() {
        val viewFinderView = requireView().findViewById<ViewFinderView>(R.id.viewFinderView)
        viewFinderView.reset()
    }

    fun getHandler(): Handler? {
        return handler
    }

    fun handleDecode(rawResult: Result?, barcode: Bitmap?) {
        // Each decode counts as activity for the inactivity timer and triggers feedback before the
        // result is checked.
        inactivityTimer?.onActivity()
        playBeepAndVibrate()

        // A null result, empty text or a missing bitmap all count as failure.
        if (null == rawResult || TextUtils.isEmpty(rawResult.text) || null == barcode) {
            showDecodeFailure()
        } else {
            handleResult(barcode,rawResult.text)
        }
    }

    private fun notifyResult(content: String) {
        callback?.onResult(content)
    }

    fun showDecodeFailure() {
        callback?.onError("解析二维码失败")
    }

    private fun playBeepAndVibrate() {
        // The beep plays only when beepPlayer is non-null and the ringer mode allowed it in
        // onResume.
        if (playBeep && beepPlayer != null) {
            beepPlayer!!.start()
        }
        if (vibrate) {
            val vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            vibrator!!.vibrate(vibrateDuration)
        }
    }

    /**
     * The bitmap is ignored; only the decoded text reaches the callback.
     */
    fun handleResult(barcode: Bitmap?, content: String) {
        notifyResult(content)
    }

    interface ScanCallback {

        fun onResult(content: String)

        fun onResultPoints(point: Point?, screen: Point, frameSize: Point)

        fun onError(msg: String)
    }
}
