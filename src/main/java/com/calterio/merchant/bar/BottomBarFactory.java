/*
 * Builds the three bottom-bar tab buttons into a horizontal container and gives each an equal
 * share of the width. Home, IM and mine tabs are created in that order with the shared click
 * listener. In active mode each tab gets a normal and a selected bitmap from the config, taken
 * from its discovery, local and mine images in turn; otherwise both bitmaps are null.
 */
package com.calterio.merchant.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.merchant.bar.view.BaseBottomBar;
import com.calterio.merchant.bar.view.BottomBarHomeTab;
import com.calterio.merchant.bar.view.BottomBarIMTab;
import com.calterio.merchant.bar.view.BottomBarMineTab;

public class BottomBarFactory {

    /**
     * Adds to whatever children parent already has, so it should run once per parent.
     */
    public static void createBarButton(Context context, LinearLayout parent, boolean activeMode, BottomBarConfig config,  View.OnClickListener onClickListener) {
        // A weight sum of 3 with weight 1 per button gives each button a third of the width.
        parent.setWeightSum(3);
        int backgroundHeight = 0;
        if (config.getBackgroundImage() != null) {
            // A third of the background bitmap's pixel height, by integer division, converted as
            // dp: 150 px gives dip2px(50) and 100 px gives dip2px(33). The value stays 0 without a
            // background.
            backgroundHeight = DPIUtil.dip2px(config.getBackgroundImage().getHeight() / 3);
        }
        // 0: 工作台, 1: 消息, 2: 我的
        for (int i = 0; i < 3; i++) {
            // -1 is MATCH_PARENT for width and height; the weight then decides the actual width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
            params.weight = 1;
            BaseBottomBar bottomBarButton = null;
            switch (i) {
                case 0:
                    Bitmap bottomImageDiscovery = null;
                    Bitmap bottomImageDiscoveryOn = null;
                    if (activeMode) {
                        bottomImageDiscovery = config.getBottomImageDiscovery();
                        bottomImageDiscoveryOn = config.getBottomImageDiscoveryOn();
                    }
                    bottomBarButton = new BottomBarHomeTab(context, backgroundHeight, activeMode, bottomImageDiscovery,
                            bottomImageDiscoveryOn, onClickListener);
                    break;
                case 1:
                    Bitmap bottomImageLocal = null;
                    Bitmap bottomImageLocalOn = null;
                    if (activeMode) {
                        bottomImageLocal = config.getBottomImageLocal();
                        bottomImageLocalOn = config.getBottomImageLocalOn();
                    }
                    // The IM tab takes the config's local images.
                    bottomBarButton = new BottomBarIMTab(context, backgroundHeight, activeMode, bottomImageLocal,
                            bottomImageLocalOn, onClickListener);
                    break;
                case 2:
                    Bitmap bottomImageMine = null;
                    Bitmap bottomImageMineOn = null;
                    if (activeMode) {
                        bottomImageMine = config.getBottomImageMine();
                        bottomImageMineOn = config.getBottomImageMineOn();
                    }
                    bottomBarButton = new BottomBarMineTab(context, backgroundHeight, activeMode, bottomImageMine,
                            bottomImageMineOn, onClickListener);
                    break;
                default:
                    break;
            }

            if (bottomBarButton != null) {
                parent.addView(bottomBarButton, params);
            }
        }
    }

}
