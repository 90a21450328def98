/*
 * Builds the right-side menu and routes each entry to another screen. The edit, info, carrier and
 * delete rows share the fragment's own onClick, which switches on the clicked view's id and works
 * from GlobalVars.currentRC plus state kept in GlobalVars.mContext's leftFragment and
 * viewPageFragment. Device management, settings, sharing and offline timing each get their own
 * listener. Most screens are started through this fragment with distinct request codes (2, 3, 5,
 * 16, 18, 20, 23) so their results can be told apart; deletion instead shows dialog 36 on the host
 * activity.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.LeftItemData;

public class RightMenuFragment extends Fragment implements View.OnClickListener{
	
	@Override
	public void onAttach(Activity activity) 
	{
		   super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
			super.onCreate(savedInstanceState); 		
			
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_right_menu, null);
		
		// These four rows use this fragment as their listener, so each id here needs a matching
		// case in onClick.
		LinearLayout menuEdit= (LinearLayout)rootView.findViewById(R.id.menu_layout_edit);
		menuEdit.setOnClickListener(this);
		LinearLayout menuInfo= (LinearLayout)rootView.findViewById(R.id.menu_layout_info);
		menuInfo.setOnClickListener(this);
		LinearLayout menuCarry= (LinearLayout)rootView.findViewById(R.id.menu_layout_carry);
		menuCarry.setOnClickListener(this);
		LinearLayout menuDel= (LinearLayout)rootView.findViewById(R.id.menu_layout_delete);
		menuDel.setOnClickListener(this);
		
		LinearLayout buttonManageDev= (LinearLayout)rootView.findViewById(R.id.menu_manage_devices);
		
		buttonManageDev.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();	
				intent.setClass(GlobalVars.mContext, DevicesTab.class); 
				// The choosing flag is set on the view page fragment before DevicesTab opens;
				// request code 16 marks the returning result.
				GlobalVars.mContext.viewPageFragment.isChooseDevice = true;
				RightMenuFragment.this.startActivityForResult(intent, 16);
			}
			
		});
		
		LinearLayout buttonSetButton= (LinearLayout)rootView.findViewById(R.id.menu_setting);
		
		buttonSetButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();	
				intent.setClass(GlobalVars.mContext, Mysetting.class);
				// Settings screen is started with request code 20.
				RightMenuFragment.this.startActivityForResult(intent, 20);
			}
			
		});
		
		LinearLayout buttonShareRC= (LinearLayout)rootView.findViewById(R.id.menu_share_rc);
		buttonShareRC.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				
				// An empty bundle is attached, so NeighboursList gets no extra values.
				Bundle b=new Bundle();
				
				intent.putExtras(b);    	
				intent.setClass(GlobalVars.mContext, NeighboursList.class);
				startActivity(intent);
			}
			
		});
		
		LinearLayout buttonOffline= (LinearLayout)rootView.findViewById(R.id.menu_offline);
		buttonOffline.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent= new Intent();	
				intent.setClass(GlobalVars.mContext, OfflineTimingList.class);
				// Offline timing list is started with request code 23.
				RightMenuFragment.this.startActivityForResult(intent, 23);
			}
			
		});
		
		findView(rootView);
		return rootView;
	}
	
	private void findView(View rootView)
	{
		
	}
	
	@Override
	public void onClick(View v) 
	{
		int id= v.getId();
		switch(id)
		{
			case R.id.menu_layout_edit:
			{			
				// Items of type 7 skip editing entirely and fall to the final break.
				if(GlobalVars.currentRC.type != 7)
				{
							// If the chosen device has a nonzero passwd, a CustomInput screen with
							// INPUT_TYPE 8 opens with request code 3. The break then leaves the
							// switch, so the editor does not start on this tap.
							DeviceData dev = GlobalVars.d.getChooseFromDevieList();
								
							if( dev != null)
							{
								int passwd = dev.passwd;
									
								if( passwd != 0 )
								{
									//判断密码是否一致
									Bundle b = new Bundle();  
									b.putInt("INPUT_TYPE", 8);  
									Intent in=new Intent(); 
									in.putExtras(b);
									in.setClass(GlobalVars.mContext, CustomInput.class);		    	
									startActivityForResult(in, 3);	
									break;
								}	
							}

							// calculateScreen runs before the id check, so it runs even when the
							// editor is not opened.
							GlobalVars.mContext.viewPageFragment.calculateScreen();
							
							
								
							// Only a non-negative id opens the editor. The edit page is reset to 0
							// and every layout in linearList is emptied before EditMain starts
							// with request code 2.
							if(GlobalVars.currentRC.id>=0)
							{
									Configure.curentEditPage = 0;
									for(int i=0;i<GlobalVars.mContext.viewPageFragment.linearList.size();i++)
									{
										RelativeLayout r = GlobalVars.mContext.viewPageFragment.linearList.get(i);
									  r.removeAllViews();
									}
									Intent intent = new Intent();	
									
									intent.setClass(GlobalVars.mContext, EditMain.class);
									
									startActivityForResult(intent, 2);	
							}
						
				}
				
				break;
			}
			case R.id.menu_layout_info:
			{
			
					// The left fragment's current item is pointed at currentRC. Its index is
					// searched next; if no entry matches, currentItem keeps its previous value.
					GlobalVars.mContext.leftFragment.currentListItem = GlobalVars.currentRC;
					int i=0;
					
					// Type 7 items are searched in panelListData and all others in rcListData,
					// matching by id; the first match wins.
					if(GlobalVars.currentRC.type == 7)//面板
					{
				    	 for(i=0; i<GlobalVars.mContext.leftFragment.panelListData.size();i++)
				    	 {
				    		 LeftItemData data=GlobalVars.mContext.leftFragment.panelListData.get(i);
				    		if(data.id == GlobalVars.currentRC.id)
				    		{
				    			GlobalVars.mContext.leftFragment.currentItem = i;
				    			break;
				    		}
				    	 }
				      }else
				      {
				    	  for(i=0; i<GlobalVars.mContext.leftFragment.rcListData.size();i++)
				    	  {				    			   		 
				    		  LeftItemData data=GlobalVars.mContext.leftFragment.rcListData.get(i);
				    		 if(data.id == GlobalVars.currentRC.id)
				    		 {
				    				GlobalVars.mContext.leftFragment.currentItem = i;
				    				break;
				    		 }
				    		
				    	  }
				      }
			     
					 Intent intent= new Intent();	 
					 // ACTION is 1 either way; VALUE is 2 for type 7 and 1 otherwise. CreateRC
					 // starts with request code 5.
					 if(GlobalVars.currentRC.type == 7)
					 {
						 intent.putExtra("ACTION", 1);
						 intent.putExtra("VALUE", 2);
						 
					 }
					 else
					 {
						 intent.putExtra("ACTION", 1);
						 intent.putExtra("VALUE", 1);
						 
					 }
					 intent.setClass(GlobalVars.mContext, CreateRC.class);
					 startActivityForResult(intent, 5);
					
				
				 break;
			}
			case R.id.menu_layout_carry:
			{
				GlobalVars.mContext.leftFragment.currentListItem = GlobalVars.currentRC;
				
			    Intent intent= new Intent();
			    Bundle b=new Bundle();

				// The carrier list receives CHOOSE_CARRIER set to 1 and the current item's id, and
				// starts with request code 18.
				b.putInt("CHOOSE_CARRIER", 1);
				int id1 =GlobalVars.mContext.leftFragment.currentListItem.id;
				
				b.putInt("ID",id1 );
				
				
				intent.putExtras(b);
				 intent.setClass(GlobalVars.mContext, CarriersList.class);
				 startActivityForResult(intent, 18);
				 
				
				
				break;
			}
			case R.id.menu_layout_delete:
			{
				// An id of -1 shows nothing; any other id opens dialog 36 on the host activity.
				if(GlobalVars.currentRC.id != -1)
				{
					GlobalVars.mContext.showDialog(36);
				}
				break;
			}
				
		}
	}
	
	
}
