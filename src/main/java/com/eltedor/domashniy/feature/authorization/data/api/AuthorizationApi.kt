/*
 * Declares the Retrofit endpoints of the account service that the data sources in this package
 * call: login, OAuth authorization, registration, password reset and restore, logout, token
 * refresh and check, email check and user deletion. Each method is a suspend call that takes its
 * request body, query or headers straight from its parameters. Calls with a payload return
 * AccountDataResponse wrapping a DTO. Calls that only report an outcome return AccountResponse.
 * The data sources decide whether to unwrap the payload.
 */
package com.eltedor.domashniy.feature.authorization.data.api

import com.eltedor.domashniy.feature.authorization.data.remote.request.LoginRequest
import com.eltedor.domashniy.feature.authorization.data.remote.request.OauthRequest
import com.eltedor.domashniy.feature.authorization.data.remote.request.RegisterRequest
import com.eltedor.domashniy.feature.authorization.data.remote.request.ResetRequest
import com.eltedor.domashniy.feature.authorization.data.remote.request.RestorePasswordRequest
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.CheckTokenDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.DeleteDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.LoginDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.OauthDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.RefreshTokenDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.RegisterDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL's path. These
 * suspend functions return the body type directly, so a non-2xx reply reaches the caller as a
 * thrown HttpException rather than as a value. Only refreshToken, checkToken and delete send an
 * Authorization header, and its value is sent exactly as the caller passes it. Delete is the one
 * path outside api/account.
 */
interface AuthorizationApi {

    /**
     * Login user
     */
    @POST("api/account/login")
    suspend fun login(@Body loginRequest : LoginRequest) : AccountDataResponse<LoginDto>

    /**
     * Oauth authorize
     */
    @POST("api/account/oauth_authorize")
    suspend fun oauthAuthorize(@Body oauthAuthorizeRequest : OauthRequest) : AccountDataResponse<OauthDto>

    /**
     * Register user
     */
    @POST("api/account/register")
    suspend fun register(@Body registerRequest : RegisterRequest) : AccountDataResponse<RegisterDto>

    /**
     * Reset password
     */
    @POST("api/account/reset")
    suspend fun reset(@Body resetRequest : ResetRequest) : AccountResponse

    /**
     * Logout
     */
    @GET("api/account/logout")
    suspend fun logout() : AccountResponse

    /**
     * Refresh token
     */
    @POST("api/account/refresh")
    suspend fun refreshToken(
            @Header("Authorization") authToken : String,
            @Header("Auth-Refresh") refreshToken : String,
    ) : AccountDataResponse<RefreshTokenDto>

    /**
     * Check token
     */
    @GET("api/account/check_token")
    suspend fun checkToken(@Header("Authorization") authToken : String) : AccountDataResponse<CheckTokenDto>

    /**
     * Check email
     */
    @GET("api/account/check_email")
    suspend fun checkEmail(@Query("email") email : String) : AccountResponse

    /**
     * Restore password
     */
    @POST("api/account/restore_password")
    suspend fun restorePassword(@Body restorePasswordRequest : RestorePasswordRequest) : AccountResponse

    /**
     * Delete user
     */
    @GET("api/user/delete")
    suspend fun delete(@Header("Authorization") authToken : String) : AccountDataResponse<DeleteDto>
}
