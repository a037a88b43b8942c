/*
 * Shows a screen with two text buttons, each opening a BaseExtendFragment built for one
 * Constants.ExtensionType: gold exchange or exchange rate. onCreateView inflates the layout and
 * attaches one shared click handler. The handler picks the type by view id and hands the new
 * fragment to MainActivity.switchContent through mContext.
 */
package com.dorvevia.bizweb.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;

/**
 * Extensions interface for later utilities
 * 
 */
public class ExtensionFragment extends BaseFragment {
    private TextView btnGoldExchange;
    private TextView btnExchangeRate;
    
    public ExtensionFragment() {
        parentIsHome = true;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's own layout_ attributes are not applied
        // against any container.
        View view = inflater.inflate(R.layout.bizweb_fragment_extensions, null);
        btnGoldExchange = (TextView)view.findViewById(R.id.btnGoldExchange);
        btnExchangeRate = (TextView)view.findViewById(R.id.btnExchangeRate);
        
        //Set event listener
        btnGoldExchange.setOnClickListener(mOnClickHandler);
        btnExchangeRate.setOnClickListener(mOnClickHandler);
        return view;
    }
    
    @Override
    public void onResume() {
        setTitle(R.string.bizweb_home_extend);
        super.onResume();
    }
    
    private OnClickListener mOnClickHandler = new OnClickListener() {
        public void onClick(View v) {
            Fragment frg = null;
            // A click on any view other than the two buttons leaves frg null, so nothing happens.
            switch (v.getId()) {
            case R.id.btnGoldExchange:
                frg = new BaseExtendFragment(Constants.ExtensionType.EXCHANGE_GOLD);
                break;
            case R.id.btnExchangeRate:
                frg = new BaseExtendFragment(Constants.ExtensionType.EXCHANGE_RATE);
                break;
            }
            
            if (frg != null) {
                switchContent(frg);
            }
        };
    };
    
    /**
     * Casts mContext to MainActivity, so this fragment can only navigate when hosted by that
     * activity; any other host makes the cast throw ClassCastException.
     */
    private void switchContent(Fragment frg) {
        ((MainActivity)mContext).switchContent(frg);
    }
}
