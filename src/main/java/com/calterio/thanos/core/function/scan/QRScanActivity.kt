/*
 * Hosts a ScanFragment for live scanning and also lets the user pick an image from a gallery app,
 * which is decoded off the main thread. Both sources end in the same ScanCallback. It shows errors
 * as toasts and routes decoded text. A switcher-scheme URI returns its url parameter to the caller
 * as the activity result. Anything else that is not an opaque URI goes to the IM SDK's URL jump
 * handler. Callers launch the activity through start, so the result arrives in the launching
 * fragment.
 */
package com.calterio.thanos.core.function.scan

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.im.sdk.ImSdk
import com.calterio.scan.core.ScanFragment
import utils.UriUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import decoder.ImageDecoder
import io.reactivex.schedulers.Schedulers

class QRScanActivity : AppCompatActivity() {

    private var scanFragment: ScanFragment? = null
    private var disposable: Disposable? = null
    private val PICK_IMAGE_REQUEST = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.calterio.thanos.core.R.layout.mt_activity_qr_scan)
        val ivBack = findViewById<ImageView>(com.calterio.thanos.core.R.id.ivBack)
        ivBack.setOnClickListener(::onBackClicked)
        ivBack.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN)
        val tvAlbum = findViewById<TextView>(com.calterio.thanos.core.R.id.tvAlbum)
        tvAlbum.setOnClickListener(::onAlbumClicked)

        // A new activity instance always starts with this field null, so each onCreate creates a
        // fresh fragment, wires the callback and replaces whatever occupies the container.
        if (scanFragment == null) {
            scanFragment = ScanFragment.create()
            scanFragment!!.setCallback(scanCallback)
        }
        supportFragmentManager.beginTransaction()
            .replace(com.calterio.thanos.core.R.id.scanContainer, scanFragment!!).commit()
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    private fun onAlbumClicked(v: View) {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        try {
            // If no app can handle the pick, the exception is swallowed and the click does
            // nothing.
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), PICK_IMAGE_REQUEST)
        } catch (ex: ActivityNotFoundException) {
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this activity's pick request with an OK result and data is handled.
        if (PICK_IMAGE_REQUEST == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            // A null or empty path ends handling without any message.
            val path = UriUtils.getPath(this, uri)
            path?.let {
                if (!TextUtils.isEmpty(it)) {
                    // Decoding runs on the io scheduler and the outcome is delivered on the main
                    // thread; a null result and an error both show the same failure message.
                    disposable = Single.just(it)
                        .map { imagePath ->
                            ImageDecoder.decode(imagePath)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ t ->
                            if (t != null) {
                                scanCallback.onResult(t.text)
                            } else {
                                scanCallback.onError("解析二维码失败")
                            }
                        }, {
                            scanCallback.onError("解析二维码失败")
                        })
                }
            }
        }
    }

    /**
     * Also passed to the fragment, so live scans and album decodes share this handling.
     */
    private val scanCallback = object : ScanFragment.ScanCallback {
        override fun onError(msg: String) {
            Toast.makeText(this@QRScanActivity, msg, Toast.LENGTH_SHORT).show()
        }

        override fun onResultPoints(point: Point?, screen: Point, frameSize: Point) {
        }

        override fun onResult(content: String) {
            val uri = Uri.parse(content)
            if (uri.isOpaque) {
                return
            }
            if ("switcher" == uri.scheme) {
                var url = uri.getQueryParameter("url")
                if (null == url) url = ""
                val intent = Intent()
                intent.putExtra("bundle_domain_switch_url", url)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // If the SDK has no urlJump set, nothing happens.
                ImSdk.getInstance().urlJump?.onJump(this@QRScanActivity, content,
                    ClickTriggerModel("扫一扫", null, null, null, null, null, null))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending decode from calling back into a destroyed activity.
        disposable?.dispose()
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity?, fragment: Fragment, requestCode: Int) {
            val intent = Intent(activity, QRScanActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
