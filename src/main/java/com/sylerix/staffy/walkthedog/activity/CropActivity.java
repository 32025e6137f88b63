/*
 * Lets the user crop the image given as the intent's data URI to a fixed square, after turning it
 * upright from its EXIF orientation. The complete button saves the crop to a timestamped file
 * under the image directory and returns its path; back closes without a result.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.walkthedog.R;

import app.util.ImageUrlBuilder;

import java.io.File;
import java.io.IOException;

public class CropActivity extends FragmentActivity implements View.OnClickListener{

	CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		bindClickListeners();
		loadImage();
	}

	private void bindClickListeners(){
		((ImageView)findViewById(R.id.iv_back)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_complete)).setOnClickListener(this);
	}

	private void loadImage(){

		cropView = (CropImageView)findViewById(R.id.CropImageView);
		cropView.setFixedAspectRatio(true);
		cropView.setAspectRatio(1, 1);
		cropView.setGuidelines(1);
		cropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		Uri selectedImage = getIntent().getData();
		Bitmap bitmap = ImageUrlBuilder.decodeBitmap(this, selectedImage);
		if (bitmap != null) {
			try {
				ExifInterface exif = new ExifInterface(ImageUrlBuilder.getPath(this, selectedImage));
				// The three rotated EXIF orientations call for turning the image 180, 90 and 270
				// degrees. The default ORIENTATION_NORMAL and any other value leave it as is.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_180:
						bitmap = ImageUrlBuilder.rotateBitmap(bitmap, 180f);
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						bitmap = ImageUrlBuilder.rotateBitmap(bitmap, 90f);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						bitmap = ImageUrlBuilder.rotateBitmap(bitmap, 270f);
						break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Checked after rotation: a null decode or a side under 50 pixels, for example 40 by 600,
		// closes the screen with a toast.
		if (bitmap == null || bitmap.getWidth() < 50 || bitmap.getHeight() < 50) {
			MyToast.show(this, "图片过小，请重新选择");
			finish();
			return;
		}

		cropView.setImageBitmap(bitmap);
	}

	private void cropImage() {
		cropView.getCroppedImage();

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_complete:
				Bitmap bitmap = cropView.getCroppedImage();

				// The name carries only the current millisecond time, with no file extension.
				String path = ImageUrlBuilder.getImageDir() + "avatar_" + System.currentTimeMillis();
				ImageUrlBuilder.saveBitmap(bitmap, new File(path));

				Intent intent = new Intent();
				intent.putExtra("avatar_path", path);
				// The result code is 1 rather than RESULT_OK, so the caller must test for 1 before
				// reading the avatar_path extra.
				setResult(1, intent);
				finish();
				break;
		}

	}
}
