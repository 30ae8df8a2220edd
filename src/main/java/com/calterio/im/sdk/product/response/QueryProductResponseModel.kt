/*
 * Holds the result of a product query: goods wraps a total count, a list of Products entries and a
 * list of Scopes entries. Each nested class is a plain mutable holder whose fields start at 0,
 * null or an empty list, so a freshly created model has no data.
 */
package com.calterio.im.sdk.product.response

import java.io.Serializable

class QueryProductResponseModel :Serializable{
    /**
     * Non-null and preset to an empty Goods, so callers can read goods.list without a null check.
     */
    var goods:Goods = Goods()
    class Products: Serializable{
        var name:String? = null

        /**
         * ota显示的商品id
         */
        var mdd_id:Int = 0

        /**
         * 商品名称
         */
        var mdd_name:String? = null

        /**
         * 用户实际购买的商品id
         */
        var ota_id:Int = 0

        /**
         * ota商品名称
         */
        var ota_name:String? = null

        /**
         * 服务名称(跟type一致)
         */
        var type_name:String? = null
        var ota_short_name:String? = null
        var sales_id:Int = 0

        /**
         * 图片路径
         */
        var img_top:String? = null

        /**
         * 主题 默认
         */
        var scope:String? = null

        /**
         * 已售数量
         */
        var sold_num:Int = 0

        /**
         * 展示价格
         */
        var price_zhanshi:String? = null

        /**
         * 服务类型因子
         */
        var type:Int = 0

        /**
         * 原价
         */
        var price_yuanjia:Int = 0

        /**
         * 亮点
         */
        var product_desc:String? = null

        /**
         * 折扣
         */
        var discount:String? = null
    }

    class Goods{
        var total:Int = 0
        /**
         * Both lists start empty, so a missing list reads as zero entries rather than null.
         */
        var list:List<Products> = mutableListOf()
        var scope:List<Scopes> = mutableListOf()
    }

    class Scopes{
        var name:String? = null
        var id:String? = null
    }
}
