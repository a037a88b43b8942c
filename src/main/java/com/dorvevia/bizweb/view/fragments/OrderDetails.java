/*
 * Shows one order in a fragment: it fetches the order from the server, fills a list whose header
 * and footer hold the customer, address and total fields, and sends update or delete requests for
 * the same order. Every request goes through requestServer with an action constant, and the reply
 * comes back through one of the three handle overrides, which hide the loading panel and show the
 * data or an error dialog. The order number in _orderNo is the only key used by all three requests
 * and is kept across re-creation through the saved instance state. An update that succeeds fetches
 * the order again, so the screen shows what the server stored.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.OrderProductAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.OrderStatus;
import com.dorvevia.bizweb.common.PaymentStatus;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.response.OrderDetailRespone;
import com.dorvevia.bizweb.entities.response.ServerResponse;
import com.dorvevia.bizweb.entities.serializeparam.OrderDetailsParam;
import com.dorvevia.bizweb.entities.serializeparam.OrderUpdateParam;

public class OrderDetails extends BaseFragment {

	/**
	 * Id of the order shown; -1 when built through the default constructor and not yet restored
	 * from saved state.
	 */
	private long _orderNo;

	public long getOrderNo() {
		return _orderNo;
	}

	/**
	 * Takes an int, which is widened to the long field.
	 */
	public void setOrderNo(int orderNo) {
		this._orderNo = orderNo;
	}

	// layout loading panel
	private RelativeLayout _rLayoutLoadingPanel;
	// header
	private TextView _txtBtnPaymentAddr; // payment address information button
	private TextView _txtBtnReceiveAddr; // receive address information button
	private TextView _txtBtnOrderInfo; // order information button

	private LinearLayout _lLayoutAddrInfo;
	private LinearLayout _lLayoutReceiveInfo;
	private LinearLayout _lLayoutOrderInfo;

	// fragment header layout
	private TextView _txtOrderId;
	private ImageView _imgOrderStatus;
	private TextView _txtCustName;
	private TextView _txtOrderDate;
	private TextView _txtCustEmail;

	private TextView _txtPaymentPerson;
	private TextView _txtPaymentAddr;
	private TextView _txtPaymentPhone;
	private TextView _txtReceivePerson;
	private TextView _txtReceiveAddr;
	private TextView _txtReceivePhone;
	private TextView _txtPaymentMethod;
	private TextView _txtPaymentStatus;
	private TextView _txtTransferMethod; // shipping method
	private TextView _txtOrderNote; // order note
	private Spinner _spnOrderStatus;
	// fragment footer layout
	private TextView _txtSubTotal; // sub total price
	private EditText _editShippingCost; // shipping cost
	private TextView _txtPromotion; // promotion price
	private TextView _txtTotal; // total price
	
	private LinearLayout _layoutPromotion;

	private ListView _lstOrderProduct; // order product list
	private OrderProductAdapter _orderProductAdapter;

	/*
	 * default constructor
	 */
	public OrderDetails() {
		this(-1);
	}

	public OrderDetails(long orderNo) {
		this._orderNo = orderNo;
	}

	/**
	 * Options menu is turned on here so onCreateOptionsMenu supplies the update and delete
	 * actions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A fragment that the system makes again comes through the default constructor.
		if (savedInstanceState != null) {
			// The saved value replaces the -1 the default constructor set, so requests use the
			// right order after re-creation.
			_orderNo = savedInstanceState.getLong("_orderNo");
		}
		// The adapter is made once per fragment instance, before any view exists, and is attached
		// to the list in onActivityCreated.
		_orderProductAdapter = new OrderProductAdapter(mContext);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("_orderNo", _orderNo);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the reload flag that the update and delete handlers set to true after a success.
		setNeedReloaded(false);
		setTitle(R.string.bizweb_fragment_tilte_order_detail);
		// When products were already loaded, for example on returning to this fragment, the
		// loading panel is hidden without waiting for a new reply.
		if (_orderProductAdapter != null && _orderProductAdapter.getCount() > 0) {
			_rLayoutLoadingPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment's container places the returned view.
		View view = inflater.inflate(R.layout.bizweb_fragment_order_details,
				null);
		
		_lstOrderProduct = (ListView)view.findViewById(R.id.lstOrderProducts);
		_rLayoutLoadingPanel = (RelativeLayout) view
				.findViewById(R.id.loadingPanel);		
		// inflate the header and footer views
		View headerView = inflater.inflate(R.layout.bizweb_fragment_order_details_header, _lstOrderProduct, false);
		View footerView = inflater.inflate(R.layout.bizweb_fragment_order_details_footer, _lstOrderProduct, false);
				
		// Header and footer are added here, before setAdapter runs in onActivityCreated, since
		// older ListView versions reject addHeaderView after an adapter is set.
		_lstOrderProduct.addHeaderView(headerView);
		_lstOrderProduct.addFooterView(footerView);
		
		// init views		
		initControls(_lstOrderProduct);
		
		// request data
		requestOrderDetail();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (_lstOrderProduct != null) {
			_lstOrderProduct.setAdapter(_orderProductAdapter);
		}		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by the activity or other fragments so only the update and delete
		// actions show.
		menu.clear();
		inflater.inflate(R.menu.update_delete, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete:
			deleteOrder();
			break;
		case R.id.action_update:
			updateOrder();
			break;
		}

		// Returns false for every item, including the two handled here.
		return false;
	}

	/**
	 * View listener [click]
	 */
	private View.OnClickListener mClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (R.id.btnPaymentAddr == v.getId()) {
				setViewVisible(_lLayoutAddrInfo, _txtBtnPaymentAddr);
			} else if (R.id.btnReceiveAddr == v.getId()) {
				setViewVisible(_lLayoutReceiveInfo, _txtBtnReceiveAddr);
			} else if (R.id.btnOrderInfo == v.getId()) {
				setViewVisible(_lLayoutOrderInfo, _txtBtnOrderInfo);
			}
		}
	};

	/*
	 * Request order detail from server
	 */
	private void requestOrderDetail() {
		// init parameter
		OrderDetailsParam serialParam = new OrderDetailsParam();
		// The same param type carries the id for both fetch and delete requests.
		serialParam.id = _orderNo;

		// build request
		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_GET_ORDER_DETAIL_FUNCTION;
		param.param = serialParam;

		// send request
		requestServer(param);
	}

	/*
	 * Set view visible
	 */
	private void setViewVisible(View view, TextView btn) {
		// Any state other than VISIBLE, including INVISIBLE, is treated as collapsed and turns
		// into VISIBLE.
		int tmpVisibility;

		if (view.getVisibility() == View.VISIBLE) {
			tmpVisibility = View.GONE;
			// set button image
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.bizweb_ic_button_down_white, 0);
		} else {
			tmpVisibility = View.VISIBLE;
			// set button image
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.bizweb_ic_button_up_white, 0);
		}

		view.setVisibility(tmpVisibility);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dorvevia.bizweb.view.fragments.BaseFragment#handleGeneralResponse(java
	 * .lang.Object)
	 */
	@Override
	protected void handleGeneralResponse(Object response) {
		// The reply to the detail request; a null reply is ignored and leaves the loading panel
		// showing.
		OrderDetailRespone result = (OrderDetailRespone) response;
		if (result != null) {
			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// set view value
				setControlValue(result);
				// The panel is hidden after the fields are filled so the user never sees the empty
				// layout.
				_rLayoutLoadingPanel.setVisibility(View.GONE);
			} else {
				_rLayoutLoadingPanel.setVisibility(View.GONE);
				showAlertDialog(R.string.bizweb_message_title_error,
						result.errorMessage);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dorvevia.bizweb.view.fragments.BaseFragment#handleUpdateOrder(java.lang
	 * .Object)
	 */
	@Override
	protected void handleUpdateOrder(Object obj) {
		// Reply to sendUpdateRequest; as with the other handlers, a null reply changes nothing.
		ServerResponse result = (ServerResponse) obj;
		if (result != null) {
			// hide loading panel
			_rLayoutLoadingPanel.setVisibility(View.GONE);

			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				// Marks the data as changed, which onResume clears again.
				setNeedReloaded(true);
				showAlertDialog(R.string.bizweb_message_title_success,
						getString(R.string.bizweb_common_update_successful));
				// Fetches the order again so the fields show the stored status and shipping cost.
				requestOrderDetail();
			} else {
				showAlertDialog(R.string.bizweb_message_title_error,
						result.errorMessage);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dorvevia.bizweb.view.fragments.BaseFragment#handleDeleteOrder(java.lang
	 * .Object)
	 */
	@Override
	protected void handleDeleteOrder(Object obj) {
		ServerResponse result = (ServerResponse) obj;
		if (result != null) {
			// hide loading panel
			_rLayoutLoadingPanel.setVisibility(View.GONE);

			if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
				_rLayoutLoadingPanel.setVisibility(View.GONE);
				// Marks the data as changed before leaving.
				setNeedReloaded(true);
				((Activity) mContext).dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				showAlertDialog(R.string.bizweb_message_title_error,
						result.errorMessage);
			}
		}
	}

	/*
	 * initial controls
	 */
	private void initControls(View view) {
		// A null view leaves every control field null, and later calls such as setControlValue
		// would then fail.
		if (view != null) {
			// header
			_txtBtnPaymentAddr = (TextView) view
					.findViewById(R.id.btnPaymentAddr);
			_txtBtnReceiveAddr = (TextView) view
					.findViewById(R.id.btnReceiveAddr);
			_txtBtnOrderInfo = (TextView) view.findViewById(R.id.btnOrderInfo);
			_lLayoutAddrInfo = (LinearLayout) view
					.findViewById(R.id.layoutAddrInfo);
			_lLayoutReceiveInfo = (LinearLayout) view
					.findViewById(R.id.layoutReceiveInfo);
			_lLayoutOrderInfo = (LinearLayout) view
					.findViewById(R.id.layoutOrderInfo);

			// event
			_txtBtnPaymentAddr.setOnClickListener(mClickHandler);
			_txtBtnReceiveAddr.setOnClickListener(mClickHandler);
			_txtBtnOrderInfo.setOnClickListener(mClickHandler);

			// fragment header layout
			_txtOrderId = (TextView) view.findViewById(R.id.txtOrderNo);
			_imgOrderStatus = (ImageView) view
					.findViewById(R.id.imgOrderStatus);
			_txtCustName = (TextView) view.findViewById(R.id.txtCustName);
			_txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDateDetail);
			_txtCustEmail = (TextView) view.findViewById(R.id.txtCustEmail);

			_txtPaymentPerson = (TextView) view
					.findViewById(R.id.txtPaymentPerson);
			_txtPaymentAddr = (TextView) view.findViewById(R.id.txtPaymentAddr);
			_txtPaymentPhone = (TextView) view
					.findViewById(R.id.txtPaymentPhone);
			_txtReceivePerson = (TextView) view
					.findViewById(R.id.txtReceivePerson);
			_txtReceiveAddr = (TextView) view.findViewById(R.id.txtReceiveAddr);
			_txtReceivePhone = (TextView) view
					.findViewById(R.id.txtReceivePhone);
			_txtPaymentMethod = (TextView) view
					.findViewById(R.id.txtPaymentMethod);
			_txtPaymentStatus = (TextView) view
					.findViewById(R.id.txtPaymentStatus);
			_txtTransferMethod = (TextView) view
					.findViewById(R.id.txtTransferMethod);
			_txtOrderNote = (TextView) view.findViewById(R.id.txtOderNote);
			_spnOrderStatus = (Spinner) view.findViewById(R.id.spnOrderStatus);
			
			// set data to spinner
			ArrayAdapter<CharSequence> spnAdapter = ArrayAdapter
					.createFromResource(mContext, R.array.orderStatus,
							R.layout.bizweb_spinner_item);
			// Specify the layout to use when the list of choices appears
			spnAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Apply the adapter to the spinner
			_spnOrderStatus.setAdapter(spnAdapter);

			// fragment footer layout
			_txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
			_editShippingCost = (EditText) view
					.findViewById(R.id.editShippingCost);
			_txtPromotion = (TextView) view.findViewById(R.id.txtPromotion);
			_txtTotal = (TextView) view.findViewById(R.id.txtOderTotal);
			
			// promotion layout
			_layoutPromotion = (LinearLayout)view.findViewById(R.id.layoutPromotion);
		}
	}

	/*
	 * Delete current order
	 */
	private void deleteOrder() {
		// create alert dialog
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle(R.string.bizweb_message_title_delete);
		alert.setMessage(R.string.bizweb_message_delete_order);
		alert.setPositiveButton(R.string.bizweb_lbl_button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Shown only after the user confirms; handleDeleteOrder hides it again
						// when the reply arrives.
						_rLayoutLoadingPanel.setVisibility(View.VISIBLE);

						// init parameter
						OrderDetailsParam serialParam = new OrderDetailsParam();
						serialParam.id = _orderNo;

						// build request
						CommonEntity param = new CommonEntity();
						param.action = Constants.Actions.BIZWEB_DELETE_ORDER_FUNCTION;
						param.param = serialParam;

						// send request
						requestServer(param);
					}
				});
		alert.setNegativeButton(R.string.bizweb_lbl_button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// nothing
					}
				});
		alert.create().show();
	}

	/*
	 * Update current order
	 */
	private void updateOrder() {
		// check shipping cost
		double shippingCost = Utils.getValidNumber(_editShippingCost);
		if (-1 == shippingCost) {
			String errorField = getString(R.string.bizweb_lbl_order_shipping_cost);
			// The field label is put into the generic error message format before it is shown.
			String msg = String.format(
					getString(R.string.bizweb_message_error), errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
		} else {
			// init order information
			OrderUpdateParam orderInfo = new OrderUpdateParam();
			orderInfo.id = _orderNo;
			// Spinner positions 0 to 6 map to statuses 1 to 7, and later positions skip one
			// number, so position 7 sends 9 and position 8 sends 10.
			int selectedPos = _spnOrderStatus.getSelectedItemPosition();
			if (selectedPos < 7) {
				orderInfo.orderStatus = selectedPos + 1;
			} else {
				orderInfo.orderStatus = selectedPos + 2;
			}

			orderInfo.shippingCost = shippingCost;

			// show progressbar
			_rLayoutLoadingPanel.setVisibility(View.VISIBLE);

			// send update request
			sendUpdateRequest(orderInfo);
		}
	}

	/*
	 * Send update request
	 */
	private void sendUpdateRequest(OrderUpdateParam orderInfo) {
		// init parameter
		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_UPDATE_ORDER_FUNCTION;
		param.param = orderInfo;

		// send request
		requestServer(param);
	}

	/*
	 * Show the alert dialog
	 */
	private void showAlertDialog(int titleId, String msg) {
		Utils.showAlertDialog(mContext, titleId, msg);
	}

	/*
	 * set control value
	 */
	private void setControlValue(OrderDetailRespone result) {
		// The empty string forces the numeric id to text, since setText with an int would be read
		// as a resource id.
		_txtOrderId.setText(result.orderDetail.orderId + "");
		
		// Blue is kept for any status the switch does not list.
		int orderIcon = R.drawable.bizweb_ic_product_status_blue;
		switch (OrderStatus.getEnumFromInt(result.orderDetail.orderStatus)) {
		case CHO_XU_LY:
		case CHO_THANH_TOAN:
		case CHO_HOAN_THANH:
		case CHO_XUAT_HANG:
		case CHO_NHAN_HANG:
		case CHUYEN_MOT_PHAN:
			orderIcon = R.drawable.bizweb_ic_product_status_green;
			break;
		case HOAN_THANH:
		case DA_CHUYEN_HET:
			orderIcon = R.drawable.bizweb_ic_product_status_blue;
			break;
		case HUY_DON_HANG:
		case TU_CHOI_DON_HANG:
		case HOAN_TRA_DON_HANG:
			orderIcon = R.drawable.bizweb_ic_product_status_gray;
			break;
		default:
			break;
		}
		_imgOrderStatus.setImageResource(orderIcon);
		
		StringBuffer sb = new StringBuffer();
		// Null name parts become empty and trim drops the joining space, so first name "An" with
		// no last name shows "An".
		sb.append((result.orderDetail.billFirstName == null) ? "" : result.orderDetail.billFirstName)
			.append(" ").append((result.orderDetail.billLastName == null) ? "" : result.orderDetail.billLastName);
		_txtCustName.setText(sb.toString().trim());
		_txtOrderDate.setText(Utils.getSimpleDateTime(result.orderDetail.orderDate));
		_txtCustEmail.setText(result.orderDetail.billEmail);		
		
		// The billing name built above is reused as the payment person.
		_txtPaymentPerson.setText(sb.toString().trim());
		_txtPaymentAddr.setText(result.orderDetail.billAddress1);
		_txtPaymentPhone.setText(result.orderDetail.billPhoneNo);
		
		
		StringBuffer receiver = new StringBuffer();
		receiver.append((result.orderDetail.deliveryFirstName == null) ? "" : result.orderDetail.deliveryFirstName)
			.append(" ").append((result.orderDetail.deliveryLastName == null) ? "" : result.orderDetail.deliveryLastName);
		_txtReceivePerson.setText(receiver.toString().trim());
		_txtReceiveAddr.setText(result.orderDetail.deliveryAddress1);
		_txtReceivePhone.setText(result.orderDetail.deliveryPhoneNo);
		_txtPaymentMethod.setText(result.orderDetail.paymentMethodName);
		_txtPaymentStatus.setText(PaymentStatus.getEnumFromInt(result.orderDetail.paymentStatus).toString());
		_txtTransferMethod.setText(result.orderDetail.shippingMethodName);
		_txtOrderNote.setText(result.orderDetail.orderNotes);
		// Reverses the spinner mapping in updateOrder: statuses 1 to 8 go to positions 0 to 7, and
		// status 9 goes to position 7, status 10 to position 8.
		if (result.orderDetail.orderStatus < 9) {
			_spnOrderStatus.setSelection(result.orderDetail.orderStatus - 1);
		} else {
			_spnOrderStatus.setSelection(result.orderDetail.orderStatus - 2);
		}
		
		// set order product
		_orderProductAdapter.addAllOrderProduct(result.orderDetail.products);
		
		// sub total
		_txtSubTotal.setText(Utils.formatCurrency(result.orderDetail.subTotalOrder));
		// The shipping cost is the only editable amount, and updateOrder parses it back from this
		// field.
		_editShippingCost.setText(Utils.formatCurrency(result.orderDetail.shippingCost));
		// A positive promotion is shown with a leading minus because it is taken off the total.
		if (result.orderDetail.promotionPrice > 0) {
			_txtPromotion.setText("-" + Utils.formatCurrency(result.orderDetail.promotionPrice));
		} else {
			_txtPromotion.setText(Utils.formatCurrency(result.orderDetail.promotionPrice));
		}
		// Total is computed here instead of read from the reply, for example subtotal 100 plus
		// shipping 20 minus promotion 15 gives 105.
		double totalOrder = result.orderDetail.subTotalOrder + result.orderDetail.shippingCost - result.orderDetail.promotionPrice;
		_txtTotal.setText(Utils.formatCurrency(totalOrder));
		
		// hide soft keyboard
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && _editShippingCost != null) {
			imm.hideSoftInputFromWindow(_editShippingCost.getWindowToken(), 0);
		}
		
		// set promotional text
		_layoutPromotion.removeAllViews();
		if(!TextUtils.isEmpty(result.orderDetail.promotionText)) {
			// Each semicolon-separated part gets its own line; String.split drops trailing empty
			// parts, so "a;b;" gives two lines.
			String[] promotionTexts = result.orderDetail.promotionText.split(";");
			if (promotionTexts != null && promotionTexts.length > 0) {
				// Visibility is only turned on here; with no promotion text the layout is emptied
				// but its visibility stays as it was.
				_layoutPromotion.setVisibility(View.VISIBLE);
				for (String text : promotionTexts) {					
					TextView tv = createPromotionTextView(text);
					_layoutPromotion.addView(tv);
				}
			}
		}
	}
	
	/*
	 * Create promotional text view
	 */
	private TextView createPromotionTextView(String text) {
		// The raw part is passed through Utils.createPromotionText before display, and a star icon
		// is drawn to its left with 10 pixels of padding.
		String strPromotion = Utils.createPromotionText(text);
		TextView tv = new TextView(mContext);
		tv.setText(strPromotion);
		tv.setTextAppearance(mContext, R.style.Bizweb_review_item_title_text);
		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bizweb_ic_saffron_star, 0, 0, 0);
		tv.setCompoundDrawablePadding(10);
		return tv;
	}
}
