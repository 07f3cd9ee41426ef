/*
 * Shows one conversation's messages in a ListView inside a SwipeRefreshLayout. init looks up the
 * EMConversation by user name, and each refresh makes MessageAdapter copy that conversation's
 * non-CMD messages on the main thread and then scroll. Rows are built in code: sent messages sit
 * on the right with progress and resend marks, received ones on the left with a nick, and custom
 * types are delegated to EaseCustomChatRowProvider. Voice playback state (voicePlayer,
 * playingMsgId) is shared between click handling and row binding, so the playing row shows a
 * different mark. Local image thumbnails are cached in an LruCache keyed by file path.
 */
package com.velsaria.syouhui.widget.ease;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.velsaria.syouhui.R;
import com.velsaria.syouhui.tool.ease.EaseSmileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天记录列表：下拉刷新控件里放一个 ListView，显示一个会话的文字、图片、语音消息。
 * 发出的消息靠右，收到的靠左；发送中显示进度，发送失败显示重发按钮；点语音消息播放。
 */
public class EaseChatMessageList extends RelativeLayout {

    private static final String TAG = "EaseChatMessageList";
    /**
     * 相邻两条消息相隔超过这么久才再显示时间
     */
    private static final long TIME_GAP = 5 * 60 * 1000;
    /**
     * The built-in row types are 0 and 1, and custom types are numbered from 2 upward.
     */
    private static final int TYPE_RECEIVE = 0;
    private static final int TYPE_SEND = 1;

    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EMConversation conversation;
    protected String toChatUsername;
    protected int chatType;
    /**
     * Read only when binding received rows, since sent rows have no nick view.
     */
    protected boolean showUserNick = true;
    protected EaseCustomChatRowProvider customChatRowProvider;
    protected MessageListItemClickListener itemClickListener;

    private final MessageAdapter messageAdapter = new MessageAdapter();
    /**
     * Tied to the main looper; runOnUiThread posts to it when a refresh comes from another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The budget is 4194304 bytes, measured through sizeOf. A 120x90 ARGB_8888 thumbnail has 480
     * row bytes × 90 rows = 43200 bytes, so about 97 such thumbnails fit.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    /**
     * Non-null only from its creation in playVoice until stopVoice releases it.
     */
    private MediaPlayer voicePlayer;
    /**
     * Id of the message being played. Rows compare against it to show ▶ instead of ♪.
     */
    private String playingMsgId;

