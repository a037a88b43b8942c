/*
 * Shows one product's details in a form, loads them from the server, lets the user edit and save
 * them, and lets the user delete the product. When the view is created, initControls binds every
 * widget and then a get-by-id request is sent through requestServer. The replies reach
 * handleGeneralResponse, which fills the form through setControlValue. The update and delete menu
 * actions send their own requests, and the replies come back in handleUpdateProduct and
 * handleDeleteProduct. The product id and the last received product are kept in _prodId and
 * _prodInfo and survive recreation through the saved-instance bundle. A loading panel is shown
 * while a request is pending and hidden when its reply arrives.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ProductEntity;
import com.dorvevia.bizweb.entities.response.ProductResponse;
import com.dorvevia.bizweb.entities.response.ServerResponse;
import com.dorvevia.bizweb.entities.serializeparam.ProductDetailParam;
import com.dorvevia.bizweb.entities.serializeparam.UpdateProductDetailParam;
import com.dorvevia.bizweb.imageutils.ImageFetcher;

/**
 * The view fields stay null until onCreateView runs initControls, so each response handler relies
 * on the view having been created first.
 */
public class ProductDetailFragment extends BaseFragment {
    private ImageView _prdImage;
    /**
     * The product id used by the get, update and delete requests; it comes from the two-argument
     * constructor, setProductId or the saved bundle.
     */
    private long _prodId;
    private TextView _txtProdCode;
    private TextView _txtProdName;
    private CheckBox _chkDisplayed;
    private EditText _edtProdPrice;
    private RelativeLayout _rLayoutLoadingPanel;
    /**
     * The last product received from the server. It is assigned even when the reply carries an
     * error code, saved in the bundle, and handed to ProductImagesFragment when the image is
     * tapped.
     */
    private ProductEntity _prodInfo;
    private static ImageFetcher _imgFetcher;

    private ImageView _imgMoreOption;
    private LinearLayout _lLayoutMoreOption;
    private LinearLayout _lLayoutStockInfo;

    private EditText _edtMarketPrice;
    private EditText _edtPromotionPrice;
    private EditText _edtOriginalPrice;
    private EditText _edtPromotionPercent;
    private CheckBox _chkVATIncluded;
    private Spinner _spnProdStatus;
    private LinearLayout _llAdditionalStatus;
    private EditText _edtAdditionalStatus;

    private CheckBox _chkSpecial;
    private CheckBox _chkNew;
    private CheckBox _chkPromotion;
    private CheckBox _chkStockMng;
    private EditText _edtInstock;
    private EditText _edtInstockWarning;

    /**
     * @return the productId
     */
    public long getProductId() {
        return _prodId;
    }

    /**
     * @param productId the productId to set
     */
    public void setProductId(int productId) {
        // The int argument is widened into the long field.
        _prodId = productId;
    }

    /**
     * Empty Constructor
     */
    public ProductDetailFragment() {
    }

