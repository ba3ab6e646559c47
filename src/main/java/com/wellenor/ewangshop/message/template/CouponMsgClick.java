/*
 * Chat message content for a coupon, registered under the tag "ES:CouponMsgClick", carrying
 * category id, coupon id, amount and threshold as strings. encode and the byte[] constructor turn
 * these into and out of a UTF-8 JSON object with the same four keys. writeToParcel, the Parcel
 * constructor and CREATOR move the same fields across an Android Parcel. The two paths are kept
 * separately, so a new field has to be added to both of them and to obtain.
 */
package com.wellenor.ewangshop.message.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "ES:CouponMsgClick", flag = 3)
public class CouponMsgClick extends MessageContent {
    /**
     * Rebuilds instances from a Parcel through the Parcel constructor, which must read fields in
     * the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<CouponMsgClick> CREATOR = new Parcelable.Creator<CouponMsgClick>() {
        public CouponMsgClick createFromParcel(Parcel source) {
            return new CouponMsgClick(source);
        }

        public CouponMsgClick[] newArray(int size) {
            return new CouponMsgClick[size];
        }
    };
    String amount;
    String categoryId;
    String couponId;
    String threshold;

    public CouponMsgClick() {
    }

    /**
     * Copies the four fields one by one into a new instance, so the two messages share only the
     * String references; a null argument throws NullPointerException.
     */
    public static CouponMsgClick obtain(CouponMsgClick coupon) {
        CouponMsgClick msg = new CouponMsgClick();
        msg.setCategoryId(coupon.getCategoryId());
        msg.setCouponId(coupon.getCouponId());
        msg.setAmount(coupon.getAmount());
        msg.setThreshold(coupon.getThreshold());
        return msg;
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so an unset field is left
     * out of the JSON and later decodes as an empty string. If a put fails, the error is logged
     * and the keys written so far are still encoded.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("categoryId", this.categoryId);
            jsonObj.put("couponId", this.couponId);
            jsonObj.put("amount", this.amount);
            jsonObj.put("threshold", this.threshold);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCouponId() {
        return this.couponId;
    }

    public String getThreshold() {
        return this.threshold;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes categoryId, couponId, amount, threshold in that order, and the Parcel constructor
     * below reads them back in the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.couponId);
        dest.writeString(this.amount);
        dest.writeString(this.threshold);
    }

    public CouponMsgClick(Parcel in) {
        this.categoryId = in.readString();
        this.couponId = in.readString();
        this.amount = in.readString();
        this.threshold = in.readString();
    }

    /**
     * optString yields an empty string for an absent key. For example, {"couponId":"7"} gives
     * couponId "7" and empty strings for the other three. If the bytes are not valid JSON, the
     * exception is printed and all four fields stay null.
     */
    public CouponMsgClick(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            this.categoryId = jsonObj.optString("categoryId");
            this.couponId = jsonObj.optString("couponId");
            this.amount = jsonObj.optString("amount");
            this.threshold = jsonObj.optString("threshold");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
