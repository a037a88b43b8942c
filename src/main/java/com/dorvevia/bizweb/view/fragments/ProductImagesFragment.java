/*
 * Shows a product's images in a grid and lets the user add images from a gallery picker or delete
 * the images selected in the grid. Each action is sent through requestServer as a CommonEntity
 * that holds an action constant and a parameter object. The three overridden handle methods cast
 * the reply and branch on its error code. After a successful upload or delete, the selection is
 * reset and the whole image list is requested again, so the grid is refilled from the server
 * rather than edited in place. The loading panel is shown before an upload or delete and hidden
 * when the list arrives or a request fails.
 */
package com.dorvevia.bizweb.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dorvevia.bizweb.MainActivity;
import com.dorvevia.bizweb.R;
import com.dorvevia.bizweb.adapters.ProductImageAdapter;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.ConvertUtils;
import com.dorvevia.bizweb.common.Utils;
import com.dorvevia.bizweb.entities.AddProdImageEntity;
import com.dorvevia.bizweb.entities.BucketSelectedEntity;
import com.dorvevia.bizweb.entities.CommonEntity;
import com.dorvevia.bizweb.entities.ProductEntity;
import com.dorvevia.bizweb.entities.response.ProductImagesResponse;
import com.dorvevia.bizweb.entities.response.ServerResponse;
import com.dorvevia.bizweb.entities.serializeparam.DeleteImagesParam;
import com.dorvevia.bizweb.entities.serializeparam.ProductImageParam;
import com.dorvevia.bizweb.imageutils.ImageFetcher;
import com.dorvevia.bizweb.imageutils.ImageUtils;
import com.dorvevia.bizweb.view.activities.ImageBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ProductImagesFragment extends BaseFragment{
    private GridView _prodImagesGrid;
    private ProductImageAdapter _prodImgAdapter;
    private ImageFetcher _imageFetcher;

    private TextView _txtProdName;
    private LinearLayout _btnAdd;
    private LinearLayout _btnDelete;
    private ProductEntity _prodInfo;
    private RelativeLayout _loadingPanel;

    public ProductImagesFragment(ProductEntity prodInfo){
        _prodInfo = prodInfo;
    }

    public ProductImagesFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected below are not called
        // for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // A fragment the system recreates comes through the no-argument constructor: the product is
        // the saved one.
        if (savedInstanceState != null)
            _prodInfo = (ProductEntity) savedInstanceState.getSerializable("_prodInfo");
        // Only a MainActivity host supplies the shared image fetcher; under any other host
        // _imageFetcher stays null, and the adapter is then built with null.
        if(mContext instanceof MainActivity){
            _imageFetcher = ((MainActivity)mContext).getImageFetcher();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back; ProductEntity has to be Serializable for
        // this to work.
        outState.putSerializable("_prodInfo", _prodInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title on every resume, so it is restored when the user returns from the image
        // picker or another screen.
        setTitle(R.string.bizweb_fragment_tilte_product_image);
        if(_prodImgAdapter != null){
            _prodImgAdapter.getCount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bizweb_fragment_product_image_grid, null);

        _prodImagesGrid = (GridView) view.findViewById(R.id.gridImages);
        _txtProdName = (TextView) view.findViewById(R.id.txtProductName);
        _btnAdd = (LinearLayout) view.findViewById(R.id.layoutAdd);
        _btnDelete = (LinearLayout) view.findViewById(R.id.layoutDelete);
        _btnAdd.setOnClickListener(mOnclickedHandler);
        _btnDelete.setOnClickListener(mOnclickedHandler);
        _loadingPanel = (RelativeLayout) view.findViewById(R.id.productLoadingPanel);

        // The adapter is created before the request is sent, so the reply has an adapter to fill;
        // it is attached to the grid later, in onActivityCreated.
        _prodImgAdapter = new ProductImageAdapter((Activity)mContext,_imageFetcher);
        // Runs on every view creation, so the list is fetched again whenever the view is rebuilt,
        // not only on first display.
        requestImages();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(_prodImagesGrid!=null){
            // The adapter is attached here rather than in onCreateView; the null check covers a
            // call where the view was never built.
            _prodImagesGrid.setAdapter(_prodImgAdapter);
        }
        if(_prodInfo!=null){
            _txtProdName.setText(_prodInfo.productName);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker does nothing, and so do request codes other than the gallery one.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case Constants.PICK_IMAGE_FROM_GALLERY:
                    // This is the request code addImage starts the picker with; the extra maps
                    // each bucket to its chosen images.
                    HashMap<Integer,BucketSelectedEntity> selectedBuckets = (HashMap<Integer, BucketSelectedEntity>) data.getSerializableExtra("SELECTED_IMAGE_FROM_GALLERY");
                    List<String> imagePaths = getSelectedImage(selectedBuckets);
                    uploadImage(imagePaths);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Flattens every bucket's image map into one list of paths; for example, buckets with 2 and 1
     * chosen images give 3 paths. Order follows HashMap and Hashtable iteration, not the order of
     * picking, and a null or empty map gives an empty list.
     */
    private List<String> getSelectedImage(HashMap<Integer,BucketSelectedEntity> selectedBuckets){
        List<String> selected = new ArrayList<String>();
        if(selectedBuckets != null && !selectedBuckets.isEmpty()){
            Iterator<BucketSelectedEntity> iter = selectedBuckets.values().iterator();
            while (iter.hasNext()) {
                BucketSelectedEntity bucketEntity = iter.next();
                Hashtable<String, String> images = bucketEntity.images;
                if(images != null && !images.isEmpty()){
                    Iterator<String> child = images.values().iterator();
                    while (child.hasNext()) {
                        selected.add(child.next());
                    }
                }
            }
        }

        return selected;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first so items from the activity or other fragments do not pile up next
        // to add and delete.
        menu.clear();
        inflater.inflate(R.menu.add_delete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add:
                addImage();
                break;
            case R.id.action_delete:
                deleteImage();
                break;
            default:
                break;
        }
        // Returns false even when add or delete was handled.
        return false;
    }

    private void uploadImage(List<String> imagePaths){
        ProductImageParam serialParam = new ProductImageParam();
        // Needs _prodInfo to be set, as requestImages does.
        serialParam.productId =_prodInfo.id;
        List<AddProdImageEntity> imageDatas = new ArrayList<AddProdImageEntity>();
        for (String path : imagePaths) {
            // Keeps only the text after the last slash as the image name. For
            // "/sdcard/DCIM/a.jpg", the last slash is at index 12, so the name is "a.jpg"; a path
            // with no slash gives -1, and the whole path is kept.
            int slashIndex= path.lastIndexOf("/");
            String shortPath = path.substring(slashIndex+1);
            // Each image is scaled to the size limits and then Base64-encoded, and all of them
            // travel in one request, so the request grows with the number of images picked.
            Bitmap bm = ImageUtils.loadResizedBitmap(path, Constants.MAX_IMAGE_WIDTH, Constants.MAX_IMAGE_HEGHT);
            String imageData = ConvertUtils.bitmapToBase64(bm);
            AddProdImageEntity image = new AddProdImageEntity();
            image.imageName = shortPath;
            image.imageData = imageData;
            imageDatas.add(image);
        }

        serialParam.images = imageDatas;

        CommonEntity param = new CommonEntity();
        param.action = Constants.Actions.BIZWEB_PRODUCT_ADD_IMAGES;
        param.param = serialParam;
        // The panel stays visible until the handleUploadProdImages error branch hides it, or until
        // the refreshed list reaches handleGetProdImages.
        _loadingPanel.setVisibility(View.VISIBLE);

        requestServer(param);
    }
    /**
     * Reads _prodInfo.id, so the fragment must be built with the product constructor (or restored
     * from its saved state). This request does not show the loading panel itself, but
     * handleGetProdImages hides it.
     */
    private void requestImages(){
        CommonEntity param = new CommonEntity();
        param.action = Constants.Actions.BIZWEB_GET_PRODUCT_IMAGES;

        ProductImageParam serParam = new ProductImageParam();
        serParam.productId = _prodInfo.id;
        param.param = serParam;

        requestServer(param);
    }
    private void deleteImage(){
        // With nothing selected, only an error alert is shown and no request is sent.
        if(_prodImgAdapter.getSelectedFile().size()<1){
            Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, getString(R.string.bizweb_alert_noimage_selected));
        }else{
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(R.string.bizweb_message_title_delete);

            alert.setMessage(R.string.bizweb_message_delete_image);

            // The request is built only when the user confirms; the negative button just closes
            // the dialog.
            alert.setPositiveButton(R.string.bizweb_lbl_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The panel is hidden again by handleDeleteImages on failure, or by
                        // handleGetProdImages after the refresh.
                        _loadingPanel.setVisibility(View.VISIBLE);
                        CommonEntity param = new CommonEntity();
                        param.action = Constants.Actions.BIZWEB_PRODUCT_DELETE_MULTIIMAGES;

                        DeleteImagesParam serParam = new DeleteImagesParam();
                        // Every id is followed by a comma, so ids 5 and 9 are sent as "5,9,"
                        // including the trailing comma.
                        StringBuffer strBuffer = new StringBuffer();
                        for (Long id : _prodImgAdapter.getSelectedFile()) {
                            strBuffer.append(id);
                            strBuffer.append(",");
                        }
                        serParam.ids = strBuffer.toString();
                        serParam.productId = _prodInfo.id;
                        param.param = serParam;
                        requestServer(param);
                    }
                });

            alert.setNegativeButton(R.string.bizweb_lbl_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                    }
                });

            alert.create().show();
        }
    }
    private void addImage(){
        // The picker reports its result through onActivityResult under the same request code.
        Intent intent = new Intent(mContext,ImageBucket.class);
        startActivityForResult(intent,Constants.PICK_IMAGE_FROM_GALLERY);
    }

    /**
     * The layout buttons lead to the same addImage and deleteImage paths as the menu items.
     */
    private View.OnClickListener mOnclickedHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.layoutAdd){
                addImage();
            }else if(v.getId() == R.id.layoutDelete){
                deleteImage();
            }
        }
    };

    @Override
    protected void handleGetProdImages(Object obj) {
        ProductImagesResponse response = (ProductImagesResponse) obj;
        // A null reply changes nothing, so the loading panel keeps its current state.
        if(response!=null){
            if(response.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS){
                // Images are added to whatever the adapter already holds; the fragment does not
                // clear it before a refresh.
                _prodImgAdapter.addAllImg(response.images);
                _loadingPanel.setVisibility(View.GONE);
            }else{
                // Both branches hide the panel; on error an alert shows the server message.
                _loadingPanel.setVisibility(View.GONE);
                Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, response.errorMessage);
            }
        }
    }
    @Override
    protected void handleUploadProdImages(Object obj) {
        ServerResponse response = (ServerResponse) obj;
        if(response!=null){
            if(response.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS){
                // The selection is cleared before the refresh, so ids from before the upload are
                // not sent with a later delete; the panel stays visible until the list reply
                // arrives.
                _prodImgAdapter.resetSelectedFile();
                requestImages();
            }else{
                _loadingPanel.setVisibility(View.GONE);
                Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, response.errorMessage);
            }
        }
    }
    @Override
    protected void handleDeleteImages(Object obj) {
        ServerResponse response = (ServerResponse) obj;
        if(response!=null){
            if(response.errorCode == Constants.ErrorCode.BIZWEB_ERROR_CODE_SUCCESS){
                // As after an upload, the selection is cleared and the list is fetched again
                // instead of removing the deleted images from the adapter locally.
                _prodImgAdapter.resetSelectedFile();
                requestImages();
            }else{
                _loadingPanel.setVisibility(View.GONE);
                Utils.showAlertDialog(mContext, R.string.bizweb_message_title_error, response.errorMessage);
            }
        }
    }
}
