/*
 * Drives a three-level category browser. The presenter created in onViewCreated registers itself
 * back through setPresenter and loads the first level. Each load callback then selects position 0,
 * which in turn requests the next level. The three backing lists are owned here and shared by
 * reference with their adapters, so every change is a clear-and-refill followed by
 * notifyDataSetChanged. Selection is stored as a flag on each bean, so exactly one item per level
 * is marked.
 */
package com.wellenor.ewangshop.classify.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.classify.adapter.ClassifyNaviFirstAdapter
import com.wellenor.ewangshop.classify.adapter.ClassifyNaviSecondAdapter
import com.wellenor.ewangshop.classify.adapter.NaviDetailChildAdapter
import com.wellenor.ewangshop.classify.contract.ClassifyContract
import com.wellenor.ewangshop.classify.presenter.ClassifyPresenter
import com.wellenor.ewangshop.model.ClassifyBean
import com.wellenor.ewangshop.model.ClassifyFirstBean
import com.wellenor.ewangshop.model.SecondType

/**
 * 分类: the first-level categories on the left; a chosen one shows its second-level categories as
 * chips and the third-level ones of the chosen chip below them; a third-level one opens its goods.
 */
class ClassifyFragment : Fragment(), ClassifyContract.ClassifyView {
    private var presenter: ClassifyPresenter? = null
    private val firsts = ArrayList<ClassifyFirstBean>()
    private val seconds = ArrayList<ClassifyBean>()
    private val thirds = ArrayList<SecondType>()
    /**
     * The adapters are built over these same list objects, which is why the lists are changed in
     * place and never reassigned.
     */
    private val firstAdapter = ClassifyNaviFirstAdapter(firsts)
    private val secondAdapter = ClassifyNaviSecondAdapter(seconds)
    private val thirdAdapter = NaviDetailChildAdapter(thirds)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_classify, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The constructor calls setPresenter, so presenter is already set when loadFirstClassify
        // runs below; the new instance is not kept anywhere else here.
        ClassifyPresenter(this)
        show(view, R.id.classify_rv_first, LinearLayoutManager(context), firstAdapter)
        show(view, R.id.classify_rv_second, GridLayoutManager(context, 3), secondAdapter)
        show(view, R.id.classify_rv_third, GridLayoutManager(context, 3), thirdAdapter)
        firstAdapter.setOnItemClickListener { _, _, position -> selectFirst(position) }
        secondAdapter.setOnItemClickListener { _, _, position -> selectSecond(position) }
        presenter?.loadFirstClassify()
    }

    private fun show(root: View, id: Int, layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) {
        val rv = root.findViewById<RecyclerView>(id)
        rv.layoutManager = layoutManager
        rv.adapter = adapter
    }

    private fun selectFirst(position: Int) {
        firsts.forEachIndexed { index, bean -> bean.isSelected = index == position }
        firstAdapter.notifyDataSetChanged()
        // A category without an id requests an empty typeId rather than being skipped.
        presenter?.loadSubClassify(firsts[position].id ?: "", 2)
    }

    private fun selectSecond(position: Int) {
        seconds.forEachIndexed { index, bean -> bean.isSelected = index == position }
        secondAdapter.notifyDataSetChanged()
        // Level 3 uses the id of the chip's secondGoodsType, not an id of the ClassifyBean itself.
        presenter?.loadSubClassify(seconds[position].secondGoodsType?.id ?: "", 3)
    }

    override fun setPresenter(presenter: ClassifyPresenter) {
        this.presenter = presenter
    }

    override fun onFirstClassifyLoaded(list: List<ClassifyFirstBean>) {
        firsts.clear()
        firsts.addAll(list)
        // Selecting the first item chains into the level-2 load; an empty result only refreshes
        // the adapter.
        if (firsts.isNotEmpty()) selectFirst(0) else firstAdapter.notifyDataSetChanged()
    }

    override fun onSubClassifyLoaded(level: Int, list: List<ClassifyBean>) {
        if (level == 2) {
            seconds.clear()
            seconds.addAll(list)
            // Third-level items from the previous chip are cleared at once, before the new chip's
            // level-3 response arrives.
            thirds.clear()
            thirdAdapter.notifyDataSetChanged()
            if (seconds.isNotEmpty()) selectSecond(0) else secondAdapter.notifyDataSetChanged()
        } else {
            thirds.clear()
            // Entries without a secondGoodsType are dropped, so the third grid may show fewer
            // items than the response held.
            thirds.addAll(list.mapNotNull { it.secondGoodsType })
            thirdAdapter.notifyDataSetChanged()
        }
    }

    override fun showLoading() {
        (activity as? AppBaseActivity)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? AppBaseActivity)?.hideLoading()
    }
}
