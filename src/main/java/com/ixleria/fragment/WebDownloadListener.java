/*
 * Queues each download a page starts with the system DownloadManager.
 */
package com.ixleria.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * Hands a file the page links to over to the system's DownloadManager.
 */
class WebDownloadListener implements DownloadListener {
	final Fragment fragment;

	WebDownloadListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(mimetype);
		// The title is the file name guessed from the URL, the Content-Disposition header and the
		// MIME type.
		request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
		// getActivity is null while the fragment is detached, so this needs an attached fragment.
		DownloadManager downloadManager = (DownloadManager) fragment.getActivity()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// No destination is set, so DownloadManager uses its default location.
		downloadManager.enqueue(request);
	}
}
