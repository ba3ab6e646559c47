/*
 * RegionTable holds the region data the picker reads: a province maps to its cities, and each city
 * maps to its list of areas. linkedMapOf keeps insertion order, and the picker lists keys in that
 * order.
 */
package com.raldaro.widgetlib.pickerview

/** A small built-in table of provinces, their cities and each city's areas, in display order. */
internal object RegionTable {
    /**
     * There are six provinces. An entry whose single city shares the province's name still gives
     * the picker three steps.
     */
    val regions: Map<String, Map<String, List<String>>> = linkedMapOf(
        "北京市" to linkedMapOf(
            "北京市" to listOf("东城区", "西城区", "朝阳区", "海淀区", "丰台区")
        ),
        "上海市" to linkedMapOf(
            "上海市" to listOf("黄浦区", "徐汇区", "静安区", "浦东新区")
        ),
        "广东省" to linkedMapOf(
            "广州市" to listOf("越秀区", "海珠区", "天河区", "白云区"),
            "深圳市" to listOf("福田区", "罗湖区", "南山区", "宝安区"),
            "珠海市" to listOf("香洲区", "斗门区", "金湾区")
        ),
        "浙江省" to linkedMapOf(
            "杭州市" to listOf("上城区", "拱墅区", "西湖区", "滨江区"),
            "宁波市" to listOf("海曙区", "江北区", "鄞州区")
        ),
        "江苏省" to linkedMapOf(
            "南京市" to listOf("玄武区", "秦淮区", "鼓楼区", "建邺区"),
            "苏州市" to listOf("姑苏区", "吴中区", "相城区")
        ),
        "四川省" to linkedMapOf(
            "成都市" to listOf("锦江区", "青羊区", "金牛区", "武侯区", "成华区")
        )
    )
}
