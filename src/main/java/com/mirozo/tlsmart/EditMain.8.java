package com.mirozo.tlsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;
import com.mirozo.tlsmart.views.BaseView;
import java.util.ArrayList;
import java.util.List;

public class EditMain extends Activity implements View.OnClickListener,MyOnDragListener,MyOnDropListener {


	private LayoutInflater inflater;
	public HorizontalScrollView scroll;

	/**
	 * 判断当前的工具栏是否是显示状态
	 */
	private boolean isVisible;

	public LinearLayout  header;

	private int screenWidth, screenHeight;

	public Dialog  studying;


	private List<String> dataList;


	private IChatService chatService;
	private ServiceConnection serviceConnection;

	private BroadcastReceiver mBroadcastReceiver;




	@Override
	public Dialog onCreateDialog( int dialogId) {

		Dialog dialog = null;
		final CustomDialog.Builder customBuilder  =  new CustomDialog.Builder(EditMain. this );


		// Activity calls this once per id and reuses the dialog on later showDialog calls. Ids
		// without a case, such as 8, 9, 11 or anything above 16, return null.
		switch (dialogId) {

			case 1:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_not_last_add))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(   DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 2:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_has_component))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 3:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_one_page))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 4:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_not_last_delete))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {

										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 5:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_has_study))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;

			case 6 :
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_not_support))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;

			case 7:
				customBuilder.setTitle(getResources().getString(R.string.error_tip)).setMessage(getResources().getString(R.string.dialog_not_support_combination))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(  DialogInterface dialog,   int which) {
										dialog.dismiss();
									}
								});

				dialog = customBuilder.create();
				break;
			case 10:
				customBuilder.setTitle(
						getResources()
								.getString(R.string.certification_common_tip)).setMessage(
						getResources().getString(R.string.restudy_ask));

				// set the ok button
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

										// The listener reads GlobalVars.base when clicked, so a
										// reused dialog clears whichever component is current.
										// Example: rc id 3, viewRealId 7 and viewState 0 clear
										// "KEY_3_7" and delete "DATA\_3\_7\_0". The delete name
										// has a backslash before each underscore; the key name
										// does not.
										String table =  "KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId;
										GlobalVars.d.updateKeyForClear(table,GlobalVars.base.viewState);
										GlobalVars.d.deleteRCDATA("DATA\\_"+GlobalVars.currentRC.id + "\\_" + GlobalVars.base.viewRealId + "\\_" + GlobalVars.base.viewState);
										// After clearing, the study menu reopens and the study
										// position and type restart at 0.
										Tools.createCustomDialog(EditMain.this, mStudyItems,  R.style.CustomDialogNew);
										GlobalVars.STUDY_POS = 0;
										GlobalVars.studyType = 0;
									}

							});
				// set the cancel button
				customBuilder.setNegativeButton(getResources().getString(R.string.cancle),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				// create the dialog
				dialog = customBuilder.create();
				break;
			case 12:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.text_no_binding));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
			case 13:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.text_no_slaves));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
			case 14:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.study_fail_ir));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
			case 15:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.study_fail_rf));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
			case 16:
				customBuilder.setTitle(getResources().getString(R.string.home_common_tip)).setMessage(getResources().getString(R.string.study_fail_timeout));
				customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

				dialog = customBuilder.create();
				break;
		}



		return dialog;

	}

	public Handler handler;





	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mStudyItems = new ArrayList<DialogItem>();
	private ArrayList<DialogItem> mCreateTypeItems = new ArrayList<DialogItem>();

	/**
	 * 拖放新控件的时候回调
	 */
	@Override
	public void onDropListener(int x, int y, int pos) {
		 addNewComponent(x, y, pos);
	}

	/**
	 * 自定义控件拖拽的时候回调
	 */
	@Override
	public void onDragListener() {
		refreshCurrentPage();
	}



	private void showStudyDialog(String text, boolean hasHint){

		studying = GlobalFuns.createLoadingDialogEx(this, handler, text, true ,hasHint);
		studying.show();

		studying.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				// The service may not be connected yet, in which case cancelling the loading
				// dialog sends nothing.
				if(	chatService!=null){
					chatService.cancleStudy();
				}

			}
		});

	}

	private void cancleStudyDialog(){
		if(studying != null) {
			studying.dismiss();
		}
	}


	/**
	 * Each call appends the items again, so it must run only once per activity or the menu shows
	 * duplicates. Each study item shows the loading dialog, then sets the subtype and base.pos to
	 * 1 before the command goes out. Subtype 3 is never set here, since the create-code item only
	 * opens mCreateTypeItems.
	 */
	private void setStudyCustom(){

		mStudyItems.add(new DialogItem(R.string.study_ir_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				showStudyDialog(getResources().getString(R.string.study_ir_tip), false);
				GlobalVars.studySubType = 0;
				GlobalVars.base.pos = 1;
				chatService.sendStudy((byte) 0xb1, (byte) 0x00);


				super.onClick();
			}
		});


		mStudyItems.add(new DialogItem(R.string.study_rf315_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				showStudyDialog(getResources().getString(R.string.study_rf_tip), false);

				GlobalVars.studySubType = 1;
				GlobalVars.base.pos = 1;
				chatService.sendStudy((byte) 0xb3, (byte) 0x00);



				super.onClick();
			}
		});


		mStudyItems.add(new DialogItem(R.string.study_rf433_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				showStudyDialog(getResources().getString(R.string.study_rf_tip), false);
				GlobalVars.studySubType = 2;
				GlobalVars.base.pos = 1;
				chatService.sendStudy((byte) 0xb3, (byte) 0x01);



				super.onClick();
			}
		});

		mStudyItems.add(new DialogItem(R.string.study_createcode_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				Tools.createCustomDialog(EditMain.this, mCreateTypeItems,  R.style.CustomDialogNew);


				super.onClick();
			}
		});


		// Combination study sends the same bytes as IR study; only studySubType 4 tells them
		// apart.
		mStudyItems.add(new DialogItem(R.string.study_combination_text, R.layout.custom_dialog_normal) {
			@Override
			public void onClick() {

				showStudyDialog(getResources().getString(R.string.study_ir_tip), false);
				GlobalVars.studySubType = 4;
				GlobalVars.base.pos = 1;
				chatService.sendStudy((byte) 0xb1, (byte) 0x00);

				super.onClick();
			}
		});



		mStudyItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));

	}


	final class GridViewAdapter extends BaseAdapter{  
        @Override  
        public int getCount() {  
            return dataList.size();  
        }  
        @Override  
        public Object getItem(int position) {  
            return dataList.get(position);  
        }  
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            // There is no view reuse: every call inflates a new row. The icon arrays are indexed
            // by position, so each needs at least dataList.size() entries. A SKIN other than 0, 1
            // or 2 leaves the icon without a background.
            View view = inflater.inflate(R.layout.grid_item, null);  
            TextView textView = (TextView) view.findViewById(R.id.item_textview);  
            ImageView imageView = (ImageView) view.findViewById(R.id.item_imageview);

		if (GlobalVars.SKIN == 0) {
			imageView.setBackgroundResource(GYItemsIcon[position]);
		} else if (GlobalVars.SKIN == 1){
			imageView.setBackgroundResource(QXItemsIcon[position]);
		} else if (GlobalVars.SKIN == 2){
			imageView.setBackgroundResource(IOS7ItemsIcon[position]);
		}
            String text = (String) dataList.get(position);  
            textView.setText(text);  
            return view;  
        }  
          
    }


    public void refreshStudiedButtons(){


		// This only ever marks components as studied; a component whose table reports 0 keeps its
		// current flag. postInvalidate lets this run off the UI thread.
		for(int i=0;i<GlobalVars.allBaseViews.size();i++){
			BaseView bv = GlobalVars.allBaseViews.get(i);
			String table = "KEY_" + GlobalVars.currentRC.id + "_" + bv.viewRealId;
			int studied = GlobalVars.d.isThisComponentStudied(table);
				if(studied > 0){
					bv.isStudy = true;
					bv.postInvalidate();
				}
		}
    }




	@Override
	protected  void  onDestroy() {
		super .onDestroy();

		// Both calls throw IllegalArgumentException if this activity did not bind the service or
		// register the receiver.
		unbindService(serviceConnection);
		unregisterReceiver(mBroadcastReceiver);
		
	}

	private Runnable mLongPressRunnable;

	private boolean isLongPress;

	/**
	 * 用户授权回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The request code and grant results are ignored. Both permissions are re-checked
		// directly, and the camera opens only when both are granted.
		String[] nPermissions={android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA};
		if(ContextCompat.checkSelfPermission(this, nPermissions[0]) == PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this,nPermissions[1])==PackageManager.PERMISSION_GRANTED){
			getImageFromCamera();
		}else{
			Toast.makeText(this, R.string.text_jurisdiction, Toast.LENGTH_LONG).show();
		}
	}

	public class MyTouchListener implements View.OnTouchListener {
		private boolean isInBar;
		Rect r, rb;
		int x, y, lastX, lastY, lastx, lasty;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			BaseView baseView = (BaseView) v;
			int type = baseView.viewType;
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				int contentViewTop  = header.getHeight();
			    r = new Rect();
				r.left = v.getLeft();
				r.top = v.getTop();
				r.bottom = v.getBottom();
				r.right = v.getRight();
				// 右下角的缩放区域
				rb = new Rect();
				rb.left = r.right - getProperBarSize();
				rb.top = r.bottom - getProperBarSize();
				rb.right = r.right;
				rb.bottom = r.bottom;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x = (int) event.getRawX();
						// Raw Y minus the status bar and header heights gives a Y in the parent's
						// coordinates, so it can be tested against rb, which is built from the
						// view's own bounds. X is used raw, so the parent is taken to start at the
						// screen's left edge.
						y = (int) event.getRawY()-statusBarHeight-contentViewTop;
						// lastX and lastY stay raw, and each MOVE resets them, so every dx and dy
						// is the step since the previous event, not since the press.
						lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						if (isInRect(x, y, rb)) {
							isInBar = true;
						} else {
							isInBar = false;
						}
						// The flag is cleared on every press. Only mLongPressRunnable, posted
						// after the system long-press timeout, can set it here. ACTION_UP removes
						// the runnable, so a short tap never starts a drag.
						isLongPress = false;
							v.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
							// Any touch on a component hides the toolbar if it was showing.
							if(isVisible){
								isVisible = false;
								scroll.setVisibility(View.INVISIBLE);
							}
						break;
					case MotionEvent.ACTION_UP:
						// A tap without a long press opens the component menu and records this
						// view as GlobalVars.base.
						if(!isLongPress){
							Tools.createMyCustomDialog(EditMain.this, mItems,  R.style.MyCustomDialogNew);
							 GlobalVars.base = (BaseView)v;
						}
						isInBar = false;
						v.removeCallbacks(mLongPressRunnable);
						((BaseView)v).refreshFont();
						break;
					case MotionEvent.ACTION_MOVE:
						if(isInBar){
							int dx = (int) event.getRawX() - lastX;  //移动的距离
							int dy = (int) event.getRawY() - lastY;
							RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

							layoutParams1.leftMargin = v.getLeft();
							layoutParams1.topMargin = v.getTop();
							layoutParams1.rightMargin =v.getRight() + dx;
							layoutParams1.bottomMargin = v.getBottom() + dy;
							v.setLayoutParams(layoutParams1);///显示移动后的位置。

							// The view's viewRect is first synced from its current bounds. Then
							// every child's layout params are rebuilt from its own viewRect. The
							// parent must be a RelativeLayout holding only BaseView children, or
							// the casts fail.
							int count =   ((RelativeLayout)v.getParent()).getChildCount();

							((BaseView)v).viewRect.left = v.getLeft();
							((BaseView)v).viewRect.top = v.getTop();
							((BaseView)v).viewRect.right  = v.getRight();
							((BaseView)v).viewRect.bottom= v.getBottom();
							for(int i = 0;i<count;i++){
								Rect r =   ((BaseView)(((RelativeLayout)v.getParent()).getChildAt(i))).viewRect;
								RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

								layoutParams2.leftMargin = r.left;
								layoutParams2.topMargin = r.top;
								layoutParams2.rightMargin = r.right ;
								layoutParams2.bottomMargin = r.bottom ;
								((RelativeLayout)v.getParent()).getChildAt(i).setLayoutParams(layoutParams2);///显示移动后的位置。
							}
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
						} else {
							if(isLongPress){
								int dx = (int) event.getRawX() - lastX;  //移动的距离
								int dy = (int) event.getRawY() - lastY;

								int left = v.getLeft() + dx;
								int top = v.getTop() + dy;
								int right = v.getRight() + dx;
								int bottom = v.getBottom() + dy;

								// These four checks keep the view inside the screen width and
								// inside the height left under the status bar and header. Each
								// shifts the opposite edge, so the size never changes. Example:
								// screenWidth 1080, width 200 and left 950 give right 1150, which
								// is clamped to 1080 with left 880. The right and bottom checks
								// run last, so a view larger than the area ends with a negative
								// left or top.
								if (left < 0) {
									left = 0;//设置上下左右的移动边界
									right = left + v.getWidth();
								}
								if (right > screenWidth) {
									right = screenWidth;
									left = right - v.getWidth();//v.getWidth()获取到拖动控件的宽度
								}
								if (top < 0) {
									top = 0;
									bottom = top + v.getHeight();
								}
								if (bottom > screenHeight-statusBarHeight-contentViewTop) {
									bottom = screenHeight-statusBarHeight-contentViewTop;
									top = bottom - v.getHeight();
								}
								// layout() alone only holds until the next layout pass;
								// setPositionRect is handed the same bounds.
								v.layout(left, top, right, bottom);
								((BaseView)v).setPositionRect(left, top, right, bottom);
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
							}
						}

						((BaseView)v).refreshFont();
						break;
				}

			// Returning false leaves each event to the view's own onTouchEvent. MOVE and UP reach
			// this listener only if that handler consumed ACTION_DOWN.
			return false;
		}
	}


	public class MyLongClickListener implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			Tools.createCustomDialog(EditMain.this, mItems, R.style.CustomDialogNew);
			// Returning false reports the long click as not handled.
			return false;
		}
	}
}
