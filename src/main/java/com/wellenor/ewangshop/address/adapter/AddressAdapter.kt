/*
 * Binds each address record to an item_address row. It shows the addressee and phone, and either
 * the detailed address or the joined region parts. The default address gets a visible tag and the
 * light GPS icon. The row's edit text opens the editor for that same record.
 */
package com.wellenor.ewangshop.address.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.address.view.EditAddressActivity
import com.wellenor.ewangshop.model.AddressBean

class AddressAdapter(addressBeans: List<AddressBean>?) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address, addressBeans) {

    override fun convert(helper: BaseViewHolder?, item: AddressBean?) {
        val tvUserName = helper!!.getView<TextView>(R.id.address_order_user_tv)
        val tvUserPhone = helper.getView<TextView>(R.id.address_order_phone_tv)
        val tvEdit = helper.getView<TextView>(R.id.address_tv_edit)
        val tvDefault = helper.getView<TextView>(R.id.address_tv_default)
        val tvUserAddress = helper.getView<TextView>(R.id.address_order_address_tv)
        val ivGps = helper.getView<ImageView>(R.id.address_iv_gps)

        // A null addressee shows as empty text, while helper and item are assumed non-null here.
        tvUserName.text = item!!.addressee ?: ""
        tvUserPhone.text = item.addresseePhone
        // Fall back to the region parts when no detailed address is stored
        tvUserAddress.text =
            if (!TextUtils.isEmpty(item.addrDetail)) item.addrDetail else item.provinceText + item.cityText + item.areaText + item.districtText

        // Only the exact string "1" counts as default; any other value, including null, hides the
        // tag and uses the plain GPS icon.
        if (item.isDefault == "1") {
            tvDefault.visibility = View.VISIBLE
            ivGps.background = mContext.resources.getDrawable(R.drawable.ic_gps_light)
        } else {
            tvDefault.visibility = View.GONE
            ivGps.background = mContext.resources.getDrawable(R.drawable.ic_gps)
        }

        // The listener is set again on every bind, so a recycled row always edits the record it
        // currently shows.
        tvEdit.setOnClickListener { EditAddressActivity.startEditor(mContext, item) }
    }
}
