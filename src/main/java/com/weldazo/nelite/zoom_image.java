/*
 * Shows a bitmap, passed in as the "img" byte-array extra, in a TouchImageView that fills the
 * screen and zooms up to four times.
 */
package com.weldazo.nelite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class zoom_image extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TouchImageView img = new TouchImageView(this);
		Bundle b=getIntent().getExtras();
		byte[] ar = b.getByteArray("img");
		// The starting intent must supply "img"; decodeByteArray returns null when the bytes are
		// not a decodable image.
		Bitmap image = BitmapFactory.decodeByteArray(ar, 0, ar.length);
		img.setImageBitmap(image);
		img.setMaxZoom(4f);
		setContentView(img);
		
		// The action bar is styled after setContentView, so the colours apply to the image screen.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
	     getSupportActionBar().setIcon(new	ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}

	
}
