package com.wellenor.ewangshop.evaluate.adapter

/** The pictures of one of my evaluations, in the evaluation pictures' grid cell. */
class MyEvaluatePicAdapter(pics: List<String>) : EvaluatePicAdapter(pics)
