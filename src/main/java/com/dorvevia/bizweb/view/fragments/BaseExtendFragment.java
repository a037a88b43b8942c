/*
 * Shows one of two fixed web pages, exchange rates or gold prices, in a WebView with a loading
 * panel over it. The type given to the constructor picks the page address, and both are copied
 * into the fragment arguments. onCreate reads the arguments back and derives the title resource.
 * onCreateView builds the WebView and loads the page, and onResume puts the title on the activity.
 * The loading panel stays visible until the page reports full progress.
 */
package com.dorvevia.bizweb.view.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.view.custom.CustomWebViewClient;

public class BaseExtendFragment extends BaseFragment {

    private static final String EXTEND_EXCHANGE_RATE = "http://portal.example/webpages/Exchange.aspx?type=currency";

    private static final String EXTEND_EXCHANGE_GOLD = "http://portal.example/webpages/Exchange.aspx?type=gold";


    /**
     * Shares the statistic details layout, which must contain a loadingPanel RelativeLayout and a
     * statisticWebView WebView.
     */
    private int mLayoutRes = R.layout.bizweb_fragment_statistic_details;

    private int mExtensionType;

    private int mTitleRes;

    private String mExtensionUrl;

    private RelativeLayout mLoadingPanel;

    /**
     * Used when the system recreates the fragment. It defaults to gold, but arguments stored by
     * the typed constructor replace these values in onCreate.
     */
    public BaseExtendFragment() {
        mExtensionType = Constants.ExtensionType.EXCHANGE_GOLD;
        mExtensionUrl = EXTEND_EXCHANGE_GOLD;
    }

    /**
     * Only EXCHANGE_RATE and EXCHANGE_GOLD select a page address here.
     */
    public BaseExtendFragment(int type) {
        mExtensionType = type;

        // 0: exchange rate, 1: gold exchange
        switch (type) {
            case Constants.ExtensionType.EXCHANGE_RATE:
                mExtensionUrl = EXTEND_EXCHANGE_RATE;
                break;
            case Constants.ExtensionType.EXCHANGE_GOLD:
                mExtensionUrl = EXTEND_EXCHANGE_GOLD;
                break;
        }

        // Kept in the arguments too: onCreate takes them back when the system recreates the
        // fragment through the no-argument constructor.
        Bundle args = new Bundle();
        args.putInt("mExtensionType", mExtensionType);
        args.putString("mExtensionUrl", mExtensionUrl);
        setArguments(args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mExtensionType = getArguments().getInt("mExtensionType");
            mExtensionUrl = getArguments().getString("mExtensionUrl");
        }
        // Derived after the arguments are restored, so a recreated fragment gets the title of its
        // stored type and not the constructor default.
        mTitleRes = getTitle(mExtensionType);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutRes, container, false);
        mLoadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);

        // set up web view
        WebView webView = (WebView) view.findViewById(R.id.statisticWebView);
        webView.setWebViewClient(new CustomWebViewClient());

        // The page runs with scripts, DOM storage and script-opened windows on, and with zooming
        // off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // mContext is BaseFragment's field, set in its onCreate. Only a progress of 100,
                // meaning loading has finished, hides the panel; lower values leave it showing.
                if (mContext != null) {
                    if (progress == 100) {
                        mLoadingPanel.setVisibility(View.GONE);
                    }
                }
            }
        });

        webView.loadUrl(mExtensionUrl);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, so the activity title follows this fragment whenever it
        // returns to the front.
        setTitle(mTitleRes);
    }

    /**
     * Maps the type to a title string; any unknown type falls back to the gold exchange title.
     */
    private int getTitle(int type) {
        int titResId;
        switch (type) {
            case Constants.ExtensionType.EXCHANGE_GOLD:
                titResId = R.string.bizweb_lbl_extend_gold_exchange;
                break;
            case Constants.ExtensionType.EXCHANGE_RATE:
                titResId = R.string.bizweb_lbl_extend_exchange_rate;
                break;
            default:
                titResId = R.string.bizweb_lbl_extend_gold_exchange;
                break;
        }
        return titResId;
    }
}
