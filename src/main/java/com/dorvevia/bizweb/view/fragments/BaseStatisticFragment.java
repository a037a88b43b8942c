/*
 * Shows one statistics chart (visits, orders or products) as a web page in a WebView, and turns
 * the screen to landscape for charts that need it. The chart type given to the constructor is
 * stored in the arguments with its orientation flag. onCreate restores both, builds the chart
 * address from the stored site id and a hash code, and picks the title. onCreateView loads the
 * address, onResume sets the title and forces landscape, and onStop turns the screen back to
 * portrait.
 */
package com.dorvevia.bizweb.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.PreferenceUtils;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.BaseRequestInfo;
import com.dorvevia.bizweb.view.custom.CustomWebViewClient;

public class BaseStatisticFragment extends BaseFragment {

    /**
     * "%1d" and "%2s" are field widths of 1 and 2, not argument positions, so values fill in call
     * order and are never cut short. A site id of 42 gives ReportChart/42?code= followed by the
     * hash.
     */
    private static final String VISIT_CHART_URL = "http://stats.example/Report/ReportChart/%1d?code=%2s";

    private static final String PRODUCT_CHART_URL = "http://stats.example/Report/ReportChart/%1d?code=%2s";

    /**
     * Takes the domain, the site id and the hash, in that order.
     */
    private static final String ORDER_CHART_URL_TEMPLATE = "%1s/webpages/OrdersChart.aspx?siteid=%2d&code=%3s";

    private static final String PUBLIC_KEY = "PUBLIC_KEY_PLACEHOLDER";

    /**
     * Hides BaseFragment's mContext, and the code in this class uses this one. onCreate sets both
     * fields to the same activity.
     */
    private Context mContext;

    /**
     * When true, onResume asks for landscape and onStop asks for portrait again.
     */
    private boolean isViewLandscape = true;

    private int mLayoutRes = R.layout.bizweb_fragment_statistic_details;

    private int mChartType;

    private int mTitleRes;

    private String mChartUrl;

    private RelativeLayout mLoadingPanel;

    /**
     * Path used when the system recreates the fragment: arguments from the typed constructor
     * replace these defaults in onCreate.
     */
    public BaseStatisticFragment() {
        mChartType = Constants.StatisticType.VISIT;
        isViewLandscape = true;
    }

    /**
     * Visit and order charts are landscape, the product chart is portrait, and unknown types are
     * landscape.
     */
    public BaseStatisticFragment(int type) {
        mChartType = type;
        // 0: visits, 1: orders, 2: product count
        switch (mChartType) {
            case Constants.StatisticType.VISIT:
                isViewLandscape = true;
                break;
            case Constants.StatisticType.ORDER:
                isViewLandscape = true;
                break;
            case Constants.StatisticType.PRODUCT:
                isViewLandscape = false;
                break;
            default:
                isViewLandscape = true;
                break;
        }
        // Kept in the arguments too: onCreate takes them back when the system recreates the
        // fragment through the no-argument constructor.
        Bundle args = new Bundle();
        args.putInt("mChartType", mChartType);
        args.putBoolean("isViewLandscape", isViewLandscape);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before createChartUrl, which reads preferences and the request info through
        // it.
        mContext = getActivity();
        if (getArguments() != null) {
            mChartType = getArguments().getInt("mChartType");
            isViewLandscape = getArguments().getBoolean("isViewLandscape");
        }
        mChartUrl = createChartUrl(mChartType);
        mTitleRes = getTitle(mChartType);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutRes, container, false);
        mLoadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);

        // set up web view
        WebView webView = (WebView) view.findViewById(R.id.statisticWebView);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (mContext != null) {
                    if (progress == 100) {
                        mLoadingPanel.setVisibility(View.GONE);
                    }
                }
            }
        });
        webView.loadUrl(mChartUrl);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a landscape request is undone, so a screen left in any other requested orientation
        // is not changed.
        if (isViewLandscape && ((Activity) mContext).getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(mTitleRes);

        // Turns to landscape only from an explicit portrait request. For a product chart
        // isViewLandscape is false, so the orientation stays as it is.
        if (isViewLandscape &&
                ((Activity) mContext).getRequestedOrientation()
                        == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    private String createChartUrl(int type) {
        String url;
        long siteId = PreferenceUtils.getLong(mContext, "com.dorvevia.bizweb.sharepreference", "siteId", 0L);
        String md5HashString = Utils.getMd5Hash(PUBLIC_KEY + siteId);
        switch (type) {
            case Constants.StatisticType.VISIT:
                url = String.format(VISIT_CHART_URL, siteId, md5HashString);
                break;
            case Constants.StatisticType.ORDER:
                String domain = BaseRequestInfo.getBaseRequestInfo(mContext).getDomain();
                if (!domain.startsWith("http://")) {
                    domain = "http://" + domain;
                }
                url = String.format(ORDER_CHART_URL_TEMPLATE, domain, siteId, md5HashString);
                break;
            case Constants.StatisticType.PRODUCT:
                url = String.format(PRODUCT_CHART_URL, siteId, md5HashString);
                break;
            default:
                url = String.format(VISIT_CHART_URL, siteId, md5HashString);
                break;
        }
        return url;
    }

    /**
     * ORDER uses the general statistics title; unknown types fall back to the visit title.
     */
    private int getTitle(int type) {
        int titResId;
        switch (type) {
            case Constants.StatisticType.VISIT:
                titResId = R.string.bizweb_fragment_tilte_statistic_visit;
                break;
            case Constants.StatisticType.ORDER:
                titResId = R.string.bizweb_fragment_tilte_statistic;
                break;
            case Constants.StatisticType.PRODUCT:
                titResId = R.string.bizweb_fragment_tilte_statistic_product;
                break;
            default:
                titResId = R.string.bizweb_fragment_tilte_statistic_visit;
                break;
        }
        return titResId;
    }
}
