/*
 * Shows one image full screen with pinch zoom. The URL from the "himg" extra is loaded by Picasso
 * into a TouchImageView created in code, and a progress dialog stays up until Picasso reports
 * success or failure.
 */
package com.weldazo.nelite;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Homework_image extends ActionBarActivity {
	
	ProgressDialog pdialog;
	String img_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		 	// Shown before the view exists, and closed only by Picasso's callbacks.
		 	pdialog= new ProgressDialog(Homework_image.this);
			pdialog.setTitle("Please wait");
			pdialog.setMessage("Loading...");
			pdialog.show();

		
		 TouchImageView img = new TouchImageView(this);

		 
		 
		 try{
			 
			 // With no extras, getExtras() returns null and this throws. The empty catch then
			 // skips the load, the zoom limit, the content view and the action bar styling.
			 img_url=getIntent().getExtras().getString("himg");
			 
			 
			 Picasso.with(Homework_image.this).load(img_url)
				.into(img, new Callback() {
					
					@Override
					public void onSuccess() {
						pdialog.dismiss();
						
					}
					
					@Override
					public void onError() {
						pdialog.dismiss();
						Toast.makeText(Homework_image.this, "Error while downloading image", Toast.LENGTH_SHORT).show();
						

					}
				});
		      // Caps zoom at four times the fitted size.
		      img.setMaxZoom(4f);
		      setContentView(img);
		      
		      // Styling is applied after setContentView, once the activity has its content.
		      getSupportActionBar().setBackgroundDrawable(
						new ColorDrawable(Color.parseColor("#007CC3")));
				getSupportActionBar().setIcon(
						new ColorDrawable(getResources().getColor(
								android.R.color.transparent)));
		      
		 }catch(Exception e){
			 
		 }
	
	}

}
