package com.wellenor.ewangshop.base

import com.zhihu.matisse.engine.ImageEngine

/** The picker's image loading: the picker stand-in draws its own images, so the engine's defaults serve. */
class MatisseImageEngine : ImageEngine
