/*
 * Shows one homework item handed in through intent extras: the text goes into the assignment view,
 * the subject onto the title button, and the lengths of the image and audio strings decide which
 * icons show. Tapping an icon passes its string on to Homework_image or Audio_Downloader and
 * closes this screen.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class homework_menu extends Activity {
	ImageView homework_img,audio_img;
	TextView assignment;
	Button title_button;
	String hwtext,hwimg,hwaudio;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.homework_menu);
		homework_img=(ImageView)findViewById(R.id.homework_image);
		audio_img=(ImageView)findViewById(R.id.homework_audio);
		 assignment=(TextView)findViewById(R.id.assignment);
		 title_button=(Button)findViewById(R.id.choose_button);
		
		
		
		 // Missing extras make b null and throw here; the catch leaves all three strings null, so
		 // the next block also throws and no view changes.
		 try{
		 Bundle b = this.getIntent().getExtras();
	     hwtext = b.getString("hwtext");
	    hwimg = b.getString("hwimage");
	     hwaudio=b.getString("hwaudio");
	   	 title_button.setText(b.getString("subject").toString());
		 }catch(Exception ex){}
		 
		
		 
		 try{
			 Log.d("length","audio "+hwaudio.length()+"img "+hwimg.length()) ;
		 
		 // A length of exactly 5 fits no branch but the last: audio 5 and image 3 fails 5<5, then
		 // 5>5, then 3>5, so both icons show.
		 if(hwaudio.length()<5&&hwimg.length()<5)
		 {
			 audio_img.setVisibility(View.GONE);
			 homework_img.setVisibility(View.GONE);
			 assignment.setText(hwtext);
			 Log.d("condition","condition 1");
		 }
		 else if(hwaudio.length()>5&&hwimg.length()<5)
		 { 
			 audio_img.setVisibility(View.VISIBLE);
			 // INVISIBLE, unlike GONE in the first branch, keeps the icon's space in the layout.
			 homework_img.setVisibility(View.INVISIBLE);
			 assignment.setText(hwtext);
			 Log.d("condition","condition 2");
		 }
		 else if(hwimg.length()>5&&hwaudio.length()<5)
		 {
			 homework_img.setVisibility(View.VISIBLE);
			 audio_img.setVisibility(View.INVISIBLE);
			 assignment.setText(hwtext);
			 Log.d("condition","condition 3");
		 }
		 else { audio_img.setVisibility(View.VISIBLE);
		 homework_img.setVisibility(View.VISIBLE);
		 assignment.setText(hwtext);
		 Log.d("condition","condition 4");}
			
		 }catch(Exception ex){}
		 
	 		  // Listeners are set outside the try, so a tap still opens the next screen when
	 		  // extras were missing, passing a null string on.
	 		  homework_img.setOnClickListener(new View.OnClickListener() {
	 				
	 				@Override
	 				public void onClick(View v) {
	 					Intent intent=new Intent(homework_menu.this,Homework_image.class);
	 					Bundle b=new Bundle();
	 					b.putString("himg", hwimg);
	 					intent.putExtras(b);
	 					startActivity(intent);
	 					finish();
	 				}
	 			});
	 		  audio_img.setOnClickListener(new View.OnClickListener() {
	 				
	 				@Override
	 				public void onClick(View v) {
	 					Intent intent=new Intent(homework_menu.this,Audio_Downloader.class);
	 					Bundle b=new Bundle();
	 					b.putString("audio", hwaudio);
	 					intent.putExtras(b);
	 					startActivity(intent);
	 					
	 					finish();
	 				}
	 			});
	}
	}
