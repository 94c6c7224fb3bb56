/*
 * Decides on a long press whether the WebView's hit test found a link or an image. If it did, it
 * opens BrowserFragment's link menu for the hit's extra value, which is the link or image URL.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;
import android.webkit.WebView;

class HitTestLongClickListener implements View.OnLongClickListener {
    final BrowserFragment fragment;
    final WebView webView;

    HitTestLongClickListener(BrowserFragment browserfragment, WebView web) {
        fragment = browserfragment;
        webView = web;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean isLink;
        WebView.HitTestResult hitResult = webView.getHitTestResult();
        // Image, anchor and image-anchor types all count as links; text, edit, phone, email, geo
        // and unknown hits fall through to default.
        switch (hitResult.getType()) {
            default:
                isLink = false;
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                isLink = true;
                break;
            case WebView.HitTestResult.ANCHOR_TYPE:
                isLink = true;
                break;
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                isLink = true;
                break;
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                isLink = true;
                break;
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
                isLink = true;
                break;
        }
        if (isLink == true) {
            fragment.showLinkMenu(hitResult.getExtra());
        }
        // Returning false for non-links lets the WebView run its normal long-press handling, such
        // as text selection.
        return isLink;
    }

}
