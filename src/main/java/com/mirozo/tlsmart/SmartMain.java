/*
 * Shows the current remote control's pages of buttons and turns taps and holds on them into
 * commands sent through the main activity's chatService. onCreateView inflates the header and the
 * paged ScrollLayout, wires the title to a drop-down of slave devices and styles the header from
 * GlobalVars.SKIN. setScrollLayout builds empty pages, and setViewsLayout fills them from
 * GlobalVars.allBaseViews and registers this fragment as each view's click, long-click and release
 * listener. mySingleClick either sends a one-byte panel code built by excuteControlPanel or sends
 * stored IR/RF frames with the device password inserted, once or as a timed combination on a
 * worker thread; myLongClick repeats a frame on a thread until myLongClickRelease sets quit. Most
 * state is shared through static fields of GlobalVars and Configure (current RC, current button,
 * page counts), plus the static view, title, led and scrollLayout fields here.
 */
package com.mirozo.tlsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirozo.tlsmart.animations.EnlargeAnimationOut;
import com.mirozo.tlsmart.animations.ShrinkAnimationOut;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.settime.ArrayWheelAdapter;
import com.mirozo.tlsmart.settime.OnWheelChangedListener;
import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.DeviceData;
import com.mirozo.tlsmart.util.GlobalFuns;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.HttpClientGet;
import com.mirozo.tlsmart.util.KeyData;
import com.mirozo.tlsmart.util.MyAnimations;
import com.mirozo.tlsmart.util.MyLongClickListener;
import com.mirozo.tlsmart.util.MyLongClickReleaseListener;
import com.mirozo.tlsmart.util.MySingleClickListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.GYPNGViewButton;
import com.mirozo.tlsmart.views.RectView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives single clicks, long clicks and long-click releases from every BaseView that
 * setViewsLayout places on a page.
 */
