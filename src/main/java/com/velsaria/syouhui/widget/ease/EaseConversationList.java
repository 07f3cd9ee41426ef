package com.velsaria.syouhui.widget.ease;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Conversation;
import com.velsaria.syouhui.tool.HuanXinRegister;
import com.velsaria.syouhui.tool.ease.EaseCommonUtils;
import com.velsaria.syouhui.tool.ease.EaseSmileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：每行是对方的头像、名字、最后一条消息、时间和未读数。
 * 名字和头像取自服务器的会话信息（Conversation），对不上时显示环信 id。
 */
public class EaseConversationList extends ListView {

    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private List<Conversation> serverConversations = new ArrayList<Conversation>();
    private final ConversationAdapter adapter = new ConversationAdapter();

    public EaseConversationList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /**
     * 设置要显示的会话。列表按引用保存，调用者改动列表后调用 refresh() 即可
     *
     * @param conversationList    环信会话
     * @param serverConversations 服务器返回的会话信息（名字、头像）
     */
    public void init(List<EMConversation> conversationList, List<Conversation> serverConversations) {
        this.conversationList = conversationList != null ? conversationList : new ArrayList<EMConversation>();
        this.serverConversations = serverConversations != null ? serverConversations : new ArrayList<Conversation>();
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return conversationList.get(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 服务器会话里与这个环信 id 对应的那一条
     */
    private Conversation findServerConversation(String username) {
        if (username == null) {
            return null;
        }
        for (Conversation conversation : serverConversations) {
            String id = "" + conversation.getDoctor_id();
            String target = conversation.getActor() == 1 ? HuanXinRegister.registerRule(id)
                    : HuanXinRegister.registerSectionRule(id);
            if (username.equals(target)) {
                return conversation;
            }
        }
        return null;
    }

    private static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView time;
        TextView unread;
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = buildRow(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EMConversation conversation = getItem(position);
            Conversation info = findServerConversation(conversation.getUserName());
            holder.name.setText(info != null && !TextUtils.isEmpty(info.getDoctor_name())
                    ? info.getDoctor_name() : conversation.getUserName());
            if (info != null && !TextUtils.isEmpty(info.getAvatar_thumb())) {
                Glide.with(getContext()).load(info.getAvatar_thumb())
                        .placeholder(R.drawable.ease_default_avatar).into(holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.ease_default_avatar);
            }

            EMMessage last = conversation.getLastMessage();
            if (last != null) {
                holder.message.setText(EaseSmileUtils.getSmiledText(getContext(),
                        EaseCommonUtils.getMessageDigest(last, getContext())), TextView.BufferType.SPANNABLE);
                holder.time.setText(formatTime(last.getMsgTime()));
            } else {
                holder.message.setText("");
                holder.time.setText("");
            }

            int unread = conversation.getUnreadMsgCount();
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        private View buildRow(ViewHolder holder) {
            Context context = getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(10), dp(12), dp(10));
            row.setBackgroundColor(Color.WHITE);

            holder.avatar = new ImageView(context);
            holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.avatar, new LinearLayout.LayoutParams(dp(48), dp(48)));

            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(dp(10), 0, dp(10), 0);
            holder.name = new TextView(context);
            holder.name.setTextColor(0xFF333333);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.name.setSingleLine(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            middle.addView(holder.name);
            holder.message = new TextView(context);
            holder.message.setTextColor(Color.GRAY);
            holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.message.setSingleLine(true);
            holder.message.setEllipsize(TextUtils.TruncateAt.END);
            holder.message.setPadding(0, dp(4), 0, 0);
            middle.addView(holder.message);
            row.addView(middle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            holder.time = new TextView(context);
            holder.time.setTextColor(Color.GRAY);
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            right.addView(holder.time);
            holder.unread = new TextView(context);
            holder.unread.setTextColor(Color.WHITE);
            holder.unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.unread.setGravity(Gravity.CENTER);
            holder.unread.setMinWidth(dp(18));
            holder.unread.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(0xFFE53935);
            badge.setCornerRadius(dp(9));
            holder.unread.setBackgroundDrawable(badge);
            LinearLayout.LayoutParams unreadParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dp(18));
            unreadParams.topMargin = dp(6);
            right.addView(holder.unread, unreadParams);
            row.addView(right);
            return row;
        }
    }
}
