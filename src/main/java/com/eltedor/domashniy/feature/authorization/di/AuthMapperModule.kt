/*
 * Declares Koin factories for the authorization data mappers, so each injection builds a new
 * mapper rather than reusing a shared one.
 */
package com.eltedor.domashniy.feature.authorization.di

import com.eltedor.domashniy.feature.authorization.data.mappers.CheckTokenMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.DeleteMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.LoginMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.OauthMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.RefreshTokenMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.RegisterMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.UserMapper
import org.koin.dsl.module

val authMapperModule = module {

    factory { CheckTokenMapper() }

    factory { DeleteMapper() }

    factory { LoginMapper() }

    factory { OauthMapper() }

    factory { UserMapper() }

    // The constructor argument is resolved by type from the graph, so resolution fails if no
    // definition for it is loaded.
    factory { RegisterMapper(get()) }
    
    factory { RefreshTokenMapper() }

}
