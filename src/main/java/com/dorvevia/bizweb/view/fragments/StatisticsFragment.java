/*
 * Shows a statistics menu with two buttons. Tapping either one builds a BaseStatisticFragment for
 * visit or order statistics. That fragment is then handed to MainActivity, reached by casting the
 * base class's mContext. Buttons are inflated and wired in onCreateView, and the screen title is
 * set again on every resume.
 */
package com.dorvevia.bizweb.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;

public class StatisticsFragment extends BaseFragment {

    private TextView btnVisitStatistic;
    private TextView btnOrderStatistic;
    
    /**
     * One listener serves both buttons and picks the statistic type from the clicked view's id, so
     * a new button needs its own case here.
     */
    private View.OnClickListener mOnClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment frg = null;
            switch (v.getId()) {
                case R.id.btnVisitStatistic:                    
                    frg = new BaseStatisticFragment(Constants.StatisticType.VISIT);
                    break;
                case R.id.btnOrderStatistic:
                    frg = new BaseStatisticFragment(Constants.StatisticType.ORDER);
                    break;
                // An unrecognised id leaves frg null, and the null check below then skips the
                // screen switch.
                default:
                    break;
            }

            if (frg != null) switchContent(frg);
        }
    };
    
    public StatisticsFragment() {
        parentIsHome = true;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflated view unattached, because the fragment system adds it to
        // the container itself.
        View view = inflater.inflate(R.layout.bizweb_fragment_statistics, container, false);
        
        btnVisitStatistic = (TextView) view.findViewById(R.id.btnVisitStatistic);
        btnOrderStatistic = (TextView) view.findViewById(R.id.btnOrderStatistic);
        
        btnVisitStatistic.setOnClickListener(mOnClickHandler);
        btnOrderStatistic.setOnClickListener(mOnClickHandler);
        return view;
    }
    
    @Override
    public void onResume() {
        setTitle(R.string.bizweb_home_statistic);
        super.onResume();
    }
    
    /*
    *  Switch to another content screen
    *   params.frg: the new fragment for switching screen
    */
    private void switchContent(Fragment frg) {
        ((MainActivity)mContext).switchContent(frg);
    }
}
