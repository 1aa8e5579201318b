/*
 * Customizes the parent WeChat-style preview screen: it restyles the title bar and send button,
 * hides back, title, gallery strip and check box in single-select mode, shows an edit button for
 * still images, and writes crop results back into the media being viewed. The field currentPos is
 * set in onImageChecked and read by goEdit and singleCropHandleResult, so an edit or crop result
 * lands on the last page reported there. Single mode means config.selectionMode equals
 * PictureConfig.SINGLE. onSelectNumChange recolors the send button and shows or hides the gallery
 * strip from the size of selectData.
 */
package com.luck.picture.lib.uplus.preview;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelectorPreviewWeChatStyleActivity;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.luck.picture.lib.uplus.util.StatusBarUtil;
import com.luck.picture.lib.uplus.util.UplusMediaUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览 页面
 */
public class UpSelectorPreViewActivity extends PictureSelectorPreviewWeChatStyleActivity implements IFullScreen {

    /**
     * Edit button; onImageChecked shows it only when config.showPreviewEditBtn is set and the item
     * is neither video nor GIF.
     */
    private TextView tvEdit;
    /**
     * Button row that fullScreen hides while full screen is on and shows again when it is off.
     */
    private RelativeLayout buttons;
    /**
     * Cancel text button, visible only in single mode; onClick turns its tap into onBackPressed.
     */
    private TextView tvCancel;
    /**
     * Adapter index of the page last passed to onImageChecked; it stays 0 until the first call.
     */
    private int currentPos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the status bar a translucent black background with light text.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.status_bar)).statusBarColor(R.color.picture_color_black_60).statusBarDarkFont(false).init();
        StatusBarUtil.checkOppoColorOs(this, false);
    }


    @Override
    public int getResourceId() {
        return R.layout.picture_uplus_preview;
    }

    @Override
    protected void initWidgets() {
        tvEdit = findViewById(R.id.tv_edit);
        tvCancel = findViewById(R.id.upPictureLeftTextBtn);
        // The listener is this activity, so taps reach the onClick override below.
        tvCancel.setOnClickListener(this);
        super.initWidgets();
        buttons = findViewById(R.id.rl_buttons);

        //不需要控件
        bottomLine.setVisibility(View.GONE);
        //关闭父控件点击事件
        titleViewBg.setOnClickListener(v -> {
        });
        selectBarLayout.setOnClickListener(v -> {
        });

        tvEdit.setOnClickListener(view -> goEdit());

        if (config.isOriginalControl) {
            // Refreshes the original-image label at start-up so it already shows the size when the
            // box is checked.
            onSizeChanged(mCbOriginal.isChecked(), selectData);
        }

    }


    /**
     * 是否为单选模式
     *
     * @return true
     */
    private boolean isSingleMode() {
        return config.selectionMode == PictureConfig.SINGLE;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in onCreate.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onSizeChanged(boolean isOriginal, List<LocalMedia> data) {
        super.onSizeChanged(isOriginal, data);
        String strOriginal = getString(R.string.picture_original_image);
        // When original is on, the label is rebuilt with a size computed from selectData rather
        // than from the data argument; otherwise the plain label is restored.
        if (isOriginal) {
            mCbOriginal.setText(UplusMediaUtil.getMediaSize(strOriginal, selectData));
        } else {
            mCbOriginal.setText(strOriginal);
        }
    }


    /**
     * Empty override, so the parent's immersive setup does not run here.
     */
    @Override
    public void immersive() {

    }

    @Override
    public void initPictureSelectorStyle() {
        super.initPictureSelectorStyle();

        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
        //不需要控件
        bottomLine.setVisibility(View.GONE);
        mCbOriginal.setTextColor(Color.parseColor("#FFFFFFFF"));
        titleViewBg.setBackgroundColor(getResources().getColor(R.color.picture_color_black_60));
        // White send text when anything is selected, gray when the selection is null or empty;
        // onSelectNumChange applies the same rule later.
        boolean hasSelect = selectData != null && selectData.size() > 0;
        if (hasSelect) {
            mPictureSendView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            mPictureSendView.setTextColor(Color.parseColor("#999999"));
        }
        //单选模式下 viewpager翻页时 点击选中当前页
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (isSingleMode()) {
                    // performClick runs the check box's listener even though single mode hides it,
                    // so swiping makes the new page the selection.
                    check.performClick();
                }
            }
        });


        if (isSingleMode()) {
            // With cropping in single mode, swiping is disabled so the crop applies to the page
            // the user opened.
            if(config.enableCrop){
                //单选使用裁剪 禁止滚动viewpager
                viewPager.setDisableScroll(true);
            }

            tvCancel.setVisibility(View.VISIBLE);
            pictureLeftBack.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            mRvGallery.setVisibility(View.GONE);
            check.setVisibility(View.GONE);
            mPictureSendView.setText(getString(R.string.picture_send));
            mPictureSendView.setTextColor(getResources().getColor(R.color.picture_color_white));
            mPictureSendView.setBackgroundResource(R.drawable.up_bg_preview_signle_done_btn);
        } else {
            tvCancel.setVisibility(View.GONE);
            pictureLeftBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            check.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onImageChecked(int position) {
        // Stored first, so goEdit and crop handling always target the newest page.
        currentPos = position;
        super.onImageChecked(position);
        final LocalMedia localMedia = adapter.getItem(position);
        // The guard compares the pager position with the selection size. Position 1 whose item is
        // selectData[0] scrolls the strip to 0. An unselected item at position 1 falls back to
        // index 1. Position 5 with three selected items does not scroll at all.
        if (selectData != null && position >= 0 && position < selectData.size()) {
            if (mRvGallery != null && localMedia != null) {
                int selectedIndex = selectData.indexOf(localMedia);
                if (selectedIndex < 0) {
                    selectedIndex = position;
                }
                mRvGallery.smoothScrollToPosition(selectedIndex);
            }
        }
        if (config.showPreviewEditBtn && localMedia != null
                && !PictureMimeType.isHasVideo(localMedia.getMimeType())
                && !PictureMimeType.isGif(localMedia.getMimeType())) {
            tvEdit.setVisibility(View.VISIBLE);
        } else {
            tvEdit.setVisibility(View.GONE);
        }


    }

    /**
     * 全屏
     * @param enable true 是全屏
     */
    @Override
    public void fullScreen(boolean enable){
        super.fullScreen(enable);
        if (enable) {
            // Hiding the row leaves the image unobstructed while full screen is on.
            buttons.setVisibility(View.GONE);
        } else {
            buttons.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initCompleteText(int startCount) {
        super.initCompleteText(startCount);
        if (isSingleMode()) {
            // In single mode the label stays the plain send text whatever count the parent wrote.
            mPictureSendView.setText(getString(R.string.picture_send));
        }
    }

    /**
     * 编辑图片
     */
    private void goEdit() {
        // Requires currentPos to be inside the adapter's data; otherwise get throws.
        LocalMedia localMedia = adapter.getData().get(currentPos);

        //注意备份原路径
        config.originalPath = localMedia.getPath();
        // The path is saved in config.originalPath before the crop starts.
        startCrop(config.originalPath, localMedia.getMimeType());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    singleCropHandleResult(data);
                    break;
                // Multi-crop result: the output URIs and the current selection go into the intent,
                // which is returned to the caller before the screen closes.
                case 609:
                    // 多图裁剪结果
                    data.putParcelableArrayListExtra("com.luck.picture.lib.OutputUriList", (ArrayList<? extends Parcelable>) UCrop.getMultipleOutput(data));
                    data.putParcelableArrayListExtra("selectList", (ArrayList<LocalMedia>) selectData);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The crop error arrives as a serialized Throwable, and its message is shown as a
            // toast.
            Throwable throwable = (Throwable) data.getSerializableExtra("com.luck.picture.lib.Error");
            ToastUtils.s(getContext(), throwable.getMessage());
        }
    }

    /**
     * 单选返回
     *
     * @param data UCrop
     */
    private void singleCropHandleResult(Intent data) {
        // Returns quietly if there is no intent, no output URI or no media at currentPos.
        if (data == null) {
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri == null) {
            return;
        }
        String cutPath = resultUri.getPath();
        LocalMedia m = adapter.getData().get(currentPos);
        if (m == null) {
            return;
        }
        //保存原路径
        config.originalPath = m.getPath();
        m.setCutPath(cutPath);
        m.setChooseModel(config.chooseMode);
        m.setChecked(true);
        // A crop counts as applied only when the output path is non-empty.
        boolean isCutEffects = !TextUtils.isEmpty(cutPath);
        // On Android Q and later with a content path, the size comes from the cut file, else from
        // realPath, else 0, and androidQToPath points at the cut file. On other paths the size is
        // the cut file's length or 0.
        if (SdkVersionUtils.checkedAndroid_Q() && PictureMimeType.isContent(m.getPath())) {
            if (isCutEffects) {
                m.setSize(new File(cutPath).length());
            } else {
                m.setSize(TextUtils.isEmpty(m.getRealPath()) ? 0 : new File(m.getRealPath()).length());
            }
            m.setAndroidQToPath(cutPath);
        } else {
            m.setSize((isCutEffects ? new File(cutPath).length() : 0));
        }
        m.setCut(isCutEffects);

        if (mGalleryAdapter != null) {
            boolean isData = false;
            // Matches on file name and path, neither of which the crop changes. A match replaces
            // that entry and redraws one row; no match appends the item and reloads the strip.
            for (int i = 0; i < selectData.size(); i++) {
                LocalMedia media = selectData.get(i);
                if (TextUtils.equals(media.getFileName(), m.getFileName())
                        && TextUtils.equals(media.getPath(), m.getPath())) {
                    selectData.set(i, m);
                    mGalleryAdapter.notifyItemChanged(i);
                    isData = true;
                    break;
                }
            }
            if (!isData) {
                selectData.add(m);
                mGalleryAdapter.setNewData(selectData);
            }
        }
        if (adapter != null) {
            // Writes the item back into the pager data and redraws every page.
            adapter.getData().set(currentPos, m);
            adapter.notifyDataSetChanged();
        }
        // Refreshes the send button, then syncs the check box with the item's new selected state.
        onSelectNumChange(true);
        check.setSelected(isSelected(m));
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own ids first; the cancel button then acts like back.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.upPictureLeftTextBtn) {
            onBackPressed();
        }
    }

    @Override
    protected void onSelectNumChange(boolean isRefresh) {
        if (mPictureSendView == null) {
            return;
        }
        // Runs before the selection checks on every call.
        goneParent();
        boolean enable = selectData.size() != 0;
        //根据是否有选中数据设置按钮文字颜色
        if (selectData.size() > 0) {
            mPictureSendView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            mPictureSendView.setTextColor(Color.parseColor("#999999"));
        }
        //SELECTION_MODE_MULTIPLE 多选情况
        if (enable && !isSingleMode()) {
            // 设置完成按钮 text
            initCompleteText(selectData.size());
            if (mRvGallery.getVisibility() == View.GONE) {
                mRvGallery.animate().alpha(1f).setDuration(300).setInterpolator(new AccelerateInterpolator());
                mRvGallery.setVisibility(View.VISIBLE);
                mGalleryAdapter.setNewData(selectData);
            }
        } else {
            // Single mode, an empty selection or no custom uncomplete text in config.style_2 all
            // fall back to the plain send label; the strip is then hidden.
            if (isSingleMode() || config.style_2 == null || TextUtils.isEmpty(config.style_2.pictureUnCompleteText)) {
                mPictureSendView.setText(getString(R.string.picture_send));
            } else {
                mPictureSendView.setText(config.style_2.pictureUnCompleteText);
            }
            mRvGallery.animate().alpha(0f).setDuration(300).setInterpolator(new AccelerateInterpolator());
            mRvGallery.setVisibility(View.GONE);
        }
    }
}
