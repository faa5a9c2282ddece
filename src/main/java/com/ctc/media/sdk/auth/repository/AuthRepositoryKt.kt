/*
 * Extension functions on StoriesNetwork, each of which builds one StoriesOperation for a single
 * auth endpoint and runs it at once. Each call pairs an HTTP method and a relative path with
 * serializer factories for the request body and the response. Typed payloads come back wrapped in
 * NetworkModelDto. Paths use either a public or a private prefix, and token refresh and account
 * deletion are the private ones. run() gives a result that getOrThrow unwraps, so any failure
 * reaches the caller as an exception rather than as a returned value.
 */
package com.ctc.media.sdk.auth.repository

import com.ctc.media.sdk.auth.models.UserAuth
import com.ctc.media.sdk.auth.models.UserRefreshTokens
import com.ctc.media.sdk.auth.models.UserTokens
import com.ctc.media.sdk.auth.models.req.AuthRequest
import com.ctc.media.sdk.auth.models.req.CheckUserRequest
import com.ctc.media.sdk.auth.models.req.ExchangeTokensRequest
import com.ctc.media.sdk.auth.models.req.GuestAuthRequest
import com.ctc.media.sdk.auth.models.req.InternalUserAuthRequest
import com.ctc.media.sdk.auth.models.req.PasswordResetRequest
import com.ctc.media.sdk.auth.models.req.RefreshTokenRequest
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse

import io.ktor.http.HttpMethod
import kotlinx.serialization.serializer

/**
 * Guest sign-in posts the serialized request and decodes the tokens from inside the
 * NetworkModelDto wrapper.
 */
suspend fun StoriesNetwork.guestAuth(
    request: GuestAuthRequest,
): StoriesResponse<NetworkModelDto<UserTokens>> =
    StoriesOperation(
        this,
        HttpMethod.Post,
        "public/v1/guest-auth",
        body = request,
        requestSerializer = { GuestAuthRequest.serializer() },
        responseSerializer = { NetworkModelDto.serializer(UserTokens.serializer()) }
    ).run().getOrThrow()

/**
 * This is a GET with no body: email and sign travel in the fourth argument, the map. Both
 * serializers are Unit, so the response carries no data, and only success or a thrown failure
 * tells the caller anything.
 */
suspend fun StoriesNetwork.checkUserExist(
    request: CheckUserRequest
): StoriesResponse<Unit> =
    StoriesOperation(
        this,
        HttpMethod.Get,
        "public/v1/user",
        mapOf(
            "email" to request.userEmail,
            "sign" to request.sign
        ),
        requestSerializer = { serializer<Unit>() },
        responseSerializer = { serializer<Unit>() }
    ).run().getOrThrow()

suspend fun StoriesNetwork.authUser(
    request: AuthRequest
): StoriesResponse<NetworkModelDto<UserAuth>> =
    StoriesOperation(
        this,
        HttpMethod.Post,
        "public/v1/user-auth",
        body = request,
        requestSerializer = { AuthRequest.serializer() },
        responseSerializer = { NetworkModelDto.serializer(UserAuth.serializer()) }
    ).run().getOrThrow()

suspend fun StoriesNetwork.registerUser(
    request: AuthRequest
): StoriesResponse<NetworkModelDto<UserAuth>> =
    StoriesOperation(
        this,
        HttpMethod.Post,
        "public/v1/user-registration",
        body = request,
        requestSerializer = { AuthRequest.serializer() },
        responseSerializer = { NetworkModelDto.serializer(UserAuth.serializer()) }
    ).run().getOrThrow()

/**
 * Unlike the sign-in calls above, this uses the private prefix, and its response type is
 * UserRefreshTokens rather than UserTokens.
 */
suspend fun StoriesNetwork.refreshToken(
    request: RefreshTokenRequest
): StoriesResponse<NetworkModelDto<UserRefreshTokens>> =
    StoriesOperation(
        this,
        HttpMethod.Post,
        "private/v1/tokens/refresh",
        body = request,
        requestSerializer = { RefreshTokenRequest.serializer() },
        responseSerializer = { NetworkModelDto.serializer(UserRefreshTokens.serializer()) }
    ).run().getOrThrow()

/**
 * Takes no parameters, and the path names the account as me. Which account is removed therefore
 * depends on what StoriesNetwork sends along with the request.
 */
suspend fun StoriesNetwork.deleteAccount(
): StoriesResponse<Unit> =
    StoriesOperation(
        this,
        HttpMethod.Delete,
        "private/v1/user/me",
        requestSerializer = { serializer<Unit>() },
        responseSerializer = { serializer<Unit>() }
    ).run().getOrThrow()

suspend fun StoriesNetwork.passwordReset(
    request: PasswordResetRequest
): StoriesResponse<Unit> =
    StoriesOperation(
        this,
        HttpMethod.Post,
        "public/v1/user/password-reset",
        body = request,
        requestSerializer = { PasswordResetRequest.serializer() },
        responseSerializer = { serializer<Unit>() }
    ).run().getOrThrow()

/**
 * The host app key goes in an X-HOSTAPP-Key header, kept separate from the serialized body.
 */
suspend fun StoriesNetwork.internalUserAuth(
    request: InternalUserAuthRequest,
    hostAppKey: String
): StoriesResponse<NetworkModelDto<UserAuth>> =
    StoriesOperation(
        this,
        HttpMethod.Post,
        "public/v1/sdk-user-auth",
        headers = mapOf(
            "X-HOSTAPP-Key" to hostAppKey
        ),
        body = request,
        requestSerializer = { InternalUserAuthRequest.serializer() },
        responseSerializer = { NetworkModelDto.serializer(UserAuth.serializer()) }
    ).run().getOrThrow()

/**
 * The provider is fixed in the path, so this call serves only that one sign-in provider, and the
 * request carries the code exchange data.
 */
suspend fun StoriesNetwork.socialNetworkAuth(
    request: ExchangeTokensRequest
): StoriesResponse<NetworkModelDto<UserAuth>> =
    StoriesOperation(
        this,
        HttpMethod.Post,
        "public/v1/VK_ID_ANDROID/oauth",
        body = request,
        requestSerializer = { ExchangeTokensRequest.serializer() },
        responseSerializer = { NetworkModelDto.serializer(UserAuth.serializer()) }
    ).run().getOrThrow()
