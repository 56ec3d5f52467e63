/*
 * A customer-info row that shows up to five images in a three-column grid, with an add cell as the
 * grid footer when it is editable. Tapping the add cell opens a chooser. The camera choice goes
 * through the activity's permission requests and the callbacks at the end of the class to
 * Activity_TakePhoto, and the album choice opens the image selector with the slots that remain.
 * Both return through onActivityResult, which appends to mImages and calls makeRefresh. setData
 * seeds mImages with file URLs from the supplied content, while getCustomerInfo packs only paths
 * that exist as local files, with their MD5, as content type 4.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.ImagePagerActivity;
import com.vallalor.android.ImageSelectorActivity;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomFieldConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerFieldContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoContent;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.ImageFile;
import com.vallalor.android.mts.client.biz.customervisit.ui.MyItemClickListener;
import com.vallalor.android.mts.client.biz.customervisit.ui.adapter.CustomerImageAdapter;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base.Layout_Customer_ItemBase_ActivityResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_TakePhoto;
import com.vallalor.android.mts.client.common.manager.permission.IPermissionManager;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.utils.ImageSelectorUtils;
import com.vallalor.utils.EncodeUtils;

import java.io.File;
import java.util.ArrayList;

public class Layout_Customer_Item_Photo extends Layout_Customer_ItemBase_ActivityResult implements IPermissionManager {

    private RecyclerView rvImage;
    private TextView txv_name;
    private String cameraPath;
    /**
     * Slots still free: 5 minus the image count. For example, 3 images leave 2.
     */
    private int picNum = 5;
    private CustomerImageAdapter mAdapter;
    /**
     * Holds local paths and, after setData, file URLs. List index i is grid position i, and the
     * footer sits at position size().
     */
    ArrayList<String> mImages = new ArrayList<>();
    /**
     * Index matches the which value sent to dialogClickListener: 0 is camera, 1 is album.
     */
    private String[] titles = {"拍照","从已有相册选择"};
    private CustomerFieldContent customCustomerContent;
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Recomputed on each choice so the album quota reflects the images present now.
            picNum = 5 - mImages.size();
            switch (i) {
                case 0:
                    // Registers this row as the permission receiver, so the doTakePicture,
                    // doRWSDcard and failure callbacks below reach it.
                    activity.setIPermissionManager(Layout_Customer_Item_Photo.this);
                    activity.requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
                    break;
                case 1:
                    activity.showToast("还可选择"+picNum+"张图片");
                    // The selector is capped at picNum picks and replies with CustomerRequestCode,
                    // which brings it back to onActivityResult.
                    ImageSelectorUtils.openPhoto(activity, CustomerRequestCode, false, picNum, customFieldConfig.getName());
                    break;
            }
        }
    };
    public Layout_Customer_Item_Photo(SimpleActivity activity, CustomFieldConfig customFieldConfig, boolean editable,  boolean isRequire) {
        super(activity,customFieldConfig,editable,isRequire);
    }

    public Layout_Customer_Item_Photo(SimpleActivity activity, CustomFieldConfig customFieldConfig, boolean editable,  boolean isRequire, CustomerFieldContent customCustomerContent) {
        super(activity,customFieldConfig,editable,isRequire);
        this.customCustomerContent = customCustomerContent;
    }


    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // Starts from the adapter's list when it has one, so new images are appended to what the
        // grid holds.
        if (mAdapter.getImages()!=null){
            mImages = mAdapter.getImages();
        }
        if(resultCode == Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO){
            cameraPath = data.getStringExtra("Intent_Return_PhotoPath");
            File file = new File(cameraPath);
            // The photo is appended only if the returned path is an existing regular file.
            if(file.isFile() && file.exists()){
                if(cameraPath!=null){
                    mImages.add(cameraPath);
                    // Cleared so the album branch below adds the selected list rather than this
                    // path again.
                    cameraPath = null;
                }else {
                    activity.showToast("存储路径错误");
                }
                makeRefresh();
            }else {
                activity.showToast("拍照文件未找到");
            }
        }else if(resultCode == Activity_TakePhoto.RESULTCODE_CREATEFILE_FAILED){
            activity.showToast("照片存储失败,请检查sd卡容量和状态");
        }else if(resultCode == Activity_TakePhoto.RESULTCODE_CANCEL){
            activity.showToast("取消照片采集");
        }
        // A separate check rather than else-if: the selector's result is tested against its own
        // code and appends the "select_result" paths.
        if(resultCode == ImageSelectorActivity.RESULT_SELECT && data !=null){
            if(cameraPath ==null){
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                mImages.addAll(images);
            }else{
                mImages.add(cameraPath);
                cameraPath = null;
            }
            makeRefresh();
        }
    }

    /**
     * For example, at 5 images picNum becomes 0 and the footer is removed, so no add cell remains;
     * this method never puts the footer back.
     */
    private void makeRefresh() {
        picNum = 5 - mImages.size();
        if(picNum == 0){
            mAdapter.removeFooterView();
        }
        mAdapter.refresh(mImages);
    }

    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.layout_customer_photo,null);
        rvImage = (RecyclerView) view.findViewById(R.id.rv_image);
        txv_name = (TextView) view.findViewById(R.id.txv_name);
        return view;
    }

    @Override
    public void onViewCreated() {
        initView();
    }
    private void initView() {
        try{
            txv_name.setText(customFieldConfig.getTitle());
        }catch (Exception e){
            Log.e("TBG","customFieldConfig为null");
        }

       // rv_image is looked up again on this row's own hierarchy before the grid is set up.
       rvImage  = (RecyclerView) findViewById(R.id.rv_image);
       rvImage.setLayoutManager(new GridLayoutManager(activity,3));
        mAdapter = new CustomerImageAdapter(activity, editable);
        rvImage.setAdapter(mAdapter);
        // Nested scrolling is turned off so the grid scrolls as part of the outer page.
        rvImage.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) rvImage.getItemAnimator()).setSupportsChangeAnimations(false);
        if(editable){
            setFooterView(rvImage);
        }
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (editable) {
                    if(mImages ==null){
                        activity.getDialogManager().showSelectListDialog("添加图片",titles,dialogClickListener);
                    }else if(position ==mImages.size()){
                        activity.getDialogManager().showSelectListDialog("添加图片",titles,dialogClickListener);
                    }else {
                        imageBrower(position,mImages,null,editable);
                    }


                } else {
                    // In read-only mode a tap on position size() does nothing. Other taps open the
                    // viewer with the file names from customCustomerContent, which must be
                    // non-null here.
                    getNewImages();
                    if(position !=mImages.size()){
                        ArrayList<String> imageNames = new ArrayList<>();
                        for(NewFile newFile: customCustomerContent.getImageFiles()){
                            String name = newFile.getFile_name();
                            imageNames.add(name);
                        }
                        imageBrower(position, mImages,imageNames, editable);
                    }

                }
            }
        });
    }

    private void getNewImages() {

    }

    private File getLocalFile(NewFile newFile) {
        String filePath = newFile.getLocalFilePath();
        if (isUploadToServer(newFile)) {
            filePath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(newFile.getFile_url(), newFile.getFile_name());
        }
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists())
                return file;
        }
        return null;
    }

    private boolean isUploadToServer(NewFile newFile) {
        return !TextUtils.isEmpty(newFile.getFile_url());
    }
    /**
     * Opens ImagePagerActivity with the list, the start index, the optional names and the edit
     * flag as extras.
     */
    private void imageBrower(int position, ArrayList<String> arrayList,ArrayList<String> imageNames,boolean editable) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", arrayList);
        intent.putExtra("image_index", position);
        intent.putExtra("image_name", imageNames);
        intent.putExtra("image_editable", editable);
        activity.startActivity(intent);
    }


    @Override
    protected void initEditable(boolean editable) {

    }

    @Override
    public boolean isValidate() {
        return false;
    }

    @Override
    protected void initRequired(boolean required) {

    }

    @Override
    public void setData(CustomerInfoContent result) {
        // The result argument is not read. Images come only from the content passed to the
        // constructor, and the grid is refreshed after each URL is added.
        if(customCustomerContent !=null){
            if(customCustomerContent.getImageFiles() !=null) {
                for (NewFile newFile : customCustomerContent.getImageFiles()) {
                    mImages.add(newFile.getFile_url());

                    makeRefresh();
                }
            }
        }

    }

    @Override
    public CustomerInfoContent getResult() {
        return null;
    }

    @Override
    public CustomerFieldContent getCustomerInfo() {
        // The field goes out as content type 4 with null text content, and its images are carried
        // as new files.
        CustomerFieldContent customerFieldContent = new CustomerFieldContent();
        customerFieldContent.setName(customFieldConfig.getName());
        customerFieldContent.setTitle(customFieldConfig.getTitle());
        customerFieldContent.setContentType(4);
        customerFieldContent.setContent(null);
        ArrayList<ImageFile> files = getFiles(customerFieldContent);
        customerFieldContent.setNewFiles(files);
        return customerFieldContent;
    }

    /**
     * Only entries that exist as local files are packed, so URLs added by setData are skipped. For
     * example, [local path, URL] gives one ImageFile.
     */
    private ArrayList<ImageFile> getFiles(CustomerFieldContent customerFieldContent) {

        ArrayList<ImageFile> imageFiles = new ArrayList<>();
        for (String path : mImages) {
            ImageFile pic = null;
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                pic = new ImageFile();
                pic.setNewFile(new NewFile());
                pic.getNewFile().setLocalFilePath(path);
                // The checksum is the MD5 of the file's contents, computed by EncodeUtils.
                pic.getNewFile().setMd5(EncodeUtils.MD5(file));
                imageFiles.add(pic);
            }


        }
        return imageFiles;
    }
    private void setFooterView(RecyclerView rvImage) {
        // Inflated against the RecyclerView for its layout params, but not attached; the adapter
        // places it as the footer.
        View footer = LayoutInflater.from(activity).inflate(R.layout.adapter_grid_addpic, rvImage, false);
        mAdapter.setFooterView(footer);
    }

    @Override
    public void doTakePicture() {
        // After the camera choice, SD-card access is requested next.
        if(activity != null){
            activity.requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
        }
    }

    @Override
    public void doRWSDcard() {
        // Activity_TakePhoto is started, replying with CustomerRequestCode, only when the field
        // has a name.
        if(customFieldConfig.getName() !=null) {
            Activity_TakePhoto.TakePhoto(activity, CustomerRequestCode, customFieldConfig.getName(), null);
        }
    }

    @Override
    public void doRequestPermissionFailed(String tip) {
        if (activity != null) {
            activity.showToast(tip);
        }
    }


}
