/*
 * Draws a full-screen error state whose image, title, subtitle and button label all come from the
 * given ExceptionType, and reports analytics for it. When the widget first enters composition it
 * posts a "shown" event chosen by exception kind. Tapping the button posts a matching "retry"
 * event on a remembered coroutine scope and then calls the optional retry callback. Back and close
 * icons appear only when their callbacks are non-null. Both event helpers give NetworkException
 * and ExpireException their own events, send every other type to a generic one, and pass the
 * screen name through unchanged.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.ErrorNetworkEvent
import com.eltedor.domashniy_analytics.events.ErrorNetworkTryAgainEvent
import com.eltedor.domashniy_analytics.events.ErrorShowEvent
import com.eltedor.domashniy_analytics.events.ErrorShowForcedUpdateEvent
import com.eltedor.domashniy_analytics.events.ErrorTryAgainEvent
import com.eltedor.domashniy_analytics.events.ErrorUpdateForcedUpdateEvent
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Each ExceptionType must supply imageRes, titleRes, subtitleRes and buttonTitleRes, and screen is
 * used only as the analytics event argument. analyticsService defaults to a Koin-injected
 * instance, so callers without Koin, such as the preview, pass their own.
 */
@Composable
fun ExceptionWidget(
    exceptionType: ExceptionType,
    screen: String,
    analyticsService: AnalyticService = koinInject(),
    onBackClick: (() -> Unit)? = null,
    onCloseClick: (() -> Unit)? = null,
    onRetryClick: (() -> Unit)? = null,
) {
    // This scope is tied to the composition, so coroutines launched from the button are cancelled
    // once the widget leaves composition.
    val scope = rememberCoroutineScope()

    // Report once that the error screen was shown
    LaunchedEffect(Unit) {
        postEventFromException(
            exceptionType = exceptionType,
            analyticsService = analyticsService,
            screen = screen
        )
    }

    Box(
        Modifier
            .statusBarsPadding()
            .fillMaxSize()
            .background(AppTheme.colors.white),
        contentAlignment = Alignment.Center
    ) {
        // The back icon sits top-left with 16dp padding and is left out entirely when no callback
        // is given.
        if (onBackClick != null) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(16.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_back),
                    contentDescription = "",
                )
            }
        }

        // The close icon mirrors the back icon at the top-right corner.
        if (onCloseClick != null) {
            IconButton(
                onClick = onCloseClick,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "",
                )
            }
        }

        Column(
            modifier = Modifier
                .padding(horizontal = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The weights 0.8 here and 1 at the bottom split the leftover height so the content
            // sits a little above centre. For example, 360dp of free space becomes 160dp above and
            // 200dp below.
            Spacer(Modifier.weight(0.8f))
            Image(
                painter = painterResource(id = exceptionType.imageRes),
                contentDescription = ""
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(id = exceptionType.titleRes),
                textAlign = TextAlign.Center,
                style = size18(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(id = exceptionType.subtitleRes),
                textAlign = TextAlign.Center,
                style = size14(AppTheme.typography.medium, AppTheme.colors.darkTxt80)
            )
            Spacer(Modifier.height(24.dp))
            // The analytics post is launched, not called directly, and the retry callback runs
            // right after the launch, so the callback does not wait for the post. When
            // onRetryClick is null the button still shows and still reports the retry event.
            TextButton(
                onClick = {
                    scope.launch {
                        postEventFromRetry(
                            exceptionType = exceptionType,
                            analyticsService = analyticsService,
                            screen = screen
                        )
                    }
                    onRetryClick?.invoke()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                shape = AppTheme.shapes.large,
                colors = ButtonDefaults.buttonColors(AppTheme.colors.pink100),
            ) {
                Text(
                    text = stringResource(id = exceptionType.buttonTitleRes),
                    style = size13(AppTheme.typography.bold, AppTheme.colors.lightTxt100)
                )
            }
            Spacer(Modifier.weight(1f))
        }
    }
}

/**
 * Chooses the "shown" event. Network errors and expired (forced update) states get their own
 * events, and any other ExceptionType falls to else and posts the generic ErrorShowEvent.
 */
private fun postEventFromException(
    exceptionType: ExceptionType,
    analyticsService: AnalyticService,
    screen: String
) {
    when (exceptionType) {
        is ExceptionType.NetworkException -> {
            analyticsService.post(ErrorNetworkEvent(screen))
        }

        is ExceptionType.ExpireException -> {
            analyticsService.post(ErrorShowForcedUpdateEvent(screen))
        }
        else -> {
            analyticsService.post(ErrorShowEvent(screen))
        }
    }
}

/**
 * Button-tap counterpart with the same three-way split. It is internal rather than private, so the
 * rest of the module can call it too.
 */
internal fun postEventFromRetry(
    exceptionType: ExceptionType,
    analyticsService: AnalyticService,
    screen: String
) {
    when (exceptionType) {
        is ExceptionType.NetworkException -> {
            analyticsService.post(ErrorNetworkTryAgainEvent(screen))
        }

        is ExceptionType.ExpireException -> {
            analyticsService.post(ErrorUpdateForcedUpdateEvent(screen))
        }
        else -> {
            analyticsService.post(ErrorTryAgainEvent(screen))
        }
    }
}

/**
 * Passes a no-op analytics object so the preview renders without Koin. All three callbacks are
 * set, so both corner icons appear.
 */
@Preview
@Composable
private fun ExceptionWidgetPreview() {
    ExceptionWidget(
        exceptionType = ExceptionType.NetworkException,
        screen = "",
        analyticsService = object : AnalyticService {
            override fun post(event: AnalyticEvent) {

            }
        },
        onBackClick = {},
        onCloseClick = {},
        onRetryClick = {}
    )
}
