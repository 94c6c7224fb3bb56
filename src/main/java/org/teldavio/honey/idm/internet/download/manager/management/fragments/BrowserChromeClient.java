/*
 * Connects WebView browser events to BrowserFragment. New-window requests go to the fragment's
 * popup listener, load progress moves its progress bar, and received titles go to onTitleChanged.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.annotation.SuppressLint;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
    final BrowserFragment fragment;

    BrowserChromeClient(BrowserFragment browserfragment) {
        super();
        fragment = browserfragment;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        // Returns true only when a popup listener exists and onMessage did not throw; false tells
        // the WebView that no window was created.
        boolean success = false;
        if (fragment.popupListener != null) {
            try {
                fragment.popupListener.onMessage(message);
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Confirms every before-unload prompt, so pages are left without asking the user.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        fragment.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        fragment.onTitleChanged(title);
    }

}
