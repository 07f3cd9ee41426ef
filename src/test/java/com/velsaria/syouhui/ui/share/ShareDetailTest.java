package com.velsaria.syouhui.ui.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.velsaria.backend.Accounts;
import com.velsaria.backend.Store;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.ui.CommunityTestBase;
import com.velsaria.syouhui.ui.find.circle.CircleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailTest extends CommunityTestBase {

    /** A post from the circle page: comment, open the comment, like it, reply, delete it; share to WeChat and QQ. */
    @Test
    public void commentLikeReplyDeleteAndShare() throws Exception {
        Accounts.Account me = user("13800000031", "小林");
        Accounts.Account wang = other("13800000032", "老王");
        join(me, 1);
        int postId = post(wang, 1, "透析第三年的一点体会");
        CircleDetailActivity circle = open(CircleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CircleDetailActivity.class).putExtra("group_id", 1).putExtra("title", "透析圈"));
        RecyclerView posts = (RecyclerView) circle.findViewById(R.id.list_view);
        // The post is taken from adapter position 1, not 0.
        settle(() -> posts.findViewHolderForAdapterPosition(1) != null);
        posts.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShareDetailActivity detail = open(ShareDetailActivity.class, next(circle));
        settle(() -> "透析第三年的一点体会".equals(text(detail.getWindow().getDecorView(), R.id.item_content)));
        waitForAnswers(); // the page's comment list is in: a reload asked for while it loads is skipped

        detail.findViewById(R.id.comment_edit).performClick();
        // Tapping comment_edit must make bottom_layout visible before text is entered.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
        ((EditText) detail.findViewById(R.id.comment_edit_text)).setText("加油，一起坚持");
        detail.findViewById(R.id.send_comment_button).performClick();
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.list_view);
        settle(() -> ((BaseQuickAdapter<?>) comments.getAdapter()).getData().size() == 1
                && comments.findViewHolderForAdapterPosition(0) != null);
        assertEquals("加油，一起坚持", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.item_content));
        // The new comment is looked up on the server by the post's id, in a table keyed by
        // comment_id, and must belong to me.
        JsonObject comment = server.store().table("group_comments", "comment_id").first(Store.eq("status_id", postId));
        assertEquals(me.id, comment.get("user_id").getAsInt());

        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        CommentDetailActivity replies = open(CommentDetailActivity.class, next(detail));
        settle(() -> "小林".equals(text(replies.getWindow().getDecorView(), R.id.item_name)));
        replies.findViewById(R.id.item_star).performClick();
        // Starring and replying are both sent before a single wait. That wait needs one star row
        // and one reply whose root_id is the comment.
        replies.findViewById(R.id.tv_commented).performClick();
        ((EditText) replies.findViewById(R.id.comment_edit_text)).setText("谢谢");
        replies.findViewById(R.id.send_comment_button).performClick();
        int commentId = comment.get("comment_id").getAsInt();
        settle(() -> server.store().table("group_comment_stars").count(Store.eq("comment_id", commentId)) == 1
                && server.store().table("group_comments", "comment_id").count(Store.eq("root_id", commentId)) == 1);

        replies.findViewById(R.id.item_delete).performClick();
        // confirm() answers the delete prompt, after which the reply screen must finish.
        confirm();
        settle(replies::isFinishing);
        // No comment row for the post remains on the server, and the detail list then empties too.
        assertEquals(0, server.store().table("group_comments", "comment_id").count(Store.eq("status_id", postId)));
        settle(() -> ((BaseQuickAdapter<?>) comments.getAdapter()).getData().isEmpty());

        // Each package is installed with a three-byte signature, and the share options are tried
        // with both present.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
            shadowOf(detail.getPackageManager()).installPackage(info);
        }
        detail.findViewById(R.id.item_share).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.more_chat_friend).performClick();
        // Even with its package installed, the first option shows the not-installed toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.item_share).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id._more_qq_space).performClick();
        // The second option ends with an onCancel toast, and the share count stays 0 afterwards.
        settle(() -> "onCancel".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store().table("group_posts", "status_id").byId(postId).get("status_share_num").getAsInt());
    }
}
