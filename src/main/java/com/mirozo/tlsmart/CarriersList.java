/*
 * Lets the user pick one of four carrier codes (7, 9, 10, 12) for a record and saves the choice to
 * GlobalVars.d. The extras CHOOSE_CARRIER and ID say whether the record is an RC entry (1) or a
 * scene entry (2), and which one. onCreate reads that record's stored carrier and marks the
 * matching row as chosen. Tapping a row moves the single chosen mark to it. The tick button writes
 * current.carrier back through updateRCCarrier or updateSceneCarrier, then returns result code 18
 * with the same two extras.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirozo.tlsmart.util.CarrierCheckbox;
import com.mirozo.tlsmart.util.CarrierData;
import com.mirozo.tlsmart.util.GlobalVars;

import java.util.ArrayList;
import java.util.List;

public class CarriersList extends Activity implements View.OnClickListener{

	/**
	 * The chosen row. The tick handler reads current.carrier, so it depends on a row having been
	 * chosen, either from the stored value or by a tap.
	 */
	CarrierData current;
	CarrierCheckbox listItemAdapter;
	/**
	 * 1 selects the RC lookup and update methods, 2 the scene ones; any other value skips both.
	 */
	private int carrierType;
	private int id;
	private ListView list;
	private List<CarrierData> carriers = new ArrayList<CarrierData>();
	private ImageView sure;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    //锁定竖屏
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.carrierslist_main);
	    
	    //获取参数
	    carrierType = this.getIntent().getExtras().getInt("CHOOSE_CARRIER");
	    id = getIntent().getExtras().getInt("ID");
	    
	    list = (ListView)findViewById(R.id.list);
	    // The lookups below read GlobalVars.d. When it is null, the package's launch intent is
	    // started and the process is killed.
	    if(GlobalVars.d == null){
			int pid = android.os.Process.myPid();
		    Intent i = getBaseContext().getPackageManager().
		    					getLaunchIntentForPackage(getBaseContext().getPackageName());
		    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    startActivity(i);
		    android.os.Process.killProcess(pid);
		}
	    
	    // Stays 0 when carrierType is neither 1 nor 2, which matches no row, so none starts
	    // chosen.
	    int carrier = 0;
	    if(carrierType==1){
	    	carrier = GlobalVars.d.getRCCarrier(id);
	    }else if(carrierType==2){
	    	carrier = GlobalVars.d.getSceneCarrier(id);
	    }
	    
	    // Each of the four rows is added in fixed order with its code and a flag that is true only
	    // when the code equals the stored carrier; a stored 10 marks the third row.
	    if( carrier==7 ){
	    	carriers.add(new CarrierData(getResources().getString(R.string.carrier_38k),(byte)7,true));
	    }else{
	    	carriers.add(new CarrierData(getResources().getString(R.string.carrier_38k),(byte)7,false));
	    }
	    if( carrier==9 ){
	    	carriers.add(new CarrierData(getResources().getString(R.string.carrier_42k),(byte)9,true));
	    }else{ 
	    	carriers.add(new CarrierData(getResources().getString(R.string.carrier_42k),(byte)9,false));
	    }
	    if( carrier==10 ){
	    	carriers.add(new CarrierData(getResources().getString(R.string.carrier_54k),(byte)10,true));
	    }else{ 
	    	carriers.add(new CarrierData(getResources().getString(R.string.carrier_54k),(byte)10,false));
	    }
	    if( carrier==12 ){
	    	carriers.add(new CarrierData(getResources().getString(R.string.carrier_64k),(byte)12,true));
	    }else{ 
	    	carriers.add(new CarrierData(getResources().getString(R.string.carrier_64k),(byte)12,false));
	    }
	    
	    // At most one row is flagged above, so this leaves current on that row, or null if the
	    // stored value matched none.
	    for(int i=0;i<carriers.size();i++){
	    	if( carriers.get(i).choose==true ){
	    		current = carriers.get(i);
	    	}
	    }
	    
	    listItemAdapter = new CarrierCheckbox(this, carriers);
	    list.setAdapter(listItemAdapter);
	    //设置列表项的点击事件
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	    			long arg3) {
	    		current = carriers.get(arg2);
	    		// Clears every other flag so exactly one row is chosen, then notifies the adapter
	    		// so the check marks redraw.
	    		for(int i=0;i<carriers.size();i++){
	    			if( i==arg2 ){
	    				carriers.get(i).choose = true;
	    			}else{
	    				carriers.get(i).choose = false;
	    			}
	    		}
	    		listItemAdapter.notifyDataSetChanged();
	    	}
	    });	
	    
        //返回
  		ImageView back = (ImageView) findViewById(R.id.image_header_back);
        back.setOnClickListener(this);
        
      //确定
 		sure = (ImageView) findViewById(R.id.image_header_tick);
        sure.setOnClickListener(this);
     
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_header_tick:
				//向前一个activity传更新载波的包
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("CHOOSE_CARRIER", carrierType);
				b.putInt("ID", id);
				i.putExtras(b);
				
				// The stored record is updated here, before setResult, so the caller already finds
				// the new carrier in GlobalVars.d when it receives result 18.
				if(carrierType==1){
			    	GlobalVars.d.updateRCCarrier(id, current.carrier);
			    }else if(carrierType==2){
			    	GlobalVars.d.updateSceneCarrier(id, current.carrier);
			    }
				
				setResult(18,i);
				
				finish();
				break;
			case R.id.image_header_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME is reported as consumed, a first BACK press finishes the screen, and every other
		// key returns false.
		if (keyCode == KeyEvent.KEYCODE_HOME){
			
			return true;
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			finish();
			return false;
		}
		return false;
	}
}
