/*
 * Shows one product review and lets the user delete it. On a first show, onCreateView asks the
 * server for the review by id, and handleGeneralResponse stores the reply and fills the text
 * views. After recreation, the review and its id come from the saved state and no new request is
 * sent. The delete menu item asks for confirmation and then sends a delete request. On success,
 * handleDeleteReview sets the shared reload flag and sends a back key press to the activity, so
 * the previous screen can refresh.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ReviewItemEntity;
import com.dorvevia.bizweb.entities.response.ReviewDetailResponse;
import com.dorvevia.bizweb.entities.response.ServerResponse;
import com.dorvevia.bizweb.entities.serializeparam.ReviewDetailParam;

public class CommentDetails extends BaseFragment {
    /**
     * Comes from the id constructor on first creation and from saved state after recreation; it is
     * not stored in the fragment arguments.
     */
    private long _reviewId;

    private TextView _txtReviewHeader;
    private TextView _txtRating;
    private TextView _txtProductName;
    private TextView _txtContent;

    private RelativeLayout _loadingPanel;

    /**
     * Null until the detail reply arrives or saved state restores it; setViewValue shows nothing
     * while it is null.
     */
    private ReviewItemEntity _review;

    public CommentDetails() {
    }

    public CommentDetails(long reviewId) {
        this._reviewId = reviewId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the delete item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        setTitle(R.string.bizweb_fragment_tilte_rating_detail);
        super.onResume();
        // Clears the shared reload flag each time this screen comes to the front.
        setNeedReloaded(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container is not used for the root's layout parameters.
        View view = inflater.inflate(R.layout.bizweb_fragment_comment_details, null);

        // With saved state, the review is shown from memory and no request is sent. Otherwise the
        // detail request goes out before the views are looked up, and its reply fills them later
        // through setViewValue.
        if (savedInstanceState != null) {
            _review = (ReviewItemEntity) savedInstanceState.getSerializable("_review");
            _reviewId = savedInstanceState.getLong("_reviewId");
        } else {
            requestCommentDetail();
        }
        initView(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clears entries added by the activity or other fragments, so only the delete action is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.delete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                doDeleteComment();
                break;
            default:
                break;
        }
        // Returns false even after handling delete, so the selection still goes on to the normal
        // menu processing.
        return false;
    }

    private void requestCommentDetail() {
        ReviewDetailParam serialParam = new ReviewDetailParam();
        serialParam.id = this._reviewId;

        CommonEntity param = new CommonEntity();
        param.action = Constants.Actions.BIZWEB_GET_REVIEW_DETAILS;
        param.param = serialParam;
        requestServer(param);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the loaded review so recreation needs no new request; it is null if the reply had
        // not yet arrived.
        outState.putSerializable("_review", _review);
        outState.putLong("_reviewId", _reviewId);
    }

    private void initView(View view) {
        _txtReviewHeader = (TextView) view.findViewById(R.id.txtReviewHeader);
        _txtRating = (TextView) view.findViewById(R.id.txtRating);
        _txtProductName = (TextView) view.findViewById(R.id.txtProductName);
        _txtContent = (TextView) view.findViewById(R.id.txtContent);
        _loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);

        this.setViewValue();
    }

    private void setViewValue() {
        if (_review != null) {
            _txtReviewHeader.setText(_review.userReview);
            setRatingImage(_txtRating, _review.rating);
            _txtProductName.setText(_review.productName);
            _txtContent.setText(_review.reviewContent);

        }
    }

    /**
     * The delete request goes out only after the user confirms, and the loading panel shows until
     * handleDeleteReview hides it. Cancel just closes the dialog.
     */
    private void doDeleteComment() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(R.string.bizweb_message_title_delete);
        alert.setMessage(R.string.bizweb_message_delete_comment);
        alert.setPositiveButton(R.string.bizweb_lbl_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                _loadingPanel.setVisibility(View.VISIBLE);
                ReviewDetailParam serialParam = new ReviewDetailParam();
                serialParam.id = _reviewId;

                CommonEntity param = new CommonEntity();
                param.action = Constants.Actions.BIZWEB_REVIEW_DELETE;
                param.param = serialParam;
                requestServer(param);
            }
        });

        alert.setNegativeButton(R.string.bizweb_lbl_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.create().show();
    }

    /**
     * Puts the star image for a rating of 0 to 5 on the right side of the text, so a rating of 3
     * shows bizweb_ic_3_star. Any other value shows the 0-star image.
     */
    private void setRatingImage(TextView txView, int rating) {
        int imgId;
        switch (rating) {
            case 0:
                imgId = R.drawable.bizweb_ic_0_star;
                break;
            case 1:
                imgId = R.drawable.bizweb_ic_1_star;
                break;
            case 2:
                imgId = R.drawable.bizweb_ic_2_star;
                break;
            case 3:
                imgId = R.drawable.bizweb_ic_3_star;
                break;
            case 4:
                imgId = R.drawable.bizweb_ic_4_star;
                break;
            case 5:
                imgId = R.drawable.bizweb_ic_5_star;
                break;
            default:
                imgId = R.drawable.bizweb_ic_0_star;
                break;
        }
        txView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
    }

    @Override
    protected void handleDeleteReview(Object obj) {
        ServerResponse result = (ServerResponse) obj;
        // A null reply is ignored and the loading panel stays visible.
        if (result != null) {
            _loadingPanel.setVisibility(View.GONE);
            // Any other error code shows the server's errorMessage in an alert and keeps this
            // screen open.
            if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
                // delete review successfully
                setNeedReloaded(true);
                ((Activity) mContext).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                showAlertDialog(R.string.bizweb_message_title_error, result.errorMessage);
            }
        }
    }

    @Override
    protected void handleGeneralResponse(Object obj) {
        // Expects a ReviewDetailResponse for any MSG_SET_RETURN_RESULT reply that reaches this
        // fragment; a null reply changes nothing.
        ReviewDetailResponse result = (ReviewDetailResponse) obj;
        if (result != null) {
            _loadingPanel.setVisibility(View.GONE);
            if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
                // review details loaded successfully
                _review = result.review;
                this.setViewValue();
            } else {
                showAlertDialog(R.string.bizweb_message_title_error, result.errorMessage);
            }
        }
    }

    private void showAlertDialog(int titleId, String msg) {
        Utils.showAlertDialog(mContext, titleId, msg);
    }
}
