/*
 * Builds the profile screen as one vertically scrolling Compose layout and sends every user action
 * out as a ProfileScreenEvent through the single eventHandler callback, so this code keeps no
 * business state of its own. ProfileScreenState decides which account card appears, whether the
 * subscription banner is active and whether the contest banner is visible. Two remembered flags
 * drive the debug tools: tapping the build version text sets showHostsDialog, and that dialog can
 * in turn set showAppReviewDialog. The host dialog also reads ViewedStoriesDataStorage from Koin
 * directly and clears it on its own coroutine scope.
 */
package ru.lorveren.domashniy.profile.presentation.screens.profile

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.eltedor.domashniy.domashniy_compose.components.buttons.ProfileButtonItemView
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage

import kotlinx.coroutines.launch

import org.koin.compose.koinInject

import ru.lorveren.domashniy.feature.profile.BuildConfig
import ru.lorveren.domashniy.feature.profile.R
import ru.lorveren.domashniy.profile.presentation.components.AuthorizationStateCardView
import ru.lorveren.domashniy.profile.presentation.components.BoxShadow
import ru.lorveren.domashniy.profile.presentation.components.ContactView
import ru.lorveren.domashniy.profile.presentation.components.ContestBanner
import ru.lorveren.domashniy.profile.presentation.components.SectionTitleView
import ru.lorveren.domashniy.profile.presentation.components.UnAuthorizationStateCardView
import ru.lorveren.domashniy.profile.presentation.components.policy.AgreementsView
import ru.lorveren.domashniy.profile.presentation.components.subscribe.SubscribeBannerView
import ru.lorveren.domashniy.profile.presentation.screens.devmenu.AppReviewDataDevMenu
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenState

/**
 * Horizontal inset in dp for the agreements, contact and version rows; the cards above use a
 * literal 16.dp, which is the same value.
 */
private const val padding = 16

/**
 * On a phone the column fills the width; otherwise it is a fixed 460dp column with a 40dp top gap,
 * centered by the outer Box's TopCenter alignment.
 */
