/*
 * A list row that shows a checkbox, an image, a title and two counts. It implements Checkable by
 * passing setChecked, isChecked and toggle to its CheckBox, so a ListView in choice mode drives
 * the checkbox directly. Only the (Context, AttributeSet) constructor inflates item_lv_groud and
 * finds the child views. The other two constructors leave them null, so the setters need a row
 * built from XML.
 */
package com.velsaria.syouhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.syouhui.R;
import com.studio.jframework.network.volley.VolleyImageLoader;

public class Choicelistviewtest extends LinearLayout implements Checkable {

       
        private CheckBox cb;
       
        private ImageView image_bg;
        private TextView title;
        private TextView comment_count;
        private TextView person_count;
        public Choicelistviewtest(Context context) {
            super(context);
        }
   
        public Choicelistviewtest(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
           
        }
   
        public Choicelistviewtest(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a root and attachToRoot true, the layout becomes a child of this LinearLayout
            // and the returned view is this row itself, so findViewById searches the inflated
            // children.
            View view = inflater.inflate(R.layout.item_lv_groud, this, true);
           
            cb =  (CheckBox) view.findViewById(R.id.item_cb);
            image_bg = (ImageView) view.findViewById(R.id.item_image_bg);
            person_count = (TextView) view.findViewById(R.id.item_person_count);
            comment_count = (TextView) view.findViewById(R.id.item_comment_count);
            title = (TextView) view.findViewById(R.id.item_title);
        }

        @Override
        public void setChecked(boolean checked) {
            cb.setChecked(checked);
        }

        @Override
        public boolean isChecked() {
            return cb.isChecked();
        }

        @Override
        public void toggle() {
            cb.toggle();
        }

        public void setName(String name) {
            title.setText(name);
        }

        public void setImage(String img) {
            // 图片
            VolleyImageLoader.getInstance(getContext()).showImage(image_bg, img, R.drawable.pic, 300, 300);
        }

        public void setPersonCount(int person_num) {
            // Appending "" turns the int into text; passing the int alone would make setText treat
            // it as a string resource id.
            person_count.setText(person_num + "");
        }

        public void setCommentCount(int comment_num) {
            comment_count.setText(comment_num + "");
        }
    }
