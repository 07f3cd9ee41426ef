/*
 * Simulates a two-step job on a background thread and mirrors it on a ProgressBar. onPreExecute
 * clears the bar. doInBackground publishes 20, 40 and 100 percent, with a one-second pause after
 * each of the first two. onProgressUpdate scales each value to the bar's max on the UI thread, and
 * onPostExecute reports code 1 to the listener when one was given.
 */
package com.velsaria.syouhui.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.velsaria.syouhui.bridge.OnTaskFinishListener;

public class CompabilityTask extends AsyncTask<Void,Integer,Void> {

    private Context mContext;
    private ProgressBar mProgressBar;
    private OnTaskFinishListener mListener;
    private int mMaxValue;

    public CompabilityTask(Context context,ProgressBar progressBar,OnTaskFinishListener listener){
        mContext = context;
        mProgressBar = progressBar;
        mListener = listener;
        // The max is read only once here, so changing the bar's max after construction has no
        // effect on scaling.
        mMaxValue = mProgressBar.getMax();
    }

    @Override
    protected void onPreExecute() {
        mProgressBar.setProgress(0);
    }

    @Override
    protected Void doInBackground(Void... params) {
        publishProgress(20);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt is only printed; the pause ends early and the next value is published
            // anyway.
            e.printStackTrace();
        }
        publishProgress(40);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        publishProgress(100);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Published values are scaled against the max, e.g. max 200: 40 gives 80 and 100 gives 200.
        float percent = (values[0] / 100f) * mMaxValue;
        mProgressBar.setProgress((int) percent);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mListener != null){
            mListener.onFinish(1);
        }
    }
}
