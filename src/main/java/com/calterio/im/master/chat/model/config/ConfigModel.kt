/*
 * Serializable per-thread settings that repeat most of ChatConfigModel's string flags and add
 * focus, top, convert and resolved, with no thread_id. The flag values are nullable Strings.
 * could_send_photo_message defaults to "1", and the two is_fromuser fields default to "0". Every
 * other field starts null.
 */
package com.calterio.im.master.chat.model.config

class ConfigModel : BaseConfigModel() {

    /**
     * Focus, top, convert and resolved appear only in this type and not in ChatConfigModel.
     */
    var focus: String? = null

    var top: String? = null

    var convert: String? = null

    var resolved: String? = null

    var could_send_product: String? = null

    var could_send_coupon: String? = null

    var could_send_location_message: String? = null

    var could_send_photo_message: String? = "1"

    var could_send_audio_message: String? = null

    var could_use_knowledge: String? = null

    var could_enter_cuser_info: String? = null

    var is_hidden_avatar_image: String? = null              // 控制头像区域显示与否

    var is_hidden_user_name: String? = null                 // 控制用户名字区域显示与否

    var avatar_url: String? = null

    var could_tap_avatar_image: String? = null              // 控制头像区域点击事件

    var could_talk: String? = null

    var could_evaluate: String? = null                      // 是否可对服务满意度进行评价

    var could_rollback: String? = null                      // 是否允许发送消息之后进行撤销

    var could_send_evaluate: String? = null                 // 是否允许评论

    var could_report_message: String? = null

    /**
     * This is named convert_to_self here but could_convert_to_self in ChatConfigModel, so any code
     * that maps one type to the other must pair these names by hand.
     */
    var convert_to_self: String? = null

    var could_show_read: String? = null

    var max_id: String? = null                              // 最新消息的messageId

    var user_need_login: String? = null

    var is_fromuser_official: String? = "0"                 // 是否为官方号

    var is_fromuser_vip: String? = "0"                      // 是否为vip账号
}
