/*
 * Volley disk cache whose size limit is raised so that pruning by total size practically never
 * happens.
 */
package com.calterio.melon.http;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class PermanentDiskCache extends DiskBasedCache {
	private static final int DEFAULT_DISK_USAGE_BYTES = 2147483647;

	public PermanentDiskCache(File rootDirectory) {
		// Integer.MAX_VALUE is Volley's maximum cache size in bytes, so the cache only evicts
		// entries after roughly 2 GB.
		super(rootDirectory, Integer.MAX_VALUE);
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}
	
}
