/*
 * Mutable, serializable set of per-thread chat settings that extends the base thread fields with
 * thread_id. Every flag is held as a nullable String rather than a Boolean, so callers compare
 * string values themselves. Most flags start null until set, so a null check has to come before
 * any value check.
 */
package com.calterio.im.master.chat.model.config

class ChatConfigModel : BaseConfigModel() {

    var could_send_product: String? = null

    var could_send_coupon: String? = null

    var could_send_location_message: String? = null

    /**
     * This is the only could_ flag with a non-null default, "1"; every other could_ flag starts
     * null.
     */
    var could_send_photo_message: String? = "1"

    var could_send_audio_message: String? = null

    var could_use_knowledge: String? = null

    var could_enter_cuser_info: String? = null

    /**
     * Only this config type adds thread_id next to the inherited thread_key; ConfigModel has no
     * such field.
     */
    var thread_id: String? = null

    var is_hidden_avatar_image: String? = null              // 控制头像区域显示与否

    var is_hidden_user_name: String? = null                 // 控制用户名字区域显示与否

    var avatar_url: String? = null

    var could_tap_avatar_image: String? = null              // 控制头像区域点击事件

    var could_talk: String? = null

    var could_evaluate: String? = null                      // 是否可对服务满意度进行评价

    var could_rollback: String? = null                      // 是否允许发送消息之后进行撤销

    var could_send_evaluate: String? = null

    var could_report_message: String? = null

    var could_convert_to_self: String? = null

    var could_show_read: String? = null

    var max_id: String? = null                              // 最新消息的messageId

    var user_need_login: String? = null

    /**
     * This starts at "0" rather than null, as is_fromuser_vip does below.
     */
    var is_fromuser_official: String? = "0"                 // 是否为官方号

    var is_fromuser_vip: String? = "0"                      // 是否为vip账号
}
