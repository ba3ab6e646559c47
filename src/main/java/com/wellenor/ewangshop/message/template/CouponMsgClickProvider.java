/*
 * Draws CouponMsgClick messages in the chat list and claims the coupon when one is tapped. newView
 * inflates the coupon layout and stores a CouponViewHolder as the view's tag. bindView reads that
 * holder back from the view it is given and fills in the amount and a usage rule built from the
 * threshold. onItemClick sends the coupon id to the wallet API and reports the result in a toast,
 * and getContentSummary supplies a fixed preview text.
 */
package com.wellenor.ewangshop.message.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldaro.datalib.base.ApiException;
import com.raldaro.datalib.base.ErrorHandlingObserver;
import com.raldaro.datalib.bean.BaseBean;
import com.raldaro.toolslib.ToastUtils;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.network.ApiClient;

import org.jetbrains.annotations.NotNull;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.math.BigDecimal;
import java.util.Locale;

@ProviderTag(messageContent = CouponMsgClick.class, showReadState = true)
public class CouponMsgClickProvider extends IContainerItemProvider.MessageProvider<CouponMsgClick> {

    /**
     * Caches the two text views so each rebind skips findViewById; it registers itself as the
     * view's tag when constructed.
     */
    private static class CouponViewHolder {
        TextView money;
        TextView rule;

        public CouponViewHolder(View convertView) {
            this.money = convertView.findViewById(R.id.msgcoupon_tv_money);
            this.rule = convertView.findViewById(R.id.msgcoupon_tv_rule);
            convertView.setTag(this);
        }

        void bind(String moneyText, String ruleText) {
            this.money.setText(moneyText);
            this.rule.setText(ruleText);
        }
    }

    public void bindView(View view, int position, CouponMsgClick couponMsg, UIMessage message) {
        // Assumes the view was created by newView, since only that path sets the holder as the
        // tag.
        CouponViewHolder holder = (CouponViewHolder) view.getTag();
        // A null or empty threshold is shown as no minimum spend ("无门槛").
        if (TextUtils.isEmpty(couponMsg.threshold)) {
            holder.bind(couponMsg.amount, "无门槛");
        } else {
            // A threshold that is not numeric text makes the BigDecimal constructor throw
            // NumberFormatException here.
            BigDecimal threshold = new BigDecimal(couponMsg.threshold);
            // Trims the decimal part for display. For example, "100.00" becomes 1E+2 after
            // stripTrailingZeros and "100" after toPlainString, and "99.50" becomes "99.5", giving
            // the rule "满100元使用".
            String thresholdText = threshold.stripTrailingZeros().toPlainString();
            holder.bind(couponMsg.amount, "满" + thresholdText + "元使用");
        }
    }

    public Spannable getContentSummary(CouponMsgClick data) {
        // The preview is "[优惠券]" whatever the coupon holds.
        return new SpannableString(String.format(Locale.getDefault(), "[%s]", "优惠券"));
    }

    /**
     * Each tap issues its own exchange request for this coupon id, and success shows the "领取成功"
     * toast.
     */
    public void onItemClick(View view, int position, CouponMsgClick couponMsg, UIMessage message) {
        ApiClient.WalletApiClient.getInstance().exchangeCoupon(couponMsg.getCouponId()).subscribe(new ErrorHandlingObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                ToastUtils.instance.showToast("领取成功");
            }

            @Override
            public void onError(@NotNull Throwable e) {
                // Runs the base observer's error handling before the toasts below are shown.
                super.onError(e);
                // Errors that are not ApiException, and ApiException with an empty message, show
                // no toast here.
                if (e instanceof ApiException)
                {
                    ApiException exception = (ApiException) e;
                    if (!TextUtils.isEmpty(exception.getErrorMsg()))
                    {
                        // Any server message containing "超过领取次数" is shortened to exactly that
                        // phrase, and any other non-empty message is shown unchanged.
                        if(exception.getErrorMsg().contains("超过领取次数")) //转换描述
                        {
                            ToastUtils.instance.showToast("超过领取次数");
                        }else
                        {
                            ToastUtils.instance.showToast(exception.getErrorMsg());
                        }

                    }
                }
            }
        });
    }

    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_msg_coupon_click, group, false);
        // The holder attaches itself to the view as its tag, so the new instance does not need to
        // be kept.
        new CouponViewHolder(view);
        return view;
    }
}
