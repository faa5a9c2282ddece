/*
 * Checks whether the app's fixed version "5.0" is older than the expired version from the config
 * and publishes loading, content or an expiry error through isExpiredState. The init block starts
 * this check and then calls expireToken on userStateData. retry reruns the same check, and every
 * state is posted from an IO-dispatched coroutine.
 */
package com.eltedor.domashniy.presentation.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eltedor.domashniy.domain.interactors.config.ConfigInteractor
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.utils.architecture.State
import com.eltedor.domashniy.utils.architecture.postContent
import com.eltedor.domashniy.utils.architecture.postError
import com.eltedor.domashniy.utils.architecture.postLoading
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.min

class ExpireViewModel(
    private val configInteractor: ConfigInteractor,
    private val userStateData: UserStateData
) : ViewModel() {
    private val mutableIsExpiredState = MutableLiveData<State<Unit>>()
    val isExpiredState: LiveData<State<Unit>> = mutableIsExpiredState

    init {
        // checkExpired launches its own coroutine and returns at once, so expireToken runs right
        // after the check starts, not after it ends.
        viewModelScope.launch {
            checkExpired()
            userStateData.expireToken()
        }
    }

    private fun checkExpired() {
        viewModelScope.launch(Dispatchers.IO) {
            mutableIsExpiredState.postLoading()
            val result = configInteractor.invoke()
            if (result is CoroutineResult.Success) {
                // For example, an expiredVersion of "5.1" gives 5=5, then 0<1, so an error is
                // posted; "4.9" stops at 5>4 and posts content.
                if (isOlderThan("5.0", result.value.expiredVersion))
                    mutableIsExpiredState.postError(AppException.ExpireVersionException)
                else
                    mutableIsExpiredState.postContent(Unit)
            }
            // This is checked apart from the Success branch, so any result that carries an
            // exception ends with that error posted.
            result.exceptionOrNull()?.let {
                mutableIsExpiredState.postError(it)
            }
        }
    }

    // Compares dot-separated numeric versions; any unparsable or missing part counts as "not older".
    private fun isOlderThan(thisValue: String, versionStr: String): Boolean {
        val t1 = thisValue.split('.')
        val t2 = versionStr.split('.')

        // The range includes min, one past the shorter list, so getOrNull there gives null and
        // returns false; "5.0" against "5.0.1" is therefore not older.
        for (i in 0..min(t1.size, t2.size)) {
            val i1 = t1.getOrNull(i)?.toIntOrNull() ?: return false
            val i2 = t2.getOrNull(i)?.toIntOrNull() ?: return false
            if (i1 < i2) return true
            if (i1 > i2) return false
        }
        return false
    }

    /**
     * Only the version check reruns; expireToken is not called again.
     */
    fun retry() {
        checkExpired()
    }
}
