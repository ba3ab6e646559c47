package com.wellenor.ewangshop.contract

import com.wellenor.ewangshop.base.BaseView
import com.wellenor.ewangshop.presenter.profile.AvatarPresenter
import java.io.File

/** Uploading a picture as the user's avatar. */
interface AvatarContract {
    interface IAvatarView : BaseView {
        fun setPresenter(presenter: AvatarPresenter)

        /** The URL of the uploaded picture, now the user's portrait. */
        fun onAvatarUploaded(url: String?)
    }

    interface IAvatarPresenter {
        fun uploadAvatar(file: File)
    }
}
