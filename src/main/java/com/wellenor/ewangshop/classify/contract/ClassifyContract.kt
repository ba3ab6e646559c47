package com.wellenor.ewangshop.classify.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.classify.presenter.ClassifyPresenter
import com.wellenor.ewangshop.model.ClassifyBean
import com.wellenor.ewangshop.model.ClassifyFirstBean

/** The classify tab: the first-level categories, then the sub-categories of a chosen one. */
interface ClassifyContract {
    interface Presenter {
        fun loadFirstClassify()
        /** The sub-categories of [typeId], which sits at [level] - 1 (2: second level, 3: third). */
        fun loadSubClassify(typeId: String, level: Int)
    }

    interface ClassifyView : BaseView {
        fun setPresenter(presenter: ClassifyPresenter)
        fun onFirstClassifyLoaded(list: List<ClassifyFirstBean>)
        fun onSubClassifyLoaded(level: Int, list: List<ClassifyBean>)
    }
}
