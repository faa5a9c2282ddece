/*
 * Extension functions on StoriesNetwork that each build one StoriesOperation against a private
 * accounts endpoint, run it and unwrap it with getOrThrow, so failures reach callers as
 * exceptions. The three GET readers send nextPageToken as the page_token parameter for paging and
 * use UnitSerializer because they have no request body. Each reader decodes its payload inside a
 * NetworkModelDto wrapper. The POST sends a PurchaseTrackRequest body and expects no content back.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.auth.repository.UnitSerializer
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import com.ctc.media.sdk.projects.models.dto.PurchasedTrackDto
import com.ctc.media.sdk.projects.models.dto.UserAccountDto
import com.ctc.media.sdk.projects.models.dto.UserAccountIncomesDto
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Decodes a single UserAccountDto per page, unlike the incomes and purchase readers, which decode
 * lists.
 */
internal suspend fun StoriesNetwork.getUserAccounts(nextPageToken: String?): StoriesResponse<NetworkModelDto<UserAccountDto>> =
    StoriesOperation(
        network = this,
        method = HttpMethod.Get,
        endpoint = "private/v1/accounts",
        parameters = mapOf("page_token" to nextPageToken),

        requestSerializer = { UnitSerializer },
        responseSerializer = { NetworkModelDto.serializer(UserAccountDto.serializer()) },
    ).run().getOrThrow()

/**
 * Each page holds a list of UserAccountIncomesDto.
 */
internal suspend fun StoriesNetwork.getUserAccountIncomes(
    nextPageToken: String?
): StoriesResponse<NetworkModelDto<List<UserAccountIncomesDto>>> = StoriesOperation(
    network = this,
    method = HttpMethod.Get,
    endpoint = "private/v1/accounts/incomes",
    parameters = mapOf("page_token" to nextPageToken),

    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(ListSerializer(UserAccountIncomesDto.serializer())) },
).run().getOrThrow()

/**
 * Reads purchases from the v2 path, while purchaseTrack posts to the v1 path.
 */
internal suspend fun StoriesNetwork.getUserPurchasedTrack(
    nextPageToken: String?
): StoriesResponse<NetworkModelDto<List<PurchasedTrackDto>>> = StoriesOperation(
    network = this,
    method = HttpMethod.Get,
    endpoint = "private/v2/accounts/track-purchases",
    parameters = mapOf("page_token" to nextPageToken),

    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(ListSerializer(PurchasedTrackDto.serializer())) },
).run().getOrThrow()

/**
 * Succeeds with Unit, decoding the response with Unit's serializer.
 */
internal suspend fun StoriesNetwork.purchaseTrack(
    body: PurchaseTrackRequest
): StoriesResponse<Unit> = StoriesOperation(
    network = this,
    method = HttpMethod.Post,
    endpoint = "private/v1/accounts/track-purchases",
    body = body,

    requestSerializer = { PurchaseTrackRequest.serializer() },
    responseSerializer = { Unit.serializer() },
).run().getOrThrow()
