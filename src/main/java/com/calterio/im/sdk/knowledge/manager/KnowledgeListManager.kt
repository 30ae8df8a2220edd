/*
 * Process-wide singleton that caches the knowledge group list, fetched once over HTTP. It also
 * builds a comma-separated id string for the latest dialogue exchange. The cache stays null until
 * a request succeeds and is cleared only by clearKnowlegeListCache.
 */
package com.calterio.im.sdk.knowledge.manager

import android.text.TextUtils

import com.android.volley.VolleyError
import com.calterio.core.login.GenericGsonRequest
import com.calterio.core.login.LoginCommon
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.sdk.knowledge.model.KnowledgeGetListModel
import com.calterio.im.sdk.knowledge.request.KnowledgeGetListRequest
import com.calterio.im.sdk.knowledge.response.KnowledgeResponse
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack

/**
 * The constructor is private. The single instance comes from KnowledgeListManagerHolder and is
 * created on first access.
 */
class KnowledgeListManager private constructor() {
    companion object {
        val instance: KnowledgeListManager
            get() = KnowledgeListManagerHolder.INSTANCE
    }

    object KnowledgeListManagerHolder {
        val INSTANCE = KnowledgeListManager()
    }

    /**
     * While this is non-null, initKnowledgeListCache sends no request.
     */
    var cache: KnowledgeGetListModel.GroupModel? = null

    fun clearKnowlegeListCache() {
        cache = null
    }

    /**
     * Walks the list from the end backwards in three phases. First it skips other users' messages
     * until one of the current user's. Next it collects the user's messages until another user's
     * message appears. Then it collects others' messages and stops at the user's next message.
     * Example: [O1, M1, O2, O3, M2, M3, O4] skips O4, collects M3, M2, O3, O2, stops at M1, and
     * returns "O2,O3,M2,M3". An empty list returns "".
     */
    fun getDialogueIdList(msgList: MutableList<out BaseMessageItemModel>): String {
        val ids: MutableList<String?> = ArrayList()
        var isMine = 0
        var isOther = 0
        for (i in msgList.indices.reversed()) {
            val item = msgList[i]
            val myself = TextUtils.equals(item.f_user.uid, LoginCommon.getUid())
            if (isMine == 0) {
                if (myself) {
                    ids.add(item.id)
                    isMine = 1
                }
            } else if (isOther == 0) {
                if (myself) {
                    ids.add(item.id)
                } else {
                    ids.add(item.id)
                    isOther = 1
                }
            } else {
                if (myself) {
                    break
                } else {
                    ids.add(item.id)
                }
            }
        }
        // Puts the ids back in list order, since they were collected backwards.
        ids.reverse()
        val sb = StringBuilder()
        for (i in ids.indices) {
            sb.append(ids[i])
            // A comma goes only between ids, so there is no trailing comma.
            if (i != ids.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

    /**
     * Returns at once if a cache exists; otherwise it queues the request through Melon. The cache
     * is filled later, on the callback, and only when errno is 0 and the list is non-null. Errors
     * are ignored, so the cache stays null and the next call requests again.
     */
    fun initKnowledgeListCache() {
        if (cache != null) {
            return
        }
        val knowledgeGetListRequest = KnowledgeGetListRequest()
        val knowledgeGetListRequest1: GenericGsonRequest<KnowledgeResponse.GetList> = GenericGsonRequest(KnowledgeResponse.GetList::class.java, knowledgeGetListRequest, object : MHttpCallBack<KnowledgeResponse.GetList> {
            override fun onErrorResponse(error: VolleyError) {}

            override fun onResponse(response: KnowledgeResponse.GetList, isFromCache: Boolean) {
                if (response.errno == 0) {
                    response.data?.list?.let {
                        cache = it
                    }
                }
            }
        })
        Melon.add(knowledgeGetListRequest1)
    }
}
