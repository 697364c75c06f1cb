/*
 * Start-up screen that makes sure the adminlogin and studentlogin preferences are stored, then
 * opens MainActivity after three seconds.
 */
package com.weldazo.nelite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

public class splash extends Activity{

	SharedPreferences sp;
	SharedPreferences.Editor e;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		
		
		// getString returns the default "0" for a missing key, so a missing flag is written as
		// "0", while a stored value other than "0" is left alone.
		if(sp.getString("adminlogin", "0").equals("0"))
		{
            e=sp.edit();
			e.putString("adminlogin","0");
			e.commit();
		}
		
		
		if(sp.getString("studentlogin", "0").equals("0"))
		{
            e=sp.edit();
			e.putString("studentlogin","0");
			e.commit();
		}
		
		
		// After 3000 ms MainActivity starts, and finish() removes this screen so Back does not
		// return to it.
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

            	
            	Intent i = new Intent(splash.this, MainActivity.class);
                startActivity(i);
                finish();
            }

        }, 3000L);
	}
}
