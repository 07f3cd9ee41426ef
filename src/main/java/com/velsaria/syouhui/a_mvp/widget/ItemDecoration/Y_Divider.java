/*
 * Holds one item's divider settings as two immutable side lines, right and bottom, which
 * Y_DividerItemDecoration reads when sizing offsets and drawing; either side may be null when the
 * builder never set it.
 */
package com.velsaria.syouhui.a_mvp.widget.ItemDecoration;

/**
 * 一项的分割线设置: 右侧线与底部线, 由Y_DividerBuilder创建
 */
public class Y_Divider {

    final SideLine rightSideLine;
    final SideLine bottomSideLine;

    Y_Divider(SideLine rightSideLine, SideLine bottomSideLine) {
        this.rightSideLine = rightSideLine;
        this.bottomSideLine = bottomSideLine;
    }

    /**
     * 一条边线, 宽度与两端留白的单位为dp
     */
    static class SideLine {
        /**
         * When false the side is neither drawn nor given space, the same as a null line.
         */
        final boolean isHave;
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.isHave = isHave;
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }
}
