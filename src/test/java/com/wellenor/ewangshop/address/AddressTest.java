/*
 * Covers the address list and editor as the logged-in user with two seeded addresses. Screens are
 * driven through the UI, while `addresses()` reads the stored list straight from the API to check
 * what was saved. New addresses go to the end of that list, and only the new default is reported
 * as "1". The last test opens the list from a checkout to pick an address and checks that it shows
 * there.
 */
package com.wellenor.ewangshop.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.address.view.AddressActivity;
import com.wellenor.ewangshop.address.view.EditAddressActivity;
import com.wellenor.ewangshop.model.AddressBean;
import com.wellenor.ewangshop.orders.Screens;
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The user's addresses: list, add, edit, delete, and pick one for an order. */
public class AddressTest extends ShopTestBase {

    /**
     * Every test here needs the user's saved addresses, so it logs in first.
     */
    @Before
    public void login() {
        loginAs("13800000001", "abc123");
    }

    private static List<AddressBean> addresses() {
        // Blocks on the first emission of the API call, giving the saved list at that moment
        // without going through a screen.
        return ApiHolder.INSTANCE.getBaseApiService().getAddressList().blockingFirst().getData();
    }

    /**
     * Extras select the editor mode: `isAddNew` for a blank form, or an `addressBean` to edit or
     * delete.
     */
    private static EditAddressActivity editor(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class).putExtras(extras);
        return Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
    }

    @Test
    public void manageListShowsTheAddressesAndEditsATappedOne() {
        // `isManage` opens the list for editing; without it the same activity acts as a picker
        // (see the last test).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("isManage", true);
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        await(() -> Screens.shows(list, "北京市北京市朝阳区建国路88号"));
        assertTrue(Screens.shows(list, "广东省深圳市南山区科苑路1号"));
        Screens.tapText(list, "北京市北京市朝阳区建国路88号");
        EditAddressActivity editor = Screens.open(nextStarted(list), EditAddressActivity.class);
        // The list shows province, city, district and street joined together, but the editor field
        // holds only the street part.
        assertEquals("建国路88号", ((EditText) editor.findViewById(R.id.editaddress_et_detailaddress)).getText().toString());
    }

    @Test
    public void addANewDefaultAddress() {
        EditAddressActivity editor = editor(new Intent().putExtra("isAddNew", true));
        type(editor, R.id.editaddress_et_username, "李雷");
        type(editor, R.id.editaddress_et_userphone, "13900000009");
        // The click sits inside the polled condition, so it repeats until the area dialog appears
        // rather than being made only once.
        await(() -> {
            click(editor, R.id.editaddress_tv_area);
            return ShadowDialog.getLatestDialog() != null;
        });
        // Taps province, city and district in turn in the latest dialog; "上海市" is tapped twice
        // because it is both province and city.
        for (String name : new String[] {"上海市", "上海市", "浦东新区"}) Screens.tapText(Screens.dialog(), name);
        type(editor, R.id.editaddress_et_detailaddress, "世纪大道100号");
        ((Switch) editor.findViewById(R.id.editaddress_st_default)).setChecked(true);
        click(editor, R.id.editaddress_btn_confirm);
        awaitToast("保存成功");
        assertTrue(editor.isFinishing());
        List<AddressBean> all = addresses();
        // Index 2 is the new entry after the two seeded ones, and its stored detail joins the
        // three picked regions with the street.
        assertEquals("上海市上海市浦东新区世纪大道100号", all.get(2).getAddrDetail());
        assertEquals("1", all.get(2).isDefault());
        // After the new address is saved as default, the first address reports "0".
        assertEquals("0", all.get(0).isDefault());
    }

    @Test
    public void incompleteAddressIsNotSaved() {
        EditAddressActivity editor = editor(new Intent().putExtra("isAddNew", true));
        click(editor, R.id.editaddress_btn_confirm);
        awaitToast("您还未填写收件人哦~");
        type(editor, R.id.editaddress_et_username, "李雷");
        // A 7-digit phone passes the recipient check but fails the phone check, so each rule shows
        // its own toast in turn.
        type(editor, R.id.editaddress_et_userphone, "1390000");
        click(editor, R.id.editaddress_btn_confirm);
        awaitToast("您填写的手机号码不准确哦~");
        // Neither refused save reached the backend, so the count is still the two seeded
        // addresses.
        assertEquals(2, addresses().size());
    }

    @Test
    public void editAnAddress() {
        // Index 1 is the Beijing address on 建国路88号, so only the street number changes in the saved
        // detail.
        EditAddressActivity editor = editor(new Intent().putExtra("addressBean", addresses().get(1)));
        type(editor, R.id.editaddress_et_detailaddress, "建国路99号");
        click(editor, R.id.editaddress_btn_confirm);
        awaitToast("保存成功");
        assertEquals("北京市北京市朝阳区建国路99号", addresses().get(1).getAddrDetail());
    }

    @Test
    public void deleteAnAddress() {
        EditAddressActivity editor = editor(new Intent().putExtra("addressBean", addresses().get(1)));
        // Delete is triggered through the toolbar's title view, and it then asks for confirmation
        // in a dialog.
        editor.getToolbarHelper().getTitle().performClick();
        Screens.confirm();
        awaitToast("删除成功");
        assertEquals(1, addresses().size());
    }

    @Test
    public void pickAnAddressForAnOrder() {
        // Starts from a one-item checkout for goods "g1", spec "p11", quantity 1 in shop "s1".
        WriteOrderActivity checkout = Screens.checkout(Screens.buyNow("s1", "g1", "p11", 1));
        click(checkout, R.id.writeorder_ll_address);
        AddressActivity picker = Screens.open(nextStarted(checkout), AddressActivity.class);
        await(() -> Screens.shows(picker, "北京市北京市朝阳区建国路88号"));
        Screens.tapText(picker, "北京市北京市朝阳区建国路88号");
        // In picker mode a tap returns the address and closes the list instead of opening the
        // editor.
        assertTrue(picker.isFinishing());
        assertTrue(Screens.shows(checkout, "北京市北京市朝阳区建国路88号"));
    }
}
