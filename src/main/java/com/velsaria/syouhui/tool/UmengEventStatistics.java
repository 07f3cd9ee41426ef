package com.velsaria.syouhui.tool;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * @see 向umeng 推送埋点 事件
 */

public class UmengEventStatistics {


    public static void eventStatistics(Context context,int acount) {
        switch (acount) {

            case 101:
               MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 102:
               MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 103:
               MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 104:
               MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 105:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 106:
               MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 107:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 108:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 109:
               MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 110:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 111:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 112:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 113:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 114:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 1710101:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 1710102:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 115:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 116:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 117:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 118:
               MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 119:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 120:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 121:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 122:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 123:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 124:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 125:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 126:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 127:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 128:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 129:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 130:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 131:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 132:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 133:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 134:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 135:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;

            case 136:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 137:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 138:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 139:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 140:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 141:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 142:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 143:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 144:

                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 145:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 146:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 147:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 148:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 149:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 150:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 151:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 152:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 153:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 154:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 155:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 156:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 157:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 158:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 159:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 160:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 161:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 162:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 163:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 164:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 165:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 171009:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 171010:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 211:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 212:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
            case 213:
                MobclickAgent.onEvent(context, String.valueOf(acount));
                break;
        }
    }
}
