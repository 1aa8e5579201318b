/*
 * Implements a media picker screen on top of the WeChat-style selector, with its own layout, a
 * back-acting left title button, and an original-image checkbox whose label shows the size of the
 * current selection. Selection changes arrive through onChange, are cached in selectData, and feed
 * the checkbox label whenever it is ticked. Taps route to cropping, audio playback or a preview
 * screen, and results from the preview come back through previewCallback. Completion runs through
 * onComplete's minimum-count checks, then crop, compress or onResult. onResult enforces the
 * configured total-size limit before handing the list to the static listener or the activity
 * result.
 */
package com.luck.picture.lib.uplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.model.LocalMediaLoader;
import com.luck.picture.lib.model.LocalMediaPageLoader;
import com.luck.picture.lib.observable.ImagesObservable;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.tools.JumpUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.luck.picture.lib.tools.ValueOf;
import com.luck.picture.lib.uplus.util.StatusBarUtil;
import com.luck.picture.lib.uplus.util.UplusMediaUtil;
import com.yalantis.ucrop.model.CutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on fields of the WeChat-style base such as config, mAdapter, folderWindow, mCbOriginal
 * and mTvPictureTitle, and hooks into its lifecycle and callbacks by overriding them.
 */
public class UplusPictureSelectorActivity extends PictureSelectorWeChatStyleActivity {
    private TextView mTvTipContent;
    private TextView mTvItemCount;
    private TextView mTvPictureLeft;
    /**
     * Last selection list passed to onChange; it stays null until the base class first calls
     * onChange.
     */
    private List<LocalMedia> selectData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the checkbox state is restored but its label is not, so onCheckChanged is
        // run again to rebuild the label text.
        if (null!=savedInstanceState && config.isOriginalControl) {
            onCheckChanged(mCbOriginal, mCbOriginal.isChecked());
        }
        StatusBarUtil.checkOppoColorOs(this,true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on each resume, because the original flag can change while the preview screen
        // is in front.
        if (config.isOriginalControl) {
            onCheckChanged(mCbOriginal, mCbOriginal.isChecked());
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.picture_uplus_style_selector;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mTvTipContent = findViewById(R.id.pictureTipContent);
        mTvItemCount = findViewById(R.id.picture_item_count);
        mTvPictureLeft = findViewById(R.id.picture_left);
        // The left title text acts as a back button; its click is handled in onClick.
        mTvPictureLeft.setOnClickListener(this);
        // The tip line appears only for a non-null, non-empty tipContent; otherwise it is removed
        // from layout with GONE.
        if (config.tipContent!=null && config.tipContent.length()>0){
            mTvTipContent.setVisibility(View.VISIBLE);
            mTvTipContent.setText(config.tipContent);
        }else{
            mTvTipContent.setVisibility(View.GONE);
        }
        // The centering rule is added only when the album title sits in a RelativeLayout; with any
        // other parameter type the layout is left as inflated.
        if(rlAlbum.getLayoutParams()!=null && rlAlbum.getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams dRlLayoutParams = (RelativeLayout.LayoutParams) rlAlbum.getLayoutParams();
            dRlLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // Empty-state text follows chooseMode: image-only and video-only modes get their own
        // messages, and every other mode gets the generic one.
        if(config.chooseMode==PictureMimeType.ofImage()){
            mTvEmpty.setText(getString(R.string.up_empty_image));
        }else if(config.chooseMode==PictureMimeType.ofVideo()){
            mTvEmpty.setText(getString(R.string.up_empty_video));
        }else{
            mTvEmpty.setText(getString(R.string.picture_empty));
        }
        // In single mode the bottom bar is hidden, because a tap on an item crops it or opens the
        // preview instead of building a multi-selection.
        mBottomLayout.setVisibility(isSingleMode()?View.GONE:View.VISIBLE);
    }

    @Override
    public void initPictureSelectorStyle() {
        super.initPictureSelectorStyle();
        // The left text reuses the right-hand selected color and text size from style_2; a value
        // of zero means unset, so the base styling stays.
        if (config.style_2.pictureRightSelectedTextColor != 0) {
            mTvPictureLeft.setTextColor(config.style_2.pictureRightSelectedTextColor);
        }
        if (config.style_2.pictureRightTextSize != 0) {
            mTvPictureLeft.setTextSize(config.style_2.pictureRightTextSize);
        }
        // Kept in step with the bottom-bar visibility set in initWidgets.
        mPictureSendView.setVisibility(isSingleMode() ? View.GONE : View.VISIBLE);
    }

    private boolean isSingleMode() {
        return config.selectionMode == PictureConfig.SINGLE;
    }

    @Override
    public void onChange(List<LocalMedia> selectData) {
        super.onChange(selectData);
        // Cached so that ticking the checkbox later can compute the size without waiting for
        // another selection change.
        this.selectData=selectData;
        if(mCbOriginal.isChecked()){
            refreshSelectSize(selectData);
        }
    }

    @Override
    protected void onCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        super.onCheckChanged(compoundButton,isChecked);
        // Only the original-image checkbox is handled here; unticking resets the label to the
        // plain text with no size.
        if(compoundButton==mCbOriginal){
            if(isChecked){
                refreshSelectSize(selectData);
            }else{
                mCbOriginal.setText(getString(R.string.picture_original_image));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for the base views. The left text closes the folder popup when
        // it is open, and only otherwise leaves the screen.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.picture_left) {
            if (folderWindow != null && folderWindow.isShowing()) {
                folderWindow.dismiss();
            } else {
                onBackPressed();
            }
        }
    }

    private void refreshSelectSize(List<LocalMedia> selectData){
        String str=getString(R.string.picture_original_image);
        // The label is built by UplusMediaUtil.getMediaSize from the base text and the current
        // selection.
        mCbOriginal.setText(UplusMediaUtil.getMediaSize(str, selectData));
    }

    @Override
    protected void onPreview() {
        // medias is a separate copy, so the preview gets distinct objects for previewSelectList
        // and selectList. The casts require getSelectedData to return an ArrayList.
        List<LocalMedia> selectedData = mAdapter.getSelectedData();
        List<LocalMedia> medias = new ArrayList<>();
        for (int i = 0, j = selectedData.size(); i < j; i++) {
            LocalMedia media = selectedData.get(i);
            medias.add(media);
        }
        if (PictureSelectionConfig.onCustomImagePreviewCallback != null) {
            // A custom preview callback replaces the built-in screen; it receives the selected
            // items starting at index 0, and no bundle is built.
            PictureSelectionConfig.onCustomImagePreviewCallback.onCustomPreviewCallback(getContext(), selectedData, 0);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("previewSelectList", (ArrayList<? extends Parcelable>) medias);
            bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectedData);
            bundle.putBoolean("bottom_preview", true);
            bundle.putBoolean("isOriginal", config.isCheckOriginalImage);
            bundle.putBoolean("isShowCamera", mAdapter.isShowCamera());
            bundle.putString("currentDirectory", mTvPictureTitle.getText().toString());
            // Request code 69 is passed in single mode and 609 otherwise. Unlike startPreview,
            // this uses the Uplus preview activity.
            JumpUtils.startUplusPicturePreviewActivity(getContext(), config.isWeChatStyle, bundle, isSingleMode() ? 69 : 609);
            // Uses the configured preview enter animation when it is set and nonzero, and the
            // default enter animation otherwise.
            overridePendingTransition(config.windowAnimationStyle != null && config.windowAnimationStyle.activityPreviewEnterAnimation != 0 ? config.windowAnimationStyle.activityPreviewEnterAnimation : R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
        }
    }

    @Override
    public void onPictureClick(LocalMedia media, int position) {
        // In single mode with cropping on, a tapped image becomes the only selection and goes
        // straight to the cropper, skipping the preview. Videos, audio and every other mode open
        // the preview over the whole adapter list.
        if (config.selectionMode == PictureConfig.SINGLE && config.enableCrop && PictureMimeType.isHasImage(media.getMimeType())) {
            List<LocalMedia> selectedImages = new ArrayList<>();
            selectedImages.add(media);
            mAdapter.bindSelectData(selectedImages);
            startCrop(media.getPath(), media.getMimeType());
        } else {
            startPreview(mAdapter.getData(), position);
        }
    }

    @Override
    public void startPreview(List<LocalMedia> previewImages, int position) {
        // position must be a valid index into previewImages.
        LocalMedia media = previewImages.get(position);
        String mimeType = media.getMimeType();
        Bundle bundle = new Bundle();
        List<LocalMedia> result = new ArrayList<>();
        // Audio never opens the preview. In single mode it is returned at once through onResult,
        // so the size limit still applies; otherwise it is played in a dialog.
        if (PictureMimeType.isHasAudio(mimeType)) {
            if (config.selectionMode == PictureConfig.SINGLE) {
                result.add(media);
                onResult(result);
            } else {
                AudioDialog(media.getPath());
            }
        } else {
            // The custom callback applies only to images; videos always use the built-in preview.
            if (PictureMimeType.isHasImage(mimeType) && PictureSelectionConfig.onCustomImagePreviewCallback != null) {
                PictureSelectionConfig.onCustomImagePreviewCallback.onCustomPreviewCallback(getContext(), previewImages, position);
            } else {
                List<LocalMedia> selectedImages = mAdapter.getSelectedData();
                // The full preview list travels through ImagesObservable as a new list rather than
                // in the bundle. The bundle carries the selection, position and paging state so
                // the preview can load further pages.
                ImagesObservable.getInstance().savePreviewMediaData(new ArrayList<>(previewImages));
                bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectedImages);
                bundle.putInt("position", position);
                bundle.putBoolean("isOriginal", config.isCheckOriginalImage);
                bundle.putBoolean("isShowCamera", mAdapter.isShowCamera());
                // Bucket id and item count are read back from tags on the title view;
                // initPageModel sets the count tag when the first folder is loaded.
                bundle.putLong("bucket_id", ValueOf.toLong(mTvPictureTitle.getTag(R.id.view_tag)));
                bundle.putInt("page", mPage);
                bundle.putParcelable("PictureSelectorConfig", config);
                bundle.putInt("count", ValueOf.toInt(mTvPictureTitle.getTag(R.id.view_count_tag)));
                bundle.putString("currentDirectory", mTvPictureTitle.getText().toString());
                JumpUtils.startPicturePreviewActivity(getContext(), config.isWeChatStyle, bundle, config.selectionMode == PictureConfig.SINGLE ? 69 : 609);
                overridePendingTransition(config.windowAnimationStyle != null && config.windowAnimationStyle.activityPreviewEnterAnimation != 0 ? config.windowAnimationStyle.activityPreviewEnterAnimation : R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
            }

        }
    }

    @Override
    protected void initPageModel(List<LocalMediaFolder> folders) {
        // A null folder list means loading failed and shows the error state; an empty list still
        // goes through the paging path.
        if (folders!=null) {
            folderWindow.bindFolder(folders);
            // Paging restarts at page 1 in the first folder. Without a folder, the count tag is 0
            // and the bucket id is -1.
            mPage = 1;
            LocalMediaFolder folder = folderWindow.getFolder(0);
            mTvPictureTitle.setTag(R.id.view_count_tag, folder == null ? 0 : folder.getImageNum());
            mTvPictureTitle.setTag(R.id.view_index_tag, 0);
            long bucketId = folder == null ? -1 : folder.getBucketId();
            mRecyclerView.setEnabledLoadMore(true);
            LocalMediaPageLoader.getInstance(getContext(), config).loadPageMediaData(bucketId, mPage, (data, currentPage, isHasMore) -> {
                if (!isFinishing() && mAdapter != null) {
                    // The field is set true here whatever the callback's isHasMore says; that
                    // value only decides the empty-page case below.
                    this.isHasMore = true;
                    // A page that comes back empty while more pages exist triggers a request for
                    // the next page instead of an empty state.
                    if (isHasMore && data.size() == 0) {
                        onRecyclerViewPreloadMore();
                        return;
                    }

                    // oldCurrentListSize adds up the adapter sizes seen across callbacks. When
                    // newSize is smaller than oldSize, nothing is bound. Example: old 40, new 60,
                    // running total becomes 40, which is not 60, so the first new item decides
                    // between replacing and appending. Old 60 and new 60 goes to the plain
                    // bindData branch.
                    int oldSize = mAdapter.getSize();
                    int newSize = data.size();
                    oldCurrentListSize += oldSize;
                    if (newSize >= oldSize) {
                        if (oldSize > 0 && oldSize < newSize && oldCurrentListSize != newSize) {
                            if (isLocalMediaSame(data.get(0)))
                                mAdapter.bindData(data);
                            else
                                mAdapter.getData().addAll(data);
                        } else {
                            mAdapter.bindData(data);
                        }
                    }

                    // The empty state is decided after binding, from what the adapter now holds.
                    if (mAdapter.isDataEmpty()) {
                        showDataNull(getString(R.string.picture_empty), R.drawable.picture_icon_no_data);
                    } else {
                        hideDataNull();
                    }
                }
            });
        }else{
            showDataNull(getString(R.string.picture_data_exception), R.drawable.picture_icon_data_error);
        }
    }

    @Override
    protected void onComplete() {
        // get selected images
        List<LocalMedia> selectedImages = mAdapter.getSelectedData();
        // The first selected item sets pictureType; with nothing selected it is the empty string,
        // and mimeTypeSame is true only when that first item is an image.
        int mediaSize = selectedImages.size();
        LocalMedia media = mediaSize > 0 ? selectedImages.get(0) : null;
        String pictureType = media != null ? media.getMimeType() : "";
        boolean mimeTypeSame = PictureMimeType.isHasImage(pictureType);
        // In mixed image/video mode, minSelectNum is checked against non-video items and
        // minVideoSelectNum against videos. Example: minSelectNum 2 with 1 image and 3 videos
        // gives otherMimeType 1, so a toast is shown and nothing is returned.
        if (config.isWithVideoImage) {
            int otherMimeType = 0;
            int videoMimeType = 0;
            for (int i = 0; i < mediaSize; i++) {
                LocalMedia image = selectedImages.get(i);
                if (PictureMimeType.isHasVideo(image.getMimeType())) {
                    videoMimeType++;
                } else {
                    otherMimeType++;
                }
            }
            if (config.selectionMode == PictureConfig.MULTIPLE) {
                if (config.minSelectNum > 0 && otherMimeType < config.minSelectNum) {
                    // 如果选择的图片数量小于最小张数
                    showToast(getString(R.string.picture_min_img_num, config.minSelectNum));
                    return;
                }
                if (config.minVideoSelectNum > 0 && videoMimeType < config.minVideoSelectNum) {
                    // 如果选择的视频数量小于最小视频数
                    showToast(getString(R.string.picture_min_video_num, config.minVideoSelectNum));
                    return;
                }
            }
        } else {
            // 如果没有配置图片视频同时选，按单一类型处理
            if (config.selectionMode == PictureConfig.MULTIPLE) {
                // Without mixed mode, the total count is checked against the minimum that matches
                // the first item's type.
                if (PictureMimeType.isHasImage(pictureType) && config.minSelectNum > 0 && mediaSize < config.minSelectNum) {
                    // 如果选择的数量小于最小张数
                    showToast(getString(R.string.picture_min_img_num, config.minSelectNum));
                    return;
                }
                if (PictureMimeType.isHasVideo(pictureType) && config.minVideoSelectNum > 0) {
                    // 如果选择的数量小于最小视频张数
                    if (mediaSize < config.minVideoSelectNum) {
                        showToast(getString(R.string.picture_min_video_num, config.minVideoSelectNum));
                        return;
                    }
                }
            }
        }
        // With returnEmpty and nothing selected in multiple mode, any positive minimum blocks the
        // return, since 0 is below it. Otherwise the empty list is delivered directly, bypassing
        // onResult and its size limit.
        if (config.returnEmpty && mediaSize == 0) {
            if (config.selectionMode == PictureConfig.MULTIPLE) {
                if (config.minSelectNum > 0 && mediaSize < config.minSelectNum) {
                    // 如果选择的图片数量小于最小张数
                    showToast(getString(R.string.picture_min_img_num, config.minSelectNum));
                    return;
                }
                if (config.minVideoSelectNum > 0 && mediaSize < config.minVideoSelectNum) {
                    // 如果选择的视频数量小于最小视频数
                    showToast(getString(R.string.picture_min_video_num, config.minVideoSelectNum));
                    return;
                }
            }
            if (PictureSelectionConfig.listener != null) {
                // 如果包含回调直接返回
                PictureSelectionConfig.listener.onResult(selectedImages);
            } else {
                setResult(RESULT_OK, PictureSelector.putIntentResult(selectedImages));
            }
            closeActivity();

        } else {
            // With the original flag set, crop and compress are skipped entirely.
            if (config.isCheckOriginalImage) {
                // 如果是原图返回
                onResult(selectedImages);
            } else {
                // The combined crop/compress path is used only when chooseMode is all types and
                // mixed selection is on; otherwise the base single-type handling runs.
                if (config.chooseMode == PictureMimeType.ofAll() && config.isWithVideoImage) {
                    // 如果是全部类型并且开启同时选择的模式
                    bothMimeTypeWith(mimeTypeSame, selectedImages);
                } else {
                    separateMimeTypeWith(mimeTypeSame, selectedImages);
                }
            }
        }
    }

    @Override
    protected void onResult(List<LocalMedia> images) {
        // A negative maxCountSize turns the limit off. Over the limit, any progress dialog is
        // dismissed and a toast is shown, and the screen stays open.
        if(config.maxCountSize>=0 && UplusMediaUtil.getMediaSize(images)>config.maxCountSize){
            dismissDialog();
            ToastUtils.s(this, getString(R.string.up_maxcount_hit));
            return;
        }
        // On Android Q with transform enabled, delivery happens in the base asynchronous method,
        // so the camera-fill and original-flag steps below do not run on this path.
        if (SdkVersionUtils.checkedAndroid_Q() && config.isAndroidQTransform) {
            // Android Q 且开启转换时，异步处理结果
            showPleaseDialog();
            onResultToAndroidAsy(images);
        } else {
            dismissDialog();
            // Camera fill inserts selectionMedias before the last item. Example: [A, B] becomes
            // [A, S..., B]; an empty list inserts at index 0.
            if (config.camera && config.selectionMode == PictureConfig.MULTIPLE && selectionMedias != null) {
                // Camera Fill mode module
                images.addAll(images.size() > 0 ? images.size() - 1 : 0, selectionMedias);
            }
            // Every returned item is marked original, and its original path is set to its current
            // path.
            if (config.isCheckOriginalImage) {
                // Ensure that the image is set to the original image
                int num = images.size();
                for (int i = 0; i < num; i++) {
                    images.get(i).setOriginal(true);
                    images.get(i).setOriginalPath(images.get(i).getPath());
                }
            }
            if (PictureSelectionConfig.listener != null) {
                // 如果包含回调直接返回
                PictureSelectionConfig.listener.onResult(images);
            } else {
                setResult(RESULT_OK, PictureSelector.putIntentResult(images));
            }
            // The screen closes after delivery on both the listener path and the intent path.
            closeActivity();
        }
    }

    @Override
    protected void bothMimeTypeWith(boolean eqImg, List<LocalMedia> result) {
        int size = result.size();
        LocalMedia firstMedia = size > 0 ? result.get(0) : null;
        // An empty result returns without delivering anything, so the screen stays open.
        if (firstMedia == null) {
            return;
        }
        if (config.enableCrop) {
            // 单独图片或视频裁剪
            if (config.selectionMode == PictureConfig.SINGLE && eqImg) {
                config.originalPath = firstMedia.getPath();
                startCrop(config.originalPath, firstMedia.getMimeType());
            } else {
                // 批量裁剪
                ArrayList<CutInfo> list = new ArrayList<>();
                int imageNum = 0;
                int length = result.size();
                for (int i = 0; i < length; i++) {
                    LocalMedia media = result.get(i);
                    if (media == null || TextUtils.isEmpty(media.getPath())) {
                        continue;
                    }
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        imageNum++;
                    }
                    CutInfo cutInfo = new CutInfo();
                    cutInfo.setId(media.getId());
                    cutInfo.setPath(media.getPath());
                    cutInfo.setImageWidth(media.getWidth());
                    cutInfo.setImageHeight(media.getHeight());
                    cutInfo.setMimeType(media.getMimeType());
                    cutInfo.setDuration(media.getDuration());
                    cutInfo.setRealPath(media.getRealPath());
                    list.add(cutInfo);
                }
                if (imageNum <= 0) {
                    // 如果没有图片类型
                    onResult(result);
                } else {
                    startCrop(list);
                }
            }
        } else if (config.isCompress) {
            // 单独图片或视频压缩
            compressImage(result);
        } else {
            onResult(result);
        }
    }

    @Override
    protected void previewCallback(Intent data) {
        // A null intent, when the preview closes without data, changes nothing.
        if(data==null){
            return;
        }
        if(config.isOriginalControl){
            // The original flag chosen in the preview is written back to config and to the
            // checkbox, but only when original control is enabled.
            config.isCheckOriginalImage = data.getBooleanExtra("isOriginal", config.isCheckOriginalImage);
            mCbOriginal.setChecked(config.isCheckOriginalImage);
        }
        List<LocalMedia> selectedImages = data.getParcelableArrayListExtra("selectList");
        if (mAdapter != null && selectedImages != null) {
            // isCompleteOrSelected means the user finished inside the preview, so the returned
            // list becomes the final result. It is compressed only when compression is on and the
            // original flag is off; for a single media type, the first item must also be an image.
            boolean isCompleteOrSelected = data.getBooleanExtra("isCompleteOrSelected", false);
            if (isCompleteOrSelected) {
                // Click to return
                onChangeData(selectedImages);
                // 特殊类型的判断处理
                if (config.isWithVideoImage) {
                    if (config.isCompress && !config.isCheckOriginalImage) {
                        // 同时包含视频和图片时的压缩判断
                        compressImage(selectedImages);
                    } else {
                        // 不压缩图片的情况下直接会走或者是视频类型直接会走
                        onResult(selectedImages);
                    }

                } else {
                    // only one type of media
                    String mimeType = selectedImages.size() > 0 ? selectedImages.get(0).getMimeType() : "";
                    if (config.isCompress && PictureMimeType.isHasImage(mimeType) && !config.isCheckOriginalImage) {
                        // 单一类型的选择，图片压缩的情况
                        compressImage(selectedImages);
                    } else {
                        // 单一类型并不是图片或者是视频选择，原图的情况直接会走
                        onResult(selectedImages);
                    }
                }
            } else {
                // Otherwise the preview only changed the selection, which is synced below, and
                // isStartAnimation is set.
                isStartAnimation = true;
            }
            // In both cases the adapter's selection is replaced by the list returned from the
            // preview, and the grid is redrawn.
            mAdapter.bindSelectData(selectedImages);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * get LocalMedia s
     */
    @Override
    protected void readLocalMedia() {
        // Paging mode loads folders first, then fills the first page through initPageModel. The
        // isFinishing check avoids touching views after the screen has closed.
        if (config.isPageStrategy) {
            // 分页模式
            LocalMediaPageLoader.getInstance(getContext(), config).loadAllMedia((data, currentPage, isHasMore) -> {
                if (!isFinishing()) {
                    this.isHasMore = true;
                    initPageModel(data);
                    synchronousCover();
                }
            });
        } else {
            // 非分页模式
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<List<LocalMediaFolder>>() {
                @Override
                public List<LocalMediaFolder> doInBackground() {
                    return new LocalMediaLoader(getContext(), config).loadAllMedia();
                }

                @Override
                public void onSuccess(List<LocalMediaFolder> folders) {
                    initStandardModel(folders);
                }
            });
        }
    }
}
