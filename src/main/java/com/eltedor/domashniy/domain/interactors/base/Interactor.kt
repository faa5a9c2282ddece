/*
 * Sealed root for use cases: each one runs as a suspend invoke call that returns a
 * CoroutineResult.
 */
package com.eltedor.domashniy.domain.interactors.base

import com.eltedor.domashniy.kotlinutils.CoroutineResult

/*
 * Any Interactor should implement one of the nested interfaces
 * */
sealed interface Interactor {

    interface SimpleInteractor<out T> : Interactor {
        suspend operator fun invoke(): CoroutineResult<T>
    }

    interface ParamsInteractor<in T : ParamsInteractor.Params?, R> :
        Interactor {

        /**
         * Params defaults to null, so an implementation must handle being invoked with no
         * argument.
         */
        suspend operator fun invoke(params: T? = null): CoroutineResult<R>

        interface Params
    }

}
