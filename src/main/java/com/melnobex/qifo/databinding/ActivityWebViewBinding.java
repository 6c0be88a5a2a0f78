/*
 * Gives typed access to the web screen's views: inflate builds activity_web_view with no parent,
 * and the constructor finds each view by id under its LinearLayout root.
 */
package com.melnobex.qifo.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.melnobex.qifo.R;

/** View binding of activity_web_view.xml, shared by both web screens; written by hand. */
public final class ActivityWebViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar titleBar;
    public final ImageView ivSavePic;
    public final ProgressBar progressBar;
    public final WebView webView;

    private ActivityWebViewBinding(LinearLayout root) {
        rootView = root;
        // findViewById returns null for an id absent from the layout, so any of these fields can
        // be null.
        titleBar = root.findViewById(R.id.title_bar);
        ivSavePic = root.findViewById(R.id.iv_save_pic);
        progressBar = root.findViewById(R.id.progress_bar);
        webView = root.findViewById(R.id.web_view);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's own layout width and height attributes are not applied at
        // inflation; the cast holds only while the layout's root is a LinearLayout.
        return new ActivityWebViewBinding((LinearLayout) inflater.inflate(R.layout.activity_web_view, null, false));
    }
}
