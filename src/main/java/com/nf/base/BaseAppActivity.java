/*
 * Hosts the game. onCreate reads the channel id, lays a full-screen logo over the content and
 * passes this activity to JniService, which the game then calls into. initSdk creates the module
 * objects that the static getDelegate methods return, so those getters return null until it runs.
 * hideLogo and copyTextToClipboard act on this activity's own view and clipboard.
 */
package com.nf.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nf.R;
import com.nf.ad.AdBase;
import com.nf.ad.AdLogDelegate;
import com.nf.service.JniService;
import com.nf.um.UMBase;
import com.nf.um.UMLogDelegate;
import com.nf.um.UMShareBase;
import com.nf.util.AppInfoUtil;

/**
 * The launcher activity that hosts the game. It shows the start logo until the game hides it.
 */
public class BaseAppActivity extends Activity {
    /**
     * The start logo, created in onCreate and hidden by hideLogo. hideLogo needs onCreate to have
     * run first.
     */
    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything can ask for the channel, so AppInfoUtil.mChannelId holds the
        // manifest value rather than its initial "".
        AppInfoUtil.init(this);
        logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        // addContentView places the view over any content already set, so the logo covers the
        // whole screen until it is set GONE.
        addContentView(logo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        JniService.init(this);
    }

    /**
     * Registers the modules that CommonBase, UMBase, UMShareBase and AdBase hand out.
     */
    public void initSdk() {
        // Each call replaces the previous delegates with new objects, so a second initSdk drops
        // whatever state the old modules held.
        CommonBase.setDelegate(new CommonBase(this));
        UMBase.setDelegate(new UMLogDelegate(this));
        UMShareBase.setDelegate(new UMShareBase());
        AdBase.setDelegate(new AdLogDelegate());
    }

    public void hideLogo() {
        logo.setVisibility(View.GONE);
    }

    public void copyTextToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
