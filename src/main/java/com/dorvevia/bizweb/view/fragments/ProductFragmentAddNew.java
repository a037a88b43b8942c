/*
 * Provides the form screen for creating a new product, wiring its fields in initControls and
 * collecting an image selection and a category from two helper activities through
 * onActivityResult. When the save menu item is chosen, addProduct validates the fields in a fixed
 * order, builds a ProductAddParam and encodes the chosen images on a background task before
 * sending the request. The fields mSelectedBuckets, _categoryId, mProdParam and _imageDatas carry
 * state between these callbacks. handleGeneralResponse hides the loading panel and either switches
 * to the full product list or shows the server's error.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.CustomImageAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.ConvertUtils;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.AddProdImageEntity;
import com.dorvevia.bizweb.entities.BucketSelectedEntity;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.response.ServerResponse;
import com.dorvevia.bizweb.entities.serializeparam.ProductAddParam;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.imageutils.ImageUtils;
import com.dorvevia.bizweb.view.activities.ImageBucket;
import com.dorvevia.bizweb.view.activities.ProductCateActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jess.ui.TwoWayGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ProductFragmentAddNew extends BaseFragment {
	private TwoWayGridView mImageGrid;
	private CustomImageAdapter mImageAdapter;
	private ProductAddParam mProdParam;

	// Add new product controls
	private EditText _editProdName;
	private EditText _editProdCode;
	private TextView _spnProdCate;
	private ImageView _imgMore;
	private LinearLayout _llMoreOption;
	private EditText _editProdPrice;
	private EditText _editMarketPrice;
	private EditText _editPromotionPrice;
	private EditText _editPromotionPercent;
	private EditText _editOriginalPrice;
	private CheckBox _chkVATIncluded;
	private Spinner _spnProdStatus;
	private LinearLayout _llAdditionalStatus;
	private EditText _edtAdditionalStatus;
	private CheckBox _chkPrdSpecial;
	private CheckBox _chkPrdNew;
	private CheckBox _chkPrdPromotion;
	private CheckBox _chkStockMng;
	private LinearLayout _llStockMng;
	private EditText _editInstock;
	private EditText _editInstockWarning;
	private EditText _editProdDescription;
	private ImageView _imgProductImage;
	/**
	 * Last selection returned by the gallery picker; it is sent back to the picker as
	 * "previous_data" on the next pick.
	 */
	private HashMap<Integer, BucketSelectedEntity> mSelectedBuckets;
	private RelativeLayout _loadingPanel;

	private List<AddProdImageEntity> _imageDatas;

	/**
	 * Starts at -1 so addProduct rejects a save until a category has been picked.
	 */
	private long _categoryId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked and the save action never
		// appears; the sliding menu's swipe area is also limited to the margin until onDestroyView
		// restores full-screen mode.
		setHasOptionsMenu(true);
		((MainActivity) mContext).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.bizweb_fragment_tilte_product_add_new);
	}

	@Override
	public void onDestroyView() {
		// Puts the sliding menu back to full-screen touch mode, undoing the change made in
		// onCreate.
		super.onDestroyView();
		((MainActivity) mContext).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_product_addnew,
				null);
		ImageFetcher imageFetcher = ((MainActivity) mContext).getImageFetcher();
		// Must run before setAdapter, because mImageGrid is only assigned inside initControls.
		initControls(view);
		mImageAdapter = new CustomImageAdapter((Activity) mContext,
				imageFetcher);
		mImageGrid.setAdapter(mImageAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as a cancel, leaves the current images and
		// category unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The request codes must match the startActivityForResult calls in
			// mOnClickHandler, and the extra keys must match what those activities return.
			case Constants.PICK_IMAGE_FROM_GALLERY:
				// Replaces the whole previous selection rather than merging into it.
				mSelectedBuckets = (HashMap<Integer, BucketSelectedEntity>) data
						.getSerializableExtra("SELECTED_IMAGE_FROM_GALLERY");
				List<String> imagePaths = getSelectedImage(mSelectedBuckets);
				mImageAdapter.addImages(imagePaths);
				mImageAdapter.notifyDataSetChanged();
				break;
			case Constants.PICK_PRODUCT_CATEGORY_ID:
				// Defaults to 0 when the extra is missing, which addProduct then rejects because
				// it requires a positive id.
				_categoryId = data.getLongExtra("ID", 0);
				String cateName = data.getStringExtra("CategoryName");
				_spnProdCate.setText(cateName);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Flattens the image paths of every selected bucket into one list, skipping buckets with null
	 * or empty image tables. A null or empty map yields an empty list, never null. The order
	 * follows HashMap and Hashtable iteration, so it need not match the order in which the user
	 * picked the images.
	 */
	private List<String> getSelectedImage(
			HashMap<Integer, BucketSelectedEntity> selectedBuckets) {
		ArrayList<String> selected = new ArrayList<String>();

		if (selectedBuckets != null && !selectedBuckets.isEmpty()) {
			Iterator<BucketSelectedEntity> iter = selectedBuckets.values()
					.iterator();

			while (iter.hasNext()) {
				Hashtable<String, String> images = iter.next().images;

				if (images != null && !images.isEmpty()) {
					Iterator<String> child = images.values().iterator();

					while (child.hasNext()) {
						selected.add(child.next());
					}
				}
			}

			return selected;
		}

		return selected;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clears items from the host or other fragments so the screen shows only the save action.
		menu.clear();

		inflater.inflate(R.menu.save, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_save:
			addProduct();
			break;
		default:
			break;
		}
		
		return false;
	}

	//store images
	private void storeImages(List<String> imagePaths)
	{
		// Runs on the AsyncTask's background thread and builds a fresh list on every call, so
		// images from an earlier save attempt are not carried over.
		_imageDatas = new ArrayList<AddProdImageEntity>();
		
		for (String path : imagePaths) {
			// Keeps only the file name, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no
			// slash gives index -1, so the whole path is kept.
			int slashIndex = path.lastIndexOf("/");
			String shortPath = path.substring(slashIndex + 1);
			//must resize
			Bitmap bm = ImageUtils.loadResizedBitmap(path,  Constants.MAX_IMAGE_WIDTH,  Constants.MAX_IMAGE_HEGHT);
			String imageData = ConvertUtils.bitmapToBase64(bm);
			
			AddProdImageEntity image = new AddProdImageEntity();
			image.imageName = shortPath;
			image.imageData = imageData;
			
			_imageDatas.add(image);
		}
	}
	
	
	/**
	 * Checks the fields in this order: name, category, the four prices, stock counts (when
	 * enabled) and description. The first failure shows an error dialog and returns, so nothing is
	 * sent. Only a fully valid form shows the loading panel and starts the image task.
	 */
	private void addProduct() {
		String prodName = Utils.getEditTextString(_editProdName);
		// The name must be 6 to 255 characters inclusive; for example "Shirt" (5 characters) is
		// rejected.
		if (TextUtils.isEmpty(prodName)
				|| (prodName != null && (prodName.length() < 6 || prodName
						.length() > 255))) {
			String msg = getString(R.string.bizweb_message_error_product_name_required);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			return;
		}

		if (_categoryId <= 0) {
			String msg = getString(R.string.bizweb_error_field_product_cate);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			return;
		}
		
		double price = Utils.getValidNumber(_editProdPrice);

		// A result of -1 from getValidNumber is treated as invalid input for the field.
		if (-1 == price) {
			String errorField = getString(R.string.bizweb_error_field_price);
			String msg = String.format(getString(R.string.bizweb_message_error),
					errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			return;
		}

		double rtPrice = Utils.getValidNumber(_editMarketPrice);
		if (-1 == rtPrice) {
			String errorField = getString(R.string.bizweb_error_field_rtprice);
			String msg = String.format(getString(R.string.bizweb_message_error),
					errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			return;
		}

		double salePrice = Utils.getValidNumber(_editPromotionPrice);
		if (-1 == salePrice) {
			String errorField = getString(R.string.bizweb_error_field_saleprice);
			String msg = String.format(getString(R.string.bizweb_message_error),
					errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			return;
		}

		double originalPrice = Utils.getValidNumber(_editOriginalPrice);
		if (-1 == originalPrice) {
			String errorField = getString(R.string.bizweb_error_field_orgprice);
			String msg = String.format(getString(R.string.bizweb_message_error),
					errorField);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			return;
		}

		ProductAddParam prodInfo = new ProductAddParam();

		// The spinner position is mapped to a status string, so this order must match the entries
		// of R.array.productStatus. Any other position leaves status as the empty string.
		int selectedId = _spnProdStatus.getSelectedItemPosition();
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
			prodInfo.addtionalStatusText = Utils
					.getEditTextString(_edtAdditionalStatus);
			break;
		default:
			break;
		}

		prodInfo.status = status;
		prodInfo.productName = prodName;
		prodInfo.productCode = Utils.getEditTextString(_editProdCode);
		prodInfo.categoryId = _categoryId;
		// New products are always sent as visible; the form has no control for this.
		prodInfo.isVisible = true;
		prodInfo.price = price;
		prodInfo.retailPirce = rtPrice;
		prodInfo.salePrice = salePrice;
		prodInfo.originalPrice = originalPrice;
		prodInfo.includeVAT = _chkVATIncluded.isChecked();
		prodInfo.isFeatured = _chkPrdSpecial.isChecked();
		prodInfo.isNew = _chkPrdNew.isChecked();
		prodInfo.isPromotional = _chkPrdPromotion.isChecked();
		prodInfo.useInventory = _chkStockMng.isChecked();

		// Stock counts are only validated and set when stock management is checked; otherwise
		// instock and instockWarning keep ProductAddParam's defaults.
		if (_chkStockMng.isChecked()) {
			// The cast keeps -1.0 as -1, so the sentinel check below still works after conversion
			// to int.
			int instock = (int) Utils.getValidNumber(_editInstock);
			if (-1 == instock) {
				String errorField = getString(R.string.bizweb_error_field_instock);
				String msg = String.format(
						getString(R.string.bizweb_message_error), errorField);
				showAlertDialog(R.string.bizweb_message_title_error, msg);
				return;
			}

			int instockWarning = (int) Utils
					.getValidNumber(_editInstockWarning);
			if (-1 == instockWarning) {
				String errorField = getString(R.string.bizweb_error_field_instockwarning);
				String msg = String.format(
						getString(R.string.bizweb_message_error), errorField);
				showAlertDialog(R.string.bizweb_message_title_error, msg);
				return;
			}

			prodInfo.instock = instock;
			prodInfo.instockWarning = instockWarning;
		}

		String description = Utils.getEditTextString(_editProdDescription);
		// The description must be at least 20 characters.
		if (TextUtils.isEmpty(description)
				|| (description != null && description.length() < 20)) {
			String msg = getString(R.string.bizweb_message_error_description_required);
			showAlertDialog(R.string.bizweb_message_title_error, msg);
			return;
		}
		prodInfo.description = Utils.getEditTextString(_editProdDescription);
		
		// Stored in a field so the anonymous task's onPostExecute can reach it.
		mProdParam = prodInfo;
		// Stays visible until handleGeneralResponse hides it.
		_loadingPanel.setVisibility(View.VISIBLE);
		
		//Asynctask for images.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Decoding, resizing and Base64-encoding each image runs off the UI thread.
				storeImages(mImageAdapter.getSelectedImageFile());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread after doInBackground has finished, so
				// _imageDatas is already filled when it is attached here.
				mProdParam.images = _imageDatas;
				sendAddProdRequest(mProdParam);
				super.onPostExecute(result);
			}	
		}.execute();
		
	}

	private void showAlertDialog(int titleId, String msg) {
		Utils.showAlertDialog(mContext, titleId, msg);
	}

	/**
	 * Wraps the product in a CommonEntity tagged with the add-product action.
	 * handleGeneralResponse below is the override that hides the loading panel and reads a
	 * ServerResponse.
	 */
	private void sendAddProdRequest(ProductAddParam prodInfo) {
		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_ADD_PRODUCT;
		param.param = prodInfo;

		requestServer(param);
	}

	private void initControls(View view) {
		// A null view leaves every control unassigned.
		if (view != null) {
			_loadingPanel = (RelativeLayout)view.findViewById(R.id.loadingPanel);
			
			mImageGrid = (TwoWayGridView) view.findViewById(R.id.gridImage);

			_editProdName = (EditText) view.findViewById(R.id.editProdName);
			_editProdCode = (EditText) view.findViewById(R.id.editProdCode);
			_spnProdCate = (TextView) view.findViewById(R.id.spnProdCate);
			_spnProdCate.setOnClickListener(mOnClickHandler);
			_imgMore = (ImageView) view.findViewById(R.id.imgMore);
			_imgMore.setOnClickListener(mOnClickHandler);
			_llMoreOption = (LinearLayout) view.findViewById(R.id.llMoreOption);
			_editProdPrice = (EditText) view.findViewById(R.id.editProdPrice);
			// The price and stock fields start at "0" so that untouched fields still parse as
			// valid numbers in addProduct.
			_editProdPrice.setText("0");
			_editMarketPrice = (EditText) view
					.findViewById(R.id.editMarketPrice);
			_editMarketPrice.setText("0");
			_editPromotionPrice = (EditText) view
					.findViewById(R.id.editPromotionPrice);
			_editPromotionPrice.setText("0");
			_editPromotionPercent = (EditText) view
					.findViewById(R.id.editPromotionPercent);
			// Each edit of the percent field rewrites the promotion price from the current product
			// price.
			_editPromotionPercent.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!TextUtils.isEmpty(s)) {
						double percent = Utils
								.getValidNumber(_editPromotionPercent);

						// For example, percent 20 and price 150 give 150 * 20 / 100 = 30, so the
						// promotion price becomes 120. A percent outside 0 to 100, or an empty
						// field, sets it to "0".
						if (percent >= 0 && percent <= 100) {
							double price = Utils
									.getValidNumber(_editProdPrice);
							double promotionPrice = (percent * price) / 100;
							promotionPrice = price - promotionPrice;
							_editPromotionPrice.setText(Utils
									.formatCurrency(promotionPrice));
						} else {
							_editPromotionPrice.setText("0");
						}
					} else {
						_editPromotionPrice.setText("0");
					}
				}
			});
			_editOriginalPrice = (EditText) view
					.findViewById(R.id.editOriginalPrice);
			_editOriginalPrice.setText("0");
			_chkVATIncluded = (CheckBox) view.findViewById(R.id.chkVATIncluded);
			_spnProdStatus = (Spinner) view.findViewById(R.id.spnProdStatus);
			ArrayAdapter<CharSequence> spnAdapter = ArrayAdapter
					.createFromResource(mContext, R.array.productStatus,
							R.layout.bizweb_spinner_item);

			spnAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			_spnProdStatus.setAdapter(spnAdapter);
			_llAdditionalStatus = (LinearLayout) view
					.findViewById(R.id.llAdditionalStatus);
			_edtAdditionalStatus = (EditText) view
					.findViewById(R.id.edtAdditionalStatus);

			// Position 2 shows the additional status text box, matching the "disallowandtext" case
			// in addProduct.
			_spnProdStatus.setOnItemSelectedListener(mOnProdStatusChangeListener);
			_chkPrdSpecial = (CheckBox) view.findViewById(R.id.chkPrdSpecial);
			_chkPrdNew = (CheckBox) view.findViewById(R.id.chkPrdNew);
			_chkPrdPromotion = (CheckBox) view
					.findViewById(R.id.chkPrdPromotion);
			_chkStockMng = (CheckBox) view.findViewById(R.id.chkStockMng);
			// Checking the box shows the stock count fields and unchecking hides them; addProduct
			// reads the checkbox itself, not the panel's visibility.
			_chkStockMng.setOnCheckedChangeListener(mStockCheckedListener);
			_llStockMng = (LinearLayout) view.findViewById(R.id.llStockMng);
			_editInstock = (EditText) view.findViewById(R.id.editInstock);
			_editInstock.setText("0");
			_editInstockWarning = (EditText) view
					.findViewById(R.id.editInstockWarning);
			_editInstockWarning.setText("0");
			_editProdDescription = (EditText) view
					.findViewById(R.id.editProdDescription);
			_imgProductImage = (ImageView) view
					.findViewById(R.id.imgProductImage);
			_imgProductImage.setOnClickListener(mOnClickHandler);
		}
	}

	private View.OnClickListener mOnClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the extra price options and swaps the arrow icon to match. A panel that is
			// INVISIBLE matches neither branch and is left unchanged.
			if (v.getId() == R.id.imgMore) {
				if (_llMoreOption.getVisibility() == View.VISIBLE) {
					_imgMore.setImageResource(R.drawable.bizweb_ic_product_price_more);
					_llMoreOption.setVisibility(View.GONE);
				} else if (_llMoreOption.getVisibility() == View.GONE) {
					_imgMore.setImageResource(R.drawable.bizweb_ic_product_price_less);
					_llMoreOption.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.imgProductImage) {
				Intent intent = new Intent(mContext, ImageBucket.class);
				// Passes the current selection, which is null before the first pick.
				intent.putExtra("previous_data", mSelectedBuckets);
				startActivityForResult(intent, Constants.PICK_IMAGE_FROM_GALLERY);
			} else if (v.getId() == R.id.spnProdCate) {
				Intent intent = new Intent(mContext, ProductCateActivity.class);
				// The chosen id and name come back through onActivityResult under
				// PICK_PRODUCT_CATEGORY_ID.
				startActivityForResult(intent, Constants.PICK_PRODUCT_CATEGORY_ID);
			}
		}
	};

	private AdapterView.OnItemSelectedListener mOnProdStatusChangeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (position == 2) {
				_llAdditionalStatus.setVisibility(View.VISIBLE);
			} else {
				_llAdditionalStatus.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};

	private CompoundButton.OnCheckedChangeListener mStockCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				_llStockMng.setVisibility(View.VISIBLE);
			} else {
				_llStockMng.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Expects a ServerResponse; the cast throws if the object is of another non-null type.
	 */
	@Override
	protected void handleGeneralResponse(Object response) {
		ServerResponse result = (ServerResponse) response;
		_loadingPanel.setVisibility(View.GONE);
		
		// A null result takes the error branch with a null message.
		if (result != null && result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
			// On success the screen is replaced by the full product list, and the reload flag is
			// set for it.
			Fragment frg = new ProductListFragment(
					Constants.Actions.BIZWEB_GET_PRODUCT_FULL_LIST);
			switchContent(frg);
			
			setNeedReloaded(true);
		} else {
			Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error,
					result != null ? result.errorMessage : null);
		}
	}
	
	private void switchContent(Fragment frg){
		((MainActivity)(mContext)).switchContent(frg);
	}
}
