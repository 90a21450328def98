package com.mirozo.tlsmart;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import com.mirozo.tlsmart.enumeration.JJBUTTON;
import com.mirozo.tlsmart.util.DensityUtil;
import com.mirozo.tlsmart.util.GlobalVars;
import com.mirozo.tlsmart.util.MyOnDragListener;
import com.mirozo.tlsmart.util.MyOnDropListener;
import com.mirozo.tlsmart.views.BaseView;
import com.mirozo.tlsmart.views.GYACButton;
import com.mirozo.tlsmart.views.GYDirController;
import com.mirozo.tlsmart.views.GYFanButton;
import com.mirozo.tlsmart.views.GYOutletButton;
import com.mirozo.tlsmart.views.GYPNGViewButton;
import com.mirozo.tlsmart.views.GYRectButton;
import com.mirozo.tlsmart.views.GYRectShapeButton;
import com.mirozo.tlsmart.views.GYRoundButton;
import com.mirozo.tlsmart.views.GYRoundRectButton;
import com.mirozo.tlsmart.views.GYRoundShapeButton;
import com.mirozo.tlsmart.views.GYTextButton;
import com.mirozo.tlsmart.views.GYTwoButton;
import java.util.ArrayList;
import java.util.List;

public class EditMain extends Activity implements View.OnClickListener,
        MyOnDragListener,MyOnDropListener {


    private List<RelativeLayout> linearList = new ArrayList<RelativeLayout>();


    /**
     * resizeComponent 调整组件大小
     *
     * @param operate 尺寸档位：1 小，2 中，3 大
     */
    private void resizeComponent(int operate) {

        // Resizes the component in GlobalVars.base to one of three preset sizes and swaps a new
        // instance into GlobalVars.allBaseViews. Sizes are fractions of the screen width in dp
        // minus a 30 dp margin, so they depend on the device, not on the component's current size.
        // Only the top-left corner of the current rect is kept; right and bottom are recomputed.
        // An operate other than 1, 2 or 3 still builds, clamps, replaces and redraws a new
        // instance, but with the size unchanged.
        int type = GlobalVars.base.viewType;
        // Stays null for any JJBUTTON constant without a case below, and then the whole
        // replace-and-redraw block is skipped.
        BaseView base = null;

        // 屏幕宽度（dp）
        int dpWidth = DensityUtil
                .px2dip(this, Configure.screenWidth);

        // dpWidth above is read from Configure.screenWidth before this call. The edge clamping at
        // the end reads Configure.screenWidth and Configure.realScreenHeight after it.
        calculateScreen();

        // viewType is used as an index into JJBUTTON.values(), so it must equal an enum ordinal.
        // Reordering or inserting JJBUTTON constants changes which component a stored type maps
        // to. A value outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException here.
        switch (JJBUTTON.values()[type]) {
            case GYRECT:
                // 普通矩形
                base = new GYRectButton(getApplicationContext(), true,
                        getProperBarSize());
                // This assigns the same rect object, not a copy. Every edit below also changes
                // GlobalVars.base.viewRect, and the old and new instances share one rect
                // afterwards. Every case below does the same.
                base.viewRect = GlobalVars.base.viewRect;

                // Rect sizes are 2:1 width to height at small and medium, but 3:1 at large.
                // Integer division truncates before the dp-to-px step. With dpWidth 360 the usable
                // width is 330: small is 110 by 55 dp, medium is 165 by 82 dp (82.5 truncated),
                // and large is 330 by 110 dp.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                }
                break;
            // The text box uses exactly the GYRECT size table.
            case GYTEXT:
                // 文本框
                base = new GYTextButton(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                }
                break;
            // The rounded rect uses exactly the GYRECT size table.
            case GYROUNDRECT:
                // 圆角矩形
                base = new GYRoundRectButton(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                }
                break;
            case GYROUND:
                // 圆形
                base = new GYRoundButton(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                // Round buttons are square, with a side of a quarter, third or half of (dpWidth -
                // 30). With dpWidth 360 that gives 82, 110 and 165 dp, the first truncated from
                // 82.5.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYTVDIR:
                // 方向控制
                base = new GYDirController(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                // The direction controller is square at a third, half or all of the usable width.
                // With dpWidth 360 that is 110, 165 and 330 dp, so the large size is as tall as
                // the usable width is wide.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            // GYTVVOL and GYTVCH build the same GYTwoButton class with the same sizes. Only the
            // JJBUTTON argument differs.
            case GYTVVOL:
                // 音量加减
                base = new GYTwoButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVVOL);
                base.viewRect = GlobalVars.base.viewRect;

                // These are float divisions, so nothing is truncated before dip2px. Width is a
                // ninth, sixth or third of (dpWidth - 30), and height is width times 400/135,
                // about 2.96 times as tall. With dpWidth 360, small is about 36.7 dp wide by 108.6
                // dp tall, and large is 110 by about 325.9 dp.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 9f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 9f * 400f / 135f));
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 6f * 400f / 135f));
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 3f * 400f / 135f));
                }
                break;
            case GYTVCH:
                // 频道加减
                base = new GYTwoButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVCH);
                base.viewRect = GlobalVars.base.viewRect;

                // Same float sizes and 400:135 height ratio as GYTVVOL.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 9f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 9f * 400f / 135f));
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 6f * 400f / 135f));
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, ((float) (dpWidth - 30) / 3f * 400f / 135f));
                }
                break;
            case GYDVDPLAYSTOP:
                // 播放停止
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDPLAYSTOP);
                base.viewRect = GlobalVars.base.viewRect;

                // The round-shape buttons from here down to GYDVDMOVEOUT all use the round-button
                // table: square at a quarter, third or half of (dpWidth - 30).
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDFORWARD:
                // 前进
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDFORWARD);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDBACKWARD:
                // 后退
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDBACKWARD);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDNEXT:
                // 下一个
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDNEXT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDPREVIOUS:
                // 上一个
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDPREVIOUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDPLUS:
                // 加
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDPLUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDMINUS:
                // 减
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDMINUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDVOLPLUS:
                // 音量加
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDVOLPLUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDVOLMINUS:
                // 音量减
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDVOLMINUS);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDRANDOM:
                // 随机
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDRANDOM);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYDVDREPEAT:
                // 重复
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDREPEAT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // TV exit and return are built as GYRectShapeButton but use the same square quarter,
            // third and half sizes as the round-shape buttons.
            case GYTVEXIT:
                // 电视退出
                base = new GYRectShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVEXIT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYTVRETURN:
                // 电视返回
                base = new GYRectShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVRETURN);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // This case has no label comment. It is a GYRoundShapeButton with the round-button
            // size table.
            case GYROUNDSW:
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYROUNDSW);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Same round-shape class and quarter, third and half table as the DVD buttons.
            case GYTVROUNDNOSOUND:
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYTVROUNDNOSOUND);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            // Same round-shape class and quarter, third and half table as the DVD buttons.
            case GYDVDMOVEOUT:
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYDVDMOVEOUT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                }
                break;
            case GYACSW:
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACSW);
                base.viewRect = GlobalVars.base.viewRect;

                // Air-conditioner buttons are square at a third, half or all of (dpWidth - 30). At
                // every step this is one size larger than the round-shape buttons. With dpWidth
                // 360 that is 110, 165 and 330 dp.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYACCOOL:
                // 制冷
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACCOOL);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYACWIND:
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACWIND);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYACAUTO:
                // 自动模式
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACAUTO);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYACDRY:
                // 除湿
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACDRY);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYACHEAT:
                // 加热
                base = new GYACButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYACHEAT);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYFANWIND:
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANWIND);
                base.viewRect = GlobalVars.base.viewRect;

                // Fan buttons use the same square third, half and full table as the
                // air-conditioner buttons.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYFANCOOLWIND:
                // 凉风
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANCOOLWIND);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYFANDIR:
                // 风向
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANDIR);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYFANO2:
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANO2);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYFANSPEED:
                // 风速
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANSPEED);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYFANTIME:
                // 定时
                base = new GYFanButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYFANTIME);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYOUTLET:
                // 插座
                base = new GYOutletButton(getApplicationContext(), true,
                        getProperBarSize());
                base.viewRect = GlobalVars.base.viewRect;

                // Outlet height is 320/500 = 0.64 of the width, computed in float. With dpWidth
                // 360: small is 110 by 70.4 dp, medium is 165 by 105.6 dp, and large is 330 by
                // 211.2 dp.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this,
                            ((float) (dpWidth - 30) / 3f * 320f / 500f));
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2f);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this,
                            ((float) (dpWidth - 30) / 2f * 320f / 500f));
                } else if (operate == 3) {
                    // Passing (dpWidth - 30) with no divisor gives the same width as the /1 form
                    // used in other cases.
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30));
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this,
                            ((float) (dpWidth - 30) * 320f / 500f));
                }
                break;
            // GYSW is built as a GYRoundShapeButton but uses the air-conditioner table (third,
            // half, full), not the round-shape one.
            case GYSW:
                base = new GYRoundShapeButton(getApplicationContext(), true,
                        getProperBarSize(), JJBUTTON.GYSW);
                base.viewRect = GlobalVars.base.viewRect;

                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                }
                break;
            case GYPNGVIEW:
                // 图片
                base = new GYPNGViewButton(getApplicationContext(), true,
                        getProperBarSize(), null);
                base.viewRect = GlobalVars.base.viewRect;

                // The image component uses the GYRECT table, 2:1 at small and medium and 3:1 at
                // large. The image argument passed to its constructor above is null.
                if (operate == 1) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 6);
                } else if (operate == 2) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 2);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 4);
                } else if (operate == 3) {
                    base.viewRect.right = base.viewRect.left
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 1);
                    base.viewRect.bottom = base.viewRect.top
                            + DensityUtil.dip2px(this, (dpWidth - 30) / 3);
                }
                break;
            // Unlisted types fall through with base still null, so no clamping, replacement or
            // redraw happens.
            default:
                break;
        }

        // Everything below runs only when one of the cases built a new instance.
        if (base != null) {

            // 不能超过左右的边界
            if (base.viewRect.right > Configure.screenWidth) {
                // Shifts the whole rect left by the overflow so its width is kept. Example: with
                // screenWidth 1080, left 700 and right 1200, diff is 120 and the rect ends up
                // spanning 580 to 1080.
                int diff = base.viewRect.right - Configure.screenWidth;
                base.viewRect.left -= diff;
                base.viewRect.right -= diff;
            } else if (base.viewRect.left < 0) {
                // A negative left moves the rect right by the same amount, again keeping the
                // width. Only one of the two horizontal shifts runs on each call.
                int diff = 0 - base.viewRect.left;
                base.viewRect.left += diff;
                base.viewRect.right += diff;
            }

            // 不能超过上下的边界
            if (base.viewRect.bottom > Configure.realScreenHeight) {
                // The vertical check compares against Configure.realScreenHeight in pixels, as the
                // rect edges are in pixels after dip2px. Example: bottom 2000 with
                // realScreenHeight 1920 gives diff 80, so top and bottom both move up 80.
                int diff = base.viewRect.bottom - Configure.realScreenHeight;
                base.viewRect.top -= diff;
                base.viewRect.bottom -= diff;
            } else if (base.viewRect.top < 0) {
                // A negative top moves the rect down by the same amount. Only one of the two
                // vertical shifts runs on each call.
                int diff = 0 - base.viewRect.top;
                base.viewRect.top += diff;
                base.viewRect.bottom += diff;
            }

            // The new instance takes its page, type, state, real id and name from the current
            // global base. Without viewRealId, the search below would not find the entry to
            // replace.
            base.viewPage = GlobalVars.base.viewPage;
            base.viewType = GlobalVars.base.viewType;
            base.viewState = GlobalVars.base.viewState;
            base.viewRealId = GlobalVars.base.viewRealId;
            base.viewName = GlobalVars.base.viewName;

            // Every entry with the same viewRealId is replaced, not just the first, so duplicates
            // all end up pointing to the one new instance. With no match, allBaseViews is left
            // unchanged, but the containers are still cleared and redrawn. GlobalVars.base itself
            // is not reassigned here and still refers to the old instance, which shares its rect
            // with the new one.
            for (int i = 0; i < GlobalVars.allBaseViews.size(); i++) {
                if (GlobalVars.allBaseViews.get(i).viewRealId == base.viewRealId) {
                    GlobalVars.allBaseViews.set(i, base);
                }
            }

            // Every container is emptied before the redraw, so the old instance's view is not left
            // beside the new one.
            for (int j = 0; j < linearList.size(); j++) {
                RelativeLayout r = linearList.get(j);
                r.removeAllViews();
            }
            // The redraw runs last, after allBaseViews already holds the new instance.
            showAllViews();
        }
    }


}
