/*
 * Reports a manifest check: whether a newer manifest exists, plus its URL and md5 string.
 */
package com.calterio.js.model.listener;

public interface ManifestCheckListener {

    void onManifestChecked(boolean hasNewManifest, String url, String md5);
}