    /**
     * Constructor
     *
     * @param prodId
     * @param imgFetcher
     */
    public ProductDetailFragment(long prodId, ImageFetcher imgFetcher) {
        _prodId = prodId;
        _imgFetcher = imgFetcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabling the options menu makes the fragment receive onCreateOptionsMenu, which supplies
        // the update and delete actions.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // A fragment the system recreates comes through the empty constructor: the saved product is
        // the one to show.
        if (savedInstanceState != null) {
            _prodId = savedInstanceState.getLong("_prodId");
            _prodInfo = (ProductEntity) savedInstanceState.getSerializable("_prodInfo");
        }
        // Recreated in a new process the shared fetcher is null, else it may be that of a host since
        // destroyed; the present host's is the one to load with.
        if (mContext instanceof MainActivity)
            _imgFetcher = ((MainActivity) mContext).getImageFetcher();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag that handleUpdateProduct and handleDeleteProduct set to true after a
        // successful call.
        setNeedReloaded(false);
        setTitle(R.string.bizweb_fragment_tilte_product_detail);
        // data already loaded: hide the loading panel
        if (_prodInfo != null) {
            // A restored _prodInfo hides the panel here, but the form is filled only by
            // setControlValue when the request sent from onCreateView gets its reply.
            _rLayoutLoadingPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters declared on the layout's root element are not
        // applied by the inflater.
        View view = inflater.inflate(R.layout.bizweb_fragment_product_detail, null);
        // init static controls
        this.initControls(view);
        // send request to server
        ProductDetailParam serialParam = new ProductDetailParam();
        serialParam.id = this._prodId;
        CommonEntity param = new CommonEntity();
        param.action = Constants.Actions.BIZWEB_GET_PRODUCT_DETAIL_BYID;
        param.param = serialParam;
        // The request goes out after initControls so the reply handler finds the widgets bound; it
        // is sent each time the view is created.
        this.requestServer(param);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("_prodInfo", _prodInfo);
        // The id and the product are saved together so that onCreate can restore both.
        outState.putLong("_prodId", _prodId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the update and delete
        // actions remain.
        menu.clear();
        inflater.inflate(R.menu.update_delete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // invoke delete
                this.deleteProduct();
                break;
            case R.id.action_update:
                // invoke update
                this.updateProduct();
                break;
        }
        // False is returned for every item, including the two handled above.
        return false;
    }

    @Override
    protected void handleGeneralResponse(Object response) {
        // handleProductDetail data receive from server
        ProductResponse result = (ProductResponse) response;
        // A null reply is ignored, which leaves the loading panel visible.
        if (result != null) {
            // The product is stored before the error code is checked, so on an error it holds
            // whatever productInfo the reply carries.
            this._prodInfo = result.productInfo;
            this._rLayoutLoadingPanel.setVisibility(View.GONE);
            if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
                this.setControlValue(result);
            } else {
                Toast.makeText(this.mContext, result.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initControls(View view) {
        // A null view leaves every widget field null.
        if (view != null) {
            // bind product detail controls
            this._rLayoutLoadingPanel = (RelativeLayout) view.findViewById(R.id.productLoadingPanel);
            this._prdImage = (ImageView) view.findViewById(R.id.imgProdDetail);
            this._prdImage.setOnClickListener(mOnclickedHandler);
            this._txtProdCode = (TextView) view.findViewById(R.id.txtProdCode);
            this._txtProdName = (TextView) view.findViewById(R.id.txtProdName);
            this._chkDisplayed = (CheckBox) view.findViewById(R.id.chkDisplay);
            this._edtProdPrice = (EditText) view.findViewById(R.id.editProdPrice);
            this._imgMoreOption = (ImageView) view.findViewById(R.id.imgMore);
            this._imgMoreOption.setOnClickListener(mOnclickedHandler);
            this._lLayoutMoreOption = (LinearLayout) view.findViewById(R.id.llMoreOption);
            this._lLayoutStockInfo = (LinearLayout) view.findViewById(R.id.llStockMng);

            this._edtMarketPrice = (EditText) view.findViewById(R.id.editMarketPrice);
            this._edtPromotionPrice = (EditText) view.findViewById(R.id.editPromotionPrice);
            this._edtOriginalPrice = (EditText) view.findViewById(R.id.editOriginalPrice);
            this._edtPromotionPercent = (EditText) view.findViewById(R.id.editPromotionPercent);
            // Recomputes the promotion price from the current price each time the percent text
            // changes. For example, a price of 200000 at 15 percent gives 15 * 200000 / 100 =
            // 30000, so 170000 is written.
            this._edtPromotionPercent.addTextChangedListener(new TextWatcher() {
                                                                 @Override
                                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                                 }

                                                                 @Override
                                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                                 }

                                                                 @Override
                                                                 public void afterTextChanged(Editable s) {
                                                                     if (!TextUtils.isEmpty(s)) {
                                                                         double percent = Utils.getValidNumber(_edtPromotionPercent);
                                                                         // The range is inclusive: 0 leaves the price
                                                                         // unchanged and 100 gives 0. Any other value, like
                                                                         // an empty field, writes "0".
                                                                         if (percent >= 0 && percent <= 100) {
                                                                             double price = Utils.getValidNumber(_edtProdPrice);
                                                                             double promotionPrice = (percent * price) / 100;
                                                                             promotionPrice = price - promotionPrice;
                                                                             _edtPromotionPrice.setText(Utils.formatCurrency(promotionPrice));
                                                                         } else {
                                                                             _edtPromotionPrice.setText("0");
                                                                         }
                                                                     } else {
                                                                         _edtPromotionPrice.setText("0");
                                                                     }
                                                                 }
                                                             }
            );
            this._chkVATIncluded = (CheckBox) view.findViewById(R.id.chkVATIncluded);
            this._spnProdStatus = (Spinner) view.findViewById(R.id.spnProdStatus);
            // The entries come from the productStatus array, and their order must match positions
            // 0, 1 and 2, which setControlValue and updateProduct map to allow, disallow and the
            // extra-text status.
            ArrayAdapter<CharSequence> spnAdapter = ArrayAdapter.createFromResource(this.mContext, R.array.productStatus,
                    R.layout.bizweb_spinner_item);
            spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this._spnProdStatus.setAdapter(spnAdapter);
            this._llAdditionalStatus = (LinearLayout) view.findViewById(R.id.llAdditionalStatus);
            this._edtAdditionalStatus = (EditText) view.findViewById(R.id.edtAdditionalStatus);
            this._spnProdStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 2 is the status that carries extra text, so only it shows the
                    // additional-status row.
                    if (position == 2) {
                        _llAdditionalStatus.setVisibility(View.VISIBLE);
                    } else {
                        _llAdditionalStatus.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            this._chkSpecial = (CheckBox) view.findViewById(R.id.chkPrdSpecial);
            this._chkNew = (CheckBox) view.findViewById(R.id.chkPrdNew);
            this._chkPromotion = (CheckBox) view.findViewById(R.id.chkPrdPromotion);
            this._chkStockMng = (CheckBox) view.findViewById(R.id.chkStockMng);
            // The listener is attached here, before setControlValue calls setChecked, so a loaded
            // stock flag that changes the box also toggles the stock panel.
            this._chkStockMng.setOnCheckedChangeListener(mStockCheckedListener);
            this._edtInstock = (EditText) view.findViewById(R.id.editInstock);
            this._edtInstockWarning = (EditText) view.findViewById(R.id.editInstockWarning);
        }
    }

    /**
     * Copies the product from a successful reply into every control. It reads result.productInfo
     * directly, so it is called only after the success check in handleGeneralResponse.
     */
    private void setControlValue(ProductResponse result) {
        // _imgFetcher is static. It is set by the two-argument constructor and from the host in
        // onCreate, and is shared by every instance. While it is null, the image is left unloaded.
        if (_imgFetcher != null) {
            _imgFetcher.loadImage(result.productInfo.imageThumbUrl, this._prdImage);
        }
        this._txtProdCode.setText(result.productInfo.productCode);
        this._txtProdName.setText(result.productInfo.productName);
        this._chkDisplayed.setChecked(result.productInfo.isVisible);
        this._edtProdPrice.setText("" + Utils.formatCurrency(result.productInfo.price));
        this._edtMarketPrice.setText("" + Utils.formatCurrency(result.productInfo.retailPirce));
        this._edtPromotionPrice.setText("" + Utils.formatCurrency(result.productInfo.salePrice));
        this._edtOriginalPrice.setText("" + Utils.formatCurrency(result.productInfo.originalPrice));
        this._chkVATIncluded.setChecked(result.productInfo.includeVAT);
        int selectedPos;
        // Any allowPurchases value other than "allow" or "disallow", including null, selects
        // position 2 and fills the extra text from callForPricingLabel.
        if ("allow".equals(result.productInfo.allowPurchases)) {
            selectedPos = 0;
        } else if ("disallow".equals(result.productInfo.allowPurchases)) {
            selectedPos = 1;
        } else {
            selectedPos = 2;
            _edtAdditionalStatus.setText(result.productInfo.callForPricingLabel);
        }
        // Selecting the position lets the spinner's listener show or hide the additional-status
        // row to match.
        this._spnProdStatus.setSelection(selectedPos);
        this._chkSpecial.setChecked(result.productInfo.isFeatured);
        this._chkNew.setChecked(result.productInfo.isNew);
        this._chkPromotion.setChecked(result.productInfo.isPromotional);
        this._chkStockMng.setChecked(result.productInfo.useInventory);
        // Concatenating with an empty string turns the numbers into text for the fields.
        this._edtInstock.setText(result.productInfo.instock + "");
        this._edtInstockWarning.setText(result.productInfo.instockWarning + "");
    }

    /**
     * Invoke update service
     */
    private void updateProduct() {
        // validate and update product detail
        double price = Utils.getValidNumber(this._edtProdPrice);
        // A return value of -1 from getValidNumber is taken as invalid input. The fields are
        // checked in a fixed order: price, retail, sale, then original. The first one that fails
        // is named in an alert, and the remaining fields are not checked. A field holding exactly
        // -1 is rejected in the same way.
        if (-1 == price) {
            String errorField = this.getString(R.string.bizweb_error_field_price);
            String msg = String.format(this.getString(R.string.bizweb_message_error), errorField);
            this.showAlertDialog(R.string.bizweb_message_title_error, msg);
        } else {
            // retail price
            double rtPrice = Utils.getValidNumber(this._edtMarketPrice);
            if (-1 == rtPrice) {
                String errorField = this.getString(R.string.bizweb_error_field_rtprice);
                String msg = String.format(this.getString(R.string.bizweb_message_error), errorField);
                this.showAlertDialog(R.string.bizweb_message_title_error, msg);
            } else {
                // sale price
                double salePrice = Utils.getValidNumber(this._edtPromotionPrice);
                if (-1 == salePrice) {
                    String errorField = this.getString(R.string.bizweb_error_field_saleprice);
                    String msg = String.format(this.getString(R.string.bizweb_message_error), errorField);
                    this.showAlertDialog(R.string.bizweb_message_title_error, msg);
                } else {
                    double originalPrice = Utils.getValidNumber(this._edtOriginalPrice);
                    if (-1 == originalPrice) {
                        String errorField = this.getString(R.string.bizweb_error_field_orgprice);
                        String msg = String.format(this.getString(R.string.bizweb_message_error), errorField);
                        this.showAlertDialog(R.string.bizweb_message_title_error, msg);
                    } else {
                        UpdateProductDetailParam prodInfo = new UpdateProductDetailParam();
                        // Maps the spinner position back to the status string, the reverse of
                        // setControlValue. Only position 2 sets the extra status text; otherwise
                        // that field keeps its default.
                        int selectedId = this._spnProdStatus.getSelectedItemPosition();
                        String status = "";
                        switch (selectedId) {
                            case 0:
                                status = "allow";
                                break;
                            case 1:
                                status = "disallow";
                                break;
                            case 2:
                                status = "disallowandtext";
                                prodInfo.addtionalStatusText = Utils.getEditTextString(this._edtAdditionalStatus);
                                break;
                        }
                        prodInfo.status = status;
                        prodInfo.id = this._prodId;
                        prodInfo.isVisible = this._chkDisplayed.isChecked();
                        prodInfo.price = price;
                        prodInfo.retailPirce = rtPrice;
                        prodInfo.salePrice = salePrice;
                        prodInfo.originalPrice = originalPrice;
                        prodInfo.includeVAT = this._chkVATIncluded.isChecked();
                        prodInfo.isFeatured = this._chkSpecial.isChecked();
                        prodInfo.isNew = this._chkNew.isChecked();
                        prodInfo.isPromotional = this._chkPromotion.isChecked();
                        prodInfo.useInventory = this._chkStockMng.isChecked();
                        // The stock fields are validated and sent only while stock management is
                        // checked; otherwise instock and instockWarning keep their defaults in the
                        // parameter object.
                        if (this._chkStockMng.isChecked()) {
                            // instock
                            int instock = (int) Utils.getValidNumber(this._edtInstock);
                            if (-1 == instock) {
                                String errorField = this.getString(R.string.bizweb_error_field_instock);
                                String msg = String.format(this.getString(R.string.bizweb_message_error), errorField);
                                this.showAlertDialog(R.string.bizweb_message_title_error, msg);
                                // Returning here sends nothing and leaves the loading panel
                                // hidden.
                                return;
                            }
                            // in stock warning
                            int instockWarning = (int) Utils.getValidNumber(this._edtInstockWarning);
                            if (-1 == instockWarning) {
                                String errorField = this.getString(R.string.bizweb_error_field_instockwarning);
                                String msg = String.format(this.getString(R.string.bizweb_message_error), errorField);
                                this.showAlertDialog(R.string.bizweb_message_title_error, msg);
                                return;
                            }
                            prodInfo.instock = instock;
                            prodInfo.instockWarning = instockWarning;
                        }
                        // send request to server
                        this._rLayoutLoadingPanel.setVisibility(View.VISIBLE);
                        this.sendUpdateRequest(prodInfo);
                    }
                }
            }
        }
    }

    /**
     * Wraps the validated fields with the update action and hands them to requestServer.
     */
    private void sendUpdateRequest(UpdateProductDetailParam prodInfo) {
        CommonEntity param = new CommonEntity();
        param.action = Constants.Actions.BIZWEB_UPDATE_PRODUCT;
        param.param = prodInfo;
        this.requestServer(param);
    }

    /**
     * Invoke delete service
     */
    private void deleteProduct() {
        // Nothing is sent until the user confirms; cancelling only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this.mContext);

        alert.setTitle(R.string.bizweb_message_title_delete);
        alert.setMessage(R.string.bizweb_message_delete_product);

        alert.setPositiveButton(R.string.bizweb_lbl_button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Shows the panel and sends a delete request for _prodId; handleDeleteProduct
                // hides the panel again.
                _rLayoutLoadingPanel.setVisibility(View.VISIBLE);
                ProductDetailParam serialParam = new ProductDetailParam();
                serialParam.id = _prodId;
                CommonEntity param = new CommonEntity();
                param.action = Constants.Actions.BIZWEB_DELETE_PRODUCT;
                param.param = serialParam;
                requestServer(param);
            }
        });

        alert.setNegativeButton(R.string.bizweb_lbl_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.create().show();
    }

    private void showAlertDialog(int titleId, String msg) {
        Utils.showAlertDialog(this.mContext, titleId, msg);
    }

    @Override
    protected void handleUpdateProduct(Object obj) {
        // handleProductDetail update process
        ServerResponse result = (ServerResponse) obj;
        // A null reply is ignored and the loading panel stays visible.
        if (result != null) {
            this._rLayoutLoadingPanel.setVisibility(View.GONE);
            if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
                // Marks that data has changed; onResume clears this flag again.
                this.setNeedReloaded(true);
                this.showAlertDialog(R.string.bizweb_message_title_success, this.getString(R.string.bizweb_common_update_successful));
            } else {
                this.showAlertDialog(R.string.bizweb_message_title_error, result.errorMessage);
            }
        }
    }

    @Override
    protected void handleDeleteProduct(Object obj) {
        // handleProductDetail delete process
        ServerResponse result = (ServerResponse) obj;
        if (result != null) {
            this._rLayoutLoadingPanel.setVisibility(View.GONE);
            if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
                // After a successful delete, a back key-down event is dispatched to the host
                // activity, taking the user off this product's screen.
                setNeedReloaded(true);
                ((Activity) mContext).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                // On failure the product stays on screen and the server's message is shown.
                this.showAlertDialog(R.string.bizweb_message_title_error, result.errorMessage);
            }
        }
    }

    /**
     * Shared by the more-options icon and the product image; each click is dispatched by view id.
     */
    private View.OnClickListener mOnclickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgMore) {
                // Toggles the extra price options and swaps the icon to match. An INVISIBLE layout
                // matches neither branch and is left unchanged.
                if (_lLayoutMoreOption.getVisibility() == View.VISIBLE) {
                    _imgMoreOption.setImageResource(R.drawable.bizweb_ic_product_price_more);
                    _lLayoutMoreOption.setVisibility(View.GONE);
                } else if (_lLayoutMoreOption.getVisibility() == View.GONE) {
                    _imgMoreOption.setImageResource(R.drawable.bizweb_ic_product_price_less);
                    _lLayoutMoreOption.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.imgProdDetail) {
                // Passes _prodInfo, which is still null if the image is tapped before the first
                // reply arrives, and switches content through the host MainActivity.
                ProductImagesFragment fragment = new ProductImagesFragment(_prodInfo);
                ((MainActivity)mContext).switchContent(fragment);
            }
        }
    };

    /**
     * Shows the stock fields only while stock management is checked, matching the fields
     * updateProduct validates.
     */
    private CompoundButton.OnCheckedChangeListener mStockCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                _lLayoutStockInfo.setVisibility(View.VISIBLE);
            } else {
                _lLayoutStockInfo.setVisibility(View.GONE);
            }
        }
    };
}