public class SmartMain extends Fragment implements MySingleClickListener,
        MyLongClickListener, MyLongClickReleaseListener {
    public HttpClientGet hg;
    public boolean updating;
    public boolean isFirstUpdate;
    /**
     * Static, so the layout inflated by the latest onCreateView is shared by all instances;
     * setScrollLayout and clearUI look views up in it, so they must run after onCreateView.
     */
    private static View view;
    private boolean areButtonsShowing = false; // a flag represents whether the
    // button set is showing or not
    private RelativeLayout composerButtonsWrapper;
    private ImageView composerButtonsShowHideButtonIcon;
    private RelativeLayout composerButtonsShowHideButton;
    private RectView rectView;
    /**
     * Written on the UI thread by myLongClickRelease and polled by the repeat thread from
     * myLongClick; volatile makes the write visible to that loop without locking.
     */
    private volatile boolean quit; // if the longclick has to be stopped
    /**
     * Incremented on each long click; every repeat thread keeps the number it started with and
     * leaves its loop once a newer long click has changed this value, so only the latest hold
     * keeps sending.
     */
    private volatile int longClickSeq;
    public boolean isChooseDevice;
    public ImageView left;
    public ImageView right;
    public RelativeLayout header;
    public boolean isClickFeedback;
    public Dialog feedback;
    /**
     * Static so other classes can reach the header title and indicator without a reference to the
     * fragment; both are reassigned on every onCreateView, and setTitle writes through title.
     */
    public static TextView title;
    public static ImageView led;
    /**
     * Wheel in the slave-binding dialog; its position is copied into index by the change listener
     * set in createCustomDialogSW.
     */
    private WheelView hourW;
    private WheelView minuteW;
    /**
     * Names for the title's drop-down, rebuilt on every title tap: the chosen gateway's name (or a
     * fixed label when none is chosen) first, then each slave's name in list order.
     */
    private List<String> slaves = new ArrayList<String>();
    private DownMenu downSlave;
    /**
     * Array copy of slaves, indexed by the position the drop-down reports to
     * popslaveItemClickListener.
     */
    private String[] array;
    /**
     * Rebinds the current remote control to the slave picked in the drop-down: it resolves the
     * address, saves it with updateRC_MAIN, mirrors it into the left menu's list and hands the RC
     * to the activity's listItemClick.
     */
    AdapterView.OnItemClickListener popslaveItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            downSlave.dismiss();
            // Every other RC_MAIN column is read back from currentRC and passed through unchanged,
            // so the update call changes only the address.
            String rcName = GlobalVars.currentRC.name;
            int iconId = GlobalVars.currentRC.icon;
            int rcType = GlobalVars.currentRC.type;
            byte slave = GlobalVars.currentRC.addr;
            int order = GlobalVars.currentRC.rcOrder;

            // Resolves the picked name to an address by linear search; the first slave with that
            // name wins, and if none matches the current address is kept.
            for (int i = 0; i < allDevices.size(); i++) {
                DeviceElement e = allDevices.get(i);
                if (e.name.equals(array[position])) {
                    slave = e.addr;
                    break;
                }
            }

            // Position 0 is always the gateway entry, so its address is forced to 0 even when a
            // slave has the same name as the gateway.
            if (position == 0) {
                slave = 0;
            }
            int rcBackground = GlobalVars.currentRC.bg;
            int rcTheme = GlobalVars.currentRC.theme;
            // Changed in memory as well as in the database, so listItemClick below already sees
            // the new address.
            GlobalVars.currentRC.addr= slave;
            GlobalVars.d.updateRC_MAIN(GlobalVars.currentRC.id,
                    rcName, iconId, rcType,
                    slave, rcBackground, rcTheme, order);
            // The left menu holds its own RC records; the one with the same id gets the new
            // address so the list agrees with the database, and the break stops at the first
            // match.
            for (int i = 0; i < GlobalVars.mContext.leftFragment.rcListData.size(); i++) {
                if (GlobalVars.mContext.leftFragment.rcListData.get(i).id == GlobalVars.currentRC.id) {
                    GlobalVars.mContext.leftFragment.rcListData.get(i).addr = slave;
                    break;
                }
            }

            GlobalVars.mContext.listItemClick(GlobalVars.currentRC);
        }
    };
    /**
     * Wheel position chosen in the slave-binding dialog; reset to 0 each time createCustomDialogSW
     * runs, so pressing OK without scrolling binds the first slave.
     */
    private int index;
    public RelativeLayout r;
    /**
     * Set by the combination worker thread and read on the UI thread, where a second combination
     * is refused while it is true and keep-alive is off.
     */
    private boolean isCombinationSending; // for the combination sending is running or not
    /**
     * Paged container from the layout; child i is page i, the same object as linearList entry i
     * and the page Configure.curentPage refers to.
     */
    private static ScrollLayout scrollLayout;
    private MyPageChangeListener myPageChangeListener;

    /**
     * Callback for page changes; ScrollLayout page events reach it through setCurPage.
     */
    public static interface MyPageChangeListener {
        public void onPageSelected(int selectedPage);
    }

    /**
     * Activities that can handle the speech recognition intent, queried in onCreateView; the list
     * is empty when no such activity is installed.
     */
    public List<ResolveInfo> queryList;

    /**
     * Writes the bitmap as a JPEG at quality 100 to <external storage>/mirozo/<bitName>. The
     * folder is created if needed, and an existing file of that name is overwritten.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) {
        final File folder = new File(Environment.getExternalStorageDirectory(),
                "/mirozo");
        File f = null;
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // below throws FileNotFoundException and the method returns without writing.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        f = new File(folder, bitName);
        // A failure of createNewFile is ignored, since FileOutputStream below creates or truncates
        // the file itself.
        try {
            f.createNewFile();
        } catch (IOException e1) {

        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return;
        }
        // compress writes the whole JPEG into the stream before flush and close are tried.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {

            e.printStackTrace();
        }
        // Close runs in its own try, so a flush failure is printed and the close is still
        // attempted.
        try {
            fOut.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout parameters are not resolved
        // against the container.
        view = inflater.inflate(R.layout.activity_smart_home, null);
        left = (ImageView) view.findViewById(R.id.image_header_remote);
        // The left header icon opens the sliding menu's main side and the right icon its secondary
        // side.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalVars.mContext.mSlidingMenu.showMenu(false);
            }
        });
        right = (ImageView) view.findViewById(R.id.image_header_scene);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalVars.mContext.mSlidingMenu.showSecondaryMenu(false);
            }
        });
        led = (ImageView) view.findViewById(R.id.image_header_led);
        led.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        title = (TextView) view.findViewById(R.id.text_header_name);
        title.setOnClickListener(new View.OnClickListener() {

            // Rebuilds the drop-down from the database on each tap, so slaves added since the last
            // tap are listed.
            @Override
            public void onClick(View v) {
                slaves.clear();
                // allDevices is also read by popslaveItemClickListener to map the picked name back
                // to an address.
                allDevices = GlobalVars.d.getAllFromSlaveList();
                DeviceData dev = GlobalVars.d.getChooseFromDevieList();
                // Entry 0 is the gateway (its name, or the create_rc_gateway string when
                // getChooseFromDevieList returns null); slave i then sits at position i + 1.
                if (dev != null) {
                    slaves.add(dev.name);
                } else {
                    slaves.add(getResources().getString(
                            R.string.create_rc_gateway));
                }
                for (int i = 0; i < allDevices.size(); i++) {
                    slaves.add(allDevices.get(i).name);
                }

                array = new String[slaves.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = slaves.get(i);
                }

                // Old entries and the old listener are cleared first, so repeated taps do not
                // stack duplicate items.
                if (downSlave != null) {
                    downSlave.clearItems();
                    downSlave.setOnItemClickListener(null);
                }

                for (int i = 0; i < array.length; i++) {
                    downSlave.addItem(array[i]);
                }
                // The listener is attached only after all items are added.
                downSlave
                        .setOnItemClickListener(popslaveItemClickListener);

                // Shown as a drop-down anchored below the tapped title.
                downSlave.showAsDropDown(v);
            }
        });

        // Every touch event on the title (down, move, up) restarts doScale's fade; returning false
        // leaves the event to the click listener, so the tap still opens the drop-down.
        title.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                doScale(v);
                return false;
            }
        });
        header = (RelativeLayout) view.findViewById(R.id.linearLayout_header);

        // setScrollLayout reads GlobalVars.currentRC and the view field as they stand here, before
        // loadDefaultRC runs.
        setScrollLayout();
        isChooseDevice = false;
        isCombinationSending =false;
        updating = false;
        isFirstUpdate = false;
        GlobalVars.mContext.leftFragment.loadDefaultRC();
        r = (RelativeLayout) view.findViewById(R.id.smart_home_bg);
        // Queries once per view creation for activities that accept the speech recognition intent;
        // the result stays in queryList.
        PackageManager pm = GlobalVars.mContext.getPackageManager();
        Intent i = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        queryList = pm.queryIntentActivities(i, 0);
        // A bg above 0 is an id into the image table whose bitmap becomes the page background for
        // skins 0, 1 and 2; any other skin gets plain white and keeps the layout's own header.
        int bg = GlobalVars.currentRC.bg;
        if (bg > 0) {
            Bitmap sbitmap = GlobalVars.imgd.getFromIMAGE_DATA(bg);
            if (GlobalVars.SKIN == 0) {
                header.setBackgroundResource(R.drawable.header_gy_bar);
                ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                        .setBackgroundDrawable(new BitmapDrawable(sbitmap));
                title.setTextColor(Color.WHITE);
            } else if (GlobalVars.SKIN == 1) {
                header.setBackgroundResource(R.drawable.qxdhl);
                ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                        .setBackgroundDrawable(new BitmapDrawable(sbitmap));
                title.setTextColor(Color.GRAY);
            } else if (GlobalVars.SKIN == 2) {
                header.setBackgroundResource(R.drawable.ios7dhl);
                ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                        .setBackgroundDrawable(new BitmapDrawable(sbitmap));
                title.setTextColor(getResources().getColor(R.color.ios7_blue));
            } else {
                ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                        .setBackgroundColor(Color.WHITE);
            }
        } else {
            // With no stored background each known skin uses its built-in background drawable, and
            // other skins again get plain white.
            if (GlobalVars.SKIN == 0) {
                header.setBackgroundResource(R.drawable.header_gy_bar);
                ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                        .setBackgroundResource(R.drawable.gybg);
                title.setTextColor(Color.WHITE);
            } else if (GlobalVars.SKIN == 1) {
                header.setBackgroundResource(R.drawable.qxdhl);
                ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                        .setBackgroundResource(R.drawable.qxbg);
                title.setTextColor(Color.GRAY);
            } else if (GlobalVars.SKIN == 2) {
                header.setBackgroundResource(R.drawable.ios7dhl);
                ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                        .setBackgroundResource(R.drawable.ios7bg);
                title.setTextColor(getResources().getColor(R.color.ios7_blue));
            } else {
                ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                        .setBackgroundColor(Color.WHITE);
            }
        }

        // Header, title colour and both header buttons are set per skin once more; image drawables
        // are cleared so only the selector backgrounds show.
        if (GlobalVars.SKIN == 0) {
            header.setBackgroundResource(R.drawable.header_gy_bar);
            title.setTextColor(Color.WHITE);
            right.setImageDrawable(null);
            right.setBackgroundResource(R.drawable.header_gy_scene_selector);
            left.setImageDrawable(null);
            left.setBackgroundResource(R.drawable.header_gy_mobile_selector);
        } else if (GlobalVars.SKIN == 1) {
            header.setBackgroundResource(R.drawable.qxdhl);
            title.setTextColor(Color.GRAY);
            right.setImageDrawable(null);
            right.setBackgroundResource(R.drawable.header_qx_scene_selector);
            left.setImageDrawable(null);
            left.setBackgroundResource(R.drawable.header_qx_mobile_selector);
        } else if (GlobalVars.SKIN == 2) {
            header.setBackgroundResource(R.drawable.ios7dhl);
            title.setTextColor(getResources().getColor(R.color.ios7_blue));
            right.setImageDrawable(null);
            right.setBackgroundResource(R.drawable.header_ios7_scene_selector);
            left.setImageDrawable(null);
            left.setBackgroundResource(R.drawable.header_ios7_mobile_selector);
        }
        // Created last; the title's click handler runs only after onCreateView has returned, by
        // which time downSlave is set.
        downSlave = new DownMenu(GlobalVars.mContext);
        isClickFeedback = false;
        return view;
    }

    /**
     * Fades the view from opaque to transparent over 200 ms; fill-after is not set, so the view
     * shows fully again once the animation ends.
     */
    public void doScale(View v) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);

        animationSet.addAnimation(alphaAnimation);
        ((View) v).startAnimation(animationSet);
    }

    /**
     * Stores in Configure the usable area below the header: the full display width, and the
     * display height minus the status bar (top of the visible frame) and the header height.
     * viewPageFragment.header must already be laid out, because getHeight returns 0 before layout.
     */
    public void calculateScreen() {
        Rect frame = new Rect();
        GlobalVars.mContext.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int headerHeight = GlobalVars.mContext.viewPageFragment.header
                .getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) GlobalVars.mContext).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        // Example: a 1920-pixel display with a 75-pixel status bar and a 150-pixel header gives
        // realScreenHeight 1920 - 150 - 75 = 1695.
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        Configure.realScreenWidth = screenWidth;
        Configure.realScreenHeight = screenHeight - headerHeight
                - statusBarHeight;
    }


    /**
     * Toggles the composer button set. When hidden, it plays the spring animation on the toggle
     * button, animates the buttons in and makes the wrapper visible; when shown, it animates them
     * out. The flag flips at the end in both cases.
     */
    public void hideMenus() {
        if (!areButtonsShowing) {
            startSpringMenuAnimations(composerButtonsShowHideButton);
            MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
            composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
                    .getRotateAnimation(0, -270, 300));// rotate the plus icon
            // from 0- >-270 in 300ms
            composerButtonsWrapper.setVisibility(View.VISIBLE);
        } else {
            MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
            composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
                    .getRotateAnimation(-270, 0, 300));// rotate the plus icon
            // from -270 ->0 in 300ms
        }

        areButtonsShowing = !areButtonsShowing;
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    /**
     * Plays a 300 ms EnlargeAnimationOut on the given view.
     */
    private void startSpringMenuAnimations(View view) {
        Animation shrinkOut1 = new ShrinkAnimationOut(300);
        Animation growOut = new EnlargeAnimationOut(300);
        shrinkOut1.setInterpolator(new AnticipateInterpolator(2.0f));
        shrinkOut1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(growOut);

    }


    /**
     * Empties the scroll container and adds one full-size RelativeLayout per Configure.countPages,
     * recording each in linearList so setViewsLayout can place views by page index; ScrollLayout
     * page events are routed to setCurPage.
     */
    public void setScrollLayout() {
        scrollLayout = (ScrollLayout) view.findViewById(R.id.views);
        scrollLayout.removeAllViews();
        scrollLayout.invalidate();
        scrollLayout.setPageListener(new ScrollLayout.PageListener() {
            @Override
            public void page(int page) {
                setCurPage(page);
            }
        });
        int pages = GlobalVars.d.getPagesFromRC_MAIN(GlobalVars.currentRC.id);
        // A stored count of 0 means the current RC has no page count saved, and 3 pages are used.
        if (pages == 0) {
            Configure.countPages = 3;
        } else {
            Configure.countPages = GlobalVars.d
                    .getPagesFromRC_MAIN(GlobalVars.currentRC.id);
        }
        // Reset so isFirst and isEnd start from the first page.
        Configure.curentPage = 0;
        linearList.clear();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A single LayoutParams object is shared by all pages, each filling the container.
        for (int i = 0; i < Configure.countPages; i++) {
            RelativeLayout relative = new RelativeLayout(GlobalVars.mContext);
            relative.setLayoutParams(param);
            linearList.add(relative);
            scrollLayout.addView(relative);
        }
    }

    /**
     * Pages in order; entry i is child i of scrollLayout, and BaseView.viewPage indexes into this
     * list.
     */
    public List<RelativeLayout> linearList = new ArrayList<RelativeLayout>();

    /**
     * isFirst and isEnd compare Configure.curentPage with the page range 0 .. countPages - 1.
     */
    public boolean isFirst() {
        return (Configure.curentPage == 0);
    }

    /**
     * Example: with countPages 3, the last page index is 2.
     */
    public boolean isEnd() {
        return (Configure.curentPage == Configure.countPages - 1);
    }

    /**
     * Only forwards the page to the listener, if one is set; Configure.curentPage is not changed
     * here.
     */
    public void setCurPage(final int index) {
        if (myPageChangeListener != null) {
            myPageChangeListener.onPageSelected(index);
        }
    }

    public void setMyPageChangeListener(
            MyPageChangeListener pageChangeListener) {
        this.myPageChangeListener = pageChangeListener;
    }

    /**
     * Rebuilds the pages with the same count, then places each view from GlobalVars.allBaseViews
     * on page viewPage at its viewRect, restores its saved state and image from the RC_<id> table,
     * and makes this fragment its listener.
     */
    public void setViewsLayout() {
        scrollLayout.removeAllViews();
        scrollLayout.invalidate();
        linearList.clear();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < Configure.countPages; i++) {
            RelativeLayout relative = new RelativeLayout(GlobalVars.mContext);
            relative.setLayoutParams(param);
            linearList.add(relative);
            scrollLayout.addView(relative);
        }

        for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
            BaseView b = GlobalVars.allBaseViews.get(i);
            RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // viewRect is in page coordinates: left and top become margins and the rect's size
            // becomes the view's size. Example: rect (20, 40, 120, 90) gives margins 20 and 40 and
            // a 100 by 50 view.
            param0.leftMargin = b.viewRect.left;
            param0.topMargin = b.viewRect.top;
            param0.width = b.viewRect.right - b.viewRect.left;
            param0.height = b.viewRect.bottom - b.viewRect.top;

            // viewPage must be below Configure.countPages, or get throws
            // IndexOutOfBoundsException.
            RelativeLayout r = linearList.get(b.viewPage);
            // The touch listener is cleared and all three click callbacks point here, so taps
            // reach mySingleClick and holds reach myLongClick and myLongClickRelease.
            b.setOnTouchListener(null);
            b.setSingleClickListener(this);
            b.setLongClickListener(this);
            b.setLongClickReleaseListener(this);

            // State and image id are stored per button in the table named RC_ plus the current RC
            // id and are keyed by viewRealId.
            int state = GlobalVars.d.getComponentState(
                    "RC_" + GlobalVars.currentRC.id, b.viewRealId);
            b.refreshState(state);

            // Picture buttons with image id 0 are drawn from their own pathString; every other
            // case refreshes from the stored image id.
            int imgId = GlobalVars.d.getComponentImgId(
                    "RC_" + GlobalVars.currentRC.id, b.viewRealId);
            // Picture buttons with no stored image id are drawn from their own path.
            if (b.viewType == JJBUTTON.GYPNGVIEW.getValue()) {
                if (imgId == 0) {
                    ((GYPNGViewButton) b).refreshDrawable(b.pathString);
                } else {
                    b.refresh(imgId);
                }
            } else {
                b.refresh(imgId);
            }
            // Views placed here are in use mode, not edit mode.
            b.isEditState = false;
            r.addView(b, param0);
        }
        // Scrolls back to the page that was current before the rebuild.
        scrollLayout.setToTop(Configure.curentPage);
    }


    /**
     * Builds a one-byte panel code: bit pOrLorR + 3 is always set, and bit pOrLorR - 1 is set when
     * having is true. Example: pOrLorR 2 gives 0x20 | 0x02 = 0x22 with having true and 0x20 with
     * having false, since the clearing step acts on bits that are already zero. For pOrLorR 1 to 4
     * both bits fit in the byte; from 5 up the high bit falls outside and the cast drops it.
     */
    public byte excuteControlPanel(boolean having, int pOrLorR) {
        byte code = 0;
        code = (byte) (code | 1 << (pOrLorR + 3));
        if (having) {
            code = (byte) (code | 1 << (pOrLorR - 1));
        } else {
            code = (byte) (code & (~(1 << (pOrLorR - 1))));
        }
        return code;
    }

    /**
     * Dismisses any previous feedback dialog before creating and showing a new one, so the field
     * holds one dialog at a time.
     */
    public void showFeekback() {
        if (feedback != null) {
            feedback.dismiss();
        }
        feedback = GlobalFuns.createLoadingDialog(GlobalVars.mContext,
                getResources().getString(R.string.wait_for_feedback), false);
        feedback.show();
    }

    /**
     * Closes the dialog and clears isClickFeedback; task runs this 2 seconds after each panel
     * command.
     */
    public void hideFeedback() {
        if (feedback != null) {
            isClickFeedback = false;
            feedback.dismiss();
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; task posted to it runs on that
     * thread.
     */
    private Handler handler = new Handler();

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            hideFeedback();
        }
    };
    /**
     * Slave list read by the binding dialog; wheel position i maps to dList entry i.
     */
    private List<DeviceElement> dList;
    /**
     * Slave list for the title drop-down; the picked name is looked up here to find the address.
     */
    List<DeviceElement> allDevices;

    /**
     * Shows a bottom dialog whose wheel lists every slave; OK stores the chosen slave's address as
     * the extra of GlobalVars.base and in its deviceId. With no slaves it shows activity dialog 38
     * instead and returns null.
     */
    public Dialog createCustomDialogSW(Context context, int style) {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.custom_dialog_layout, null);
        Dialog customDialog = new Dialog(context, style);

        LinearLayout dialogViewChild = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.custom_dialogsw_layout, null);
        dialogView.addView(dialogViewChild);

        index = 0;

        dList = GlobalVars.d.getAllFromSlaveList();
        List<String> strList = new ArrayList<String>();
        for (int i = 0; i < dList.size(); i++) {
            DeviceElement e = dList.get(i);
            String s = "";
            // extraInfo 1, 2 or 3 appends the matching string resource in brackets; any other
            // value lists the bare name.
            if (e.extraInfo == 1) {
                s = getResources().getString(R.string.text_one_way);
            } else if (e.extraInfo == 2) {
                s = getResources().getString(R.string.text_two_way);
            } else if (e.extraInfo == 3) {
                s = getResources().getString(R.string.text_three_way);
            }
            if (!s.equals("")) {
                strList.add(e.name + "(" + s + ")");
            } else {
                strList.add(e.name);
            }
            System.out.println("e : " + e.extraInfo);
        }

        hourW = (WheelView) dialogViewChild.findViewById(R.id.hour);

        if (strList.size() > 0) {
            // One blank entry is appended after the slaves. Example: with 2 slaves the wheel has 3
            // items, and picking the third leaves index 2, which the OK check skips, so nothing is
            // bound.
            String[] strs = new String[strList.size() + 1];
            for (int i = 0; i < strList.size(); i++) {
                strs[i] = strList.get(i);
            }
            strs[strList.size()] = "               ";
            hourW.setAdapter(new ArrayWheelAdapter<String>(strs));
            hourW.setCurrentItem(0);

            hourW.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue,
                                      int newValue) {
                    // index follows the wheel; it starts at 0 because setCurrentItem(0) is set
                    // before this listener is added.
                    index = newValue;
                }
            });

            TextView setTimeOK = (TextView) dialogViewChild
                    .findViewById(R.id.settime_ok);
            TextView setTimeCancle = (TextView) dialogViewChild
                    .findViewById(R.id.settime_cancle);
            final Dialog dialog = customDialog;
            setTimeOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("index:" + index);
                    System.out
                            .println("extra1:"
                                    + GlobalVars.d
                                    .getComponentExtra(
                                            "RC_"
                                                    + GlobalVars.currentRC.id,
                                            GlobalVars.base.viewRealId));
                    // The bound check keeps the trailing blank entry from reading past dList.
                    if (index < dList.size()) {
                        int extra = dList.get(index).addr;
                        GlobalVars.d.updateComponentExtra("RC_"
                                + GlobalVars.currentRC.id,
                                GlobalVars.base.viewRealId, extra);
                        // The view in memory gets the same address as the stored extra.
                        GlobalVars.base.deviceId = extra;
                    }
                    System.out
                            .println("extra2:"
                                    + GlobalVars.d
                                    .getComponentExtra(
                                            "RC_"
                                                    + GlobalVars.currentRC.id,
                                            GlobalVars.base.viewRealId));
                    dialog.dismiss();
                }
            });
            setTimeCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Gravity BOTTOM anchors the dialog to the bottom edge, and the large minimum width
            // lets its content stretch to the window's width.
            WindowManager.LayoutParams localLayoutParams = customDialog
                    .getWindow().getAttributes();
            localLayoutParams.x = 0;
            localLayoutParams.y = -1000;
            localLayoutParams.gravity = Gravity.BOTTOM;
            dialogView.setMinimumWidth(10000);
            customDialog
                    .onWindowAttributesChanged(localLayoutParams);
            customDialog.setCanceledOnTouchOutside(true);

            customDialog.setCancelable(true);
            customDialog.setContentView(dialogView);
            // show is skipped for a non-Activity context or a finishing activity; the built dialog
            // is still returned, unshown.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {

                    customDialog.show();
                }
            }
        } else {
            GlobalVars.mContext.showDialog(38);
            customDialog = null;
        }
        return customDialog;
    }

    /**
     * Handles a tap. Three switch button types with no bound slave first open the binding dialog;
     * states 12 to 17 send a panel code to the bound slave; states 2 and 3 send one to the current
     * RC's address; every other state sends stored IR/RF frames.
     */
    @Override
    public void mySingleClick(BaseView v, int state, int extra) {
        // GlobalVars.base is set to the tapped view; the binding dialog and the frame-sending
        // paths read the button through it.
        GlobalVars.base = v;
        int idx = v.viewRealId;
        // The button's stored extra holds the slave address written by the binding dialog; 0 or
        // below means none is bound.
        int addrx = GlobalVars.d.getComponentExtra(
                "RC_" + GlobalVars.currentRC.id, idx);
        // switch buttons without a bound slave first ask for one
        if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABUTTON
                || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABBUTTON
                || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABCBUTTON) {
            if (addrx <= 0) {
                createCustomDialogSW(GlobalVars.mContext,
                        R.style.CustomDialogNew);
                return;
            }
        }

        // Each panel branch pauses slave checking for 7 seconds on a helper thread, sends the
        // code, shows the feedback dialog and posts its closing after 2 seconds. States 13 and 12
        // use pOrLorR 1 with having false and true, 15 and 14 use 2, and 17 and 16 use 3.
        if (state == 13) {
            GlobalVars.isCheckSlave = false;

            // isCheckSlave is set back to true in finally, so it returns to true after 7 seconds
            // whether or not the sleep is interrupted.
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        GlobalVars.isCheckSlave = true;
                        e.printStackTrace();
                    }finally {
                        GlobalVars.isCheckSlave = true;
                    }
                }
            }.start();

            int id = v.viewRealId;
            // The extra is read again for the bound slave address; the byte cast keeps its low 8
            // bits.
            int addr = GlobalVars.d.getComponentExtra(
                    "RC_" + GlobalVars.currentRC.id, id);
            if (GlobalVars.mContext.chatService != null) {
                // With keep-alive the type byte is 0; otherwise, if the gateway is online, the
                // current RC's type is sent. With neither, nothing is sent, but the feedback
                // dialog still shows.
                if (GlobalVars.mContext.chatService.getKeepAlive()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(false, 1));

                } else if (GlobalVars.mContext.chatService.getGatewayOnline()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) GlobalVars.currentRC.type, false,
                            excuteControlPanel(false, 1));
                }
            }
            isClickFeedback = true;
            showFeekback();
            handler.postDelayed(task, 2000);
        } else if (state == 12) {
            GlobalVars.isCheckSlave = false;
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        GlobalVars.isCheckSlave = true;
                        e.printStackTrace();
                    }finally {
                        GlobalVars.isCheckSlave = true;
                    }
                }
            }.start();

            int id = v.viewRealId;
            int addr = GlobalVars.d.getComponentExtra(
                    "RC_" + GlobalVars.currentRC.id, id);

            // In this branch both connection paths send type 0.
            if (GlobalVars.mContext.chatService != null) {
                if (GlobalVars.mContext.chatService.getKeepAlive()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(true, 1));
                } else if (GlobalVars.mContext.chatService.getGatewayOnline()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(true, 1));
                }
            }
            isClickFeedback = true;
            showFeekback();
            handler.postDelayed(task, 2000);
        } else if (state == 15) {
            GlobalVars.isCheckSlave = false;
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        GlobalVars.isCheckSlave = true;
                        e.printStackTrace();
                    }finally {
                        GlobalVars.isCheckSlave = true;
                    }
                }
            }.start();

            int id = v.viewRealId;
            int addr = GlobalVars.d.getComponentExtra(
                    "RC_" + GlobalVars.currentRC.id, id);
            if (GlobalVars.mContext.chatService != null) {
                if (GlobalVars.mContext.chatService.getKeepAlive()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(false, 2));
                } else if (GlobalVars.mContext.chatService.getGatewayOnline()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) GlobalVars.currentRC.type, false,
                            excuteControlPanel(false, 2));
                }
            }
            isClickFeedback = true;
            showFeekback();
            handler.postDelayed(task, 2000);
        } else if (state == 14) {
            GlobalVars.isCheckSlave = false;
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        GlobalVars.isCheckSlave = true;
                        e.printStackTrace();
                    }finally {
                        GlobalVars.isCheckSlave = true;
                    }
                }
            }.start();

            int id = v.viewRealId;
            int addr = GlobalVars.d.getComponentExtra(
                    "RC_" + GlobalVars.currentRC.id, id);
            if (GlobalVars.mContext.chatService != null) {
                if (GlobalVars.mContext.chatService.getKeepAlive()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(true, 2));
                } else if (GlobalVars.mContext.chatService.getGatewayOnline()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(true, 2));
                }
            }
            isClickFeedback = true;
            showFeekback();
            handler.postDelayed(task, 2000);
        } else if (state == 17) {
            GlobalVars.isCheckSlave = false;
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        GlobalVars.isCheckSlave = true;
                        e.printStackTrace();
                    }finally {
                        GlobalVars.isCheckSlave = true;
                    }
                }
            }.start();

            int id = v.viewRealId;
            int addr = GlobalVars.d.getComponentExtra(
                    "RC_" + GlobalVars.currentRC.id, id);
            if (GlobalVars.mContext.chatService != null) {
                if (GlobalVars.mContext.chatService.getKeepAlive()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(false, 3));
                } else if (GlobalVars.mContext.chatService.getGatewayOnline()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(false, 3));
                }
            }
            isClickFeedback = true;
            showFeekback();
            handler.postDelayed(task, 2000);
        } else if (state == 16) {
            GlobalVars.isCheckSlave = false;
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(7000);
                    } catch (InterruptedException e) {
                        GlobalVars.isCheckSlave = true;
                        e.printStackTrace();
                    }finally {
                        GlobalVars.isCheckSlave = true;
                    }
                }
            }.start();

            int id = v.viewRealId;
            int addr = GlobalVars.d.getComponentExtra(
                    "RC_" + GlobalVars.currentRC.id, id);
            if (GlobalVars.mContext.chatService != null) {
                if (GlobalVars.mContext.chatService.getKeepAlive()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(true, 3));
                } else if (GlobalVars.mContext.chatService.getGatewayOnline()) {
                    GlobalVars.mContext.chatService.controlPanel((byte) addr,
                            (byte) 0, false, excuteControlPanel(true, 3));
                }
            }
            isClickFeedback = true;
            showFeekback();
            handler.postDelayed(task, 2000);
        } else if (state == 3) {
            if (GlobalVars.mContext.chatService != null) {
                if (GlobalVars.mContext.chatService.getKeepAlive()) {
                    GlobalVars.mContext.chatService.controlPanel(
                            GlobalVars.currentRC.addr,
                            (byte) GlobalVars.currentRC.type, false,
                            excuteControlPanel(false, v.viewRealId));
                } else if (GlobalVars.mContext.chatService.getGatewayOnline()) {
                    GlobalVars.mContext.chatService.controlPanel(
                            GlobalVars.currentRC.addr,
                            (byte) GlobalVars.currentRC.type, false,
                            excuteControlPanel(false, v.viewRealId));
                }
            }
            isClickFeedback = true;
            showFeekback();
            handler.postDelayed(task, 2000);
        } else if (state == 2) {
            if (GlobalVars.mContext.chatService != null) {
                if (GlobalVars.mContext.chatService.getKeepAlive()) {
                    GlobalVars.mContext.chatService.controlPanel(
                            GlobalVars.currentRC.addr,
                            (byte) GlobalVars.currentRC.type, false,
                            excuteControlPanel(true, v.viewRealId));
                } else if (GlobalVars.mContext.chatService.getGatewayOnline()) {
                    GlobalVars.mContext.chatService.controlPanel(
                            GlobalVars.currentRC.addr,
                            (byte) GlobalVars.currentRC.type, false,
                            excuteControlPanel(true, v.viewRealId));
                }
            }
            showFeekback();
            isClickFeedback = true;
            handler.postDelayed(task, 2000);
        } else {
            // Frame path: the carrier is reset to the RC carrier, and without keep-alive the
            // activity's clickCount goes up; nothing happens at all when chatService is null.
            GlobalVars.base = v;
            GlobalVars.CARRIER = GlobalVars.RC_CARRIER;
            if (GlobalVars.mContext.chatService == null) {
                return;
            }
            if (!GlobalVars.mContext.chatService.getKeepAlive()) {
                GlobalVars.mContext.clickCount++;
            }
            // With buttonFrame on, a RectView outlining the tapped button replaces any previous
            // outline on the current page; with it off, an existing outline is removed.
            if (GlobalVars.buttonFrame) {
                if (rectView != null) {
                    ((RelativeLayout) scrollLayout
                            .getChildAt(Configure.curentPage))
                            .removeView(rectView);
                    rectView = null;
                }

                rectView = new RectView(GlobalVars.mContext, v.viewRect);
                ((RelativeLayout) scrollLayout.getChildAt(Configure.curentPage))
                        .addView(rectView);
                scrollLayout.postInvalidate();
            } else {
                if (rectView != null) {
                    ((RelativeLayout) scrollLayout
                            .getChildAt(Configure.curentPage))
                            .removeView(rectView);
                    rectView = null;
                    scrollLayout.postInvalidate();
                }
            }
            // Copied into finals so the combination thread reads the key table and state captured
            // at tap time even if GlobalVars.base changes later.
            final int comState = GlobalVars.base.viewState;
            final int comRCId = GlobalVars.currentRC.id;
            final int comKeyId = GlobalVars.base.viewRealId;
            final String keyTable = "KEY_" + GlobalVars.currentRC.id + "_"
                    + GlobalVars.base.viewRealId;
            // The study flag for this button state picks the path: 1 sends one stored frame, 2
            // sends a combination of vcount frames, and any other value shows activity dialog 14.
            int study = GlobalVars.d.getKeyStudy(keyTable,
                    GlobalVars.base.viewState);
            if (study == 1) {
                // The key record supplies vcount and pos; pos picks which DATA row of this button
                // and state is sent.
                KeyData d = GlobalVars.d.getOneRecordFromKey(keyTable, GlobalVars.base.viewState);
                GlobalVars.base.vcount = d.vcount;
                GlobalVars.base.pos = d.pos;

                // Example: RC 5, key 12, state 4 and pos 0 read the table DATA_5_12_4_0.
                String table = "DATA_" + GlobalVars.currentRC.id + "_"
                        + GlobalVars.base.viewRealId + "_"
                        + state + "_" + GlobalVars.base.pos;
                byte[] sendData = GlobalVars.d.getIrData(table);

                if (sendData != null) {
                    byte beepAndCarry;
                    // Byte 1 becomes a carrier nibble plus a low nibble from GlobalVars.ding: when
                    // byte 0 is 0xD1 the high nibble comes from GlobalVars.CARRIER, otherwise the
                    // stored high nibble is kept. Example: carrier 3 gives 0x31 with ding on and
                    // 0x30 with it off.
                    if (sendData[0] == (byte) 0xD1) {
                        // Masking then shifting leaves only CARRIER's low four bits in the high
                        // nibble after the byte cast.
                        beepAndCarry = (byte) ((GlobalVars.CARRIER & 0xFF) << 4);
                    } else {
                        beepAndCarry = sendData[1];
                    }
                    if (!GlobalVars.ding) {
                        beepAndCarry &= 0xF0;
                    } else {
                        beepAndCarry = (byte) ((beepAndCarry & 0xF0) | 0x01);
                    }
                    sendData[1] = beepAndCarry;

                    // the device password is inserted after the first three bytes
                    byte[] sendEnData = new byte[sendData.length + 2];
                    // Address 0 means the RC goes through the chosen gateway, whose password is
                    // used; otherwise the slave at that address supplies it, and a missing slave
                    // posts message 19 to the activity and sends nothing.
                    if (GlobalVars.currentRC.addr == 0) {
                        DeviceData dev = GlobalVars.d.getChooseFromDevieList();
                        if (dev == null) {
                            return;
                        }
                        int passwd = dev.passwd;
                        sendEnData[3] = (byte) ((passwd & 0xFF00) >> 8);
                        sendEnData[4] = (byte) ((passwd & 0xFF));
                        // The result is bytes 0 to 2 of the frame, then the password's high and
                        // low bytes, then the rest. Example: password 0x1234 and frame A B C D E
                        // give A B C 12 34 D E. The frame needs at least three bytes for these
                        // copies.
                        System.arraycopy(sendData, 0, sendEnData, 0, 3);
                        System.arraycopy(sendData, 3, sendEnData, 5,
                                sendData.length - 3);
                    } else {
                        DeviceElement e = GlobalVars.d.getOneFromSlaveList(GlobalVars.currentRC.addr);
                        if (e == null) {
                            GlobalVars.mContext.mHandler.sendEmptyMessage(19);
                            return;
                        }
                        int passwd = e.passwd;
                        sendEnData[3] = (byte) ((passwd & 0xFF00) >> 8);
                        sendEnData[4] = (byte) ((passwd & 0xFF));
                        System.arraycopy(sendData, 0, sendEnData, 0, 3);
                        System.arraycopy(sendData, 3, sendEnData, 5,
                                sendData.length - 3);
                    }
                    // The password-bearing copy is sent; sendData itself keeps only the rewritten
                    // byte 1.
                    GlobalVars.mContext.chatService.sendIRRFData(
                            sendEnData,
                            GlobalVars.currentRC.addr);
                    // The key position is refreshed after each send; the combination loop below
                    // rereads pos from the key record on every pass, so it depends on this call.
                    GlobalVars.d.refreshKeyPos(keyTable, state);
                    // State 1 is not saved as the component state; other states are, so
                    // setViewsLayout can restore them later.
                    if (state != 1) {
                        GlobalVars.d.updateComponentState("RC_" + GlobalVars.currentRC.id,
                                v.viewRealId, state);
                    }
                }
            } else if (study == 2) {
                // Uses the captured comState, the same value as GlobalVars.base.viewState at this
                // point.
                KeyData d = GlobalVars.d.getOneRecordFromKey(keyTable, comState);
                GlobalVars.base.vcount = d.vcount;

                // Without keep-alive, a combination of more than 8 frames, or one started while
                // another is still running, is refused with an activity dialog; with keep-alive
                // neither limit applies.
                if (!GlobalVars.mContext.chatService.getKeepAlive()
                        && (GlobalVars.base.vcount > 8)) {
                    GlobalVars.mContext.showDialog(22);
                } else if (!GlobalVars.mContext.chatService.getKeepAlive()
                        && isCombinationSending) {
                    GlobalVars.mContext.showDialog(24);
                } else {
                    // Runs on a worker thread so the sleeps between frames do not block the UI
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            isCombinationSending =true;
                            // Stops early once GlobalVars.isQuit is set. Each pass rereads the key
                            // record for the current pos, sends that row and waits 400 ms with
                            // keep-alive or 800 ms without. Example: 5 frames with keep-alive on
                            // take about 2 seconds.
                            for (int i = 0; i < d.vcount && !GlobalVars.isQuit; i++) {
                                Log.e("SmartMain", "combination study keyTable:" + keyTable + " comState:" + comState);
                                KeyData keyDatad = GlobalVars.d.getOneRecordFromKey(keyTable, comState);
                                int pos = keyDatad.pos;
                                String table = "DATA_" + comRCId + "_"
                                        + comKeyId + "_"
                                        + state + "_" + pos;
                                byte[] sendData = GlobalVars.d
                                        .getIrData(table);
                                // A missing row ends the whole combination and clears the running
                                // flag before returning.
                                if (sendData == null) {
                                    isCombinationSending = false;
                                    return;
                                }
                                printHexString(sendData, sendData.length,table);

                                byte beepAndCarry;
                                if (sendData[0] == (byte) 0xD1) {
                                    // Without the mask used in the single send, the byte cast
                                    // still keeps only CARRIER's low four bits, so the resulting
                                    // byte is the same.
                                    beepAndCarry = (byte) (GlobalVars.CARRIER << 4);
                                } else {
                                    beepAndCarry = sendData[1];
                                }
                                if (!GlobalVars.ding) {
                                    beepAndCarry &= 0xF0;
                                } else {
                                    beepAndCarry = (byte) ((beepAndCarry & 0xF0) | 0x01);
                                }
                                sendData[1] = beepAndCarry;

                                // Same password insertion as the single send: three header bytes,
                                // two password bytes, then the rest.
                                byte[] sendEnData = new byte[sendData.length + 2];
                                if (GlobalVars.currentRC.addr == 0) {
                                    DeviceData dev = GlobalVars.d.getChooseFromDevieList();
                                    int passwd = dev.passwd;
                                    sendEnData[3] = (byte) ((passwd & 0xFF00) >> 8);
                                    sendEnData[4] = (byte) ((passwd & 0xFF));
                                    System.arraycopy(sendData, 0,
                                            sendEnData, 0, 3);
                                    System.arraycopy(sendData, 3,
                                            sendEnData, 5,
                                            sendData.length - 3);
                                } else {
                                    DeviceElement e = GlobalVars.d.getOneFromSlaveList(GlobalVars.currentRC.addr);
                                    if (e == null) {
                                        GlobalVars.mContext.mHandler.sendEmptyMessage(19);
                                        isCombinationSending = false;
                                        return;
                                    }
                                    int passwd = e.passwd;
                                    sendEnData[3] = (byte) ((passwd & 0xFF00) >> 8);
                                    sendEnData[4] = (byte) ((passwd & 0xFF));
                                    System.arraycopy(sendData, 0,
                                            sendEnData, 0, 3);
                                    System.arraycopy(sendData, 3,
                                            sendEnData, 5,
                                            sendData.length - 3);
                                }

                                // Sent with the RC address read at send time, not captured at tap
                                // time.
                                GlobalVars.mContext.chatService.sendIRRFData(
                                        sendEnData,
                                        GlobalVars.currentRC.addr);
                                GlobalVars.d.refreshKeyPos(keyTable, state);
                                // The pause length is chosen per frame, so a keep-alive change
                                // during a combination takes effect on the next frame.
                                try {
                                    if (GlobalVars.mContext.chatService.getKeepAlive()) {
                                        Thread.sleep(400);
                                    } else {
                                        Thread.sleep(800);
                                    }
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // Cleared once the loop finishes or isQuit stops it; the early returns
                            // above clear it themselves.
                            isCombinationSending = false;
                        }
                    }.start();
                }
            } else {
                GlobalVars.mContext.showDialog(14);
            }
        }
    }

    /**
     * Prints the first length bytes of b as two-digit uppercase hex under a tab label. A line
     * break follows index 0 and every tenth index after it, so byte 0 stands alone and then bytes
     * 1 to 10, 11 to 20 and so on share lines. length must not exceed b.length.
     */
    public static void printHexString(byte[] b, int length, String tab) {
        System.out.println("tab：" + tab + " -----------------------");
        for (int i = 0; i < length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print(hex.toUpperCase() + " ");
            // println of a newline ends the current line and adds a blank one.
            if (i % 10 == 0) {
                System.out.println("\n");
            }

        }
        System.out.println("");
    }

    /**
     * Outside scene-choose mode, starts a thread that sends the button's stored frame every 300 ms
     * while it is held; nothing is sent when the study flag is 0 or below.
     */
    @Override
    public void myLongClick(final BaseView v, final int state, final int extra) {
        if (!GlobalVars.isSceneChooseState) {
            GlobalVars.isLongClick = true;
            GlobalVars.CARRIER = GlobalVars.RC_CARRIER;

            GlobalVars.base = v;
            quit = false;
            // Incrementing the sequence makes any thread from an earlier hold leave its loop at
            // its next check.
            final int seq = ++longClickSeq;
            String table1 = "KEY_" + GlobalVars.currentRC.id + "_"
                    + GlobalVars.base.viewRealId;
            int study = GlobalVars.d.getKeyStudy(table1,
                    GlobalVars.base.viewState);
            // Only a learned button gets the outline and the repeat thread; the outline rules
            // match mySingleClick.
            if (study > 0) {
                if (GlobalVars.buttonFrame) {
                    if (rectView != null) {
                        ((RelativeLayout) scrollLayout
                                .getChildAt(Configure.curentPage))
                                .removeView(rectView);
                        rectView = null;
                    }

                    rectView = new RectView(GlobalVars.mContext, v.viewRect);
                    ((RelativeLayout) scrollLayout
                            .getChildAt(Configure.curentPage))
                            .addView(rectView);
                    scrollLayout.postInvalidate();
                } else {
                    if (rectView != null) {
                        ((RelativeLayout) scrollLayout
                                .getChildAt(Configure.curentPage))
                                .removeView(rectView);
                        rectView = null;
                        scrollLayout.postInvalidate();
                    }
                }

                final String keyTable = "KEY_" + GlobalVars.currentRC.id + "_"
                        + GlobalVars.base.viewRealId;
                // repeat sending until the long click is released
                new Thread() {
                    @Override
                    public void run() {
                        // The loop ends on release (quit), on a newer hold, or when
                        // GlobalVars.isScrollLayoutUp is set; inside, a missing data row or a
                        // missing slave also breaks out.
                        while (!quit && seq == longClickSeq && !GlobalVars.isScrollLayoutUp) {
                            KeyData d = GlobalVars.d.getOneRecordFromKey(
                                    keyTable, GlobalVars.base.viewState);
                            GlobalVars.base.vcount = d.vcount;
                            GlobalVars.base.pos = d.pos;
                            // The row name uses the state passed to the long click, while the key
                            // record is looked up by the view's viewState.
                            String table = "DATA_" + GlobalVars.currentRC.id
                                    + "_" + GlobalVars.base.viewRealId + "_"
                                    + state + "_" + GlobalVars.base.pos;
                            // Without keep-alive the pass is skipped and the loop checks its exit
                            // conditions again at once, without the 300 ms pause.
                            if (!GlobalVars.mContext.chatService.getKeepAlive()) {
                                continue;
                            }
                            byte[] sendData = GlobalVars.d.getIrData(table);
                            // A missing data row stops the repeat for the rest of this hold.
                            if (sendData == null) {
                                break;
                            }

                            byte beepAndCarry;
                            if (sendData[0] == (byte) 0xD1) {
                                beepAndCarry = (byte) (GlobalVars.CARRIER << 4);
                            } else {
                                beepAndCarry = sendData[1];
                            }
                            if (!GlobalVars.ding) {
                                beepAndCarry &= 0xF0;
                            } else {
                                beepAndCarry = (byte) ((beepAndCarry & 0xF0) | 0x01);
                            }
                            sendData[1] = beepAndCarry;

                            byte[] sendEnData = new byte[sendData.length + 2];
                            if (GlobalVars.currentRC.addr == 0) {
                                DeviceData dev = GlobalVars.d
                                        .getChooseFromDevieList();
                                int passwd = dev.passwd;
                                sendEnData[3] = (byte) ((passwd & 0xFF00) >> 8);
                                sendEnData[4] = (byte) ((passwd & 0xFF));
                                System.arraycopy(sendData, 0, sendEnData, 0, 3);
                                System.arraycopy(sendData, 3, sendEnData, 5,
                                        sendData.length - 3);
                            } else {
                                DeviceElement e = GlobalVars.d
                                        .getOneFromSlaveList(GlobalVars.currentRC.addr);
                                if (e == null) {
                                    GlobalVars.mContext.mHandler.sendEmptyMessage(19);
                                    break;
                                }
                                int passwd = e.passwd;
                                sendEnData[3] = (byte) ((passwd & 0xFF00) >> 8);
                                sendEnData[4] = (byte) ((passwd & 0xFF));
                                System.arraycopy(sendData, 0, sendEnData, 0, 3);
                                System.arraycopy(sendData, 3, sendEnData, 5,
                                        sendData.length - 3);
                            }
                            GlobalVars.mContext.chatService.sendIRRFData(sendEnData,
                                    GlobalVars.currentRC.addr);
                            GlobalVars.d.refreshKeyPos(keyTable, state);
                            try {
                                // The 300 ms pause sets the repeat rate while the button is held.
                                Thread.sleep(300);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }.start();
            }

        }
    }

    /**
     * Sets quit so the repeat thread leaves its loop at its next check; a frame already being sent
     * still completes. In scene-choose mode the release is ignored, matching myLongClick, which
     * starts nothing there.
     */
    @Override
    public void myLongClickRelease(BaseView v, int state, int extra) {
        if (!GlobalVars.isSceneChooseState) {
            quit = true;

        }
    }


    /**
     * Resets to the no-remote state: currentRC.id becomes -1, use and edit page counters go back
     * to page 0 of 3, every page is emptied, and the header returns to its default title, colours
     * and indicator.
     */
    public void clearUI() {
        GlobalVars.currentRC.id = -1;
        Configure.curentEditPage = 0;
        Configure.curentPage = 0;
        Configure.countEditPages = 3;
        Configure.countPages = 3;
        // Pages are emptied but kept, so linearList and scrollLayout still hold the old page count
        // until setScrollLayout runs again.
        for (int i = 0; i < linearList.size(); i++) {
            RelativeLayout r = linearList.get(i);
            r.removeAllViews();
        }
        title.setText(getResources().getString(R.string.smart_home));
        title.setTextColor(Color.WHITE);
        right.setImageDrawable(null);
        right.setBackgroundResource(R.drawable.header_gy_scene_selector);
        left.setImageDrawable(null);
        left.setBackgroundResource(R.drawable.header_gy_mobile_selector);
        led.setImageDrawable(null);
        // The header ends on the header_blue_bar background and a white page background whatever
        // GlobalVars.SKIN is.
        header.setBackgroundResource(R.drawable.header_blue_bar);
        ((RelativeLayout) view.findViewById(R.id.smart_home_bg))
                .setBackgroundColor(Color.WHITE);
        led.setImageDrawable(null);
        led.setBackgroundResource(R.drawable.header_red_led);
    }

}
