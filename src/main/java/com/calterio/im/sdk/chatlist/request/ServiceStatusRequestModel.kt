package com.calterio.im.sdk.chatlist.request

import com.calterio.im.common.net.BaseImRequestModel

/**
 * Sets whether the shop takes guests ("b.user.service"): serviceStatus 1 takes them, 0 stops. The server tells the
 * new status back through polling ("res.status.update").
 */
class ServiceStatusRequestModel(dataModel: ServiceStatusDataModel) :
    BaseImRequestModel<ServiceStatusRequestModel.ServiceStatusDataModel>(dataModel) {

    override fun getRequestEvent(): String {
        return "b.user.service"
    }

    class ServiceStatusDataModel {
        var role = Role()
        var user = User()

        class Role {
            var _b: Int = 0
            var _pc: Int = 0
        }

        class User {
            var serviceStatus: Int = 0
        }
    }
}
