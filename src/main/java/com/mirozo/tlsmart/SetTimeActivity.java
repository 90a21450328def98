/*
 * Shows wheels for month, day, hour, minute and second, with the hour wheel preset to the current
 * hour. Only the hour wheel gets listeners, which track in timeScrolled whether it is being
 * dragged. The chosen values are not read back or stored in this class, and the back icon just
 * closes the screen.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.mirozo.tlsmart.settime.NumericWheelAdapter;
import com.mirozo.tlsmart.settime.OnWheelChangedListener;
import com.mirozo.tlsmart.settime.OnWheelScrollListener;
import com.mirozo.tlsmart.settime.WheelView;

import java.util.Calendar;

public class SetTimeActivity extends Activity {
	// Scrolling flag
	private boolean timeScrolled = false;
	/**
	 * Set to true and straight back to false in each listener, so it reads false outside those
	 * calls.
	 */
	private boolean timeChanged = false;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must come before setContentView for the no-title feature to apply.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.settime_layout);
		
		ImageView v = (ImageView) findViewById(R.id.image_header_back);
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		  WheelView hours =  (WheelView) findViewById(R.id.hour);
	        // Hours span 0 to 23, matching the Calendar.HOUR_OF_DAY value used below.
	        hours.setAdapter(new NumericWheelAdapter(0, 23));
	        
	        WheelView month =  (WheelView) findViewById(R.id.month);
	        month.setAdapter(new NumericWheelAdapter(1, 12));
	        month.setLabel(getResources().getString(R.string.time_month));
	        
	        WheelView day =  (WheelView) findViewById(R.id.day);
	        day.setAdapter(new NumericWheelAdapter(1, 31));
	        day.setLabel(getResources().getString(R.string.time_day));
	        
	        
	        Calendar c = Calendar.getInstance();
	        int curHours = c.get(Calendar.HOUR_OF_DAY);
	        c.get(Calendar.MINUTE);
	        
	        // Only the hour wheel is preset; the month, day, minute and second wheels keep their
	        // adapter's starting item.
	        hours.setCurrentItem(curHours);
	       
	        
	        // add listeners
	        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
	        	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	        		// Changes made while the wheel is being dragged are skipped here;
	        		// onScrollingFinished handles the end of a drag.
	        		if (!timeScrolled) {
	        			timeChanged = true;
	        			timeChanged = false;
	        		}
	        	}
	        };
	        hours.addChangingListener(wheelListener);
	        
	        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					timeChanged = true;
					timeChanged = false;
				}
			};
			
			hours.addScrollingListener(scrollListener);
			
			
			 WheelView minute =  (WheelView) findViewById(R.id.minute);
		        // The minute and second wheels both offer 0 to 59, with index 0 showing 0.
		        minute.setAdapter(new NumericWheelAdapter(0, 59));
		        minute.setLabel(getResources().getString(R.string.time_minute));
		        
		        WheelView second =  (WheelView) findViewById(R.id.second);
		        second.setAdapter(new NumericWheelAdapter(0, 59));
		        second.setLabel(getResources().getString(R.string.time_second));
			
	}
	
	 private void addChangingListener(final WheelView wheel, final String label) {
	        wheel.addChangingListener(new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
	            }
	        });
	    }

}
