package com.wellenor.ewangshop.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.presenter.profile.FeedbackPresenter

/** Sending the user's feedback. */
interface FeedBackContract {
    interface IFeedbackView : BaseView {
        fun setPresenter(presenter: FeedbackPresenter)

        /** The screen clears its text and closes in onSubmitSuccess. */
        fun onFeedbackSubmitted() = onSubmitSuccess()

        fun onSubmitSuccess()
    }

    interface IFeedbackPresenter {
        fun submitFeedback(content: String)
    }
}
