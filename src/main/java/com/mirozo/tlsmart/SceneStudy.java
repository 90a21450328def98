/*
 * Lets the user build the ordered list of actions for the scene whose id is in GlobalVars.sceneId,
 * kept in mDataArrays, the same list the adapter draws. With ACTION 1 the list is loaded from the
 * table SCENE_DATA_<id>. Rows are then added through the button, edited or deleted through a
 * long-press menu, and reordered by dragging. Add and edit both open SceneSettingActivity with
 * request 0x19 and return through onActivityResult, which uses clickItem, set on the long press,
 * to know which row to replace. The header tick rewrites the whole table from the list in its
 * current order and closes the screen.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.dslv.DragSortListView;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.SceneDataEx;
import com.mirozo.tlsmart.util.SceneStudyEntity;
import com.mirozo.tlsmart.util.SceneStudyViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneStudy extends Activity implements OnClickListener {
	private DragSortListView mListView;

	/**
	 * Shared by reference with the adapter built in onCreate, so every change here needs
	 * notifyDataSetChanged or a rebind before the list redraws.
	 */
	public List<SceneStudyEntity> mDataArrays = new ArrayList<SceneStudyEntity>();

	private SceneStudyViewAdapter mAdapter;
	private Button mBtnA;
	/**
	 * Position of the row last long-pressed. The edit item, the delete confirmation and
	 * onActivityResult (when ACTION is 1) read it later, so it must not change between the menu
	 * and those callbacks.
	 */
	private int clickItem;
	Cursor cursor;
	int i;
	
	/**
	 * Launch mode from the ACTION extra, -1 when absent: 1 loads the saved scene, 2 only redraws,
	 * and any other value starts with an empty list.
	 */
	private int action;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.scene_study_main);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Fills mItems before any long press can open the menu built from it.
		setCustom();

		mListView = (DragSortListView) findViewById(R.id.listview);
		mAdapter = new SceneStudyViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		mListView.setDragEnabled(true);

		mListView.setDragListener(new DragSortListView.DragListener() {

			@Override
			public void drag(int from, int to) {
				// The moved item is read before removal so it can be reinserted. For example,
				// moving from 0 to 2 on [A,B,C] gives [B,C] and then [B,C,A]; the target index
				// counts in the shortened list.
				SceneStudyEntity item = (SceneStudyEntity) mAdapter.getItem(from);

				if (to != from) {
					mDataArrays.remove(from);
					mDataArrays.add(to, item);
					mAdapter.notifyDataSetChanged();
				}
			}

		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(android.widget.AdapterView<?> arg0, View arg1, int pos, long id) {
				clickItem = pos;
				Tools.createCustomDialog(SceneStudy.this, mItems, R.style.CustomDialogNew);
				// Returns false, so the long press is reported as not consumed.
				return false;
			}

		});

		initData();

		ImageView tick = (ImageView) findViewById(R.id.image_header_tick);

		tick.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mListView.requestFocus();
				// Dropping and recreating the table makes the save replace every stored row
				// instead of merging with them.
				if (GlobalVars.d.isTableExist("SCENE_DATA_" + GlobalVars.sceneId)) {
					GlobalVars.d.deleteATable("SCENE_DATA_" + GlobalVars.sceneId);
				}

				GlobalVars.d.createSceneDataTable("SCENE_DATA_" + GlobalVars.sceneId);
				// Each entity is written with a stored type number (IR 0, RF 1, choose 2, switch
				// 3) and its list index i, so the saved order follows the on-screen order after
				// drags. An entity with any other code type is not written.
				for (int i = 0; i < mDataArrays.size(); i++) {
					SceneStudyEntity entity = mDataArrays.get(i);
					System.out.println("CODE TYPE IS : " + entity.getCodeType());
					if (entity.getCodeType() == SceneSettingActivity.CODE_TYPE_CHOOSE) {
						GlobalVars.d.insertToSceneData("SCENE_DATA_" + GlobalVars.sceneId, entity.getData(),
								entity.getDelay(), 2, entity.getAddr(), entity.getActionName(), i);
					} else if (entity.getCodeType() == SceneSettingActivity.CODE_TYPE_SWITCH) {
						GlobalVars.d.insertToSceneData("SCENE_DATA_" + GlobalVars.sceneId, entity.getData(),
								entity.getDelay(), 3, entity.getAddr(), entity.getActionName(), i);
					} else if (entity.getCodeType() == SceneSettingActivity.CODE_TYPE_IR) {
						GlobalVars.d.insertToSceneData("SCENE_DATA_" + GlobalVars.sceneId, entity.getData(),
								entity.getDelay(), 0, entity.getAddr(), entity.getActionName(), i);
					} else if (entity.getCodeType() == SceneSettingActivity.CODE_TYPE_RF) {
						GlobalVars.d.insertToSceneData("SCENE_DATA_" + GlobalVars.sceneId, entity.getData(),
								entity.getDelay(), 1, entity.getAddr(), entity.getActionName(), i);
					}
				}
				// The scene is flagged with 1 through updateSceneStudy only when the table exists
				// after the writes.
				if (GlobalVars.d.isTableExist("SCENE_DATA_" + GlobalVars.sceneId)) {
					GlobalVars.d.updateSceneStudy(GlobalVars.sceneId, 1);
					System.out.println("SCENE_DATA_" + GlobalVars.sceneId + " is exist!");
				} else {
					System.out.println("SCENE_DATA_" + GlobalVars.sceneId + " is not exist!!!!!!!!!!!");
				}

				finish();
			}
		});

		mBtnA = (Button) findViewById(R.id.btn_a);
		mBtnA.setOnClickListener(this);

		action = getIntent().getIntExtra("ACTION", -1);

		// ACTION 2 only redraws; the list is still the fresh empty one at this point.
		if (action == 2) {
			mAdapter.notifyDataSetChanged();
		} else if (action == 1) {
			GlobalVars.isSceneChooseState = false;
			mDataArrays.clear();
			// Without the database holder the scene cannot be loaded, so the app's launch intent
			// is started and the current process is killed.
			if (GlobalVars.d == null) {
				int pid = android.os.Process.myPid();
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(
						getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				android.os.Process.killProcess(pid);

			}
			// Builds one entity per stored row and maps the type number back (0 IR, 1 RF, 2
			// choose, 3 switch). Any other number leaves CODE_TYPE_NONE, which the tick handler
			// will not save again.
			List<SceneDataEx> list = GlobalVars.d.getAllSceneElement("SCENE_DATA_" + GlobalVars.sceneId);
			for (int i = 0; i < list.size(); i++) {
				SceneDataEx s = list.get(i);
				SceneStudyEntity entity = new SceneStudyEntity();
				entity.setCodeType(SceneSettingActivity.CODE_TYPE_NONE);
				if (s.type == 0) {
					entity.setCodeType(SceneSettingActivity.CODE_TYPE_IR);
				} else if (s.type == 1) {
					entity.setCodeType(SceneSettingActivity.CODE_TYPE_RF);
				} else if (s.type == 2) {
					entity.setCodeType(SceneSettingActivity.CODE_TYPE_CHOOSE);
				}

				else if (s.type == 3) {
					entity.setCodeType(SceneSettingActivity.CODE_TYPE_SWITCH);
				}
				entity.setData(s.data);
				entity.setDelay(s.delay);
				entity.setAddr((byte) s.addr);
				// A null or empty description falls back to the generic action label.
				if (s.description != null && !s.description.isEmpty()) {
					entity.setActionName(s.description);
				} else {
					entity.setActionName(getString(R.string.text_action));
				}
				// Address 0 names the gateway: the chosen device's name, or the default gateway
				// label when none is chosen. Other addresses are looked up in the slave list.
				if (s.addr == 0) {
					DeviceData dev = GlobalVars.d.getChooseFromDevieList();
					if (dev != null) {
						entity.setDeviceName(dev.name);
					}
					else {
						entity.setDeviceName(getResources().getString(R.string.create_rc_gateway));
					}
				} else {
					entity.setDeviceName(GlobalVars.d.getNameFromSlaveList(s.addr));
				}
				mDataArrays.add(entity);

			}
			mAdapter.notifyDataSetChanged();
		}

		ImageView v = (ImageView) findViewById(R.id.image_header_back);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Resets the shared scene delay each time this screen is created.
		GlobalVars.sceneDelay = 0;
	}

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; the delete menu item uses the
	 * literal 2, which equals DEL_TIP.
	 */
	private final byte CANCEL_STUDY = 1;
	private final byte DEL_TIP = 2;
	private final byte OVERWRITE_STUDY = 3;
	private final byte CHOOSE_FREQUENCE = 4;
	private final byte STUDY_TIMEOUT = 5;

	/**
	 * Long-press menu entries in display order: delete, edit, cancel.
	 */
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

	private void setCustom() {
		mItems.add(new DialogItem(R.string.custom_delete, R.layout.custom_dialog_special) {
			public void onClick() {
				// Only asks for confirmation; the row is removed by the dialog's confirm button.
				showDialog(2);
				super.onClick();
			}
		});

		mItems.add(new DialogItem(R.string.custom_edit, R.layout.custom_dialog_normal) {
			public void onClick() {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("ACTION", 1);
				// Copies the pressed row's fields into the extras so SceneSettingActivity starts
				// from them. onActivityResult replaces row clickItem when the result carries
				// ACTION 1.
				SceneStudyEntity entity = mDataArrays.get(clickItem);

				bundle.putInt("ACTION_DELAY", entity.getDelay());
				bundle.putString("ACTION_NAME", entity.getActionName());
				bundle.putByte("SLAVE_ADDR", entity.getAddr());
				bundle.putInt("CODE_TYPE", entity.getCodeType());
				bundle.putByteArray("CODE_DATA", entity.getData());
				intent.putExtras(bundle);
				intent.setClass(GlobalVars.mContext, SceneSettingActivity.class);
				startActivityForResult(intent, 0x19);
				super.onClick();
			}

			private void setCustom() {
				mItems.add(new DialogItem(R.string.custom_delete, R.layout.custom_dialog_special) {
					@Override
					public void onClick() {
						showDialog(2);
						super.onClick();
					}
				});

				mItems.add(new DialogItem(R.string.custom_edit, R.layout.custom_dialog_normal) {
					@Override
					public void onClick() {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("ACTION", 1);
						SceneStudyEntity entity = mDataArrays.get(clickItem);

						bundle.putInt("ACTION_DELAY", entity.getDelay());
						bundle.putString("ACTION_NAME", entity.getActionName());
						bundle.putByte("SLAVE_ADDR", entity.getAddr());
						bundle.putInt("CODE_TYPE", entity.getCodeType());
						bundle.putByteArray("CODE_DATA", entity.getData());
						intent.putExtras(bundle);
						intent.setClass(GlobalVars.mContext, SceneSettingActivity.class);
						startActivityForResult(intent, 0x19);
						super.onClick();
					}
				});

				mItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
			}
		});

		mItems.add(new DialogItem(R.string.custom_cancel, R.layout.custom_dialog_cancel));
	}

	ContentValues contentValues = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_a:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("ACTION", 0);
			intent.putExtras(bundle);
			intent.setClass(GlobalVars.mContext, SceneSettingActivity.class);
			startActivityForResult(intent, 0x19);
			break;
		}

	}

	private void initData() {

	}

	/**
	 * Appends an empty entity and scrolls to the new last row.
	 */
	public void updateMessage() {
		SceneStudyEntity entity = new SceneStudyEntity();
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);
	}

	/**
	 * Same steps as updateMessage; message is not put into the entity.
	 */
	public void updateMessageForMe(String message) {
		SceneStudyEntity entity = new SceneStudyEntity();
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Home is reported as handled. A first, non-repeated Back press finishes the screen. Every
	 * path other than Home returns false, leaving the key to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

	/**
	 * Called through showDialog with an id. The platform keeps the created dialog per id, so the
	 * delete confirmation is built once, and its confirm button reads clickItem at click time to
	 * hit the current row. Ids without a case, such as CANCEL_STUDY, return null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

		switch (id) {
		case DEL_TIP:

			customBuilder.setTitle(this.getResources().getString(R.string.home_common_tip)).setMessage(
					this.getResources().getString(R.string.dialog_del_scene));
			customBuilder.setPositiveButton(this.getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Removes by index, so it relies on clickItem still pointing at the
							// pressed row.
							mDataArrays.remove(clickItem);
							mAdapter.notifyDataSetChanged();
						}
					});

			customBuilder.setNegativeButton(this.getResources().getString(R.string.cancle),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			dialog = customBuilder.create();

			break;

		case OVERWRITE_STUDY:
			customBuilder.setTitle(this.getResources().getString(R.string.home_common_tip)).setMessage(
					this.getResources().getString(R.string.dialog_cover_study));
			customBuilder.setPositiveButton(this.getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			customBuilder.setNegativeButton(this.getResources().getString(R.string.cancle),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			dialog = customBuilder.create();

			break;

		// Both frequency buttons only dismiss the dialog; no choice is recorded.
		case CHOOSE_FREQUENCE:
			customBuilder.setTitle(this.getResources().getString(R.string.home_common_tip)).setMessage(
					this.getResources().getString(R.string.scene_study_choose_f));
			customBuilder.setPositiveButton(
					this.getResources().getString(R.string.scene_study_315m), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			customBuilder.setNegativeButton(this.getResources().getString(R.string.scene_study_433m),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			dialog = customBuilder.create();

			break;

		case STUDY_TIMEOUT:
			customBuilder.setTitle(this.getResources().getString(R.string.decode_common_tip)).setMessage(
					this.getResources().getString(R.string.dialog_study_timeout));
			customBuilder.setPositiveButton(this.getResources().getString(R.string.confirm),

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			dialog = customBuilder.create();
			break;

		default:
			break;
		}

		return dialog;

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void showPopupWindow(int x, int y) {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks the result code, not the request code, against 0x19; a result without data is
		// ignored.
		if (resultCode == 0x19 && data != null) {
			Bundle bundle = data.getExtras();
			int delay = bundle.getInt("ACTION_DELAY");
			String actionName = bundle.getString("ACTION_NAME");
			byte deviceAddr = bundle.getByte("SLAVE_ADDR");
			int codeType = bundle.getInt("CODE_TYPE");
			byte[] codeData = bundle.getByteArray("CODE_DATA");
			int action = bundle.getInt("ACTION");
			SceneStudyEntity entity = new SceneStudyEntity();
			entity.setActionName(actionName);
			entity.setAddr(deviceAddr);
			entity.setCodeType(codeType);
			entity.setDelay(delay);
			entity.setData(codeData);
			if (deviceAddr == 0) {
				DeviceData dev = GlobalVars.d.getChooseFromDevieList();
				if (dev != null) {
					entity.setDeviceName(dev.name);
				}
				else {
					entity.setDeviceName(getResources().getString(R.string.create_rc_gateway));
				}
			} else {
				entity.setDeviceName(GlobalVars.d.getNameFromSlaveList(deviceAddr));
			}
			// An edit inserts at clickItem and then removes the shifted original. For example,
			// [A,B,C] with clickItem 1 and new X gives [A,X,B,C] and then [A,X,C]. Any other
			// ACTION appends.
			if (action == 1) {
				mDataArrays.add(clickItem, entity);
				mDataArrays.remove(clickItem + 1);
			} else {
				mDataArrays.add(entity);
			}

			// Setting the same adapter again makes the list redraw from mDataArrays before it
			// scrolls to the last row.
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mListView.getCount() - 1);
		}
	}
}
