/*
 * Shows a product category tree in a dialog, with the data fetched from the server after the view
 * is built. onCreateView sends the category request, and onActivityCreated attaches a level-0
 * adapter to the top list. handleGeneralResponse later fills that adapter, so the response has to
 * arrive after onActivityCreated has run. Each adapter level shows a category as a group and draws
 * each of its subcategories as a separate nested CustExpListview. Each nested list gets a fresh
 * adapter one level down that holds only that subcategory, ending at FourthLevelAdapter1, whose
 * children are plain text rows. Nested lists get a fixed height from calculateRows, at 80 pixels
 * for every row of the whole subtree.
 */
package com.dorvevia.bizweb.view.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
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
import java.util.Map;

/**
 * Relies on BaseDialogFragment for mContext, requestServer and the handleGeneralResponse callback
 * that it overrides.
 */
public class ProdCateExpandableList extends BaseDialogFragment {

    /**
     * Looked up in onCreateView; if the layout has no expListProdCate view it stays null, which
     * the check in onActivityCreated tolerates.
     */
    private ExpandableListView _productCateList;
    /**
     * Stays null until onActivityCreated, and handleGeneralResponse writes into it, so it must
     * exist before a reply is handled.
     */
    private ExpProductCategoryAdapter _prdCateAdapter = null;
    /**
     * Stays visible while the request is pending and is hidden once any non-null response arrives,
     * whether it reports success or an error.
     */
    private RelativeLayout _loadingPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_ attributes are not resolved
        // against a container.
        View rootView = inflater.inflate(
                R.layout.bizweb_fragment_product_category_exp, null);

