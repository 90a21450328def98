/*
 * Runs a scripted study conversation in a chat-style list. The smart-home side posts lines from
 * the scene_study_messages array, and the user answers with the A, B, C and send buttons. Button
 * clicks are posted to the handler held by MyThread, which calls updateState, the one state
 * machine that appends messages, asks the bound chat service to start a study and decides when to
 * finish. Replies come back through the broadcast receiver or the handler stored in
 * GlobalVars.studyHandler, and both push RECEIVEDATA into updateState. Each finish() call here is
 * preceded by setResult(19).
 */
package com.mirozo.tlsmart.msgs;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mirozo.tlsmart.R;
import com.mirozo.tlsmart.custom.CustomDialog;
import com.mirozo.tlsmart.services.IChatService;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatActivity extends Activity implements View.OnClickListener {

	/**
	 * Script lines from scene_study_messages; updateState reads indexes 0 to 6, so the array needs
	 * at least seven entries.
	 */
	private String[] array;
	/**
	 * Text of the next smart-home message; each updateState branch sets it just before calling
	 * updateMessage.
	 */
	private String tip;
	private ImageButton rightBtn, biaoqingfocuseBtn;
	private LinearLayout ll_fasong;
	private ArrayList<GridView> grids;
	/** 学习处理消息 */
	private final int CANCEL_STUDY = 0x0001;
	private final int STUDY_TIMEOUT = 0x0002;
	/**
	 * NO_CLICK and RECEIVEDATA are passed straight into updateState, DOWNSTAIRS goes to myHandler,
	 * and the CLICK codes go to MyThread's handler.
	 */
	private final int NO_CLICK = -1;
	private final int DOWNSTAIRS = 0x00;
	private final int CLICKA = 0x01;
	private final int CLICKB = 0x02;
	private final int CLICKC = 0x03;
	private final int CLICKSEND = 0x04;
	private final int RECEIVEDATA = 0x05;
	private MyHandler myHandler;
	private Context mCon;
	private IChatService chatService;
	private Button mBtnBack;
	private Button mBtnSend;
	private Button mBtnA;
	private Button mBtnB;
	private Button mBtnC;
	private EditText mEditTextContent;
	private MyThread thread;

	private ListView mListView;
	private ChatMsgViewAdapter mAdapter;
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

	private static final int COUNT = 5;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait and keeps the soft keyboard hidden until the text box is
		// touched.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.chatting_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		myHandler = new MyHandler();
		mCon = this;
		ll_fasong = (LinearLayout) findViewById(R.id.ll_fasong);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBtnA = (Button) findViewById(R.id.btn_a);
		mBtnA.setOnClickListener(this);
		mBtnB = (Button) findViewById(R.id.btn_b);
		mBtnB.setOnClickListener(this);
		mBtnC = (Button) findViewById(R.id.btn_c);
		mBtnC.setOnClickListener(this);

		/** 文本输入框 */
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		/** 文本输入框的监听事件 */
		mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// After a 500 ms pause, which leaves time for the keyboard to open, DOWNSTAIRS is
				// posted so myHandler scrolls the list to its last row.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					new Thread() {
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							myHandler.sendEmptyMessage(DOWNSTAIRS);
						}
					}.start();
				}
				// Returning false lets the EditText still take focus and handle the touch.
				return false;
			}
		});

		initData();
		ImageView image_back = (ImageView) findViewById(R.id.image_header_back);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // While a study may be in progress, the study is cancelled and the confirm dialog
                // 1 decides whether to leave; in the first-tip or terminal state the activity
                // closes at once.
                if (currentState != SceneState.STUDY_FIRST_TIP && currentState != SceneState.STUDY_TERMINAL) {
                    chatService.cancleStudy();
                    showDialog(1);
                }else{
                    setResult(19);
                    finish();
                }
			}
		});
		// MyThread is built here on the main thread, so its threadHandler runs updateState on the
		// main looper; the started runnable only sleeps in a loop.
		thread = new MyThread("Thread A");
		new Thread(thread).start();
		// Publishes handler so code outside this class can post CANCEL_STUDY or STUDY_TIMEOUT to
		// this screen.
		GlobalVars.studyHandler = handler;
		GlobalVars.sceneDelay = 0;
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		GlobalFuns.registerAppReceiver(this, mBroadcastReceiver, myIntentFilter);
        // chatService stays null until onServiceConnected runs, so calls to sendStudy or
        // cancleStudy rely on the binding having completed.
        bindService(new Intent(this, com.mirozo.tlsmart.services.HeartBeatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/** 初始化数据 */
	private void initData() {
		array = getResources().getStringArray(R.array.scene_study_messages);
		// Index 0 is the greeting shown before any state change.
		tip = array[0];
		// 添加一条智能家居消息
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setName(getResources().getString(R.string.smart_home));
		entity.setMsgType(true);
		entity.setText(tip);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date());
		entity.setDate(now);
		mDataArrays.add(entity);
		// 会话列表中添加一条会话记录
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mListView.getCount() - 1);
		// With currentState still STUDY_INTRODUCE, this moves to STUDY_FIRST_TIP and posts
		// array[1] right after the greeting.
		updateState(-1, 0);

	}

	/** 得到日期 */
	private String getDate() {
		// Fields are not zero-padded, so a minute of 5 yields "5" rather than "05".
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1); // Jan = 0, need to add 1
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);
		return sbBuffer.toString();
	}

	/** 执行单击事件 */
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Every button click first closes the soft keyboard.
		imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btn_a:
			thread.getHandler().sendEmptyMessage(CLICKA);
			break;
		case R.id.btn_b:
			thread.getHandler().sendEmptyMessage(CLICKB);
			break;
		case R.id.btn_c:
			thread.getHandler().sendEmptyMessage(CLICKC);
			break;
		case R.id.btn_send:
			// The text is added to the chat and the box cleared before it is parsed, so rejected
			// input still appears as a sent message.
			String content = mEditTextContent.getText().toString();
			if (content.length() > 0) {
				ChatMsgEntity entity = new ChatMsgEntity();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String now = sdf.format(new Date());
				entity.setDate(now);
				entity.setName(getResources().getString(R.string.me));
				entity.setMsgType(false);
				entity.setText(content);
				mDataArrays.add(entity);
				mEditTextContent.setText("");
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);
				Message msg = new Message();
				msg.what = CLICKSEND;
				try {
					// Surrounding spaces are trimmed first: " 30 " gives arg1 = 30, while "3.5" or
					// "abc" reaches the catch.
					msg.arg1 = Integer.parseInt(content.trim());
				} catch (NumberFormatException e) {
					// Not a whole number in int range: the delay is not taken.
					Toast.makeText(mCon, getResources().getString(R.string.send_fail), 1).show();
					break;
				}
				// The delay is stored globally whatever the state; updateState only acts on
				// CLICKSEND in STUDY_INPUT_INTERVA.
				GlobalVars.sceneDelay = msg.arg1;
				thread.getHandler().sendMessage(msg);
			} else {
				Toast.makeText(mCon, getResources().getString(R.string.send_fail), 1).show();
			}
			break;
		}

	}

	/** 头像点击事件 */
	@SuppressWarnings("unused")
	public void head_xiaohei(View v) {
	}

	/**
	 * 根据点击类型更新学习状态
	 */

	public void updateState(int clickType, int value) {
		// Flow: FIRST_TIP plus A goes to STUDY_TIP (array[2], study started); RECEIVEDATA goes to
		// SUCCESS_TIP (array[3]) and then straight to CONTINUE_TIP (array[4]); A there goes to
		// INPUT_INTERVA (array[5]), and a sent number returns to STUDY_TIP. B goes to TERMINAL
		// (array[6]) and closes the screen. Any click a state does not expect is ignored.
		switch (currentState) {
		case STUDY_INTRODUCE:
			currentState = SceneState.STUDY_FIRST_TIP;
			tip = array[1];
			updateMessage();
			break;
		case STUDY_FIRST_TIP:
			if (clickType == CLICKA) {
				currentState = SceneState.STUDY_TIP;
				updateMessageForMe("A");
				tip = array[2];
				updateMessage();
				// Asks the bound service to begin a study; the state then waits in STUDY_TIP for
				// RECEIVEDATA.
				chatService.sendStudy((byte) 0xB1, (byte) 0x00);
			} else if (clickType == CLICKB) {
				updateMessageForMe("B");
				currentState = SceneState.STUDY_TERMINAL;
				tip = array[6];
				updateMessage();
				// This recursive call enters the STUDY_TERMINAL branch at once, which schedules
				// the close; the CLICKC value itself is not checked there.
				updateState(CLICKC, 0);
			}
			break;
		case STUDY_SUCCESS_TIP:
			currentState = SceneState.STUDY_CONTINUE_TIP;
			tip = array[4];
			updateMessage();
			break;
		case STUDY_CONTINUE_TIP:
			if (clickType == CLICKA) {
				updateMessageForMe("A");
				currentState = SceneState.STUDY_INPUT_INTERVA;
				tip = array[5];
				updateMessage();
			} else if (clickType == CLICKB) {
				updateMessageForMe("B");
				currentState = SceneState.STUDY_TERMINAL;
				tip = array[6];
				updateMessage();
				updateState(CLICKC, 0);
			}
			break;
		case STUDY_INPUT_INTERVA:
			if (clickType == CLICKSEND) {
				currentState = SceneState.STUDY_TIP;
				tip = array[2];
				updateMessage();
				chatService.sendStudy((byte) 0xB1, (byte) 0x00);
			}
			break;
		case STUDY_TIP:
			if (clickType == RECEIVEDATA) {
				currentState = SceneState.STUDY_SUCCESS_TIP;
				tip = array[3];
				updateMessage();
				// Recursing with NO_CLICK moves SUCCESS_TIP on to CONTINUE_TIP, so two messages
				// appear in a row.
				updateState(NO_CLICK, 0);
			}

			break;
		case STUDY_TERMINAL:
			// The 450 ms wait lets the last message be seen before STUDY_TIMEOUT makes handler
			// finish with result 19.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(450);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(STUDY_TIMEOUT);
				}
			}.start();
			break;
		}
	}

	/**
	 * CANCEL_STUDY is treated as received data, so it advances STUDY_TIP exactly as a broadcast
	 * ack does.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == CANCEL_STUDY) {
				updateState(RECEIVEDATA, 0);
			} else if (msg.what == STUDY_TIMEOUT) {
				// 结束学习并返回
				setResult(19);
				finish();
			}
		}
	};

	private enum SceneState {
		STUDY_INTRODUCE, STUDY_FIRST_TIP, STUDY_TIP, STUDY_SUCCESS_TIP, STUDY_CONTINUE_TIP, STUDY_INPUT_INTERVA, STUDY_TERMINAL;
	}

	/**
	 * Starts at STUDY_INTRODUCE; only updateState assigns it.
	 */
	private SceneState currentState = SceneState.STUDY_INTRODUCE;

	/*
	 * 对话
	 */
	public void updateMessage() {

		// 添加一条智能家居消息
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setName(getResources().getString(R.string.smart_home));
		// msgType true marks entries from the smart-home side, and false marks the user's entries
		// in updateMessageForMe.
		entity.setMsgType(true);
		entity.setText(tip);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date());
		entity.setDate(now);
		mDataArrays.add(entity);

		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest row after every append.
		mListView.setSelection(mListView.getCount() - 1);

	}

	public void updateMessageForMe(String text) {

		// 模拟一条消息人自己
		ChatMsgEntity entity = new ChatMsgEntity();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date());
		entity.setDate(now);
		entity.setName(getResources().getString(R.string.me));
		entity.setMsgType(false);
		entity.setText(text);
		mDataArrays.add(entity);

		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);

	}

	/**
	 * 开一个线程，间隔1000ms循环休眠
	 * The loop ends once the activity is destroyed.
	 */
	class MyThread implements Runnable {
		private String name;
		/**
		 * Created in the constructor, so it uses the looper of the thread that builds MyThread,
		 * here the main thread.
		 */
		private Handler threadHandler;

		public Handler getHandler() {
			return this.threadHandler;
		}

		public MyThread(String name) {
			this.name = name;
			threadHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case CLICKA:
						updateState(CLICKA, 0);
						break;
					case CLICKB:
						updateState(CLICKB, 0);
						break;
					case CLICKC:
						updateState(CLICKC, 0);
						break;
					case CLICKSEND:
						updateState(CLICKSEND, msg.arg1);
						break;
					}
				}

			};
		}

		public void run() {
			// Polls once a second and stops once the activity reports it is destroyed.
			while (!isDestroyed()) {
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 内部类
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		/**
		 * 当有消息发送出来的时候就执行Handler的这个方法
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNSTAIRS:
				// 当软键盘弹起后，滚动条滚动到最底部
				mListView.setSelection(mListView.getCount() - 1);
				break;
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override protected void onStop() {
		super.onStop();
	}

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration and the service binding made in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        unbindService(serviceConnection);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is consumed; every other key is reported unhandled without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

        // Dialog 1 confirms leaving after the back image was pressed; cancleStudy was already
        // sent, so choosing cancel only closes the dialog. Dialog 2 reports a study timeout and
        // offers only confirm.
        switch (id) {
            case 1:
                customBuilder.setTitle(getResources().getString(R.string.decode_common_tip)).setMessage(getResources().getString(R.string.dialog_press_back));
                customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                        setResult(19);
                        finish();
                    }
                });
                customBuilder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                    }
                });
                dialog = customBuilder.create();
                break;
            case 2:
                customBuilder.setTitle(getResources().getString(R.string.decode_common_tip)).setMessage(getResources().getString(R.string.dialog_study_timeout));
                customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                        chatService.cancleStudy();
                        // Clears the key for the current view state in the table named "KEY_<rc
                        // id>_<viewRealId>".
                        String tableName = "KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId;
                        GlobalVars.d.updateKeyForClear(tableName, GlobalVars.base.viewState);
                        // The delete pattern puts a backslash before each underscore, unlike the
                        // table name above.
                        GlobalVars.d.deleteRCDATA("DATA\\_"+GlobalVars.currentRC.id+"\\_"+GlobalVars.base.viewRealId+"\\_"+GlobalVars.base.viewState);
                        setResult(19);
                        finish();
                    }
                });
                dialog = customBuilder.create();
                break;
        }
        return dialog;
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Cast the IBinder to IChatService
            chatService = (IChatService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            chatService = null;
        }
    };
    private String ACTION_NAME = "com.mirozo.tlsmart.jiajiazhienng";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                // Ack values 1 and 2 both count as received study data, 23 opens the timeout
                // dialog, and any other value is ignored.
                byte ack = intent.getExtras().getByte("BROADCAST_ACK");
                switch (ack){
                    case 1:
                        updateState(RECEIVEDATA, 0);
                        break;
                    case 2:
                        updateState(RECEIVEDATA, 0);
                        break;
                    case 23:
                        showDialog(2);
                        break;
                }
            }
        }
    };
}