@Composable
internal fun ProfileScreenContent(
    state: ProfileScreenState,
    isPhone: Boolean,
    eventHandler: (ProfileScreenEvent) -> Unit,
) {
    // Both dialog flags use plain remember, so they reset to false when the composition is
    // recreated, for example after a configuration change.
    val showHostsDialog = remember { mutableStateOf(false) }
    var showAppReviewDialog = remember { mutableStateOf(false) }
    // The scroll modifier sits on the Box, so the whole column scrolls as one piece, and
    // statusBarsPadding keeps the top content below the system status bar.
    Box(
        modifier = Modifier
            .background(AppTheme.colors.white)
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = if (isPhone) {
                Modifier.fillMaxWidth()
            } else {
                Modifier
                    .padding(top = 40.dp)
                    .width(460.dp)
            },
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Groups the account card, banners, settings cards and agreements so they share one
            // 24dp gap; the outer column's own 24dp gap then separates this group from the contact
            // row and the version text.
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Keyed on state.isAuth, so a change in login status animates the switch between
                // the two cards instead of swapping them instantly.
                AnimatedContent(
                    targetState = state.isAuth,
                ) { targetState ->
                    if (targetState) {
                        AuthorizationStateCardView(
                            emailUser = state.emailUser,
                            onEditClick = {
                                eventHandler(ProfileScreenEvent.EditClick)
                            }
                        )
                    } else {
                        UnAuthorizationStateCardView(
                            onClick = {
                                eventHandler(ProfileScreenEvent.LoginInClick)
                            }
                        )
                    }
                }

                // The banner only receives isActiveSubscription; a click emits SubscriptionClick
                // whether the subscription is active or not.
                SubscribeBannerView(
                    isActive = state.isActiveSubscription,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    onClick = {
                        eventHandler(ProfileScreenEvent.SubscriptionClick)
                    }
                )

                // When isShowContestBanner becomes false the banner animates out rather than
                // disappearing at once.
                AnimatedVisibility(visible = state.isShowContestBanner) {
                    // stringResource is composable and cannot be called inside the click lambda,
                    // so the title is resolved here during composition and captured for
                    // ContestAboutInfoClick.
                    val contestTitle = stringResource(R.string.contest_title)
                    // The click depends on membership: a member with isUserMemberContest true gets
                    // NavigateToPromotion, and anyone else gets ContestAboutInfoClick carrying the
                    // title.
                    ContestBanner(
                        isActive = state.isUserMemberContest,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        onClick = {
                            if (state.isUserMemberContest)
                                eventHandler(ProfileScreenEvent.NavigateToPromotion)
                            else
                                eventHandler(
                                    ProfileScreenEvent.ContestAboutInfoClick(contestTitle)
                                )
                        }
                    )
                }


                BoxShadow(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                ) {
                    ProfileButtonItemView(
                        text = stringResource(R.string.favorite),
                        icon = R.drawable.ic_favorite_empty,
                        trailingIcon = R.drawable.ic_arrow_next,
                        modifier = Modifier,
                        onClick = {
                            eventHandler(ProfileScreenEvent.FavoriteClick)
                        },
                    )
                }

                BoxShadow(
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                ) {
                    // A section title and three navigation rows share one shadowed container; each
                    // row only emits its own event and does no navigation itself.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        SectionTitleView(
                            text = stringResource(R.string.stories_settings)
                        )

                        ProfileButtonItemView(
                            text = stringResource(R.string.profile_screen_me_liked),
                            icon = R.drawable.ic_heart,
                            trailingIcon = R.drawable.ic_arrow_next,
                            modifier = Modifier,
                            onClick = {
                                eventHandler(ProfileScreenEvent.LikedClick)
                            },
                        )

                        ProfileButtonItemView(
                            text = stringResource(R.string.profile_screen_history_viewed),
                            icon = R.drawable.ic_history,
                            trailingIcon = R.drawable.ic_arrow_next,
                            modifier = Modifier,
                            onClick = {
                                eventHandler(ProfileScreenEvent.HistoryViewedClick)
                            },
                        )

                        ProfileButtonItemView(
                            text = stringResource(R.string.profile_screen_language_subtitles),
                            icon = R.drawable.ic_globe,
                            trailingIcon = R.drawable.ic_arrow_next,
                            modifier = Modifier,
                            onClick = {
                                eventHandler(ProfileScreenEvent.LanguageSubtitlesClick)
                            },
                        )
                    }
                }

                // AgreementsView receives the full eventHandler rather than a single lambda, so it
                // can emit its events without going through this function.
                AgreementsView(
                    modifier = Modifier.padding(horizontal = padding.dp),
                    eventHandler = eventHandler
                )
            }

            // The contact row hands back a value through it, and that value is wrapped in
            // SupportEmailClick, so the screen model decides how to open the mail client.
            ContactView(
                modifier = Modifier
                    .padding(start = padding.dp),
                email = "support@company.example",
                onClick = {
                    eventHandler(ProfileScreenEvent.SupportEmailClick(it))
                }
            )

            // The version label doubles as the hidden entry point to the debug tools.
            Text(
                modifier = Modifier
                    .padding(start = padding.dp)
                    .modifyIf(BuildConfig.DEBUG) {
                        // modifyIf gets BuildConfig.DEBUG and a block that chains a ripple click
                        // setting showHostsDialog to true; this is the only code in the file that
                        // sets it.
                        then(Modifier.rippleClickable { showHostsDialog.value = true })
                    },
                text = stringResource(R.string.build_version, "6.4.0"),
                style = size12(
                    AppTheme.typography.medium,
                    AppTheme.colors.darkTxt80,
                )
            )
        }
    }
    // The dialogs are composed after the Box, outside the scrolling content, and each one shows
    // only while its flag is true.
    if (showHostsDialog.value) {
        // The trailing lambda opens the app review menu without clearing showHostsDialog, so both
        // flags can be true at once.
        ApplyHostsDialog(showHostsDialog, eventHandler) {
            showAppReviewDialog.value = true
        }
    }

    if (showAppReviewDialog.value) {
        // The lambda passed here is the only thing that sets showAppReviewDialog back to false.
        AppReviewDataDevMenu(Modifier.fillMaxWidth()) {
            showAppReviewDialog.value = false
        }
    }
}