        _productCateList = (ExpandableListView) rootView.findViewById(R.id.expListProdCate);
        _loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);

        // Only the action is set on the request, and it is sent here, before the adapter is
        // created in onActivityCreated.
        CommonEntity param = new CommonEntity();
        param.action = Constants.Actions.BIZWEB_GET_PRODUCT_CATEGORY;
        requestServer(param);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Level 0 is the root, and each nested adapter receives its parent's level plus one.
        _prdCateAdapter = new ExpProductCategoryAdapter(0);

        if (_productCateList != null) {
            _productCateList.setAdapter(_prdCateAdapter);
        }

    }

    @Override
    protected void handleGeneralResponse(Object response) {

        // The cast throws if another response type is delivered; a null response passes the cast,
        // is ignored, and leaves the loading panel showing.
        ProductCateResponse result = (ProductCateResponse) response;

        if (result != null) {
            _loadingPanel.setVisibility(View.GONE);

            // On success the categories are appended rather than replacing the list, so a second
            // successful reply would list them twice.
            if (result.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS) {
                _prdCateAdapter.addAllProdCate(result.prodCates);
            } else {
                // On error the server's message is shown in an alert, and the list keeps whatever
                // it already held.
                Utils.showAlertDialog(
                        mContext, R.string.bizweb_message_title_error,
                        result.errorMessage);
            }
        }
    }

    /**
     * Root adapter: one group per top-level category, with each subcategory drawn as a nested list
     * that starts at SecondLevelAdapter1.
     */
    public class ExpProductCategoryAdapter extends BaseExpandableListAdapter {
        /**
         * Every category here needs a non-null subCategories list, leaves included, because
         * getChildrenCount calls size() on it.
         */
        private List<ProductCategory> _productCategories;
        private LayoutInflater _inflater;

        /**
         * Depth of this adapter; it is only logged and passed on as level + 1 to the nested
         * adapter.
         */
        private int _level;

        public ExpProductCategoryAdapter(int level) {
            LogUtils.logd("Apt Level: " + level);
            _level = level;

            _productCategories = new ArrayList<ProductCategory>();
            _inflater = LayoutInflater.from(mContext);
        }

        /**
         * Appends one category and notifies observers while holding the list's lock; the nested
         * adapters use this to hold a single category.
         */
        public void setProdCate(ProductCategory prodCate) {
            synchronized (_productCategories) {
                _productCategories.add(prodCate);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends a whole list, such as the server reply, and refreshes the attached view once.
         */
        public void  addAllProdCate(List<ProductCategory> prdCateList) {
            synchronized (_productCategories) {
                _productCategories.addAll(prdCateList);
                notifyDataSetChanged();
            }
        }

        /**
         * Both positions must be in range, or List.get throws IndexOutOfBoundsException.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return _productCategories.get(groupPosition).subCategories
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return _productCategories.get(groupPosition).subCategories
                    .get(childPosition).id;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ProductCategory childCate = (ProductCategory) getChild(groupPosition, childPosition);

            // convertView is ignored, so every call builds a new nested list and adapter for the
            // whole subtree. rows fixes the nested list's height: a subcategory with two leaf
            // children gives 1 + 1 + 1 = 3 rows, so 240 pixels.
            CustExpListview childExpLstView = new CustExpListview(mContext);
            SecondLevelAdapter1 childAdapter = new SecondLevelAdapter1(_level + 1);
            childExpLstView.rows = calculateRows(childCate);
            childExpLstView.setAdapter(childAdapter);
            // The nested adapter holds only this subcategory, which becomes its single group, with
            // that subcategory's own children below it.
            childAdapter.setProdCate(childCate);
            // Turns off the default group arrow; the group rows draw their own icon in imgImage.
            childExpLstView.setGroupIndicator(null);
            // Only second-level lists get this listener.
            childExpLstView.setOnGroupClickListener(new Level2GroupExpandListener());
            LogUtils.logd("1stLevelAdapter1->level" + _level + "->getChildView : childCate : " + childCate.name + ": groupPosition : " + groupPosition + " : childPosition : " + childPosition + " childExpLstView.rows: " + childExpLstView.rows);
            convertView = childExpLstView;
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts subCategories directly, so a group whose hasChild is false still gets child
            // rows if its list is non-empty, while its icon is hidden.
            return _productCategories.get(groupPosition).subCategories.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return _productCategories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return _productCategories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are category ids, which hasStableIds below reports as stable.
            return _productCategories.get(groupPosition).id;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                View view = _inflater.inflate(
                        R.layout.bizweb_expand_group1, parent, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.imgImage);
                holder.imageView = imageView;
                holder.itemView = ((TextView) view.findViewById(R.id.textProdCateName));
                convertView = view;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductCategory prodCate = (ProductCategory) getGroup(groupPosition);
            holder.itemView.setText(prodCate.name);

            // Both branches set visibility because a recycled row may come from a category with
            // the opposite hasChild value; INVISIBLE keeps the icon's space in the layout.
            if (prodCate.hasChild) {
                holder.imageView.setVisibility(View.VISIBLE);
                // The icon follows isExpanded: the expand drawable while open, the normal drawable
                // while closed.
                if (isExpanded) {
                    holder.imageView.setImageResource(R.drawable.bizweb_ic_product_cate_group_expand);
                }
                else {
                    holder.imageView.setImageResource(R.drawable.bizweb_ic_product_cate_group_normal);
                }
            }
            else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Second level: it holds one category as its only group and draws each of that category's
     * subcategories as a nested list backed by ThirdLevelAdapter1.
     */
    public class SecondLevelAdapter1 extends BaseExpandableListAdapter {
        private List<ProductCategory> _productCategories;
        private LayoutInflater _inflater;
        private int _level;


        public SecondLevelAdapter1(int level) {
            LogUtils.logd("Apt Level: " + level);
            _level = level;

            _productCategories = new ArrayList<ProductCategory>();
            _inflater = LayoutInflater.from(mContext);
        }

        public void setProdCate(ProductCategory prodCate) {
            synchronized (_productCategories) {
                _productCategories.add(prodCate);
                notifyDataSetChanged();
            }
        }

        public void  addAllProdCate(List<ProductCategory> prdCateList) {
            synchronized (_productCategories) {
                _productCategories.addAll(prdCateList);
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return _productCategories.get(groupPosition).subCategories
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return _productCategories.get(groupPosition).subCategories
                    .get(childPosition).id;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ProductCategory childCate = (ProductCategory) getChild(groupPosition, childPosition);

            // As at level 0, a new nested list is built on every call, and its height comes from
            // calculateRows; no group click listener is set at this level.
            CustExpListview childExpLstView = new CustExpListview(mContext);
            ThirdLevelAdapter1 childAdapter = new ThirdLevelAdapter1(_level + 1);
            childExpLstView.rows = calculateRows(childCate);
            childExpLstView.setAdapter(childAdapter);
            childAdapter.setProdCate(childCate);
            childExpLstView.setGroupIndicator(null);
            convertView = childExpLstView;
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return _productCategories.get(groupPosition).subCategories.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return _productCategories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return _productCategories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return _productCategories.get(groupPosition).id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // Same holder pattern as the root adapter, with the level-two row layout.
                View view = _inflater.inflate(
                        R.layout.bizweb_expand_group2, parent, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.imgImage);
                holder.imageView = imageView;
                holder.itemView = ((TextView) view.findViewById(R.id.textProdCateName));
                convertView = view;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductCategory prodCate = (ProductCategory) getGroup(groupPosition);
            holder.itemView.setText(prodCate.name);

            holder.itemView.setText(prodCate.name);

            if (prodCate.hasChild) {
                holder.imageView.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    holder.imageView.setImageResource(R.drawable.bizweb_ic_product_cate_group_expand);
                }
                else {
                    holder.imageView.setImageResource(R.drawable.bizweb_ic_product_cate_group_normal);
                }
            }
            else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Third level: the same pattern with bizweb_expand_group3 rows, nesting a FourthLevelAdapter1
     * for each subcategory.
     */
    public class ThirdLevelAdapter1 extends BaseExpandableListAdapter {
        private List<ProductCategory> _productCategories;
        private int _level;

        public ThirdLevelAdapter1(int level) {
            LogUtils.logd("Apt Level: " + level);
            _level = level;

            _productCategories = new ArrayList<ProductCategory>();
        }

        public void setProdCate(ProductCategory prodCate) {
            synchronized (_productCategories) {
                _productCategories.add(prodCate);
                notifyDataSetChanged();
            }
        }

        public void  addAllProdCate(List<ProductCategory> prdCateList) {
            synchronized (_productCategories) {
                _productCategories.addAll(prdCateList);
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return _productCategories.get(groupPosition).subCategories
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return _productCategories.get(groupPosition).subCategories
                    .get(childPosition).id;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ProductCategory childCate = (ProductCategory) getChild(groupPosition, childPosition);

            CustExpListview childExpLstView = new CustExpListview(mContext);
            // The fourth-level adapter is the last one; it draws its children as text, not as
            // further nested lists.
            FourthLevelAdapter1 childAdapter = new FourthLevelAdapter1(_level + 1);
            childExpLstView.rows = calculateRows(childCate);
            childExpLstView.setAdapter(childAdapter);
            childAdapter.setProdCate(childCate);
            childExpLstView.setGroupIndicator(null);
            convertView = childExpLstView;

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return _productCategories.get(groupPosition).subCategories.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return _productCategories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return _productCategories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return _productCategories.get(groupPosition).id;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // This adapter caches no inflater, so one is obtained from mContext each time a
                // new row is inflated.
                View view = LayoutInflater.from(mContext).inflate(R.layout.bizweb_expand_group3, parent, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.imgImage);
                holder.imageView = imageView;
                holder.itemView = ((TextView) view.findViewById(R.id.textProdCateName));
                convertView = view;
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            ProductCategory prodCate = (ProductCategory) getGroup(groupPosition);
            holder.itemView.setText(prodCate.name);
            holder.itemView.setText(prodCate.name);

            if (prodCate.hasChild) {
                holder.imageView.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    holder.imageView.setImageResource(R.drawable.bizweb_ic_product_cate_group_expand);
                }
                else {
                    holder.imageView.setImageResource(R.drawable.bizweb_ic_product_cate_group_normal);
                }
            }
            else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Last level: both its group and its children use the bizweb_expand_group4 row, so categories
     * below its children are not shown, yet calculateRows still counts them in the parent list's
     * height.
     */
    public class FourthLevelAdapter1 extends BaseExpandableListAdapter {
        private List<ProductCategory> _productCategories;
        private int _level;


        public FourthLevelAdapter1(int level) {
            LogUtils.logd("Apt Level: " + level);
            _level = level;

            _productCategories = new ArrayList<ProductCategory>();
        }

        public void setProdCate(ProductCategory prodCate) {
            synchronized (_productCategories) {
                _productCategories.add(prodCate);
                notifyDataSetChanged();
            }
        }

        public void  addAllProdCate(List<ProductCategory> prdCateList) {
            synchronized (_productCategories) {
                _productCategories.addAll(prdCateList);
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return _productCategories.get(groupPosition).subCategories
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return _productCategories.get(groupPosition).subCategories
                    .get(childPosition).id;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Unlike the levels above, child rows here are reused through convertView; only the
            // text view is looked up, so imageView stays null in these holders.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.bizweb_expand_group4, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.textProdCateName);
                holder.itemView = tv;
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            ProductCategory prodCate = (ProductCategory) getChild(groupPosition, childPosition);
            holder.itemView.setText(prodCate.name);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return _productCategories.get(groupPosition).subCategories.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return _productCategories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return _productCategories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return _productCategories.get(groupPosition).id;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Group rows use the same text-only lookup as the children, so no expand icon is set
            // at this level.
            if (convertView == null) {
                holder = new ViewHolder();
                View view = LayoutInflater.from(mContext).inflate(R.layout.bizweb_expand_group4, parent, false);
                holder.itemView = ((TextView) view.findViewById(R.id.textProdCateName));
                convertView = view;
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            ProductCategory prodCate = (ProductCategory) getGroup(groupPosition);
            holder.itemView.setText(prodCate.name);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Nested list used as a child row of the adapters above; whoever creates it must set rows,
     * because the default of 0 measures it to zero height.
     */
    public class CustExpListview extends android.widget.ExpandableListView {

        /**
         * These three fields are not read or written anywhere in this file.
         */
        int intGroupPosition, intChildPosition, intGroupid;

        public CustExpListview(Context context) {
            super(context);
        }
        int rows = 0;

        // Height is capped at 80px per category row so the nested list can show fully
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The first pass only supplies getMeasuredWidth. The second pass measures again with
            // that width fixed and a height of at most rows * 80 pixels, and its result is the
            // final size. For example, 3 rows allow up to 240 pixels.
            setMeasuredDimension(getMeasuredWidth(), rows * 80);
            int defSpecW = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            int defSpecH = MeasureSpec.makeMeasureSpec(rows * 80, MeasureSpec.AT_MOST);
            super.onMeasure(defSpecW, defSpecH);
        }
    }

    /**
     * Views of one row, kept in the row's tag; which fields get filled depends on the adapter
     * level that built the row.
     */
    private class ViewHolder {
        public TextView itemView;
        public ImageView imageView;
        public ExpandableListView custExpListview;
    }

    /**
     * Returns false, so ExpandableListView still performs its default expand or collapse when a
     * group is clicked.
     */
    private class Level2GroupExpandListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            return false;
        }

    }

    /**
     * Subclass of SimpleExpandableListAdapter whose constructor and getGroupView only forward to
     * the base class, which binds map values to the given view ids.
     */
    public class SimpleLastLevelAdapter extends SimpleExpandableListAdapter {

        public SimpleLastLevelAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo) {
            super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout,
                    childFrom, childTo);

        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return super.getGroupView(groupPosition, isExpanded, convertView, parent);
        }
    }

    // Counts the category itself plus all rows of its subcategories
    private int calculateRows(ProductCategory cate)
    {
        int rows = 0;
        // A category with hasChild true must have a non-null subCategories list. A false hasChild
        // counts 1 even if subcategories exist, and the expanded state never changes the result.
        // For example, one leaf child plus a child holding two leaves gives 1 + 1 + (1 + 1 + 1) =
        // 5.
        if(cate.hasChild == true)
        {
            for(ProductCategory cateChild: cate.subCategories)
            {
                int temp = calculateRows(cateChild);
                rows = rows + temp;
            }
            rows++;
        }
        else
        {
            rows = rows + 1;
        }
        return rows;
    }

}
