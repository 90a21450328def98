package com.mirozo.tlsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.geeklink.router.exfilepicker.ExFilePickerActivity;
import com.soundcloud.android.crop.Crop;
import com.mirozo.tlsmart.custom.DialogItem;
import com.mirozo.tlsmart.custom.Tools;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.services.DeviceElement;
import com.mirozo.tlsmart.settime.ArrayWheelAdapter;
import com.mirozo.tlsmart.settime.OnWheelChangedListener;
import com.mirozo.tlsmart.settime.WheelView;
import com.mirozo.tlsmart.util.DensityUtil;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;
import com.mirozo.tlsmart.views.BaseView;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen for laying out components across pages. Each menu action works on GlobalVars.base,
 * the selected component, and on the matching entry in GlobalVars.allBaseViews.
 */
public class EditMain extends Activity implements View.OnClickListener, MyOnDragListener,
        MyOnDropListener {
    /**
     * One layout per edit page, indexed by a component's viewPage, so viewPage must stay within
     * 0..size-1.
     */
    private List<RelativeLayout> linearList = new ArrayList<RelativeLayout>();
    /**
     * The set*Custom methods append to these lists, so each should run once; calling one again
     * would show every option twice.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mResizeItems = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mAlignItems = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mAlignRowItems = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mAlignColumnItems = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mPictureItems = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mStudyItems = new ArrayList<DialogItem>();

    /**
     * 自定义列对齐对话框
     */
    private void setAlignColumnCustom() {
        // Every other component on the same page moves so its left edge matches the selected one;
        // the selected component itself never moves.
        mAlignColumnItems.add(new DialogItem(R.string.custom_alignleft_column,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                /**
                 * 1、遍历列表中的所有的元素
                 * 2、选取同一页面的元素进行处理
                 * 3、左边差值在12dp以内才进行对齐，否则，不处理
                 * 4、移动要对齐的元素
                 */
                for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                    BaseView base = GlobalVars.allBaseViews.get(i);
                    //同一页面，并且不是元素本身
                    if (base.viewPage == GlobalVars.base.viewPage
                            && base.viewId != GlobalVars.base.viewId)
                    {
                        // Snap distance is given in dp and converted to pixels, so it stays the
                        // same physical size on every screen.
                        int value = DensityUtil.dip2px(getApplicationContext(), 12);   //12dp以内
                        //左侧对齐
                        int result = Math.abs(base.viewRect.left
                                - GlobalVars.base.viewRect.left);
                        // A neighbour whose edge is exactly on the line gives result 0 and still
                        // gets a zero move; farther ones are left alone.
                        if (result <= value) {
                            int v = base.viewRect.left
                                    - GlobalVars.base.viewRect.left;
                            // The sign chooses the direction. Example: selected left 100, other
                            // left 108 gives result 8, v 8, so the other gets -8; other left 92
                            // gets +8.
                            if (v >= 0) {
                                moveComponent(-result, 0, i);
                            } else {
                                moveComponent(result, 0, i);
                            }
                        }
                    }
                }
                super.onClick();
            }
        });
        mAlignColumnItems.add(new DialogItem(
                R.string.custom_aligncenter_column, R.layout.custom_dialog_normal) {
            public void onClick() {
				/*
					1、遍历列表中的所有的元素
					2、选取同一页面的元素进行处理
					3、中心差值在24dp以内才进行对齐，否则，不处理
					4、移动要对齐的元素
				*/
                for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                    BaseView base = GlobalVars.allBaseViews.get(i);
                    //同一页面，并且不是元素本身
                    if (base.viewPage == GlobalVars.base.viewPage
                            && base.viewId != GlobalVars.base.viewId)
                    {
                        // Integer division rounds odd widths down. Example: left 10, right 31
                        // gives centre 20.
                        int myselfCenter = GlobalVars.base.viewRect.left + (GlobalVars.base.viewRect.right - GlobalVars.base.viewRect.left) / 2;
                        int otherCenter = base.viewRect.left + (base.viewRect.right - base.viewRect.left) / 2;
                        // Centre snapping allows twice the edge tolerance, 24dp against 12dp.
                        int value = DensityUtil.dip2px(getApplicationContext(), 24);   //24dp以内
                        //中心对齐
                        int result = Math.abs(otherCenter - myselfCenter);
                        if (result <= value) {
                            int v = otherCenter - myselfCenter;
                            if (v >= 0) {
                                moveComponent(-result, 0, i);
                            } else {
                                moveComponent(result, 0, i);
                            }
                        }
                    }
                }
                super.onClick();
            }
        });
        mAlignColumnItems.add(new DialogItem(
                R.string.custom_alignright_column, R.layout.custom_dialog_normal) {
            public void onClick() {
				/*
					1、遍历列表中的所有的元素
					2、选取同一页面的元素进行处理
					3、右边差值在12dp以内才进行对齐，否则，不处理
					4、移动要对齐的元素
				*/
                for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                    BaseView base = GlobalVars.allBaseViews.get(i);
                    //同一页面，并且不是元素本身
                    if (base.viewPage == GlobalVars.base.viewPage
                            && base.viewId != GlobalVars.base.viewId)
                    {
                        // Same rule as left alignment, applied to the right edges.
                        int value = DensityUtil.dip2px(getApplicationContext(), 12);   //12dp以内
                        //右侧对齐
                        int result = Math.abs(base.viewRect.right
                                - GlobalVars.base.viewRect.right);
                        if (result <= value) {
                            int v = base.viewRect.right
                                    - GlobalVars.base.viewRect.right;
                            if (v >= 0) {
                                moveComponent(-result, 0, i);
                            } else {
                                moveComponent(result, 0, i);
                            }
                        }
                    }
                }
                super.onClick();
            }
        });
        mAlignColumnItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));
    }

    /**
     * 自定义对齐对话框
     */
    private void setAlignCustom() {
        mAlignItems.add(new DialogItem(R.string.custom_align_row,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                Tools.createCustomDialog(EditMain.this, mAlignRowItems,
                        R.style.CustomDialogNew);
                super.onClick();
            }
        });
        mAlignItems.add(new DialogItem(R.string.custom_align_column,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                Tools.createCustomDialog(EditMain.this, mAlignColumnItems,
                        R.style.CustomDialogNew);
                super.onClick();
            }
        });
        mAlignItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));
    }

    /**
     * 自定义大小调整对话框
     */
    private void setResizeCustom() {
        // Sizes 1, 2 and 3 are small, middle and big, in menu order.
        mResizeItems.add(new DialogItem(R.string.custom_size_small,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                resizeComponent(1);
                super.onClick();
            }
        });
        mResizeItems.add(new DialogItem(R.string.custom_size_middle,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                resizeComponent(2);
                super.onClick();
            }
        });
        mResizeItems.add(new DialogItem(R.string.custom_size_big,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                resizeComponent(3);
                super.onClick();
            }
        });
        mResizeItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));
    }

    /**
     * 自定义取图片对话框
     */
    private void setPictureCustom() {
        mPictureItems.add(new DialogItem(R.string.custom_image_capture, R.layout.custom_dialog_normal) {
            public void onClick() {
                getImageFromCamera();
                super.onClick();
            }
        });
        mPictureItems.add(new DialogItem(R.string.custom_image_local, R.layout.custom_dialog_normal) {
            public void onClick() {
                Crop.pickImage(EditMain.this);
                super.onClick();
            }
        });
        mPictureItems.add(new DialogItem(R.string.custom_image_system, R.layout.custom_dialog_normal) {
            public void onClick() {
                // Component rows for a remote are kept in a table named RC_ plus its id.
                String table = "RC_" + GlobalVars.currentRC.id;
                // Image 0 is stored as the component's image; only the three types checked below
                // are redrawn at once.
                GlobalVars.d.updateComponentImg(table, GlobalVars.base.viewRealId, 0);
                if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYRECT
                        || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYTEXT
                        || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYPNGVIEW) {
                    GlobalVars.base.refresh(0);
                }
                super.onClick();
            }
        });
        mPictureItems.add(new DialogItem(R.string.custom_cancel,
                R.layout.custom_dialog_cancel));
    }

    /**
     * 自定义框
     */
    private void setCustom() {
        mItems.add(new DialogItem(R.string.custom_study, R.layout.custom_dialog_normal) {

            // The three group button types are skipped entirely. super.onClick() sits inside the
            // branch, so for them this item does nothing.
            public void onClick() {
                //当前选项不是群控组合按键
                if (JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABBUTTON
                        && JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABUTTON
                        && JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABCBUTTON) {
                    //查询当前元素是否学习过
                    int study = GlobalVars.d.isThisComponentStudied("KEY_" + GlobalVars.currentRC.id + "_" + GlobalVars.base.viewRealId);
                    //没有学习过
                    if (study <= 0) {
                        Tools.createCustomDialog(EditMain.this, mStudyItems, R.style.CustomDialogNew);
                        // Learning state is reset before the study list starts, so it starts at
                        // position 0 in custom mode.
                        GlobalVars.STUDY_POS = 0;
                        GlobalVars.studyType = 0; //（自定义）
                    }
                    //已经学习过
                    else {
                        showDialog(10);
                    }

                    super.onClick();
                }
            }
        });
        mItems.add(new DialogItem(R.string.custom_change_name,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                Bundle b = new Bundle();
                b.putInt("INPUT_TYPE", 0);
                Intent intent = new Intent();
                intent.putExtras(b);
                intent.setClass(GlobalVars.mContext, CustomInput.class);
                // Request code 3 with INPUT_TYPE 0 asks CustomInput for a new name; the result
                // comes back under that code.
                startActivityForResult(intent, 3);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_change_background,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                //当前选项不是群控组合按键
                if (JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABBUTTON
                        && JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABUTTON
                        && JJBUTTON.values()[GlobalVars.base.viewType] != JJBUTTON.GYABCBUTTON) {
                    // Rectangles choose between camera, gallery or system image; picture views go
                    // straight to the file picker; any other type gets dialog 6.
                    if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYRECT) {
                        Tools.createCustomDialog(EditMain.this, mPictureItems, R.style.CustomDialogNew);
                    }
                    //选项是图片
                    else if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYPNGVIEW) {
                        //从文件中选择图片
                        Intent intent = new Intent(EditMain.this, ExFilePickerActivity.class);
                        // The picker is limited to a single png, jpg or jpeg file, with no folder
                        // creation or sorting; the result comes back under request code 26.
                        intent.putExtra("OnlyOneItem", true);
                        String[] arr = {"png", "jpg", "jpeg"};
                        intent.putExtra("FilterListed", arr);
                        intent.putExtra("DisableNewFolderButton", true);
                        intent.putExtra("DisableSortButton", true);
                        startActivityForResult(intent, 26);
                    } else {
                        showDialog(6);
                    }
                    super.onClick();
                }
            }
        });
        mItems.add(new DialogItem(R.string.custom_delete,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                // Matching is by viewRealId, the database key, not by viewId. The loop breaks
                // after the first match because removing index i shifts the later entries down.
                for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                    BaseView b = GlobalVars.allBaseViews.get(i);
                    if (b.viewRealId == GlobalVars.base.viewRealId) {
                        // Removes the component row, its key table and its stored data, so it
                        // leaves no learned codes behind.
                        GlobalVars.d.deleteComponent("RC_" + GlobalVars.currentRC.id, b.viewRealId);
                        GlobalVars.d.deleteATable("KEY_" + GlobalVars.currentRC.id + "_" + b.viewRealId);
                        // The underscores are backslash-escaped, which keeps them literal if the
                        // string is used as a LIKE pattern, where _ would otherwise match any
                        // character.
                        GlobalVars.d.deleteRCDATA("DATA\\_" + GlobalVars.currentRC.id + "\\_" + b.viewRealId + "\\_");
                        (linearList.get(GlobalVars.base.viewPage)).removeView(GlobalVars.base);
                        GlobalVars.allBaseViews.remove(i);
                        break;
                    }
                }
                refreshCurrentPage();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_resize,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                resizeAllSameComponents();
            }
        });
        mItems.add(new DialogItem(R.string.custom_previous_page,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                // Page 0 has no previous page, so the move is skipped there.
                if (Configure.curentEditPage > 0) {
                    // The new page is saved first. Every page layout is then emptied and rebuilt,
                    // so the component shows on its new page and not on the old one.
                    GlobalVars.base.viewPage = Configure.curentEditPage - 1;
                    GlobalVars.d.updateComponentPage("RC_" + GlobalVars.currentRC.id, GlobalVars.base.viewRealId, GlobalVars.base.viewPage);
                    for (int j = 0; j < linearList.size(); j++) {
                        RelativeLayout r = (RelativeLayout) linearList.get(j);
                        r.removeAllViews();
                    }
                    showAllViews();
                }
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_next_page,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                // Only moves when a later page exists, so viewPage stays below countEditPages.
                if (Configure.curentEditPage < Configure.countEditPages - 1) {
                    GlobalVars.base.viewPage = Configure.curentEditPage + 1;
                    GlobalVars.d.updateComponentPage("RC_" + GlobalVars.currentRC.id, GlobalVars.base.viewRealId, GlobalVars.base.viewPage);
                    for (int j = 0; j < linearList.size(); j++) {
                        RelativeLayout r = (RelativeLayout) linearList.get(j);
                        r.removeAllViews();
                    }
                    showAllViews();
                }
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_align,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                Tools.createCustomDialog(EditMain.this, mAlignItems, R.style.CustomDialogNew);
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.custom_bind,
                R.layout.custom_dialog_normal) {
            public void onClick() {
                // Group buttons are bound to a slave device from the wheel; other types get dialog
                // 12.
                if (JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABUTTON
                        || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABBUTTON
                        || JJBUTTON.values()[GlobalVars.base.viewType] == JJBUTTON.GYABCBUTTON) {
                    createCustomDialogSW(EditMain.this, R.style.CustomDialogNew);
                } else {
                    showDialog(12);
                }

                super.onClick();
            }
        });
    }

    private List<DeviceElement> dList;
    private int index;
    private Context mContext;
    private WheelView hourW;

    /**
     * Bottom sheet with a wheel of slave devices. OK stores the chosen device's addr as the
     * component's extra value and deviceId. Returns null if there are no devices, after showing
     * dialog 13.
     */
    public Dialog createCustomDialogSW(Context context, int style) {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.custom_dialog_layout, null);

        Dialog customDialog = new Dialog(context, style);
        LinearLayout dialogViewChild = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.custom_dialogsw_layout, null);
        dialogView.addView(dialogViewChild);

        // The index is reset on every open to match setCurrentItem(0), so pressing OK without
        // scrolling picks the first device.
        index = 0;
        dList = GlobalVars.d.getAllFromSlaveList();
        String[] strs;
        DeviceElement e = null;
        List<String> strList = new ArrayList<String>();
        String r = "";
        for (int i = 0; i < dList.size(); i++) {
            e = dList.get(i);
            // extraInfo 1 to 3 adds a one-, two- or three-way suffix to the name; any other value
            // shows the bare name.
            if (e.extraInfo == 1) {
                r = getResources().getString(R.string.text_one_way);
            } else if (e.extraInfo == 2) {
                r = getResources().getString(R.string.text_two_way);
            } else if (e.extraInfo == 3) {
                r = getResources().getString(R.string.text_three_way);
            } else {
                r = "";
            }
            if (!r.equals("")) {
                strList.add(e.name + "(" + r + ")");
            } else {
                strList.add(e.name);
            }
            System.out.println("e : " + (int) e.extraInfo);
        }
        hourW = (WheelView) dialogViewChild.findViewById(R.id.hour);
        if (strList.size() > 0) {
            // One extra slot for a blank entry at the end. Example: 3 devices give 4 wheel items,
            // and index 3 is the blank.
            strs = new String[strList.size() + 1];
            for (int i = 0; i < strList.size(); i++) {
                strs[i] = strList.get(i);
            }

            //末尾追加一个空白项
            strs[strList.size()] = "               ";
            hourW.setAdapter(new ArrayWheelAdapter<String>(strs));
            hourW.setCurrentItem(0);
            hourW.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    index = newValue;
                }
            });

            TextView setTimeOK = (TextView) dialogViewChild.findViewById(R.id.settime_ok);
            TextView setTimeCancle = (TextView) dialogViewChild.findViewById(R.id.settime_cancle);

            final Dialog dialog = customDialog;
            setTimeOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Choosing the blank entry makes index equal dList.size(), so OK then only
                    // closes the dialog and leaves the binding unchanged.
                    if (index < dList.size()) {
                        int extra = dList.get(index).addr;
                        GlobalVars.d.updateComponentExtra("RC_" + GlobalVars.currentRC.id, GlobalVars.base.viewRealId, extra);
                        GlobalVars.base.deviceId = extra;
                    }
                    dialog.dismiss();
                }
            });
            setTimeCancle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            // Bottom gravity with a large negative y, plus an oversized minimum width, keeps the
            // sheet at the bottom edge and as wide as the window allows.
            WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
            localLayoutParams.x = 0;
            localLayoutParams.y = -1000;
            localLayoutParams.gravity = Gravity.BOTTOM;
            dialogView.setMinimumWidth(10000);
            customDialog.onWindowAttributesChanged(localLayoutParams);

            customDialog.setCanceledOnTouchOutside(true);
            customDialog.setCancelable(true);
            customDialog.setContentView(dialogView);
            // The dialog is shown only on a live Activity, because showing it over a finishing one
            // would fail. Otherwise it is returned without being shown.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    customDialog.show();
                }
            }
        } else {
            showDialog(13);
            customDialog = null;
        }

        return customDialog;
    }
}
