/*
 * Hides a project's track through UserApi and discards any result the call returns.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.user.UserApi

class HideTrackDataSource(
    private val userApi: UserApi
) {
    suspend fun hideTrack(projectId: String) {
        userApi.hideTrack(projectId)
    }
}
