/*
 * Looks up resources and builds drawables and bitmaps through the static
 * JieActivity.currentActivity, which must be set before any call. The bitmap builders inflate an
 * image layout and size its ImageView in dp. They attach it to the current activity's
 * bodyBannerAdLayout, render it with getBitmapFromView and detach it again, so that activity must
 * be a JieUIActivity or the cast throws.
 */
package com.evsafen.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.activity.JieUIActivity;

public class JieResource {
	public static Drawable getDeawable(final int id) {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		return ContextCompat.getDrawable(JieActivity.currentActivity, id);
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name; the package comes from EvsaFenTools
	 * here, while getIdByName uses the activity's own package.
	 */
	public static int getDrawableByName(String imageName) {
		return JieActivity.currentActivity.getResources().getIdentifier(imageName, "drawable", EvsaFenTools.getPackageName());
	}

	public static String getString(int id) {
		return JieActivity.currentActivity.getResources().getString(id);
	}

	public static int getIdByName(String idName) {
		return JieActivity.currentActivity.getResources().getIdentifier(idName, "id", JieActivity.currentActivity.getPackageName());
	}

	public static GradientDrawable getRadiusDrawable(int radius, int backgroundColor) {
		return getRadiusDrawable(radius, backgroundColor, 0, 0);
	}

	/**
	 * Zero means unset: a backgroundColor of 0 leaves the fill alone and a strokeColor of 0 draws
	 * no stroke, so the two-argument overload has no border and fully transparent color 0 cannot
	 * be set as a fill.
	 */
	public static GradientDrawable getRadiusDrawable(int radius, int backgroundColor, int strokeWidth, int strokeColor) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(radius);

		if(backgroundColor != 0) {
			gradientDrawable.setColor(backgroundColor);
		}

		if(strokeColor != 0) {
			gradientDrawable.setStroke(strokeWidth, strokeColor);
		}

		return gradientDrawable;
	}

	public static GradientDrawable getRadiusDrawable(float[] corners, int backgroundColor) {
		return getRadiusDrawable(corners, backgroundColor, 0, 0);
	}

	/**
	 * setCornerRadii takes eight values, an x and a y radius for each corner, starting top-left
	 * and going clockwise.
	 */
	public static GradientDrawable getRadiusDrawable(float[] corners, int backgroundColor, int strokeWidth, int strokeColor) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadii(corners);

		if(backgroundColor != 0) {
			gradientDrawable.setColor(backgroundColor);
		}

		if(strokeColor != 0) {
			gradientDrawable.setStroke(strokeWidth, strokeColor);
		}

		return gradientDrawable;
	}

	public static Bitmap getCircleMapMarkerBitmap(int markerIcon, int markerBackgroundColor) {
		// The background gets a 20 dp corner radius, and the icon is fixed at 30 by 30 dp inside
		// it.
		View markerView = JieActivity.currentActivity.getLayoutInflater(R.layout.jie_ui_layout_image);
		markerView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(20), markerBackgroundColor));
		ImageView imageView = markerView.findViewById(R.id.imageView);
		imageView.setImageResource(markerIcon);
		RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		imageViewParams.width = EvsaFenTools.dpToPx(30);
		imageViewParams.height = EvsaFenTools.dpToPx(30);
		imageView.setLayoutParams(imageViewParams);
		((JieUIActivity) JieActivity.currentActivity).bodyBannerAdLayout.addView(markerView);
		// The view is rendered while attached to bodyBannerAdLayout and removed right after, so it
		// is not left in that layout.
		Bitmap bitmap = getBitmapFromView(markerView);
		((JieUIActivity) JieActivity.currentActivity).bodyBannerAdLayout.removeView(markerView);
		return bitmap;
	}

	public static Bitmap getBitmapFromResource(int bitmap, int color) {
		// Defaults the icon size to 40 by 40 dp.
		return getBitmapFromResource(bitmap, color, 40, 40);
	}

	public static Bitmap getBitmapFromResource(int bitmap, int width, int height) {
		// -1 is the no-tint flag; since -1 is 0xFFFFFFFF, opaque white cannot be used as a tint.
		return getBitmapFromResource(bitmap, -1, width, height);
	}

	public static Bitmap getBitmapFromResource(int bitmap, int color, int width, int height) {
		View markerView = JieActivity.currentActivity.getLayoutInflater(R.layout.jie_ui_layout_image);
		ImageView imageView = markerView.findViewById(R.id.imageView);
		imageView.setImageResource(bitmap);
		if(color != -1) {
			imageView.setColorFilter(color);
		}
		RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		imageViewParams.width = EvsaFenTools.dpToPx(width);
		imageViewParams.height = EvsaFenTools.dpToPx(height);
		imageView.setLayoutParams(imageViewParams);
		((JieUIActivity) JieActivity.currentActivity).bodyBannerAdLayout.addView(markerView);
		Bitmap markerBitmap = getBitmapFromView(markerView);
		((JieUIActivity) JieActivity.currentActivity).bodyBannerAdLayout.removeView(markerView);
		return markerBitmap;
	}

	public static Bitmap getBitmapFromView(View view) {
		//Define a bitmap with the same size as the view
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED lets the view take the size its content asks for, and that
		// size becomes the bitmap size; a zero width or height makes createBitmap throw.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		//Bind a canvas to it
		android.graphics.Canvas canvas = new android.graphics.Canvas(returnedBitmap);
		//Draw the view on the canvas
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Drawing relies on the layout call above, which places the view and its children within
		// the measured size.
		view.draw(canvas);
		//return the bitmap
		return returnedBitmap;
	}
}
