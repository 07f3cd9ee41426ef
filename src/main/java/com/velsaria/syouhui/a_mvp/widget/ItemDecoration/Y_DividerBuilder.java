package com.velsaria.syouhui.a_mvp.widget.ItemDecoration;

/**
 * 构建Y_Divider, 未设置的边没有线
 */
public class Y_DividerBuilder {

    private Y_Divider.SideLine rightSideLine;
    private Y_Divider.SideLine bottomSideLine;

    /**
     * @param isHave         是否画线
     * @param color          颜色
     * @param widthDp        线宽(dp)
     * @param startPaddingDp 顶端留白(dp)
     * @param endPaddingDp   底端留白(dp)
     */
    public Y_DividerBuilder setRightSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        rightSideLine = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    /**
     * @param isHave         是否画线
     * @param color          颜色
     * @param widthDp        线宽(dp)
     * @param startPaddingDp 左端留白(dp)
     * @param endPaddingDp   右端留白(dp)
     */
    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottomSideLine = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        return new Y_Divider(rightSideLine, bottomSideLine);
    }
}
