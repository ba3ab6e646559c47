/*
 * PickerViewHelper runs a three-step bottom-sheet picker. attach() stores a weak reference to the
 * activity and the shared region table. show() builds one dialog and reuses its title and list for
 * each step. Picking a province refills the list with its cities, and picking a city refills it
 * with that city's areas. Picking an area dismisses the dialog and then calls onSelected followed
 * by onDisplay.
 */
package com.raldaro.widgetlib.pickerview

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.raldaro.widgetlib.R
import java.lang.ref.WeakReference

/**
 * Province/city/area picker. [attach] only prepares data and may run on any thread; [show]
 * (main thread) opens a bottom dialog that lists provinces, then that province's cities, then
 * that city's areas.
 */
class PickerViewHelper {

    /** [onSelected] with the three names, then [onDisplay] with them joined by spaces. */
    interface Callback {
        fun onSelected(province: String?, city: String?, area: String?)
        fun onDisplay(text: String)
    }

    /**
     * A weak reference, so the helper does not keep a finished activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var regions: Map<String, Map<String, List<String>>> = emptyMap()

    /** Remembers the activity and loads the region table; touches no views. */
    fun attach(activity: Activity): PickerViewHelper {
        activityRef = WeakReference(activity)
        regions = RegionTable.regions
        return this
    }

    fun show(cb: Callback) {
        // Returns early when the activity is gone or finishing, or when attach() was never called
        // and regions is still empty.
        val activity = activityRef?.get() ?: return
        if (activity.isFinishing || regions.isEmpty()) return
        val dialog = Dialog(activity, R.style.WidgetDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.widget_dialog_picker, null)
        val title = view.findViewById<TextView>(R.id.widget_picker_title)
        val list = view.findViewById<LinearLayout>(R.id.widget_picker_list)
        view.findViewById<Button>(R.id.widget_picker_cancel).setOnClickListener { dialog.dismiss() }

        // Clears and refills the same list, so each step replaces the previous one in place. Rows
        // are 48 dp tall: at density 2.0 that is 96 px.
        fun step(titleRes: Int, options: List<String>, onPick: (String) -> Unit) {
            title.setText(titleRes)
            list.removeAllViews()
            val height = (48 * activity.resources.displayMetrics.density).toInt()
            for (option in options) {
                list.addView(TextView(activity).apply {
                    text = option
                    gravity = Gravity.CENTER
                    textSize = 15f
                    setTextColor(activity.resources.getColor(R.color.color_333333))
                    setOnClickListener { onPick(option) }
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            }
        }

        // The nested lambdas capture the chosen province and city for the final callback. An
        // unknown key gives an empty map or list through orEmpty, which leaves an empty step.
        step(R.string.widget_picker_province, regions.keys.toList()) { province ->
            val cities = regions[province].orEmpty()
            step(R.string.widget_picker_city, cities.keys.toList()) { city ->
                step(R.string.widget_picker_area, cities[city].orEmpty()) { area ->
                    dialog.dismiss()
                    // The dialog is dismissed before the callbacks run. onDisplay joins the names
                    // with single spaces, for example "P C A".
                    cb.onSelected(province, city, area)
                    cb.onDisplay("$province $city $area")
                }
            }
        }
        // The first step has already filled the list, so the dialog opens showing the provinces.
        dialog.setContentView(view)
        // The window is set after setContentView: it sits at the bottom, uses the full width and
        // is as tall as its content.
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }
}
