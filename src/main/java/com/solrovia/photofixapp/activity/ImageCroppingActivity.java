package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.ColorItem;
import com.solrovia.photofixapp.entity.OptionInfo;
import com.solrovia.photofixapp.entity.OptionPriceInfo;
import com.solrovia.photofixapp.entity.OptionValueInfo;
import com.solrovia.photofixapp.network.GetPropertiesTask;
import com.solrovia.photofixapp.view.GoogleProgressBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the photo with the largest centred crop of the chosen print size ("WxH" of the option
 * value at index "croppingProperty") and returns that crop in the photo's pixels. Started for
 * result by UserShopPrintActivity and UserGalleryForProductActivity; Back or Cancel adds nothing.
 */
public class ImageCroppingActivity extends BaseActivity {

    private ImageView ivImage;
    private View vCropFrame;

    private int mPositionProduct;
    private double mStartPrice;

    /** Size of the loaded photo in pixels; 0 until it has loaded. */
    private int mImageWidth;
    private int mImageHeight;
    /** Print size "WxH" of the chosen option value; null keeps the whole photo. */
    private String mCroppingSize;
    /** The crop in the photo's pixels. It stays empty when there is no photo. */
    private final Rect mCrop = new Rect();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropping);

        String image = getIntent().getStringExtra("image");
        final int croppingProperty = getIntent().getIntExtra("croppingProperty", 0);
        long productId = getIntent().getLongExtra("productId", 0);
        mPositionProduct = getIntent().getIntExtra("positionProduct", 0);
        mStartPrice = getIntent().getDoubleExtra("startPrice", 0);

        TextView tvTitle = (TextView) findViewById(R.id.tv_crop_title);
        tvTitle.setText(WZApplication.photographerInfo.txtCropPreview);
        if (!TextUtils.isEmpty(WZApplication.photographerInfo.txtApply)) {
            ((Button) findViewById(R.id.btn_crop_confirm)).setText(WZApplication.photographerInfo.txtApply);
        }
        if (!TextUtils.isEmpty(WZApplication.photographerInfo.txtCancel)) {
            ((Button) findViewById(R.id.btn_crop_cancel)).setText(WZApplication.photographerInfo.txtCancel);
        }

        ivImage = (ImageView) findViewById(R.id.iv_crop_image);
        vCropFrame = findViewById(R.id.v_crop_frame);
        final GoogleProgressBar progressBar = (GoogleProgressBar) findViewById(R.id.progressBar);

        // Quick-album orders send no photo; then there is nothing to crop.
        if (TextUtils.isEmpty(image)) {
            progressBar.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(image).into(ivImage, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    Drawable drawable = ivImage.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        mImageWidth = bitmap.getWidth();
                        mImageHeight = bitmap.getHeight();
                        updateCrop();
                    }
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        // The index names a value of the option whose values carry the print sizes.
        new GetPropertiesTask(this, productId, true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> prices, ColorItem colors, double price) {
                for (OptionInfo option : options) {
                    if (hasCroppingProperty(option)) {
                        if (croppingProperty >= 0 && croppingProperty < option.values.size()) {
                            mCroppingSize = option.values.get(croppingProperty).croppingProperty;
                        }
                        break;
                    }
                }
                updateCrop();
            }
        }).execute();
    }

    private static boolean hasCroppingProperty(OptionInfo option) {
        for (OptionValueInfo value : option.values) {
            if (value != null && value.croppingProperty != null && !"".equals(value.croppingProperty)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the largest rectangle of the print's aspect centred in the photo, e.g. 10x15 on a
     * 1200x1200 photo gives 800x1200 from (200, 0), and frames it over the shown photo.
     */
    private void updateCrop() {
        if (mImageWidth == 0 || mImageHeight == 0) {
            return;
        }

        int cropWidth = mImageWidth;
        int cropHeight = mImageHeight;
        double[] aspect = parseSize(mCroppingSize);
        if (aspect != null) {
            if (mImageWidth * aspect[1] > mImageHeight * aspect[0]) {
                cropWidth = (int) Math.round(mImageHeight * aspect[0] / aspect[1]);
            } else {
                cropHeight = (int) Math.round(mImageWidth * aspect[1] / aspect[0]);
            }
        }
        int fromX = (mImageWidth - cropWidth) / 2;
        int fromY = (mImageHeight - cropHeight) / 2;
        mCrop.set(fromX, fromY, fromX + cropWidth, fromY + cropHeight);

        ivImage.post(new Runnable() {
            @Override
            public void run() {
                // The photo is shown fit-centre, so view = offset + photo pixel * scale.
                float scale = Math.min((float) ivImage.getWidth() / mImageWidth, (float) ivImage.getHeight() / mImageHeight);
                float offsetX = (ivImage.getWidth() - mImageWidth * scale) / 2;
                float offsetY = (ivImage.getHeight() - mImageHeight * scale) / 2;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vCropFrame.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = Math.round(offsetX + mCrop.left * scale);
                params.topMargin = Math.round(offsetY + mCrop.top * scale);
                params.width = Math.round(mCrop.width() * scale);
                params.height = Math.round(mCrop.height() * scale);
                vCropFrame.setLayoutParams(params);
                vCropFrame.setVisibility(View.VISIBLE);
            }
        });
    }

    /** "WxH" or "WXH" as {W, H}, as the shop screen reads it; null when it isn't one. */
    private static double[] parseSize(String size) {
        if (size == null) {
            return null;
        }
        String[] sizes = null;
        if (size.contains("x")) {
            sizes = size.split("x");
        } else if (size.contains("X")) {
            sizes = size.split("X");
        }
        if (sizes == null || sizes.length < 2) {
            return null;
        }
        try {
            double width = Double.parseDouble(sizes[0].trim());
            double height = Double.parseDouble(sizes[1].trim());
            return width > 0 && height > 0 ? new double[]{width, height} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void onCropConfirm(View view) {
        Intent data = new Intent();
        data.putExtra("width", mCrop.width());
        data.putExtra("height", mCrop.height());
        data.putExtra("fromX", mCrop.left);
        data.putExtra("fromY", mCrop.top);
        data.putExtra("positionProduct", mPositionProduct);
        data.putExtra("finalPrice", mStartPrice);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onCropCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
