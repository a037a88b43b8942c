/*
 * Asks the server for product categories when the view is created, and lists them in an
 * ExpandableListView whose adapter is built in onActivityCreated. A successful reply appends the
 * categories to that adapter. Each child row is a nested CustExpListview with a new adapter one
 * level deeper, holding just that child category. That nested list shows the child as a group and
 * its subcategories as children, repeating as deep as the data goes. Group rows are plain
 * TextViews whose left padding grows with the level.
 */
package com.dorvevia.bizweb.view.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.LogUtils;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ProductCategory;
import com.dorvevia.bizweb.entities.response.ProductCateResponse;

import java.util.ArrayList;
import java.util.List;

public class CopyOfProdCateExpandableList extends BaseDialogFragment{

	private ExpandableListView _productCateList;
	private ExpProductCategoryAdapter _prdCateAdapter;
	private RelativeLayout _loadingPanel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bizweb_fragment_product_category_exp, null);
		_productCateList = (ExpandableListView) view.findViewById(R.id.expListProdCate);
		_loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		
		// handleGeneralResponse uses the adapter that onActivityCreated creates, so the reply has
		// to be handled after that point.
		CommonEntity param = new CommonEntity();
		param.action = Constants.Actions.BIZWEB_GET_PRODUCT_CATEGORY;
		requestServer(param);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Level 0 is the top list; its group rows get 10 px of left padding.
		_prdCateAdapter = new ExpProductCategoryAdapter(0);
		if(_productCateList != null)
			_productCateList.setAdapter(_prdCateAdapter);
	}
	
	@Override
	protected void handleGeneralResponse(Object response) {
		// Every reply is cast to ProductCateResponse; a null reply is ignored and leaves the panel
		// visible.
		ProductCateResponse result = (ProductCateResponse) response;
		if(result != null){
			// The panel is hidden for both success and error replies.
			_loadingPanel.setVisibility(View.GONE);
			if(result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS){
				_prdCateAdapter.addAllProdCate(result.prodCates);
			}else{
				Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, result.errorMessage);
			}
		}
	}
	
	public class CustExpListview extends ExpandableListView
	{
	    int intGroupPosition, intChildPosition, intGroupid;
	     int level;

	    public CustExpListview(Context context)
	    {
	        super(context);
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec,   int heightMeasureSpec)
	    {
	        // Measures both dimensions with a fixed at-most bound
	        int expandSpec = MeasureSpec.makeMeasureSpec(
	        		2000, MeasureSpec.AT_MOST);
	        // The parent's specs are ignored, so the nested list is measured up to 2000 px in each
	        // dimension whatever space it is offered.
	        super.onMeasure(expandSpec, MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));

	    }


	}

	// Expandable list adapter
	public class ExpProductCategoryAdapter extends BaseExpandableListAdapter {
		/**
		 * The groups of this adapter; both mutators lock on it and call notifyDataSetChanged after
		 * adding.
		 */
		private List<ProductCategory> _productCategories;

		private int _level;

		public ExpProductCategoryAdapter(int level) {
			LogUtils.logd("Apt Level: " + level);
			this._level = level;
			_productCategories = new ArrayList<ProductCategory>();
		}

		/**
		 * Appends one group; nested adapters use it to hold a single category.
		 */
		public void setProdCate(ProductCategory prodCate) {
			synchronized (_productCategories) {
				_productCategories.add(prodCate);
				this.notifyDataSetChanged();
			}
		}

		public void addAllProdCate(List<ProductCategory> prdCateList) {
			synchronized (_productCategories) {
				_productCategories.addAll(prdCateList);
				notifyDataSetChanged();
			}
		}

		// Returns the child category at the given position

		@Override
		public Object getChild(int parentPos, int childPos) {
			// Both positions must be in range of the list and the group's subCategories, or get
			// throws.
			return _productCategories.get(parentPos).subCategories
					.get(childPos);

		}

		// This Function used to get child id on particular child item

		@Override
		public long getChildId(int parentPos, int childPos) {
			return _productCategories.get(parentPos).subCategories
					.get(childPos).id;
		}

		// In this Function we called another expandable list view for multilevel
		// creation
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// For example, group 0 child 2 becomes the single group of a new level 1 adapter;
			// expanding it lists that category's own subcategories.
			ProductCategory childCate = (ProductCategory) getChild(groupPosition,
					childPosition);

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				CustExpListview childExpLstView = new CustExpListview(mContext);
				viewHolder.custExpListview = childExpLstView;
				
				convertView = childExpLstView;
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A fresh adapter is built and set on every call, including when convertView is
			// recycled.
			ExpProductCategoryAdapter childAdapter = new ExpProductCategoryAdapter(
					_level + 1);
			viewHolder.custExpListview.setAdapter(childAdapter);
			childAdapter.setProdCate(childCate);

			// The nested list has no group indicator; groups with children get ">>" in their text
			// instead.
			viewHolder.custExpListview.setGroupIndicator(null);
			return convertView;
		}

		// This Function used to add the Children count to the parents

		@Override
		public int getChildrenCount(int groupPosition) {
			return _productCategories.get(groupPosition).subCategories.size();
		}

		// Return the Parent at the particular position

		@Override
		public Object getGroup(int groupPosition) {
			return _productCategories.get(groupPosition);
		}

		// This Function used to add Parent Count to the List Adapter

		@Override
		public int getGroupCount() {
			return _productCategories.size();
		}

		// This Function returns Parent id

		@Override
		public long getGroupId(int groupPosition) {
			return _productCategories.get(groupPosition).id;
		}

		// This Function used to inflate parent rows view

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				TextView txtView = new TextView(mContext);
				viewHolder.itemView = txtView;
				
				convertView = txtView;
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String s = ((ProductCategory)getGroup(groupPosition)).hasChild ? ">>":"";
					
			viewHolder.itemView.setText(((ProductCategory) getGroup(groupPosition)).name + s);

			viewHolder.itemView.setTextColor(Color.WHITE);
			viewHolder.itemView.setTextSize(20);
			viewHolder.itemView.setBackgroundColor(Color.BLUE);
			// Left padding is (level + 1) * 10 px, so level 0 gives 10 and level 1 gives 20.
			viewHolder.itemView.setPadding((this._level + 1) * 10, 7, 7, 7);;
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are the categories' own id values.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Group rows use itemView and child rows use custExpListview.
		 */
		private class ViewHolder {
	        public TextView itemView;
	        public CustExpListview custExpListview;
	    }
	}
}
