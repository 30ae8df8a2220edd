/*
 * Drives the barcode scan loop on the thread that creates it. Construction starts a DecodeThread
 * and the camera preview, then requests one preview frame for decoding. Results come back as
 * decode_succeeded or decode_failed. Failure requests another frame, while success hands the
 * Result and an optional bitmap to ScanFragment and waits for restart_preview before scanning
 * again. state is PREVIEW while a frame is out, SUCCESS after a hit, and DONE once
 * quitSynchronously has stopped the preview and joined the decode thread.
 */
package com.calterio.scan.core

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import camera.CameraManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import java.util.Vector

/**
 * desc: This class handles all the messaging which comprises the state machine for capture.
 *
 */
internal class CaptureActivityHandler(
    private val fragment: ScanFragment,
    decodeFormats: Vector<BarcodeFormat>?,
    characterSet: String?,
    viewfinderView: ViewFinderView,
    hints: Map<DecodeHintType, *>?
) : Handler() {

    private val TAG = CaptureActivityHandler::class.java.simpleName

    private var decodeThread: DecodeThread
    private var state: State

    init {
        decodeThread = DecodeThread(
            fragment, decodeFormats, hints, characterSet,
            ViewfinderPointCallback(viewfinderView)
        )
        decodeThread.start()
        // Starting in SUCCESS lets the first restartPreviewAndDecode call pass its guard. With
        // PREVIEW here, no frame would be requested.
        state = State.SUCCESS
        // Start ourselves capturing previews and decoding.
        CameraManager.get()?.startPreview()
        restartPreviewAndDecode()
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            R.id.restart_preview -> restartPreviewAndDecode()
            R.id.decode_succeeded -> {
                state = State.SUCCESS
                val bundle: Bundle? = message.data
                var barcode: Bitmap? = null
                // The bitmap is optional: a missing bundle or byte array leaves barcode null for
                // handleDecode.
                if (bundle != null) {
                    val barcodeBytes = bundle.getByteArray(DecodeThread.BARCODE_BITMAP)
                    if (barcodeBytes != null) {
                        // copy with true yields a mutable ARGB_8888 bitmap rather than the
                        // decoder's own instance.
                        barcode =
                            BitmapFactory.decodeByteArray(barcodeBytes, 0, barcodeBytes.size, null)!!.copy(Bitmap.Config.ARGB_8888, true)
                    }
                    bundle.getFloat(DecodeThread.BARCODE_SCALED_FACTOR)
                }
                fragment.handleDecode(message.obj as Result, barcode)
            }
            R.id.decode_failed -> {
                // Failure requests the next frame at once without resetting the viewfinder, so
                // scanning continues until a success.
                state = State.PREVIEW
                CameraManager.get()?.requestPreviewFrame(decodeThread.getHandler(), R.id.decode)
            }
            R.id.return_scan_result -> {
                val activity = fragment.activity
                if (activity != null) {
                    // The Intent in message.obj is set as the RESULT_OK result before the host
                    // activity finishes.
                    activity.setResult(Activity.RESULT_OK, message.obj as Intent)
                }
                fragment.activity?.finish()
            }
            R.id.launch_product_query -> {
                val uri = message.obj as String
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                // FLAG_ACTIVITY_NEW_DOCUMENT opens the URI as its own entry in recents instead of
                // inside the scanner's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                val activity = fragment.activity
                if (activity != null) {
                    activity.startActivity(intent)
                }
            }
        }
    }

    fun quitSynchronously() {
        state = State.DONE
        CameraManager.get()?.stopPreview()
        // R.id.quit goes to the decode thread's handler, and join waits for that thread to exit.
        // An interrupt ends the wait without notice.
        val quit = Message.obtain(decodeThread.getHandler(), R.id.quit)
        quit.sendToTarget()
        try {
            decodeThread.join()
        } catch (e: InterruptedException) {
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded)
        // Only decode_succeeded and decode_failed are removed; restart_preview and any other
        // queued messages stay.
        removeMessages(R.id.decode_failed)
    }

    private fun restartPreviewAndDecode() {
        // The SUCCESS guard ignores restart_preview while a frame is outstanding (PREVIEW) or
        // after DONE.
        if (state == State.SUCCESS) {
            state = State.PREVIEW
            CameraManager.get()?.requestPreviewFrame(
                decodeThread.getHandler(),
                R.id.decode
            )
            fragment.resetViewfinder()
        }
    }

    private enum class State {
        PREVIEW,
        SUCCESS,
        DONE
    }
}
