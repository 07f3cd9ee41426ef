/*
 * Lists notices, showing each one's title, its post time formatted as a date, and its content.
 * Each item's id is its notice id.
 */
package com.velsaria.syouhui.adapter;

import android.content.Context;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Mail;
import com.studio.jframework.adapter.list.CommonAdapter;
import com.studio.jframework.adapter.list.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Mail
 */
public class MailAdapter extends CommonAdapter<Mail> {

    /**
     * Formats a two-digit year, month and day, each followed by its Chinese unit character, in the
     * default locale.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yy年MM月dd日", Locale.getDefault());

    public MailAdapter(Context context, List<Mail> Data) {
        super(context, Data);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.item_lv_mail;
    }

    @Override
    public long getItemId(int position) {
        // Uses the notice id, so an item keeps its id when the list is reordered.
        return mData.get(position).getNoticeId();
    }

    @Override
    public void inflateContent(final ViewHolder holder, final int position, Mail mail) {

        holder.setTextByString(R.id.mail_poster, mail.getNoticeTitle());

        // noticeTime is in seconds and is multiplied by 1000L to get the milliseconds that Date
        // expects.
        holder.setTextByString(R.id.mail_post_time, mSimpleDateFormat.format(new Date(mail.getNoticeTime() * 1000L)));

        holder.setTextByString(R.id.mail_content, mail.getNoticeContent());

    }
}
