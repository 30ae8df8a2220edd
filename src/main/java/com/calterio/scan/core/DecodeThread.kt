/*
 * Decodes barcodes on a looper thread of its own, so preview frames are decoded off the camera and
 * UI threads. The constructor merges the hints into the one MultiFormatReader. run then creates
 * the thread's Handler and opens the latch, so getHandler blocks until the thread has started.
 * Decode messages are handled one at a time on this thread. Each answer goes to whichever handler
 * the fragment has at that moment.
 */
package com.calterio.scan.core

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.ResultPointCallback
import com.google.zxing.common.HybridBinarizer
import java.io.ByteArrayOutputStream
import java.util.EnumMap
import java.util.EnumSet
import java.util.Vector
import java.util.concurrent.CountDownLatch

/**
 * The scanner's decoding thread: decodes each preview frame that CameraManager hands to getHandler() (R.id.decode:
 * arg1 width, arg2 height, obj the NV21 bytes) with ZXing, QR codes unless other formats are given, and answers the
 * fragment's handler with R.id.decode_succeeded (the Result; the frame's grey thumbnail as PNG under BARCODE_BITMAP,
 * its scale under BARCODE_SCALED_FACTOR) or R.id.decode_failed. R.id.quit ends the thread.
 */
internal class DecodeThread(
    private val fragment: ScanFragment,
    decodeFormats: Vector<BarcodeFormat>?,
    baseHints: Map<DecodeHintType, *>?,
    characterSet: String?,
    resultPointCallback: ResultPointCallback
) : Thread("decode") {

    companion object {
        const val BARCODE_BITMAP = "barcode_bitmap"
        const val BARCODE_SCALED_FACTOR = "barcode_scaled_factor"
    }

    private val reader = MultiFormatReader()
    /**
     * Counted down once in run, after handler is assigned; getHandler waits on it, so no caller
     * can read the lateinit handler before it is set.
     */
    private val ready = CountDownLatch(1)
    private lateinit var handler: Handler

    init {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        // Null values are skipped because the map holds non-null values.
        baseHints?.forEach { (key, value) -> if (value != null) hints[key] = value }
        hints[DecodeHintType.POSSIBLE_FORMATS] =
            if (decodeFormats.isNullOrEmpty()) EnumSet.of(BarcodeFormat.QR_CODE) else decodeFormats
        characterSet?.let { hints[DecodeHintType.CHARACTER_SET] = it }
        // ZXing calls this back on this thread with each candidate point it finds while decoding a
        // frame.
        hints[DecodeHintType.NEED_RESULT_POINT_CALLBACK] = resultPointCallback
        reader.setHints(hints)
    }

    fun getHandler(): Handler {
        ready.await()
        return handler
    }

    override fun run() {
        Looper.prepare()
        // Bound to this thread's looper, so every message, and with it decode, runs here in
        // arrival order.
        handler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(message: Message) {
                when (message.what) {
                    R.id.decode -> decode(message.obj as ByteArray, message.arg1, message.arg2)
                    // Quitting lets Looper.loop return, which ends run and the thread; messages
                    // still queued are dropped.
                    R.id.quit -> Looper.myLooper()?.quit()
                }
            }
        }
        ready.countDown()
        Looper.loop()
    }

    private fun decode(data: ByteArray, width: Int, height: Int) {
        // Uses the whole frame with no crop; the source reads only the first width*height bytes,
        // the luminance plane of NV21.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            // Runs after success and failure alike, clearing the reader's state before the next
            // frame.
            reader.reset()
        }
        // If the fragment has no handler any more, the result is dropped without a reply.
        val target = fragment.getHandler() ?: return
        if (result == null) {
            Message.obtain(target, R.id.decode_failed).sendToTarget()
            return
        }
        val message = Message.obtain(target, R.id.decode_succeeded, result)
        val thumbnail = Bitmap.createBitmap(
            source.renderThumbnail(), 0, source.thumbnailWidth,
            source.thumbnailWidth, source.thumbnailHeight, Bitmap.Config.ARGB_8888
        )
        val png = ByteArrayOutputStream()
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, png)
        message.data = Bundle().apply {
            putByteArray(BARCODE_BITMAP, png.toByteArray())
            // Example: a 1280-wide frame gives a 640-wide thumbnail, because ZXing's
            // renderThumbnail halves each side, so the factor is 0.5.
            putFloat(BARCODE_SCALED_FACTOR, source.thumbnailWidth.toFloat() / width)
        }
        message.sendToTarget()
    }
}
