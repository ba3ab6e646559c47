/*
 * Extends the adapter library's view holder with a public CountDownTimer slot, null until a caller
 * assigns one.
 */
package com.wellenor.ewangshop.ordermanage.adapter;

import android.os.CountDownTimer;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 含有倒计时器的ViewHolder
 */
public class CountDownViewHolder extends BaseViewHolder {

    public CountDownTimer timer;

    public CountDownViewHolder(View view) {
        super(view);
    }
}