    public EaseChatMessageList(Context context) {
        super(context);
        buildViews(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews(context);
    }

    /**
     * The adapter is attached while its list is empty and conversation is still null, so the list
     * shows nothing until init.
     */
    private void buildViews(Context context) {
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
        listView.setBackgroundColor(0xFFEEEEEE);
        listView.setAdapter(messageAdapter);
        swipeRefreshLayout.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定会话并显示它的消息
     *
     * @param toChatUsername        对方的环信 id
     * @param chatType              会话类型，1 为单聊
     * @param customChatRowProvider 自定义消息行，可为 null
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        // The conversation is fetched by user name alone; chatType is stored but not read anywhere
        // in this class.
        this.toChatUsername = toChatUsername;
        this.chatType = chatType;
        this.customChatRowProvider = customChatRowProvider;
        this.conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // 自定义行改变了行的类型数，要重新设置 adapter
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    /**
     * 重新读取会话的消息，并滚动到最后一条
     */
    public void refresh() {
        refreshSelectLast();
    }

    /**
     * 重新读取会话的消息，并滚动到最后一条
     */
    public void refreshSelectLast() {
        // Reloads, then selects the last index; selection is skipped when nothing is left to show.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.reload();
                if (messageAdapter.getCount() > 0) {
                    listView.setSelection(messageAdapter.getCount() - 1);
                }
            }
        });
    }

    /**
     * 重新读取会话的消息，并滚动到指定位置（加载更早的消息后用）
     */
    public void refreshSeekTo(final int position) {
        // position indexes the reloaded list, which excludes CMD messages, so callers must count
        // only displayed messages.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.reload();
                listView.setSelection(position);
            }
        });
    }

    /**
     * Delegates to the adapter's list, so a position outside 0..count-1 throws from List.get.
     */
    public EMMessage getItem(int position) {
        return messageAdapter.getItem(position);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * 是否在收到的消息上显示对方的昵称
     */
    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases any MediaPlayer so playback does not outlive the view.
        stopVoice();
    }

    /**
     * On the main thread the work runs at once, so the reload is synchronous there. From any other
     * thread it is posted and runs later.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * A listener that returns true suppresses the default action. Otherwise a voice message with a
     * VoiceMessageBody toggles playback: the playing message stops, and any other one starts.
     */
    private void onBubbleClick(EMMessage message) {
        if (itemClickListener != null && itemClickListener.onBubbleClick(message)) {
            return;
        }
        if (message.getType() == EMMessage.Type.VOICE && message.getBody() instanceof VoiceMessageBody) {
            if (message.getMsgId().equals(playingMsgId)) {
                stopVoice();
            } else {
                playVoice(message);
            }
        }
    }

    /**
     * Stops any current clip first. A missing local file only shows a toast. The player is
     * prepared synchronously. Both success and failure end in notifyDataSetChanged so the play
     * marks are redrawn.
     */
    private void playVoice(EMMessage message) {
        stopVoice();
        String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getContext(), "语音文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            voicePlayer = new MediaPlayer();
            voicePlayer.setDataSource(path);
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopVoice();
                }
            });
            voicePlayer.prepare();
            voicePlayer.start();
            playingMsgId = message.getMsgId();
            // Only received messages have their unread flag cleared; sent ones are left as they
            // are.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                message.setUnread(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "play voice failed", e);
            stopVoice();
            Toast.makeText(getContext(), "语音播放失败", Toast.LENGTH_SHORT).show();
        }
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * MediaPlayer.stop throws IllegalStateException in states where stopping is not allowed, so
     * that is swallowed and the player is still released. The redraw happens only if an id was
     * set, which avoids extra redraws when stopVoice runs before playback starts.
     */
    private void stopVoice() {
        if (voicePlayer != null) {
            try {
                voicePlayer.stop();
            } catch (RuntimeException ignored) {
            }
            voicePlayer.release();
            voicePlayer = null;
        }
        if (playingMsgId != null) {
            playingMsgId = null;
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 本地图片的缩略图，按需缩小解码
     */
    private Bitmap getThumbnail(String path) {
        // Returns null for a null path, for files whose bounds cannot be read, and when the second
        // decode fails.
        if (path == null) {
            return null;
        }
        Bitmap bitmap = thumbnails.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int max = dp(120);
        int sample = 1;
        // The sample size doubles while either halved dimension is still at least max. With max
        // 240 px (density 2) and a 1000x800 image: 500≥240 gives 2, 250≥240 gives 4, and 125 and
        // 100 stop the loop, so the result is about 250x200.
        while (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            thumbnails.put(path, bitmap);
        }
        return bitmap;
    }

    /**
     * Compares year, then day of year, against now in the default time zone. A same-day time
     * prints as "HH:mm", an earlier day this year as "MM-dd HH:mm", and a different year adds the
     * year.
     */
    private static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * nickView is set only on received rows, and progressBar and resendView only on sent rows. The
     * holder is stored as the row's tag.
     */
    private static class ViewHolder {
        TextView timeView;
        TextView nickView;
        ImageView avatarView;
        LinearLayout bubble;
        TextView contentText;
        ImageView contentImage;
        ProgressBar progressBar;
        TextView resendView;
    }

    private class MessageAdapter extends BaseAdapter {

        /**
         * reload replaces this list with a fresh one instead of changing it in place.
         */
        private List<EMMessage> messages = new ArrayList<EMMessage>();

        void reload() {
            List<EMMessage> list = new ArrayList<EMMessage>();
            if (conversation != null) {
                // Keeps the order getAllMessages returns, skipping only CMD messages.
                for (EMMessage message : conversation.getAllMessages()) {
                    // 透传（cmd）消息不显示
                    if (message.getType() != EMMessage.Type.CMD) {
                        list.add(message);
                    }
                }
            }
            messages = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two built-in types, plus the provider's count when it is positive.
            int count = 2;
            if (customChatRowProvider != null && customChatRowProvider.getCustomChatRowTypeCount() > 0) {
                count += customChatRowProvider.getCustomChatRowTypeCount();
            }
            return count;
        }

        /**
         * 自定义行的类型（1..getCustomChatRowTypeCount()）排在收、发两种之后
         */
        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (customChatRowProvider != null) {
                // A custom type of 0 or less falls through to send/receive. A positive type n
                // becomes n+1, so 1 maps to 2 and 3 maps to 4.
                int customType = customChatRowProvider.getCustomChatRowType(message);
                if (customType > 0) {
                    return customType + 1;
                }
            }
            return message.direct == EMMessage.Direct.SEND ? TYPE_SEND : TYPE_RECEIVE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EMMessage message = getItem(position);
            // Custom types return the provider's own row. convertView is not passed, so the
            // provider gets no recycled view.
            if (getItemViewType(position) > TYPE_SEND) {
                return customChatRowProvider.getCustomChatRow(message, position, this);
            }
            boolean send = message.direct == EMMessage.Direct.SEND;
            ViewHolder holder;
            // A new row is built when there is nothing to recycle or the recycled view has no
            // ViewHolder tag. ListView recycles per view type, so a reused row already has the
            // matching sent or received layout.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                holder = new ViewHolder();
                convertView = buildRow(holder, send);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Shown on the first row, or when the gap to the previous row is over 5 minutes; abs
            // covers out-of-order times. For example, rows at 10:00 and 10:06 show it, while 10:00
            // and 10:04 hide it.
            if (position == 0 || Math.abs(message.getMsgTime() - getItem(position - 1).getMsgTime()) > TIME_GAP) {
                holder.timeView.setText(formatTime(message.getMsgTime()));
                holder.timeView.setVisibility(View.VISIBLE);
            } else {
                holder.timeView.setVisibility(View.GONE);
            }

            // Only received rows have a nick view, and it shows the sender id from getFrom.
            if (holder.nickView != null) {
                holder.nickView.setText(message.getFrom());
                holder.nickView.setVisibility(showUserNick ? View.VISIBLE : View.GONE);
            }

            bindContent(holder, message, send);

            if (send) {
                // CREATE and INPROGRESS both count as sending, and FAIL shows the resend mark. Any
                // other status hides both.
                boolean sending = message.status == EMMessage.Status.INPROGRESS
                        || message.status == EMMessage.Status.CREATE;
                holder.progressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
                holder.resendView.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
                // Listeners are set again on every bind, because a recycled row's old listeners
                // still hold the previous message.
                holder.resendView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onResendClick(message);
                        }
                    }
                });
            }

            holder.avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            holder.bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBubbleClick(message);
                }
            });
            holder.bubble.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    // Always consumes the long press, even without a listener, so no click follows
                    // it.
                    return true;
                }
            });
            return convertView;
        }

        private void bindContent(ViewHolder holder, EMMessage message, boolean send) {
            // Text visibility, minimum width and image are reset first because a recycled row
            // still carries the last message's state.
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setMinWidth(0);
            holder.contentImage.setVisibility(View.GONE);
            holder.contentImage.setImageDrawable(null);
            switch (message.getType()) {
                case TXT: {
                    // A body of an unexpected type shows empty text.
                    String text = message.getBody() instanceof TextMessageBody
                            ? ((TextMessageBody) message.getBody()).getMessage() : "";
                    holder.contentText.setText(EaseSmileUtils.getSmiledText(getContext(), text),
                            TextView.BufferType.SPANNABLE);
                    break;
                }
                case IMAGE: {
                    // The thumbnail is decoded synchronously during getView. When there is no
                    // bitmap, the "[图片]" placeholder text is shown instead.
                    Bitmap bitmap = message.getBody() instanceof ImageMessageBody
                            ? getThumbnail(((ImageMessageBody) message.getBody()).getLocalUrl()) : null;
                    if (bitmap != null) {
                        holder.contentImage.setImageBitmap(bitmap);
                        holder.contentImage.setVisibility(View.VISIBLE);
                        holder.contentText.setVisibility(View.GONE);
                    } else {
                        holder.contentText.setText("[图片]");
                    }
                    break;
                }
                case VOICE: {
                    int length = message.getBody() instanceof VoiceMessageBody
                            ? ((VoiceMessageBody) message.getBody()).getLength() : 0;
                    // Compares against playingMsgId, so only the playing row gets ▶.
                    boolean playing = message.getMsgId().equals(playingMsgId);
                    String mark = playing ? "▶" : "♪";
                    // Sent rows put the mark after the length and received rows put it before,
                    // mirroring the two sides.
                    holder.contentText.setText(send ? length + "''  " + mark : mark + "  " + length + "''");
                    // The width grows 4 dp per unit of length from 60 dp, up to 200 dp. A length
                    // of 10 gives 100 dp, and 35 or more hits the cap.
                    holder.contentText.setMinWidth(dp(Math.min(60 + length * 4, 200)));
                    break;
                }
                default:
                    holder.contentText.setText("");
                    break;
            }
        }

        /**
         * Builds a vertical row with the time on top and a horizontal line below it. A sent line
         * holds status, bubble and avatar, aligned to the end. A received line holds the avatar,
         * then a column with nick and bubble.
         */
        private View buildRow(ViewHolder holder, boolean send) {
            Context context = getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(dp(10), dp(6), dp(10), dp(6));

            holder.timeView = new TextView(context);
            holder.timeView.setTextColor(Color.GRAY);
            holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.timeView.setGravity(Gravity.CENTER);
            holder.timeView.setPadding(0, dp(4), 0, dp(6));
            row.addView(holder.timeView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(send ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.START);
            row.addView(line, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            holder.avatarView = new ImageView(context);
            holder.avatarView.setImageResource(R.drawable.ease_default_avatar);
            holder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));

            holder.bubble = new LinearLayout(context);
            holder.bubble.setOrientation(LinearLayout.HORIZONTAL);
            holder.bubble.setGravity(Gravity.CENTER_VERTICAL);
            holder.bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
            GradientDrawable bubbleBg = new GradientDrawable();
            bubbleBg.setCornerRadius(dp(6));
            bubbleBg.setColor(send ? 0xFF19A450 : Color.WHITE);
            holder.bubble.setBackgroundDrawable(bubbleBg);

            holder.contentText = new TextView(context);
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.contentText.setTextColor(send ? Color.WHITE : 0xFF333333);
            // Caps text width at 220 dp so long messages wrap inside the bubble.
            holder.contentText.setMaxWidth(dp(220));
            holder.bubble.addView(holder.contentText);
            holder.contentImage = new ImageView(context);
            holder.contentImage.setAdjustViewBounds(true);
            holder.contentImage.setMaxWidth(dp(120));
            holder.contentImage.setMaxHeight(dp(120));
            holder.bubble.addView(holder.contentImage);

            if (send) {
                LinearLayout status = new LinearLayout(context);
                status.setGravity(Gravity.CENTER);
                // The progress bar and resend mark share one status box; getView shows at most one
                // of them for any status.
                holder.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
                status.addView(holder.progressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
                holder.resendView = new TextView(context);
                holder.resendView.setText("!");
                holder.resendView.setTextColor(Color.WHITE);
                holder.resendView.setGravity(Gravity.CENTER);
                holder.resendView.setContentDescription("重发");
                GradientDrawable resendBg = new GradientDrawable();
                resendBg.setShape(GradientDrawable.OVAL);
                resendBg.setColor(0xFFE53935);
                holder.resendView.setBackgroundDrawable(resendBg);
                status.addView(holder.resendView, new LinearLayout.LayoutParams(dp(22), dp(22)));
                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                statusParams.rightMargin = dp(6);
                line.addView(status, statusParams);

                LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bubbleParams.rightMargin = dp(8);
                line.addView(holder.bubble, bubbleParams);
                line.addView(holder.avatarView, avatarParams);
            } else {
                line.addView(holder.avatarView, avatarParams);
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(LinearLayout.VERTICAL);
                holder.nickView = new TextView(context);
                holder.nickView.setTextColor(Color.GRAY);
                holder.nickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                column.addView(holder.nickView);
                column.addView(holder.bubble, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                columnParams.leftMargin = dp(8);
                line.addView(column, columnParams);
            }
            return row;
        }
    }

    /**
     * 消息行上的点击事件
     */
    public interface MessageListItemClickListener {
        /**
         * 点击了发送失败消息的重发按钮
         */
        void onResendClick(EMMessage message);

        /**
         * 点击了消息气泡
         *
         * @return true 表示已处理，不再做默认动作（如播放语音）
         */
        boolean onBubbleClick(EMMessage message);

        /**
         * 长按了消息气泡
         */
        void onBubbleLongClick(EMMessage message);

        /**
         * 点击了头像
         */
        void onUserAvatarClick(String username);
    }
}
