package com.wellenor.ewangshop.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.presenter.profile.NicknamePresenter

/** Changing the user's nickname. */
interface NicknameContract {
    interface INicknameView : BaseView {
        fun setPresenter(presenter: NicknamePresenter)

        /** The screen saves the new name and closes in onConfirm. */
        fun onNicknameUpdated() = onConfirm()

        fun onConfirm()
    }

    interface INicknamePresenter {
        fun updateNickname(memNickname: String)
    }
}