/**
 * Takes the caller's MutableState directly, so writing false here hides the dialog in
 * ProfileScreenContent without a separate dismiss callback.
 */
@Composable
private fun ApplyHostsDialog(
    state: MutableState<Boolean>,
    onHandleEvent: (ProfileScreenEvent) -> Unit,
    onOpenAppReview: () -> Unit,
) {
    // A back press or a tap outside sets the flag to false; usePlatformDefaultWidth = false lets
    // the content set its own width, with the 8dp outer padding leaving a margin at the screen
    // edges.
    Dialog(
        onDismissRequest = { state.value = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Padding is applied before clip and background so the 8dp outer margin stays transparent
        // and only the inner area is rounded and white.
        Column(
            modifier = Modifier
                .padding(8.dp)
                .clip(shape = AppTheme.shapes.large)
                .background(AppTheme.colors.white)
                .padding(vertical = 16.dp, horizontal = 2.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = stringResource(id = R.string.select_host))
            Row(
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Builds one button for each ServerUrl entry, and weight(1f) gives each the same
                // share of the row's width, so two entries get half each and three get a third
                // each.
                UrlDataStorage.ServerUrl.entries.forEach {
                    // The click sends SetNewHost with the chosen entry first and then closes the
                    // dialog; this code does not apply the host itself.
                    Button(
                        modifier = Modifier.weight(1f),
                        onClick = {
                            onHandleEvent(ProfileScreenEvent.SetNewHost(it))
                            state.value = false
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppTheme.colors.pink100,
                            contentColor = AppTheme.colors.white,
                        ),
                    ) {
                        Text(
                            text = it.name,
                            color = AppTheme.colors.lightTxt100
                        )
                    }
                }
            }
            // Opens the app review menu through the callback from ProfileScreenContent.
            BrandingTextButton(
                text = "App Review Data",
                modifier = Modifier.fillMaxWidth(),
                onClick = onOpenAppReview,
            )
            // The dependency is resolved from Koin during composition, so the dialog uses whatever
            // instance the Koin graph provides for ViewedStoriesDataStorage.
            val viewStoryDataStorage = koinInject<ViewedStoriesDataStorage>()
            // This scope is tied to the dialog's composition, so a clear still running when the
            // dialog leaves composition is cancelled with it.
            val coroutineScope = rememberCoroutineScope()
            // The button clears the viewed stories storage directly instead of sending a
            // ProfileScreenEvent.
            BrandingTextButton(
                text = "Сбросить прогресс просмотра вертикальных видео",
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    coroutineScope.launch {
                        // The dialog closes only after clear returns; if clear throws, the next
                        // line never runs and the dialog stays open.
                        viewStoryDataStorage.clear()
                        state.value = false
                    }
                },
            )
        }
    }
}

/**
 * Preview states with isAuth false, so each one shows the unauthorized card; the no-op
 * eventHandler means taps do nothing.
 */
@Composable
private fun PreviewAuthPhone() {
    // A phone layout with the contest banner hidden and an active subscription.
    ProfileScreenContent(
        state = ProfileScreenState(
            isAuth = false,
            isShowContestBanner = false,
            isActiveSubscription = true,
            isUserMemberContest = false,
            emailUser = "",
        ),
        eventHandler = {},
        isPhone = true
    )
}

/**
 * Same as the previous phone preview except for isUserMemberContest and a non-empty emailUser,
 * neither of which is visible while isAuth is false and the banner is hidden.
 */
@Composable
private fun PreviewUnAuthPhone() {
    ProfileScreenContent(
        state = ProfileScreenState(
            isAuth = false,
            isShowContestBanner = false,
            isActiveSubscription = true,
            isUserMemberContest = true,
            emailUser = "user@mail.example",
        ),
        eventHandler = {},
        isPhone = true
    )
}

/**
 * The same state as the phone preview above with isPhone false, so it shows the 460dp centered
 * column with the 40dp top gap.
 */
@Composable
private fun PreviewUnAuthTablet() {
    ProfileScreenContent(
        state = ProfileScreenState(
            isAuth = false,
            isShowContestBanner = false,
            isActiveSubscription = true,
            isUserMemberContest = true,
            emailUser = "user@mail.example",
        ),
        eventHandler = {},
        isPhone = false
    )
}
